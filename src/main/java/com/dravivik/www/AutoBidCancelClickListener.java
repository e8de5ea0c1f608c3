/*
 * Switches which auto-bid panels are visible when cancel is tapped, based on the status of the
 * shared GameListFragment.autoBid. The five views are fixed when the listener is built.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivik.www.Classes.AutoBid.AutoBidStatus;

class AutoBidCancelClickListener implements View.OnClickListener {
	
	private final Button button;
	private final ImageView icon;
	private final LinearLayout autoBidArea;
    private final LinearLayout editArea;
    private final LinearLayout playArea;
	
	AutoBidCancelClickListener(Button button, ImageView icon, LinearLayout autoBidArea,
			LinearLayout editArea, LinearLayout playArea) {
		
		this.button = button;
		this.icon = icon;
        this.autoBidArea = autoBidArea;
        this.editArea = editArea;
        this.playArea = playArea;
	}
	
	@Override
	public void onClick(View view) {
		
		// While the auto-bid hasn't ended, the button and icon come back and all three areas
		// close. Once it is Ended, only the edit area closes and the play area reappears; the
		// other views keep their current visibility.
		if (GameListFragment.autoBid.Status != AutoBidStatus.Ended) {
			
			button.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			autoBidArea.setVisibility(View.GONE);
	        editArea.setVisibility(View.GONE);
	        playArea.setVisibility(View.GONE);
			
		} else {
			editArea.setVisibility(View.GONE);
			playArea.setVisibility(View.VISIBLE);
		}
	}
}
