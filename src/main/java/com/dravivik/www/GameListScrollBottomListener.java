package com.dravivik.www;

class GameListScrollBottomListener implements Callback
{
   final GameListResponseHandler owner;
   GameListScrollBottomListener(GameListResponseHandler owner){this.owner = owner;}
	@Override
	public void invoke()
	{
		if (!GameListTabFragment.loading && !GameListTabFragment.reachedEnd && !GameListTabFragment.isMyGames)
		{
			GameListTabFragment.loadFromTop = false;
		}
	}
}
