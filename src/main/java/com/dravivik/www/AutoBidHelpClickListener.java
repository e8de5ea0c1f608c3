/*
 * Shows the auto-bid help text when tapped: it passes the code "AutoBidButtonHelp", the activity,
 * and the image view and progress bar it was built with to GameListFragment.loadTextByCode.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class AutoBidHelpClickListener implements View.OnClickListener {
    private final ImageView imageView;
    private final ProgressBar progressBar;

    AutoBidHelpClickListener(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {
        GameListFragment.loadTextByCode(GameListFragment.activity, "AutoBidButtonHelp", imageView, progressBar);
    }
}
