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
	private final ImageView iconA;
	private final ImageView iconB;
	private final ProgressBar progress;
	private final ImageView iconC;
	
	PlayAutoBidCallback(PlayAutoBidClickListener owner, ImageView iconA, ImageView iconB, ProgressBar progress, ImageView iconC) {
		
		  this.owner = owner;
	      this.iconA = iconA;
	      this.iconB = iconB;
	      this.progress = progress;
	      this.iconC = iconC;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		progress.setVisibility(View.GONE);
		
		String response = "";
		if (responseBody != null) {
			response = new String(responseBody);
		}
		
		String status = "";
		String message = "بروز اشکال در برنامه، لطفا مجددا سعی نمایید.";
		
		try {
			JSONObject jo = new JSONObject(response);
			
			status = jo.getString("Status");
			message = jo.getString("Message");
		} catch (JSONException e) {}
		
		if (status.equals("OK")) {
			
			iconA.setVisibility(View.GONE);
			iconC.setVisibility(View.VISIBLE);
			iconB.setVisibility(View.VISIBLE);
			
			GameListFragment.autoBid.Status = AutoBidStatus.Running;
			
		} else {
			iconA.setVisibility(View.VISIBLE);
			iconB.setVisibility(View.VISIBLE);
			
	    	AppUtils.showErrorToast(GameListFragment.activity, message);
	    }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
		iconA.setVisibility(View.VISIBLE);
		iconB.setVisibility(View.VISIBLE);
		
		iconB.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
        
    	AppUtils.showNeutralToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، اطلاعات بازیابی نشد.");
	}
	
	@Override
	public void onStart() {
		iconA.setVisibility(View.GONE);
		iconB.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
}
