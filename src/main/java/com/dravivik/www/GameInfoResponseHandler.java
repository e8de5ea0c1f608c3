/*
 * Fills one game's summary views from a server reply: remaining seconds, end time or countdown,
 * and a title, status label and bidder text chosen by game status. Success and failure both hide
 * the progress bar, show the end-time view and clear gameIdLoading.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivik.www.Classes.Game;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class GameInfoResponseHandler extends AsyncHttpResponseHandler {
    private final ProgressBar progressBar;
    private final TextView endTimeArea;
    private final TextView remainedText;
    private final TextView titleText;
    private final TextView bidderText;
    private final TextView statusText;

    GameInfoResponseHandler(ProgressBar progressBar, TextView endTimeArea, TextView remainedText, TextView titleText, TextView bidderText, TextView statusText) {
        this.progressBar = progressBar;
        this.endTimeArea = endTimeArea;
        this.remainedText = remainedText;
        this.titleText = titleText;
        this.bidderText = bidderText;
        this.statusText = statusText;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        this.progressBar.setVisibility(View.GONE);
        this.endTimeArea.setVisibility(View.VISIBLE);
        String responseText = "";
        if (responseBody != null) {
            responseText = new String(responseBody);
        }
        Game game = AppUtils.fromJson(responseText, Game.class);
        // A null game or one whose ID is not positive leaves every text as it was, but loading is
        // still marked finished.
        if (game != null && game.ID > 0) {
            this.remainedText.setText("" + game.RemainedTime);
            // Zero or negative seconds show the extended end date text. Otherwise the countdown is
            // shown; for example, 3725 seconds are formatted by AppUtils.formatSeconds.
            if (game.RemainedTime <= 0) {
                this.endTimeArea.setText(game.FarsiExtendedEndDateTime);
            } else {
                this.endTimeArea.setText(AppUtils.formatSeconds(game.RemainedTime));
            }
            // This title is the default: not-started and ended games replace it below, and a game
            // in progress keeps it.
            this.titleText.setText("پایان رقابت تا:");
            if (game.Status == Game.GameStatusList.NotStarted) {
                // As in the list: a game that has not started yet shows its start.
                this.bidderText.setText("شروع نشده");
                this.titleText.setText("شروع رقابت در:");
            } else if (game.LastBidderTitle.equals("") && game.Status == Game.GameStatusList.Ended) {
                this.bidderText.setText("بازی نشد");
            } else if (game.Status == Game.GameStatusList.Ended) {
                this.statusText.setText("برنده:");
                this.bidderText.setText(game.LastBidderTitle);
                this.titleText.setText("پایان رقابت در:");
            } else {
                this.statusText.setText("برنده تا این لحظه:");
                this.bidderText.setText(game.LastBidderTitle);
            }
        }
        GameListFragment.gameIdLoading = false;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
        this.progressBar.setVisibility(View.GONE);
        this.endTimeArea.setVisibility(View.VISIBLE);
        GameListFragment.gameIdLoading = false;
    }
}
