package api.download;

import android.app.Activity;
import android.content.Context;

import com.dt.h5toolbox.download.DownloadManager;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** Router to the download manager the modules share; the H5 box's downloads run on its manager. */
public class API_DownloadMgr {

    /** Which module a download comes from. */
    public enum DL_TYPE { H5BOX }

    private static API_DownloadMgr sInstance;

    public static synchronized API_DownloadMgr getInstance() {
        if (sInstance == null) {
            sInstance = new API_DownloadMgr();
        }
        return sInstance;
    }

    /** Downloads url to path (resuming a partial file); the callback reports progress and the result. */
    public void addNewDownload(String url, String name, String path, String pkg, String icon, boolean autoResume,
                               RequestCallBack<File> callBack, DL_TYPE type, Context context, Activity activity) {
        DownloadManager.getInstance(context).download(url, path, autoResume, true, callBack);
    }
}
