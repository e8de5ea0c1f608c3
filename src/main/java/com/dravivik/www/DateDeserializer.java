/*
 * Gson type adapter for java.sql.Date: deserialize is the method Gson calls, and it passes the
 * element unchanged to deserializeDate, which does the parsing.
 */
package com.dravivik.www;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Date;

class DateDeserializer implements JsonDeserializer<Date> {
    final UserLoadHandler owner;

    // The form AppUtils.fromJson uses, with no owner.
    DateDeserializer() {
        this.owner = null;
    }

    DateDeserializer(UserLoadHandler owner) {
        this.owner = owner;
    }

    // Reads "/Date(millis)/" values into a Date
    public Date deserializeDate(JsonElement jsonElement, Type type,
                                JsonDeserializationContext jsonDeserializationContext) {
        // toString keeps the JSON quotes, so "\"/Date(86400000)/\"" strips to 86400000; any other
        // shape, such as an offset suffix or JSON null, makes parseLong throw
        // NumberFormatException.
        String jsonStr = jsonElement.toString().replace("\"/Date(", "").replace(")/\"", "");
        return new Date(Long.parseLong(jsonStr));
    }

    @Override
    public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return deserializeDate(jsonElement, type, jsonDeserializationContext);
    }
}
