/*
 * Sleeps 100 ms on whichever thread runs it, then posts LogScrollRunnable to the given handler,
 * which decides the thread the scroll runs on.
 */
package com.dravivik.www;

import android.os.Handler;

class ScrollDelayRunnable implements Runnable {
    final StartupFragment f;
    private final Handler handler;

    ScrollDelayRunnable(StartupFragment f, Handler handler) {
        this.f = f;
        this.handler = handler;
    }

    @Override
    public void run() {

        try {
            // An interrupt cuts the wait short, but the scroll is still posted.
            Thread.sleep(100);
        } catch (InterruptedException ie) {

        }

        handler.post(new LogScrollRunnable(this));
    }
}
