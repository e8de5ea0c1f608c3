/*
 * Toggle button handler: shows the user menu when MainActivity.loggedIn is set, and otherwise
 * starts the login-or-agreement flow on MainActivity.currentActivity.
 */
package com.dravivik.www;

import android.view.View;

class MainToggleListener implements View.OnClickListener {

    final MainActivity activity;

    MainToggleListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MainActivity.loggedIn)
            MainActivity.showUserMenu();
        else
            MainActivity.showLoginOrAgreement(MainActivity.currentActivity);
    }
}
