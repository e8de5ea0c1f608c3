package com.dravivik.www;

class EndedGameBottomScrollListener implements Callback {
	@Override
	public void invoke() {
		if (GameListFragment2.loading == false && GameListFragment2.flag == false && !GameListFragment2.myGamesOnly){
			GameListFragment2.topLoad=false;
		}
	}
}
