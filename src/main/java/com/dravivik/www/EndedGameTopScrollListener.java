/*
 * Reloads ended games from the top when the grid is scrolled to its top, setting topLoad so the
 * handler replaces the list; skipped while loading or in my-games mode.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class EndedGameTopScrollListener implements Trigger {
	@Override
	public void call() {
		if (EndedGameListFragment.loading == false && !EndedGameListFragment.myGamesOnly) {
			EndedGameListFragment.topLoad = true;
			EndedGameListFragment.loadGames((View) EndedGameListFragment.gridView.getParent(), EndedGameListFragment.activity, false, false, GameStatusList.Ended);
		}
	}
}
