/*
 * Closes its stored AlertDialog on any click through dismiss, which removes the dialog rather than
 * hiding it.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class AlertHideListener implements View.OnClickListener {
    private final AlertDialog dialog;

    AlertHideListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
