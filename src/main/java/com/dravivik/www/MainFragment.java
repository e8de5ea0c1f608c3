/*
 * Fragment whose content is chosen from the static MainActivity.categoryId rather than from its
 * own arguments. The value -1 builds the store grid. It caches that grid's views in static
 * MainActivity fields, loads purchase items, sizes the grid to the screen, fetches the nearest
 * game and starts the refresh timer. IDs 10001 to 10008 instead open the user menu or login, game
 * help, help, about, contact or rules pages, or log out. Configuration changes redraw any open
 * detail and recompute the grid height. Pause and resume stop and restart the refresh timer.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MainFragment newInstance(int sectionNumber) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        // The argument goes into the Bundle so the framework can restore it when it re-creates the
        // fragment.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty public constructor is needed because the framework re-creates fragments through
     * it.
     */
    public MainFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("StoreLog", "MainActivity-Fragment: onAttach");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("StoreLog", "MainActivity-Fragment: onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        MainActivity.imageLoading = true;

        // The detail is redrawn only when an item is selected and its detail is currently shown.
        if (MainActivity.selectedItem != null && MainActivity.detailShown) {
            MainActivity.showPurchaseDetail(MainActivity.mainView, MainActivity.selectedItem, false);
        }
        MainActivity.resizeTitleViews(MainActivity.currentActivity.getActionBar());

        // The Handler binds to the calling main thread, so the task posted 333 ms later runs
        // there. A new Timer is created on each configuration change.
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask task = new HandlerTimerTask(this, handler);
        timer.schedule(task, 333);

        // Grid height is screen height minus the recent-game area's height minus 100 px, so a 1920
        // px display with a 300 px area gives 1520 px. The area needs a fixed height, because
        // wrap_content and match_parent are negative constants and would be subtracted as such.
        Display display = MainActivity.currentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        RelativeLayout recentGameArea = (RelativeLayout)MainActivity.mainView.findViewById(R.id.recentGameArea);
        int areaHeight = recentGameArea.getLayoutParams().height;
        MainActivity.purchaseGrid.getLayoutParams().height =
                size.y - areaHeight - 100;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("StoreLog", "MainActivity-Fragment: onCreateView");

        // currentActivity is refreshed on each view creation, and everything below reads it.
        MainActivity.currentActivity = getActivity();

        // Bad JSON or a missing key is swallowed and leaves deviceId and appVersion as they were.
        // A non-numeric AppVersion throws NumberFormatException, which this catch does not cover.
        try {
            String infoResult = AppUtils.buildDeviceInfoJson(MainActivity.currentActivity);
            JSONObject jDeviceInfo = new JSONObject(infoResult);
            MainActivity.deviceId = jDeviceInfo.getString("DeviceID");
            MainActivity.appVersion = Integer.parseInt(jDeviceInfo.getString("AppVersion"));
        } catch (JSONException ex) {}

        MainActivity.packageInfo = AppUtils.getPackageInfo(MainActivity.currentActivity);

        // Only this branch inflates mainView, so a -1 pass must have run before any other ID
        // reaches the return below.
        if (MainActivity.categoryId == -1) {

            // Initialize controls
            MainActivity.mainView = inflater.inflate(R.layout.purchase_item_list, container, false);

            // The views are held in static fields so that other classes, such as the response
            // handlers, can reach them without a fragment reference.
            MainActivity.topRetryNavigation = (RelativeLayout) MainActivity.mainView.findViewById(R.id.list_header);
            MainActivity.bottomRetryNavigation = (RelativeLayout) MainActivity.mainView.findViewById(R.id.list_footer);

            MainActivity.topAltNavigation = (RelativeLayout) MainActivity.mainView.findViewById(R.id.topRetryNavgation);
            MainActivity.bottomAltNavigation = (RelativeLayout) MainActivity.mainView.findViewById(R.id.bottomRetryNavgation);

            MainActivity.purchaseGrid = (LazyGridView) MainActivity.mainView.findViewById(R.id.lazyGridView);
            MainActivity.dimOverlay = (FrameLayout) MainActivity.mainView.findViewById(R.id.purchaseItemListFrame);

            // Load purchase items
            MainActivity.loadPurchaseItems(MainActivity.mainView, MainActivity.currentActivity, true, true);

            Display display = MainActivity.currentActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            RelativeLayout recentGameArea = (RelativeLayout) MainActivity.mainView.findViewById(R.id.recentGameArea);
            int areaHeight = recentGameArea.getLayoutParams().height;
            MainActivity.purchaseGrid.getLayoutParams().height =
                    size.y - areaHeight - 100;

            recentGameArea.setOnClickListener(new RecentGameClickListener(this));

            // On first display this call and onResume both call startRefreshTimer, because
            // onCreateView runs before onResume.
            MainActivity.fetchNearestGame();

            MainActivity.startRefreshTimer();

        } else if (MainActivity.categoryId == 10001) {
            // When logged in this shows the user menu, otherwise the login or agreement screen.
            if (MainActivity.loggedIn)
                MainActivity.showUserMenu();
            else
                MainActivity.showLoginOrAgreement(MainActivity.currentActivity);

        } else if (MainActivity.categoryId == 10002) {
            // 10002 and 10003 differ only in the myGamesOnly value set just before openGameHelp.
            MainActivity.myGamesOnly = false;
            MainActivity.openGameHelp();
        } else if (MainActivity.categoryId == 10003) {
            MainActivity.myGamesOnly = true;
            MainActivity.openGameHelp();

        } else if (MainActivity.categoryId == 10004) {
            // The title appends the installed versionName from the packageInfo read above.
            String title = "راهنما" + " - " + "نسخه: " + MainActivity.packageInfo.versionName;
            MainActivity.showPageDialog(PageKind.Help, "http://www.store.example/MobileHelp/راهنما", title,
                    MainActivity.currentActivity, "بارگذاری صفحه راهنمای فروشگاه با مشکل مواجه شد.", "راهنما", "بازگشت");
        } else if (MainActivity.categoryId == 10005) {

            MainActivity.showPageDialog(PageKind.AboutUs, "http://www.store.example/MobileAboutUs/درباره\u200cما", "درباره ما",
                    MainActivity.currentActivity, "بارگذاری صفحه درباره\u200cما با مشکل مواجه شد.", "درباره ما", "بازگشت");

        } else if (MainActivity.categoryId == 10006) {
            MainActivity.showContactUs(MainActivity.currentActivity);

        } else if (MainActivity.categoryId == 10007) {

            MainActivity.showPageDialog(PageKind.AgreementFromMenu, "http://www.store.example/MobileAgreement/قوانین-برنامه"
                    , "قوانین", MainActivity.currentActivity, "بارگذاری اطلاعات قوانین سایت با مشکل مواجه شد.", "قوانین فروشگاه نمونه", "بازگشت");
        } else if (MainActivity.categoryId == 10008) {
            // Any ID other than -1 and 10001 to 10008 opens nothing and just returns mainView.
            MainActivity.logout();
        }

        // findViewById returns null when mainView lacks these buttons, so the listeners are attached
        // only if the buttons are present. The top bar's retry loads page 1 again: pageNo is back
        // at 0 after a failed load from the top, and page 1 takes the list's place.
        Button btnBottomRetry = (Button) MainActivity.mainView.findViewById(R.id.btnBottomRetry);
        if (btnBottomRetry != null)
            btnBottomRetry.setOnClickListener(new PurchaseListRetryClickListener(this));
        Button btnTopRetry = (Button) MainActivity.mainView.findViewById(R.id.btnTopRetry);
        if (btnTopRetry != null)
            btnTopRetry.setOnClickListener(new PurchaseListRetryClickListener(this));

        // The same static mainView is returned whichever branch ran.
        return MainActivity.mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("StoreLog", "MainActivity-Fragment: onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("StoreLog", "MainActivity-Fragment: onDestroyView");
    }

    /**
     * Cancels the refresh task and timer. onResume starts them again for the store list (-1).
     */
    @Override
    public void onPause() {
        super.onStop();
        Log.e("StoreLog", "MainActivity-Fragment: onPause");
        // The null checks cover a pause that comes before any refresh task or timer was created.
        if (MainActivity.refreshTask != null)
            MainActivity.refreshTask.cancel();
        if (MainActivity.refreshTimer != null)
            MainActivity.refreshTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("StoreLog", "MainActivity-Fragment: onResume");
        if (MainActivity.categoryId == -1)
            MainActivity.startRefreshTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("StoreLog", "MainActivity-Fragment: onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("StoreLog", "MainActivity-Fragment: onStop");
    }

}
