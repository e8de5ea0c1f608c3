/*
 * Binds one chat message to its send button: a click hands that message to the pager adapter's
 * sendChatMessage, which checks the login and posts it.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.ChatMessage;

class ChatMessageClickListener implements View.OnClickListener {
    ChatMessageClickListener(ChatMessagesPagerAdapter chatMessagesPagerAdapter, ChatMessage msg) {
        owner = chatMessagesPagerAdapter;
        message = msg;

    }

    final ChatMessagesPagerAdapter owner;
    private final ChatMessage message;

    @Override
    public void onClick(View v) {
        owner.sendChatMessage(message);
    }
}
