// Stand-in for xUtils 2 as repackaged under com.ralrotro.http (not on Maven Central): the com.lidroid.xutils stand-in under this name.
package com.ralrotro.http;

import com.ralrotro.http.callback.RequestCallBack;

import java.io.File;

import okhttp3.OkHttpClient;

public class HttpHandler<T> extends com.lidroid.xutils.http.HttpHandler<T> {

    public HttpHandler(OkHttpClient client, String url, File target, boolean resume, RequestCallBack<T> callBack) {
        super(client, url, target, resume, callBack);
    }
}
