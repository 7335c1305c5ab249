/*
 * Renders a fixed widget layout asking the user to choose a location: the constructor builds the
 * remote views once and binds the set-location button to open the main activity, and onCreate
 * pushes those views to all widgets of the provider. The time, redraw and target callbacks are
 * empty, so nothing changes after creation.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.activity.MainActivity;

public class NoLocationWidget implements IWidget {

    private Context mContext;
    private RemoteViews mRemoteViews;

    public NoLocationWidget(Context context) {
        mContext = context;
        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_no_location);
        Intent intent = new Intent(context, MainActivity.class);
        // Single-top reuses the main activity when it is already on top of its task instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.set_location, p);
    }

    @Override
    public void onCreate() {
        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
        ComponentName componentName = new ComponentName(mContext, WeatherAppWidgetProvider.class);
        manager.updateAppWidget(componentName, mRemoteViews);
    }

    @Override
    public void onUpdateTime() {

    }

    @Override
    public void onRedrawAll() {

    }

    @Override
    public void onResetTarget() {

    }
}
