/*
 * Passes the purchase item fixed at construction to MainActivity.buyOnline whenever the bound view
 * is tapped.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.PurchaseItem;

class ItemSelectListener implements View.OnClickListener
{
    private final PurchaseItem item;

    ItemSelectListener(PurchaseItem item)
    {
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        MainActivity.buyOnline(item);
    }
}
