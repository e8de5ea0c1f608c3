/*
 * Click handler that reruns the startup sequence by requesting the app info again with the
 * fragment's root view.
 */
package com.dravivik.www;

import android.view.View;

class StartupClickListener implements View.OnClickListener {
    final StartupFragment f;

    StartupClickListener(StartupFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.loadInfo4App(f.rootView);
    }
}
