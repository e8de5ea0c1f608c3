/*
 * Validates the change-password form when its button is clicked, and only when every check passes
 * does it hand the request to MainActivity.changePassword together with the anchor view and the
 * dialog. The keyboard is hidden first, then the three fields are read trimmed and checked in a
 * fixed order. The first failing check shows its error toast and the rest are skipped.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class PasswordChangeClickListener implements View.OnClickListener {
    private final Activity activity;
    private final EditText oldPasswordField;
    private final EditText newPasswordField;
    private final EditText confirmPasswordField;
    private final View anchorView;
    private final AlertDialog dialog;

    PasswordChangeClickListener(Activity activity, EditText oldPasswordField, EditText newPasswordField,
                                EditText confirmPasswordField, View anchorView, AlertDialog dialog) {
        this.activity = activity;
        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
        this.anchorView = anchorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboard(activity, oldPasswordField);
        // Because the values are trimmed, leading and trailing spaces are neither counted by the
        // length check nor sent with the request.
        String oldPassword = oldPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        // The checks run as: old password equals MainActivity.currentUser.Password, then new
        // length, then confirmation match, so currentUser must be loaded before this dialog is
        // used. The new password must be 7 to 20 characters after trimming: "abc1234" (7) passes,
        // while "abc123" (6) or a 21-character value is rejected.
        if (!MainActivity.currentUser.Password.equals(oldPassword))
            AppUtils.showErrorToast(activity, "کلمه عبور فعلی را صحیح وارد نکرده‌اید");
        else if (newPassword.length() < 7 || newPassword.length() > 20)
            AppUtils.showErrorToast(activity, "طول کلمه عبور جدید باید بیشتر از 6 و کمتر از 20 حرف باشد");
        else if (!newPassword.equals(confirmPassword))
            AppUtils.showErrorToast(activity, "کلمه عبور جدید و تکرار آن یکسان نیست");
        else MainActivity.changePassword(MainActivity.currentUser, oldPassword, newPassword, activity, anchorView, dialog);
    }
}
