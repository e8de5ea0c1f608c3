package com.dravivik.www;

import android.widget.HorizontalScrollView;

/**
 * Delayed action posted by ScrollVisibilityListener.
 */
class FullScrollRunnable implements Runnable {
    final ScrollVisibilityListener parent;
    private final HorizontalScrollView scrollView;

    FullScrollRunnable(ScrollVisibilityListener parent, HorizontalScrollView scrollView) {
        this.parent = parent;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // 66 is View.FOCUS_RIGHT, so this scrolls to the strip's right end.
        scrollView.fullScroll(66);
    }
}
