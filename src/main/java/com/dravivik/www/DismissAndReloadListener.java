/*
 * Click handler that dismisses its dialog and then opens the contact screen, passing the static
 * MainActivity.currentActivity rather than the stored activity.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class DismissAndReloadListener implements View.OnClickListener {

    final MainActivity activity;
    private final AlertDialog dialog;

    DismissAndReloadListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        MainActivity.showContactUs(MainActivity.currentActivity);
    }
}
