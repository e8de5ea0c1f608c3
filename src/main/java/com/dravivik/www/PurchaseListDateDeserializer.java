/*
 * Gson deserializer that turns a "/Date(ms)/" JSON string into a java.sql.Date by stripping the
 * wrapper text and parsing the remaining digits as epoch milliseconds.
 */
package com.dravivik.www;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Date;

class PurchaseListDateDeserializer implements JsonDeserializer<Date>
{
    final PurchaseListResponseHandler owner;

    PurchaseListDateDeserializer(PurchaseListResponseHandler owner)
    {
        this.owner = owner;
    }


    // strips the "/Date(...)/" wrapper and reads the milliseconds inside
    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        // JsonElement.toString returns JSON text with its surrounding quotes, which is why both
        // patterns include a quote; text read with getAsString would have no quotes and would not
        // match.
        String dateAsString = json.toString().replace("\"/Date(", "");
        dateAsString = dateAsString.replace(")/\"", "");

        // For example, "/Date(1500000000000)/" yields 1500000000000 ms. A suffix such as +0330
        // makes parseLong throw NumberFormatException.
        return new Date(Long.parseLong(dateAsString));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        return parseDate(json, typeOfT, context);
    }
}
