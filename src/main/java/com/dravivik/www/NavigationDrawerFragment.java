/*
 * Builds the drawer's list from ITEMS and wires both its rows and its toggle view to click
 * listeners that receive this fragment. The host must call setUp once its layout exists: setUp
 * builds the DrawerToggle kept in dataLoader, registers it with the DrawerLayout and may open the
 * drawer. Until then drawerLayout and dataLoader are null, which is why every later use checks
 * them first.
 */
package com.dravivik.www;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The right-hand navigation drawer of MainActivity. Its eight rows map to the ids 10001 to 10008
 * (see MainFragment), and a selected id goes to MainActivity.onDrawerItemSelected.
 */
public class NavigationDrawerFragment extends Fragment {

    // Row order gives the ids: position 0 is 10001, position 7 is 10008.
    private static final String[] ITEMS = {
            "\u0648\u0631\u0648\u062f / \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc", // 10001 user menu or login
            "\u0631\u0642\u0627\u0628\u062a\u200c\u0647\u0627", // 10002 game help, then the games
            "\u0631\u0642\u0627\u0628\u062a\u200c\u0647\u0627\u06cc \u0645\u0646", // 10003 my games
            "\u0631\u0627\u0647\u0646\u0645\u0627", // 10004 help
            "\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627", // 10005 about us
            "\u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0627", // 10006 contact us
            "\u0642\u0648\u0627\u0646\u06cc\u0646", // 10007 rules
            "\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc" // 10008 log out
    };

    /**
     * Set only in setUp; selectItem checks it, so a pick made before setUp still reaches
     * MainActivity without closing anything.
     */
    DrawerLayout drawerLayout;
    /**
     * Read in onCreate from the default shared preferences under navigation_drawer_learned, false
     * when absent, so on a first run setUp opens the drawer.
     */
    boolean drawerLearned;
    /**
     * The toggle built in setUp. It stays null before that, so configuration changes and menu
     * items bypass it until setUp runs.
     */
    DrawerToggle dataLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        ListView drawerList = (ListView) rootView.findViewById(R.id.drawerList);
        // Row positions follow ITEMS exactly; simple_list_item_1 with text1 shows each string as a
        // single line.
        drawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, ITEMS));
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        rootView.findViewById(R.id.drawerToggle).setOnClickListener(new DrawerToggleClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the toggle see the home item through onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Called by MainActivity once its layout is set; fragmentId is this fragment's view in the
     * DrawerLayout, at the right. The drawer opens by itself until the user has opened it once.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;

        // Built before the listener registration below, which hands this same object to the
        // DrawerLayout so it receives drawer events.
        dataLoader = new DrawerToggle(this, getActivity(), drawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The view found through getActivity().findViewById(fragmentId) is the one opened, so
        // fragmentId must belong to the activity's current layout.
        if (!drawerLearned)
            drawerLayout.openDrawer(getActivity().findViewById(fragmentId));

        // Syncs the toggle's indicator once the layout has been restored.
        drawerLayout.post(new DrawerRefreshRunnable(this));
        drawerLayout.setDrawerListener(dataLoader);
    }

    /** Closes the drawer and hands the item's id (10001 to 10008) to MainActivity. */
    public void selectItem(int id) {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.RIGHT);
        ((MainActivity) getActivity()).onDrawerItemSelected(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dataLoader != null)
            dataLoader.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the item; when it returns true the event is consumed
        // and the superclass is skipped.
        if (dataLoader != null && dataLoader.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
