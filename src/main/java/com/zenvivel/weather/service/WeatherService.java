package com.zenvivel.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenvivel.weather.service.notification.NotificationIconManager;
import com.zenvivel.weather.service.weather_update.WeatherUpdateManager;
import com.zenvivel.weather.theme_widget.AppWidgetUpdateManager;
import com.zenvivel.weather.theme_widget.ThemePath;
import com.zenvivel.weather.ui.other.SettingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The host of the three ServicePlugins (the ongoing notification, the background refresh and the
 * home-screen widget): it creates them and passes its lifecycle on. It is started by the plugins'
 * intents to this package (weather_action_*), and with weather_action_redeem, which each plugin
 * answers by bringing its work back (the notification, the saved alarm, the saved widget theme).
 */
public class WeatherService extends Service {
    public static final String ACTION_REDEEM = "weather_action_redeem";
    private final List<ServicePlugin> mPlugins = new ArrayList<>();

    public static Intent createRedeemIntent(Context context) {
        Intent intent = new Intent(ACTION_REDEEM);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The widget's themes are kept under files/themes.
        ThemePath.init(this);
        mPlugins.add(new NotificationIconManager(this, SettingConfig.getInstance(this)));
        mPlugins.add(new WeatherUpdateManager(this));
        mPlugins.add(new AppWidgetUpdateManager(this));
        for (ServicePlugin plugin : mPlugins) {
            plugin.onServiceCreate();
        }
    }

    /**
     * Every plugin sees every start; the system brings the service back (with a null intent) when
     * one of them has work to keep.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean keep = false;
        for (ServicePlugin plugin : mPlugins) {
            keep |= plugin.onServiceStart(intent, flags, startId);
        }
        return keep ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (ServicePlugin plugin : mPlugins) {
            plugin.onServiceDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
