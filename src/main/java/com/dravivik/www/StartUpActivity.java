/*
 * Launcher activity that inflates activity_startup and, on a fresh start only, places
 * SplashFragment in startupContainer.
 */
package com.dravivik.www;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher. It shows SplashFragment, which hands over to StartupFragment.
 */
public class StartUpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);

		// When the activity is being recreated the fragment manager restores the earlier fragment
		// itself, so adding another here would stack a second splash.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction()
					.add(R.id.startupContainer, new SplashFragment())
					.commit();
	}
}
