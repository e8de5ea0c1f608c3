/*
 * Text watcher that, after each edit of one input field, asks the owning AddEditUser screen to
 * revalidate that field as the first name and update the paired label.
 */
package com.dravivik.www;

import android.widget.EditText;
import android.widget.TextView;

class AddEditUserUpdater extends SimpleTextWatcher {
    private final EditText input;
    private final TextView label;
	final AddEditUser	addEditUser;

    AddEditUserUpdater(AddEditUser _addEditUser, EditText _input, TextView _label) {
    	addEditUser = _addEditUser;
        input = _input;
        label = _label;
    }

    @Override
    public void onTextEdited() {
    	addEditUser.validateFirstName(input, label);
    }
}
