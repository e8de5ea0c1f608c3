/*
 * Action bar drawer toggle for NavigationDrawerFragment. The first time the drawer opens, it
 * records in the fragment and in the default shared preferences that the drawer has been seen. On
 * every open and close it asks the activity to rebuild its options menu. Both callbacks stop early
 * once the fragment is no longer added, because getActivity then gives no usable activity. The
 * home item toggles the right-side drawer.
 */
package com.dravivik.www;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDescRes, closeDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The super call runs before the added check, so the toggle's own state updates even for a
        // detached fragment.
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded())
            return;

        // The in-memory flag keeps the preference from being written on every opening, and apply
        // saves it asynchronously.
        if (!fragment.drawerLearned) {
            fragment.drawerLearned = true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        fragment.getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        if (!fragment.isAdded())
            return;

        fragment.getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            if (fragment.drawerLayout.isDrawerOpen(Gravity.RIGHT))
                fragment.drawerLayout.closeDrawer(Gravity.RIGHT);
            else
                fragment.drawerLayout.openDrawer(Gravity.RIGHT);
        }
        // Returns false even when home was handled, so callers see the item as not consumed here.
        return false;
    }
}
