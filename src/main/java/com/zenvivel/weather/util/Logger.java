/*
 * Wraps Android logging and toasts behind a DEBUG switch. Because DEBUG is a final false, every
 * method does nothing unless it is changed to true.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logger {
    /**
     * Tag used by the one-argument d and e methods; the forms with a tag parameter use that
     * instead.
     */
    private String mTag;
    private final boolean DEBUG = false;

    public Logger(String tag) {
        mTag = tag;
    }

    public void d(String message) {
        if (DEBUG)
            Log.d(mTag, message);
    }
    
    public void d(String tag, String message) {
        if (DEBUG)
            Log.d(tag, message);
    }
    
    public void e(String tag, String message, Throwable tr) {
        if (DEBUG)
            Log.e(tag, message, tr);
    }

    public void e(String message) {
        if (DEBUG)
            Log.e(mTag, message);
    }
    
    public void e(String tag, String message) {
        if (DEBUG)
            Log.e(tag, message);
    }
    
    /**
     * st shows a short toast and lt a long one, both through the given context.
     */
    public void st(Context mContext, String message) {
        if (DEBUG)
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
    
    public void lt(Context mContext, String message) {
        if (DEBUG)
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }
}
