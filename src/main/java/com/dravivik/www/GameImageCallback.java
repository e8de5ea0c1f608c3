package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/** Hides the progress bar of a game row's image once Picasso has loaded it or given up. */
class GameImageCallback extends ProgressImageCallback {

    GameImageCallback(GameListAdapter adapter, ImageView image, ProgressBar progressImage) {
        super(image, progressImage);
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
    }
}
