// Stand-in for xUtils 2 as repackaged under com.ralrotro.http (not on Maven Central): the com.lidroid.xutils stand-in under this name.
package com.ralrotro.http.callback;

import com.ralrotro.http.ResponseInfo;
import com.ralrotro.http.exception.HttpException;

/** The callers' callback, fed with this package's response and error types. */
public abstract class RequestCallBack<T> extends com.lidroid.xutils.http.callback.RequestCallBack<T> {

    @Override
    public final void onSuccess(com.lidroid.xutils.http.ResponseInfo<T> responseInfo) {
        onSuccess(new ResponseInfo<>(responseInfo));
    }

    @Override
    public final void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        onFailure(new HttpException(error.getCause()), msg);
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
