/*
 * Closes the game detail popup: it clears detailShown even when no popup exists, then dismisses
 * one only if present and showing.
 */
package com.dravivik.www;

import android.view.View;

class PopupExitClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        GameListFragment.detailShown = false;
        if (GameListFragment.detailPopup != null && GameListFragment.detailPopup.isShowing())
            GameListFragment.detailPopup.dismiss();
    }
}
