/*
 * Click handler that opens the fragment's right-side drawer when it is closed and closes it when
 * it is open, using the fragment's drawerLayout.
 */
package com.dravivik.www;

import android.view.Gravity;
import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    DrawerToggleClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.drawerLayout.isDrawerOpen(Gravity.RIGHT))
            fragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        else
            fragment.drawerLayout.openDrawer(Gravity.RIGHT);
    }
}
