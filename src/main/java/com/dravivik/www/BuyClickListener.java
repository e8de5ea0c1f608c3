/*
 * Click handler for an item's buy button: it shows a toast saying the bank purchase page is
 * loading, then passes the item to MainActivity.buyOnline.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.PurchaseItem;

class BuyClickListener implements View.OnClickListener {

    final PurchaseItemAdapter adapter;
    private final PurchaseItem item;

    BuyClickListener(PurchaseItemAdapter adapter, PurchaseItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The adapter is read only for its activity, which the toast uses as its context.
        AppUtils.showSuccessToast(adapter.activity, "در حال بارگذاری صفحه خرید از طریق بانک");
        MainActivity.buyOnline(item);
    }
}
