/*
 * Schedules and cancels a one-shot wall-clock alarm that starts the weather-update service, and
 * saves the requested trigger time in a private preferences file so the alarm can be set again
 * later. setNextUpdateAlarm cancels any earlier alarm, records the time, then sets the new one.
 * ensureUpdateAlarm reads the saved time back and sends it through that same path. All three
 * operations build their PendingIntent through createUpdatePendingIntent, so a cancel matches the
 * alarm that was set.
 */
package com.zenvivel.weather.service.weather_update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import androidx.core.content.SharedPreferencesCompat;

import com.zenvivel.weather.App;

import java.util.Date;

/**
 * 用来管理 天气主动更新的AlarmManager
 *
 */
public class WeatherUpdateAlarmManager {

    /**
     * Shared request code for every PendingIntent built here; cancel only finds the pending alarm
     * because the code and the intent are the same each time.
     */
    private static final int UPDATE_REQUEST_CODE = 1;

    /**
     * 保存下一次自动更新时间 使用到的FileName
     */
    private static final String FILE_NAME = "WeatherUpdateAlarmManager.record";
    /**
     * 保存 下次天气更新时间 使用到的Key
     */
    private static final String KEY_WEATHER_UPDATE_TIME = "KEY_WEATHER_UPDATE_TIME";

    /**
     * 供调试使用的TAG
     */
    private static final String tag = "WEATHER_ALARM";
    private Context mContext;
    private AlarmManager mAlarmManager;
    private SharedPreferences mSharedPreferences;
    private SharedPreferencesCompat.EditorCompat mEditorCompat;

    public WeatherUpdateAlarmManager(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 这里不用再检验是否为null 因为方法设置了总是返回一个非null
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
    }

    /**
     * 取消天气自动更新的Alarm
     */
    public void cancelUpdateAlarm() {
        PendingIntent pendingIntent = createUpdatePendingIntent();
        mAlarmManager.cancel(pendingIntent);
        App.logger.d(tag, "cancelUpdateAlarm");
    }

    private PendingIntent createUpdatePendingIntent() {
        Intent intent = WeatherUpdateManager.createUpdateWeatherIntent(mContext);
        // setFlags replaces any flags the intent already carries; FLAG_INCLUDE_STOPPED_PACKAGES
        // exists only from API 12, hence the version check.
        if (Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // With no update flag, an equal existing PendingIntent is reused rather than replaced.
        // Android 12+ requires a mutability flag.
        return PendingIntent.getService(mContext, UPDATE_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     *  定时更新
     *  注意在接收到更新Action后,再次调用该方法 就代表可以再次设定下次的更新时间了
     * @param nextUpdateTime 下次更新的具体时间 (绝对时间 非相对时间)
     */
    public void setNextUpdateAlarm(long nextUpdateTime) {
        // Removes any earlier alarm for this PendingIntent, so only the time passed here stays
        // scheduled.
        cancelUpdateAlarm();
        PendingIntent pendingIntent = createUpdatePendingIntent();
        // The time is saved before the alarm is set so that ensureUpdateAlarm can set it again
        // after the service is recreated; apply writes to disk asynchronously.
        mEditorCompat.apply(mSharedPreferences.edit()
            .putLong(KEY_WEATHER_UPDATE_TIME, nextUpdateTime));
        // RTC uses wall-clock time and does not wake the device; a time already in the past fires
        // at once.
        mAlarmManager.set(AlarmManager.RTC, nextUpdateTime, pendingIntent);
        App.logger.d(tag, "setNextUpdateAlarm " + new Date(nextUpdateTime).toString());
    }

    /**
     * 用保存的下次更新时间 重新设定天气更新的Alarm
     */
    public void ensureUpdateAlarm() {
        // With nothing saved, the default 0 is the epoch, a past time, so the alarm fires
        // immediately and triggers an update; the same value is then saved again.
        long weatherUpdateTime = mSharedPreferences.getLong(KEY_WEATHER_UPDATE_TIME, 0);
        setNextUpdateAlarm(weatherUpdateTime);
        App.logger.d(tag, "ensureUpdateAlarm " + new Date(weatherUpdateTime).toString());
    }
}
