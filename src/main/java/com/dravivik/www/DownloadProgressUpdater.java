/*
 * Applies one progress value to the fragment's download dialog on the UI thread. It shows the
 * dialog on first use and does nothing when no dialog exists.
 */
package com.dravivik.www;

class DownloadProgressUpdater implements Runnable {
    final DownloadProgressTask downloadProgressTask;
    /**
     * Percentage computed by DownloadProgressTask.
     */
    private final int progress;

    /**
     * @param progress the progress
     */
    DownloadProgressUpdater(DownloadProgressTask downloadProgressTask, int progress) {
        this.downloadProgressTask = downloadProgressTask;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (downloadProgressTask.f.downloadDialog != null) {
            if (!downloadProgressTask.f.downloadDialog.isShowing())
                downloadProgressTask.f.downloadDialog.show();

            downloadProgressTask.f.downloadDialog.setProgress(progress);
        }
    }
}
