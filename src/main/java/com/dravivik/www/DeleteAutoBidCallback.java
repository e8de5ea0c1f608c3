package com.dravivik.www;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.AutoBid;
import com.dravivik.www.Classes.AutoBid.AutoBidStatus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteAutoBidCallback extends AsyncHttpResponseHandler {
	
	final DeleteAutoBidClickListener owner;
	private final ImageView iconA;
	private final ImageView iconB;
	private final ImageView iconC;
	private final ProgressBar progress;
	private final LinearLayout panel;
	private final Button button;
	private final ImageView iconD;
	
	DeleteAutoBidCallback(DeleteAutoBidClickListener owner, ImageView iconA, ImageView iconB, ImageView iconC, ProgressBar progress,
			LinearLayout panel, Button button, ImageView iconD) {
		
		  this.owner = owner;
	      this.iconA = iconA;
	      this.iconB = iconB;
	      this.iconC = iconC;
	      this.progress = progress;
	      this.panel = panel;
	      this.button = button;
	      this.iconD = iconD;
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
			iconB.setVisibility(View.GONE);
			iconC.setVisibility(View.GONE);
			
			panel.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			iconD.setVisibility(View.VISIBLE);
			
			GameListFragment.autoBid = new AutoBid();
			
		} else {
			
			if (GameListFragment.autoBid.Status == AutoBidStatus.Stopped) {
				iconB.setVisibility(View.VISIBLE);
				
			} else if (GameListFragment.autoBid.Status == AutoBidStatus.Running) {
				iconA.setVisibility(View.VISIBLE);
			}
			iconC.setVisibility(View.VISIBLE);
			
	    	AppUtils.showErrorToast(GameListFragment.activity, message);
	    }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
		if (GameListFragment.autoBid.Status == AutoBidStatus.Stopped) {
			iconB.setVisibility(View.VISIBLE);
			
		} else if (GameListFragment.autoBid.Status == AutoBidStatus.Running) {
			iconA.setVisibility(View.VISIBLE);
		}
		iconC.setVisibility(View.VISIBLE);
		
		progress.setVisibility(View.GONE);
        
    	AppUtils.showNeutralToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، اطلاعات بازیابی نشد.");
	}
	
	@Override
	public void onStart() {
		
		iconA.setVisibility(View.GONE);
		iconB.setVisibility(View.GONE);
		iconC.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
}
