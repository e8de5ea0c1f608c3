/*
 * Runs the store's main screen and the app-wide account flow through static methods that
 * listeners, fragments and response handlers call back into. onCreate restores the saved user,
 * wires the action bar and drawer, starts billing setup, schedules the daily alarm and shows the
 * start category. The static methods build dialogs from currentActivity, post requests built on
 * commandUrl with the stored credentials, and leave each reply to a handler class. Login state
 * lives both in loggedIn and in the UserLoginned preference. onLoginSuccess and logout update
 * both, and onActivityResult reloads them after other screens run.
 */
package com.dravivik.www;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivik.www.Classes.City;
import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.IranState;
import com.dravivik.www.Classes.PurchaseItem;
import com.dravivik.www.Classes.Selector;
import com.dravivik.www.Classes.User;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The main screen: the store list with the recent game, the navigation drawer and the dialogs
 * of the user's account. Its state lives in statics that the listeners and handlers read.
 */
public class MainActivity extends Activity {

    /**
     * Each request appends a command name, and sometimes query parameters, to this base.
     */
    static final String commandUrl = "https://www.store.example/Mobile/Command.aspx?qsCommand=";

    /**
     * Static methods inflate dialogs and read resources through this, so it must point to a live
     * activity; onCreate, onResume and onActivityResult set it.
     */
    static Activity currentActivity = null;
    static View mainView = null;
    /**
     * Starts as an empty User so its fields can be read before onCreate replaces it with the
     * stored one.
     */
    static User currentUser = new User();
    static SharedPreferences preferences = null;
    static PackageInfo packageInfo = null;
    static String deviceId = "";
    static int appVersion = 0;
    /**
     * onCreate passes -1 to MainFragment on startup; a drawer choice replaces it with that item's
     * id.
     */
    static int categoryId = -1;
    static boolean loggedIn = false;

    // Store list
    static LazyGridView purchaseGrid = null;
    static List<PurchaseItem> purchaseItems = new ArrayList<>();
    static PurchaseItemAdapter purchaseAdapter = null;
    /**
     * The last page requested. loadPurchaseItems increments it before each request, so 0 makes the
     * next request ask for page 1.
     */
    static int pageNo = 0;
    /**
     * Set when a list request starts; while it is true, loadPurchaseItems does nothing.
     */
    static boolean listLoading = false;
    /**
     * When true, the next load asks for page 1 instead of the following page.
     */
    static boolean reachedEnd = false;
    static boolean exiting = false;
    /**
     * loadPurchaseItems hides these four without null checks, so they must be bound before the
     * first load.
     */
    static RelativeLayout topRetryNavigation = null, bottomRetryNavigation = null;
    static RelativeLayout topAltNavigation = null, bottomAltNavigation = null;

    // Item detail
    static FrameLayout dimOverlay = null;
    /**
     * At most one popup is shown: showPurchaseDetail dismisses a showing one before building the
     * next.
     */
    static PopupWindow detailPopup = null;
    static boolean detailShown = false;
    static PurchaseItem selectedItem = null;
    /**
     * Reset to false each time a detail popup opens.
     */
    static boolean imageLoading = false;
    static int selectedCityId = -1;

    // Recent game
    static Game pendingGame = null;
    /**
     * startRefreshTimer cancels both before creating new ones, so only one timer runs at a time.
     */
    static Timer refreshTimer = null;
    static TimerTask refreshTask = null;
    static boolean myGamesOnly = false;
    static boolean debugMode = false;

    static String lineSeparator = System.getProperty("line.separator");
    /**
     * Request codes for startActivityForResult: onActivityResult checks requestGameList, and the
     * login dialog uses requestAddUser.
     */
    static final int requestGameList = 1;
    static final int requestAddUser = 2;
    static final int requestCodeSpare = 3;

    // In-app billing
    static billing.BillingHelper billingHelper = null;
    static boolean billingReady = false;
    /**
     * Built with this activity, so each MainActivity instance has its own listener.
     */
    billing.QueryInventoryFinishedListener billingListener = new InventoryListener(this);

    NavigationDrawerFragment drawerFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("StoreLog", "MainActivity: onCreate");

