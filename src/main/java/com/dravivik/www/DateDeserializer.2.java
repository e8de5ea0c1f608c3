package com.dravivik.www;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Date;

// Reads dates sent as "/Date(milliseconds)/"
class DateDeserializer implements JsonDeserializer<Date>
{
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	{
		String jsonString = json.toString();
		jsonString = jsonString.replace("\"/Date(", "");
		jsonString = jsonString.replace(")/\"", "");
		return new Date(Long.parseLong(jsonString));
	}
}
