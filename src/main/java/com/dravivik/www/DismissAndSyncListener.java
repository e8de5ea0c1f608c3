/*
 * Closes the dialog and then runs MainActivity.checkUserInfo on the static current activity,
 * re-checking the user's details once the dialog is gone.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class DismissAndSyncListener implements View.OnClickListener {
    private final AlertDialog dialog;

    DismissAndSyncListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        MainActivity.checkUserInfo(MainActivity.currentActivity);
    }
}
