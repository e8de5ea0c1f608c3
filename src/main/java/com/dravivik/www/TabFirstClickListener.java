/*
 * Click handler for the first tab; it stores the fragment it is given, but moves the page through
 * the static GameListFragment.viewPager.
 */
package com.dravivik.www;

import android.view.View;

// switches the view pager back to its first page
    class TabFirstClickListener implements View.OnClickListener {

        final GameListFragment fragment;
        
        TabFirstClickListener(GameListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
        	GameListFragment.viewPager.setCurrentItem(0);
        }
    };
