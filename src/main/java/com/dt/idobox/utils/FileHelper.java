/*
 * Downloads one URL into a file through a shared OkHttp client, copying the body in 8 KB chunks
 * and reporting the outcome as a boolean rather than throwing.
 */
package com.dt.idobox.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileHelper {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Downloads url into dir/name (blocking); false when it failed. */
    public static boolean downFile(String url, String dir, String name) {
        File file = new File(dir, name);
        // Creates any missing parent folders so the output stream can open the file.
        file.getParentFile().mkdirs();
        try (Response r = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!r.isSuccessful()) {
                // A non-2xx status returns false before the output file is opened.
                return false;
            }
            try (InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            // Removes a partly written file so a failed download does not look like a finished
            // one.
            file.delete();
            return false;
        }
    }
}
