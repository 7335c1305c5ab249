package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetProvider;

/**
 * The home-screen weather widget's provider. AppUtils.isHasAppWidgets asks the widget manager for
 * its widgets; drawing them is AppWidgetUpdateManager's work.
 */
public class WeatherAppWidgetProvider extends AppWidgetProvider {
}
