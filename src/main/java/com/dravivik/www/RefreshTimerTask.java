/*
 * Timer task that on each tick posts a new RefreshRunnable to the given Handler, so the reload
 * runs on that Handler's thread.
 */
package com.dravivik.www;

import android.os.Handler;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    private final Handler handler;

    RefreshTimerTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.post(new RefreshRunnable(this));
    }
}
