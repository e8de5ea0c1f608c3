/*
 * Re-runs AddEditUser.validatePassword on the password input each time onTextEdited is called,
 * giving it the message view to report into.
 */
package com.dravivik.www;

import android.widget.EditText;
import android.widget.TextView;

class PasswordCheckTask extends SimpleTextWatcher {
    PasswordCheckTask(AddEditUser addEditUser, EditText password, TextView txtPasswordMsg) {
        user = addEditUser;
        input = password;
        message = txtPasswordMsg;
    }

    final AddEditUser user;
    private final EditText input;
    private final TextView message;

    @Override
    public void onTextEdited() {
        user.validatePassword(input, message);
    }
}
