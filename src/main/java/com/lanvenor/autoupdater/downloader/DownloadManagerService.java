package com.lanvenor.autoupdater.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenvivel.utils.NetworkUtils;

/**
 * Downloads the new version's package: action ADD_TASK with extra DownloadUrl hands it to the
 * system's download manager, which resumes broken downloads itself (extra BreakPointSupport) and
 * offers the finished file from its notification.
 */
public class DownloadManagerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ADD_TASK".equals(intent.getAction())) {
            String url = intent.getStringExtra("DownloadUrl");
            if (!TextUtils.isEmpty(url)) {
                NetworkUtils.startDownload(this, url);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
