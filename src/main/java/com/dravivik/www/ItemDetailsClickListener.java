/*
 * Starts MainActivity.buyFromBazaar for the purchase item bound at construction when the view is
 * tapped.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.PurchaseItem;

class ItemDetailsClickListener implements View.OnClickListener
{
    private final PurchaseItem item;

    ItemDetailsClickListener(PurchaseItem item)
    {
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        MainActivity.buyFromBazaar(item);
    }
}
