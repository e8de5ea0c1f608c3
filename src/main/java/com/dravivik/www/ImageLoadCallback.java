/*
 * Ends both Picasso outcomes the same way, by hiding the progress bar held by
 * ProgressImageCallback.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/** Hides the progress bar shown for an image once Picasso has loaded it or given up. */
class ImageLoadCallback extends ProgressImageCallback {

    ImageLoadCallback(ImageView image, ProgressBar progressImage) {
        super(image, progressImage);
    }

    ImageLoadCallback(PurchaseItemAdapter adapter, ImageView image, ProgressBar progressImage) {
        super(image, progressImage);
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // The bar is hidden on error as well, so it never stays spinning; the image keeps whatever
        // error drawable the request set.
        progressBar.setVisibility(View.GONE);
    }
}
