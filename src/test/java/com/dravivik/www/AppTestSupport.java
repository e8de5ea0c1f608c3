/*
 * Static helpers the tests share. waitFor and runFor pair a short real sleep with advancing the
 * paused main looper, so network threads and the app's posted work both make progress. The readers
 * find views through decor views and the shadows' latest toast and dialog. The start helpers reset
 * statics that outlive an activity, grant permissions and set first-run flags before building an
 * activity, then wait until its data has loaded.
 */
package com.dravivik.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendStub;

import com.dravivik.www.Classes.User;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: waiting on the main looper, reading the screen, starting MainActivity. */
class AppTestSupport {

    /** Lets the main looper and the real clock run until the condition holds (30 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each wait, so a condition already true returns at
            // once and a stuck one fails with "timed out" instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Each pass moves the looper's clock 100 ms while about 20 ms of real time pass, so a
            // 1 s delayed post on the main thread runs after about ten passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets the main looper and the real clock run for the given time. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static boolean shown(View root, int id) {
        View view = root.findViewById(id);
        // False for a missing view as well as for INVISIBLE or GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // A missing id gives a NullPointerException rather than a null.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or made from custom_toast. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null)
            return null;
        // A toast built with a custom view has its text in that view's R.id.text, so it is read
        // there.
        if (toast.getView() != null)
            return text(toast.getView(), R.id.text);
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The message of the latest show_ok dialog (AppUtils.showDialog). */
    static String dialogMessage() {
        Dialog dialog = latestDialog();
        // Null while no dialog exists or the latest has no R.id.message, so waitFor can poll it
        // before the dialog appears.
        View message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    static SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE; this is the file the tests read the login flags and stored user
        // from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0);
    }

    /** Stores a seeded user as the app does after a login. */
    static User storeLoggedInUser(String email) {
        User user = new User();
        // ID, names and Gilip come from the stub's record so the stored user agrees with the
        // server.
        backend.Store.User seeded = BackendStub.store().user(email);
        user.ID = seeded.ID;
        user.FirstName = seeded.FirstName;
        user.LastName = seeded.LastName;
        user.Email = email;
        user.Password = BackendStub.SEED_PASSWORD;
        user.Gilip = seeded.Gilip;
        // The agreement and drawer flags are set as well, so their first-run behaviour does not
        // get in the way.
        preferences().edit().putString("UserJson", new Gson().toJson(user))
                .putBoolean("UserLoginned", true).putBoolean("SiteRulesAgreement", true)
                .putBoolean("navigation_drawer_learned", true).commit();
        return user;
    }

    /**
     * Resets the backend stand-in and MainActivity's statics (they outlive an activity), grants the
     * manifest's permissions, and starts MainActivity as StartupFragment does; waits for the store list.
     */
    static MainActivity startMainActivity() throws InterruptedException {
        // These two permissions are granted before MainActivity starts so its permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        // The drawer flag is also written to the default preferences, separate from the
        // "Preferences" file.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("navigation_drawer_learned", true).commit();
        // These statics keep their values across activities and tests, so each start resets them.
        MainActivity.listLoading = false;
        MainActivity.reachedEnd = false;
        MainActivity.exiting = false;
        MainActivity.pageNo = 0;
        MainActivity.purchaseItems = new ArrayList<>();
        MainActivity.purchaseAdapter = null;
        MainActivity.detailShown = false;
        MainActivity.selectedItem = null;
        MainActivity.pendingGame = null;
        MainActivity.myGamesOnly = false;
        MainActivity.debugMode = false;
        MainActivity.categoryId = -1;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after the first items are in and no load is running, so tests start from a
        // filled list.
        waitFor(() -> MainActivity.purchaseItems.size() > 0 && !MainActivity.listLoading);
        return activity;
    }

    /** Every request that carried a password went over https, as a POST's form field and not in the URL. */
    static void assertPasswordsSentSafely() {
        for (backend.RecordedRequest r : BackendStub.requests())
            if (r.param("txtPassword") != null)
                assertEquals(r.toString(), "POST https false", r.method + " " + r.scheme + " " + r.query.containsKey("txtPassword"));
    }

    /** Stops the recent game's timer that MainActivity leaves running. */
    static void stopTimers() {
        // Both the task and its timer are cancelled, each only if it was ever set.
        if (MainActivity.refreshTask != null)
            MainActivity.refreshTask.cancel();
        if (MainActivity.refreshTimer != null)
            MainActivity.refreshTimer.cancel();
    }

