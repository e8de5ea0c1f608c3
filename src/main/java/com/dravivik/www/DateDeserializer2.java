package com.dravivik.www;

import java.lang.reflect.Type;
import java.sql.Date;

class DateDeserializer2 implements com.b.a.v
{
    final PurchaseListResponseHandler owner;

    DateDeserializer2(PurchaseListResponseHandler owner)
    {
        this.owner = owner;
    }


    // strips the "/Date(...)/" wrapper and reads the milliseconds inside
    public Date parseDate(com.b.a.w json, Type typeOfT, com.b.a.u context)
    {
        String dateAsString = json.toString().replace("\"/Date(", "");
        dateAsString = dateAsString.replace(")/\"", "");

        // For example, "/Date(1500000000000)/" yields 1500000000000 ms. A suffix such as +0330
        // makes parseLong throw NumberFormatException.
        return new Date(Long.parseLong(dateAsString));
    }

    @Override
    public Object b(com.b.a.w json, Type typeOfT, com.b.a.u context)
    {
        return parseDate(json, typeOfT, context);
    }
}
