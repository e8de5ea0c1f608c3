/*
 * On a click, first runs MainActivity.checkUserInfo for the stored activity, then dismisses the
 * stored dialog, so the check starts before the dialog closes.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class ClearSessionListener implements View.OnClickListener {
    private final AlertDialog dialog; private final Activity activity;

    ClearSessionListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainActivity.checkUserInfo(activity);
        dialog.dismiss();
    }
}
