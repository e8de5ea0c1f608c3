/*
 * Switches the shared GameListFragment.viewPager to page index 1 when clicked; the fragment passed
 * in is kept but not used in onClick.
 */
package com.dravivik.www;

import android.view.View;

class ShowBidTabClickListener implements View.OnClickListener {

	final GameListFragment fragment;
	
	ShowBidTabClickListener(GameListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		GameListFragment.viewPager.setCurrentItem(1);
	}
}
