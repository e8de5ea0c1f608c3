/*
 * Click listener whose only action is dismissing the AlertDialog passed to its constructor, for
 * use as a button handler.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    private final AlertDialog dialog;

    CancelDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
