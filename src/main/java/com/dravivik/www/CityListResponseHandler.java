/*
 * Handles the city-list download in the startup chain. The body is parsed with Gson as a City
 * array, and a non-empty list whose first ID is positive is cached raw in preferences together
 * with f.appInfo.CityVersion. checkVersionsAndContinue then moves on to the next step.
 */
package com.dravivik.www;

import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.City;

import org.apache.http.Header;

class CityListResponseHandler extends AsyncHttpResponseHandler {
    final StartupFragment f;

    CityListResponseHandler(StartupFragment f) {
        super();
        this.f = f;
    }

    @Override
    public void onSuccess(int statusCode
            , Header[] headers
            , byte[] rawJsonResponse) {
        f.dismissProgress();

        String response = "";
        boolean parseFailed = true;

        if (rawJsonResponse != null) {
            response = new String(rawJsonResponse);
        }

        City[] cityList = null;

        try {
            // Malformed JSON throws, and the exception is swallowed, leaving parseFailed true.
            cityList = new GsonBuilder().create().fromJson(response, City[].class);
            parseFailed = cityList == null; // an empty body parses to null
        } catch (Exception e) {
        }

        // The order matters: length and index are read only once an array exists; e.g. "[]" parses
        // to an empty array and fails the length test.
        if (!parseFailed && cityList.length > 0 && cityList[0].ID > 0) {
            SharedPreferences.Editor editor = f.preferences.edit();
            editor.putString("CityList", response);
            // Stores the server's version next to the list so both come from the same app-info
            // reply.
            editor.putInt("CityVersion", f.appInfo.CityVersion);
            editor.commit();

            f.appendLog("لیست شهرها بروز شد");

            f.checkVersionsAndContinue();
        } else {
            f.dismissProgress();
            f.showNotFound();
        }
    }

    @Override
    public void onFailure(int statusCode
            , Header[] headers
            , byte[] rawJsonData
            , Throwable throwable) {
        f.dismissProgress();
        f.showNotFound();
    }

    @Override
    public void onStart() {
        f.showProgress("در حال بارگذاری لیست شهرها ...");
    }
}
