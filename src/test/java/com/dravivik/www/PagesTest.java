/*
 * Opens the drawer's info pages by calling drawerFragment.selectItem directly, then completes each
 * page load with finishPageLoad, which returns the loaded title. The tests check which views the
 * page dialog shows after a good load, after a failed load and after a reload. They also check
 * that agreeing to the rules from here only stores the agreement.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import backend.BackendStub;

import org.junit.*;
import org.junit.runner.RunWith;

/** The info pages of the drawer (10004, 10005, 10007) in the page dialog. */
@RunWith(BackendTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        BackendStub.reset();
    }

    @After
    public void tearDown() {
        stopTimers();
    }

    static Dialog openPage(MainActivity activity, int id) {
        // Selecting by id skips the list tap; idling the main looper lets the dialog show before
        // latestDialog reads it.
        activity.drawerFragment.selectItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        return latestDialog();
    }

    @Test
    public void drawerPagesLoadTheirPage() throws Exception {
        MainActivity activity = startMainActivity();
        Object[][] pages = {{10004, "راهنما"}, {10005, "درباره ما"}, {10007, "قوانین فروشگاه نمونه"}};
        for (Object[] page : pages) {
            Dialog dialog = openPage(activity, (Integer) page[0]);
            View view = dialogView(dialog);
            // The loaded title must equal the page's expected title for the webview to show and
            // the message to stay hidden.
            assertEquals(page[1], finishPageLoad(dialog));
            assertTrue(shown(view, R.id.webview));
            assertFalse(shown(view, R.id.message));
            // Only the rules offer to agree while they are not agreed yet.
            assertEquals(page[0].equals(10007), shown(view, R.id.btnConfirm));
            dialog.findViewById(R.id.btnExit).performClick();
            assertFalse(dialog.isShowing());
        }
        // The help title carries the app's version after the dash.
        assertTrue(text(dialogView(openPage(activity, 10004)), R.id.title).startsWith("راهنما - نسخه: 1.0"));
    }

    @Test
    public void aPageWithAnotherTitleShowsTheErrorAndReloadLoadsAgain() throws Exception {
        MainActivity activity = startMainActivity();
        // The next MobileAboutUs load fails, so its title does not match. The dialog then shows
        // the error message and retry instead of the webview.
        BackendStub.failNext("MobileAboutUs", 1);
        Dialog dialog = openPage(activity, 10005);
        View view = dialogView(dialog);
        finishPageLoad(dialog);
        assertFalse(shown(view, R.id.webview));
        assertTrue(shown(view, R.id.btnRetry));
        assertTrue(shown(view, R.id.message));
        assertEquals("بارگذاری صفحه درباره\u200cما با مشکل مواجه شد.", text(view, R.id.message));

        WebView webView = dialog.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        webView.loadUrl("about:blank"); // so that the reload's own load shows
        dialog.findViewById(R.id.btnRetry).performClick();
        // Retry loads the same URL again and hides the message and the retry button until that
        // load ends.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(shown(view, R.id.message));
        assertFalse(shown(view, R.id.btnRetry));

        assertEquals("درباره ما", finishPageLoad(dialog));
        assertTrue(shown(view, R.id.webview));
    }

    @Test
    public void agreeingFromTheDrawerStoresTheAgreementWithoutLogin() throws Exception {
        MainActivity activity = startMainActivity();
        Dialog rules = openPage(activity, 10007);
        finishPageLoad(rules);
        rules.findViewById(R.id.btnConfirm).performClick();
        // Confirming stores SiteRulesAgreement and only closes the dialog; latestDialog is
        // unchanged, so no login dialog opens.
        assertTrue(preferences().getBoolean("SiteRulesAgreement", false));
        assertFalse(rules.isShowing());
        assertSame(rules, latestDialog());

        // Agreed rules no longer offer to agree.
        Dialog again = openPage(activity, 10007);
        finishPageLoad(again);
        assertTrue(shown(dialogView(again), R.id.webview));
        assertFalse(shown(dialogView(again), R.id.btnConfirm));
    }
}
