/*
 * Wraps a JSON update description and gives typed accessors for its fields. The constructor parses
 * the text once and copies MarketArray into a list. Each accessor then reads the parsed object and
 * returns 0, "", null or false when its key is absent. The class extends JSONObject, but nothing
 * is put into its own entries: the data lives in the wrapped object, and toString returns that
 * object's JSON.
 */
package com.lanvenor.autoupdater.version;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionProfile extends JSONObject {

    private final JSONObject mVersionInfo;

    public final static String VERSION_NAME = "VersionName";
    public final static String VERSION_CODE = "VersionCode";
    public final static String PACKAGE_SIZE = "PackageSize";
    public final static String RELEASE_NOTES = "ReleaseNotes";
    public final static String DOWNLOAD_URL = "DownloadUrl";
    public final static String MARKET_RELAY = "MarketRelay";
    public final static String MARKET_ARRAY = "MarketArray";
    public final static String NOTIFICATION = "Notification";
    public final static String BREAKPOINT_SUPPORT = "BreakPointSupport";

    /**
     * Filled only by the constructor in JSON order, which marketPick treats as priority order.
     */
    private final ArrayList<String> mMarketArray = new ArrayList<String>();

    @SuppressWarnings("deprecation")
	public VersionProfile(String json) throws JSONException {
        // Malformed JSON, or a MarketArray that is not an array, makes the constructor throw
        // JSONException.
        mVersionInfo = new JSONObject(json);
        if (mVersionInfo.has(MARKET_ARRAY)) {
            JSONArray marketArray = mVersionInfo.getJSONArray(MARKET_ARRAY);
            for (int i = 0; i < marketArray.length(); i++) {
                mMarketArray.add(i, marketArray.getString(i));
            }
        }
    }

    public int versionCode() {
        int versionCode = 0;
        try {
            if (mVersionInfo.has(VERSION_CODE))
                versionCode = Integer.valueOf(String.valueOf(mVersionInfo.get(VERSION_CODE)));
        } catch (JSONException e) {
            //Ignored, failsafe to 0
        }
        return versionCode;
    }

    public String versionName() {
        String versionName = "";
        try {
            if (mVersionInfo.has(VERSION_NAME))
                versionName = String.valueOf(mVersionInfo.get(VERSION_NAME));
        } catch (JSONException e) {
            //Ignored, failsafe to ""
        }
        return versionName;
    }

    public long packageSize() {
        long packageSize = 0;
        try {
            if (mVersionInfo.has(PACKAGE_SIZE))
                packageSize = Long.valueOf(String.valueOf(mVersionInfo.get(PACKAGE_SIZE)));
        } catch (JSONException e) {
            //Ignored, failsafe to 0
        }
        return packageSize;
    }

    public String releaseNotes() {
        // Unlike the other text fields, this one defaults to null when the key is missing.
        String releaseNotes = null;
        try {
            if (mVersionInfo.has(RELEASE_NOTES))
                releaseNotes = String.valueOf(mVersionInfo.get(RELEASE_NOTES));
        } catch (JSONException e) {
            //Ignored, failsafe to null
        }
        return releaseNotes;
    }

    public String downloadUrl() {
        String downloadUrl = "";
        try {
            if (mVersionInfo.has(DOWNLOAD_URL))
                downloadUrl = String.valueOf(mVersionInfo.get(DOWNLOAD_URL));
        } catch (JSONException e) {
            //Ignored, failsafe to ""
        }
        return downloadUrl;
    }

    public boolean marketRelay() {
        boolean useMarket = false;
        try {
            if (mVersionInfo.has(MARKET_RELAY))
                useMarket = (Boolean) mVersionInfo.get(MARKET_RELAY);
        } catch (JSONException e) {
            //Ignored, failsafe to false
        }
        return useMarket;
    }

    public ArrayList<String> marketArray() {
        // Returns the internal list itself, so changes made by a caller are seen by later calls.
        return mMarketArray;
    }

    public boolean notification() {
        boolean sendNotification = false;
        try {
            if (mVersionInfo.has(NOTIFICATION))
                sendNotification = (Boolean) mVersionInfo.get(NOTIFICATION);
        } catch (JSONException e) {
            //Ignored, failsafe to false
        }
        return sendNotification;
    }

    public boolean breakpointSupport() {
        boolean breakpoint = false;
        try {
            if (mVersionInfo.has(BREAKPOINT_SUPPORT)) {
                breakpoint = (Boolean) mVersionInfo.get(BREAKPOINT_SUPPORT);
            }
        } catch (JSONException e) {
            //Ignored, failsafe to false
        }
        return breakpoint;
    }

    @Override
    public String toString() {
        // Serializes the wrapped object rather than this instance, so the output holds the parsed
        // fields.
        return mVersionInfo.toString();
    }

}
