/*
 * Records the tapped position in NotStartedGameListFragment.selectedPosition, then opens the
 * detail of the game the grid's adapter holds there.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.AdapterView;

import com.dravivik.www.Classes.Game;

class NotStartedGameItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		NotStartedGameListFragment.selectedPosition = position;
		GameListFragment.showGameDetail((Game)parent.getItemAtPosition(position),true);
	}
}
