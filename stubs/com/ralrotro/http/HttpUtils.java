// Stand-in for xUtils 2 as repackaged under com.ralrotro.http (not on Maven Central): the com.lidroid.xutils stand-in under this name.
package com.ralrotro.http;

import com.ralrotro.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils extends com.lidroid.xutils.HttpUtils {

    public HttpUtils(int connTimeout) {
        super(connTimeout);
    }

    @Override
    public HttpUtils configRequestThreadPoolSize(int size) {
        super.configRequestThreadPoolSize(size);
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
