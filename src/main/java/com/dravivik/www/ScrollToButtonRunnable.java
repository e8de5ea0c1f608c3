package com.dravivik.www;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

class ScrollToButtonRunnable implements Runnable {

    ScrollToButtonRunnable(SubmitSelectorCallback submitSelectorCallback, Button fab, ScrollView scrollView, EditText password1) {
        parent = submitSelectorCallback;
        button = fab;
        scroll = scrollView;
        input = password1;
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
        // The window y is used directly as the scroll offset. For example, a button at y=900
        // scrolls the content to 900.
        scroll.smoothScrollTo(0, loc[1]);
        input.requestFocus();
        button.performClick();
    }
}
