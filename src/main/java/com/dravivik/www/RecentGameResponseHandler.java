/*
 * Async HTTP handler for the nearest-game request. It parses the body into a Game. For a positive
 * ID it stores the game as MainActivity.pendingGame, shows its title, refreshes its display and
 * loads its first image. All of its view work goes through the static MainActivity.mainView, which
 * must be inflated before the request starts.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivik.www.Classes.Game;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;

/**
 * Fills the recent game area. onStart shows the progress bar, and both result callbacks hide it.
 */
class RecentGameResponseHandler extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {

        ProgressBar progressBar = (ProgressBar) MainActivity.mainView.findViewById(R.id.recentGameProgressBar);
        progressBar.setVisibility(View.GONE);

        // A null body becomes an empty string. Whenever fromJson yields null or an ID of 0 or
        // less, pendingGame and the views stay as they were.
        String resp2 = bytes != null ? new String(bytes) : "";
        Game game = AppUtils.fromJson(resp2, Game.class);
        if (game != null && game.ID > 0) {

            // From here GameTimerTick counts this game's RemainedTime down.
            MainActivity.pendingGame = game;

            TextView recentGameTitle = (TextView) MainActivity.mainView.findViewById(R.id.recentGameTitle);
            recentGameTitle.setText(MainActivity.pendingGame.Title);

            MainActivity.updateRecentGame(MainActivity.pendingGame);

            // Only the first image key is loaded, at full size, with the loading drawable shown
            // meanwhile. An empty key leaves the previous picture in place.
            if (!"".equals(MainActivity.pendingGame.ImageList[0])) {

                ImageView recentGameImage = (ImageView) MainActivity.mainView.findViewById(R.id.recentGameImage);
                String imageURL = "http://www.store.example/General/ReadAttachment.aspx?qsUniqueString=" +
                        MainActivity.pendingGame.ImageList[0];
                Picasso.with(MainActivity.currentActivity)
                        .load(imageURL)
                        .placeholder(R.drawable.loading)
                        .into(recentGameImage);
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // pendingGame is left unchanged on failure, and only the progress bar is hidden.
        ProgressBar progressBar = (ProgressBar) MainActivity.mainView.findViewById(R.id.recentGameProgressBar);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        ProgressBar progressBar = (ProgressBar) MainActivity.mainView.findViewById(R.id.recentGameProgressBar);
        progressBar.setVisibility(View.VISIBLE);
    }
}
