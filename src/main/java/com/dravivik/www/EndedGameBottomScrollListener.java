package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class EndedGameBottomScrollListener implements Callback {
	@Override
	public void invoke() {
		if (GameListFragment2.loading == false && GameListFragment2.flag == false && !GameListFragment2.myGamesOnly){
			GameListFragment2.topLoad=false;
			GameListFragment2.loadGames((View) GameListFragment2.gridView.getParent(), GameListFragment2.activity, false, false, GameStatusList.Ended);
		}
	}
}
