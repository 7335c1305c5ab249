/*
 * Caches country and locale facts for the app: a country ISO code taken from the SIM or, failing
 * that, from a saved preference, a flag for whether that code is China's, and the last seen
 * configuration locale. initISO, initLocal and checkLocaleChanged fill the static fields that iso,
 * isChina, getSIMCounty and getCurrentLocale later read. Until those init calls have run, the
 * readers give stale, empty or null results.
 */
package com.zenvivel.themecenter.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvivel.commons.preferences.AppPreferences;
import com.zenvivel.commons.utils.Utilities;

import java.util.Locale;

public class InternationalManager
{
    private  static String PREF_KEY_COUNTYISO = "sim_county_iso";
    private  static  String mCountyIso;
    private  static  boolean mIsChinaISO = false;
    private  static String m_sim_county_iso;
    private  static Locale mLocale;
    public static String getCountyISO(Context ct)
    {
        // Read from preferences once per process; it is "" when nothing was saved, and later calls
        // return the cached value.
        if (mCountyIso == null)
        {
            mCountyIso = AppPreferences.getString(PREF_KEY_COUNTYISO,"");
        }
        return mCountyIso;
    }

    public static void setCountyISO(Context ct, String iso)
    {
        // Writes the preference only when the value differs from the cached one.
        if (!iso.equals(mCountyIso))
        {
            mCountyIso = iso;
            AppPreferences.putString(PREF_KEY_COUNTYISO, iso,false);
        }
    }

    public static boolean initISO(Context ct)
    {
        TelephonyManager mTelephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        m_sim_county_iso  = mTelephonyManager.getSimCountryIso();
        // An empty SIM code falls back to the saved preference.
        if (TextUtils.isEmpty(m_sim_county_iso))
            m_sim_county_iso = getCountyISO(ct);
        // When both sources are empty, mIsChinaISO keeps its earlier value, so the method can
        // still return true from a previous check.
        if (!TextUtils.isEmpty(m_sim_county_iso))
        {
            // Case-insensitive, so "cn" and "CN" both match Locale.CHINA's country.
            mIsChinaISO = m_sim_county_iso.equalsIgnoreCase(Locale.CHINA.getCountry());
        }
        return mIsChinaISO;
    }

    public static void initLocal(Context ct)
    {
        Configuration configuration = ct.getResources().getConfiguration();
        mLocale = configuration.locale;
    }

    /**
     *
     * @return iso，例如中国返回 "cn"
     */
    public static String iso(Context ct)
    {
        // Only null triggers the lookup; an empty result from initISO is cached as "" and not
        // retried.
        if (m_sim_county_iso == null)
            initISO(ct);
        return m_sim_county_iso;
    }

    /**
     * 本地化国家
     */
    public static String localCounty(Context ct)
    {
        // Reads the live configuration, unlike getCurrentLocale.
        Locale locale = getcurrLocale(ct);
        return locale.getCountry();
    }

    public static Locale getcurrLocale(Context ct)
    {
       return ct.getResources().getConfiguration().locale;

    }
    public static boolean checkLocaleChanged(Context ct)
    {
        boolean hasChanged;
        Configuration config = ct.getResources().getConfiguration();
        // On the first call mLocale is null, so this reports a change and stores the current
        // locale.
        if (config.locale.equals(mLocale))
        {
            hasChanged = false;
        } else
        {
            mLocale = config.locale;
            hasChanged = true;
        }
        return hasChanged;
    }
    public static boolean isChina(Context ct)
    {
        // True when the cached or freshly computed ISO flag says China. Otherwise it falls back to
        // the country of the locale stored by initLocal or checkLocaleChanged, so a US SIM with a
        // stored zh_CN locale still returns true.
        if(!mIsChinaISO && !initISO(ct))
         return mLocale.getCountry().equals(Locale.CHINA.getCountry());
        else  return true;
    }

    public static String getSIMCounty() {
        return TextUtils.isEmpty(m_sim_county_iso) ? "" : m_sim_county_iso;
    }

    /**
     * 获取上一次的language
     * 注意，不代表当前的language
     * 如果要获取当前的language，请使用
     * {@link #getcurrLocale}
     */
    public static Locale getCurrentLocale() {
        return mLocale;
    }

    public static boolean currentLanguageIsZH() {
        Locale locale = Utilities.getApplicationContext().getResources().getConfiguration().locale;
        // Matches on language only, so zh_CN, zh_TW and zh_HK all count.
        return locale.getLanguage().toLowerCase().contains((Locale.CHINA.getLanguage().toLowerCase()));
    }
}
