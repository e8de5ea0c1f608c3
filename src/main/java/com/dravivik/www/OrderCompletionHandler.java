package com.dravivik.www;

import android.app.AlertDialog;
import android.widget.Toast;

import com.dravivik.www.Classes.PostResult;
import com.dravivik.www.Classes.User;

import org.apache.http.Header;

class OrderCompletionHandler extends com.c.a.a.g {

    private final AlertDialog dialog;

    OrderCompletionHandler(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (MainActivity.detailPopup != null && MainActivity.detailPopup.isShowing())
            MainActivity.detailPopup.dismiss();
        PostResult result = AppUtils.parsePostResult(responseBody);
        if (result.Status.equals("OK"))
            AppUtils.showDialog(MainActivity.currentActivity, result.Message, false, "بازگشت");
        else AppUtils.showErrorToast(MainActivity.currentActivity, result.Message);
        User savedUser = AppUtils.loadUser(MainActivity.preferences);
        AppUtils.fetchUserInfo(MainActivity.currentUser, false, new UserRefreshCallback(this, savedUser));
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        Toast.makeText(MainActivity.currentActivity, "به دلیل بروز اشکال در ارتباط با اینترنت، فرآیند خرید تکمیل نشد.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void c() {
        dialog.setMessage("تکمیل فرآیند خرید ...");
        dialog.setCancelable(false);
        dialog.show();
    }
}
