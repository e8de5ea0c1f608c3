/*
 * Receives the result of a billing inventory query. A failed query stops early; otherwise five
 * fixed product IDs are checked in turn, and each one the inventory owns is passed to
 * MainActivity.consumePurchase. The checks are independent, so one result can lead to several
 * consumptions, issued in the listed order.
 */
package com.dravivik.www;

import android.util.Log;

class InventoryListener implements billing.QueryInventoryFinishedListener {
    final MainActivity activity;

    InventoryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(billing.BillingResult result, billing.Inventory inv) {

        // When result.isFailure() is true, the result is logged and nothing is consumed.
        if (result.isFailure()) {
            Log.e("MorvaLog", "Failed to query inventory: " + result);
            return;
        }

        // Each purchase is fetched only after hasPurchase confirms it.
        if (inv.hasPurchase("test01")) {
            MainActivity.consumePurchase(inv.getPurchase("test01"));
        }
        if (inv.hasPurchase("cart01")) {
            MainActivity.consumePurchase(inv.getPurchase("cart01"));
        }
        if (inv.hasPurchase("cart02")) {
            MainActivity.consumePurchase(inv.getPurchase("cart02"));
        }
        if (inv.hasPurchase("cart03")) {
            MainActivity.consumePurchase(inv.getPurchase("cart03"));
        }
        if (inv.hasPurchase("cart04")) {
            MainActivity.consumePurchase(inv.getPurchase("cart04"));
        }
    }
}
