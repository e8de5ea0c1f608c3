/*
 * On tap, hides NotStartedGameListFragment's static bottom retry bar and reloads games for the
 * stored status, using the fragment's static activity and two false flags.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.Game.GameStatusList;

class NotStartedBottomRetryClickListener implements View.OnClickListener {
	private final View rootView;
	private final GameStatusList status;
	NotStartedBottomRetryClickListener(final View rootView, final GameStatusList status){
		this.rootView = rootView;
		this.status = status;
	}
	@Override
	public void onClick(View v) {
		NotStartedGameListFragment.bottomRetryLayout.setVisibility(View.INVISIBLE);
		// The hidden bar stays hidden unless loadGames shows it again.
		NotStartedGameListFragment.loadGames(rootView, NotStartedGameListFragment.activity, false, false, status);
		
	}
	
	
}
