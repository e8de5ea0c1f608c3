/*
 * Timer callback that moves splash completion onto the fragment's handler via
 * SplashFinishRunnable.
 */
package com.dravivik.www;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final SplashFragment f;

    SplashTimerTask(SplashFragment f) {
        this.f = f;
    }

    @Override
    public void run() {
        f.handler.post(new SplashFinishRunnable(this));
    }
}
