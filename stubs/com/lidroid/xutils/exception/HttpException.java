// Stand-in for xUtils 2's HttpException: the cause, or the HTTP status of a refused request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status that refused the request; 0 when none came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
