/*
 * Opens the auto-bid editor, or sends a logged-out user back to log in. When
 * GameListFragment.userLoggedIn is false, it dismisses any open detail popup. It then sets an OK
 * result with the extra "ShowLoginOrMenu" = "1" and finishes the activity, so the caller sees the
 * request. When the user is logged in, it clears the input and shows the edit area with confirm
 * and cancel. It also hides the auto-bid and help buttons and the play area, then refreshes the
 * auto-bid message.
 */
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
	private final Button autoBidButton;
	private final ImageView helpButton;
	private final LinearLayout autoBidArea;
	private final LinearLayout playArea;
	private final LinearLayout editArea;
	private final ImageView confirmButton;
	private final ImageView cancelButton;
	
    ToggleLoginClickListener(EditText inputField, Button autoBidButton, ImageView helpButton, LinearLayout autoBidArea,
    		LinearLayout playArea, LinearLayout editArea, ImageView confirmButton, ImageView cancelButton) {
    	
    	this.inputField = inputField;
		this.autoBidButton = autoBidButton;
		this.helpButton = helpButton;
		this.autoBidArea = autoBidArea;
		this.playArea = playArea;
		this.editArea = editArea;
		this.confirmButton = confirmButton;
		this.cancelButton = cancelButton;
    }
     
    @Override
    public void onClick(View view) {
        
    	if (!GameListFragment.userLoggedIn) {
        	
        	// The null check covers a popup that was never created, and isShowing avoids
        	// dismissing one that is already closed.
        	if (GameListFragment.detailPopup != null && GameListFragment.detailPopup.isShowing()) {
        		GameListFragment.detailPopup.dismiss();
        	}
        	
        	Intent intent = new Intent();
            intent.putExtra("ShowLoginOrMenu", "1");
            // setResult must come before finish, or the caller never receives the intent.
            GameListFragment.activity.setResult(Activity.RESULT_OK, intent);
            GameListFragment.activity.finish();
        	
        } else {
        	
        	inputField.setText("");
        	// The field is made touch-focusable here, so it accepts typing once the editor opens.
        	inputField.setFocusableInTouchMode(true);
        	
            autoBidButton.setVisibility(View.GONE);
        	helpButton.setVisibility(View.GONE);
        	
            // The outer auto-bid area is shown with the edit area inside it, and the play area is
            // hidden, so only the entry controls are visible.
            autoBidArea.setVisibility(View.VISIBLE);
            playArea.setVisibility(View.GONE);
            editArea.setVisibility(View.VISIBLE);
            
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            
            GameListFragment.updateAutoBidMessage();
        }
    }
}
