/*
 * Callbacks through which AppWidgetUpdateManager drives whichever widget renderer is active.
 */
package com.zenvivel.weather.theme_widget;

public interface IWidget {
    void onCreate();

    void onUpdateTime();

    void onRedrawAll();

    void onResetTarget();
}
