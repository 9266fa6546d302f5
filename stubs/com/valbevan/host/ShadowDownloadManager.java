/*
 * Stand-in for the device's DownloadManager under Robolectric, whose own shadow answers 0 for the
 * byte columns and ignores the status filter. enqueue records a request as pending; query answers
 * from the recorded requests, keeping only the statuses that the query asks for, with status,
 * bytes so far and total size readable with getInt. A test moves a download on with update. It is
 * registered in robolectric.properties for every run under Robolectric.
 */
package com.valbevan.host;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(DownloadManager.class)
public class ShadowDownloadManager {
    /** One row a download, its id the index + 1: status, bytes so far, total size. */
    private static final List<long[]> downloads = new ArrayList<>();

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        downloads.add(new long[] {DownloadManager.STATUS_PENDING, 0, -1});
        return downloads.size();
    }

    public static void update(long id, int status, long bytesSoFar, long totalSize) {
        downloads.set((int) id - 1, new long[] {status, bytesSoFar, totalSize});
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        for (int i = 0; i < downloads.size(); i++) {
            long[] download = downloads.get(i);
            if (statuses == null || (statuses & download[0]) != 0) {
                cursor.addRow(new Object[] {i + 1, download[0], download[1], download[2]});
            }
        }
        return cursor;
    }

    @Resetter
    public static void reset() {
        downloads.clear();
    }
}
