/*
 * TimerTask that on each run posts a PollRunnable to its Handler, so the tab-indicator update runs
 * on that handler's thread, not the Timer thread.
 */
package com.dravivik.www;

import android.os.Handler;

import java.util.TimerTask;

class PollingTimerTask extends TimerTask {
    private final Handler handler;
    final GameListFragment fragment;

    PollingTimerTask(GameListFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    public void run() {
        handler.post(new PollRunnable(this));
    }
}
