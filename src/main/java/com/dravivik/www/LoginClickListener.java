/*
 * Login button handler: hides the keyboard for the given input field, puts the login view into its
 * saving state through MainActivity.showLoginSaving, then reads email and password from that view,
 * not the clicked one, and hands them to MainActivity.login with the activity, view and dialog.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class LoginClickListener implements View.OnClickListener {
    private final Activity activity; private final EditText inputField;
    private final View loginView; private final AlertDialog dialog;

    LoginClickListener(Activity activity, EditText inputField, View loginView, AlertDialog dialog) {
        this.activity = activity;
        this.inputField = inputField;
        this.loginView = loginView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(activity, inputField);
        MainActivity.showLoginSaving(loginView);
        EditText txtEmail = (EditText)loginView.findViewById(R.id.txtEmail);
        EditText txtPass = (EditText)loginView.findViewById(R.id.txtPassword);
        // The password is trimmed as well, dropping any leading or trailing spaces it had.
        MainActivity.login(
                txtEmail.getText().toString().trim(),
                txtPass.getText().toString().trim(),
                activity, loginView, dialog);
    }
}
