/*
 * Runnable that HandlerTimerTask posts to its Handler. Its run body is empty.
 */
package com.dravivik.www;

class HandlerPostRunnable implements Runnable {

    final HandlerTimerTask task;

    HandlerPostRunnable(HandlerTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
    }
}
