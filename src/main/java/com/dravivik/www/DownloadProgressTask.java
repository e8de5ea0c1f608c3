/*
 * Polled by a Timer while the APK downloads. Each run queries DownloadManager for f.downloadId and
 * turns the bytes so far into a percentage. The result goes to DownloadProgressUpdater on the UI
 * thread, since a TimerTask runs on the timer's own thread.
 */
package com.dravivik.www;

import android.app.DownloadManager;
import android.database.Cursor;

import java.util.TimerTask;

/** *********************************************
 * Task to show progress of downloaded APK.
 **********************************************/
class DownloadProgressTask extends TimerTask {
    final StartupFragment f;

    DownloadProgressTask(StartupFragment f) {
        super();
        this.f = f;
    }

    @Override
    public void run() {

        int progress = 0;

        DownloadManager.Query downloadQuery = new DownloadManager.Query();

        downloadQuery.setFilterById(f.downloadId);

        Cursor downloadCursor = f.downloadManager.query(downloadQuery);

        if (!downloadCursor.moveToFirst()) { // the download was cancelled or removed
            downloadCursor.close();
            return;
        }

        int currentSize;

        currentSize = downloadCursor.getInt
                (downloadCursor.getColumnIndex
                        (DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

        // pendingIndex holds the total size and is read only while it is negative, so the total is
        // fetched until a non-negative value arrives and then reused.
        if (f.pendingIndex < 0)
            f.pendingIndex = downloadCursor.getInt
                    (downloadCursor.getColumnIndex
                            (DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

        downloadCursor.close();

        // The 100L multiply is done in long to avoid int overflow; e.g. 5,000,000 of 20,000,000
        // bytes gives 25. A total that is not positive reports 100.
        if (f.pendingIndex > 0)
            progress = ((int) ((currentSize * 100L) / f.pendingIndex));
        else
            progress = 100;

        f.getActivity().runOnUiThread(new DownloadProgressUpdater(this, progress));
    }
}
