/*
 * Handles the reply to a password reset email request. onStart shows the saving indicator on view,
 * and both onSuccess and onFailure hide it. On success the body is read as JSON with Status and
 * Message: OK gives a success toast, UserNotActive reveals the dialog's send-validation button and
 * shows an error toast, anything else an error toast. On failure a fixed-text dialog is shown on
 * activity.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SendPasswordResetEmailHandler extends AsyncHttpResponseHandler {
    private final View view;
    private final Activity activity;
    private final AlertDialog dialog;

    SendPasswordResetEmailHandler(View view, Activity activity, AlertDialog dialog) {
        this.view = view;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        MainActivity.hideLoginSaving(view);
        // Fallback text used when the body is null; it is not JSON, so parsing it lands in the
        // catch with status still empty.
        String responseStr = "بروز خطا";
        if (responseBody != null)
            responseStr = new String(responseBody);
        JSONObject jsonObject;
        // status starts empty, so a parse failure falls to the final error toast. Status is read
        // before Message, so a body with Status but no Message keeps that status and pairs it with
        // the fallback text.
        String message = "", status = "";
        try {
            jsonObject = new JSONObject(responseStr);
            status = jsonObject.getString("Status");
            message = jsonObject.getString("Message");
        } catch (JSONException ignored) {
            message = "بروز خطا";
        }
        if (status.equals("OK"))
            AppUtils.showSuccessToast(MainActivity.currentActivity, message);
        else if (status.equals("UserNotActive")) {
            // The button lives in the dialog's own layout and stays hidden until the server
            // reports this status.
            Button button = dialog.findViewById(R.id.btnSendEmailValidation);
            button.setVisibility(View.VISIBLE);
            AppUtils.showErrorToast(MainActivity.currentActivity, message);
        } else AppUtils.showErrorToast(MainActivity.currentActivity, message);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        MainActivity.hideLoginSaving(view);
        AppUtils.showDialog(activity, "به دلیل بروز اشکال در دسترسی به اینترنت، لینک فراموشی کلمه عبور به ایمیل شما ارسال نشد. لطفا مجددا سعی نمایید.", false, "بازگشت");
    }

    @Override
    public void onStart() {
        MainActivity.showLoginSaving(view);
    }
}
