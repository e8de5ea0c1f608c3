/*
 * Toggles the fragment's right-edge navigation drawer, closing it if it is open and opening it
 * otherwise. DrawerLayout needs a drawer laid out with that gravity.
 */
package com.dravivik.www;

import android.view.Gravity;
import android.view.View;

class DrawerIconClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    DrawerIconClickListener(NavigationDrawerFragment fragment) {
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
