package com.dt.idobox.download;

import android.content.Context;

/** Keeps the box's one download manager for the process. */
public class DownloadService {

    private static DownloadManager sDownloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sDownloadManager == null) {
            sDownloadManager = new DownloadManager(context.getApplicationContext());
        }
        return sDownloadManager;
    }
}
