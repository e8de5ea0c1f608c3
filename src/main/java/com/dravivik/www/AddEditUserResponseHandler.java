/*
 * Handles the server's reply to saving user details from AddEditUser. A reply body of exactly OK
 * counts as success and shows a dialog with a true flag. Any other body, including an empty one,
 * is shown as the dialog text with a false flag. A network failure shows a fixed message instead.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class AddEditUserResponseHandler extends AsyncHttpResponseHandler {

    final AddEditUser activity;

    AddEditUserResponseHandler(AddEditUser activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {

        // The saving progress bar is hidden on every success callback, whatever the body says.
        ProgressBar progressBarSaving = (ProgressBar) activity.findViewById(R.id.progressBarSaving);
        progressBarSaving.setVisibility(View.GONE);

        // A null body leaves the message empty, so it fails the OK test and an empty error dialog
        // is shown.
        String message = "";
        if (bytes != null)
            message = new String(bytes);

        if (message.equals("OK")) {

            String sep = System.getProperty("line.separator");

            // An ID of 0 gets an extra paragraph about an activation email, separated by two
            // platform line separators.
            if (activity.user.ID == 0) {
                message = "مشخصات شما ثبت شد. " + sep + sep + "برای فعالسازی حساب کاربری شما یک ایمیل حاوی" +
                        " لینک فعالسازی ارسال شد.";
            } else {
                message = "مشخصات شما ثبت شد. ";
            }
            AppUtils.showDialog(activity.activity, message, true, "بازگشت");
        } else {
            activity.hideSavingProgress();
            AppUtils.showDialog(activity.activity, message, false, "بازگشت");
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        if (bytes != null)
            new String(bytes);

        activity.hideSavingProgress();

        AppUtils.showDialog(activity.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، مشخصات شما ثبت نشد. مجددا سعی نمایید."
                , false, "بازگشت");
    }
}
