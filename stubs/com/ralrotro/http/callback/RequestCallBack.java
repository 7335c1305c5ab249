// Stand-in for xUtils 2 as repackaged under com.ralrotro.http (not on Maven Central): downloads handed on to OkHttp.
package com.ralrotro.http.callback;

import com.ralrotro.http.exception.HttpException;
import com.ralrotro.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    private int rate = 1000;

    public int getRate() {
        return rate;
    }

    /** Least milliseconds between two onLoading calls. */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
