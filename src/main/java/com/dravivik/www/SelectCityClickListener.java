/*
 * Opens the city picker for a profile form after hiding the keyboard; SelectorResultCallback,
 * built with cityTitle, handles the chosen city.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class SelectCityClickListener implements View.OnClickListener {
    SelectCityClickListener(AddEditUser addEditUser, EditText firstNameInput, TextView cityTitle) {
        user = addEditUser;
        this.firstNameInput = firstNameInput;
        this.cityTitle = cityTitle;
    }

    final AddEditUser user;
    private final EditText firstNameInput;
    private final TextView cityTitle;

    /**
     * The city list is requested for the current selectedStateId, so it depends on the last state
     * chosen. SelectorResultCallback receives the pick.
     */
    @Override
    public void onClick(View v) {
        // Stored on the AddEditUser before use, since both hideKeyboard and showCitySelector take
        // it; the cast needs the clicked view's context to be an Activity.
        user.activity = (Activity) v.getContext();

        AppUtils.hideKeyboard(user.activity, firstNameInput);
        MainActivity.showCitySelector(user.activity, false, user.selectedStateId, new SelectorResultCallback(this, cityTitle));
    }
}
