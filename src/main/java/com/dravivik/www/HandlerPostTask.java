/*
 * Timer task that runs on the timer's thread and posts a new GameTimerTick to the handler each
 * time, so the tick itself runs on the handler's thread.
 */
package com.dravivik.www;

import android.os.Handler;

import java.util.TimerTask;

class HandlerPostTask extends TimerTask {
    private final Handler handler;

    HandlerPostTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new GameTimerTick(this));
    }
}
