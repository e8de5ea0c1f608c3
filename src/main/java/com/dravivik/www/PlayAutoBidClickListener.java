/*
 * Sends the play-auto-bid command when clicked. It posts the current game ID and the current
 * user's email and password, using a new client with a persistent cookie store. A
 * PlayAutoBidCallback then updates the play, pause, delete and progress views.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

class PlayAutoBidClickListener implements View.OnClickListener {
	
	private final ImageView playButton;
	private final ImageView deleteButton;
	private final ProgressBar progress;
	private final ImageView pauseButton;
	
	PlayAutoBidClickListener(ImageView playButton, ImageView deleteButton, ProgressBar progress, ImageView pauseButton) {
		
		this.playButton = playButton;
		this.deleteButton = deleteButton;
        this.progress = progress;
        this.pauseButton = pauseButton;
	}
	
	@Override
	public void onClick(View view) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(GameListFragment.activity));
		RequestParams requestParams = new RequestParams();
		
		// These fields are read from static GameListFragment state at click time; a null
		// currentGame or currentUser throws here.
		requestParams.put("hdnGameID", GameListFragment.currentGame.ID);
		requestParams.put("txtEmail", GameListFragment.currentUser.Email);
		requestParams.put("txtPassword", GameListFragment.currentUser.Password);
		
		// The command name is in the query string; the callback gets the same views this listener
		// holds.
		client.post("https://www.auction.example/Mobile/Command.aspx?qsCommand=PlayAutoBid", requestParams, new PlayAutoBidCallback(this, playButton, deleteButton, progress, pauseButton) );
	}
}
