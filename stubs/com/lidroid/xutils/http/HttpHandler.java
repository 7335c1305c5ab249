// Stand-in for xUtils 2's HttpHandler: one download run on OkHttp, callbacks on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler<T> implements Runnable {

    public enum State { WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final String url;
    private final File target;
    private final boolean resume;
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile Call call;

    public HttpHandler(OkHttpClient client, String url, File target, boolean resume, RequestCallBack<T> callBack) {
        this.client = client;
        this.url = url;
        this.target = target;
        this.resume = resume;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        state = State.CANCELLED;
        if (call != null) {
            call.cancel();
        }
        post(callBack::onCancelled);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (state == State.CANCELLED) {
            return;
        }
        state = State.STARTED;
        post(callBack::onStart);
        long have = resume && target.exists() ? target.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        call = client.newCall(request.build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), "HTTP " + response.code());
            }
            boolean append = have > 0 && response.code() == 206;
            long done = append ? have : 0;
            long total = done + response.body().contentLength();
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long lastPost = 0;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int n;
                state = State.LOADING;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= callBack.getRate() || done == total) {
                        lastPost = now;
                        final long current = done;
                        post(() -> callBack.onLoading(total, current, false));
                    }
                }
            }
            state = State.SUCCESS;
            final ResponseInfo<T> info = new ResponseInfo<>(response.headers(), (T) target);
            post(() -> callBack.onSuccess(info));
        } catch (Exception e) {
            if (state != State.CANCELLED) {
                state = State.FAILURE;
                post(() -> callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), String.valueOf(e.getMessage())));
            }
        }
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
