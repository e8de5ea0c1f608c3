/*
 * Drives the send controls around one chat message request. onStart hides the buttons and shows
 * this message's progress bar. A success posts RetryRunnable after the server's wait time to bring
 * the controls back, and a failure brings them back at once with an error toast.
 */
package com.dravivik.www;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.ChatMessage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SendChatMessageHandler extends AsyncHttpResponseHandler {

    SendChatMessageHandler(ChatMessagesPagerAdapter chatMessagesPagerAdapter, ChatMessage msg) {
        owner = chatMessagesPagerAdapter;
        message = msg;
    }

    final ChatMessagesPagerAdapter owner;
    private final ChatMessage message;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = "";
        if (responseBody != null)
            response = new String(responseBody);

        String chatMessageStatus = "";
        String chatMessageMessage = "";
        String chatMessageWaitTime = "";

        // A JSON error skips the rest, so keys read before it keep their values and later ones
        // stay empty; a body that is not JSON leaves all three empty.
        try {
            JSONObject chatMessageJObject = new JSONObject(response);

            chatMessageStatus = chatMessageJObject.getString("Status");
            chatMessageMessage = chatMessageJObject.getString("Message");
            chatMessageWaitTime = chatMessageJObject.getString("WaitTime");

        } catch (JSONException e) {
        }

        // Only an explicit NotOK status shows the server's message; any other status just waits.
        if (chatMessageStatus.equals("NotOK")) {
            AppUtils.showErrorToast(owner.activity, chatMessageMessage);
        }

        // Wait in milliseconds before the buttons return; the server's WaitTime replaces the 5000
        // default when present.
        int waitTime = 5000;

        if (!chatMessageWaitTime.equals(""))
            waitTime = Integer.parseInt(chatMessageWaitTime);

        // Scheduled on the main looper: a view that is never attached would hold RetryRunnable
        // back for good, and the buttons would not return.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this), waitTime);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        AppUtils.showErrorToast(owner.activity, "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u0631\u0648\u0632 \u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u060c \u067e\u06cc\u063a\u0627\u0645 \u0634\u0645\u0627 \u062b\u0628\u062a \u0646\u0634\u062f.");

        for (View v : ChatMessagesPagerAdapter.chatButtons)
            v.setVisibility(View.VISIBLE);

        for (ProgressBar v : ChatMessagesPagerAdapter.progressBars)
            v.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {


        // The pressed button is GONE so its progress bar takes its place in the row; the others
        // are INVISIBLE, keeping their space but not taking clicks.
        for (View v : ChatMessagesPagerAdapter.chatButtons) {
            if (v.getTag().equals("btnChatMessage" + message.ID))
                v.setVisibility(View.GONE);
            else
                v.setVisibility(View.INVISIBLE);
        }

        for (ProgressBar v : ChatMessagesPagerAdapter.progressBars) {
            // Only the progress bar tagged with this message's ID is shown.
            if (v.getTag().equals("chatProgressBarWaiting" + message.ID))
                v.setVisibility(View.VISIBLE);
        }
    }
}
