package com.dt.idobox.mgr;

import android.content.Context;
import android.content.Intent;

import com.dt.idobox.body.IWebViewActivity;

public class WebViewMgr {

    /** Opens url in the box's web screen; from names the caller. */
    public void startWebViewActivity(Context c, String url, String from) {
        c.startActivity(new Intent(c, IWebViewActivity.class).putExtra("url", url).putExtra("from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
