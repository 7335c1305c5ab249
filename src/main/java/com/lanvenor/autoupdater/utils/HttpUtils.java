/*
 * Sends one blocking POST over HttpURLConnection with 15 s connect and read timeouts, writing the
 * body as UTF-8 and reading the whole answer as UTF-8 text. Only status 200 counts as success; any
 * other code, including 204 or 404, is thrown as HttpClient.HttpStatusException so callers can
 * read it with getStatusCode. The connection is disconnected in finally, on success or failure.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    /**
     * POSTs body (UTF-8) with the headers given and answers the response body; any status other
     * than 200 throws HttpClient.HttpStatusException with that status.
     */
    public static String commonPost(Context context, String url, String body, Map<String, String> headers) throws IOException {
        // openConnection does not connect yet, so the settings below can still be made before the
        // first write.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A null map throws NullPointerException here; each entry replaces any earlier value
            // of that header.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Writing the body sends the request, and closing the stream finishes it before the
            // status is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // getResponseCode blocks until the server answers and throws IOException on a network
            // failure.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpClient.HttpStatusException(status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream and cannot return 0 for this non-empty
                // buffer, so > 0 ends the loop the same way.
                while ((n = in.read(buffer)) > 0) {
                    response.write(buffer, 0, n);
                }
                // Bytes are decoded only after all have arrived, so a multi-byte character split
                // across two reads stays intact.
                return response.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
