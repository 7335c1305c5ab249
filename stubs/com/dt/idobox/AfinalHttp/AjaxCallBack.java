// Stand-in for Afinal's AjaxCallBack (repackaged as com.dt.idobox.AfinalHttp).
package com.dt.idobox.AfinalHttp;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
