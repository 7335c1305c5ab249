/*
 * Draws a themed weather widget onto a Canvas using a theme directory that holds a JSON descriptor
 * plus image and font files, and wires the widget's click targets on RemoteViews. The constructor
 * parses the descriptor into a WidgetGson. Each public draw method reads its element's position,
 * alignment, size, color and font from that descriptor and paints it. The text methods share one
 * TextPaint, so each call resets typeface, size and color before drawing. Bitmaps are decoded on
 * every call and recycled right after use, and loadOnClick clears fixed click slots before
 * assigning intents from the descriptor's click lists.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.gson.WidgetGson;
import com.zenvivel.weather.ui.other.SettingConfig;
import com.zenvivel.weather.util.AppUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ThemedWidgetUIProvider {
    private static final String TAG = ThemedWidgetUIProvider.class.getSimpleName();

    /**
     * Alignment keywords are matched case-insensitively against a location's xType; any other
     * value, including null, is drawn as left-aligned.
     */
    private static final String CENTER = "center";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";

    /**
     * Click targets are view ids named by this prefix plus an index, such as widget_click_3, and
     * are resolved at runtime.
     */
    private static final String CLICK_VIEW_PREFIX = "widget_click_";

    private File mThemeDir;
    private WidgetGson mWidgetGson;
    private TextPaint mTextPaint;
    private TextPaint mTimeTextPaint;
    private Paint mNormalPaint;

    private static TextPaint createTextPaint() {
        final TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        return textPaint;
    }

    /**
     * Resources.getIdentifier returns 0 when no id with that name exists in the app package, so an
     * index outside the layout's range yields 0 rather than throwing.
     */
    private static int getClickViewIdentifier(Context context, int index) {
        return context.getResources().getIdentifier(CLICK_VIEW_PREFIX + index, "id", context.getPackageName());
    }

    /**
     * A ':' maps to the colon image and any other character to a digit image numbered by c - '0',
     * so '7' becomes dttheme_time_num_7.png. decodeFile returns null when the file is absent or
     * can't be decoded, and the caller skips nulls.
     */
    private static Bitmap getTimeImage(char c, File themeDir) {
        return c == ':' ? BitmapFactory.decodeFile(themeDir.getAbsolutePath() + "/dttheme_colon.png")
                : BitmapFactory.decodeFile(themeDir.getAbsolutePath() + "/dttheme_time_num_" +
                (c - '0') + ".png");
    }

    /**
     * x is an anchor point, not always the left edge. With a 100px-wide bitmap at x=200, center
     * starts it at 150 and right starts it at 100 so it ends at 200.
     */
    private static void drawImage(Canvas canvas, Bitmap bitmap, Paint paint, int x, int y, String xType) {
        if (LEFT.equalsIgnoreCase(xType)) {
            canvas.drawBitmap(bitmap, x, y, paint);
        } else if (CENTER.equalsIgnoreCase(xType)) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y, paint);
        } else if (RIGHT.equalsIgnoreCase(xType)) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth(), y, paint);
        } else {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    private static void drawText(Canvas canvas, String text, Paint paint, int x, int y, String xType) {
        if (LEFT.equalsIgnoreCase(xType)) {
            canvas.drawText(text, x, y, paint);
        } else if (CENTER.equalsIgnoreCase(xType)) {
            // measureText uses the paint's current size and typeface, so the paint must already be
            // configured. Canvas.drawText treats y as the text baseline, not the top.
            canvas.drawText(text, x - paint.measureText(text) / 2, y, paint);
        } else if (RIGHT.equalsIgnoreCase(xType)) {
            App.logger.d(TAG, "textSize Width" + paint.measureText(text));
            canvas.drawText(text, x - paint.measureText(text), y, paint);
        } else {
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * Every placement adds up each image's real width, so images of different widths line up.
     */
    private static void drawImages(Canvas canvas, List<Bitmap> bitmaps, Paint paint, int x, int y, String xType) {
        // The total width is summed first so that center and right alignment can find the start
        // point. For widths 20, 10 and 20 centered at x=100, the start is 75 and the images land
        // at 75, 95 and 105.
        int totalWidth = 0;
        for (Bitmap bitmap : bitmaps) {
            totalWidth += bitmap.getWidth();
        }
        if (CENTER.equalsIgnoreCase(xType)) {
            int startX = x - totalWidth / 2;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, startX, y, paint);
                startX += bitmap.getWidth();
            }
        } else if (RIGHT.equalsIgnoreCase(xType)) {
            int startX = x - totalWidth;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, startX, y, paint);
                startX += bitmap.getWidth();
            }
        } else {
            // Left alignment keeps an offset from 0 and adds x at draw time, which places the
            // images the same way as starting at x.
            int startX = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, x + startX, y, paint);
                startX += bitmap.getWidth();
            }
        }
    }

    /**
     * Clearing the typeface first means a font file that fails to load leaves the default
     * typeface, not the previous element's font. The exception is logged and swallowed, so drawing
     * goes on.
     */
    private static void loadTypeface(Paint paint, File typefaceFile) {
        try {
            paint.setTypeface(null);
            paint.setTypeface(Typeface.createFromFile(typefaceFile));
        } catch (Exception e) {
            App.logger.e(TAG, "load typeface error ", e);
        }
    }

    /**
     * Any failure to open or parse dttheme_descriptor.json is wrapped in LoadResourceException, so
     * no instance is returned without a descriptor. mTimeTextPaint is left null here and is built
     * on first use in drawTimeText.
     */
    public ThemedWidgetUIProvider(File themeDir) throws LoadResourceException {
        mThemeDir = themeDir;
        mTextPaint = createTextPaint();
        mNormalPaint = new Paint();
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setDither(true);
        final Gson gson = new Gson();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    new File(themeDir, "dttheme_descriptor.json"))));
            mWidgetGson = gson.fromJson(reader, WidgetGson.class);
        } catch (Exception e) {
            throw new LoadResourceException(e);
        } finally {
            // This runs after both success and failure; reader is still null here if opening the
            // file threw.
            ThemeUtils.close(reader);
        }
    }

    /**
     * The background is drawn unscaled at the canvas origin. A missing or undecodable file draws
     * nothing. The bitmap is recycled because it is decoded again on every call.
     */
    public void drawWeatherBg(Canvas canvas, int condCode) {
        final Bitmap bitmap = getWeatherBg(condCode);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, mNormalPaint);
            bitmap.recycle();
        }
    }

    /**
     * ThemeUtils chooses the file name from the condition code, so each condition can have its own
     * background.
     */
    private Bitmap getWeatherBg(int condCode) {
        final Bitmap bitmap = BitmapFactory.decodeFile(new File(mThemeDir,
                ThemeUtils.getWeatherBgName(condCode)).getAbsolutePath());
        return bitmap;
    }

    public void drawWeatherIcon(Canvas canvas, int condCode) {
        final Bitmap bitmap = getWeatherIcon(condCode);
        if (bitmap != null) {
            // The descriptor location is read only after the icon decodes, so a missing icon file
            // skips the draw entirely.
            final WidgetGson.Location location = mWidgetGson.getWeatherIcon().getLocation();
            final int x = location.getX();
            final int y = location.getY();
            final String xType = location.getXType();
            drawImage(canvas, bitmap, mNormalPaint, x, y, xType);
            bitmap.recycle();
        }
    }

    private Bitmap getWeatherIcon(int condCode) {
        return BitmapFactory.decodeFile(new File(mThemeDir,
                ThemeUtils.getWeatherIconName(condCode)).getAbsolutePath());
    }

    public void drawNotificationIcon(Canvas canvas) {
        Bitmap bitmap = getNotificationIcon();
        if (bitmap != null) {
            final WidgetGson.Location location = mWidgetGson.getNotificationIcon().getLocation();
            final int x = location.getX();
            final int y = location.getY();
            final String xType = location.getXType();
            drawImage(canvas, bitmap, mNormalPaint, x, y, xType);
            bitmap.recycle();
        }
    }

    private Bitmap getNotificationIcon() {
        return BitmapFactory.decodeFile(new File(mThemeDir, "dttheme_notification.png").toString());
    }

    /**
     * Every text draw follows this pattern: read the element's location and style, reconfigure the
     * shared mTextPaint completely, then draw. Skipping any setter would carry over the font, size
     * or color of whichever element was drawn before. Color.parseColor throws
     * IllegalArgumentException for a color string it can't parse, which aborts the draw.
     */
    public void drawLocationText(Canvas canvas, String locationName) {
        WidgetGson.Location location = mWidgetGson.getLocationText().getLocation();
        final int x = location.getX();
        final int y = location.getY();
        final String xType = location.getXType();
        final WidgetGson.Text locationText = mWidgetGson.getLocationText();
        final float textSize = locationText.getSize();
        final String color = locationText.getColor();
        final String font = locationText.getFont();
        // The font is a file name inside the theme directory. A null or empty value selects the
        // platform default typeface.
        if (!TextUtils.isEmpty(font)) {
            loadTypeface(mTextPaint, new File(mThemeDir, font));
        } else {
            //set default font
            mTextPaint.setTypeface(null);
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.parseColor(color));
        drawText(canvas, locationName, mTextPaint, x, y, xType);
    }

    /**
     * Same sequence as drawLocationText, driven by the descriptor's date entry.
     */
    public void drawDateText(Canvas canvas, String date) {
        WidgetGson.Location location = mWidgetGson.getDateText().getLocation();
        final int x = location.getX();
        final int y = location.getY();
        final String xType = location.getXType();
        final WidgetGson.Text dateText = mWidgetGson.getDateText();
        final float textSize = dateText.getSize();
        final String color = dateText.getColor();
        final String font = dateText.getFont();
        if (!TextUtils.isEmpty(font)) {
            loadTypeface(mTextPaint, new File(mThemeDir, font));
        } else {
            //set default font
            mTextPaint.setTypeface(null);
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.parseColor(color));
        drawText(canvas, date, mTextPaint, x, y, xType);
    }

    /**
     * Same sequence as drawLocationText, driven by the descriptor's week entry.
     */
    public void drawWeekText(Canvas canvas, String week) {
        WidgetGson.Location location = mWidgetGson.getWeekText().getLocation();
        final int x = location.getX();
        final int y = location.getY();
        final String xType = location.getXType();
        final WidgetGson.Text weekText = mWidgetGson.getWeekText();
        final float textSize = weekText.getSize();
        final String color = weekText.getColor();
        final String font = weekText.getFont();
        if (!TextUtils.isEmpty(font)) {
            loadTypeface(mTextPaint, new File(mThemeDir, font));
        } else {
            //set default font
            mTextPaint.setTypeface(null);
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.parseColor(color));
        drawText(canvas, week, mTextPaint, x, y, xType);
    }

    public void drawCurTemp(Canvas canvas, String curTemp, String unit) {
        WidgetGson.Location location = mWidgetGson.getCurTemp().getLocation();
        int x = location.getX();
        int y = location.getY();
        String xType = location.getXType();

        WidgetGson.UnitText curTempGson = mWidgetGson.getCurTemp();
        // The unit is appended with no separator and only when the descriptor enables it, so "23"
        // and "°C" become "23°C". Center and right alignment then measure the full string, unit
        // included.
        if (curTempGson.isShowUnit()) {
            curTemp = curTemp + unit;
        }
        final float textSize = curTempGson.getSize();
        final String color = curTempGson.getColor();
        final String font = curTempGson.getFont();
        if (!TextUtils.isEmpty(font)) {
            loadTypeface(mTextPaint, new File(mThemeDir, font));
        } else {
            //set default font
            mTextPaint.setTypeface(null);
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.parseColor(color));
        drawText(canvas, curTemp, mTextPaint, x, y, xType);
    }

    /**
     * Same sequence as the other text draws, using the weather text entry.
     */
    public void drawWeatherText(Canvas canvas, String weatherTxt) {
        WidgetGson.Location location = mWidgetGson.getWeatherText().getLocation();
        int x = location.getX();
        int y = location.getY();
        String xType = location.getXType();

        WidgetGson.Text weatherTxtGson = mWidgetGson.getWeatherText();
        final float textSize = weatherTxtGson.getSize();
        final String color = weatherTxtGson.getColor();
        final String font = weatherTxtGson.getFont();
        if (!TextUtils.isEmpty(font)) {
            loadTypeface(mTextPaint, new File(mThemeDir, font));
        } else {
            //set default font
            mTextPaint.setTypeface(null);
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.parseColor(color));
        drawText(canvas, weatherTxt, mTextPaint, x, y, xType);
    }

    /**
     * Same sequence as the other text draws, using the temperature range entry.
     */
    public void drawWeatherTemperatureRange(Canvas canvas, String weatherAndRange) {
        WidgetGson.Location location = mWidgetGson.getWeatherTemperatureRange().getLocation();
        int x = location.getX();
        int y = location.getY();
        String xType = location.getXType();

        WidgetGson.Text weatherTemperatureRangeGson = mWidgetGson.getWeatherTemperatureRange();
        final float textSize = weatherTemperatureRangeGson.getSize();
        final String color = weatherTemperatureRangeGson.getColor();
        final String font = weatherTemperatureRangeGson.getFont();
        if (!TextUtils.isEmpty(font)) {
            loadTypeface(mTextPaint, new File(mThemeDir, font));
        } else {
            //set default font
            mTextPaint.setTypeface(null);
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.parseColor(color));
        drawText(canvas, weatherAndRange, mTextPaint, x, y, xType);
    }

    public void drawTimeText(Canvas canvas, String time) {
        float textSize = mWidgetGson.getTimeText().getSize();
        final int type = mWidgetGson.getTimeText().getType();
        WidgetGson.Location location = mWidgetGson.getTimeText().getLocation();
        final int x = location.getX();
        final int y = location.getY();
        final String xType = location.getXType();
        final String color = mWidgetGson.getTimeText().getColor();
        // The descriptor's type picks the rendering mode: 0 uses the shared paint with the default
        // typeface, 1 uses the theme's time font file, and 2 builds the time from per-character
        // images. Any other value draws nothing.
        switch (type) {
            case 0:
                //default font
                mTextPaint.setTextSize(textSize);
                mTextPaint.setColor(Color.parseColor(color));
                mTextPaint.setTypeface(null);
                drawText(canvas, time, mTextPaint, x, y, xType);
                break;
            case 1:
                //custom font;
                if (mTimeTextPaint == null) {
                    mTimeTextPaint = createTextPaint();
                    mTimeTextPaint.setTextSize(textSize);
                    loadTypeface(mTimeTextPaint, new File(mThemeDir, "dttheme_time.zt"));
                    mTimeTextPaint.setColor(Color.parseColor(color));
                }
                drawText(canvas, time, mTimeTextPaint, x, y, xType);
                break;
            case 2:
                //image
                char[] chars = time.toCharArray();
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (char c : chars) {
                    Bitmap image = getTimeImage(c, mThemeDir);
                    if (image != null) {
                        bitmaps.add(image);
                    }
                }
                drawImages(canvas, bitmaps, mNormalPaint, x, y, xType);
                // The images are freed once drawImages has painted them, since each call decodes a
                // fresh set.
                for (Bitmap bitmap : bitmaps) {
                    bitmap.recycle();
                }
                break;
        }
    }

    /**
     * Slots 0 to 49 are cleared first so that a handler assigned earlier, for example under
     * another theme, does not remain. Assignments then run in a set order: time, date,
     * notification and weather. A view id listed in more than one group ends up with the last
     * handler, so weather wins over time.
     */
    public void loadOnClick(Context context, RemoteViews views) {
        for (int i = 0; i < 50; i++) {
            views.setOnClickPendingIntent(getClickViewIdentifier(context, i), null);
        }

        // Time and calendar clicks are wired only when their setting is on; otherwise those views
        // keep the cleared null handler.
        if (SettingConfig.getInstance(context).isTargetClockOn()) {
            List<Integer> timeClickViewIds = mWidgetGson.getClick().getTimeClicks();
            String pcName = SettingConfig.getInstance(context).getClockAppPackageName();
            Intent timeIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, pcName);
            // FLAG_IMMUTABLE prevents the widget host from filling in or altering the click
            // intent.
            PendingIntent timePi = PendingIntent.getActivity(context, 0, timeIntent, PendingIntent.FLAG_IMMUTABLE);
            for (int i = 0; i < timeClickViewIds.size(); i++) {
                views.setOnClickPendingIntent(getClickViewIdentifier(context, timeClickViewIds.get(i)), timePi);
            }
        }

        if (SettingConfig.getInstance(context).isTargetCalendarOn()) {
            String pcName = SettingConfig.getInstance(context).getCalendarAppPackageName();
            Intent dateIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, pcName);
            PendingIntent datePi = PendingIntent.getActivity(context, 0, dateIntent, PendingIntent.FLAG_IMMUTABLE);
            List<Integer> dateClickIds = mWidgetGson.getClick().getDateClicks();
            for (int i = 0; i < dateClickIds.size(); i++) {
                views.setOnClickPendingIntent(getClickViewIdentifier(context, dateClickIds.get(i)), datePi);
            }
        }

        // The expand intent is sent to a service through getService, not to an activity.
        Intent expandIntent = AppWidgetUpdateManager.createExpandNotificationBarIntent(context);
        PendingIntent expandPi = PendingIntent.getService(context, 0, expandIntent, PendingIntent.FLAG_IMMUTABLE);
        List<Integer> notificationClickIds = mWidgetGson.getClick().getNotificationClicks();
        // A descriptor without notification clicks gives null here, and this group is skipped.
        if (notificationClickIds != null) {
            for (int i = 0; i < notificationClickIds.size(); i++) {
                views.setOnClickPendingIntent(getClickViewIdentifier(context, notificationClickIds.get(i)), expandPi);
            }
        }

        // Weather clicks launch this app's own package through the same helper that the time and
        // calendar targets use.
        String selfPcName = context.getPackageName();
        Intent selfIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, selfPcName);
        PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, selfIntent, PendingIntent.FLAG_IMMUTABLE);
        List<Integer> appClickIds = mWidgetGson.getClick().getWeatherClicks();
        for (int i = 0; i < appClickIds.size(); i++) {
            views.setOnClickPendingIntent(getClickViewIdentifier(context, appClickIds.get(i)), appPendingIntent);
        }
    }
}
