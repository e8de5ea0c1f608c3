/*
 * Image-load callback for the detail popup that hides the spinner once the image arrives, then
 * chooses a layout from the popup's shape. It uses the imageView and progressBar fields inherited
 * from ProgressImageCallback, plus a container view that holds a second image, its spinner and the
 * details scroll view. When the popup is wider than it is tall, the loaded image and the details
 * are placed side by side. Otherwise the loaded image is hidden and the container's own views are
 * left unchanged.
 */
package com.dravivik.www;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

class DetailLandscapeLayout extends ProgressImageCallback {
    private final View container;

    DetailLandscapeLayout(ImageView image, ProgressBar progressImage, View container) {
        super(image, progressImage);
        this.container = container;
    }

    @Override
    public void onSuccess() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            // Width and height come from the static MainActivity.detailPopup, so that popup must
            // exist when this fires. Before layout both are zero, and 0 > 0 is false, so an
            // unmeasured popup counts as portrait.
            int popupWidth = MainActivity.detailPopup.getWidth();
            if (popupWidth > MainActivity.detailPopup.getHeight()) {
                // Landscape: the image takes 2/5 of the width, the details the other 3/5
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Integer division: a popup width of 1001 gives 2002 / 5 = 400 here and 3003 / 5 =
                // 600 for the scroll view below. The two parts can therefore total slightly less
                // than the popup width.
                layoutParams.width = popupWidth * 2 / 5;
                imageView.requestLayout();
                imageView.setVisibility(View.VISIBLE);
                // The container's own image and spinner are hidden so that only this callback's
                // image shows beside the details.
                ImageView image = container.findViewById(R.id.image);
                image.setVisibility(View.GONE);
                ProgressBar progressBanner = container.findViewById(R.id.progressBarImage);
                progressBanner.setVisibility(View.GONE);
                ScrollView scrollView = container.findViewById(R.id.detail);
                ViewGroup.LayoutParams layout = scrollView.getLayoutParams();
                layout.width = popupWidth * 3 / 5;
                scrollView.requestLayout();
            } else imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
    }
}
