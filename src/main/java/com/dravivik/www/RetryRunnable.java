/*
 * Undoes SendChatMessageHandler.onStart across every page at once: all chat buttons in the shared
 * static list become visible again and all progress bars are hidden.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ProgressBar;

class RetryRunnable implements Runnable {
    RetryRunnable(SendChatMessageHandler sendChatMessageHandler) {
        handler = sendChatMessageHandler;
    }

    final SendChatMessageHandler handler;
    @Override
    public void run() {
        for(View v : ChatMessagesPagerAdapter.chatButtons)
            v.setVisibility(View.VISIBLE);

        for(ProgressBar v : ChatMessagesPagerAdapter.progressBars)
            v.setVisibility(View.GONE);
    }
}
