/*
 * Handles the server's reply to a bid. It always reloads the game page, then treats only the exact
 * body OK as success and shows any other body as a neutral message.
 */
package com.dravivik.www;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handles the ticket registration reply.
 */
class DoBidResponseHandler extends AsyncHttpResponseHandler {
    private final Activity activity;

    DoBidResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        // The game page is reloaded whatever the reply says.
        GameListFragment.loadGamePageInfo(this.activity);
        // A null body leaves this default error text.
        String str = "بروز خطا";
        if (responseBody != null) {
            str = new String(responseBody);
        }
        // Only a body of exactly "OK" counts as success. Any other body is shown as it is in a
        // neutral toast.
        if (str.equals("OK")) {
            // On success, the bid count is refreshed through the fragment's shared detailView and
            // currentUser before the success toast.
            GameListFragment.updateBidCount(this.activity, GameListFragment.detailView, GameListFragment.currentUser, true);
            AppUtils.showSuccessToast(GameListFragment.activity, "فعلا شما برنده\u200cاید، اما هنوز رقابت تمام نشده!");
            return;
        }
        AppUtils.showNeutralToast(GameListFragment.activity, str);
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
        // loopj calls this for network errors and non-2xx statuses. On this path the game page
        // isn't reloaded; only the error toast appears.
        AppUtils.showErrorToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، ثبت بلیت انجام نشد. لطفا مجددا سعی نمایید.");
    }
}
