package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class EndedGameTopScrollListener implements Trigger {
	@Override
	public void call() {
		if (GameListFragment2.loading == false && !GameListFragment2.myGamesOnly) {
			GameListFragment2.topLoad = true;
			GameListFragment2.loadGames((View) GameListFragment2.gridView.getParent(), GameListFragment2.activity, false, false, GameStatusList.Ended);
		}
	}
}
