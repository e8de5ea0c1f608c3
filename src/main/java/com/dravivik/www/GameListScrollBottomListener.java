/*
 * Fired when the list scrolls to its bottom. It requests the next page unless a load is running,
 * the last page came back empty, or only the user's own games are shown.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class GameListScrollBottomListener implements Callback
{
   final GameListResponseHandler owner;
   GameListScrollBottomListener(GameListResponseHandler owner){this.owner = owner;}
	@Override
	public void invoke()
	{
		if (!GameListTabFragment.loading && !GameListTabFragment.reachedEnd && !GameListTabFragment.isMyGames)
		{
			GameListTabFragment.loadFromTop = false;
			GameListTabFragment.loadGames((View) GameListTabFragment.gameListView.getParent(), GameListTabFragment.activity, false, false, GameStatusList.Started);
		}
	}
}
