// Stand-in for xUtils 2's ResponseInfo: the result and the response headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.List;

import okhttp3.Headers;

/**
 * Unlike xUtils 2's, this holds no status code, only result and headers.
 */
public class ResponseInfo<T> {

    public final T result;
    private final Headers headers;

    public ResponseInfo(Headers headers, T result) {
        this.headers = headers;
        this.result = result;
    }

    protected ResponseInfo(ResponseInfo<T> other) {
        this(other.headers, other.result);
    }

    public Header[] getHeaders(String name) {
        List<String> values = headers.values(name);
        Header[] out = new Header[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new BasicHeader(name, values.get(i));
        }
        return out;
    }
}
