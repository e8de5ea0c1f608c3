/*
 * Serves chat message records from a process-wide cache that is filled once, from JSON stored
 * under the ChatMessageList key of the app's "Preferences" shared preferences. Both lookups call
 * LoadData first, and LoadData parses only while the cache is empty, so later calls reuse the same
 * objects. When parsing fails, the stored ChatMessageVersion is zeroed and a dialog is shown whose
 * exit opens StartUpActivity. The lookup that triggered loading still returns its result from the
 * empty cache.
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

public class ChatMessage {
    /**
     * Holds the result of the latest Load1Category call; it is replaced by a new list on each call
     * rather than cleared, so lists returned earlier keep their contents.
     */
    static List<ChatMessage> chatMessageList = new ArrayList<>();
    /**
     * Cache of every message. Being empty is the only sign that loading is still needed, so a
     * stored empty array is parsed again on every call.
     */
    static List<ChatMessage> allChatMessageList = new ArrayList<>();
    public int ID = 0;
    public int ChatMessageCategoryID = 0;
    public String Message = "";
    public int Order = 0;

    /**
     * Does a linear search by ID and returns the cached instance itself, so changes made to it are
     * seen by later callers. An unknown ID yields a fresh object with ID 0 and an empty message,
     * never null.
     */
    public static ChatMessage Load(final Activity activity, int ChatMessageID) {
        LoadData(activity);
        for (ChatMessage chatMessage : allChatMessageList) {
            if (chatMessage.ID == ChatMessageID) {
                return chatMessage;
            }
        }
        return new ChatMessage();
    }

    /**
     * Keeps the stored order: messages in categories 1, 2, 1, when asked for category 1, give the
     * first and third.
     */
    public static List<ChatMessage> Load1Category(final Activity activity, int ChatMessageCategoryID) {
        chatMessageList = new ArrayList<>();
        LoadData(activity);
        for (ChatMessage chatMessage : allChatMessageList) {
            if (chatMessage.ChatMessageCategoryID == ChatMessageCategoryID) {
                chatMessageList.add(chatMessage);
            }
        }
        return chatMessageList;
    }

    private static void LoadData(final Activity activity) {
        // A failed parse leaves the cache empty, so the next call parses again and shows the
        // dialog again.
        if (allChatMessageList.size() < 1) {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            String listJson = sharedPreferences.getString("ChatMessageList", "");
            Gson converter = new Gson();

            try {
                // Any exception while parsing or copying is caught, including the one thrown when
                // the parse result is null and its length is read.
                ChatMessage[] ChatMessageListArray = converter.fromJson(listJson, ChatMessage[].class);
                for (int i = 0; i < ChatMessageListArray.length; i++) {
                    allChatMessageList.add(ChatMessageListArray[i]);
                }
            } catch (Exception ex) {
                // Stored list is unreadable: force a refresh and send the user back to start-up
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // ChatMessageCategory zeroes this same key, so a failure in either class resets
                // the one shared version value.
                editor.putInt("ChatMessageVersion", 0);
                // commit writes synchronously, so the zeroed version is stored before the dialog
                // is requested.
                editor.commit();

                String Message = "\u0639\u0646\u0627\u0648\u06cc\u0646 \u06af\u0641\u062a\u06af\u0648 \u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f." + System.getProperty("line.separator") + "\u0644\u0637\u0641\u0627 \u067e\u0633 \u0627\u0632 \u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f." ;
                // Whatever the dialog does, LoadData returns after this call, and the calling
                // lookup works on the empty cache, giving a default object or an empty list.
                AppUtils.showDialogWithCallback(activity, Message, true, new DialogExitCallback() {
                    @Override
                    public void onExitClicked() {
                        Intent i;

                        // The start-up activity is started on top of the current one; no intent
                        // flags are set and the current activity is not finished here.
                        i = new Intent(activity, StartUpActivity.class);
                        activity.startActivity(i);
                    }
                });
            }
        }

    }

    /**
     * Returns the message text, so anything that renders items through toString, such as an
     * ArrayAdapter, shows the text.
     */
    @Override
    public String toString() {
        return Message;
    }

}
