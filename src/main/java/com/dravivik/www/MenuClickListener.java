/*
 * Forwards a tap on the menu control to triggerAllClick on the MainActivity given at construction.
 */
package com.dravivik.www;

import android.view.View;

class MenuClickListener implements View.OnClickListener
{
    final MainActivity activity;

    MenuClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.triggerAllClick();
    }
}
