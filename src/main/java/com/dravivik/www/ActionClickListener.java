/*
 * Routes a tap on the action control: a logged-in user gets the user menu, anyone else the login
 * or agreement flow.
 */
package com.dravivik.www;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ActionClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if(MainActivity.loggedIn)
            MainActivity.showUserMenu();
        else
            MainActivity.showLoginOrAgreement(MainActivity.currentActivity);
    }
}
