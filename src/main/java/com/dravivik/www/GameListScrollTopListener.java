package com.dravivik.www;

class GameListScrollTopListener implements Trigger
{
   final GameListResponseHandler owner;
   GameListScrollTopListener(GameListResponseHandler owner){this.owner = owner;}

	@Override
	public void call()
	{
		if (!GameListTabFragment.loading && !GameListTabFragment.isMyGames)
		{
			GameListTabFragment.loadFromTop = true;
		}
	}
}
