/*
 * Draws a themed weather widget image from the cached weather of the first stored location and
 * pushes it to every placed widget. A full redraw paints the background, icon, location, condition
 * and temperatures onto one bitmap, keeps a copy of that frame, then adds date, time and weekday.
 * The widget refresh puts the bitmap into RemoteViews, updates each widget id and recycles the
 * bitmap. A time-only update copies the kept frame and redraws just date and time, so it depends
 * on an earlier full redraw having succeeded.
 */
package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ThemedWidget implements IWidget {

    private App mApp;
    private Gson mGson;
    private Context mContext;
    /**
     * The frame being sent; it is recycled and nulled after each refresh, so it is non-null only
     * between drawing and sending.
     */
    private Bitmap mCurrentBitmap;
    private String mLanguage;
    /**
     * The frame without date and time, used as the clean base for each time-only update.
     */
    private Bitmap mBeforeDrawTimeBitmap;
    private String[] mDayNames;
    /**
     * Half the screen density, e.g. density 3.0 gives 1.5, so theme coordinates grow with screen
     * density.
     */
    private float mCanvasScaleRatio;

    private ThemedWidgetUIProvider mCurrentThemedWidgetUIProvider;

    public ThemedWidget(String pkgName, Context context) throws LoadResourceException {
        mContext = context;
        mGson = new Gson();
        mApp = (App) context.getApplicationContext();
        mCurrentThemedWidgetUIProvider = new ThemedWidgetUIProvider(new File(ThemePath.getThemeDir(), pkgName));
        mLanguage = AppUtils.selectLanguage(context);
        mCanvasScaleRatio = context.getResources().getDisplayMetrics().density / 2;
        mDayNames = mContext.getResources().getStringArray(R.array.dayNames);
    }

    private void createResource() {
        // With a null or empty location list the method returns without touching either bitmap.
        List<ILocation> locationList = mApp.getILocationStore().getLocations();
        if (locationList != null && locationList.size() != 0) {
            // Old bitmaps are freed before new ones are made; if the cache lookup below then
            // returns null, both stay null and the refresh and time updates do nothing until a
            // later full redraw succeeds.
            if (mCurrentBitmap != null) {
                mCurrentBitmap.recycle();
                mCurrentBitmap = null;
            }
            if (mBeforeDrawTimeBitmap != null) {
                mBeforeDrawTimeBitmap.recycle();
                mBeforeDrawTimeBitmap = null;
            }

            // Only the first stored location is looked up and drawn.
            WeatherCache cache = mApp.getIWeather().getCachedWeather(ApiHelper.createWeatherRequest(mApp.getILocationStore().getLocations().get(0).getCityKey()));
            // A city whose weather has not arrived yet draws nothing.
            if (cache == null) {
                return;
            }
            IWeatherData data = new WeatherDataImp(mGson.fromJson(cache.getJson(), WeatherGson.class), mLanguage);
            String location = LocationUtils.generateDisplayName(locationList.get(0));
            // The bitmap is ten grid widths by five grid heights, e.g. a 40 by 40 pixel grid cell
            // gives a 400 by 200 bitmap.
            int widgetWidth = mContext.getResources().getDimensionPixelSize(R.dimen.app_widget_grid_width) * 10;
            int widgetHeight = mContext.getResources().getDimensionPixelSize(R.dimen.app_widget_grid_height) * 5;

            mCurrentBitmap = Bitmap.createBitmap(widgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mCurrentBitmap);
            canvas.save();
            canvas.scale(mCanvasScaleRatio, mCanvasScaleRatio);

            final String unknown = mContext.getString(R.string.unknow);
            // "99" is the code passed in as the default, used when the data has none.
            mCurrentThemedWidgetUIProvider.drawWeatherBg(canvas, WeatherUtils.weatherCodeStr2Int(data.getWeatherCode("99")));

            mCurrentThemedWidgetUIProvider.drawWeatherIcon(canvas, WeatherUtils.weatherCodeStr2Int(data.getWeatherCode("99")));

            mCurrentThemedWidgetUIProvider.drawNotificationIcon(canvas);

            mCurrentThemedWidgetUIProvider.drawLocationText(canvas, location);

            mCurrentThemedWidgetUIProvider.drawWeatherText(canvas, data.getWeatherText(unknown));

            // The Celsius unit type draws Celsius as delivered; any other value converts every
            // temperature to Fahrenheit.
            if (SettingConfig.getInstance(mContext).getTemperatureUnitType() == SettingConfig.TEMPERATURE_UNIT_C) {
                mCurrentThemedWidgetUIProvider.drawCurTemp(canvas, data.getTemperature(unknown) + "°", "C");

                mCurrentThemedWidgetUIProvider.drawWeatherTemperatureRange(canvas, mContext.getString(R.string.weather_text_range_c, data.getHighTemperature(unknown), data.getLowTemperature(unknown)));
            } else {
                // Each Celsius string is converted on its own, including the high and low below.
                final String tempF = WeatherUtils.c2f(data.getTemperature(unknown));

                mCurrentThemedWidgetUIProvider.drawCurTemp(canvas, tempF + "°", "F");

                mCurrentThemedWidgetUIProvider.drawWeatherTemperatureRange(canvas, mContext.getString(R.string.weather_text_range_f, WeatherUtils.c2f(data.getHighTemperature(unknown)), WeatherUtils.c2f(data.getLowTemperature(unknown))));
            }

            // Taken after the weather content but before date and time, so a later time update
            // writes over a frame with no old time text.
            mBeforeDrawTimeBitmap = Bitmap.createBitmap(mCurrentBitmap);

            // The scale is undone first because drawDateTime applies its own scale; without the
            // restore it would be applied twice.
            canvas.restore();
            drawDateTime(canvas);
        }
    }

    /**
     * Saves and scales the canvas itself, so callers pass an unscaled canvas and get it back
     * restored.
     */
    private void drawDateTime(Canvas canvas) {
        canvas.save();
        canvas.scale(mCanvasScaleRatio, mCanvasScaleRatio);
        SimpleDateFormat sdfDate = new SimpleDateFormat(mContext.getString(R.string.widget_date_time));
        SimpleDateFormat sdfTime;
        // An unset or unrecognised system setting falls through to the 24-hour format.
        String timeFormat = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
        if ("24".equals(timeFormat)) {
            sdfTime = new SimpleDateFormat("HH:mm");
        } else if ("12".equals(timeFormat)) {
            sdfTime = new SimpleDateFormat("hh:mm");
        } else {
            sdfTime = new SimpleDateFormat("HH:mm");
        }
        // The weekday name comes from the dayNames resource array, indexed by
        // AppUtils.getDayOfWeek for the current time.
        String week = mDayNames[AppUtils.getDayOfWeek(System.currentTimeMillis())];
        Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        Date toDay = new Date();

        mCurrentThemedWidgetUIProvider.drawDateText(canvas, sdfDate.format(toDay));
        mCurrentThemedWidgetUIProvider.drawTimeText(canvas, sdfTime.format(toDay));
        mCurrentThemedWidgetUIProvider.drawWeekText(canvas, week);
        canvas.restore();
    }

    /*
     *  Refresh the widgets with the bitmap that you want to draw on
     */
    private void refreshWidgets() {
        // nothing was drawn, e.g. when no location is stored
        if (mCurrentBitmap == null) {
            return;
        }
        AppWidgetManager mAppWidgetManager;
        ComponentName mComponentName;
        int[] appWidgetIds;

        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        mComponentName = new ComponentName(mContext, WeatherAppWidgetProvider.class);
        // Every instance of WeatherAppWidgetProvider receives the same RemoteViews.
        appWidgetIds = mAppWidgetManager.getAppWidgetIds(mComponentName);

        int widgetLayoutId;
        // ThemeCompat decides whether another layout and a scale factor are used instead of the
        // 4x2 layout.
        final ThemeCompat compat = new ThemeCompat(mContext);
        final boolean needCompat = compat.shouldCompat();
        if (needCompat) {
            widgetLayoutId = compat.getWidgetLayout();
        } else {
            widgetLayoutId = R.layout.widget_four_two;
        }

        final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), widgetLayoutId);
        mCurrentThemedWidgetUIProvider.loadOnClick(mContext, remoteViews);
        if (needCompat) {
            Matrix matrix = new Matrix();
            // The same factor on both axes, e.g. 0.5 turns a 400 by 200 frame into 200 by 100.
            matrix.setScale(compat.getScaleFactor(), compat.getScaleFactor());

            remoteViews.setImageViewBitmap(R.id.bg,
                    Bitmap.createBitmap(mCurrentBitmap, 0, 0, mCurrentBitmap.getWidth(),
                            mCurrentBitmap.getHeight(), matrix, false));
        } else {
            remoteViews.setImageViewBitmap(R.id.bg, mCurrentBitmap);
        }
        // The try wraps the whole loop, so an exception for one id skips all remaining ids.
        try {
            for (int i : appWidgetIds) {
                mAppWidgetManager.updateAppWidget(i, remoteViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //release the bitmap
        mCurrentBitmap.recycle();
        mCurrentBitmap = null;
    }

    @Override
    public void onCreate() {
        // Performs the same full redraw and refresh as onRedrawAll.
        createResource();
        refreshWidgets();
    }

    @Override
    public void onUpdateTime() {
        if (mBeforeDrawTimeBitmap == null) {
            return;
        }
        // A mutable copy is drawn on so the kept frame stays unchanged for the next tick.
        mCurrentBitmap = mBeforeDrawTimeBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mCurrentBitmap);
        drawDateTime(canvas);

        refreshWidgets();
    }

    @Override
    public void onRedrawAll() {
        createResource();
        refreshWidgets();
    }

    @Override
    public void onResetTarget() {
        // Redraws only date and time on the last kept frame.
        onUpdateTime();
    }
}
