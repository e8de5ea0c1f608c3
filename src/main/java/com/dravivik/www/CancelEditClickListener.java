package com.dravivik.www;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

class CancelEditClickListener implements View.OnClickListener {
	
	private final LinearLayout panel;
	private final EditText bidInput;
	private final ImageView iconA;
	private final ImageView iconB;
	private final LinearLayout panelB;
	
	CancelEditClickListener(LinearLayout panel, EditText bidInput, ImageView iconA, ImageView iconB, LinearLayout panelB) {
		this.panel = panel;
		this.bidInput = bidInput;
        this.iconA = iconA;
        this.iconB = iconB;
        this.panelB = panelB;
	}
	
	@Override
	public void onClick(View view) {
		
		panel.setVisibility(View.GONE);
		
		bidInput.setText("");
		bidInput.setVisibility(View.VISIBLE);
		
		iconA.setVisibility(View.VISIBLE);
		iconB.setVisibility(View.VISIBLE);
		
		panelB.setVisibility(View.VISIBLE);
		
		GameListFragment.updateAutoBidMessage();
	}
}
