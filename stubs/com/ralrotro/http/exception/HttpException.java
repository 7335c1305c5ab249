// Stand-in for xUtils 2 as repackaged under com.ralrotro.http (not on Maven Central): the com.lidroid.xutils stand-in under this name.
package com.ralrotro.http.exception;

public class HttpException extends com.lidroid.xutils.exception.HttpException {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
