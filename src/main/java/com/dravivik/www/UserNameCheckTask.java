/*
 * A SimpleTextWatcher that re-validates a user-name field on each edit by handing the field and
 * its error view to AddEditUser.validateUserName, which decides what the view shows.
 */
package com.dravivik.www;

import android.widget.EditText;
import android.widget.TextView;

class UserNameCheckTask extends SimpleTextWatcher{
    /**
     * The watcher only keeps these three references and does no checking of its own.
     */
    UserNameCheckTask(AddEditUser addEditUser, EditText userNameField, TextView userNameError) {
        this.addEditUser =addEditUser;
        input =userNameField;
        message =userNameError;
    }

    final AddEditUser addEditUser;
    private final EditText input;
    private final TextView message;

    /**
     * Runs on every edit through validateUserName and writes the result into the paired message
     * view.
     */
    @Override
    public void onTextEdited() {
        addEditUser.validateUserName(input, message);
    }
}
