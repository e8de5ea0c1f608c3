/*
 * Clears the detailShown flag and dismisses the detail popup, but only when it exists and is
 * currently showing.
 */
package com.dravivik.www;

import android.view.View;

class ClearNoticeClick implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        MainActivity.detailShown = false;
        if (MainActivity.detailPopup != null && MainActivity.detailPopup.isShowing())
            MainActivity.detailPopup.dismiss();
    }
}
