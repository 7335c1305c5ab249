// Stand-in for xUtils 2 (com.lidroid.xutils, not on Maven Central): file downloads only, handed on to OkHttp.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {

    protected final OkHttpClient client;
    protected ExecutorService pool = Executors.newFixedThreadPool(3);

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS).build();
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        pool = Executors.newFixedThreadPool(size);
        return this;
    }

    /** Downloads url to target; autoResume continues a partial file with a Range request. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(client, url, new File(target), autoResume, callBack);
        pool.execute(handler);
        return handler;
    }
}
