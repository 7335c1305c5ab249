/*
 * Supplies the main screen's tab titles from a JSON document cached in AppPreferences under
 * key_tabJson, and falls back to the bundled tab.json asset when nothing is cached.
 * setTabAppPreference stores a new document. getTabTimeStampFromAppPreferencd and getFromTitleList
 * both read the cache first and the asset second, so they work from the same source. The document
 * has a "list" array of title beans and an "i18n" object, and each bean's titleKey is replaced in
 * place by its translation for the current language-country code. Parse and read failures are
 * printed and give null instead of throwing.
 */
package com.ralrotro.beautify.center.dao;

import android.content.Context;

import com.zenvivel.preferences.AppPreferences;
import com.ralrotro.beautify.center.bean.BTCTitleBeanResp;
import com.ralrotro.beautify.center.utils.BTCInternationalManager;
import com.ralrotro.beautify.center.utils.BTCJsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class BTCMainTabManager {

    /**
     * Preference key for the whole tab document. It is public and non-final, so the setter and the
     * getters only agree while nobody reassigns it.
     */
    public String key_tabJson = "tabJson";

    /******************* variable ****************/
    private Context mContext;

    /**
     * The context is used only to reach the asset manager in loadFromAssetsTitleJson.
     */
    public BTCMainTabManager(Context context) {
        mContext = context;
    }

    public void setTabAppPreference(String json) {
        AppPreferences.putString(key_tabJson, json);
    }

    // 获取tab json 内容
    public String getAppPreferenceTabJson() {
        // The default "" means nothing is cached; callers test it with isEmpty to switch to the
        // asset.
        String json = AppPreferences.getString(key_tabJson, "");
        return json;
    }

    /**
     * Returns the "timestamp" field as text, "0" when the field is absent, or null when the
     * document (cached or asset) cannot be parsed.
     */
    public String getTabTimeStampFromAppPreferencd() {
        String json = getAppPreferenceTabJson();
        if (json.isEmpty()) {
            json = loadFromAssetsTitleJson();
        }
        String timestamp = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("timestamp")) {
                timestamp = jsonObject.getString("timestamp");
            } else {
                // A parsed document without the field reports "0" rather than null, so null only
                // ever signals a parse failure.
                timestamp = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 解析json并返回 title list
     */
    public List<BTCTitleBeanResp> getFromTitleList() {
        List<BTCTitleBeanResp> titleBeans = null;
        try {
            String json = getAppPreferenceTabJson();
            if (json.isEmpty()) {
                json = loadFromAssetsTitleJson();
            }
            // i18n
            JSONObject jsonObject = new JSONObject(json);
            // Both keys are required: getString throws when either is missing, and the catch turns
            // that into a null result. For the "list" array, getString yields the array's JSON
            // text, which parseJson then maps to beans.
            String titleList = jsonObject.getString("list");
            String titleJson = jsonObject.getString("i18n");
            titleBeans = parseJson(titleList, titleJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleBeans;
    }

    /**
     * 解析Json
     */
    public List<BTCTitleBeanResp> parseJson(String json, String i18nJson) {
        List<BTCTitleBeanResp> titleBeans = null;
        try {
            titleBeans = BTCJsonUtils.fromJsonArray(json, BTCTitleBeanResp.class);
            if (titleBeans != null && !titleBeans.isEmpty()) {
                String country = BTCInternationalManager.getLanguage_Country();
                for (BTCTitleBeanResp bean : titleBeans) {
                    // The lookup uses the bean's current titleKey. Running a list through this
                    // method twice would therefore look up already translated text.
                    String titleName = BTCJsonUtils.getTranslate(i18nJson, bean.titleKey, country);
                    bean.titleKey = titleName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleBeans;
    }

    /**
     * 解析Json
     */
    public List<BTCTitleBeanResp> parseJson(String json) {
        List<BTCTitleBeanResp> titleBeans = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String titleList = jsonObject.getString("list");
            String titleJson = jsonObject.getString("i18n");
            titleBeans = BTCJsonUtils.fromJsonArray(titleList, BTCTitleBeanResp.class);
            if (titleBeans != null && !titleBeans.isEmpty()) {
                String country = BTCInternationalManager.getLanguage_Country();
                for (BTCTitleBeanResp bean : titleBeans) {
                    String titleName = BTCJsonUtils.getTranslate(titleJson, bean.titleKey, country);
                    bean.titleKey = titleName;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleBeans;
    }

    /**
     * 从assets下加载json
     */
    public String loadFromAssetsTitleJson() {
        // json stays null if the asset cannot be opened or read, because the empty catch swallows
        // the error.
        String json = null;
        InputStream is = null;
        ByteArrayOutputStream outStream = null;
        try {
            is = mContext.getResources().getAssets().open("tab.json");
            // available() only sizes the buffer. The loop below keeps reading until -1, so a file
            // larger than that estimate is still copied in several chunks.
            int BUFFER_SIZE = is.available();
            outStream = new ByteArrayOutputStream();
            byte[] data = new byte[BUFFER_SIZE];
            int count = -1;
            while ((count = is.read(data, 0, BUFFER_SIZE)) != -1)
                outStream.write(data, 0, count);
            // The bytes are decoded as UTF-8 only after the whole file is collected, so a
            // multi-byte character split across two reads is not broken.
            json = new String(outStream.toByteArray(), "utf-8");
        } catch (Exception e) {
        } finally {
            // Both streams are closed in finally on success or failure. Each close has its own
            // try, so a failure closing one does not skip the other.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

}
