/*
 * Keeps the chat tab buttons in step with the chat pager. Pages and tabs run in opposite order, so
 * the selected page's button is found by tag from lastTabNumber minus the position. On selection
 * every tab is reset to orangeA, the selected one gets a highlight colour, and the tab strip
 * scrolls just far enough to show it.
 */
package com.dravivik.www;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

class ChatTabPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final int lastTabNumber;
    private final HorizontalScrollView tabScrollView;

    ChatTabPageListener(int lastTabNumber, HorizontalScrollView tabScrollView) {
        this.lastTabNumber = lastTabNumber;
        this.tabScrollView = tabScrollView;
    }

    /**
     * Dragging between pages changes nothing here; tabs change colour only once a page is
     * selected.
     */
    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Tags count down from the page number. With lastTabNumber 3, page 0 maps to
        // "chatTabButton3" and page 2 to "chatTabButton1".
        TextView chatTabButton = (TextView) GameListFragment.detailView.findViewWithTag("chatTabButton" + (this.lastTabNumber - pos));
        // Every tag from "chatTabButton0" up to lastTabNumber must exist, or findViewWithTag
        // returns null and setBackgroundColor throws.
        for (int tab = 0; tab <= this.lastTabNumber; tab++) // the tab selected before goes back to its colour
            GameListFragment.detailView.findViewWithTag("chatTabButton" + tab).setBackgroundColor(GameListFragment.activity.getResources().getColor(R.color.orangeA));
        chatTabButton.setBackgroundColor(Color.parseColor("#DF9020"));
        // If the tab starts left of the visible part, it is scrolled to the left edge; if it ends
        // past the right edge, it is scrolled to the right edge. Example: strip width 300, scrollX
        // 0, tab right at 420 scrolls to 120.
        if (chatTabButton.getLeft() < this.tabScrollView.getScrollX()) {
            this.tabScrollView.scrollTo(chatTabButton.getLeft(), 0);
        } else if (chatTabButton.getRight() > this.tabScrollView.getScrollX() + this.tabScrollView.getWidth()) {
            this.tabScrollView.scrollTo(chatTabButton.getRight() - this.tabScrollView.getWidth(), 0);
        }
    }
}
