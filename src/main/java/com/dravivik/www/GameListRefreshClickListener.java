package com.dravivik.www;

import android.view.View;

    class GameListRefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            GameListFragment.onBidButtonClick();
        }
    }
