/*
 * Receives the download-complete broadcast for the APK enqueued by StartupFragment. When the ID
 * matches f.downloadId, it closes the progress UI, stops the timer that drives
 * DownloadProgressTask, and reads the download's status. On success it shows the install area,
 * records the file in f.apkFile and launches the package installer; otherwise it logs and shows
 * the not-found view.
 */
package com.dravivik.www;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final StartupFragment f;

    DownloadCompleteReceiver(StartupFragment f) {
        super();
        this.f = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //check if the broadcast message is for our enqueued download
        long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // Broadcasts for other downloads carry other IDs, and a missing extra yields -1, so both
        // skip all work.
        if (f.downloadId == referenceId) {
            f.dismissProgress();

            if (f.downloadDialog != null)
                f.downloadDialog.dismiss();

            // Cancel and purge end further DownloadProgressTask runs on this timer.
            f.downloadTimer.cancel();
            f.downloadTimer.purge();

            // First check if not already installed
            if (!f.installStarted) {
                Cursor cursor = f.downloadManager.query(new DownloadManager.Query().setFilterById(f.downloadId));
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Set before launching, so a repeated broadcast for the same ID skips the
                        // install block.
                        f.installStarted = true;

                        f.appendLog("نصب نسخه جدید برنامه");

                        // Shown as well as the automatic launch; the apkFile set below is what
                        // StartupSecondClickListener passes to installApk.
                        RelativeLayout btnInstallArea = (RelativeLayout) f.rootView.findViewById(R.id.install_button_area);

                        btnInstallArea.setVisibility(View.VISIBLE);

                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setDataAndType(f.downloadManager.getUriForDownloadedFile(f.downloadId), "application/vnd.android.package-archive");

                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        f.apkFile = new File(f.downloadManager.getUriForDownloadedFile(f.downloadId).getPath());

                        f.startActivity(intent1);
                    } else {
                        f.appendLog("بروز اشکال در بارگذاری نسخه جدید برنامه");

                        f.showNotFound();
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
    }
}
