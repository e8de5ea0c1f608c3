/*
 * Records the site-rules agreement in preferences when the agree button is tapped and closes the
 * dialog. For the Agreement page only, it then continues to the login or agreement step.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

class AgreeClickListener implements View.OnClickListener
{
    private final Activity activity;
    private final AlertDialog dialog;
    private final PageKind kind;

    AgreeClickListener(Activity activity, AlertDialog dialog, PageKind kind)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view)
    {
        SharedPreferences preferences = MainActivity.loadPreferences(activity);
        // This is the same key PageLoadClient reads to hide the agree button; apply() writes it
        // asynchronously.
        preferences.edit().putBoolean("SiteRulesAgreement", true).apply();

        dialog.dismiss();
        if(kind == PageKind.Agreement)
            MainActivity.showLoginOrAgreement(MainActivity.currentActivity);
    }
}
