package com.dravivik.www;

class EndedGameTopScrollListener implements Trigger {
	@Override
	public void call() {
		if (GameListFragment2.loading == false && !GameListFragment2.myGamesOnly) {
			GameListFragment2.topLoad = true;
		}
	}
}
