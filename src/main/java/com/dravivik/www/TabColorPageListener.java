/*
 * Keeps the three list tab buttons in step with the pager. While swiping, the fragment moves the
 * tab indicator by page and offset. On selection every button is reset to the base colour before
 * the selected one gets the highlight colour.
 */
package com.dravivik.www;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.Button;

class TabColorPageListener extends ViewPager.SimpleOnPageChangeListener {
    final GameListFragment fragment;
    private final Button thirdTabButton;
    private final Button firstTabButton;
    private final Button secondTabButton;

    /**
     * The buttons are taken in the order third, first, second, and callers must pass them in that
     * order.
     */
    TabColorPageListener(GameListFragment fragment, Button thirdTabButton, Button firstTabButton, Button secondTabButton) {
        this.fragment = fragment;
        this.thirdTabButton = thirdTabButton;
        this.firstTabButton = firstTabButton;
        this.secondTabButton = secondTabButton;
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        // pos is the page on the left and positionOffset the fraction toward the next page. For
        // example, pos 0 with offset 0.5 is halfway to page 1.
        this.fragment.moveTabIndicator(GameListFragment.activity, GameListFragment.viewPager, pos, positionOffset);
    }

    @Override
    public void onPageSelected(int pos) {
        // Resetting all three first leaves only the selected button highlighted. A pos above 2
        // leaves all three in the base colour.
        this.thirdTabButton.setBackgroundColor(Color.parseColor("#FFA201"));
        this.firstTabButton.setBackgroundColor(Color.parseColor("#FFA201"));
        this.secondTabButton.setBackgroundColor(Color.parseColor("#FFA201"));
        if(pos == 0) {
            this.firstTabButton.setBackgroundColor(Color.parseColor("#FFB020"));
        } else if(pos == 1) {
            this.secondTabButton.setBackgroundColor(Color.parseColor("#FFB020"));
        } else if(pos == 2) {
            this.thirdTabButton.setBackgroundColor(Color.parseColor("#FFB020"));
        }
    }
}
