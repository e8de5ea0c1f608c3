/*
 * Maps a tap on the drawer list to a numbered selection on the fragment.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by 10001, so position 0 gives 10001 and position 7 gives 10008.
        // This is the range that MainFragment's categoryId checks use.
        fragment.selectItem(10001 + position);    }
}
