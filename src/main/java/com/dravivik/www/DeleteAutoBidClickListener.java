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
	
	private final ImageView iconA;
	private final ImageView iconB;
	private final ImageView iconC;
	private final ProgressBar progress;
	private final LinearLayout panel;
	private final Button button;
	private final ImageView iconD;
	
	DeleteAutoBidClickListener(ImageView iconA, ImageView iconB, ImageView iconC, ProgressBar progress, LinearLayout panel,
			Button button, ImageView iconD) {
		
		this.iconA = iconA;
		this.iconB = iconB;
		this.iconC = iconC;
        this.progress = progress;
        this.panel = panel;
        this.button = button;
        this.iconD = iconD;
	}
	
	@Override
	public void onClick(View view) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(GameListFragment.activity));
		RequestParams requestParams = new RequestParams();
		
		requestParams.put("hdnGameID", GameListFragment.currentGame.ID);
		requestParams.put("txtEmail", GameListFragment.currentUser.Email);
		requestParams.put("txtPassword", GameListFragment.currentUser.Password);
		
		client.post("https://www.auction.example/Mobile/Command.aspx?qsCommand=DeleteAutoBid", requestParams, new DeleteAutoBidCallback(this, iconA, iconB, iconC,
				progress, panel, button, iconD) );
	}
}
