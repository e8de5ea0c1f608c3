/*
 * Runs once per timer tick and counts down every visible game cell in the list page currently
 * shown. Page 0 is found by the tag "TabNotStarted" and page 1 by "TabStarted"; any other page is
 * skipped. Each cell keeps its remaining seconds as text in remainedTime. The number is read back,
 * lowered by one and written again, and the formatted time goes to farsiDateTime.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.TextView;

class CountdownRunnable implements Runnable {
    final CountdownTimerTask parent;

    CountdownRunnable(CountdownTimerTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LazyGridView lazyGridView;
        int currentItem = GameListFragment.viewPager.getCurrentItem();
        if (currentItem == 0) {
            lazyGridView = (LazyGridView) GameListFragment.viewPager.findViewWithTag("TabNotStarted").findViewById(R.id.gv_game_list);
        } else if (currentItem == 1) {
            lazyGridView = (LazyGridView) GameListFragment.viewPager.findViewWithTag("TabStarted").findViewById(R.id.gv_game_list);
        } else {
            lazyGridView = null;
        }
        if (lazyGridView != null) {
            // Only the grid's current children are walked, so only cells on screen are counted
            // down on this tick.
            for (int i = 0; i < lazyGridView.getChildCount(); i++) {
                View childAt = lazyGridView.getChildAt(i);
                TextView remainedTimeView = (TextView) childAt.findViewById(R.id.remainedTime);
                TextView farsiDateTimeView = (TextView) childAt.findViewById(R.id.farsiDateTime);
                if (remainedTimeView != null) {
                    // The text must be a plain integer; any other text makes parseInt throw.
                    int remainedTime = Integer.parseInt(remainedTimeView.getText().toString());
                    // Example: "5" becomes "4" and the formatted 4 seconds. "1" becomes "0", which
                    // also requests the game's status.
                    if (remainedTime > 0) {
                        int newRemainedTime = remainedTime - 1;
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(newRemainedTime);
                        remainedTimeView.setText(sb.toString());
                        farsiDateTimeView.setText(AppUtils.formatSeconds(newRemainedTime));
                        if (newRemainedTime == 0) {
                            GameListFragment.loadGameStatus(childAt);
                        }
                    } else {
                        // A cell already at zero or below requests its status on every tick until
                        // its text changes.
                        GameListFragment.loadGameStatus(childAt);
                    }
                }
            }
        }
    }
}
