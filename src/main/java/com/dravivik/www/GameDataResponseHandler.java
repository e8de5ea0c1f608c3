/*
 * Builds the game detail screen from one server reply carrying game, user, auto bid, bid history,
 * chat history and chat-control fields. It parses the reply, updates GameListFragment's shared
 * state (currentGame, currentUser, autoBid, pendingFlag) and sets the visibility of the auto-bid
 * and chat views. It then draws both histories and clears gameInfoLoading. An unreadable game goes
 * to onFailure, which shows an error text in the loading layout.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivik.www.Classes.AutoBid;
import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.User;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class GameDataResponseHandler extends AsyncHttpResponseHandler {
    private final ProgressBar progressBar;
    private final LinearLayout loadingLayout;
    private final TextView errorText;

    GameDataResponseHandler(ProgressBar progressBar, LinearLayout loadingLayout, TextView errorText) {
        this.progressBar = progressBar;
        this.loadingLayout = loadingLayout;
        this.errorText = errorText;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        // Both loading views are hidden first, whatever the reply holds; onFailure shows
        // loadingLayout again if the reply cannot be used.
        this.progressBar.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        // A null body leaves responseText with no JSON, so the JSONObject constructor throws and
        // no field is read.
        String responseText = "";
        if (responseBody != null) {
            responseText = new String(responseBody);
        }
        String gameJson = "";
        String userJson = "";
        String autoBidJson = "";
        String bidHistoryJson = "";
        String chatHistoryJson = "";
        String displayChatControl = "";
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // The value of Status is not used, but reading it makes a reply without it throw here,
            // before any other field is taken.
            jsonObject.getString("Status");
            gameJson = jsonObject.getString("Game");
            userJson = jsonObject.getString("User");
            autoBidJson = jsonObject.getString("AutoBid");
            bidHistoryJson = jsonObject.getString("BidHistory");
            chatHistoryJson = jsonObject.getString("ChatHistory");
            displayChatControl = jsonObject.getString("DisplayChatControl");
        } catch (JSONException e) {
            // Values read before the failure are kept, the rest stay empty
        }
        // Example: a reply without "Game" leaves gameJson unset here; if fromJson then returns
        // null, the screen stays as it was and onFailure handles it.
        Game game = AppUtils.fromJson(gameJson, Game.class);
        if (game == null) { // an empty or unreadable reply is shown as a failed one
            onFailure(i, headers, responseBody, null);
            return;
        }
        // Only a game with a positive ID replaces currentGame and refreshes the details, progress
        // bars and bid buttons. The user, auto-bid and chat steps below still run for an ID of 0
        // or below.
        if (game.ID > 0) {
            GameListFragment.currentGame = game;
            GameListFragment.updateGameDetails();
            GameListFragment.updateProgressBars();
            GameListFragment.updateBidButtons();
        }
        // The stored user is loaded before currentUser is replaced, so its Password can be copied
        // onto the reply's user before that user is saved. A user with ID 0 or below stays in
        // currentUser but is not saved.
        User savedUser = AppUtils.loadUser(GameListFragment.preferences);
        GameListFragment.currentUser = AppUtils.fromJson(userJson, User.class);
        if (GameListFragment.currentUser.ID > 0) {
            GameListFragment.currentUser.Password = savedUser.Password;
            GameListFragment.saveUser(GameListFragment.currentUser);
        }
        GameListFragment.updateUserGilip(GameListFragment.detailView, true);
        Button btnAutoBid = (Button) GameListFragment.detailView.findViewById(R.id.btnAutoBid);
        LinearLayout layAutoBid = (LinearLayout) GameListFragment.detailView.findViewById(R.id.autoBidArea);
        LinearLayout layAutoBidEditArea = (LinearLayout) GameListFragment.detailView.findViewById(R.id.autoBidEditArea);
        LinearLayout layAutoBidPlayArea = (LinearLayout) GameListFragment.detailView.findViewById(R.id.autoBidPlayArea);
        ImageView btnAutoBidCancel = (ImageView) GameListFragment.detailView.findViewById(R.id.btnAutoBidCancel);
        ImageView btnAutoBidConfirm = (ImageView) GameListFragment.detailView.findViewById(R.id.btnAutoBidConfirm);
        ImageView btnAutoBidDelete = (ImageView) GameListFragment.detailView.findViewById(R.id.btnAutoBidDelete);
        ImageView btnAutoBidPause = (ImageView) GameListFragment.detailView.findViewById(R.id.btnAutoBidPause);
        ImageView btnAutoBidPlay = (ImageView) GameListFragment.detailView.findViewById(R.id.btnAutoBidPlay);
        ImageView btnAutoBidNew = (ImageView) GameListFragment.detailView.findViewById(R.id.btnAutoBidNew);
        TextView autoBidGilipCount = (TextView) GameListFragment.detailView.findViewById(R.id.autoBidGilipCount);
        TextView tvAutoBidBottomMsg = (TextView) GameListFragment.detailView.findViewById(R.id.autoBidBottomMessage);
        ImageView btnBidHelp = (ImageView) GameListFragment.detailView.findViewById(R.id.btnBidHelp);
        ImageView btnAutoBidHelp = (ImageView) GameListFragment.detailView.findViewById(R.id.btnAutoBidHelp);
        // The edit area's state is taken before any visibility changes. A user who is editing an
        // auto bid keeps the edit area, and the play area stays hidden.
        boolean isEditAreaVisible = false;
        if (layAutoBidEditArea.getVisibility() == View.VISIBLE) {
            isEditAreaVisible = true;
        }
        GameListFragment.autoBid = AppUtils.fromJson(autoBidJson, AutoBid.class);

        // With no auto bid (ID below 1) the play area is hidden. The start button and its help are
        // hidden only for an ended game and otherwise left as they were.
        if (GameListFragment.autoBid.ID < 1) {
            layAutoBidPlayArea.setVisibility(View.GONE);
            if (game.Status == Game.GameStatusList.Ended) {
                btnAutoBid.setVisibility(View.GONE);
                btnAutoBidHelp.setVisibility(View.GONE);
            }
        } else {
            // An existing auto bid replaces the start button and its help with the auto-bid area.
            btnAutoBid.setVisibility(View.GONE);
            btnAutoBidHelp.setVisibility(View.GONE);
            layAutoBid.setVisibility(View.VISIBLE);
            if (isEditAreaVisible) {
                layAutoBidPlayArea.setVisibility(View.GONE);
            } else {
                layAutoBidPlayArea.setVisibility(View.VISIBLE);
                autoBidGilipCount.setText(GameListFragment.autoBid.toString());
                // Each status shows its own play-area buttons: Ended offers New, Stopped offers
                // Play and Delete, and Running offers Pause and Delete. Canceled hides the area
                // and restores the start button. Any other status leaves the buttons as they were.
                if (GameListFragment.autoBid.Status == AutoBid.AutoBidStatus.Ended) {
                    btnAutoBidPause.setVisibility(View.GONE);
                    btnAutoBidPlay.setVisibility(View.GONE);
                    btnAutoBidDelete.setVisibility(View.GONE);
                    btnAutoBidNew.setVisibility(View.VISIBLE);
                    tvAutoBidBottomMsg.setText("بازی خودکار شما پایان یافته.");
                    tvAutoBidBottomMsg.setVisibility(View.VISIBLE);
                } else if (GameListFragment.autoBid.Status == AutoBid.AutoBidStatus.Stopped) {
                    btnAutoBidPause.setVisibility(View.GONE);
                    btnAutoBidPlay.setVisibility(View.VISIBLE);
                    btnAutoBidDelete.setVisibility(View.VISIBLE);
                    btnAutoBidNew.setVisibility(View.GONE);
                    tvAutoBidBottomMsg.setText("بازی خودکار شما متوقف شده.");
                    tvAutoBidBottomMsg.setVisibility(View.VISIBLE);
                } else if (GameListFragment.autoBid.Status == AutoBid.AutoBidStatus.Canceled) {
                    btnAutoBid.setVisibility(View.VISIBLE);
                    btnAutoBidHelp.setVisibility(View.VISIBLE);
                    layAutoBid.setVisibility(View.GONE);
                } else if (GameListFragment.autoBid.Status == AutoBid.AutoBidStatus.Running) {
                    btnAutoBidPause.setVisibility(View.VISIBLE);
                    btnAutoBidPlay.setVisibility(View.GONE);
                    btnAutoBidDelete.setVisibility(View.VISIBLE);
                    btnAutoBidNew.setVisibility(View.GONE);
                    tvAutoBidBottomMsg.setVisibility(View.GONE);
                }
            }
            // An ended game overrides the status choice above. The play area is shown with all its
            // buttons hidden, and the edit area and start button are hidden too.
            if (game.Status == Game.GameStatusList.Ended) {
                layAutoBidEditArea.setVisibility(View.GONE);
                btnAutoBidPause.setVisibility(View.GONE);
                btnAutoBidPlay.setVisibility(View.GONE);
                btnAutoBidDelete.setVisibility(View.GONE);
                btnAutoBidNew.setVisibility(View.GONE);
                layAutoBidPlayArea.setVisibility(View.VISIBLE);
                btnAutoBid.setVisibility(View.GONE);
                btnAutoBidHelp.setVisibility(View.GONE);
            }
        }
        // Chat controls are allowed only when DisplayChatControl is exactly "1". Any other value,
        // including a missing field, hides the second tab strip, the second bid area and the first
        // chat title.
        GameListFragment.pendingFlag = displayChatControl.equals("1");
        if (!GameListFragment.pendingFlag) {
            GameListFragment.pendingFlag = false;
            GameListFragment.detailView.findViewById(R.id.chatTabButtonWrapper2).setVisibility(View.GONE);
            GameListFragment.detailView.findViewById(R.id.bidArea2).setVisibility(View.GONE);
            GameListFragment.detailView.findViewById(R.id.chatTitleText1).setVisibility(View.GONE);
        }
        // Chat history follows the user's chat setting, except before a game starts, when it is
        // hidden whatever that setting is.
        GameListFragment.detailView.findViewById(R.id.chatHistoryArea).setVisibility(GameListFragment.chatVisible ? View.VISIBLE : View.GONE);
        if (game.Status == Game.GameStatusList.NotStarted) {
            GameListFragment.detailView.findViewById(R.id.chatHistoryArea).setVisibility(View.GONE);
        }
        // Histories are drawn from their raw JSON strings, which stay unset if parsing stopped
        // before them. Bid controls are hidden afterwards where they are not allowed.
        GameListFragment.showBidHistory(bidHistoryJson);
        GameListFragment.showChatHistory(chatHistoryJson);
        GameListFragment.hideBidControlsIfNotAllowed();
        // gameInfoLoading is cleared only after the whole screen has been updated.
        GameListFragment.gameInfoLoading = false;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
        // Covers network failure and an unusable reply passed on from onSuccess. The loading
        // layout stays visible with an error text, and gameInfoLoading is cleared so it does not
        // stay set after a failure.
        this.progressBar.setVisibility(View.GONE);
        GameListFragment.gameInfoLoading = false;
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.errorText.setText("به دلیل بروز اشکال در دسترسی به اینترنت، اطلاعات رقابت بروز رسانی نمی\u200cشود.");
    }
}
