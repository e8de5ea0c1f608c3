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
	private final ImageView iconA;
	private final ImageView iconB;
	private final ProgressBar progress;
	private final LinearLayout panelA;
	private final ImageView iconC;
	private final ImageView iconD;
	private final ImageView iconE;
	private final LinearLayout panelB;
	
	SaveAutoBidCallback(SaveAutoBidClickListener owner, ImageView iconA, ImageView iconB, ProgressBar progress, LinearLayout panelA,
			ImageView iconC, ImageView iconD, ImageView iconE, LinearLayout panelB) {
		
		  this.owner = owner;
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
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		progress.setVisibility(View.GONE);
        
		String response = "بروز خطا";
		if (responseBody != null) {
			response = new String(responseBody);
		}
		
		String status = "";
		String message = "";
		
		try {
			JSONObject jo = new JSONObject(response);
			
			status = jo.getString("Status");
			message = jo.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
			message = "بروز خطا";
		}
			        
		if (status.equals("OK")) {
			
			AppUtils.showSuccessToast(GameListFragment.activity, message);
			GameListFragment.updateBidCount(GameListFragment.activity, GameListFragment.detailView, GameListFragment.currentUser, true);
			
			panelA.setVisibility(View.GONE);
			
			iconC.setVisibility(View.GONE);
			iconD.setVisibility(View.VISIBLE);
			iconE.setVisibility(View.VISIBLE);
			
			panelB.setVisibility(View.VISIBLE);
			
			GameListFragment.updateAutoBidMessage();
		} else {
			iconA.setVisibility(View.VISIBLE);
			iconB.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
	    	AppUtils.showErrorToast(GameListFragment.activity, message);
	    }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iconA.setVisibility(View.VISIBLE);
		iconB.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
    	AppUtils.showErrorToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، بازی خودکار ثبت نشد.");
	}
	
	@Override
	public void onStart() {
		iconA.setVisibility(View.GONE);
		iconB.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
}
