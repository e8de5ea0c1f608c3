package com.dravivik.www;

import android.app.Activity;
import android.view.View;

class ContextCaptureClickListener implements View.OnClickListener {
    ContextCaptureClickListener(AddEditUser addEditUser) {
        user = addEditUser;
    }

    final AddEditUser user;

    /**
     * Stores the clicked view's context as the shared activity. That context must be an Activity
     * or the cast throws.
     */
    @Override
    public void onClick(View v) {
        user.activity = (Activity) v.getContext();
    }
}
