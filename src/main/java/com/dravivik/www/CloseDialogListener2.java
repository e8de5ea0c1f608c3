/*
 * Button click handler that closes the AlertDialog given at construction and does nothing else on
 * click.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogListener2 implements View.OnClickListener {
    private final AlertDialog dialog;

    CloseDialogListener2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
