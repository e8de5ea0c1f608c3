/*
 * Rebinds pagerAdapter to GameListFragment.viewPager to rebuild its pages, saving the current
 * index beforehand and restoring it afterwards so the same page stays shown.
 */
package com.dravivik.www;

import android.view.View;

class PagerResetListener implements View.OnClickListener {
    final GameListFragment fragment;

    PagerResetListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int idx = GameListFragment.viewPager.getCurrentItem();
        GameListFragment.viewPager.setAdapter(GameListFragment.pagerAdapter);
        GameListFragment.viewPager.setCurrentItem(idx);
    }
}
