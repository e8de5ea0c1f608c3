/*
 * Picasso Callback built with an image view and progress bar; Picasso calls onSuccess after a load
 * completes and onError after it fails.
 */
package com.dravivik.www;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressImageCallback implements com.squareup.picasso.Callback {
    ImageView imageView;
    ProgressBar progressBar;

    public ProgressImageCallback(ImageView imageView, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }
}
