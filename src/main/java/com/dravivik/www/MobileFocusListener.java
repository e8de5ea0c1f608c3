/*
 * Re-validates a mobile number field each time the user leaves it, by handing the field and its
 * message view to AddEditUser.validateMobile.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class MobileFocusListener implements View.OnFocusChangeListener {

    MobileFocusListener(AddEditUser addEditUser, EditText mobile, TextView txtMobileMsg) {
        user = addEditUser;
        input = mobile;
        message = txtMobileMsg;
    }

    /**
     * The form owner that holds validateMobile; the listener keeps no state of its own beyond
     * these three references.
     */
    final AddEditUser user;
    private final EditText input;
    private final TextView message;

    /**
     * Calls validateMobile only when focus leaves the field, never on each keystroke.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            user.validateMobile(input, message);
    }
}
