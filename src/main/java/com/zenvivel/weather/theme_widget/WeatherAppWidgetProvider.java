package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.zenvivel.weather.service.WeatherService;

/**
 * The home-screen weather widget's provider. AppUtils.isHasAppWidgets asks the widget manager for
 * its widgets; drawing them is AppWidgetUpdateManager's work, so a placed or updated widget starts
 * the host service with weather_action_redeem, which loads the saved theme. Android 8 and later
 * refuse that start while the app is in the background; the main screen starts the service again.
 */
public class WeatherAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            context.startService(WeatherService.createRedeemIntent(context));
        } catch (IllegalStateException e) {
            // refused in the background: the widget waits for the main screen's start
        }
    }
}
