/*
 * On click, stores the clicked view's context on AddEditUser as its activity; the cast fails if
 * that context is not an Activity.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;

class ContextCaptureClickListener implements View.OnClickListener {
    ContextCaptureClickListener(AddEditUser addEditUser) {
        this.addEditUser = addEditUser;
    }

    final AddEditUser addEditUser;

    @Override
    public void onClick(View v) {
        addEditUser.activity = (Activity) v.getContext();
    }
}
