/*
 * Click listener that hides the soft keyboard, using the given activity and password field, and
 * then dismisses the dialog. Hiding comes first, while the password field still belongs to the
 * showing dialog.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class HideKeyboardDismissListener implements View.OnClickListener {
    private final Activity activity;
    private final EditText passwordField;
    private final AlertDialog dialog;

    HideKeyboardDismissListener(Activity activity, EditText passwordField, AlertDialog dialog) {
        this.activity = activity;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboard(activity, passwordField);
        dialog.dismiss();
    }
}
