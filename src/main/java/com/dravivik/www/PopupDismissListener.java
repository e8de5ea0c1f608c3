/*
 * Clears the dim overlay when a popup closes, and marks the detail closed unless an image is still
 * loading.
 */
package com.dravivik.www;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
    @Override
    public void onDismiss()
    {
        MainActivity.dimOverlay.setForeground(null);
        if(!MainActivity.imageLoading)
            MainActivity.detailShown = false;
    }
}
