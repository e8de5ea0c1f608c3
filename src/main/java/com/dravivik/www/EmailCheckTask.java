package com.dravivik.www;

import android.widget.EditText;
import android.widget.TextView;

class EmailCheckTask extends SimpleTextWatcher{
    EmailCheckTask(AddEditUser addEditUser, EditText email, TextView txtEmailMsg) {
        user =addEditUser;
        input =email;
        message =txtEmailMsg;
    }

    final AddEditUser user;
    private final EditText input;
    private final TextView message;

    /**
     * Runs on every edit through validateUserName and writes the result into the paired message
     * view.
     */
    @Override
    public void onTextEdited() {
        user.validateUserName(input, message);
    }
}
