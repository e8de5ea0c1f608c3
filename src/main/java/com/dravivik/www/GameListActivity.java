/*
 * Hosts the game list fragment and has no logic of its own beyond adding it.
 */
package com.dravivik.www;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts GameListFragment in the frame R.id.gameListFrame. The fragment reads the optional extra
 * "GameJSON" and finishes this activity, with the "ShowLoginOrMenu" result when it asks for it.
 */
public class GameListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);

		// After recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction()
					.add(R.id.gameListFrame, new GameListFragment())
					.commit();
	}
}
