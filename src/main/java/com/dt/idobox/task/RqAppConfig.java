/*
 * Runs one GET on a background thread, walks the JSON down to data.BOX_CONFIG and writes five
 * values through GlobalConfigMgr. Keys missing from that object fall back to defaults that match
 * GlobalConfigMgr's own. The URL is built from Constants.SERVER, so initBoxServerUrlVersion must
 * have run before execute.
 */
package com.dt.idobox.task;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Fetches the box's configuration, proConfig.do?code=BOX_CONFIG: {data:{BOX_CONFIG:{tab2Switch,
 * settingSwitch, settingIntentUri, cacheApkSize, cacheApkTime}}}, and stores it; a failed
 * request keeps the stored one.
 */
public class RqAppConfig extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public RqAppConfig(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject config = new JSONObject(HttpUtils.commonGet(context, Constants.SERVER
                    + "service/proConfig.do?code=BOX_CONFIG&pkg=" + context.getPackageName()))
                    .getJSONObject("data").getJSONObject("BOX_CONFIG");
            // A missing data or BOX_CONFIG object throws before any write, so nothing changes.
            // Past that point, a missing key stores its default rather than keeping the old value.
            GlobalConfigMgr.setTab2Switch(context, config.optBoolean("tab2Switch", false));
            GlobalConfigMgr.setSettingSwitchForNTBox(context, config.optBoolean("settingSwitch", true));
            GlobalConfigMgr.setSettingIntentUri(context, config.optString("settingIntentUri", ""));
            GlobalConfigMgr.setCacheAPKConfig(context, config.optInt("cacheApkSize", 50), config.optInt("cacheApkTime", 7));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
