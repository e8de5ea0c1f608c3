/*
 * Click handler that installs the APK recorded in f.apkFile by DownloadCompleteReceiver after a
 * successful download.
 */
package com.dravivik.www;

import android.view.View;

class StartupSecondClickListener implements View.OnClickListener {
    final StartupFragment f;

    StartupSecondClickListener(StartupFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.installApk(f.apkFile);
    }
}
