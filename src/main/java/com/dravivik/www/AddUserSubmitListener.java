/*
 * Validates and submits a contact message form when its submit button is tapped. The four field
 * values are read and trimmed, and only a form that passes the checks reaches
 * MainActivity.sendContactMessage. That call also receives the form container and the dialog, so
 * it can update or close them. Invalid input shows an error toast instead and leaves the dialog
 * open for correction.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class AddUserSubmitListener implements View.OnClickListener
{
    private final EditText emailInput;
    private final EditText codeInput;
    private final View container;
    private final AlertDialog dialog;
    private final EditText detailsInput;
    private final EditText titleInput;

    /**
     * titleInput is also passed to AppUtils.hideKeyboard on every tap, before any check runs.
     */
    AddUserSubmitListener(EditText titleInput, EditText detailsInput, EditText codeInput, EditText emailInput, View container, AlertDialog dialog)
    {
        this.titleInput = titleInput;
        this.detailsInput = detailsInput;
        this.codeInput = codeInput;
        this.emailInput = emailInput;
        this.container = container;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        //hide the keyboard
        AppUtils.hideKeyboard(MainActivity.currentActivity, titleInput);

        // Trimming makes input of only spaces count as empty, so a title of "   " is rejected the
        // same as a blank one.
        final String details = detailsInput.getText().toString().trim();
        final String code = codeInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        final String title = titleInput.getText().toString().trim();

        // The title is the only required field. An email is optional but must pass
        // AppUtils.isValidEmail when given. Details and code are sent as entered, even when empty.
        if(title.equals(""))
            AppUtils.showErrorToast(MainActivity.currentActivity, "\u0645\u062a\u0646\u06cc \u0628\u0631\u0627\u06cc \u062b\u0628\u062a \u0648\u0627\u0631\u062f \u0646\u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f");
        else if(!email.equals("") && !AppUtils.isValidEmail(email))
            AppUtils.showErrorToast(MainActivity.currentActivity, "\u0622\u062f\u0631\u0633 \u0627\u06cc\u0645\u06cc\u0644 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a");
        else
            MainActivity.sendContactMessage(details, code, email, title, MainActivity.currentActivity, container, dialog);
    }
}
