/*
 * Starts a bottom load of ended games when the grid reaches its end, unless a load is running,
 * flag was set after an empty page, or my-games mode is on.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class EndedGameBottomScrollListener implements Callback {
	@Override
	public void invoke() {
		if (EndedGameListFragment.loading == false && EndedGameListFragment.flag == false && !EndedGameListFragment.myGamesOnly){
			EndedGameListFragment.topLoad=false;
			EndedGameListFragment.loadGames((View) EndedGameListFragment.gridView.getParent(), EndedGameListFragment.activity, false, false, GameStatusList.Ended);
		}
	}
}
