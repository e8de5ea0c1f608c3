/*
 * Drives the main activity's drawer list under Robolectric and checks what each item does, both
 * logged out and logged in. Each test starts from a reset BackendStub and stops timers afterwards.
 * choose taps an item by its id, lets the main looper run, and returns the newest dialog. page
 * reads that dialog as its title followed by the WebView's last loaded URL. The static
 * MainActivity fields categoryId, myGamesOnly and loggedIn hold the state the assertions read.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(BackendTestRunner.class)
public class DrawerMenuTest {

    @Before
    public void setUp() {
        // The reset keeps requests and store changes from an earlier test out of this test's
        // assertions.
        BackendStub.reset();
    }

    @After
    public void tearDown() {
        // Timers the activity started are stopped so they cannot fire into the next test.
        stopTimers();
    }

    /** Taps the drawer's item of that id; returns the dialog then shown. */
    static Dialog choose(MainActivity activity, int id) {
        ListView list = (ListView) activity.findViewById(R.id.drawerList);
        // Item ids start at 10001 and become list positions by subtracting that base, so 10001 is
        // position 0 and 10008 is position 7. The same number serves as both the position and the
        // row id.
        list.performItemClick(list.getChildAt(id - 10001), id - 10001, id - 10001);
        // One second of main-looper time lets the work the click posted run, and lets the dialog
        // appear before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every choice records the tapped id in categoryId, so a wrong mapping fails here before
        // any dialog is inspected.
        assertEquals(id, MainActivity.categoryId);
        return latestDialog();
    }

    /** The title and the loaded page of a page dialog. */
    static String page(Dialog dialog) {
        // A single space joins the two parts, so each expectation reads as title, space, URL.
        return text(dialogView(dialog), R.id.title) + " "
                + shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void eachItemLoggedOutDoesWhatItsBranchSays() throws Exception {
        MainActivity activity = startMainActivity();
        String site = "http://www.store.example/";

        // Logged out, the first item shows the rules page; confirming it leads to the dialog with
        // the email field.
        Dialog rules = choose(activity, 10001);
        assertEquals("قوانین " + site + "MobileAgreement/قوانین-برنامه", page(rules));
        rules.findViewById(R.id.btnConfirm).performClick();
        assertTrue(dialogView(latestDialog()).findViewById(R.id.txtEmail) != null);

        // Item 10002 clears myGamesOnly even when it was set beforehand, while 10003 sets it; both
        // show the same game-help page.
        MainActivity.myGamesOnly = true;
        assertEquals("راهنمای رقابت " + site + "MobileGameHelp/راهنمای-رقابت", page(choose(activity, 10002)));
        assertFalse(MainActivity.myGamesOnly);
        Dialog help = choose(activity, 10003);
        assertEquals("راهنمای رقابت " + site + "MobileGameHelp/راهنمای-رقابت", page(help));
        assertTrue(MainActivity.myGamesOnly);
        // Leaving the help that 10003 opened starts GameListActivity with no GameJSON extra, so no
        // single game is passed along.
        help.findViewById(R.id.btnExit).performClick();
        Intent games = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), games.getComponent().getClassName());
        assertNull(games.getStringExtra("GameJSON"));

        assertEquals("راهنما - نسخه: 1.0 " + site + "MobileHelp/راهنما", page(choose(activity, 10004)));
        assertEquals("درباره ما " + site + "MobileAboutUs/درباره\u200cما", page(choose(activity, 10005)));
        // Item 10006 shows a dialog that contains txtDetails.
        assertTrue(dialogView(choose(activity, 10006)).findViewById(R.id.txtDetails) != null);

        // Opened from the menu, the rules only close on confirm: latestDialog is still the same
        // dialog, so no login dialog follows it.
        Dialog rulesFromMenu = choose(activity, 10007);
        assertEquals("قوانین " + site + "MobileAgreement/قوانین-برنامه", page(rulesFromMenu));
        rulesFromMenu.findViewById(R.id.btnConfirm).performClick();
        assertFalse(rulesFromMenu.isShowing());
        assertSame(rulesFromMenu, latestDialog());
    }

    @Test
    public void loggedInTheFirstItemShowsTheUserMenuAndTheLastLogsOut() throws Exception {
        // The user is stored before the activity starts, so it comes up logged in.
        storeLoggedInUser("ali@mail.example");
        MainActivity activity = startMainActivity();
        backend.Store.User ali = BackendStub.store().user("ali@mail.example");

        // Logged in, the first item shows the user menu titled with the stored user's first and
        // last names.
        assertEquals(ali.FirstName + " " + ali.LastName, text(dialogView(choose(activity, 10001)), R.id.userName));

        Dialog menu = latestDialog();
        // Item 10008 logs out without opening a new dialog; it clears the login flag, the stored
        // UserJson and the action bar's txtGilip text.
        assertSame(menu, choose(activity, 10008));
        assertFalse(MainActivity.loggedIn);
        assertFalse(preferences().getBoolean("UserLoginned", true));
        assertFalse(preferences().contains("UserJson"));
        assertEquals("", text(activity.getActionBar().getCustomView(), R.id.txtGilip));

        // Once logged out, the first item leads back to the login dialog.
        assertTrue(dialogView(choose(activity, 10001)).findViewById(R.id.txtEmail) != null);
    }
}
