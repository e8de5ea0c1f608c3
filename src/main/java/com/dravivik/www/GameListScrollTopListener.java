/*
 * Fired when the list scrolls to its top. Unless a load is running or only the user's own games
 * are shown, it reloads page 1 with the header bar; reachedEnd does not block it.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class GameListScrollTopListener implements Trigger
{
   final GameListResponseHandler owner;
   GameListScrollTopListener(GameListResponseHandler owner){this.owner = owner;}

	@Override
	public void call()
	{
		if (!GameListTabFragment.loading && !GameListTabFragment.isMyGames)
		{
			GameListTabFragment.loadFromTop = true;
			GameListTabFragment.loadGames((View) GameListTabFragment.gameListView.getParent(), GameListTabFragment.activity, false, false, GameStatusList.Started);
		}
	}
}
