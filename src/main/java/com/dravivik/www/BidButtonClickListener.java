/*
 * Passes a bid button tap to the static GameListFragment.onBidButtonClick handler.
 */
package com.dravivik.www;

import android.view.View;

    class BidButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            GameListFragment.onBidButtonClick();
        }
    }
