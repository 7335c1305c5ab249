package com.zenvivel.webview.x5;

/** A JS bridge of X5WebView: a page's prompt "local_js_bridge::" with this block and method calls onCallMethod. */
public abstract class SecurityJsBridgeBundle {

    private final String jsBlockName;
    private final String methodName;

    public SecurityJsBridgeBundle(String jsBlockName, String methodName) {
        this.jsBlockName = jsBlockName;
        this.methodName = methodName;
    }

    public String getJsBlockName() {
        return jsBlockName;
    }

    public String getMethodName() {
        return methodName;
    }

    public abstract void onCallMethod();
}
