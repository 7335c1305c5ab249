/*
 * Keeps the hosting service in the foreground with a notification showing the first saved
 * location's cached weather, or a prompt to add a location. onServiceCreate registers with
 * EventBus and, unless the notification type is none, builds the notification on an io thread. The
 * three event handlers, and onServiceStart for the two accepted actions, rebuild it;
 * onServiceDestroy unregisters. Every path ends in createForegroundNotification, which picks
 * title, text and icon from settings, the location store and the weather cache, then posts them
 * with startForeground.
 */
package com.zenvivel.weather.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import com.zenvivel.weather.App;
import com.zenvivel.weather.Event;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.service.ServicePlugin;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.other.SettingConfig;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocationUtils;
import com.zenvivel.weather.util.WeatherUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class NotificationIconManager implements ServicePlugin {
    /**
     * Sent by createNotificationIconChangeIntent; onServiceStart rebuilds the notification when it
     * sees this action.
     */
    public static final String ACTION_NOTIFICATION_ICON_TYPE_CHANGE
            = "weather_action_notification_icon_type_change";
    /**
     * Set on each rebuild to the first stored location, or null when there is none.
     */
    private ILocation mCurrentLocation;
    private SettingConfig mSettingConfig;
    private Service mService;

    public NotificationIconManager(Service service, SettingConfig settingConfig) {
        mService = service;
        mSettingConfig = settingConfig;
    }

    /**
     * setPackage limits delivery to components of this app's own package.
     */
    public static Intent createNotificationIconChangeIntent(Context context) {
        Intent intent = new Intent(ACTION_NOTIFICATION_ICON_TYPE_CHANGE);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * EventBus calls onEventBackgroundThread methods off the main thread, so each handler can
     * rebuild the notification directly.
     */
    public void onEventBackgroundThread(Event.TemperatureUnitChange temperatureUnitChange) {
        App.logger.d(tag, "temperatureUnitChange");
        createForegroundNotification();
    }

    public void onEventBackgroundThread(Event.MainLocationWeatherUpdate mainLocationWeatherUpdate) {
        App.logger.d(tag, "mainLocationWeatherUpdate");
        createForegroundNotification();
    }

    public void onEventBackgroundThread(Event.MainLocationChange mainLocationChange) {
        App.logger.d(tag, "mainLocationChange");
        createForegroundNotification();
    }

    @Override
    public void onServiceCreate() {
        // Registered before the first build so later setting and weather events trigger rebuilds;
        // onServiceDestroy must unregister to stop them.
        EventBus.getDefault().register(NotificationIconManager.this);

        // NOTIFICATION_TYPE_NONE means no notification
        if (mSettingConfig.getNotificationType() != SettingConfig.NOTIFICATION_TYPE_NONE) {
            // Runs the build on an io thread. The stream emits nothing, so Actions.empty ignores
            // items, and any exception thrown during the build reaches mLogError.
            Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    createForegroundNotification();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(Actions.empty(), mLogError);
        }
    }

    @Override
    public void onServiceDestroy() {
        EventBus.getDefault().unregister(NotificationIconManager.this);
    }

    @Override
    public boolean onServiceStart(Intent intent, int flags, int startId) {
        // The none type removes the foreground notification on every start, whatever the intent.
        if (mSettingConfig.getNotificationType() == SettingConfig.NOTIFICATION_TYPE_NONE) {
            // Passing true also removes the notification.
            mService.stopForeground(true);
            return false;
        }

        if (intent == null) {
            App.logger.d(tag, "do nothing intent null");
            return false;
        }

        // Only the weather_action_redeem action and ACTION_NOTIFICATION_ICON_TYPE_CHANGE trigger a
        // rebuild; any other start returns false.
        if (!"weather_action_redeem".equals(intent.getAction())
                && !ACTION_NOTIFICATION_ICON_TYPE_CHANGE.equals(intent.getAction())) {
            App.logger.d(tag, "do nothing action not match");
            return false;
        }

        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                createForegroundNotification();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), mLogError);
        App.logger.d(tag, "action " + intent.getAction());
        // True means a rebuild was scheduled, not that it finished; it runs on an io thread after
        // this returns.
        return true;
    }

    private String tag = "WeatherNotificationService";
    /** A failed rebuild is logged; the notification stays as it was. */
    private final Action1<Throwable> mLogError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            App.logger.e(tag, "notification", throwable);
        }
    };

    private void createForegroundNotification() {
        // Read again here because event handlers call this directly, and the type may have changed
        // since the service started.
        int notificationType = SettingConfig.getInstance(mService).getNotificationType();
        if (notificationType == SettingConfig.NOTIFICATION_TYPE_NONE) {
            mService.stopForeground(true);
            return;
        }
        String city;
        String stateText;
        App app = App.getInstance();
        int icon;
        // Any unit type other than Celsius converts the temperatures with c2f before they are
        // shown.
        boolean isCelsius = mSettingConfig.getTemperatureUnitType() == SettingConfig.TEMPERATURE_UNIT_C;
        Notification notification;
        // Only the first location is shown; the rest of the list is ignored.
        List<ILocation> locations = app.getILocationStore().getLocations();
        Gson gson = new Gson();

        if (locations == null || locations.size() == 0) {
            city = mService.getString(R.string.not_set_location);
            stateText = mService.getString(R.string.please_add_location);
            // With no location, the temperature type shows the default white icon and every other
            // type shows a fixed weather icon.
            icon = notificationType == SettingConfig.NOTIFICATION_TYPE_TEMPERATURE
                    ? R.drawable.notification_icon_default_white
                    : R.drawable.main_small_weather_99;
            mCurrentLocation = null;
        }else{
            mCurrentLocation = locations.get(0);
            ApiHelper.WeatherRequest weatherRequest = ApiHelper.createWeatherRequest(mCurrentLocation.getCityKey());
            WeatherCache cache = App.getInstance().getIWeather().getCachedWeather(weatherRequest);
            // Without cached weather the method returns before startForeground, so an existing
            // notification keeps its old content, and none is posted if there was none.
            if(cache == null){
                return;
            }
            WeatherGson weatherGson = gson.fromJson(cache.getJson(), WeatherGson.class);
            // The cached JSON is parsed again on every rebuild and read in the app's selected
            // language.
            IWeatherData weatherData = new WeatherDataImp(weatherGson, AppUtils.selectLanguage(mService));
            city = LocationUtils.generateDisplayName(mCurrentLocation);
            String tem;
            String unknow = mService.getString(R.string.unknow);
            String weather = weatherData.getWeatherText(unknow);
            String high = weatherData.getHighTemperature(unknow);
            String low = weatherData.getLowTemperature(unknow);
            stateText = mService.getString(R.string.weather_detail, weather, high, low);
            // The temperature type shows the current temperature as the icon. The other type
            // shows an icon for the weather condition.
            if(notificationType == SettingConfig.NOTIFICATION_TYPE_TEMPERATURE) {
                tem = weatherData.getTemperature(unknow);
                if (!isCelsius) {
                    // The current, high and low values are converted together so the icon and text
                    // use the same unit.
                    tem = WeatherUtils.c2f(tem);
                    stateText=mService.getString(R.string.weather_detail, weather, WeatherUtils.c2f(high), WeatherUtils.c2f(low));
                }
                // An unknown temperature falls back to the default icon; otherwise tem must be
                // integer text, since Integer.valueOf throws on anything else.
                if (tem.equals(unknow)) {
                    icon = R.drawable.notification_icon_default_white;
                } else {
                    icon = WeatherUtils.getWhiteNotificationTemperatureIcon(mService, Integer.valueOf(tem));
                }
            }else{
                // Here only the text needs conversion, because the icon comes from the weather
                // code rather than the temperature.
                if (!isCelsius) {
                    stateText=mService.getString(R.string.weather_detail, weather, WeatherUtils.c2f(high), WeatherUtils.c2f(low));
                }
                String weatherCode = weatherData.getWeatherCode(unknow);

                // The weather code text is turned into an int before the icon is chosen.
                icon = WeatherUtils.getNotificationWeatherIcon(mService, WeatherUtils.weatherCodeStr2Int(weatherCode));
            }
        }

        Intent notificationIntent = new Intent(mService, MainActivity.class);

        notification = new NotificationCompat.Builder(mService, mService.getPackageName())
                .setSmallIcon(icon)
                .setContentTitle(city)
                .setContentText(stateText)
                .setWhen(0)
                .setContentIntent(PendingIntent.getActivity(mService, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE))
                .build();

        // The fixed id 10 makes each call replace the same notification instead of adding one.
        mService.startForeground(10, notification);
    }
}
