/*
 * Runs when the game detail popup closes. It clears the game list frame's foreground and marks the
 * detail as hidden, unless the close came during a configuration change. It also cancels any
 * countdown task and timer still held in GameListFragment's statics.
 */
package com.dravivik.www;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

class GameListDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
				FrameLayout

				gameListFrame = (FrameLayout) GameListFragment.activity
						.findViewById(R.id.gameListFrame);
				gameListFrame.setForeground(null);
				if (!GameListFragment.configurationChanging)
					GameListFragment.detailShown = false;
				if (GameListFragment.countdownTask != null)
					GameListFragment.countdownTask.cancel();
				if (GameListFragment.countdownTimer != null)
					GameListFragment.countdownTimer.cancel();
    }
}
