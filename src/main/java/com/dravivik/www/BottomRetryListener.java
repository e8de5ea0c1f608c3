/*
 * Bottom retry button: it hides its bar and calls loadGames with no clearing and no progress
 * dialog. The failed load already stepped pageNo back, so the same page is requested again.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class BottomRetryListener implements View.OnClickListener
{
	private final View view;
	private final GameStatusList status;
	BottomRetryListener(View view, GameStatusList status){ this.view = view; this.status = status;}

	@Override
	public void onClick(View v)
	{
		GameListTabFragment.bottomRetryLayout.setVisibility(View.INVISIBLE);
		GameListTabFragment.loadGames(view, GameListTabFragment.activity, false, false, status);
	}
}
