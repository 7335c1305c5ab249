// Stand-in for xUtils 2 as repackaged under com.ralrotro.http (not on Maven Central): downloads handed on to OkHttp.
package com.ralrotro.http.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
