/*
 * Save-button listener that records the clicked view's Activity on the owner, hides the keyboard
 * for the first-name field, then opens the owner's image-source dialog.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

class AddEditUserSaveListener implements View.OnClickListener {
    final AddEditUser owner; private final EditText txtFirstName;

    AddEditUserSaveListener(AddEditUser owner, EditText txtFirstName) {
        this.owner = owner;
        this.txtFirstName = txtFirstName;
    }

    @Override
    public void onClick(View v) {
        owner.activity = (Activity)v.getContext();
        AppUtils.hideKeyboard(owner.activity, txtFirstName);
        owner.showImageSourceDialog();
    }
}
