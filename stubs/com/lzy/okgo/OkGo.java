// Stand-in for the OkGo HTTP library (not on Maven Central): only init(Application) is called; it keeps the application.
package com.lzy.okgo;

import android.app.Application;

public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private Application context;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }
}
