/*
 * Sends the chat screen's bid button tap to GameListFragment.onBidButtonClick as well.
 */
package com.dravivik.www;

import android.view.View;

class ChatBidButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        GameListFragment.onBidButtonClick();
    }
}
