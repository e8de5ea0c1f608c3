/*
 * Checks the email field of AddEditUser whenever it loses focus and writes the outcome into the
 * given message view.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class EmailFocusListener implements View.OnFocusChangeListener {
    EmailFocusListener(AddEditUser addEditUser, EditText email, TextView txtEmailMsg) {

        user = addEditUser;
        input = email;
        message = txtEmailMsg;
    }

    /**
     * Package-visible; input and message stay private and are passed unchanged to validateEmail on
     * each check.
     */
    final AddEditUser user;
    private final EditText input;
    private final TextView message;

    /**
     * Calls validateEmail only when focus leaves the field, so no message appears while the user
     * is still typing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus)
            user.validateEmail(input, message);
    }
}
