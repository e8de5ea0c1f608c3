/*
 * Applies the chat checkbox. It stores the state in GameListFragment.chatVisible and under
 * "DisplayChat" in preferences, then shows or hides the chat area. The tab strip, bid area and
 * chat title follow the checkbox only while GameListFragment.pendingFlag is set;
 * GameDataResponseHandler sets that flag from the server reply.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChatToggleListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final LinearLayout chatArea;
    private final LinearLayout chatTabWrapper;
    private final LinearLayout bidArea;
    private final TextView chatTitle;

    ChatToggleListener(CheckBox checkBox, LinearLayout chatArea, LinearLayout chatTabWrapper, LinearLayout bidArea, TextView chatTitle) {
        this.checkBox = checkBox;
        this.chatArea = chatArea;
        this.chatTabWrapper = chatTabWrapper;
        this.bidArea = bidArea;
        this.chatTitle = chatTitle;
    }

    @Override
    public void onClick(View view) {
        GameListFragment.chatVisible = checkBox.isChecked();
        GameListFragment.preferences.edit().putBoolean("DisplayChat", GameListFragment.chatVisible).apply();
        int titleVisibility = View.VISIBLE;
        int visibility = GameListFragment.chatVisible ? View.VISIBLE : View.GONE;
        chatArea.setVisibility(visibility);
        // With pendingFlag off, these three views are left as they are, so turning chat on does
        // not bring them back.
        if (GameListFragment.pendingFlag) {
            chatTabWrapper.setVisibility(visibility);
            bidArea.setVisibility(visibility);
            if (!GameListFragment.chatVisible) {
                titleVisibility = View.GONE;
            }
            chatTitle.setVisibility(titleVisibility);
        }
    }
}
