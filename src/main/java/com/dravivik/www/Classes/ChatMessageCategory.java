/*
 * Serves chat message categories from a process-wide cache that is filled once, from JSON stored
 * under the ChatMessageCategoryList key of the app's "Preferences" shared preferences. Both Load
 * overloads call LoadData, which parses only while the cache is empty. On a parse failure the
 * shared ChatMessageVersion is zeroed, a dialog is shown whose exit opens StartUpActivity, and the
 * caller gets results from the empty cache.
 */
package com.dravivik.www.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dravivik.www.AppUtils;
import com.dravivik.www.DialogExitCallback;
import com.dravivik.www.StartUpActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageCategory {
    static List<ChatMessageCategory> chatMessageCategoryList = new ArrayList<>();
    /**
     * Cache of every category. Emptiness alone triggers loading, so a stored empty array is parsed
     * again on each call.
     */
    static List<ChatMessageCategory> allChatMessageCategoryList = new ArrayList<>();
    public int ID = 0;
    public String Text = "";
    public int Order = 0;

    /**
     * Does a linear search by ID and returns the cached instance. An unknown ID yields a fresh
     * object with ID 0 and empty text, never null.
     */
    public static ChatMessageCategory Load(final Activity activity, int ChatMessageCategoryID) {
        LoadData(activity);
        for (ChatMessageCategory chatMessageCategory : allChatMessageCategoryList) {
            if (chatMessageCategory.ID == ChatMessageCategoryID) {
                return chatMessageCategory;
            }
        }
        return new ChatMessageCategory();
    }

    /**
     * Returns the cache list itself, not a copy, so a caller that changes it changes what every
     * later lookup sees.
     */
    public static List<ChatMessageCategory> Load(final Activity activity) {
        chatMessageCategoryList = new ArrayList<>();
        LoadData(activity);
        return allChatMessageCategoryList;
    }

    private static void LoadData(final Activity activity) {
        // A failed parse leaves the cache empty, so each later call retries and shows the dialog
        // again.
        if (allChatMessageCategoryList.size() < 1) {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            String listJson = sharedPreferences.getString("ChatMessageCategoryList", "");
            Gson converter = new Gson();

            try {
                // A null parse result throws when its length is read, and that exception is caught
                // like any parse error.
                ChatMessageCategory[] ChatMessageCategoryListArray = converter.fromJson(listJson, ChatMessageCategory[].class);
                for (int i = 0; i < ChatMessageCategoryListArray.length; i++) {
                    allChatMessageCategoryList.add(ChatMessageCategoryListArray[i]);
                }
            } catch (Exception ex) {
                // Stored list is unreadable: force a refresh and send the user back to start-up
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // This is the same key ChatMessage zeroes, so a failure in either class resets the
                // one version value for both lists.
                editor.putInt("ChatMessageVersion", 0);
                editor.commit();

                String Message = "\u0639\u0646\u0627\u0648\u06cc\u0646 \u06af\u0641\u062a\u06af\u0648 \u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f." + System.getProperty("line.separator") + "\u0644\u0637\u0641\u0627 \u067e\u0633 \u0627\u0632 \u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f." ;
                // After the dialog is requested, LoadData returns, and the caller continues with
                // the empty cache.
                AppUtils.showDialogWithCallback(activity, Message, true, new DialogExitCallback() {
                    @Override
                    public void onExitClicked() {
                        Intent i;

                        // No intent flags are set, so the start-up activity opens on top and the
                        // current one stays in the back stack.
                        i = new Intent(activity, StartUpActivity.class);
                        activity.startActivity(i);
                    }
                });
            }
        }

    }

    @Override
    public String toString() {
        // Returns the category text, so toString-based adapters display it.
        return Text;
    }
}
