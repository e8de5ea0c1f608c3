/*
 * Top retry button: it hides its bar and calls loadGames with no clearing and no progress dialog.
 * After onFailure, loadFromTop is still true, so page 1 is requested again.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class TopRetryListener implements View.OnClickListener
{
	private final View view;
	private final GameStatusList status;
	TopRetryListener(View view, GameStatusList status){ this.view = view; this.status = status; }

	@Override
	public void onClick(View v)
	{
		GameListTabFragment.topRetryLayout.setVisibility(View.INVISIBLE);
		GameListTabFragment.loadGames(view, GameListTabFragment.activity, false, false, status);
	}
}
