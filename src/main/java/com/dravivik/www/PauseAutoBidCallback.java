/*
 * Handles the server reply to a pause-auto-bid request sent by PauseAutoBidClickListener. onStart
 * hides pause and delete and shows progress. onSuccess parses the Status and Message fields from
 * the JSON reply. On "OK" it swaps pause for play and marks the shared auto bid Stopped. Any other
 * reply, or a network failure, brings back pause and delete and shows a toast.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.AutoBid.AutoBidStatus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PauseAutoBidCallback extends AsyncHttpResponseHandler {
	
	final PauseAutoBidClickListener owner;
	private final ImageView pauseButton;
	private final ImageView deleteButton;
	private final ProgressBar progress;
	private final ImageView playButton;
	
	PauseAutoBidCallback(PauseAutoBidClickListener owner, ImageView pauseButton, ImageView deleteButton, ProgressBar progress, ImageView playButton) {
		
		  this.owner = owner;
	      this.pauseButton = pauseButton;
	      this.deleteButton = deleteButton;
	      this.progress = progress;
	      this.playButton = playButton;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		progress.setVisibility(View.GONE);
		
		// A null body keeps this empty string, the parse fails, and the error branch runs with the
		// fallback message.
		String response = "";
		if (responseBody != null) {
			response = new String(responseBody);
		}
		
		String status = "";
		String message = "بروز اشکال در برنامه، لطفا مجددا سعی نمایید.";
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			status = jsonObject.getString("Status");
			message = jsonObject.getString("Message");
		} catch (JSONException e) {}
		
		// Only an exact "OK" changes the state; any other status leaves the auto bid Running.
		if (status.equals("OK")) {
			
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			
			// Play and delete buttons elsewhere read this status to decide which button to show.
			GameListFragment.autoBid.Status = AutoBidStatus.Stopped;
			
		} else {
			// Pause comes back because the auto bid is presumed still running.
			pauseButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			
	    	AppUtils.showErrorToast(GameListFragment.activity, message);
	    }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
		pauseButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
        
    	AppUtils.showNeutralToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، اطلاعات بازیابی نشد.");
	}
	
	@Override
	public void onStart() {
		// Hiding pause and delete while the request is pending stops repeat commands.
		pauseButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
}
