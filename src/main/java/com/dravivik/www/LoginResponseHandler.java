/*
 * Handles the server's reply to a login request. A successful HTTP reply is parsed into
 * MainActivity.currentUser, and a status string it carries selects one of five branches. On OK the
 * dialog closes, the typed email and password are stored on the user, the user is saved and
 * MainActivity.onLoginSuccess runs. Every other branch shows an error and keeps the dialog open. A
 * network failure leaves currentUser untouched and only clears the saving state and shows an error
 * dialog.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.dravivik.www.Classes.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class LoginResponseHandler extends AsyncHttpResponseHandler
{
    private final Activity activity;
    /**
     * These are the email and password as the user typed them. They replace the server's values
     * only after an OK status, so the saved user carries them.
     */
    private final String email;
    private final String password;
    private final AlertDialog dialog;
    /**
     * The root of the login form, used to find the saving progress bar and the email-validation
     * button.
     */
    private final View view;

    LoginResponseHandler(View view, Activity activity, AlertDialog dialog, String email, String password)
    {
        this.view = view;
        this.activity = activity;
        this.dialog = dialog;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
    {
        // The bar is hidden before parsing, so it goes away whatever the reply holds.
        ProgressBar progress = view.findViewById(R.id.progressBarSaving);
        progress.setVisibility(View.GONE);

        // Password is blanked before parsing. If the old user is restored after a failed or empty
        // parse, it then carries no earlier OK, and the final error branch runs.
        MainActivity.currentUser.Password = "";
        User before = MainActivity.currentUser;
        // A null body is handled the same as an empty one.
        String str = bytes != null ? new String(bytes) : "";

        boolean error;
        try
        {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gsonObject = gsonBuilder.create();
            MainActivity.currentUser = gsonObject.fromJson(str, User.class);
            error = false;
        }
        catch (Exception ex)
        {
            // On a parse exception currentUser keeps its earlier value, the instance whose
            // Password was just blanked.
            error = true;
        }

        if (!error)
        {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gsonObject = gsonBuilder.create();
            MainActivity.currentUser = gsonObject.fromJson(str, User.class);
        }

        if (MainActivity.currentUser == null) // an empty body parses to null: the user stays, as when parsing throws
            MainActivity.currentUser = before;

        // the server reports the login status in the Password field
        if (MainActivity.currentUser.Password.equals("OK"))
        {
            // The dialog is closed only on OK, so after any other status the user can correct the
            // input and retry.
            dialog.dismiss();

            MainActivity.currentUser.Email = email;
            MainActivity.currentUser.Password = password;

            MainActivity.saveUser(MainActivity.currentUser, "BBB");
            MainActivity.onLoginSuccess(activity, false);
        }
        else if (MainActivity.currentUser.Password.equals("BadEmailPassword"))
            AppUtils.showErrorToast(activity, "\u0627\u06cc\u0645\u06cc\u0644 \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f.");
        else if (MainActivity.currentUser.Password.equals("UserIsNotActive"))
            AppUtils.showErrorToast(activity, "\u0627\u06cc\u0646 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u0628\u0627 \u0628\u062e\u0634 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f.");
        else if (MainActivity.currentUser.Password.equals("EmailNotValidated"))
        {
            // Only this status reveals the button for resending the validation email.
            view.findViewById(R.id.btnSendEmailValidation).setVisibility(View.VISIBLE);
            AppUtils.showErrorToast(activity, "\u0634\u0645\u0627 \u0647\u0646\u0648\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0631\u0627 \u0641\u0639\u0627\u0644 \u0646\u0646\u0645\u0648\u062f\u0647\u200c\u0627\u06cc\u062f. \u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u06cc\u0645\u06cc\u0644 \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u067e\u0633\u062a\u06cc \u062e\u0648\u062f \u0645\u0631\u0627\u062c\u0639\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
        }
        else
            AppUtils.showErrorToast(activity, "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u0631\u0648\u0632 \u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u060c \u0648\u0627\u0631\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0634\u062f\u06cc\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f.");

        // This runs after every branch above, so the saving state is cleared whether or not the
        // login was accepted.
        MainActivity.hideLoginSaving(view);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
    {
        // A transport failure does not touch currentUser. It only clears the saving state and
        // shows a dialog.
        MainActivity.hideLoginSaving(view);
        AppUtils.showDialog(activity, "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u0631\u0648\u0632 \u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u060c \u0648\u0627\u0631\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0634\u062f\u06cc\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f.", false, "\u0628\u0627\u0632\u06af\u0634\u062a");
    }
}
