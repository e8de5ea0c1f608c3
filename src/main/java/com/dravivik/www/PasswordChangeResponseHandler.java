/*
 * Handles the server's reply to a password change, and onStart and both outcomes toggle
 * MainActivity's saving indicator on the given view. On success the body is parsed as JSON with
 * Status and Message. Only Status "OK" shows a success toast, writes the new password into the
 * user object, saves that user through MainActivity.saveUser and closes the dialog; any other
 * status shows the message as an error toast. A network failure shows an explanatory dialog and
 * leaves the password dialog open for another try.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.dravivik.www.Classes.User;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangeResponseHandler extends AsyncHttpResponseHandler {
    private final View view;
    private final Activity activity;
    private final User user;
    private final String newPassword;
    private final AlertDialog dialog;

    PasswordChangeResponseHandler(View view, Activity activity, User user, String newPassword, AlertDialog dialog) {
        this.view = view;
        this.activity = activity;
        this.user = user;
        this.newPassword = newPassword;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        MainActivity.hideSavingState(view);
        // This fallback text is used when the body is null. It is not JSON, so parsing throws and
        // the catch branch sets the error message.
        String responseStr = "بروز خطا";
        if (responseBody != null)
            responseStr = new String(responseBody);
        JSONObject jsonObject;
        String message = "", status = "";
        // Status is read before Message, so a missing or malformed Status leaves status empty, and
        // that is handled as an error below.
        try {
            jsonObject = new JSONObject(responseStr);
            status = jsonObject.getString("Status");
            message = jsonObject.getString("Message");
        } catch (JSONException ignored) {
            message = "بروز خطا";
        }
        if (status.equals("OK")) {
            AppUtils.showSuccessToast(MainActivity.currentActivity, message);
            // The local password changes only after the server answers "OK", so a rejected change
            // leaves the stored user as it was.
            user.Password = newPassword;
            MainActivity.saveUser(user, "eeeeee");
            dialog.dismiss();
        } else AppUtils.showErrorToast(MainActivity.currentActivity, message);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        MainActivity.hideSavingState(view);
        AppUtils.showDialog(activity, "به دلیل بروز اشکال در دسترسی به اینترنت، کلمه عبور تغییر نکرد. لطفا مجددا سعی نمایید.", false, "بازگشت");
    }

    @Override
    public void onStart() {
        MainActivity.showSavingState(view);
    }
}
