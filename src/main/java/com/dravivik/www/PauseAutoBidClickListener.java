/*
 * Sends the pause-auto-bid command when clicked. It posts the current game ID and the current
 * user's email and password, using a new client with a persistent cookie store. A
 * PauseAutoBidCallback then updates the pause, play, delete and progress views.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

class PauseAutoBidClickListener implements View.OnClickListener {
	
	private final ImageView pauseButton;
	private final ImageView deleteButton;
	private final ProgressBar progress;
	private final ImageView playButton;
	
	PauseAutoBidClickListener(ImageView pauseButton, ImageView deleteButton, ProgressBar progress, ImageView playButton) {
		
		this.pauseButton = pauseButton;
		this.deleteButton = deleteButton;
        this.progress = progress;
        this.playButton = playButton;
	}
	
	@Override
	public void onClick(View view) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(GameListFragment.activity));
		RequestParams requestParams = new RequestParams();
		
		// GameListFragment.currentGame and currentUser must already be set when the click arrives.
		requestParams.put("hdnGameID", GameListFragment.currentGame.ID);
		requestParams.put("txtEmail", GameListFragment.currentUser.Email);
		requestParams.put("txtPassword", GameListFragment.currentUser.Password);
		
		// The command name goes in the query string, and the identifying fields go in the POST
		// body.
		client.post("https://www.auction.example/Mobile/Command.aspx?qsCommand=PauseAutoBid", requestParams, new PauseAutoBidCallback(this, pauseButton, deleteButton, progress, playButton) );
	}
}
