package com.lanvenor.autoupdater.utils;

import java.io.IOException;

public class HttpClient {

    /** A server answer other than 200, e.g. 204 (no newer version) or 404 (not published). */
    public static class HttpStatusException extends IOException {

        private final int statusCode;

        public HttpStatusException(int statusCode) {
            super("HTTP " + statusCode);
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
