/*
 * View click handler that simply dismisses the AlertDialog supplied when the listener was created.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    private final AlertDialog dialog;

    DialogDismissListener2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
