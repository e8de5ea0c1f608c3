package com.dravivik.www;

class DrawerRefreshRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    DrawerRefreshRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Syncs the fragment's drawer toggle (dataLoader) whenever this runnable runs.
        fragment.dataLoader.syncState();
    }
}
