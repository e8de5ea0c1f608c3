/*
 * Counterpart of the bottom retry handler for the top retry bar: hides the bar, then reloads ended
 * games through EndedGameListFragment.loadGames with the stored view and status.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class TopRetryClickListener implements View.OnClickListener
{
	private final View view;
	private final GameStatusList status;

	TopRetryClickListener(View view, GameStatusList status)
	{
		this.view = view;
		this.status = status;
	}

	@Override
	public void onClick(View v)
	{
		EndedGameListFragment.topRetryLayout.setVisibility(View.INVISIBLE);
		
		EndedGameListFragment.loadGames(view
				, EndedGameListFragment.activity
				, false
				, false
				, status);
	}	
}
