/*
 * Builds a plain-text share intent for the game currently held in GameListFragment and opens the
 * system chooser. The title and subject use a copy of the item title in which spaces and listed
 * punctuation become hyphens, followed by a line separator. The body carries a fixed intro line,
 * the title and a download link.
 */
package com.dravivik.www;

import android.content.Intent;
import android.view.View;

class GameShareClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        String title = GameListFragment.currentGame.KalaTitle;

        String price = String.valueOf(GameListFragment.currentGame.InitialPrice) + " تومان";
        String text = "";
        String	fileTitle = "";
        // Each character found in the set below becomes '-', e.g. the title "Phone X/2" gives
        // "Phone-X-2".
        for (int i = 0; i < GameListFragment.currentGame.KalaTitle.length(); ++i) {
            String c = title.substring(i, i + 1);
            if (" `~!@#$%^&*()_=+|\\/?<>,.".indexOf(c) >= 0)
                fileTitle += "-";
            else
                fileTitle += c;
        }
        fileTitle += GameListFragment.lineSeparator;
        text += "این رقابت در اپ 'SampleMarket' به نظرم جالب اومد:" + GameListFragment.lineSeparator;
        text += title + GameListFragment.lineSeparator + GameListFragment.lineSeparator;
        text += "http://www.app-host.example/DownloadApp";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TITLE, fileTitle);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        GameListFragment.activity.startActivity(Intent.createChooser(shareIntent, "به اشتراک بگذارید"));
    }
}
