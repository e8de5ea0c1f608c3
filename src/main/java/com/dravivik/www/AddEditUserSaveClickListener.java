package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class AddEditUserSaveClickListener implements View.OnClickListener {
	
	final AddEditUser owner;
	private final EditText nameInput;
	private final TextView nameLabel;
	private final EditText emailInput;
	private final TextView emailLabel;
	private final EditText passwordInput;
	private final TextView passwordLabel;
	private final EditText confirmInput;
	private final TextView confirmLabel;
	private final EditText phoneInput;
	private final TextView phoneLabel;
	private final EditText zipInput;
	private final TextView zipLabel;
	private final EditText addressInput;
	private final TextView addressLabel;
	private final RadioButton radioOne;
	private final RadioButton radioTwo;
	private final TextView roleLabel;
	private final TextView statusLabel;
	
	AddEditUserSaveClickListener(AddEditUser owner, EditText nameInput, TextView nameLabel, EditText emailInput,
			TextView emailLabel, EditText passwordInput, TextView passwordLabel, EditText confirmInput,
			TextView confirmLabel, EditText phoneInput, TextView phoneLabel, EditText zipInput,
			TextView zipLabel, EditText addressInput, TextView addressLabel, RadioButton radioOne, RadioButton radioTwo,
			TextView roleLabel, TextView statusLabel) {
		
		this.owner = owner;
		this.nameInput = nameInput;
        this.nameLabel = nameLabel;
        this.emailInput = emailInput;
        this.emailLabel = emailLabel;
        this.passwordInput = passwordInput;
        this.passwordLabel = passwordLabel;
        this.confirmInput = confirmInput;
        this.confirmLabel = confirmLabel;
        this.phoneInput = phoneInput;
        this.phoneLabel = phoneLabel;
        this.zipInput = zipInput;
        this.zipLabel = zipLabel;
        this.addressInput = addressInput;
        this.addressLabel = addressLabel;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.roleLabel = roleLabel;
        this.statusLabel = statusLabel;
	}
	
	@Override
	public void onClick(View view) {
		
		owner.activity = (Activity) view.getContext();
		
		AppUtils.hideKeyboard(owner.activity, nameInput);
	    
	    owner.showSavingProgress();
	    
	    // Every validator runs, so each field shows its own error
        boolean validState = owner.validateFirstName(nameInput, nameLabel);
		validState = owner.validateLastName(emailInput, emailLabel) && validState;
		
		if (owner.user.ID == 0) {
			validState = owner.validateEmail(passwordInput, passwordLabel) && validState;
			validState = owner.validateUserName(confirmInput, confirmLabel) && validState;
			validState = owner.validatePassword(phoneInput, phoneLabel) && validState;
			validState = owner.validateRePassword(phoneInput, zipInput, zipLabel) && validState;
		}
		validState = owner.validateMobile(addressInput, addressLabel) && validState;
		validState = owner.validateGender(radioOne, radioTwo, roleLabel) && validState;
		validState = owner.validateState(statusLabel) && validState;
		
		if (validState) {
			owner.resetSessionId();
			
		} else {
			owner.hideSavingProgress();
	    }
	}
}
