/*
 * Opens the detail view for a tapped grid item, using the view passed at construction rather than
 * the tapped cell.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.AdapterView;

import com.dravivik.www.Classes.PurchaseItem;

class PurchaseItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * The view passed to showPurchaseDetail; it has the same name as the onItemClick parameter,
     * hence this.view below.
     */
    private final View view;
    final PurchaseListResponseHandler owner;

    PurchaseItemClickListener(PurchaseListResponseHandler owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MainActivity.selectedCityId = position;
        PurchaseItem item = (PurchaseItem) parent.getItemAtPosition(position);
        MainActivity.showPurchaseDetail(this.view, item, true);
    }
}
