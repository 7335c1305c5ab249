// Stand-in for OkGo's GetRequest: runs on OkHttp, delivers to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * This stub ignores the mode and its client has no cache, so every mode asks the network,
     * unlike OkGo, which uses the mode to read and write its cache.
     */
    public GetRequest<T> cacheMode(CacheMode mode) {
        return this;
    }

    public void execute(final Callback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onError(new Response<T>(null, e)));
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new Response<T>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try (okhttp3.Response r = raw) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    T body = callback.convertResponse(r);
                    MAIN.post(() -> callback.onSuccess(new Response<>(body, null)));
                } catch (Throwable e) {
                    MAIN.post(() -> callback.onError(new Response<T>(null, e)));
                }
            }
        });
    }
}
