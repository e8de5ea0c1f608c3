/*
 * Stores the play-sound checkbox state in GameListFragment.playSoundOnBid and under
 * "PlaySoundOnBid" in preferences.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.CheckBox;

class PlaySoundCheckListener implements View.OnClickListener {
    private final CheckBox checkBox;

    PlaySoundCheckListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        GameListFragment.playSoundOnBid = checkBox.isChecked();
        GameListFragment.preferences.edit().putBoolean("PlaySoundOnBid", GameListFragment.playSoundOnBid).apply();
    }
}
