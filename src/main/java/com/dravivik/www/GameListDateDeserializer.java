/*
 * Gson adapter for java.sql.Date fields in the game list reply.
 */
package com.dravivik.www;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Date;

// Reads dates sent as "/Date(milliseconds)/"
class GameListDateDeserializer implements JsonDeserializer<Date>
{
	final GameListResponseHandler owner;
	GameListDateDeserializer(GameListResponseHandler owner){ this.owner = owner; }

	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	{
		// toString keeps the JSON quotes, which is why they are part of the patterns removed:
		// "\"/Date(86400000)/\"" leaves 86400000. Anything else left over, such as a zone suffix,
		// makes parseLong throw.
		String jsonString = json.toString();
		jsonString = jsonString.replace("\"/Date(", "");
		jsonString = jsonString.replace(")/\"", "");
		return new Date(Long.parseLong(jsonString));
	}
}
