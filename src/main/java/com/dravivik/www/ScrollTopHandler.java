/*
 * Reloads from the top when the grid is scrolled up and sets reachedEnd so the response replaces
 * the list. Only a running load blocks it.
 */
package com.dravivik.www;

class ScrollTopHandler implements Trigger
{
    final PurchaseListResponseHandler owner;

    ScrollTopHandler(PurchaseListResponseHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void call()
    {
        if (!MainActivity.listLoading)
        {
            MainActivity.reachedEnd = true;
            MainActivity.loadPurchaseItems(MainActivity.mainView, MainActivity.currentActivity, false, false);
        }
    }
}
