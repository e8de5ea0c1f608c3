/*
 * Receives the billing setup result and records it in the static MainActivity.billingReady flag.
 * Only on success does it start an inventory query, whose answer goes to the activity's
 * billingListener.
 */
package com.dravivik.www;

class BillingStateListener implements billing.SetupFinishedListener {
    final MainActivity activity;

    BillingStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(billing.BillingResult result) {
        if (result.isSuccess()) {
            MainActivity.billingReady = true;
            MainActivity.billingHelper.queryInventory(activity.billingListener);
        } else MainActivity.billingReady = false;
    }
}
