/*
 * Closes the dialog first and then calls MainActivity.logout(), so the dialog is already gone
 * before logout runs.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class DismissAndResetListener implements View.OnClickListener {
    private final AlertDialog dialog;

    DismissAndResetListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        MainActivity.logout();
    }
}
