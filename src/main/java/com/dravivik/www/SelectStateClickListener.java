/*
 * Opens the state picker for a profile form. The constructor only collects the form's views, and
 * onClick passes them to SubmitSelectorCallback, which handles the chosen state once the picker
 * returns. The city title, city button, scroll view and address field thus reach that callback
 * without this class touching them itself.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

class SelectStateClickListener implements View.OnClickListener {
    SelectStateClickListener(AddEditUser addEditUser, EditText firstNameInput, TextView cityTitle, TextView stateTitle, Button selectCityButton, ScrollView scrollView, EditText addressInput) {
        user = addEditUser;
        this.firstNameInput = firstNameInput;
        this.cityTitle = cityTitle;
        this.stateTitle = stateTitle;
        this.selectCityButton = selectCityButton;
        scroll = scrollView;
        this.addressInput = addressInput;
    }

    final AddEditUser user;
    private final EditText firstNameInput;
    private final TextView cityTitle;
    private final TextView stateTitle;
    private final Button selectCityButton;
    private final ScrollView scroll;
    private final EditText addressInput;

    /**
     * The activity must be stored first, because hideKeyboard and the state selector both use it.
     * SubmitSelectorCallback handles the chosen state and updates the views passed in.
     */
    @Override
    public void onClick(View v) {
        // The cast needs the clicked view's context to be an Activity, else ClassCastException is
        // thrown.
        user.activity = (Activity) v.getContext();

        // firstNameInput is the field whose keyboard is dismissed, so the picker is not covered by
        // it.
        AppUtils.hideKeyboard(user.activity, firstNameInput);

        MainActivity.showStateSelector(user.activity, false, new SubmitSelectorCallback(this, cityTitle, stateTitle, selectCityButton, scroll, addressInput));
    }
}
