package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

class SubmitClickListener implements View.OnClickListener {
    SubmitClickListener(AddEditUser addEditUser, EditText password, TextView txtState, TextView txtStateMsg, Button fab, ScrollView scrollView, EditText password1) {
        user = addEditUser;
        input = password;
        label = txtState;
        status = txtStateMsg;
        button = fab;
        scroll = scrollView;
        secondInput = password1;
    }

    final AddEditUser user;
    private final EditText input;
    private final TextView label;
    private final TextView status;
    private final Button button;
    private final ScrollView scroll;
    private final EditText secondInput;

    /**
     * The activity must be stored first, because hideKeyboard and the state selector both use it.
     * SubmitSelectorCallback handles the chosen state and updates the views passed in.
     */
    @Override
    public void onClick(View v) {
        user.activity = (Activity) v.getContext();

        AppUtils.hideKeyboard(user.activity, input);

        MainActivity.showStateSelector(user.activity, false, new SubmitSelectorCallback(this, label, status, button, scroll, secondInput));
    }
}
