/*
 * Click listener holding one AlertDialog and dismissing it whenever the bound view is clicked.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    private final AlertDialog dialog;

    DialogCloseListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
