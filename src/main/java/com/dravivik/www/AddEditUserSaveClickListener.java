/*
 * Runs the save click on the add/edit user form: it hides the keyboard, shows the owner's saving
 * progress, then runs each of the owner's validators against the matching input and error views.
 * Email, user name and the two password checks run only when the owner's user ID is 0; the name,
 * mobile, gender and state checks always run. If every check passes, the owner's session ID is
 * reset. Otherwise the progress is hidden again so the form can be edited and resubmitted.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class AddEditUserSaveClickListener implements View.OnClickListener {
	
	final AddEditUser owner;
	private final EditText txtFirstName;
	private final TextView txtFirstNameError;
	private final EditText txtLastName;
	private final TextView txtLastNameError;
	private final EditText txtEmail;
	private final TextView txtEmailError;
	private final EditText txtUserName;
	private final TextView txtUserNameError;
	private final EditText txtPassword;
	private final TextView txtPasswordError;
	private final EditText txtRePassword;
	private final TextView txtRePasswordError;
	private final EditText txtMobile;
	private final TextView txtMobileError;
	private final RadioButton radMale;
	private final RadioButton radFemale;
	private final TextView txtGenderError;
	private final TextView selectedStateTitle;
	
	AddEditUserSaveClickListener(AddEditUser owner, EditText txtFirstName, TextView txtFirstNameError, EditText txtLastName,
			TextView txtLastNameError, EditText txtEmail, TextView txtEmailError, EditText txtUserName,
			TextView txtUserNameError, EditText txtPassword, TextView txtPasswordError, EditText txtRePassword,
			TextView txtRePasswordError, EditText txtMobile, TextView txtMobileError, RadioButton radMale, RadioButton radFemale,
			TextView txtGenderError, TextView selectedStateTitle) {
		
		this.owner = owner;
		this.txtFirstName = txtFirstName;
        this.txtFirstNameError = txtFirstNameError;
        this.txtLastName = txtLastName;
        this.txtLastNameError = txtLastNameError;
        this.txtEmail = txtEmail;
        this.txtEmailError = txtEmailError;
        this.txtUserName = txtUserName;
        this.txtUserNameError = txtUserNameError;
        this.txtPassword = txtPassword;
        this.txtPasswordError = txtPasswordError;
        this.txtRePassword = txtRePassword;
        this.txtRePasswordError = txtRePasswordError;
        this.txtMobile = txtMobile;
        this.txtMobileError = txtMobileError;
        this.radMale = radMale;
        this.radFemale = radFemale;
        this.txtGenderError = txtGenderError;
        this.selectedStateTitle = selectedStateTitle;
	}
	
	@Override
	public void onClick(View view) {
		
		// The cast assumes the clicked view was inflated in an Activity context; any other context
		// throws ClassCastException. The owner's activity field is set here so later owner calls
		// can use it.
		owner.activity = (Activity) view.getContext();
		
		AppUtils.hideKeyboard(owner.activity, txtFirstName);
	    
	    // Progress is shown before validation, so each exit path must decide whether to hide it.
	    owner.showSavingProgress();
	    
	    // Every validator runs, so each field shows its own error
        boolean validState = owner.validateFirstName(txtFirstName, txtFirstNameError);
		// The validator call sits left of && so Java's short-circuit never skips it. Written as
		// validState && validate(...), a failed first name would stop the last name check from
		// marking its error view.
		validState = owner.validateLastName(txtLastName, txtLastNameError) && validState;
		
		// An ID of 0 adds the email, user name and password checks; for any other ID those fields
		// are not validated at all.
		if (owner.user.ID == 0) {
			validState = owner.validateEmail(txtEmail, txtEmailError) && validState;
			validState = owner.validateUserName(txtUserName, txtUserNameError) && validState;
			validState = owner.validatePassword(txtPassword, txtPasswordError) && validState;
			// The confirmation check gets the first password field too, so it can compare the two
			// values.
			validState = owner.validateRePassword(txtPassword, txtRePassword, txtRePasswordError) && validState;
		}
		validState = owner.validateMobile(txtMobile, txtMobileError) && validState;
		validState = owner.validateGender(radMale, radFemale, txtGenderError) && validState;
		validState = owner.validateState(selectedStateTitle) && validState;
		
		// On success the saving progress is left showing; it is hidden only on the failure branch.
		if (validState) {
			owner.resetSessionId();
			
		} else {
			owner.hideSavingProgress();
	    }
	}
}
