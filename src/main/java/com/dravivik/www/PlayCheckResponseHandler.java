/*
 * Handles the server check of whether play is allowed, driving a status layout and
 * GameListFragment's static state. onStart hides bid controls through GameListFragment and makes
 * the layout, progress bar and message visible before the reply. onSuccess parses the body with
 * AppUtils.parsePostResult and records Yes or No in GameListFragment.limitState, and both success
 * and failure clear GameListFragment.limitRequested.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivik.www.Classes.PostResult;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class PlayCheckResponseHandler extends AsyncHttpResponseHandler {

    private final TextView messageView;
    private final ProgressBar progressBar;
    private final LinearLayout layout;

    PlayCheckResponseHandler(LinearLayout layout, ProgressBar progressBar, TextView messageView) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.messageView = messageView;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        PostResult pr = AppUtils.parsePostResult(bytes);
        // CanPlay hides the whole layout; CanNotPlay keeps it up with the spinner gone and the
        // server message in the text view and a toast. Any other status changes neither limitState
        // nor the views.
        if (pr.Status.equals("CanPlay")) {
            GameListFragment.limitState = PlayState.Yes;
            layout.setVisibility(View.GONE);
        } else if (pr.Status.equals("CanNotPlay")) {
            GameListFragment.limitState = PlayState.No;
            progressBar.setVisibility(View.GONE);
            messageView.setText(pr.Message);
            AppUtils.showErrorToast(GameListFragment.activity, pr.Message);
        }
        GameListFragment.limitRequested = false;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        GameListFragment.limitRequested = false;
    }

    @Override
    public void onStart() {
        GameListFragment.hideBidControlsIfNotAllowed();
        layout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
    }
}
