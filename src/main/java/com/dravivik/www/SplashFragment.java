/*
 * A one-shot Timer started in onCreate ends the splash after SPLASH_DELAY. continueStartup swaps
 * in StartupFragment only while resumed, and onResume retries it when timerFinished is set, so the
 * swap happens at whichever comes later: the delay ending or the return to the foreground.
 */
package com.dravivik.www;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;

/**
 * Shows the logo for a moment, then replaces itself with StartupFragment. SplashTimerTask fires on
 * the timer's thread and posts SplashFinishRunnable back through handler.
 */
public class SplashFragment extends Fragment {

	/**
	 * Milliseconds, as Timer.schedule takes them: 1500 gives a 1.5 second splash.
	 */
	static final int SPLASH_DELAY = 1500;

	/**
	 * new Handler() binds to the Looper of the thread that creates the fragment, so work posted
	 * through it runs on that thread rather than on the timer's thread.
	 */
	final Handler handler = new Handler();
	boolean timerFinished = false;
	Timer splashTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Scheduled in onCreate, not onCreateView, so recreating the view does not start a second
		// delay.
		splashTimer = new Timer();
		splashTimer.schedule(new SplashTimerTask(this), SPLASH_DELAY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The timer may have finished while the activity was in the background.
		if (timerFinished)
			continueStartup();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a task still pending when the fragment is destroyed before the delay
		// ends.
		if (splashTimer != null)
			splashTimer.cancel();
	}

	/**
	 * Replaces this fragment with StartupFragment. Until the fragment is resumed the change would
	 * be lost, so it waits for onResume then.
	 */
	void continueStartup() {
		if (!isResumed())
			return;

		// The swap targets R.id.startupContainer, so this fragment must be hosted in that
		// container for replace to remove it.
		getFragmentManager().beginTransaction()
				.replace(R.id.startupContainer, new StartupFragment())
				.commit();
	}
}