        // currentActivity and preferences are set first because the loads below and
        // updateUserTitle depend on them.
        currentActivity = this;
        preferences = loadPreferences(this);
        loggedIn = preferences.getBoolean("UserLoginned", false);
        currentUser = AppUtils.loadUser(preferences);

        setContentView(R.layout.activity_main);

        drawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer fragment can be found only after setContentView has inflated the layout that
        // holds it.
        drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // getCustomView just below returns the bar this call installs, and the title and buttons
        // are looked up in it.
        AppUtils.setupCustomActionBar(getActionBar(), R.layout.action_bar);
        View actionBarView = getActionBar().getCustomView();
        ((TextView) actionBarView.findViewById(R.id.title)).setText(R.string.appName);
        actionBarView.findViewById(R.id.btnDrawer).setOnClickListener(new DrawerIconClickListener(drawerFragment));
        actionBarView.findViewById(R.id.btnAdd).setOnClickListener(new ActionClickListener(this));
        actionBarView.findViewById(R.id.txtAdd).setOnClickListener(new MainToggleListener(this));
        actionBarView.findViewById(R.id.btnRefresh).setOnClickListener(new MenuClickListener(this));
        actionBarView.findViewById(R.id.btnRightArrow).setVisibility(View.GONE);
        // updateUserTitle reads txtGilip from the custom action bar view, so it must run after the
        // bar is set up.
        updateUserTitle();

        billingHelper = new billing.BillingHelper(this, "");
        billingHelper.startSetup(new BillingStateListener(this));

        // schedule keeps an existing alarm, so calling it on every creation doesn't move the daily
        // run.
        DailyAlarmWorkService.schedule(this);

        categoryId = -1;
        showCategory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper consumes its own results, which go no further; every other result
        // falls through to the refresh below.
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
        currentActivity = this;

        // The game list and AddEditUser may have logged the user in or out, or changed the user.
        loggedIn = preferences.getBoolean("UserLoginned", false);
        currentUser = AppUtils.loadUser(preferences);
        updateUserTitle();

