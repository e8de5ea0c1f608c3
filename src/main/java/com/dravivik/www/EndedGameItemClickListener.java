/*
 * Records the tapped position in EndedGameListFragment.selectedIndex, then opens the detail of the
 * game the grid's adapter holds there.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.AdapterView;

import com.dravivik.www.Classes.Game;

class EndedGameItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		EndedGameListFragment.selectedIndex = position;
		GameListFragment.showGameDetail((Game)parent.getItemAtPosition(position), true);
	}
}
