/*
 * Handles the server reply to a delete-auto-bid request sent by DeleteAutoBidClickListener.
 * onStart hides the pause, play and delete buttons and shows progress while the request is
 * pending. onSuccess reads the Status and Message fields from the JSON reply. On "OK" it hides the
 * auto-bid panel, shows the auto-bid and help buttons again, and replaces the shared
 * GameListFragment.autoBid with a fresh AutoBid. Any other reply, and any network failure,
 * restores the play or pause button that matches the current auto-bid status, shows delete again,
 * and shows a toast.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.AutoBid;
import com.dravivik.www.Classes.AutoBid.AutoBidStatus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteAutoBidCallback extends AsyncHttpResponseHandler {
	
	final DeleteAutoBidClickListener owner;
	private final ImageView pauseButton;
	private final ImageView playButton;
	private final ImageView deleteButton;
	private final ProgressBar progress;
	private final LinearLayout panel;
	private final Button autoBidButton;
	private final ImageView helpButton;
	
	DeleteAutoBidCallback(DeleteAutoBidClickListener owner, ImageView pauseButton, ImageView playButton, ImageView deleteButton, ProgressBar progress,
			LinearLayout panel, Button autoBidButton, ImageView helpButton) {
		
		  this.owner = owner;
	      this.pauseButton = pauseButton;
	      this.playButton = playButton;
	      this.deleteButton = deleteButton;
	      this.progress = progress;
	      this.panel = panel;
	      this.autoBidButton = autoBidButton;
	      this.helpButton = helpButton;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		progress.setVisibility(View.GONE);
		
		// A null body leaves the empty string, so the JSON parse below throws and status stays "",
		// which leads to the error branch.
		String response = "";
		
		if (responseBody != null) {
			response = new String(responseBody);
		}
		
		String status = "";
		// This fixed fallback message stays if parsing fails. If Status parses but Message is
		// missing, status keeps the parsed value while message keeps this fallback.
		String message = "بروز اشکال در برنامه، لطفا مجددا سعی نمایید.";
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			status = jsonObject.getString("Status");
			message = jsonObject.getString("Message");
		} catch (JSONException e) {}
		
		// The comparison is exact and case-sensitive: "ok", or any other text, counts as an error.
		if (status.equals("OK")) {
			
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			
			panel.setVisibility(View.GONE);
			autoBidButton.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
			
			// Code that later reads GameListFragment.autoBid sees this new object, not the deleted
			// one.
			GameListFragment.autoBid = new AutoBid();
			
		} else {
			
			// Only one of play or pause comes back, chosen by the stored status. A status that is
			// neither Stopped nor Running brings back only the delete button.
			if (GameListFragment.autoBid.Status == AutoBidStatus.Stopped) {
				playButton.setVisibility(View.VISIBLE);
				
			} else if (GameListFragment.autoBid.Status == AutoBidStatus.Running) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			deleteButton.setVisibility(View.VISIBLE);
			
	    	AppUtils.showErrorToast(GameListFragment.activity, message);
	    }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
		// Same restore rule as the error branch in onSuccess, because the auto bid was not
		// deleted.
		if (GameListFragment.autoBid.Status == AutoBidStatus.Stopped) {
			playButton.setVisibility(View.VISIBLE);
			
		} else if (GameListFragment.autoBid.Status == AutoBidStatus.Running) {
			pauseButton.setVisibility(View.VISIBLE);
		}
		deleteButton.setVisibility(View.VISIBLE);
		
		progress.setVisibility(View.GONE);
        
    	AppUtils.showNeutralToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، اطلاعات بازیابی نشد.");
	}
	
	@Override
	public void onStart() {
		
		// Hiding all three controls while the request runs stops a second click from sending
		// another command.
		pauseButton.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
}
