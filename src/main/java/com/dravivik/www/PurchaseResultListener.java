/*
 * Receives the billing flow's outcome for one PurchaseItem. A failure shows an error toast with
 * the billing message, unless that message contains "User canceled", so a cancellation by the user
 * stays silent. A success is logged and consumed through MainActivity.consumePurchase only when
 * the purchased SKU equals the item's product ID; any other SKU is ignored.
 */
package com.dravivik.www;

import android.util.Log;

import com.dravivik.www.Classes.PurchaseItem;

class PurchaseResultListener implements billing.PurchaseFinishedListener {
    private final PurchaseItem item;
    final PurchaseRequestHandler parent;

    PurchaseResultListener(PurchaseRequestHandler parent, PurchaseItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onPurchaseFinished(billing.BillingResult result, billing.Purchase info) {
        if (result.isFailure()) {
            String errorMessage = result.getMessage();
            if (errorMessage.indexOf("User canceled") < 0)
                AppUtils.showErrorToast(MainActivity.currentActivity, "در ارتباط با اپ کافه‌بازار مشکلی بروز نموده." + MainActivity.lineSeparator + errorMessage);
        } else if (info.getSku().equals(item.BazaarID)) {
            Log.e("ShopLog", "Ok " + item.BazaarID);
            MainActivity.consumePurchase(info);
        }
    }
}
