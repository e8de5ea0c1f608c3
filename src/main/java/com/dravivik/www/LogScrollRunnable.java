/*
 * Scrolls the startup log's ScrollView to the bottom so the newest appended line is visible;
 * ScrollDelayRunnable posts it to its handler.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ScrollView;

class LogScrollRunnable implements Runnable {
    final ScrollDelayRunnable scrollDelayRunnable;

    LogScrollRunnable(ScrollDelayRunnable scrollDelayRunnable) {
        this.scrollDelayRunnable = scrollDelayRunnable;
    }

    @Override
    public void run() {
        ScrollView log_scroll = (ScrollView) scrollDelayRunnable.f.rootView.findViewById(R.id.logSscrollView);
        log_scroll.fullScroll(View.FOCUS_DOWN);
    }
}
