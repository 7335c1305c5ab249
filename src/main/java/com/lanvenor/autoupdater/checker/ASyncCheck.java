/*
 * Runs an update check off the main thread. doInBackground checks connectivity, posts the device
 * locale, package, channel and version code as JSON to the update server, and parses the reply
 * into a VersionProfile. Each outcome becomes an integer code, and onPostExecute routes that code
 * on the main thread to one of the ASyncCheckResult callbacks. mVersionProfile is written in the
 * background step and passed on only when the code is 1.
 */
package com.lanvenor.autoupdater.checker;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.autoupdater.utils.HttpClient;
import com.lanvenor.autoupdater.utils.HttpUtils;
import com.lanvenor.autoupdater.utils.LogHelper;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.utils.AppInfo;
import com.zenvivel.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ASyncCheck extends AsyncTask<String, Integer, Integer> {

    private final Context mContext;
    /**
     * Stays null unless both the request and the parse succeed, which is the only case where the
     * code is 1.
     */
    private VersionProfile mVersionProfile;
    private final ASyncCheckResult mResultInterface;
    private AnalyticsOne mAnalytics;

    public ASyncCheck(Context activity, ASyncCheckResult resultInterface) {
        this.mContext = activity;
        this.mResultInterface = resultInterface;
        this.mAnalytics = AnalyticsOne.getInstance(mContext);
    }

    @Override
    protected Integer doInBackground(String... notused) {
        /* Check network availability */
        boolean network = NetworkUtils.isNetworkAvailable(mContext);

        /* If not connected Stop checking for updates */
        if (!network) return 259;

        /* Get all information for the request */
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        final String packageName = mContext.getPackageName();
        final String channelName = AppInfo.getChannel(mContext);
        final int versionCode = AppInfo.getVersionCode(mContext);

        try {
            // The event is recorded before the request, so failed checks are counted too.
            mAnalytics.capture("VersionUpdateCheck");
            // The update.server.url system property overrides the default endpoint; the body looks
            // like
            // {"language":"en","country":"US","packageName":...,"channelName":...,"versionCode":...}.
            String response = HttpUtils.commonPost(mContext, System.getProperty("update.server.url", "http://update.example:30001/config"),
                    (new JSONObject() {{
                        put("language", language);
                        put("country", country);
                        put("packageName", packageName);
                        put("channelName", channelName);
                        put("versionCode", versionCode);
                    }}).toString(), new HashMap<String, String>() {{
                        put("Content-Type", "application/json; charset=utf-8");
                    }});
            LogHelper.d("AutoUpdater", "Check version response: " + response);
            // A parse failure here throws JSONException, which is reported as 257.
            mVersionProfile = new VersionProfile(response);
        } catch (HttpClient.HttpStatusException exception) {
            /* Map HTTP status: 204 up to date, 404 unpublished, 500 server error, other undefined */
            return exception.getStatusCode() == 204 ? 2 :
                    exception.getStatusCode() == 404 ? 3 :
                            exception.getStatusCode() == 500 ? 260 :
                                    261;
        } catch (JSONException exception) {
            // Reached when the request body cannot be built or the response cannot be parsed.
            return 257;
        } catch (IOException exception) {
            // Transport failures other than HTTP status errors end up here.
            return 258;
        }

        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Codes 1 to 3 have their own callbacks; any other code goes to error unchanged, for
        // example 259 when offline or 261 for a 403 status.
        if (integer == 1)
            mResultInterface.versionReady(mVersionProfile);
        else if (integer == 2)
            mResultInterface.versionUpToDate();
        else if (integer == 3)
            mResultInterface.unpublished();
        else
            mResultInterface.error(integer);
    }
}
