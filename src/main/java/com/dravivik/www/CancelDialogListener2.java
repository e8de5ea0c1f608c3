/*
 * Click handler that dismisses the AlertDialog it was built with and does nothing else.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogListener2 implements View.OnClickListener {

    final MainActivity activity;
    private final AlertDialog dialog;

    CancelDialogListener2(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
