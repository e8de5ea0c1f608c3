package com.dravivik.www;

class NotStartedGameTopScrollListener implements Trigger {
	@Override
	public void call() {
		if (NotStartedGameListFragment.loading == false && !NotStartedGameListFragment.myGamesOnly) {
			NotStartedGameListFragment.refreshing = true;
		}
	}
}
