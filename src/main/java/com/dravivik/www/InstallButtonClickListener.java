/*
 * Sends the user to the app's store page through a bazaar view intent when the button is tapped.
 */
package com.dravivik.www;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the app's page in Bazaar, as BazaarExitListener does when the new-version dialog closes. */
class InstallButtonClickListener implements View.OnClickListener {
    final AppInfoResponseHandler h;

    InstallButtonClickListener(AppInfoResponseHandler h) {
        this.h = h;
    }

    @Override
    public void onClick(View v) {
        // The package id is fixed in the URI, so it does not follow the running app's package
        // name.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("bazaar://details?id=com.dravivik.www"));
        h.f.activity.startActivity(intent);
    }
}
