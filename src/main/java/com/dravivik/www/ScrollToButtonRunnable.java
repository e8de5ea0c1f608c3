package com.dravivik.www;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

class ScrollToButtonRunnable implements Runnable {

    ScrollToButtonRunnable(SubmitSelectorCallback submitSelectorCallback, Button button, ScrollView scrollView, EditText input) {
        parent = submitSelectorCallback;
        this.button = button;
        scroll = scrollView;
        this.input = input;
    }

    final SubmitSelectorCallback parent;
    private final Button button;
    private final ScrollView scroll;
    private final EditText input;

    /**
     * Order: measure the button, scroll to it, focus the field, then click the button.
     */
    @Override
    public void run() {
        int loc[] = new int[2];
        button.getLocationInWindow(loc);
        int scrollLoc[] = new int[2];
        scroll.getLocationInWindow(scrollLoc);
        // The button's window y less the scroll view's gives its place in the content, from the
        // offset the content is scrolled to now.
        scroll.smoothScrollTo(0, loc[1] - scrollLoc[1] + scroll.getScrollY());
        input.requestFocus();
        button.performClick();
    }
}
