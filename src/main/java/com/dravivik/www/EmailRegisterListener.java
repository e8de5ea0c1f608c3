/*
 * Checks the email typed into a dialog and, when it is usable, passes it with the stored activity,
 * root view and dialog to MainActivity.sendEmailValidation. Input is trimmed before checking, so
 * spaces alone count as empty. Empty input and addresses that AppUtils.isValidEmail rejects each
 * get their own error toast and stop there.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class EmailRegisterListener implements View.OnClickListener {
    private final EditText emailField; private final Activity activity;
    private final View rootView; private final AlertDialog dialog;

    EmailRegisterListener(EditText emailField, Activity activity, View rootView, AlertDialog dialog) {
        this.emailField = emailField;
        this.activity = activity;
        this.rootView = rootView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String email = emailField.getText().toString().trim();
        if (email.equals("")) {
            AppUtils.showErrorToast(activity, "ایمیلی را که با آن ثبت نام کرده‌اید وارد نمایید.");
        } else {
            if (!email.equals("")) {
                if (!AppUtils.isValidEmail(email)) {
                    AppUtils.showErrorToast(activity, "ایمیل وارد شده صحیح نیست.");
                    return;
                }
            }
            MainActivity.sendEmailValidation(email, activity, rootView, dialog);
        }
    }
}
