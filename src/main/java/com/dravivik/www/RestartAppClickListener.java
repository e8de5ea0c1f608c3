/*
 * Looks up the package's launch intent and starts it from the fragment; CLEAR_TOP finishes
 * activities above that one if it is already in the task.
 */
package com.dravivik.www;

import android.content.Intent;
import android.view.View;

/** Restarts the app by launching its main activity again. */
class RestartAppClickListener implements View.OnClickListener {
    final StartupFragment f;

    RestartAppClickListener(StartupFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        Intent mStartActivity = f.getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(f.getActivity().getBaseContext().getPackageName());

        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        f.startActivity(mStartActivity);
    }
}
