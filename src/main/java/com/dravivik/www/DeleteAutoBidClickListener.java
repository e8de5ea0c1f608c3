/*
 * Sends the delete-auto-bid command when clicked. It builds a new AsyncHttpClient, gives it a
 * persistent cookie store tied to the shared activity, and posts the current game ID and the
 * current user's email and password. The views it was built with go to a DeleteAutoBidCallback,
 * which updates them as the request starts and ends.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

class DeleteAutoBidClickListener implements View.OnClickListener {
	
	private final ImageView pauseButton;
	private final ImageView playButton;
	private final ImageView deleteButton;
	private final ProgressBar progress;
	private final LinearLayout panel;
	private final Button autoBidButton;
	private final ImageView helpButton;
	
	DeleteAutoBidClickListener(ImageView pauseButton, ImageView playButton, ImageView deleteButton, ProgressBar progress, LinearLayout panel,
			Button autoBidButton, ImageView helpButton) {
		
		this.pauseButton = pauseButton;
		this.playButton = playButton;
		this.deleteButton = deleteButton;
        this.progress = progress;
        this.panel = panel;
        this.autoBidButton = autoBidButton;
        this.helpButton = helpButton;
	}
	
	@Override
	public void onClick(View view) {
		
		// A new client is made for each click. The persistent cookie store lets cookies saved on
		// earlier requests go out with this one.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(GameListFragment.activity));
		RequestParams requestParams = new RequestParams();
		
		// These values come from the static GameListFragment state, so currentGame and currentUser
		// must be set before this button can be clicked, or a NullPointerException follows.
		requestParams.put("hdnGameID", GameListFragment.currentGame.ID);
		requestParams.put("txtEmail", GameListFragment.currentUser.Email);
		requestParams.put("txtPassword", GameListFragment.currentUser.Password);
		
		client.post("https://www.auction.example/Mobile/Command.aspx?qsCommand=DeleteAutoBid", requestParams, new DeleteAutoBidCallback(this, pauseButton, playButton, deleteButton,
				progress, panel, autoBidButton, helpButton) );
	}
}
