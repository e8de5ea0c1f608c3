/*
 * Jumps the games pager to a fixed page on tap; the click reads only the static viewPager, which
 * must be set beforehand.
 */
package com.dravivik.www;

import android.view.View;

/**
 * Jumps the main pager straight to page index 2, the third page.
 */
class ShowEndedTabClickListener implements View.OnClickListener {
    final GameListFragment fragment;

    ShowEndedTabClickListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GameListFragment.viewPager.setCurrentItem(2);
    }
}
