package com.zenvivel.weather.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
