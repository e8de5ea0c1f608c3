/*
 * Reloads not-started games from the top when the grid is scrolled to its top, setting refreshing
 * so page 1 replaces the list; skipped while loading or in my-games mode.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class NotStartedGameTopScrollListener implements Trigger {
	@Override
	public void call() {
		if (NotStartedGameListFragment.loading == false && !NotStartedGameListFragment.myGamesOnly) {
			NotStartedGameListFragment.refreshing = true;
			NotStartedGameListFragment.loadGames((View) NotStartedGameListFragment.gridView.getParent(), NotStartedGameListFragment.activity, false, false, GameStatusList.NotStarted);
		}
	}
}
