/*
 * On click, hides the soft keyboard for the given input and then finishes the activity stored on
 * AddEditUser, which must be non-null by then.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.EditText;

class CancelClickListener implements View.OnClickListener {
    CancelClickListener(AddEditUser addEditUser, EditText editText) {
        user = addEditUser;
        input = editText;
    }

    final AddEditUser user;
    private final EditText input;

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(user.activity, input);
        user.activity.finish();
    }
}
