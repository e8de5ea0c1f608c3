package com.dravivik.www;

import java.lang.reflect.Type;
import java.sql.Date;

class DateDeserializer implements com.b.a.v {
    final UserLoadHandler owner;

    DateDeserializer(UserLoadHandler owner) {
        this.owner = owner;
    }

    // Reads "/Date(millis)/" values into a Date
    public Date deserializeDate(com.b.a.w jsonElement, Type type,
                                com.b.a.u jsonDeserializationContext) {
        // Example: "\"/Date(1500000000000)/\"" becomes 1500000000000. Any other leftover text
        // makes Long.parseLong throw NumberFormatException.
        String jsonStr = jsonElement.toString().replace("\"/Date(", "").replace(")/\"", "");
        return new Date(Long.parseLong(jsonStr));
    }

    public Object b(com.b.a.w jsonElement, Type type, com.b.a.u jsonDeserializationContext) {
        return deserializeDate(jsonElement, type, jsonDeserializationContext);
    }
}
