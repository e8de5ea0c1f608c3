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
	private final ImageView iconA;
	private final ImageView iconB;
	private final ProgressBar progress;
	private final LinearLayout panelA;
	private final ImageView iconC;
	private final ImageView iconD;
	private final ImageView iconE;
	private final LinearLayout panelB;
	
	SaveAutoBidClickListener(EditText bidInput, ImageView iconA, ImageView iconB, ProgressBar progress, LinearLayout panelA,
			ImageView iconC, ImageView iconD, ImageView iconE, LinearLayout panelB) {
		
		this.bidInput = bidInput;
		this.iconA = iconA;
		this.iconB = iconB;
		this.progress = progress;
		this.panelA = panelA;
        this.iconC = iconC;
        this.iconD = iconD;
        this.iconE = iconE;
		this.panelB = panelB;
	}
	
	@Override
	public void onClick(View view) {
		
		AppUtils.hideKeyboard(GameListFragment.activity, bidInput);
		
		Integer bidCount = AppUtils.parseIntOrNull(bidInput.getText().toString().trim());
	    
	    if (bidCount != null && bidCount >= 1) {
		    
	    	bidInput.setBackgroundResource(R.color.editTextDefaultBG);
		    
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(new PersistentCookieStore(GameListFragment.activity));
			RequestParams requestParams = new RequestParams();
			
			requestParams.put("txtEmail", GameListFragment.currentUser.Email);
			requestParams.put("txtPassword", GameListFragment.currentUser.Password);
			requestParams.put("hdnGameID", GameListFragment.currentGame.ID);
			requestParams.put("hdnAutoBidCount", bidCount);
			
			client.post("https://www.auction.example/Mobile/Command.aspx?qsCommand=PutAutoBid", requestParams, new SaveAutoBidCallback(this, iconA,
					iconB, progress, panelA, iconC, iconD, iconE, panelB) );
			
	    } else {
	    	bidInput.setBackgroundResource(R.color.errorBG);
	    	AppUtils.showErrorToast(GameListFragment.activity, "تعداد " + GameListFragment.activity.getString(R.string.bidName) + " باید عددی بزرگتر از صفر باشد");
	    }
	}
}
