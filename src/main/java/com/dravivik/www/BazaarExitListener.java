/*
 * Exit callback for the update dialog shown by AppInfoResponseHandler; it needs only the handler
 * to reach f.activity, which starts a view intent for the store page.
 */
package com.dravivik.www;

import android.content.Intent;
import android.net.Uri;

/** Opens the app's page in Bazaar when the dialog is closed. */
class BazaarExitListener implements DialogExitCallback {
    final AppInfoResponseHandler h;

    BazaarExitListener(AppInfoResponseHandler h) {
        this.h = h;
    }

    @Override
    public void onExitClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("bazaar://details?id=com.dravivik.www"));
        h.f.activity.startActivity(intent);
    }
}
