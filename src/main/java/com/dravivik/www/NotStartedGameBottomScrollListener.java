package com.dravivik.www;

class NotStartedGameBottomScrollListener implements Callback {
	@Override
	public void invoke() {
		if (NotStartedGameListFragment.loading == false && 
				NotStartedGameListFragment.noMoreGames == false &&
				!NotStartedGameListFragment.myGamesOnly){
			NotStartedGameListFragment.refreshing=false;
		}
	}
}
