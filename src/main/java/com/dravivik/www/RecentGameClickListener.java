package com.dravivik.www;

import android.view.View;

/**
 * A tap opens help for the pending game and does nothing while no game is loaded. myGamesOnly is
 * cleared first.
 */
class RecentGameClickListener implements View.OnClickListener {

    final MainFragment fragment;

    RecentGameClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (MainActivity.pendingGame != null) {
            MainActivity.myGamesOnly = false;
            MainActivity.showGameHelp(MainActivity.pendingGame);
        }
    }
}
