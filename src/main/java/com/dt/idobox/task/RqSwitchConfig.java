/*
 * Builds an ADSwitchManager on a background thread and has it initialise its switch state; nothing
 * is passed back to the caller.
 */
package com.dt.idobox.task;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.mgr.ADSwitchManager;

/** Fetches the remote switches (ADSwitchManager) and stores them. */
public class RqSwitchConfig extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public RqSwitchConfig(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        new ADSwitchManager.Builder(context).build().initSwitchState(context);
        return null;
    }
}
