package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.zenvivel.weather.service.WeatherService;

/**
 * The home-screen weather widget's provider. AppUtils.isHasAppWidgets asks the widget manager for
 * its widgets; drawing them is AppWidgetUpdateManager's work, so a placed or updated widget starts
 * the host service with weather_action_redeem, which loads the saved theme.
 */
public class WeatherAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(WeatherService.createRedeemIntent(context));
    }
}
