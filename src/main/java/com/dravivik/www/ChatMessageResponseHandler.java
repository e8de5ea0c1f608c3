/*
 * Handles the chat-message download in the startup chain. The body is a JSON object whose Status,
 * ChatMessage and ChatMessageCategory fields each hold a JSON string. The two lists are parsed
 * with AppUtils.fromJson, and when both are valid their raw strings are cached in preferences
 * along with the server's ChatMessageVersion. Startup then continues through
 * checkVersionsAndContinue.
 */
package com.dravivik.www;

import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.ChatMessage;
import com.dravivik.www.Classes.ChatMessageCategory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ChatMessageResponseHandler extends AsyncHttpResponseHandler {
    final StartupFragment f;

    ChatMessageResponseHandler(StartupFragment f) {
        super();
        this.f = f;
    }

    @Override
    public void onSuccess(int statusCode
            , Header[] headers
            , byte[] data) {
        f.dismissProgress();

        String response = "";

        if (data != null)
            response = new String(data);

        String Status = "";
        String ChatMessageString = "";
        String ChatMessageCategoryString = "";

        // A missing key or a non-JSON body throws JSONException; the strings not yet read stay
        // empty.
        try {
            JSONObject object = new JSONObject(response);
            Status = object.getString("Status");
            ChatMessageString = object.getString("ChatMessage");
            ChatMessageCategoryString = object.getString("ChatMessageCategory");
        } catch (JSONException ex) {

        }

        ChatMessageCategory[] chatMessageCategoryList = AppUtils.fromJson(ChatMessageCategoryString, ChatMessageCategory[].class);
        ChatMessage[] chatMessageList = AppUtils.fromJson(ChatMessageString, ChatMessage[].class);

        // Both lists must be non-empty with a positive first ID and Status must be OK; only then
        // is anything written.
        if (Status.equals("OK") && chatMessageCategoryList.length > 0 && chatMessageCategoryList[0].ID > 0
                && chatMessageList.length > 0 && chatMessageList[0].ID > 0) {
            // Needs f.preferences to be set already, which AppInfoResponseHandler does.
            SharedPreferences.Editor editor = f.preferences.edit();
            editor.putString("ChatMessageCategoryList", ChatMessageCategoryString);
            editor.putString("ChatMessageList", ChatMessageString);
            // The version is read from f.appInfo, so the app-info reply must have been parsed
            // before this request.
            editor.putInt("ChatMessageVersion", f.appInfo.ChatMessageVersion);
            editor.commit();

            f.appendLog("لیست عناوین گفتگو بروز شد");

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
        // Unlike the app-info handler, onStart does not hide the not-found view.
        f.showProgress("در حال بارگذاری عناوین گفتگو ...");
    }
}
