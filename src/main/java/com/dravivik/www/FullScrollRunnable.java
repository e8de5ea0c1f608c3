/*
 * Deferred action posted by ScrollVisibilityListener that scrolls the given horizontal strip fully
 * to the right when it runs.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.HorizontalScrollView;

class FullScrollRunnable implements Runnable {
    final ScrollVisibilityListener parent;
    private final HorizontalScrollView scrollView;

    FullScrollRunnable(ScrollVisibilityListener parent, HorizontalScrollView scrollView) {
        this.parent = parent;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // Scrolls to the strip's right end.
        scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