    /** Resets the statics of GameListFragment, its three tabs and the chat pager that outlive an activity. */
    static void resetGameListStatics() {
        GameListFragment.detailPopup = null;
        GameListFragment.currentGame = null;
        GameListFragment.skipRefreshOnResume = true;
        GameListFragment.gameInfoLoading = false;
        GameListFragment.gameIdLoading = false;
        GameListFragment.textLoading = false;
        GameListFragment.limitState = PlayState.Undetermined;
        GameListFragment.limitRequested = false;
        ChatMessagesPagerAdapter.chatButtons.clear();
        ChatMessagesPagerAdapter.progressBars.clear();
        NotStartedGameListFragment.loading = NotStartedGameListFragment.refreshing = false;
        NotStartedGameListFragment.games = new ArrayList<>();
        GameListTabFragment.loading = GameListTabFragment.loadFromTop = false;
        GameListTabFragment.games = new ArrayList<>();
        EndedGameListFragment.loading = EndedGameListFragment.topLoad = false;
        EndedGameListFragment.games = new ArrayList<>();
    }

    /** Stores the stand-in's Info4App and chat messages as the start-up does; empties the chat caches. */
    static void storeStartUpData() throws Exception {
        backend.Store store = BackendStub.store();
        Gson gson = new Gson();
        // Info4App, the chat categories and messages and their version are stored as JSON under
        // the keys the app reads.
        preferences().edit().putString("Info4App", gson.toJson(store.info))
                .putString("ChatMessageCategoryList", gson.toJson(store.chatCategories))
                .putString("ChatMessageList", gson.toJson(store.chatMessages))
                .putInt("ChatMessageVersion", store.info.ChatMessageVersion).commit();
        for (String[] cache : new String[][] {{"ChatMessage", "allChatMessageList"},
                {"ChatMessageCategory", "allChatMessageCategoryList"}}) {
            // The cached lists are static fields reached by reflection and cleared, so no list
            // from an earlier test remains.
            java.lang.reflect.Field field = Class.forName("com.dravivik.www.Classes." + cache[0]).getDeclaredField(cache[1]);
            field.setAccessible(true);
            ((java.util.List<?>) field.get(null)).clear();
        }
    }

    /** Starts GameListActivity with the intent the activity started (openGameList); waits for the 3 tabs. */
    static GameListActivity startGameList(Activity from) throws Exception {
        resetGameListStatics();
        storeStartUpData();
        // Counting first makes the wait require three new GetGameList requests, one per tab.
        int before = BackendStub.requests("GetGameList").size();
        // peekNextStartedActivity does not consume the intent; getNextStartedActivity then takes
        // it for building GameListActivity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        waitFor(() -> BackendStub.requests("GetGameList").size() >= before + 3 && !NotStartedGameListFragment.loading
                && !GameListTabFragment.loading && !EndedGameListFragment.loading);
        return activity;
    }

    /** Stops the timers GameListFragment leaves running (clock, detail refresh, pending game). */
    static void stopGameListTimers() {
        for (java.util.Timer timer : new java.util.Timer[] {GameListFragment.clockTimer,
                GameListFragment.countdownTimer, GameListFragment.pendingTimer})
            if (timer != null)
                timer.cancel();
    }

    /**
     * Ends the load of a page dialog's web view (showPageDialog) as a WebView would: the URL it last loaded
     * is fetched from the stand-in, and the app's WebViewClient gets onPageStarted, then onPageFinished with
     * the page's <title> (a page without one is titled by its URL). Returns that title.
     */
    static String finishPageLoad(Dialog dialog) throws Exception {
        android.webkit.WebView webView = dialog.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        java.net.URL u = new java.net.URL(url);
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                new java.net.URI(u.getProtocol(), u.getHost(), u.getPath(), u.getQuery(), null).toASCIIString()).openConnection();
        // Status 400 and above reads the error stream, so an error page's title can still be
        // found.
        java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The pattern is not greedy and not DOTALL, so the first title on a single line is taken;
        // a title spanning lines is not matched and the URL is used.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<title>(.*?)</title>")
                .matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        String title = m.find() ? m.group(1) : url;
        // onPageFinished gets this view, whose getTitle answers the parsed title; onPageStarted
        // gets the real web view.
        android.webkit.WebView loaded = new android.webkit.WebView(webView.getContext()) {
            @Override
            public String getTitle() {
                return title;
            }
        };
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(loaded, url);
        return title;
    }

    /** Opens all games with MainActivity's games button (btnRefresh); needs "ShowGameHelp" true. */
    static GameListActivity openAllGames() throws Exception {
        MainActivity main = startMainActivity();
        // The games button is btnRefresh; startGameList then picks up the intent it started.
        main.getActionBar().getCustomView().findViewById(R.id.btnRefresh).performClick();
        return startGameList(main);
    }
}
