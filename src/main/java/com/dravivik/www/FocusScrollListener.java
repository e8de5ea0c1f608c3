/*
 * Scrolls the detail view to the bottom of GameListFragment.detailView on every focus change,
 * whether focus is gained or lost.
 */
package com.dravivik.www;

import android.view.View;

class FocusScrollListener implements View.OnFocusChangeListener {
    
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		GameListFragment.detailView.findViewById(R.id.detail).scrollTo(0, GameListFragment.detailView.getBottom());
	}
}
