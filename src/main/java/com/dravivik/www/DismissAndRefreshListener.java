/*
 * Dismisses its dialog, then opens the change-password dialog again on
 * MainActivity.currentActivity, so that static must hold a live activity at click time.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class DismissAndRefreshListener implements View.OnClickListener {
    private final AlertDialog dialog;

    DismissAndRefreshListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        MainActivity.showChangePasswordDialog(MainActivity.currentActivity);
    }
}
