package com.dravivik.www;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivik.www.Classes.AutoBid.AutoBidStatus;

class AutoBidStatusClickListener implements View.OnClickListener {
	
	private final Button button;
	private final ImageView icon;
	private final LinearLayout panelRunning;
    private final LinearLayout panelPaused;
    private final LinearLayout panelEnded;
	
	AutoBidStatusClickListener(Button button, ImageView icon, LinearLayout panelRunning,
			LinearLayout panelPaused, LinearLayout panelEnded) {
		
		this.button = button;
		this.icon = icon;
        this.panelRunning = panelRunning;
        this.panelPaused = panelPaused;
        this.panelEnded = panelEnded;
	}
	
	@Override
	public void onClick(View view) {
		
		if (GameListFragment.autoBid.Status != AutoBidStatus.Ended) {
			
			button.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			panelRunning.setVisibility(View.GONE);
	        panelPaused.setVisibility(View.GONE);
	        panelEnded.setVisibility(View.GONE);
			
		} else {
			panelPaused.setVisibility(View.GONE);
			panelEnded.setVisibility(View.VISIBLE);
		}
	}
}
