/*
 * Re-validates the last-name field of AddEditUser after each edit and updates the given message
 * view.
 */
package com.dravivik.www;

import android.widget.EditText;
import android.widget.TextView;

class LastNameCheckTask extends SimpleTextWatcher {
    LastNameCheckTask(AddEditUser addEditUser, EditText lastName, TextView txtLastNameMsg) {
        user = addEditUser;
        input = lastName;
        message = txtLastNameMsg;
    }

    /**
     * AddEditUser owns the check; this class only passes its two views in.
     */
    final AddEditUser user;
    private final EditText input;
    private final TextView message;

    /**
     * Runs on every edit, so the last-name message follows the text while typing.
     */
    @Override
    public void onTextEdited() {
        user.validateLastName(input, message);
    }
}
