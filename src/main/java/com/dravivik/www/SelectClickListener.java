package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class SelectClickListener implements View.OnClickListener {
    SelectClickListener(AddEditUser addEditUser, EditText password1, TextView txtCity) {
        user = addEditUser;
        input = password1;
        label = txtCity;
    }

    final AddEditUser user;
    private final EditText input;
    private final TextView label;

    /**
     * The city list is requested for the current selectedStateId, so it depends on the last state
     * chosen. SelectorResultCallback receives the pick.
     */
    @Override
    public void onClick(View v) {
        user.activity = (Activity) v.getContext();

        AppUtils.hideKeyboard(user.activity, input);
        MainActivity.showCitySelector(user.activity, false, user.selectedStateId, new SelectorResultCallback(this, label));
    }
}
