/*
 * Click handler for an item's image. It asks MainActivity.showPurchaseDetail to show the item for
 * the row view given at construction, passing true, while MainFragment passes false when it
 * redraws after a configuration change.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.PurchaseItem;

class ImageClickListener implements View.OnClickListener {

    final PurchaseItemAdapter adapter;
    private final View view;
    private final PurchaseItem item;

    ImageClickListener(PurchaseItemAdapter adapter, View view, PurchaseItem item) {
        this.adapter = adapter;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showPurchaseDetail(view, this.item, true);
    }
}
