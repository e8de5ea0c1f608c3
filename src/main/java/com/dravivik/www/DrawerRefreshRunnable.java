package com.dravivik.www;

class DrawerRefreshRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    DrawerRefreshRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Calls a() on the fragment's dataLoader whenever this runnable runs.
        fragment.dataLoader.a();
    }
}
