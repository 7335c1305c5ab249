/*
 * Runs one GET on a background thread and sends the handler exactly one message per run: 3
 * carrying the data array as a string, or 4.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the box's banners, banner.do: {data:[{is_open,app_packge:{name},banner,open_url}]},
 * and tells the handler: what 3 with the array's text to show them, 4 to hide the banner.
 */
public class RqBaner extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final Handler handler;

    public RqBaner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONArray banners = new JSONObject(HttpUtils.commonGet(context, Constants.SERVER
                    + "service/banner.do?pkg=" + context.getPackageName())).getJSONArray("data");
            // An empty array, a failed request or bad JSON all end in message 4; only a non-empty
            // data array returns early with message 3.
            if (banners.length() > 0) {
                // The array goes as its JSON text in Message.obj, so the receiver has to parse it
                // again.
                Message.obtain(handler, 3, banners.toString()).sendToTarget();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(4);
        return null;
    }
}
