/*
 * Posted to the splash fragment's handler when the splash timer fires; it marks the timer
 * finished, then calls continueStartup, which can read that flag.
 */
package com.dravivik.www;

class SplashFinishRunnable implements Runnable {
    final SplashTimerTask splashTimerTask;

    SplashFinishRunnable(SplashTimerTask splashTimerTask) {
        this.splashTimerTask = splashTimerTask;
    }

    @Override
    public void run() {
        splashTimerTask.f.timerFinished = true;
        splashTimerTask.f.continueStartup();
    }
}
