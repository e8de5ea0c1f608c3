/*
 * Turns a JSON date string that holds milliseconds into a java.sql.Date for Gson.
 */
package com.dravivik.www;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Date;

class EndedGameDateDeserializer implements JsonDeserializer<Date> {
    
	// Reads values of the form "/Date(millis)/"
	@Override       
  public Date deserialize(JsonElement json, Type typeOfT,         
      JsonDeserializationContext context) {
          // toString keeps the JSON quotes, so "/Date(1500)/" with its quotes reduces to 1500 and
          // gives Date(1500). Any other leftover text makes parseLong throw.
          String dateAsString = json.toString().replace("\"/Date(", "");
          dateAsString = dateAsString.replace(")/\"","");

          return new  Date(Long.parseLong(dateAsString)); 
  } 
}
