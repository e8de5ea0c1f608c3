/*
 * Checks the main screen's recent-game area, which is filled from GetNearestGame into
 * MainActivity.pendingGame. The tests cover its title, ticking countdown and image, what happens
 * when the countdown runs out, and what a tap opens. Tests wait for pendingGame before they read
 * the view, because it stays null until the reply arrives. tap returns the next started activity,
 * so null means the help dialog came up instead.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import backend.BackendStub;

import com.dravivik.www.Classes.Game;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(BackendTestRunner.class)
public class RecentGameTest {

    @Before
    public void setUp() {
        BackendStub.reset();
    }

    @After
    public void tearDown() {
        stopTimers();
    }

    static String title(int gameId) {
        return BackendStub.store().game(gameId).Title;
    }

    @Test
    public void theNearestGameIsShownWithItsImageAndItsCountdownTicks() throws Exception {
        startMainActivity();
        View main = MainActivity.mainView;
        waitFor(() -> MainActivity.pendingGame != null);

        assertEquals(title(201), text(main, R.id.recentGameTitle));
        int remained = MainActivity.pendingGame.RemainedTime;
        // RemainedTime is in seconds and lies in (2640, 2700], so 44 to 45 minutes are left on
        // game 201 when the reply is read.
        assertTrue(remained > 2640 && remained <= 2700);
        assertEquals(AppUtils.formatSeconds(remained), text(main, R.id.remainedTime));
        // After one tick the text shows exactly one second less.
        waitFor(() -> !text(main, R.id.remainedTime).equals(AppUtils.formatSeconds(remained)));
        assertEquals(AppUtils.formatSeconds(remained - 1), text(main, R.id.remainedTime));
        // The image arrives later; an intrinsic width of 320 shows it has been set.
        waitFor(() -> ((ImageView) main.findViewById(R.id.recentGameImage)).getDrawable().getIntrinsicWidth() == 320);

        Game shown = MainActivity.pendingGame;
        // An empty reply leaves the shown game in place instead of clearing it.
        new RecentGameResponseHandler().onSuccess(200, null, null); // an empty reply
        assertSame(shown, MainActivity.pendingGame);
    }

    @Test
    public void theCountdownsEndFetchesTheNextGame() throws Exception {
        startMainActivity();
        View main = MainActivity.mainView;
        waitFor(() -> MainActivity.pendingGame != null);
        assertEquals(title(201), text(main, R.id.recentGameTitle));

        BackendStub.store().endGameNow(201);
        // With one second left, the next tick ends the countdown. With 201 ended, the second
        // GetNearestGame request returns 202.
        MainActivity.pendingGame.RemainedTime = 1; // as if the countdown had run down
        waitFor(() -> text(main, R.id.recentGameTitle).equals(title(202)));
        assertEquals(202, MainActivity.pendingGame.ID);
        assertEquals(2, BackendStub.requests("GetNearestGame").size());
    }

    /** Taps the recent game; returns the game list's intent, or null when the help dialog came instead. */
    static Intent tap(MainActivity activity) {
        MainActivity.mainView.findViewById(R.id.recentGameArea).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertGameListOn(int gameId, Intent intent) {
        assertEquals(GameListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(gameId, new Gson().fromJson(intent.getStringExtra("GameJSON"), Game.class).ID);
    }

    @Test
    public void tappingTheGameShowsTheHelpUntilItIsTurnedOffThenTheGameList() throws Exception {
        MainActivity activity = startMainActivity();
        waitFor(() -> MainActivity.pendingGame != null);

        // The first tap shows the game help rather than starting the list.
        assertNull(tap(activity));
        Dialog help = latestDialog();
        assertEquals("راهنمای رقابت", text(dialogView(help), R.id.title));
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://www.store.example/MobileGameHelp/"));
        assertTrue(shown(dialogView(help), R.id.chkGameHelp));
        // Leaving the help with its box as shown opens the list on 201 and stores ShowGameHelp as
        // false, yet the next tap still shows the help.
        help.findViewById(R.id.btnExit).performClick();
        assertFalse(help.isShowing());
        assertGameListOn(201, shadowOf(activity).getNextStartedActivity());
        assertFalse(preferences().getBoolean("ShowGameHelp", false));

        assertNull(tap(activity));
        Dialog again = latestDialog();
        assertNotSame(help, again);
        ((CheckBox) again.findViewById(R.id.chkGameHelp)).setChecked(true);
        again.findViewById(R.id.btnExit).performClick();
        assertGameListOn(201, shadowOf(activity).getNextStartedActivity());
        assertTrue(preferences().getBoolean("ShowGameHelp", false));

        assertGameListOn(201, tap(activity));
        // The third tap created no dialog, so the latest is still the second help.
        assertSame(again, latestDialog());
    }
}
