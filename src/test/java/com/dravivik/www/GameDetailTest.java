/*
 * Exercises the detail popup of a game opened from the game list against BackendStub. It covers
 * the refresh loop, bidding, automatic bids, chat, the help texts, sharing and the stored display
 * choices. openRunningGame opens the list, taps a running game and can wait until the first
 * GetShowGamePageInfo reply has been applied. It returns the static GameListFragment.detailView
 * that every check reads. Other helpers read the parameters of the last recorded request, find
 * chat pager buttons by their tag, and pick a chat message through the selector dialog. tearDown
 * stops both timer groups and then runs the password check on all requests the test caused.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import backend.BackendStub;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(BackendTestRunner.class)
public class GameDetailTest {

    static final String ALI = "ali@mail.example";

    @Before
    public void setUp() {
        BackendStub.reset();
        // Every test starts with ShowGameHelp stored as true, so none depends on what an earlier
        // test left in the preferences.
        preferences().edit().putBoolean("ShowGameHelp", true).commit();
    }

    @After
    public void tearDown() {
        // Both timer groups are stopped first, so no periodic request is still being sent while
        // the password check runs.
        stopTimers();
        stopGameListTimers();
        assertPasswordsSentSafely();
    }

    /** Taps the running game (201, 202, 203) at that position; waits for the first refresh if asked. */
    static View openRunningGame(int position, boolean waitForRefresh) throws Exception {
        openAllGames();
        LazyGridView grid = GameListTabFragment.gameListView;
        // The position serves as the clicked child, the position and the id. Positions 0, 1 and 2
        // pick games 201, 202 and 203.
        grid.performItemClick(grid.getChildAt(position), position, position);
        if (waitForRefresh)
            waitFor(() -> BackendStub.lastRequest("GetShowGamePageInfo") != null && !GameListFragment.gameInfoLoading);
        return GameListFragment.detailView;
    }

    static boolean seen(View detail, int id) {
        return detail.findViewById(id).isShown(); // with all its parents
    }

    static ViewGroup group(View detail, int id) {
        return (ViewGroup) detail.findViewById(id);
    }

    static String param(String command, String name) {
        // If that command was never sent, lastRequest gives null and this throws. Callers
        // therefore wait for the request, or check it for null themselves first.
        return BackendStub.lastRequest(command).param(name);
    }

    static View chatButton(int messageId) {
        // Scans the adapter's static chatButtons for the tag btnChatMessage plus the id; the
        // result is null while the pager holds no such button.
        for (View button : ChatMessagesPagerAdapter.chatButtons)
            if (button.getTag().equals("btnChatMessage" + messageId))
                return button;
        return null;
    }

    static void chooseChatMessage(View detail, int tab, String message) throws Exception {
        // The tab button opens a selector dialog whose grid fills later, so the loop waits for
        // children before it looks at them.
        detail.findViewWithTag("chatTabButton" + tab).performClick();
        GridView selector = (GridView) latestDialog().findViewById(R.id.gv_selector_list);
        waitFor(() -> selector.getChildCount() > 0);
        // Every button whose text equals the message is clicked, not just the first one; when none
        // matches, nothing is sent.
        for (int i = 0; i < selector.getChildCount(); i++) {
            Button title = (Button) selector.getChildAt(i).findViewById(R.id.btnTitle);
            if (title.getText().toString().equals(message))
                title.performClick();
        }
    }

    static void assertWentBackToLogin(Activity activity) {
        // Going back to login means the detail's activity finishes with RESULT_OK and sets
        // ShowLoginOrMenu to "1" in its result intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("ShowLoginOrMenu"));
    }

    @Test
    public void gameFromTheListShowsItsDetailRefreshedEverySecondWhileOpen() throws Exception {
        storeLoggedInUser(ALI);
        View detail = openRunningGame(0, true);

        assertEquals("تبلت ۱۰ اینچی", text(detail, R.id.title));
        assertEquals("رقابت در جریان است", text(detail, R.id.statusTitle));
        assertEquals("برنده فعلی: maryam_r", text(detail, R.id.lastBidderTitle));
        // The countdown must read from 00:40:00 to 00:49:59, so the game has between forty and
        // fifty minutes left.
        assertTrue(text(detail, R.id.farsiRemainedTime).matches("00:4\\d:\\d\\d"));
        assertEquals(5, group(detail, R.id.bidHistoryList).getChildCount());
        assertEquals(3, group(detail, R.id.chatHistoryList).getChildCount());
        // The bid button shows and the user-limit area hides only once the play check has
        // answered.
        waitFor(() -> seen(detail, R.id.btnDoBid) && !seen(detail, R.id.userLimitArea)); // the play check said CanPlay
        // An empty body fed straight to the handler must show the bottom toast.
        new GameDataResponseHandler(detail.findViewById(R.id.loading), detail.findViewById(R.id.bottomToast),
                detail.findViewById(R.id.bottomToastText)).onSuccess(200, null, new byte[0]); // an empty reply
        assertTrue(seen(detail, R.id.bottomToast));

        // Ending the game in the store reaches the popup only through a later refresh, hence the
        // wait on the status text.
        BackendStub.store().endGameNow(201);
        waitFor(() -> text(detail, R.id.statusTitle).equals("رقابت پایان یافته"));
        assertFalse(seen(detail, R.id.btnDoBid));

        detail.findViewById(R.id.btnExit).performClick();
        assertFalse(GameListFragment.detailPopup.isShowing());
        // After the popup closes, a refresh already under way may still finish. The test lets it
        // settle, counts the requests, and then checks that two more seconds add none, so the
        // refresh timer stopped with the popup.
        runFor(300);
        waitFor(() -> !GameListFragment.gameInfoLoading);
        int asked = BackendStub.requests("GetShowGamePageInfo").size();
        runFor(2000);
        assertEquals(asked, BackendStub.requests("GetShowGamePageInfo").size());
    }

    @Test
    public void recentGameOpensItsDetailWhereAUserWhoMayNotPlaySeesWhy() throws Exception {
        storeLoggedInUser("maryam@mail.example"); // won game 301 yesterday
        MainActivity main = startMainActivity();
        // pendingGame stays null until the nearest game has arrived, and the recent area is tapped
        // only after that.
        waitFor(() -> MainActivity.pendingGame != null);
        main.findViewById(R.id.recentGameArea).performClick();
        // Starting the game list then opens the detail popup on its own, which the next wait looks
        // for.
        startGameList(main);

        waitFor(() -> GameListFragment.detailPopup != null && GameListFragment.detailPopup.isShowing());
        View detail = GameListFragment.detailView;
        assertEquals("تبلت ۱۰ اینچی", text(detail, R.id.title));
        // The hidden bid buttons are checked only after a further refresh, so that a later reply
        // cannot be what shows or hides them.
        waitFor(() -> text(detail, R.id.userlimitText).contains("«رقابت لپ\u200cتاپ»"));
        runFor(1500); // refreshed
        assertTrue(seen(detail, R.id.userLimitArea) && !seen(detail, R.id.btnDoBid) && !seen(detail, R.id.btnAutoBid));
    }

    @Test
    public void bidMakesTheUserTheLeaderAndTakesOneBidAndARefusedBidShowsWhy() throws Exception {
        storeLoggedInUser(ALI);
        View detail = openRunningGame(1, true);
        waitFor(() -> seen(detail, R.id.btnDoBid));

        detail.findViewById(R.id.btnDoBid).performClick();
        waitFor(() -> "فعلا شما برنده\u200cاید، اما هنوز رقابت تمام نشده!".equals(toastText()));
        // The bid is sent as form fields: the game id and the user's email.
        assertEquals("202", param("DoBid", "hdnGameID"));
        assertEquals(ALI, param("DoBid", "txtEmail"));
        waitFor(() -> text(detail, R.id.lastBidderTitle).equals("برنده فعلی: ali_t"));
        // The user's count drops by one, from 25 to 24; the auto-bid test below also starts from
        // 25.
        waitFor(() -> text(detail, R.id.userGilip).equals("تعداد بلیت شما: 24"));

        detail.findViewById(R.id.btnDoBid).performClick(); // the leader may not bid
        waitFor(() -> "شما هم\u200cاکنون برنده این رقابت هستید.".equals(toastText()));
        // Only the first bid reached the store's game 202.
        assertEquals(1, BackendStub.store().game(202).Bids.size());
    }

    @Test
    public void bidLoggedOutGoesBackToLogin() throws Exception {
        // The rules count as agreed, but no user is stored, so the bid below is made logged out.
        preferences().edit().putBoolean("SiteRulesAgreement", true).commit();
        View detail = openRunningGame(1, true);
        Activity activity = GameListFragment.activity;
        assertTrue(seen(detail, R.id.btnDoBid));

        detail.findViewById(R.id.btnDoBid).performClick();
        assertWentBackToLogin(activity);
        // The refusal happens in the app: no DoBid request ever reached the backend.
        assertNull(BackendStub.lastRequest("DoBid"));
        // Handing the result back to the current main activity makes it show the login dialog.
        shadowOf(MainActivity.currentActivity).receiveResult(activity.getIntent(), Activity.RESULT_OK,
                shadowOf(activity).getResultIntent());
        assertTrue(shown(dialogView(latestDialog()), R.id.txtEmail)); // the login dialog
    }

    @Test
    public void autoBidCountBelowOneOrAboveTheMaximumIsRefusedElseSavedPausedResumedAndDeleted() throws Exception {
        storeLoggedInUser(ALI);
        View detail = openRunningGame(1, true);
        waitFor(() -> seen(detail, R.id.btnAutoBid));
        Store.User ali = BackendStub.store().user(ALI);

        detail.findViewById(R.id.btnAutoBid).performClick();
        EditText count = (EditText) detail.findViewById(R.id.txtAutoBidCount);
        // A count of 0 is refused at once with a toast and no PutAutoBid request.
        count.setText("0");
        detail.findViewById(R.id.btnAutoBidConfirm).performClick();
        assertEquals("تعداد بلیت باید عددی بزرگتر از صفر باشد", toastText());
        assertNull(BackendStub.lastRequest("PutAutoBid"));
        count.setText("21");
        detail.findViewById(R.id.btnAutoBidConfirm).performClick();
        // A count of 21 is refused too, but only after a reply (hence the wait), and the confirm
        // button stays for another try.
        waitFor(() -> "حداکثر مجاز برای این رقابت ۲۰ بلیت است.".equals(toastText()));
        assertTrue(seen(detail, R.id.btnAutoBidConfirm));

        count.setText("5");
        detail.findViewById(R.id.btnAutoBidConfirm).performClick();
        // Saving 5 creates a Running auto bid of 5 and lowers the user's count from 25 to 20.
        waitFor(() -> seen(detail, R.id.btnAutoBidPause) && seen(detail, R.id.btnAutoBidDelete));
        Store.AutoBid autoBid = BackendStub.store().game(202).AutoBids.get(0);
        assertEquals(5, autoBid.TotalBid);
        assertEquals("Running", autoBid.Status);
        assertEquals(20, ali.Gilip);

        // Pause and play switch the status between Stopped and Running and swap the two buttons
        // each time.
        detail.findViewById(R.id.btnAutoBidPause).performClick();
        waitFor(() -> seen(detail, R.id.btnAutoBidPlay) && !seen(detail, R.id.btnAutoBidPause));
        assertEquals("Stopped", autoBid.Status);

        detail.findViewById(R.id.btnAutoBidPlay).performClick();
        waitFor(() -> seen(detail, R.id.btnAutoBidPause) && !seen(detail, R.id.btnAutoBidPlay));
        assertEquals("Running", autoBid.Status);

        // Deleting cancels the auto bid and gives back its five bids: 20 + 5 = 25.
        detail.findViewById(R.id.btnAutoBidDelete).performClick();
        waitFor(() -> seen(detail, R.id.btnAutoBid) && !seen(detail, R.id.autoBidArea));
        assertEquals("Canceled", autoBid.Status);
        assertEquals(25, ali.Gilip);
    }

    @Test
    public void chosenChatMessageIsSentAndShown() throws Exception {
        storeLoggedInUser(ALI);
        View detail = openRunningGame(0, true);

        chooseChatMessage(detail, 1, "کی کنار می\u200cکشه؟");
        waitFor(() -> group(detail, R.id.chatHistoryList).getChildCount() == 4
                && BackendStub.lastRequest("SendChatMessage") != null);
        // The chosen message of tab 1 travels as id 6 together with game 201.
        assertEquals("6", param("SendChatMessage", "hdnChatMessageID"));
        assertEquals("201", param("SendChatMessage", "hdnGameID"));
        // The newest line is child 0, the top of the history, and its user name carries a leading
        // colon.
        View newest = group(detail, R.id.chatHistoryList).getChildAt(0);
        assertEquals(":ali_t", text(newest, R.id.userName));
        assertEquals("کی کنار می\u200cکشه؟", text(newest, R.id.message));
    }

    @Test
    public void serversChatWaitHoldsThePagerButtons() throws Exception {
        storeLoggedInUser(ALI);
        openRunningGame(0, true);
        waitFor(() -> chatButton(5) != null && chatButton(5).getVisibility() == View.VISIBLE);
        Store.ChatLine sent = new Store.ChatLine(); // ali has just sent a message
        sent.UserID = 1;
        sent.Time = System.currentTimeMillis();
        // Store changes in these tests are made under the store's lock, as the other edits here
        // are too.
        synchronized (BackendStub.store()) {
            BackendStub.store().game(201).Chat.add(sent);
        }

        // While the wait toast is up the other pager buttons stay hidden, as button 4 shows;
        // afterwards they all come back.
        chatButton(5).performClick();
        waitFor(() -> "لطفا کمی صبر کنید و سپس پیام بعدی را بفرستید.".equals(toastText()));
        assertFalse(chatButton(4).getVisibility() == View.VISIBLE);
        waitFor(() -> chatButton(4).getVisibility() == View.VISIBLE && chatButton(5).getVisibility() == View.VISIBLE);
    }

    @Test
    public void chatLoggedOutGoesBackToLogin() throws Exception {
        View detail = openRunningGame(0, false); // chat tapped before the first refresh hides it
        Activity activity = GameListFragment.activity;

        // Logged out, choosing a message sends no SendChatMessage request and returns the activity
        // to login.
        chooseChatMessage(detail, 0, "سلام به همه!");
        assertWentBackToLogin(activity);
        assertNull(BackendStub.lastRequest("SendChatMessage"));
    }

    @Test
    public void helpTextsComeFromTheServerAndShareSendsTheGame() throws Exception {
        View detail = openRunningGame(0, true);

        // Each help button shows the server's text under its key as the dialog message.
        detail.findViewById(R.id.btnBidHelp).performClick();
        waitFor(() -> BackendStub.store().texts.get("BidButtonHelp").equals(dialogMessage()));
        detail.findViewById(R.id.btnAutoBidHelp).performClick();
        waitFor(() -> BackendStub.store().texts.get("AutoBidButtonHelp").equals(dialogMessage()));

        // Share starts a chooser that wraps an ACTION_SEND. Its text holds the game title and ends
        // with the download link.
        detail.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(GameListFragment.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("تبلت ۱۰ اینچی"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.app-host.example/DownloadApp"));
    }

    /** A new bid of that user in the stand-in's game 201. */
    static void bidBy(int userId) {
        Store.Bid bid = new Store.Bid();
        bid.GameID = 201;
        bid.UserID = userId;
        bid.Time = System.currentTimeMillis();
        // Game 201 is the one openRunningGame(0, …) shows, so the popup's next refresh sees this
        // bid.
        synchronized (BackendStub.store()) {
            BackendStub.store().game(201).Bids.add(bid);
        }
    }

    @Test
    public void soundScreenAndChatChoicesAreStoredAndApplied() throws Exception {
        // The tone history is cleared so the counts below start from zero.
        ShadowToneGenerator.reset();
        View detail = openRunningGame(0, true);
        int keepScreenOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // While the popup is open the window keeps the screen on by default.
        assertTrue((GameListFragment.activity.getWindow().getAttributes().flags & keepScreenOn) != 0);
        bidBy(5);
        // A bid by user 5 changes the leader and plays exactly one tone.
        waitFor(() -> ShadowToneGenerator.getPlayedTones().size() == 1); // the leader changed

        // One click on each checkbox stores false for its preference and clears the keep-screen-on
        // flag at once.
        detail.findViewById(R.id.chkPlaySoundOnBid).performClick();
        detail.findViewById(R.id.chkDisplayAlwaysOn).performClick();
        detail.findViewById(R.id.chkChat).performClick();
        assertFalse(preferences().getBoolean("PlaySoundOnBid", true));
        assertFalse(preferences().getBoolean("DisplayAlwaysOn", true));
        assertFalse(preferences().getBoolean("DisplayChat", true));
        assertEquals(0, GameListFragment.activity.getWindow().getAttributes().flags & keepScreenOn);
        // A bid by user 1 changes the leader again. Once the popup shows it, the tone count is
        // still 1 and the chat area stays hidden.
        bidBy(1);
        waitFor(() -> text(detail, R.id.lastBidderTitle).equals("برنده فعلی: ali_t"));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(seen(detail, R.id.chatHistoryArea));
    }
}
