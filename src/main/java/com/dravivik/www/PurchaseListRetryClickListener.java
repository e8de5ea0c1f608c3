/*
 * Retries the purchase list load from the bottom retry bar.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.RelativeLayout;

class PurchaseListRetryClickListener implements View.OnClickListener {

    final MainFragment fragment;

    PurchaseListRetryClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Hides the bottom retry bar, then reloads with both flags false, while the first load in
        // MainFragment passes true, true.
        RelativeLayout bottomNavigation = (RelativeLayout) MainActivity.mainView.findViewById(R.id.bottomRetryNavgation);
        bottomNavigation.setVisibility(View.INVISIBLE);
        MainActivity.loadPurchaseItems(MainActivity.mainView, MainActivity.currentActivity, false, false);
    }
}
