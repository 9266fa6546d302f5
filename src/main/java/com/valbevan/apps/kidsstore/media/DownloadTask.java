/*
 * Polls the system DownloadManager once a second and mirrors the first listed download's status in
 * a progress dialog. The background loop only sleeps and publishes. Each onProgressUpdate, on the
 * UI thread, shows the last computed percentage and then re-queries the status. A failed or
 * successful status dismisses the dialog, calls the listener and clears running, which ends the
 * loop.
 */
package com.valbevan.apps.kidsstore.media;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

    private DownloadListener listener;
    private ProgressDialog progressDialog;
    /**
     * Built lazily on the first updateStatus and reused for every later poll.
     */
    private DownloadManager.Query query;
    private DownloadManager downloadManager;
    private Cursor cursor;
    private Context context;
    private int progress;
    private boolean running;

    public DownloadTask(Context context, DownloadListener listener) {
        this.listener = listener;
        this.context = context;
        this.running = true;
        // The constructor already queries once. If the download has finished by then, the listener
        // fires immediately and the background loop never iterates.
        updateStatus(context);
    }

    public void updateStatus(Context context) {

        if (query == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL);
        }
        cursor = downloadManager.query(query);

        if (cursor != null) {
            // Only the first cursor row is examined. Pending and paused statuses fall through the
            // switch without changing state, so polling continues.
            if (cursor.moveToFirst()) {
                switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {

                    case DownloadManager.STATUS_FAILED:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        listener.onComplete();
                        running = false;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        int done = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMax(100);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Downloading...");
                            progressDialog.show();
                        }
                        // Computed in doubles so the percentage is not truncated to zero; e.g.
                        // 3,000,000 of 12,000,000 bytes gives 25.
                        progress = (int) ((double) done * 100.0 / (double) total);
                        Log.d("count", done / total + "   " + progress + "   " + done + "   " + total);

                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        listener.onComplete();
                        running = false;
                        break;
                }
            }
            cursor.close();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
        // Once running is false, a late progress update makes no further status query.
        if (running) {
            updateStatus(context);
        }
    }
}
