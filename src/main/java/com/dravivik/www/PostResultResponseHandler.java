/*
 * Handles the reply to a request started from an action button. Whatever the outcome, the button
 * is shown again, the progress bar hidden and textLoading cleared. An "OK" Status shows the
 * reply's Message in a dialog. Any other Status shows the Message as an error toast, and a failed
 * request shows a fixed error toast.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravivik.www.Classes.PostResult;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class PostResultResponseHandler extends AsyncHttpResponseHandler {
    private final ImageView actionButton;
    private final ProgressBar progressBar;
    private final Activity activity;

    PostResultResponseHandler(ImageView actionButton, ProgressBar progressBar, Activity activity) {
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        this.actionButton.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        // The equals call below needs a non-null Status from the parsed result.
        PostResult result = AppUtils.parsePostResult(responseBody);
        if (result.Status.equals("OK")) {
            AppUtils.showDialog(this.activity, result.Message, false, "بازگشت");
        } else {
            AppUtils.showErrorToast(this.activity, result.Message);
        }
        // textLoading is cleared after the message is shown, on this path and on failure alike.
        GameListFragment.textLoading = false;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
        this.actionButton.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        AppUtils.showErrorToast(this.activity, "بروز اشکال در بازیابی متن از اینترنت");
        GameListFragment.textLoading = false;
    }
}
