package com.dravivik.www;

import android.util.Log;

class InventoryListener implements a.o {
    final MainActivity activity;

    InventoryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.p result, a.q inv) {

        // When result.c() is true, the result is logged and nothing is consumed.
        if (result.c()) {
            Log.e("MorvaLog", "Failed to query inventory: " + result);
            return;
        }

        // Each product ID is checked on its own, so several can be consumed in one pass. IDs not
        // listed are left alone.
        if (inv.b("test01")) {
            MainActivity.consumePurchase(inv.a("test01"));
        }
        if (inv.b("cart01")) {
            MainActivity.consumePurchase(inv.a("cart01"));
        }
        if (inv.b("cart02")) {
            MainActivity.consumePurchase(inv.a("cart02"));
        }
        if (inv.b("cart03")) {
            MainActivity.consumePurchase(inv.a("cart03"));
        }
        if (inv.b("cart04")) {
            MainActivity.consumePurchase(inv.a("cart04"));
        }
    }
}
