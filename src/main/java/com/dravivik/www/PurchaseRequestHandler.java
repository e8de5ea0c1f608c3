/*
 * First step of a purchase: handles the server's reply when the purchase is registered before
 * payment. onStart shows the non-cancelable progress dialog, and both outcomes dismiss it. When
 * the JSON reply has Status "OK", it launches the billing purchase flow for the item with
 * MainActivity.requestCodeSpare, a PurchaseResultListener for the outcome, and the server's
 * transaction ID as the last argument. Any other status shows the server's message as an error
 * toast.
 */
package com.dravivik.www;

import android.app.AlertDialog;

import com.dravivik.www.Classes.PurchaseItem;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PurchaseRequestHandler extends AsyncHttpResponseHandler {

    private final AlertDialog dialog;
    private final PurchaseItem item;

    PurchaseRequestHandler(AlertDialog dialog, PurchaseItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // A null body leaves this non-JSON text, so parsing throws, status stays empty and the
        // error branch runs.
        String responseStr = "بروز خطا";
        if (responseBody != null)
            responseStr = new String(responseBody);
        JSONObject jsonObject;
        String message = "", status = "";
        int transactionID = -1;
        try {
            jsonObject = new JSONObject(responseStr);
            status = jsonObject.getString("Status");
            message = jsonObject.getString("Message");
            transactionID = jsonObject.getInt("BazaarTransactionID");
        } catch (JSONException ignored) {
        }
        // The transaction ID is turned into text by string concatenation, so 42 becomes "42". The
        // listener is given this handler and the item, so the outcome can be checked against the
        // same product ID.
        if (status.equals("OK"))
            MainActivity.billingHelper.launchPurchaseFlow(MainActivity.currentActivity, item.BazaarID, MainActivity.requestCodeSpare,
                    new PurchaseResultListener(this, item), transactionID + "");
        else AppUtils.showErrorToast(MainActivity.currentActivity, message);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        AppUtils.showErrorToast(MainActivity.currentActivity, "به دلیل بروز اشکال در ارتباط با اینترنت، خرید انجام نشد.");
    }

    @Override
    public void onStart() {
        dialog.setMessage("ثبت اولیه اطلاعات خرید...");
        dialog.setCancelable(false);
        dialog.show();
    }
}
