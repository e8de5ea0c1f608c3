/*
 * Watches scrolling of the detail screen. The first time the horizontal strip is at least partly
 * visible while GameListFragment.detailReady is set, it schedules a FullScrollRunnable that
 * scrolls the strip to its right end 400 ms later.
 */
package com.dravivik.www;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

class ScrollVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {
    private final ScrollView scrollView;
    private final HorizontalScrollView horizontalScrollView;

    ScrollVisibilityListener(ScrollView scrollView, HorizontalScrollView horizontalScrollView) {
        this.scrollView = scrollView;
        this.horizontalScrollView = horizontalScrollView;
    }

    @Override
    public void onScrollChanged() {
        Rect rect = new Rect();
        scrollView.getHitRect(rect);
        if (!GameListFragment.detailReady) {
            return;
        }
        // getLocalVisibleRect returns false when no part of the strip is on screen.
        if (!horizontalScrollView.getLocalVisibleRect(rect)) {
            return;
        }
        // The flag is cleared before posting, so later scroll events return early and the strip is
        // scrolled once each time detailReady is set.
        GameListFragment.detailReady = false;
        horizontalScrollView.postDelayed(new FullScrollRunnable(this, horizontalScrollView), 400L);
    }
}