        // Only a game list result carrying ShowLoginOrMenu "1" opens a dialog: the user menu when
        // logged in, otherwise the agreement or login flow.
        if (requestCode == requestGameList && data != null && "1".equals(data.getStringExtra("ShowLoginOrMenu"))) {
            if (loggedIn)
                showUserMenu();
            else
                showLoginOrAgreement(this);
        }
    }

    /**
     * Called by the navigation drawer with the id of the chosen item (10001 to 10008).
     */
    void onDrawerItemSelected(int id) {
        categoryId = id;
        showCategory();
    }

    void showCategory() {
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Every id's MainFragment shows the same mainView, so the old fragment must give it up before the
        // new one takes it; from targetSdkVersion 26 the framework reorders and adds the new one first.
        if (android.os.Build.VERSION.SDK_INT >= 26)
            transaction.setReorderingAllowed(false);
        // replace removes the fragment currently in R.id.container before adding the new one for
        // categoryId.
        transaction.replace(R.id.container, MainFragment.newInstance(categoryId))
                .commit();
    }

    /**
     * The games button of the action bar: the game list of all games.
     */
    void triggerAllClick() {
        // Cleared before the list opens, because the game list fragments copy this flag when their
        // view is created.
        myGamesOnly = false;
        openGameHelp();
    }

    static SharedPreferences loadPreferences(Activity activity) {
        // This is the same private "Preferences" file that DailyAlarmWorkService and
        // EndedGameListFragment read.
        return activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    // ----- Store -----

    static void loadPurchaseItems(View view, Activity activity, boolean clear, boolean disablePageNavigation) {
        // Each call moves one page. clear resets pageNo to 0, so the request asks for page 1;
        // otherwise page 3 becomes 4, and reachedEnd jumps back to 1. The page number advances
        // before the request, whatever its outcome.
        if (!listLoading) {
            listLoading = true;
            topRetryNavigation.setVisibility(View.INVISIBLE);
            bottomRetryNavigation.setVisibility(View.INVISIBLE);
            topAltNavigation.setVisibility(View.INVISIBLE);
            bottomAltNavigation.setVisibility(View.INVISIBLE);

            if (clear) {
                pageNo = 0;
                if (purchaseItems.size() > 0) {
                    purchaseItems.clear();
                    if (purchaseAdapter != null)
                        purchaseAdapter.notifyDataSetChanged();
                }
            }
            // reachedEnd is set when the list was scrolled to its top: the first page is loaded again.
            if (reachedEnd)
                pageNo = 1;
            else
                pageNo += 1;

            // With navigation enabled, the top bar shows for a reload from the start and the
            // bottom bar for the next page; all four bars were hidden above.
            if (!disablePageNavigation) {
                if (reachedEnd)
                    topRetryNavigation.setVisibility(View.VISIBLE);
                else
                    bottomRetryNavigation.setVisibility(View.VISIBLE);
            }

            // The list is fetched with GET, unlike the account calls, which use POST.
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(commandUrl + "GetPurchaseItemList&qsPageNo=" + pageNo,
                    new PurchaseListResponseHandler(disablePageNavigation, new ProgressDialog(activity), activity, view));
        }
    }

    /**
     * With setSelected false, the item is shown without changing selectedItem.
     */
    static void showPurchaseDetail(View view, PurchaseItem item, boolean setSelected) {
        if (setSelected)
            selectedItem = item;

        // The old popup goes first: its dismiss listener clears the dim.
        if (detailPopup != null && detailPopup.isShowing())
            detailPopup.dismiss();
        imageLoading = false;
        detailShown = true;

        // The semi-transparent foreground on dimOverlay darkens the screen behind the popup.
        dimOverlay.setForeground(currentActivity.getResources().getDrawable(R.drawable.semi_transparent));

        View detailView = currentActivity.getLayoutInflater().inflate(R.layout.purchase_item_detail, null);

        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        detailPopup = new PopupWindow(currentActivity);
        detailPopup.setContentView(detailView);
        detailPopup.setOutsideTouchable(false);
        detailPopup.setFocusable(true);
        detailPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        detailPopup.setWidth(size.x);
        // The popup takes the full display width and 40 px less than the display height; on a 1080
        // × 1920 display it is 1080 × 1880.
        detailPopup.setHeight(size.y - 40);
        detailPopup.setOnDismissListener(new PopupDismissListener());
        detailPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        ((TextView) detailView.findViewById(R.id.title)).setText(item.Title);
        ((TextView) detailView.findViewById(R.id.priceTitle)).setText(item.PriceTitle + " تومان");
        ((TextView) detailView.findViewById(R.id.gilip)).setText(item.Gilip + " " + currentActivity.getString(R.string.bidName));
        ((TextView) detailView.findViewById(R.id.description)).setText(item.Description);

        // Only the first image is shown, and ImageList must have at least one entry. An empty
        // first entry skips both loads and leaves the progress bar as the layout sets it.
        if (!"".equals(item.ImageList[0])) {
            String url = "http://www.store.example/General/ReadAttachment.aspx?qsUniqueString=" + item.ImageList[0];
            ImageView image = (ImageView) detailView.findViewById(R.id.image);
            ImageView landScapeImage = (ImageView) detailView.findViewById(R.id.landScapeImage);
            ProgressBar progressBarImage = (ProgressBar) detailView.findViewById(R.id.progressBarImage);
            progressBarImage.setVisibility(View.VISIBLE);
            // The same URL loads into the portrait and landscape views, which share one progress
            // bar. The first load falls back to the logo on error; the second shows a loading
            // placeholder in the meantime.
            Picasso.with(currentActivity).load(url).error(R.drawable.logo)
                    .into(image, new ImageLoadingLayout(image, progressBarImage));
            Picasso.with(currentActivity).load(url).placeholder(R.drawable.loading)
                    .into(landScapeImage, new DetailLandscapeLayout(landScapeImage, progressBarImage, detailView));
        }

        detailView.findViewById(R.id.btnLogo).setOnClickListener(new ClearAlertClick());
        detailView.findViewById(R.id.btnRightArrow).setOnClickListener(new ClearNoticeClick());
        detailView.findViewById(R.id.btnExit).setOnClickListener(new ClearWarningClick());
        detailView.findViewById(R.id.btnInstall).setOnClickListener(new ItemDetailsClickListener(item));
        detailView.findViewById(R.id.btnBuy).setOnClickListener(new ItemSelectListener(item));
    }

    static void buyOnline(PurchaseItem item) {
        Intent intent = new Intent(currentActivity, WebBrowserActivity.class);
        intent.putExtra("Url", item.URL);
        currentActivity.startActivity(intent);
    }

    /**
     * Logged-out users get the agreement or login flow instead. Otherwise the purchase is
     * registered on the server with the user's credentials, and the handler continues with the
     * item.
     */
    static void buyFromBazaar(PurchaseItem item) {
        if (!loggedIn) {
            showLoginOrAgreement(currentActivity);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = userParams();
        params.put("txtPurchaseItemID", item.ID + "");
        client.post(commandUrl + "RegisterBazaarPurchase", params,
                new PurchaseRequestHandler(new ProgressDialog(currentActivity), item));
    }

    static void consumePurchase(billing.Purchase purchase) {
        billingHelper.consumeAsync(purchase, new PurchaseConsumeListener());
    }

    static void finishBazaarTransaction(billing.Purchase purchase) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = userParams();
        // The purchase's developer payload is sent as txtBazaarTransactionID, along with its SKU,
        // order id and token and the user's credentials.
        params.put("txtBazaarTransactionID", purchase.getDeveloperPayload());
        params.put("txtSku", purchase.getSku());
        params.put("txtOrderID", purchase.getOrderId());
        params.put("txtPurchaseToken", purchase.getToken());
        client.post(commandUrl + "FinishBazaarPurchase", params,
                new OrderCompletionHandler(new ProgressDialog(currentActivity)));
    }

    // ----- Recent game -----

    static void fetchNearestGame() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(commandUrl + "GetNearestGame", new RecentGameResponseHandler());
    }

    static void updateRecentGame(Game game) {
        TextView remainedTime = (TextView) mainView.findViewById(R.id.remainedTime);
        // Only the remaining time is redrawn, formatted from seconds by AppUtils.formatSeconds;
        // mainView must already be bound.
        remainedTime.setText(AppUtils.formatSeconds(game.RemainedTime));
    }

    static void startRefreshTimer() {
        if (refreshTask != null)
            refreshTask.cancel();
        if (refreshTimer != null)
            refreshTimer.cancel();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread. The task first runs after 1000 ms and then every 1000
        // ms.
        refreshTimer = new Timer();
        refreshTask = new HandlerPostTask(new Handler());
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    /**
     * game goes to the help dialog's back-button listener; it is the same value openGameList
     * receives when the help is skipped.
     */
    static void showGameHelp(Game game) {
        // ShowGameHelp is stored once the user asked not to see the help again.
        if (preferences.getBoolean("ShowGameHelp", false))
            openGameList(game);
        else
            showPageDialog(PageKind.GameHelp, "http://www.store.example/MobileGameHelp/راهنمای-رقابت", "راهنمای رقابت",
                    currentActivity, "بارگذاری راهنمای رقابت با مشکل مواجه شد.", "راهنمای رقابت", "ادامه", game);
    }

    static void openGameHelp() {
        showGameHelp(null);
    }

    static void openGameList(Game game) {
        // The game travels as Gson JSON in GameJSON, and the result returns to onActivityResult
        // under requestGameList.
        Intent intent = new Intent(currentActivity, GameListActivity.class);
        if (game != null)
            intent.putExtra("GameJSON", new Gson().toJson(game));
        currentActivity.startActivityForResult(intent, requestGameList);
    }

    // ----- Pages -----

    static void showPageDialog(PageKind kind, String url, String title, Activity activity,
                               String errorText, String expectedTitle, String backText) {
        // Pages other than the game help have no game, so null is passed.
        showPageDialog(kind, url, title, activity, errorText, expectedTitle, backText, null);
    }

    static void showPageDialog(PageKind kind, String url, String title, Activity activity,
                               String errorText, String expectedTitle, String backText, Game game) {
        View view = activity.getLayoutInflater().inflate(R.layout.page_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        ((TextView) view.findViewById(R.id.title)).setText(title);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
        TextView txtError = (TextView) view.findViewById(R.id.message);
        txtError.setText(errorText);
        Button btnRetry = (Button) view.findViewById(R.id.btnRetry);
        Button btnAgree = (Button) view.findViewById(R.id.btnConfirm);
        Button btnBack = (Button) view.findViewById(R.id.btnExit);
        btnBack.setText(backText);
        CheckBox chkGameHelp = (CheckBox) view.findViewById(R.id.chkGameHelp);
        // The chkGameHelp box is visible only on the game help page.
        chkGameHelp.setVisibility(kind == PageKind.GameHelp ? View.VISIBLE : View.GONE);

        // PageLoadClient receives the retry and agree buttons, the expected title, the page kind
        // and the error view.
        webView.setWebViewClient(new PageLoadClient(btnRetry, progressBar, url, webView, expectedTitle, btnAgree, kind, txtError));
        btnRetry.setOnClickListener(new RetryClickListener(txtError, btnRetry, webView, url));
        btnAgree.setOnClickListener(new AgreeClickListener(activity, dialog, kind));
        btnBack.setOnClickListener(new GameHelpClickListener(dialog, kind, chkGameHelp, game));

        // Outside taps don't close the dialog, so it is ended through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Loading starts only after show, once the client and listeners are attached.
        webView.loadUrl(url);
    }

    // ----- Account -----

    static RequestParams userParams() {
        // Reads currentUser at call time, so after logout it sends the blank User's fields.
        RequestParams params = new RequestParams();
        params.put("txtEmail", currentUser.Email);
        params.put("txtPassword", currentUser.Password);
        return params;
    }

    static void showLoginOrAgreement(final Activity activity) {
        // Until SiteRulesAgreement is true, the rules page appears instead of the login dialog and
        // the call ends there.
        if (!loadPreferences(activity).getBoolean("SiteRulesAgreement", false)) {
            showPageDialog(PageKind.Agreement, "http://www.store.example/MobileAgreement/قوانین-برنامه", "قوانین",
                    activity, "بارگذاری اطلاعات قوانین سایت با مشکل مواجه شد.", "قوانین فروشگاه نمونه", "بازگشت");
            return;
        }

        View view = activity.getLayoutInflater().inflate(R.layout.login_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        EditText txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        EditText txtPassword = (EditText) view.findViewById(R.id.txtPassword);
        view.findViewById(R.id.btnConfirm).setOnClickListener(new LoginClickListener(activity, txtPassword, view, dialog));
        view.findViewById(R.id.btnForgotPassword).setOnClickListener(new EmailLoginListener(txtEmail, activity, view, dialog));
        view.findViewById(R.id.btnSendEmailValidation).setOnClickListener(new EmailRegisterListener(txtEmail, activity, view, dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(new CancelDialogClick(dialog));
        view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The login dialog closes before AddEditUser opens; onActivityResult reloads the
                // user afterwards.
                dialog.dismiss();
                activity.startActivityForResult(new Intent(activity, AddEditUser.class), requestAddUser);
            }
        });

        dialog.show();
    }

    static void login(String email, String password, Activity activity, View view, AlertDialog dialog) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("txtEmail", email);
        params.put("txtPassword", password);
        // deviceId is sent with the credentials, and the email and password also go to the
        // handler.
        params.put("txtDeviceID", deviceId);
        client.post(commandUrl + "Login", params, new LoginResponseHandler(view, activity, dialog, email, password));
    }

    static void onLoginSuccess(Activity activity, boolean showMenu) {
        // Sets both the field and the preference. currentUser must already hold the user, because
        // the greeting reads FirstName.
        loggedIn = true;
        preferences.edit().putBoolean("UserLoginned", true).apply();
        AppUtils.showSuccessToast(activity, "خوش آمدید " + currentUser.FirstName);
        updateUserTitle();
        if (showMenu)
            showUserMenu();
    }

    /** Shows the logged-in user's bids in the action bar. */
    static void updateUserTitle() {
        TextView txtGilip = (TextView) currentActivity.getActionBar().getCustomView().findViewById(R.id.txtGilip);
        // Empty while logged out; otherwise it shows the bid count, so Gilip 12 shows "12". This
        // needs currentActivity's custom action bar.
        txtGilip.setText(loggedIn ? currentUser.Gilip + "" : "");
    }

    static void saveUser(User user, String tag) {
        Log.e("StoreLog", "saveUser " + tag);
        // Only the JSON is stored; the tag just labels the log line.
        preferences.edit().putString("UserJson", new Gson().toJson(user)).apply();
    }

    static void logout() {
        loggedIn = false;
        currentUser = new User();
        // The in-memory user is reset to a blank one, then a single edit clears the flag and
        // removes UserJson.
        preferences.edit().putBoolean("UserLoginned", false).remove("UserJson").apply();
        updateUserTitle();
    }

    /**
     * The login dialog hides its confirm, forgot-password and add buttons while a request runs.
     */
    static void showLoginSaving(View view) {
        setSaving(view, true, R.id.btnConfirm, R.id.btnForgotPassword, R.id.btnAdd);
    }

    static void hideLoginSaving(View view) {
        setSaving(view, false, R.id.btnConfirm, R.id.btnForgotPassword, R.id.btnAdd);
    }

    static void showSavingState(View view) {
        setSaving(view, true, R.id.btnConfirm);
    }

    static void hideSavingState(View view) {
        setSaving(view, false, R.id.btnConfirm);
    }

    /** Shows progressBarSaving while saving and hides the buttons that would send again. */
    static void setSaving(View view, boolean saving, int... buttonIds) {
        // INVISIBLE keeps the buttons' space so the layout doesn't shift, while the progress bar
        // uses GONE when hidden. Through varargs, showSavingState passes one id and
        // showLoginSaving passes three.
        view.findViewById(R.id.progressBarSaving).setVisibility(saving ? View.VISIBLE : View.GONE);
        for (int id : buttonIds)
            view.findViewById(id).setVisibility(saving ? View.INVISIBLE : View.VISIBLE);
    }

    static void requestPasswordReset(String email, Activity activity, View view, AlertDialog dialog) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("txtEmail", email);
        client.post(commandUrl + "SendPasswordResetEmail", params, new SendPasswordResetEmailHandler(view, activity, dialog));
    }

    static void sendEmailValidation(String email, Activity activity, View view, AlertDialog dialog) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("txtEmail", email);
        client.post(commandUrl + "SendValidationEmail", params, new SendValidationEmailHandler(view, activity, dialog));
    }

    static void showUserMenu() {
        // currentActivity must be a MainActivity here, because the description button's listener
        // takes it cast.
        View view = currentActivity.getLayoutInflater().inflate(R.layout.user_menu, null);
        AlertDialog dialog = new AlertDialog.Builder(currentActivity).setView(view).create();

        ((TextView) view.findViewById(R.id.userName)).setText(currentUser.FirstName + " " + currentUser.LastName);
        ((TextView) view.findViewById(R.id.userGilip)).setText(currentUser.Gilip + " " + currentActivity.getString(R.string.bidName));
        view.findViewById(R.id.btnAdd).setOnClickListener(new DismissAndSyncListener(dialog));
        view.findViewById(R.id.btnConfirm).setOnClickListener(new DismissAndRefreshListener(dialog));
        view.findViewById(R.id.btnDescription).setOnClickListener(new DismissAndReloadListener((MainActivity) currentActivity, dialog));
        view.findViewById(R.id.btnExit).setOnClickListener(new DismissAndResetListener(dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(new DialogCloseListener(dialog));

        dialog.show();
    }

    static void checkUserInfo(Activity activity) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The handler receives the currentUser object that is current at this moment.
        client.post(commandUrl + "GetUserInfo", userParams(),
                new UserLoadHandler(new ProgressDialog(activity), activity, currentUser));
    }

    static void showChangePasswordDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.change_password, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        EditText txtCurrentPassword = (EditText) view.findViewById(R.id.txtCurrentPassword);
        EditText txtPassword = (EditText) view.findViewById(R.id.txtPassword);
        EditText txtRePassword = (EditText) view.findViewById(R.id.txtRePassword);
        view.findViewById(R.id.btnConfirm).setOnClickListener(
                new PasswordChangeClickListener(activity, txtCurrentPassword, txtPassword, txtRePassword, view, dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(new HideKeyboardDismissListener(activity, txtCurrentPassword, dialog));

        dialog.show();
    }

    static void changePassword(User user, String oldPassword, String newPassword, Activity activity, View view, AlertDialog dialog) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("txtEmail", user.Email);
        // The old password authenticates as txtPassword, and the new one also goes to the handler.
        params.put("txtPassword", oldPassword);
        params.put("txtNewPassword", newPassword);
        client.post(commandUrl + "ChangePassword", params, new PasswordChangeResponseHandler(view, activity, user, newPassword, dialog));
    }

    static void showContactUs(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.contact_us, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        EditText txtTitle = (EditText) view.findViewById(R.id.txtTitle);
        EditText txtDetails = (EditText) view.findViewById(R.id.txtDetails);
        EditText txtCode = (EditText) view.findViewById(R.id.txtCode);
        EditText txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        // Logged-in users have their email filled in from currentUser.
        if (loggedIn)
            txtEmail.setText(currentUser.Email);
        view.findViewById(R.id.btnConfirm).setOnClickListener(
                new AddUserSubmitListener(txtTitle, txtDetails, txtCode, txtEmail, view, dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(new DismissDialogClick(dialog));

        dialog.show();
    }

    static void sendContactMessage(String details, String code, String email, String title,
                                   Activity activity, View view, AlertDialog dialog) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("txtTitle", title);
        params.put("txtDetails", details);
        params.put("txtCode", code);
        params.put("txtEmail", email);
        client.post(commandUrl + "SendContactMessage", params, new SaveResponseHandler(view, activity, dialog));
    }

    // ----- Selectors of AddEditUser -----

    static void showStateSelector(Activity activity, boolean cancelable, SelectorListener listener) {
        List<Selector> items = new ArrayList<>();
        // Each state becomes a Selector with its ID and Name copied, so the chosen ItemID is the
        // state's ID.
        for (IranState state : IranState.Load()) {
            Selector selector = new Selector();
            selector.ItemID = state.ID;
            selector.Title = state.Name;
            items.add(selector);
        }
        // showSelector returns a dialog that is already shown. That is what lets findViewById on
        // the dialog reach the grid, because AlertDialog installs its view only then.
        AlertDialog dialog = showSelector(activity, cancelable, "انتخاب استان");
        ((GridView) dialog.findViewById(R.id.gv_selector_list)).setAdapter(
                new SelectorAdapter(items, activity, new SelectorChooseListener(listener, dialog)));
    }

    static void showCitySelector(Activity activity, boolean cancelable, int stateId, SelectorListener listener) {
        List<Selector> items = new ArrayList<>();
        // Only the cities of stateId are listed.
        for (City city : City.LoadCities4IranState(activity, stateId)) {
            Selector selector = new Selector();
            selector.ItemID = city.ID;
            selector.Title = city.Name;
            items.add(selector);
        }
        AlertDialog dialog = showSelector(activity, cancelable, "انتخاب شهر");
        ((GridView) dialog.findViewById(R.id.gv_selector_list)).setAdapter(
                new SelectorAdapter(items, activity, new SelectorPickListener(listener, dialog)));
    }

    static AlertDialog showSelector(Activity activity, boolean cancelable, String title) {
        View view = activity.getLayoutInflater().inflate(R.layout.selector_list, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // cancelable controls only whether outside taps close the selector.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        view.findViewById(R.id.btnLogo).setOnClickListener(new AlertCloseListener(dialog));
        view.findViewById(R.id.btnRightArrow).setOnClickListener(new DialogHideListener(dialog));
        return dialog;
    }

    /** Keeps the action bar's title within half the screen width. */
    static void resizeTitleViews(ActionBar actionBar) {
        Point size = new Point();
        // The cap is half the display width in pixels, for example 540 on a 1080-wide screen.
        currentActivity.getWindowManager().getDefaultDisplay().getSize(size);
        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setMaxWidth(size.x / 2);
    }
}
