package com.dravivik.www;

import android.view.View;

/**
 * Jumps the main pager straight to page index 2, the third page.
 */
class ShowBidTabClickListener2 implements View.OnClickListener {
    final GameListFragment fragment;

    ShowBidTabClickListener2(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GameListFragment.viewPager.setCurrentItem(2);
    }
}
