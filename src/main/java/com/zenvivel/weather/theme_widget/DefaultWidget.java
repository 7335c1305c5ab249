/*
 * Draws one of two built-in widget layouts into a single RemoteViews and pushes it to every placed
 * WeatherAppWidgetProvider instance. onCreate fills in the location, weather icon and temperatures
 * from the cached weather of the first stored location. It then sets the date, the digit-image
 * clock and the click targets. onUpdateTime, onRedrawAll and onResetTarget redo only their own
 * part before pushing again. Because the same RemoteViews object is reused, views a call does not
 * touch keep their earlier values.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.ui.other.SettingConfig;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocationUtils;
import com.zenvivel.weather.util.WeatherUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DefaultWidget implements IWidget {

    private Context mContext;
    /**
     * Collects every set call made since construction and is sent whole on each refresh.
     */
    private RemoteViews mRemoteViews;
    private App mApp;
    private Gson mGson;
    private String mLanguage;
    private String[] mDayNames;
    private int mType;
    public static final int TYPE_DEFAULT_ONE  = 0;
    public static final int TYPE_DEFAULT_TWO  = 1;

    public DefaultWidget(Context context, int type) {
        mContext = context;
        mType = type;
        // Any type other than the two constants falls back to the first layout.
        if(type == TYPE_DEFAULT_ONE){
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default);
        }else if(type == TYPE_DEFAULT_TWO){
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default_two);
        }else {
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default);
        }
        mApp = (App) context.getApplicationContext();
        mGson = new Gson();
        mLanguage = AppUtils.selectLanguage(context);
        // Indexed by AppUtils.getDayOfWeek in setDateTime.
        mDayNames = context.getResources().getStringArray(R.array.dayNames);
    }

    @Override
    public void onCreate() {
        // location name
        List<ILocation> locations = mApp.getILocationStore().getLocations();
        // With no location nothing is set or pushed here. Only the first location is ever shown.
        if (locations == null || locations.size() == 0) {
            return;
        }

        WeatherCache cache = mApp.getIWeather().getCachedWeather(
                ApiHelper.createWeatherRequest(mApp.getILocationStore().getLocations().get(0).getCityKey()));
        // A city whose weather has not arrived yet leaves the views as they are.
        if (cache == null) {
            return;
        }
        IWeatherData iWeatherData = new WeatherDataImp(mGson.fromJson(cache.getJson(), WeatherGson.class), mLanguage);
        String displayName = LocationUtils.generateDisplayName(locations.get(0));
        mRemoteViews.setTextViewText(R.id.widget_location, displayName);
        // The weather code, with "99" as the fallback string when it is absent, is converted to an
        // int. It passes through getMapperCode here and again inside getDefaultWidgetWeatherIcon,
        // and the result selects a drawable by name.
        int weatherCode = WeatherUtils.weatherCodeStr2Int(iWeatherData.getWeatherCode("99"));
        mRemoteViews.setImageViewResource(R.id.widget_weather_icon, DefaultWidgetUtils.getDefaultWidgetWeatherIcon(mContext, WeatherUtils.getMapperCode(weatherCode)));

        // Shown in place of any missing value.
        String unknown = mContext.getString(R.string.unknow);
        // The Celsius unit type shows the values as stored. Any other unit type converts each value
        // with c2f.
        if (SettingConfig.getInstance(mContext).getTemperatureUnitType() == SettingConfig.TEMPERATURE_UNIT_C) {
            mRemoteViews.setTextViewText(R.id.widget_cur_temperature, iWeatherData.getTemperature(unknown) + "°C");
            mRemoteViews.setTextViewText(R.id.widget_weather_detail, mContext.getString(R.string.default_widget_weather_detail, iWeatherData.getWeatherText(unknown),
                    iWeatherData.getHighTemperature(unknown) + "°C", iWeatherData.getLowTemperature(unknown) + "°C"));
        } else {
            String temperature = WeatherUtils.c2f(iWeatherData.getTemperature(unknown));
            mRemoteViews.setTextViewText(R.id.widget_cur_temperature, temperature + "°F");
            mRemoteViews.setTextViewText(R.id.widget_weather_detail, mContext.getString(R.string.default_widget_weather_detail, iWeatherData.getWeatherText(unknown),
                    WeatherUtils.c2f(iWeatherData.getHighTemperature(unknown)) + "°F", WeatherUtils.c2f(iWeatherData.getLowTemperature(unknown)) + "°F"));
        }
        setDateTime();
        setTarget();
        refreshWidgets();
    }

    @Override
    public void onUpdateTime() {
        setDateTime();
        refreshWidgets();
    }

    @Override
    public void onRedrawAll() {
        // The extra refresh pushes the existing views even when onCreate returns early for lack of
        // a location or cached weather.
        onCreate();
        refreshWidgets();
    }

    @Override
    public void onResetTarget() {
        setTarget();
        refreshWidgets();
    }

    private void refreshWidgets() {
        // Ids are looked up on every refresh, so widgets placed since the last call also receive
        // the views. An exception stops the loop and skips the remaining ids.
        int[] appWidgetIds = AppWidgetManager.getInstance(mContext).getAppWidgetIds(
                new ComponentName(mContext, WeatherAppWidgetProvider.class));
        try {
            for (int appWidgetId : appWidgetIds) {
                AppWidgetManager.getInstance(mContext).updateAppWidget(appWidgetId, mRemoteViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDateTime() {
        SimpleDateFormat sdfDate = new SimpleDateFormat(mContext.getString(R.string.widget_date_time));
        SimpleDateFormat sdfTime;
        String timeFormat = Settings.System.getString(mContext.getContentResolver(),
                Settings.System.TIME_12_24);
        // An unset or unknown 12/24 setting uses the 24-hour format. The 12-hour format uses hh
        // with no AM/PM marker.
        if ("24".equals(timeFormat)) {
            sdfTime = new SimpleDateFormat("HH:mm");
        } else if ("12".equals(timeFormat)) {
            sdfTime = new SimpleDateFormat("hh:mm");
        } else {
            sdfTime = new SimpleDateFormat("HH:mm");
        }
        Date date = new Date();
        String time = sdfTime.format(date);
        String dayName = mDayNames[AppUtils.getDayOfWeek(System.currentTimeMillis())];
        mRemoteViews.setTextViewText(R.id.widget_date, sdfDate.format(date) + " " + dayName);
        // Both formats give five characters: indexes 0 and 1 are the hour digits and 3 and 4 the
        // minute digits, skipping the colon. At 09:05 they select widget_time_num_0,
        // widget_time_num_9, widget_time_num_0 and widget_time_num_5, and the minute digits go to
        // the widget_time_second_* views.
        char[] timeChars = time.toCharArray();
        int hourTen = DefaultWidgetUtils.getDefaultWidgetTimeIcon(mContext, timeChars[0]);
        int hourOne = DefaultWidgetUtils.getDefaultWidgetTimeIcon(mContext, timeChars[1]);
        int secondTen = DefaultWidgetUtils.getDefaultWidgetTimeIcon(mContext, timeChars[3]);
        int secondOne = DefaultWidgetUtils.getDefaultWidgetTimeIcon(mContext, timeChars[4]);
        mRemoteViews.setImageViewResource(R.id.widget_time_hour_ten, hourTen);
        mRemoteViews.setImageViewResource(R.id.widget_time_hour_one, hourOne);
        mRemoteViews.setImageViewResource(R.id.widget_time_second_ten, secondTen);
        mRemoteViews.setImageViewResource(R.id.widget_time_second_one, secondOne);
    }


    /**
     * Clock and calendar taps open the chosen app through getPackageNameIntentOrSelfIntent, or
     * have their click cleared with null when the setting is off. The notification view always
     * triggers the expand-panel action, and the weather icon always launches this app.
     */
    private void setTarget() {
        if (SettingConfig.getInstance(mContext).isTargetClockOn()) {
            String clockPackageName = SettingConfig.getInstance(mContext).getClockAppPackageName();
            Intent intent = AppUtils.getPackageNameIntentOrSelfIntent(mContext, clockPackageName);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_time_holder, pendingIntent);
        } else {
            mRemoteViews.setOnClickPendingIntent(R.id.widget_time_holder, null);
        }
        if (SettingConfig.getInstance(mContext).isTargetCalendarOn()) {
            String mCalendarPackageName = SettingConfig.getInstance(mContext).getCalendarAppPackageName();
            Intent intent = AppUtils.getPackageNameIntentOrSelfIntent(mContext, mCalendarPackageName);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_date, pendingIntent);
        } else {
            mRemoteViews.setOnClickPendingIntent(R.id.widget_date, null);
        }
        Intent intent = AppWidgetUpdateManager.createExpandNotificationBarIntent(mContext);
        // getService rather than getActivity, because this intent is delivered to a service, where
        // AppWidgetUpdateManager handles its action.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_notification, pendingIntent);

        String packageName = mContext.getPackageName();
        intent = AppUtils.getPackageNameIntentOrSelfIntent(mContext, packageName);
        pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_weather_icon, pendingIntent);
    }
}
