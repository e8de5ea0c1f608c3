/*
 * Switches a game row from play mode to bid entry on tap: it hides the play area, shows a cleared
 * bid input with its confirm and cancel buttons and the edit area, then asks GameListFragment to
 * refresh its static auto-bid message.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

class NewAutoBidClickListener implements View.OnClickListener {
	
	private final LinearLayout playArea;
	private final EditText bidInput;
	private final ImageView confirmButton;
	private final ImageView cancelButton;
	private final LinearLayout editArea;
	
	NewAutoBidClickListener(LinearLayout playArea, EditText bidInput, ImageView confirmButton, ImageView cancelButton, LinearLayout editArea) {
		this.playArea = playArea;
		this.bidInput = bidInput;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.editArea = editArea;
	}
	
	@Override
	public void onClick(View view) {
		
		playArea.setVisibility(View.GONE);
		
		// Cleared before showing, so an earlier unsent bid never reappears as the starting value.
		bidInput.setText("");
		bidInput.setVisibility(View.VISIBLE);
		
		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		
		editArea.setVisibility(View.VISIBLE);
		
		GameListFragment.updateAutoBidMessage();
	}
}
