/*
 * Shows help text for the bid button: on click it asks GameListFragment to load the text stored
 * under the code "BidButtonHelp", using the given icon and progress views.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class BidHelpClickListener implements View.OnClickListener {
	
	private final ImageView icon;
	private final ProgressBar progress;
	
	BidHelpClickListener(ImageView icon, ProgressBar progress) {
		this.icon = icon;
        this.progress = progress;
	}
	
	@Override
	public void onClick(View view) {
		GameListFragment.loadTextByCode(GameListFragment.activity, "BidButtonHelp", icon , progress);
	}
}
