package com.dt.idobox.task;

import android.content.Context;
import android.os.Handler;

/** The banner request under the name SSPelf uses. */
public class RqBanr extends RqBaner {
    public RqBanr(Context context, Handler handler) {
        super(context, handler);
    }
}
