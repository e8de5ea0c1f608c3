/*
 * Loads the next page of not-started games at the grid's end; refreshing is cleared so pageNo
 * advances and the handler appends. Skipped while loading, after an empty page, or in my-games
 * mode.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class NotStartedGameBottomScrollListener implements Callback {
	@Override
	public void invoke() {
		if (NotStartedGameListFragment.loading == false && 
				NotStartedGameListFragment.noMoreGames == false &&
				!NotStartedGameListFragment.myGamesOnly){
			NotStartedGameListFragment.refreshing=false;
			NotStartedGameListFragment.loadGames((View) NotStartedGameListFragment.gridView.getParent(), NotStartedGameListFragment.activity, false, false, GameStatusList.NotStarted);
		}
	}
}
