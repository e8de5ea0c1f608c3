/*
 * Runs on each RefreshTimerTask tick and reloads the game page info only while a current game is
 * set, so ticks before any game is loaded do nothing.
 */
package com.dravivik.www;

class RefreshRunnable implements Runnable {
    final RefreshTimerTask parent;

    RefreshRunnable(RefreshTimerTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (GameListFragment.currentGame != null) {
            GameListFragment.loadGamePageInfo(GameListFragment.activity);
        }
    }
}
