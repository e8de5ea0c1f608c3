/*
 * Handles the server reply to a play-auto-bid request sent by PlayAutoBidClickListener. onStart
 * hides play and delete and shows progress. onSuccess parses the Status and Message fields from
 * the JSON reply. On "OK" it swaps play for pause and marks the shared auto bid Running. Any other
 * reply, or a network failure, brings back play and delete and shows a toast.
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

class PlayAutoBidCallback extends AsyncHttpResponseHandler {
	
	final PlayAutoBidClickListener owner;
	private final ImageView playButton;
	private final ImageView deleteButton;
	private final ProgressBar progress;
	private final ImageView pauseButton;
	
	PlayAutoBidCallback(PlayAutoBidClickListener owner, ImageView playButton, ImageView deleteButton, ProgressBar progress, ImageView pauseButton) {
		
		  this.owner = owner;
	      this.playButton = playButton;
	      this.deleteButton = deleteButton;
	      this.progress = progress;
	      this.pauseButton = pauseButton;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		progress.setVisibility(View.GONE);
		
		// A null body leaves this empty string, so parsing fails and the default error message is
		// shown.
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
		
		// The comparison is exact and case-sensitive; any other status keeps the auto bid Stopped.
		if (status.equals("OK")) {
			
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			
			// Later delete or failure handlers read this status to choose between the play and
			// pause buttons.
			GameListFragment.autoBid.Status = AutoBidStatus.Running;
			
		} else {
			playButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			
	    	AppUtils.showErrorToast(GameListFragment.activity, message);
	    }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
		// On failure the auto bid is presumed still stopped, so play comes back rather than pause.
		playButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		
		deleteButton.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
        
    	AppUtils.showNeutralToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، اطلاعات بازیابی نشد.");
	}
	
	@Override
	public void onStart() {
		playButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
}
