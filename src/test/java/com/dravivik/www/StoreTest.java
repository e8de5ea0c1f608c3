/*
 * Exercises MainActivity's store grid against BackendStub: paging by touch scrolls, the retry bars
 * of failed pages, the item detail popup, and both ways of buying. Online purchases go through
 * WebBrowserActivity, and the other way goes through BillingHelper with the RegisterBazaarPurchase
 * and FinishBazaarPurchase requests. The tests read MainActivity's statics (purchaseGrid,
 * listLoading, mainView, detailPopup, dimOverlay) directly, so tearDown closes the popup and
 * resets the billing flag to keep them from the next test. load and scrollTo tie each page to its
 * request by counting recorded requests.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dravivik.www.Classes.PurchaseItem;

import backend.BackendStub;
import backend.RecordedRequest;
import billing.BillingHelper;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(BackendTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        // A fresh stub gives every test the same items and users, so page sizes and Gilip values
        // repeat.
        BackendStub.reset();
    }

    @After
    public void tearDown() throws Exception {
        stopTimers();
        assertPasswordsSentSafely();
        // setPaidForTests is static, so the paid state is cleared here for the next test.
        BillingHelper.setPaidForTests(false);
        PopupWindow popup = MainActivity.detailPopup;
        if (popup != null && popup.isShowing()) { // nor this popup nor Picasso's answer for it may reach the next test
            // Waits for the image load to end first, so its answer lands while the popup still
            // shows.
            waitFor(() -> !shown(popup.getContentView(), R.id.progressBarImage));
            popup.dismiss();
        }
    }

    /** Does what asks for a page of the store list and waits for its answer. */
    static void load(Runnable action) throws InterruptedException {
        // The count taken first lets the wait ignore earlier requests: with one recorded, it waits
        // for a second one and for listLoading to drop once that reply is handled.
        int requests = BackendStub.requests("GetPurchaseItemList").size();
        action.run();
        waitFor(() -> BackendStub.requests("GetPurchaseItemList").size() > requests && !MainActivity.listLoading);
    }

    /** Scrolls the store grid by touch to its end or its top and waits for the page it asks for. */
    static void scrollTo(boolean end) throws InterruptedException {
        LazyGridView grid = MainActivity.purchaseGrid;
        load(() -> {
            // The touch state first and the idle state last, so the grid sees a whole scroll
            // gesture around the moves.
            grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            if (!end)
                grid.scrollListBy(300); // away from the top first
            // Scrolls 100 px at a time until a load starts, for at most 100 steps.
            for (int i = 0; i < 100 && !MainActivity.listLoading; i++)
                grid.scrollListBy(end ? 100 : -100);
            grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });
    }

    static int shownItems() {
        // The adapter's count grows as pages are added: 10 after page 1 and 12 with page 2.
        return MainActivity.purchaseGrid.getAdapter().getCount();
    }

    static String lastPage() {
        // qsPageNo of the latest list request, as a string.
        return BackendStub.lastRequest("GetPurchaseItemList").param("qsPageNo");
    }

    @Test
    public void storeListIsFetchedIntoTheGrid() throws Exception {
        startMainActivity();

        assertEquals(10, shownItems());
        assertEquals("1", lastPage());
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageAndToTheTopReloadsPageOne() throws Exception {
        startMainActivity();

        scrollTo(true);
        // Page 2 appends two items, so position 11 holds ID 12.
        assertEquals("2", lastPage());
        assertEquals(12, shownItems());
        assertEquals(12, ((PurchaseItem) MainActivity.purchaseGrid.getItemAtPosition(11)).ID);

        scrollTo(false);
        // Scrolling to the top replaces the list with page 1 again and shows a toast, and the end
        // then brings page 2 back.
        assertEquals("1", lastPage());
        assertEquals(10, shownItems());
        assertEquals("کالای جدیدتری یافت نشد", toastText());
        scrollTo(true);
        assertEquals("2", lastPage());
        assertEquals(12, shownItems());
    }

    @Test
    public void aFailedPageShowsTheRetryBarAndRetryLoadsItAgain() throws Exception {
        startMainActivity();
        View main = MainActivity.mainView;

        // failNext fails one list request, so the end scroll leaves the bottom retry bar, and
        // retry requests page 2 again and hides it.
        BackendStub.failNext("GetPurchaseItemList", 1);
        scrollTo(true);
        assertTrue(shown(main, R.id.bottomRetryNavgation));
        load(() -> main.findViewById(R.id.btnBottomRetry).performClick());
        assertFalse(shown(main, R.id.bottomRetryNavgation));
        assertEquals("2", lastPage());
        assertEquals(12, shownItems());

        // The same at the top, with the top bar and page 1.
        BackendStub.failNext("GetPurchaseItemList", 1);
        scrollTo(false);
        assertTrue(shown(main, R.id.topRetryNavgation));
        load(() -> main.findViewById(R.id.btnTopRetry).performClick());
        assertFalse(shown(main, R.id.topRetryNavgation));
        assertEquals("1", lastPage());
        assertEquals(10, shownItems());

        BackendStub.failNext("GetPurchaseItemList", 1);
        scrollTo(false); // a failed load from the top, then the end: page 1 once
        scrollTo(true);
        // After the failed top load, the end scroll asks for page 1, leaving 10 items.
        assertEquals("1", lastPage());
        assertEquals(10, shownItems());

        // An empty 200 reply handed to the handler directly also shows the bottom retry bar.
        new PurchaseListResponseHandler(false, null, MainActivity.currentActivity, main).onSuccess(200, null, new byte[0]); // an empty reply
        assertTrue(shown(main, R.id.bottomRetryNavgation));
    }

    /** Clicks the grid's item at that position and returns the detail popup's view. */
    static View openDetail(int position) {
        LazyGridView grid = MainActivity.purchaseGrid;
        // getChildAt counts from the first visible child, so position matches the adapter position
        // only while the grid is at its top, as it is right after start.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return MainActivity.detailPopup.getContentView();
    }

    @Test
    public void anItemsDetailShowsItsTextsAndImageAndClosingItClearsTheDim() throws Exception {
        MainActivity activity = startMainActivity();
        backend.Store.PurchaseItem item = BackendStub.store().item(2);

        // Clicking a cell's image, not the cell itself, also opens the detail, here for item 2.
        MainActivity.purchaseGrid.getChildAt(1).findViewById(R.id.image).performClick();
        View detail = MainActivity.detailPopup.getContentView();
        assertTrue(MainActivity.detailPopup.isShowing());
        assertEquals(item.Title, text(detail, R.id.title));
        assertEquals(item.PriceTitle + " تومان", text(detail, R.id.priceTitle));
        assertEquals("10 " + activity.getString(R.string.bidName), text(detail, R.id.gilip));
        assertEquals(item.Description, text(detail, R.id.description));
        // Besides the item's texts, the price with its suffix and 10 of bidName, the popup sets a
        // foreground on dimOverlay, which closing removes.
        assertNotNull(MainActivity.dimOverlay.getForeground());
        ImageView image = detail.findViewById(R.id.image);
        // Waits until the image is set with an intrinsic width of 320; by then the progress bar is
        // hidden.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 320);
        assertFalse(shown(detail, R.id.progressBarImage));

        detail.findViewById(R.id.btnExit).performClick();
        assertFalse(MainActivity.detailPopup.isShowing());
        assertNull(MainActivity.dimOverlay.getForeground());

        // The grid's item click opens the same popup, here for item 1.
        assertEquals(BackendStub.store().item(1).Title, text(openDetail(0), R.id.title));
    }

    @Test
    public void buyOnlineOpensTheItemsPaymentPage() throws Exception {
        String url = "http://www.store.example/MobilePayment/2";
        MainActivity activity = startMainActivity();

        MainActivity.purchaseGrid.getChildAt(1).findViewById(R.id.btnBuy).performClick();
        // The cell's btnBuy shows a toast and starts WebBrowserActivity. Building that activity
        // shows it loads the item's payment page into its webview.
        assertEquals("در حال بارگذاری صفحه خرید از طریق بانک", toastText());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());

        openDetail(1).findViewById(R.id.btnBuy).performClick();
        // The popup's btnBuy sends the same page as the Url extra.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getStringExtra("Url"));
    }

    @Test
    public void buyFromBazaarLoggedOutShowsTheAgreementFirst() throws Exception {
        startMainActivity();

        // Logged out, the install button shows the rules dialog. runFor gives any request time to
        // go out, and none reaches RegisterBazaarPurchase.
        openDetail(1).findViewById(R.id.btnInstall).performClick();
        assertEquals("قوانین", text(dialogView(latestDialog()), R.id.title));
        runFor(300);
        assertNull(BackendStub.lastRequest("RegisterBazaarPurchase"));
    }

    @Test
    public void buyFromBazaarUnpaidGivesTheErrorAndPaidIsFinishedOnTheServer() throws Exception {
        storeLoggedInUser("ali@mail.example");
        startMainActivity();
        View detail = openDetail(1);

        // While unpaid, the purchase is first registered with the item's ID and the user's email.
        // The toast then carries the billing helper's message after a line separator.
        detail.findViewById(R.id.btnInstall).performClick();
        waitFor(() -> toastText() != null);
        assertEquals("در ارتباط با اپ کافه‌بازار مشکلی بروز نموده." + MainActivity.lineSeparator
                + "Purchase not paid: cart01", toastText());
        assertEquals("2", BackendStub.lastRequest("RegisterBazaarPurchase").param("txtPurchaseItemID"));
        assertEquals("ali@mail.example", BackendStub.lastRequest("RegisterBazaarPurchase").param("txtEmail"));

        // Once paid, FinishBazaarPurchase must carry the transaction ID from
        // RegisterBazaarPurchase's reply, the SKU and a token, and the user is then fetched again.
        BillingHelper.setPaidForTests(true);
        detail.findViewById(R.id.btnInstall).performClick();
        // The wait ends once GetUserInfo was requested and the stored UserJson no longer holds
        // Gilip 25.
        waitFor(() -> BackendStub.lastRequest("GetUserInfo") != null && !MainActivity.preferences.getString("UserJson", "").contains("\"Gilip\":25"));
        RecordedRequest finish = BackendStub.lastRequest("FinishBazaarPurchase");
        assertEquals(new JSONObject(BackendStub.lastRequest("RegisterBazaarPurchase").response).getString("BazaarTransactionID"),
                finish.param("txtBazaarTransactionID"));
        assertEquals("cart01", finish.param("txtSku"));
        assertTrue(finish.param("txtPurchaseToken").startsWith("TOKEN-cart01"));
        // The dialog shows the finish reply's own Message, and the popup is closed.
        assertEquals(new JSONObject(finish.response).getString("Message"), dialogMessage());
        assertTrue(dialogMessage().startsWith("خرید شما تکمیل شد"));
        assertFalse(MainActivity.detailPopup.isShowing());
        // Gilip is now 35, 10 above the 25 before, matching the 10 the detail shows for item 2.
        assertEquals(35, AppUtils.loadUser(MainActivity.preferences).Gilip);
    }
}
