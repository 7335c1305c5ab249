// Stand-in for Afinal's HttpHandler (repackaged as com.dt.idobox.AfinalHttp): one file download on OkHttp
// as an AsyncTask; callbacks on the main thread.
package com.dt.idobox.AfinalHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler<T> extends AsyncTask<Object, Object, Object> {

    private final OkHttpClient client;
    private final String url;
    private final File target;
    private final boolean resume;
    private final AjaxCallBack<T> callBack;
    private volatile Call call;
    private volatile boolean stopped;

    HttpHandler(OkHttpClient client, String url, String target, boolean resume, AjaxCallBack<T> callBack) {
        this.client = client;
        this.url = url;
        this.target = new File(target);
        this.resume = resume;
        this.callBack = callBack;
    }

    /** Stops the download; the callback gets no more calls. */
    public void stop() {
        stopped = true;
        if (call != null) {
            call.cancel();
        }
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        callBack.onStart();
    }

    @Override
    protected Object doInBackground(Object... params) {
        long have = resume && target.exists() ? target.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        call = client.newCall(request.build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                return new Object[] {response.code(), "HTTP " + response.code()};
            }
            boolean append = have > 0 && response.code() == 206;
            long done = append ? have : 0;
            long total = done + response.body().contentLength();
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    publishProgress(total, done);
                }
            }
            return target;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        callBack.onLoading((Long) values[0], (Long) values[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof File) {
            callBack.onSuccess((T) result);
        } else if (result instanceof Object[]) {
            callBack.onFailure(null, (Integer) ((Object[]) result)[0], (String) ((Object[]) result)[1]);
        } else {
            Throwable t = (Throwable) result;
            callBack.onFailure(t, 0, String.valueOf(t.getMessage()));
        }
    }
}
