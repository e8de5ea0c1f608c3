/*
 * When clicked, dismisses GameListFragment.detailPopup if it is open, sets RESULT_OK with an
 * intent whose ShowLoginOrMenu extra is "1" on GameListFragment.activity, and finishes that
 * activity so the caller's onActivityResult sees the flag.
 */
package com.dravivik.www;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FinishWithMenuListener implements View.OnClickListener {
    final GameListFragment fragment;

    FinishWithMenuListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (GameListFragment.detailPopup != null && GameListFragment.detailPopup.isShowing())
            GameListFragment.detailPopup.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ShowLoginOrMenu", "1");
        GameListFragment.activity.setResult(Activity.RESULT_OK, intent);
        GameListFragment.activity.finish();
    }
}
