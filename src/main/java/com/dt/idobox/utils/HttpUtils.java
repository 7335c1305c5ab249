/*
 * Sends blocking GET and POST requests through one shared OkHttp client with 10 s connect and 20 s
 * read timeouts, and returns the answer body as text. Both public requests go through call, which
 * turns any non-2xx status into HttpStatusException and lets network errors surface as
 * IOException. gzip compresses a byte array in memory so its result can be passed to
 * commonGzipPost, which only labels the body as gzip and does not compress it itself.
 */
package com.dt.idobox.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking HTTP calls of the box; run them off the main thread. */
public class HttpUtils {

    /**
     * One client for all calls, so connections are pooled across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    /** An answer whose status is not 2xx. */
    public static class HttpStatusException extends Exception {
        public HttpStatusException(int status) {
            super("HTTP " + status);
        }
    }

    public static String commonGet(Context c, String url) throws HttpStatusException, IOException {
        // The Context argument is not used; the request is a plain GET.
        return call(new Request.Builder().url(url).build());
    }

    /** POSTs data (already gzipped) and returns the answer's text. */
    public static String commonGzipPost(Context c, String url, byte[] data, String charset)
            throws HttpStatusException, IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        // Content-Encoding tells the server to inflate the body; Accept-Charset passes the
        // caller's charset name as given.
        return call(new Request.Builder().url(url).header("Content-Encoding", "gzip")
                .header("Accept-Charset", charset).post(body).build());
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIP stream writes its trailer, so the bytes are read from out only after
        // the try block ends.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static String call(Request request) throws HttpStatusException, IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            // The whole body is read into one string before try-with-resources closes the
            // response.
            return response.body().string();
        }
    }
}
