package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import backend.BackendStub;
import backend.RecordedRequest;

import com.dravivik.www.Classes.Game;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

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
    }

    static List<Integer> ids(List<Game> games) {
        return games.stream().map(g -> g.ID).collect(Collectors.toList());
    }

    static View tab(String tag) {
        return GameListFragment.viewPager.findViewWithTag(tag);
    }

    @Test
    public void threeTabsListNotStartedRunningAndEndedGames() throws Exception {
        openAllGames();

        assertEquals(List.of(101, 102, 103), ids(NotStartedGameListFragment.games));
        assertEquals(List.of(201, 202, 203), ids(GameListTabFragment.games));
        assertEquals(List.of(301, 302, 303, 304), ids(GameListFragment2.games));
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

        assertTrue(shown(tab("TabNotStarted"), R.id.notFound));
        assertEquals(List.of(201), ids(GameListTabFragment.games));
        assertEquals(List.of(301, 303, 304), ids(GameListFragment2.games));
        for (RecordedRequest r : BackendStub.requests("GetGameList")) {
            assertEquals("ali@mail.example", r.param("txtEmail"));
            assertEquals("1", r.param("qsGetMyGames"));
        }
    }

    @Test
    public void refreshFetchesTheListsAgainOnTheSameTab() throws Exception {
        GameListActivity activity = openAllGames();
        BackendStub.store().startGameNow(101);

        activity.getActionBar().getCustomView().findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> BackendStub.requests("GetGameList").size() == 6 && !NotStartedGameListFragment.loading
                && !GameListTabFragment.loading && !GameListFragment2.loading);

        assertEquals(List.of(102, 103), ids(NotStartedGameListFragment.games));
        assertEquals(List.of(201, 202, 203, 101), ids(GameListTabFragment.games));
        assertEquals(1, GameListFragment.viewPager.getCurrentItem());
    }

    @Test
    public void eachTabOffersRetryAfterAFailureAndRetryLoadsIt() throws Exception {
        BackendStub.failNext("GetGameList", 3);
        openAllGames();

        for (String tag : new String[] {"TabNotStarted", "TabStarted", "TabEnded"}) {
            assertTrue(tag, shown(tab(tag), R.id.bottomRetryNavgation));
            tab(tag).findViewById(R.id.btnBottomRetry).performClick();
        }
        waitFor(() -> NotStartedGameListFragment.games.size() == 3 && GameListTabFragment.games.size() == 3
                && GameListFragment2.games.size() == 4);
        assertEquals("1", BackendStub.lastRequest("GetGameList").param("qsPageNo"));
    }
}
