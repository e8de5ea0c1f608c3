/*
 * Click listener that closes the AlertDialog it was built with; the stored MainActivity reference
 * is never read by the click handler.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class ActivityDismissListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final MainActivity activity;

    ActivityDismissListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
