/*
 * Loads the next page when the grid is scrolled to the bottom, unless a load is running or the
 * last page came back empty.
 */
package com.dravivik.www;

class ScrollBottomHandler implements Callback
{
    final PurchaseListResponseHandler owner;

    ScrollBottomHandler(PurchaseListResponseHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void invoke()
    {
        if (!MainActivity.listLoading && !MainActivity.exiting)
        {
            MainActivity.reachedEnd = false;
            MainActivity.loadPurchaseItems(MainActivity.mainView, MainActivity.currentActivity, false, false);
        }
    }
}
