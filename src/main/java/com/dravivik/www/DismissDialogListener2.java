/*
 * Click handler that only dismisses the AlertDialog passed to its constructor.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {

    final MainActivity activity;
    private final AlertDialog dialog;

    DismissDialogListener2(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
