/*
 * Lets game list rows reuse ImageLoadCallback's behaviour by passing it the image and its progress
 * bar.
 */
package com.dravivik.www;

import android.widget.ImageView;
import android.widget.ProgressBar;

/** Hides the progress bar of a game row's image once Picasso has loaded it or given up. */
class GameImageCallback extends ImageLoadCallback {

    GameImageCallback(GameListAdapter adapter, ImageView image, ProgressBar progressImage) {
        super(image, progressImage);
    }
}
