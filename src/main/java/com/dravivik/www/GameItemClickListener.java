/*
 * Tapping a game records its position in GameListTabFragment.selectedPosition and passes that Game
 * from the adapter to GameListFragment.showGameDetail with true.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.AdapterView;

import com.dravivik.www.Classes.Game;

class GameItemClickListener implements AdapterView.OnItemClickListener
{
	final GameListResponseHandler owner;
	GameItemClickListener(GameListResponseHandler owner){ this.owner = owner; }

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
	{
		GameListTabFragment.selectedPosition = position;
		GameListFragment.showGameDetail((Game)parent.getItemAtPosition(position), true);
	}
}
