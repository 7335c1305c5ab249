// Stand-in for the OkGo HTTP library (not on Maven Central): init(Application) keeps the application;
// get(url) makes a GET request run on OkHttp.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private Application context;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }
}
