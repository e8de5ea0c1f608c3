/*
 * Runs on each GameCheckTimerTask tick. Once the list frame exists in the activity, it opens the
 * detail of GameListFragment.pendingGame and cancels the pending task and timer.
 */
package com.dravivik.www;

import android.widget.FrameLayout;

class GameCheckRunnable implements Runnable {
    final GameCheckTimerTask parent;

    GameCheckRunnable(GameCheckTimerTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        FrameLayout frameLayout = (FrameLayout) GameListFragment.activity.findViewById(R.id.gameListFrame);
        // resumeFlag makes the switch happen once; later ticks that still arrive return here.
        // Ticks before gameListFrame is present also return here.
        if (GameListFragment.resumeFlag || frameLayout == null) {
            return;
        }
        GameListFragment.resumeFlag = true;
        GameListFragment.pendingTask.cancel();
        GameListFragment.pendingTimer.cancel();
        GameListFragment.showGameDetail(GameListFragment.pendingGame, true);
    }
}
