/*
 * Timer task that on each tick posts a new CountdownRunnable to the given Handler, so the grid is
 * updated on that Handler's thread.
 */
package com.dravivik.www;

import android.os.Handler;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    private final Handler handler;

    CountdownTimerTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.post(new CountdownRunnable(this));
    }
}
