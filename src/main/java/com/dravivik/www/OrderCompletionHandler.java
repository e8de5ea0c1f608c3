/*
 * HTTP response handler for the order-completion request. onStart shows the given progress dialog
 * as non-cancelable, and both outcomes dismiss it. On success it also closes the detail popup and
 * reports the server's PostResult message, as a dialog when Status is "OK" and as an error toast
 * otherwise. It then refreshes the user from the server through UserRefreshCallback, passing the
 * locally saved user along.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.widget.Toast;

import com.dravivik.www.Classes.PostResult;
import com.dravivik.www.Classes.User;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class OrderCompletionHandler extends AsyncHttpResponseHandler {

    private final AlertDialog dialog;

    OrderCompletionHandler(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The isShowing check means a dialog that is already closed is not dismissed a second
        // time.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (MainActivity.detailPopup != null && MainActivity.detailPopup.isShowing())
            MainActivity.detailPopup.dismiss();
        PostResult result = AppUtils.parsePostResult(responseBody);
        if (result.Status.equals("OK"))
            AppUtils.showDialog(MainActivity.currentActivity, result.Message, false, "بازگشت");
        else AppUtils.showErrorToast(MainActivity.currentActivity, result.Message);
        // The stored user is loaded before the fetch so that its password can be copied into the
        // refreshed user, whatever Status the order returned.
        User savedUser = AppUtils.loadUser(MainActivity.preferences);
        AppUtils.fetchUserInfo(MainActivity.currentUser, false, new UserRefreshCallback(this, savedUser));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A network failure only closes the dialog and shows a toast: the detail popup stays open
        // and no user refresh runs.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        Toast.makeText(MainActivity.currentActivity, "به دلیل بروز اشکال در ارتباط با اینترنت، فرآیند خرید تکمیل نشد.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        dialog.setMessage("تکمیل فرآیند خرید ...");
        dialog.setCancelable(false);
        dialog.show();
    }
}
