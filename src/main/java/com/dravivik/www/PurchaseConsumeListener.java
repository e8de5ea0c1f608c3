/*
 * Called when consuming a purchase finishes. On success the purchase goes to MainActivity's
 * transaction-finishing method; on failure an error toast asks the user to restart the app.
 */
package com.dravivik.www;

class PurchaseConsumeListener implements billing.ConsumeFinishedListener {
    @Override
    public void onConsumeFinished(billing.Purchase purchase, billing.BillingResult result) {
        if (result.isSuccess())
            MainActivity.finishBazaarTransaction(purchase);
        else
            AppUtils.showErrorToast(MainActivity.currentActivity, "فرآیند خرید به درستی تکمیل نشد. لطفا اپ فروشگاه نمونه را بسته و مجددا اجرا نمایید.");
    }
}
