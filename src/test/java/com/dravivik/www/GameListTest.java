/*
 * Checks the game list's three tabs for not-started, running and ended games against BackendStub.
 * Each tab is a fragment with its own static games list, grid and loading flag. Tests open the
 * list and read those statics. They drive paging by faking touch scrolls: scrollTo reports a touch
 * scroll, moves the grid in steps of 100 until some tab starts loading, and waits until all are
 * done. The tests check requests through the recorded GetGameList parameters, above all qsPageNo.
 * tearDown stops both timer groups and then runs the password check.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import backend.BackendStub;
import backend.RecordedRequest;
import backend.Store;

import com.dravivik.www.Classes.Game;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(BackendTestRunner.class)
public class GameListTest {

    @Before
    public void setUp() {
        BackendStub.reset();
        preferences().edit().putBoolean("ShowGameHelp", true).commit();
    }

    @After
    public void tearDown() {
        stopTimers();
        stopGameListTimers();
        assertPasswordsSentSafely();
    }

    static List<Integer> ids(List<Game> games) {
        return games.stream().map(g -> g.ID).collect(Collectors.toList());
    }

    static View tab(String tag) {
        return GameListFragment.viewPager.findViewWithTag(tag);
    }

    static boolean loading() {
        // True while any of the three tabs is loading; scrollTo uses this single flag for
        // whichever tab it drives.
        return NotStartedGameListFragment.loading || GameListTabFragment.loading || EndedGameListFragment.loading;
    }

    /** Scrolls a tab's grid by touch to its end or its top and waits for the page it asks for. */
    static void scrollTo(LazyGridView grid, boolean end) throws InterruptedException {
        // The touch state is reported first, as a finger would start it, before the grid moves.
        grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        if (!end)
            grid.scrollListBy(300); // away from the top first
        // Up to 100 steps of 100, ending as soon as a load starts; the assertion after the idle
        // state fails if none began.
        for (int i = 0; i < 100 && !loading(); i++)
            grid.scrollListBy(end ? 100 : -100);
        grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(loading());
        waitFor(() -> !loading());
    }

    @Test
    public void threeTabsListNotStartedRunningAndEndedGames() throws Exception {
        openAllGames();

        assertEquals(List.of(101, 102, 103), ids(NotStartedGameListFragment.games));
        assertEquals(List.of(201, 202, 203), ids(GameListTabFragment.games));
        assertEquals(List.of(301, 302, 303, 304), ids(EndedGameListFragment.games));
        // The running tab, item 1, is the one shown first.
        assertEquals(1, GameListFragment.viewPager.getCurrentItem());
        View row = GameListTabFragment.gameListView.getChildAt(0);
        assertEquals("تبلت ۱۰ اینچی", text(row, R.id.title));
        assertEquals("maryam_r", text(row, R.id.lastBidderTitle));
    }

    @Test
    public void myGamesAreTheUsersGamesAskedWithItsCredentials() throws Exception {
        storeLoggedInUser("ali@mail.example");
        MainActivity main = startMainActivity();
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 2, 2); // 10003: my games
        startGameList(main);

        // The user has no not-started games, so that tab shows notFound.
        assertTrue(shown(tab("TabNotStarted"), R.id.notFound));
        assertEquals(List.of(201), ids(GameListTabFragment.games));
        assertEquals(List.of(301, 303, 304), ids(EndedGameListFragment.games));
        // Every list request of this mode carries the user's email and qsGetMyGames set to 1.
        for (RecordedRequest r : BackendStub.requests("GetGameList")) {
            assertEquals("ali@mail.example", r.param("txtEmail"));
            assertEquals("1", r.param("qsGetMyGames"));
        }
    }

    @Test
    public void refreshFetchesTheListsAgainOnTheSameTab() throws Exception {
        GameListActivity activity = openAllGames();
        // Game 101 starts after the first load; the refresh must move it from the first tab to the
        // end of the running one.
        BackendStub.store().startGameNow(101);

        activity.getActionBar().getCustomView().findViewById(R.id.btnRefresh).performClick();
        // Six GetGameList requests in all: three for the first load and three for the refresh.
        waitFor(() -> BackendStub.requests("GetGameList").size() == 6 && !NotStartedGameListFragment.loading
                && !GameListTabFragment.loading && !EndedGameListFragment.loading);

        assertEquals(List.of(102, 103), ids(NotStartedGameListFragment.games));
        assertEquals(List.of(201, 202, 203, 101), ids(GameListTabFragment.games));
        assertEquals(1, GameListFragment.viewPager.getCurrentItem());
    }

    @Test
    public void scrollingATabToItsEndAddsTheNextPageAndToItsTopShowsNewerGames() throws Exception {
        Store store = BackendStub.store();
        for (int model : new int[] {101, 201, 301}) // 11, 11 and 12 games: two pages each
            for (int i = 1; i <= 8; i++) {
                Store.Game m = store.game(model), g = new Store.Game();
                // New ids are the model's id times ten plus i, for example 1011 to 1018 for 101,
                // so they never clash with the three-digit ids.
                g.ID = model * 10 + i;
                g.KalaTitle = m.KalaTitle;
                g.StartTime = m.StartTime;
                // The model's times are copied, so each copy lands in the same tab as its model.
                g.EndTime = g.ScheduledEndTime = m.EndTime;
                store.games.add(g);
            }
        openAllGames();

        List<Supplier<List<Game>>> lists = List.of(() -> NotStartedGameListFragment.games,
                () -> GameListTabFragment.games, () -> EndedGameListFragment.games);
        LazyGridView[] grids = {NotStartedGameListFragment.gridView, GameListTabFragment.gameListView, EndedGameListFragment.gridView};
        int[] totals = {11, 11, 12};
        for (int t = 0; t < 3; t++) {
            List<Integer> firstPage = ids(lists.get(t).get());
            // Pages hold ten games, so each tab's second page has the remaining one or two.
            assertEquals(10, firstPage.size());
            scrollTo(grids[t], true);
            assertEquals("2", BackendStub.lastRequest("GetGameList").param("qsPageNo"));
            assertEquals(firstPage, ids(lists.get(t).get()).subList(0, 10));
            assertEquals(totals[t], lists.get(t).get().size());
            scrollTo(grids[t], true); // an empty third page: the games stay
            assertEquals("3", BackendStub.lastRequest("GetGameList").param("qsPageNo"));
            assertEquals(totals[t], lists.get(t).get().size());
            assertFalse(shown((View) grids[t].getParent(), R.id.notFound));

            // The first game of page 1 is removed, and a scroll to the top asks for page 1 again.
            // The tab's list is replaced by the new first page: the nine remaining ids lead it,
            // one more follows to make ten, and no toast appears.
            synchronized (store) {
                store.games.remove(store.game(firstPage.get(0)));
            }
            ShadowToast.reset();
            scrollTo(grids[t], false);
            assertEquals("1", BackendStub.lastRequest("GetGameList").param("qsPageNo"));
            assertEquals(firstPage.subList(1, 10), ids(lists.get(t).get()).subList(0, 9));
            assertEquals(10, lists.get(t).get().size());
            assertNull(toastText());
            // A second scroll to the top brings nothing newer and shows the toast instead.
            scrollTo(grids[t], false);
            assertEquals("رقابت جدیدتری یافت نشد", toastText());

            // Only the next GetGameList request fails.
            BackendStub.failNext("GetGameList", 1);
            scrollTo(grids[t], false); // a failed load from the top, then the end: page 1 once
            scrollTo(grids[t], true);
            assertEquals("1", BackendStub.lastRequest("GetGameList").param("qsPageNo"));
            assertEquals(10, lists.get(t).get().size());

            String status = new String[] {"NotStarted", "Started", "Ended"}[t];
            synchronized (store) {
                // Once every game with this tab's status is gone, a reload from the top empties
                // the list and shows notFound.
                store.games.removeIf(g -> store.status(g).equals(status));
            }
            scrollTo(grids[t], false); // the tab's games are all gone
            assertEquals(0, lists.get(t).get().size());
            assertTrue(shown((View) grids[t].getParent(), R.id.notFound));
        }
    }

    @Test
    public void anEmptyReplyOffersRetry() throws Exception {
        GameListActivity activity = openAllGames();
        // Each tab's handler, given a null or an empty body, shows that tab's retry bar.
        new NotStartedGameListHandler(false, null, activity, tab("TabNotStarted")).onSuccess(200, null, null);
        new GameListResponseHandler(false, null, activity, tab("TabStarted")).onSuccess(200, null, new byte[0]);
        new EndedGameListHandler(false, null, activity, tab("TabEnded")).onSuccess(200, null, new byte[0]);

        for (String tag : new String[] {"TabNotStarted", "TabStarted", "TabEnded"})
            assertTrue(tag, shown(tab(tag), R.id.bottomRetryNavgation));
    }

    @Test
    public void aNotStartedRowAskedForItsStatusStillShowsItsStart() throws Exception {
        openAllGames();
        View row = NotStartedGameListFragment.gridView.getChildAt(0);

        GameListFragment.loadGameStatus(row); // as the countdown does when it reaches zero
        waitFor(() -> !GameListFragment.gameIdLoading);
        assertEquals("شروع رقابت در:", text(row, R.id.farsiDateTimeTitle));
        assertEquals("شروع نشده", text(row, R.id.lastBidderTitle));
    }

    @Test
    public void eachTabOffersRetryAfterAFailureAndRetryLoadsIt() throws Exception {
        // The first three list requests fail, one for each tab.
        BackendStub.failNext("GetGameList", 3);
        openAllGames();

        for (String tag : new String[] {"TabNotStarted", "TabStarted", "TabEnded"}) {
            assertTrue(tag, shown(tab(tag), R.id.bottomRetryNavgation));
            tab(tag).findViewById(R.id.btnBottomRetry).performClick();
        }
        // Each retry loads its tab again from page 1.
        waitFor(() -> NotStartedGameListFragment.games.size() == 3 && GameListTabFragment.games.size() == 3
                && EndedGameListFragment.games.size() == 4);
        assertEquals("1", BackendStub.lastRequest("GetGameList").param("qsPageNo"));
    }
}
