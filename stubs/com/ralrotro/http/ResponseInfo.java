// Stand-in for xUtils 2 as repackaged under com.ralrotro.http (not on Maven Central): the com.lidroid.xutils stand-in under this name.
package com.ralrotro.http;

public class ResponseInfo<T> extends com.lidroid.xutils.http.ResponseInfo<T> {

    public ResponseInfo(com.lidroid.xutils.http.ResponseInfo<T> other) {
        super(other);
    }
}
