package com.dravivik.www;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Timer task that checks whether the pending game can be opened.
 */
class GameCheckTimerTask extends TimerTask {
    private final Handler handler;

    GameCheckTimerTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted to the handler so the view lookups run on its looper rather than the timer
        // thread.
        this.handler.post(new GameCheckRunnable(this));
    }
}
