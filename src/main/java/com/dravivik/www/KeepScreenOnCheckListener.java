/*
 * Applies the keep-screen-on checkbox. It stores the state in GameListFragment.displayAlwaysOn and
 * under "DisplayAlwaysOn" in preferences, then sets or clears FLAG_KEEP_SCREEN_ON on the activity
 * window.
 */
package com.dravivik.www;

import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

class KeepScreenOnCheckListener implements View.OnClickListener {
    private final CheckBox checkBox;

    KeepScreenOnCheckListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        GameListFragment.displayAlwaysOn = checkBox.isChecked();
        // apply() writes the preference in the background, so the window flag changes without
        // waiting for the write.
        GameListFragment.preferences.edit().putBoolean("DisplayAlwaysOn", GameListFragment.displayAlwaysOn).apply();
        if (GameListFragment.displayAlwaysOn) {
            GameListFragment.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            GameListFragment.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
