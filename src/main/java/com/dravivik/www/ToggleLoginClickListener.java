package com.dravivik.www;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ToggleLoginClickListener implements View.OnClickListener {
	
	private final EditText inputField;
	private final Button actionButton;
	private final ImageView preview;
	private final LinearLayout panelOne;
	private final LinearLayout panelTwo;
	private final LinearLayout panelThree;
	private final ImageView iconOne;
	private final ImageView iconTwo;
	
    ToggleLoginClickListener(EditText inputField, Button actionButton, ImageView preview, LinearLayout panelOne,
    		LinearLayout panelTwo, LinearLayout panelThree, ImageView iconOne, ImageView iconTwo) {
    	
    	this.inputField = inputField;
		this.actionButton = actionButton;
		this.preview = preview;
		this.panelOne = panelOne;
		this.panelTwo = panelTwo;
		this.panelThree = panelThree;
		this.iconOne = iconOne;
		this.iconTwo = iconTwo;
    }
     
    @Override
    public void onClick(View view) {
        
    	if (!GameListFragment.userLoggedIn) {
        	
        	if (GameListFragment.detailPopup != null && GameListFragment.detailPopup.isShowing()) {
        		GameListFragment.detailPopup.dismiss();
        	}
        	
        	Intent intent = new Intent();
            intent.putExtra("ShowLoginOrMenu", "1");
            GameListFragment.activity.setResult(Activity.RESULT_OK, intent);
            GameListFragment.activity.finish();
        	
        } else {
        	
        	inputField.setText("");
        	inputField.setFocusableInTouchMode(true);
        	
            actionButton.setVisibility(View.GONE);
        	preview.setVisibility(View.GONE);
        	
            panelOne.setVisibility(View.VISIBLE);
            panelTwo.setVisibility(View.GONE);
            panelThree.setVisibility(View.VISIBLE);
            
            iconOne.setVisibility(View.VISIBLE);
            iconTwo.setVisibility(View.VISIBLE);
            
            GameListFragment.updateAutoBidMessage();
        }
    }
}
