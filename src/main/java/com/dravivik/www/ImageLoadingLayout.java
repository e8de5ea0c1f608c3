/*
 * Image-load callback that hides the spinner when the image arrives. It shows the loaded image
 * only while MainActivity.detailPopup is at least as tall as it is wide; in a wider popup the
 * image stays hidden.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ImageLoadingLayout extends ProgressImageCallback {

    ImageLoadingLayout(ImageView image, ProgressBar progressImage) {
        super(image, progressImage);
    }

    @Override
    public void onSuccess() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (imageView != null) {
            // It is made visible first and the check below may hide it again in the same call, so
            // no frame is drawn in between.
            imageView.setVisibility(View.VISIBLE);
            // The image is hidden while the popup is wider than it is tall
            if (MainActivity.detailPopup.getWidth() > MainActivity.detailPopup.getHeight())
                imageView.setVisibility(View.GONE);
            else
                imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
    }
}
