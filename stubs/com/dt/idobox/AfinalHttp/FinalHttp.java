// Stand-in for Afinal's FinalHttp (repackaged as com.dt.idobox.AfinalHttp): file downloads on OkHttp.
package com.dt.idobox.AfinalHttp;

import java.io.File;

import okhttp3.OkHttpClient;

public class FinalHttp {

    private final OkHttpClient client = new OkHttpClient();

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>(client, url, target, isResume, callback);
        handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return handler;
    }
}
