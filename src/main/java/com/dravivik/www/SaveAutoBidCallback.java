/*
 * Handles the server reply to a put-auto-bid request from SaveAutoBidClickListener. onStart hides
 * the confirm and cancel buttons and shows progress. onSuccess parses the Status and Message
 * fields from the JSON reply. On "OK" it shows the message as a success toast, refreshes the bid
 * count, closes the edit area, shows the play area with pause and delete, and refreshes the
 * auto-bid message. Any other reply, or a network failure, restores confirm and cancel so the user
 * can retry, and shows an error toast.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SaveAutoBidCallback extends AsyncHttpResponseHandler {
	
	final SaveAutoBidClickListener owner;
	private final ImageView confirmButton;
	private final ImageView cancelButton;
	private final ProgressBar progress;
	private final LinearLayout editArea;
	private final ImageView newButton;
	private final ImageView pauseButton;
	private final ImageView deleteButton;
	private final LinearLayout playArea;
	
	SaveAutoBidCallback(SaveAutoBidClickListener owner, ImageView confirmButton, ImageView cancelButton, ProgressBar progress, LinearLayout editArea,
			ImageView newButton, ImageView pauseButton, ImageView deleteButton, LinearLayout playArea) {
		
		  this.owner = owner;
	      this.confirmButton = confirmButton;
	      this.cancelButton = cancelButton;
	      this.progress = progress;
	      this.editArea = editArea;
	      this.newButton = newButton;
	      this.pauseButton = pauseButton;
	      this.deleteButton = deleteButton;
	      this.playArea = playArea;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		progress.setVisibility(View.GONE);
        
		// A null body keeps this placeholder, which is not JSON, so the parse fails and the catch
		// sets the error message.
		String response = "بروز خطا";
		if (responseBody != null) {
			response = new String(responseBody);
		}
		
		String status = "";
		// This starts empty, so a reply with Status "OK" must also carry Message, or the catch
		// replaces it with the error text.
		String message = "";
		
		try {
			JSONObject jo = new JSONObject(response);
			
			status = jo.getString("Status");
			message = jo.getString("Message");
		} catch (JSONException e) {
			// The stack trace goes to standard error; the user sees only the short message.
			e.printStackTrace();
			message = "بروز خطا";
		}
			        
		if (status.equals("OK")) {
			
			AppUtils.showSuccessToast(GameListFragment.activity, message);
			// The final argument is passed as true; updateBidCount gets the shared activity,
			// detail view and user.
			GameListFragment.updateBidCount(GameListFragment.activity, GameListFragment.detailView, GameListFragment.currentUser, true);
			
			editArea.setVisibility(View.GONE);
			
			newButton.setVisibility(View.GONE);
			// A newly saved auto bid is shown in the running layout: pause and delete are visible,
			// not play.
			pauseButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			
			playArea.setVisibility(View.VISIBLE);
			
			GameListFragment.updateAutoBidMessage();
		} else {
			// Confirm and cancel come back so the same count can be resubmitted or dropped.
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
	    	AppUtils.showErrorToast(GameListFragment.activity, message);
	    }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
    	AppUtils.showErrorToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، بازی خودکار ثبت نشد.");
	}
	
	@Override
	public void onStart() {
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
}
