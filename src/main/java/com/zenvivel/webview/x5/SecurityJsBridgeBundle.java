package com.zenvivel.webview.x5;

/**
 * One JS bridge method for X5WebView.addJavascriptBridge: the page calls it by block and method
 * name, and onCallMethod does the work.
 */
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
