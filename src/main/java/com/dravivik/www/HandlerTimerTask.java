/*
 * TimerTask whose run executes on the Timer's own thread and posts a HandlerPostRunnable to the
 * given Handler, so the posted work runs on that Handler's thread.
 */
package com.dravivik.www;

import android.os.Handler;

import java.util.TimerTask;

class HandlerTimerTask extends TimerTask {

    final MainFragment fragment;
    private final Handler handler;

    HandlerTimerTask(MainFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new HandlerPostRunnable(this));
    }
}
