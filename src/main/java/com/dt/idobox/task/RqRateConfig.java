/*
 * Runs one GET for RATE_CONFIG on a background thread. When open is 1 it stores the current time
 * as the last rank alert time; otherwise it stores nothing, and failures are only logged.
 */
package com.dt.idobox.task;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Asks whether to offer rating the app today, proConfig.do?code=RATE_CONFIG:
 * {data:{RATE_CONFIG:{open}}}; an offer (open 1) is marked as today's.
 */
public class RqRateConfig extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public RqRateConfig(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject config = new JSONObject(HttpUtils.commonGet(context, Constants.SERVER
                    + "service/proConfig.do?code=RATE_CONFIG&pkg=" + context.getPackageName()))
                    .getJSONObject("data").getJSONObject("RATE_CONFIG");
            // optInt gives 0 when "open" is missing or not a number, so only an explicit 1 records
            // anything.
            if (config.optInt("open") == 1) {
                // Stored in seconds, the unit GlobalConfigMgr uses for this value.
                GlobalConfigMgr.setLastRankAlertTime(context, System.currentTimeMillis() / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
