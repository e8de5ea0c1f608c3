/*
 * Checks the entered auto-bid count and sends it to the server. The trimmed input must parse to an
 * integer of at least 1. A valid value clears the error background and is posted with the user's
 * email, password and current game ID. A SaveAutoBidCallback then receives the reply and updates
 * the views. An invalid value colours the input with the error background and shows an error
 * toast, and no request is sent.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

class SaveAutoBidClickListener implements View.OnClickListener {
	
	private final EditText bidInput;
	private final ImageView confirmButton;
	private final ImageView cancelButton;
	private final ProgressBar progress;
	private final LinearLayout editArea;
	private final ImageView newButton;
	private final ImageView pauseButton;
	private final ImageView deleteButton;
	private final LinearLayout playArea;
	
	SaveAutoBidClickListener(EditText bidInput, ImageView confirmButton, ImageView cancelButton, ProgressBar progress, LinearLayout editArea,
			ImageView newButton, ImageView pauseButton, ImageView deleteButton, LinearLayout playArea) {
		
		this.bidInput = bidInput;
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
	public void onClick(View view) {
		
		AppUtils.hideKeyboard(GameListFragment.activity, bidInput);
		
		// parseIntOrNull yields null for text it cannot parse. The trim means " 5 " reads as 5.
		Integer bidCount = AppUtils.parseIntOrNull(bidInput.getText().toString().trim());
	    
	    // Worked cases: "5" passes; "0" and "-3" fail the >= 1 test; "" and "abc" fail the null
	    // test.
	    if (bidCount != null && bidCount >= 1) {
		    
	    	// This resets any error background left by an earlier invalid attempt.
	    	bidInput.setBackgroundResource(R.color.editTextDefaultBG);
		    
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(new PersistentCookieStore(GameListFragment.activity));
			RequestParams requestParams = new RequestParams();
			
			requestParams.put("txtEmail", GameListFragment.currentUser.Email);
			requestParams.put("txtPassword", GameListFragment.currentUser.Password);
			requestParams.put("hdnGameID", GameListFragment.currentGame.ID);
			// The count is sent as the checked Integer, not as the raw input text.
			requestParams.put("hdnAutoBidCount", bidCount);
			
			client.post("https://www.auction.example/Mobile/Command.aspx?qsCommand=PutAutoBid", requestParams, new SaveAutoBidCallback(this, confirmButton,
					cancelButton, progress, editArea, newButton, pauseButton, deleteButton, playArea) );
			
	    } else {
	    	bidInput.setBackgroundResource(R.color.errorBG);
	    	// The toast text includes the bidName string resource, so it follows the app's
	    	// resources.
	    	AppUtils.showErrorToast(GameListFragment.activity, "تعداد " + GameListFragment.activity.getString(R.string.bidName) + " باید عددی بزرگتر از صفر باشد");
	    }
	}
}
