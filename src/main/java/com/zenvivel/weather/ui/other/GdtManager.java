/*
 * Limits the splash ad to three showings per day, where "day" is as TimeUtil.checkSameDay judges
 * it. The limit is kept in the private preferences file as one string, "seconds,count": the time
 * of the last recorded showing, in epoch seconds, and the count for that day. isShowADSplash
 * allows a showing when nothing is stored, when the day has changed, or when the count is below
 * three. setSplashCountToday records one more showing, starting again from one on a new day. The
 * count only rises through setSplashCountToday.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dt.idobox.global.SharedPreferencesCompat;
import com.dt.idobox.utils.TimeUtil;

public class GdtManager {

    private static final String PREFS_FILE = "gdt_config";
    /**
     * The daily limit that isShowADSplash compares the stored count against.
     */
    private static final int SHOW_COUNT_ERVERYDAY = 3;

    public static void setSplashCountToday(Context cxt){
        String str = getShowSplashByCountToday(cxt);
        int count = 0;
        if(!TextUtils.isEmpty(str)){
            // The stored time is in seconds, like currentTime, so both timestamps are in the same
            // unit for checkSameDay. A string that is not "number,number" throws
            // NumberFormatException.
            long lastTime = Long.parseLong(str.split(",")[0]);
            count = Integer.parseInt(str.split(",")[1]) + 1;
            long currentTime = System.currentTimeMillis()/1000;
            boolean sameday = TimeUtil.checkSameDay(currentTime,lastTime);
            if(!sameday){
                count = 1;  //第一次展示
            }
        }else {
            count = 1;
        }
        SharedPreferences mPreferences = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The time is rewritten on each call, so it always marks the latest showing. For example,
        // "t,2" on the same day becomes "now,3".
        SharedPreferencesCompat.apply(mPreferences.edit().putString("splash_count_and_time",
                (System.currentTimeMillis() / 1000) + "," + count));
    }

    public static boolean isShowADSplash(Context cxt){
        String str = getShowSplashByCountToday(cxt);
        int count = 0;
        boolean isShow = false;
        if(TextUtils.isEmpty(str)){
            isShow = true;
        }else {
            long lastTime = Long.parseLong(str.split(",")[0]);
            count = Integer.parseInt(str.split(",")[1]);
            long currentTime = System.currentTimeMillis()/1000;
            boolean sameday = TimeUtil.checkSameDay(currentTime,lastTime);
            if(sameday){
                // For example, a count of 2 still allows a showing, while a count of 3 blocks the
                // rest of that day.
                if(count < SHOW_COUNT_ERVERYDAY){
                    isShow = true;
                }else {
                    isShow = false;
                }
            }else {
                isShow = true;
            }
        }
        return  isShow;
    }

    public static String getShowSplashByCountToday(Context cxt){
        SharedPreferences mPreferences = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return mPreferences.getString("splash_count_and_time", "");
    }
}
