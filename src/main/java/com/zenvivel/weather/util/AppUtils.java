/*
 * Static helpers used across the weather app: date checks against the device clock, mapping a
 * locale or a text's characters to the app's language codes, turning PM2.5 readings into a
 * six-step level scale, and picking a display name from a location's fields. Package-manager
 * helpers find launch intents, check installs, open an APK installer or open the Play Store page.
 * No method keeps state. Those taking a Context use it only for the package manager, resources,
 * widget lookup or starting activities.
 */
package com.zenvivel.weather.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.service.weather_update.WeatherUpdateManager;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {    
    /**
     * Check whether one day is today
     *
     * @param sdate Format:yyyy-MM-dd
     * @return true:is today false:not today
     */
    public static boolean isToday(String sdate) throws ParseException {
        boolean b = false;
        // Parses with the device's default time zone, so "today" is judged in local time; a string
        // that doesn't fit the pattern throws ParseException out of the method rather than
        // returning false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // change string to date
        Date time = sdf.parse(sdate);
        // today
        Calendar currentDate = Calendar.getInstance();
        // Comparing year plus day-of-year picks out one calendar date and ignores the time of day
        // on both sides.
        Calendar date = Calendar.getInstance();
        date.setTime(time);
        // compare the year and day of year of both dates
        if (currentDate.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && currentDate.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            b = true;
        }
        return b;
    }
    
    public static int getDayOfWeek(long timeMill){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(timeMill);
        // Calendar numbering in the device's time zone: 1 is Sunday through 7 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Judge the country set in the system locale, if it is China return zh_CN,
     * otherwise return en_US
     */
    public static String selectLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return selectLanguageByLocale(locale);
    }

    public static String selectLanguageByLocale(Locale l) {
        // Only the country decides. A locale with country CN returns zh_CN even if its language
        // isn't Chinese, and every other country, including an empty one, returns en_US.
        String lanCountry = l.getCountry();
        String lan = "en_US";
        if (lanCountry.equalsIgnoreCase("cn")) {
            lan = "zh_CN";
        }
        return lan;
    }
    
    public static int getMinutePassed(long timeBefore) {
        long timeDiff = System.currentTimeMillis() - timeBefore;
        // Float division and then an int cast truncate toward zero: 150000 ms gives 150000/60 =
        // 2500, then /1000 = 2.5, returned as 2. A timeBefore in the future gives a negative
        // count.
        return (int) ((timeDiff / 60f) / 1000);
    }
    
    /**
     * Air-quality levels returned by getPm25Level, ordered from cleanest (0) to worst (5).
     */
    public static final int LEVEL_GREAT = 0;
    public static final int LEVEL_GOOD = 1;
    public static final int LEVEL_MILD = 2;
    public static final int LEVEL_MODERATE = 3;
    public static final int LEVEL_SEVERE = 4;
    public static final int LEVEL_SERIOUS = 5;
    
    public static int getPm25Level(int pmInt){
        // Upper bounds are inclusive: 35, 75, 115, 150 and 250. For example 100 falls in (75, 115]
        // and yields LEVEL_MILD, while 251 and above yield LEVEL_SERIOUS; zero or negative
        // readings count as LEVEL_GREAT.
        if(pmInt <= 35){
            return LEVEL_GREAT;
        }else if(pmInt > 35 && pmInt <= 75){
            return LEVEL_GOOD;
        }else if(pmInt > 75 && pmInt <= 115){
            return LEVEL_MILD;
        }else if(pmInt > 115 && pmInt <= 150){
            return LEVEL_MODERATE;
        }else if(pmInt > 150 && pmInt <= 250){
            return LEVEL_SEVERE;
        }else {
            return LEVEL_SERIOUS;
        }
    }
    
    /**
     * 判断语言,是中文返回zh_cn,是英文返回en_us
     */
    public static String judgeLanguageCode(String str) {
        boolean isChinese = false;
        char[] chars = str.toCharArray();
        for (char c : chars) {
            // The range covers the common CJK unified ideographs. A single such character
            // anywhere, even among Latin letters, makes the whole string count as Chinese, and an
            // empty string returns en_us.
            if (c >= 0x4e00 && c <= 0x9fa5) {
                isChinese = true;
                break;
            }
        }
        if (isChinese) {
            return "zh_cn";
        } else {
            return "en_us";
        }
    }
    
    
    /**
     * Lower chars and remove all SPACE
     */
    public static String lowerAndRemvoeSpaces(String src) {
        // Lowercases with the default locale and removes only the plain space character, so tabs
        // and other whitespace stay. LocationBeanHelper compares names this way, e.g. "New York"
        // becomes "newyork".
        return src.toLowerCase().replace(" ", "");
    }
    
    /**
     * Generate a humanization name of location;
     */
    public static String generateLocationName(ILocation location) {
        String locationName = null;
        // The most specific non-empty field wins: district, then city, province, country. Returns
        // null when all four are null or empty.
        if (!TextUtils.isEmpty(location.getDistrict())) {
            locationName = location.getDistrict();
        } else if (!TextUtils.isEmpty(location.getCity())) {
            locationName = location.getCity();
        } else if (!TextUtils.isEmpty(location.getProvince())) {
            locationName = location.getProvince();
        } else if (!TextUtils.isEmpty(location.getCountry())) {
            locationName = location.getCountry();
        }
        return locationName;
    }
    
    /**
     * Judge whether the language code is English
     */
    public static boolean isEnglishCode(String language){
        // Case-insensitive, so both en_US from selectLanguage and en_us from judgeLanguageCode
        // match; a null argument throws.
        return language.equalsIgnoreCase("en_us");
    }
    
    public static String getVersionName(Context context){
        // Falls back to the empty string when the package lookup fails, so the result is non-null
        // unless the package defines no version name.
        String versionName = "";  
        try {  
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
            versionName = pi.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return versionName;
    }
    
    /**
     * get package name launch intent, return null when not found.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context
                .getPackageManager()
                .getLaunchIntentForPackage(packageName);
    }
    
    /**
     * try to get package name launch intent; if failed, try open self main activity.
     */
    public static Intent getPackageNameIntentOrSelfIntent(Context context,
            String packageName) {
        Intent launchIntent = getLaunchIntent(context, packageName);

        // The fallback can itself be null when this app's own package has no launcher activity.
        if (launchIntent == null) {
            launchIntent = getLaunchIntent(context, context.getPackageName());
        }
        return launchIntent;
    }
    
    /**
     * Get an identifier of drawable
     */
    public static int getDrawableIdentifier(Context context, String name) {
        int iconRes = context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
        return iconRes;
    }
    
    public static void installApk(Context context, String downLoadPath) {  
        Intent i = new Intent(Intent.ACTION_VIEW);  
        // The new-task flag is required when context is not an Activity, such as a service or
        // application context.
        i.setDataAndType(Uri.fromFile(new File(downLoadPath)),  
                "application/vnd.android.package-archive");  
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);  
    } 
    
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted read-write state counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }
    
    public static boolean isPackageInstall(Context ctx,String pkgName) {
        boolean canBeUse = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            // Succeeds for any package the package manager knows; a missing one lands in the catch
            // and yields false.
            pm.getApplicationInfo(pkgName, 0);
            canBeUse = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return canBeUse;
    }
    
    public static boolean isItemInArr(Object object, Object[] array) {
        boolean result = false;
        for (Object item : array) {
            // object must be non-null, while null entries in array simply compare unequal; the
            // loop stops at the first match.
            if (object.equals(item)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public static long getTimeMillisOfHour(int perCount) {
        // Converts a count of hours to milliseconds by multiplying the update manager's per-hour
        // seconds constant by the count and by 1000.
        return WeatherUpdateManager.HOUR_SECONDS * perCount * 1000;
    }
    
    public static boolean isHasAppWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WeatherAppWidgetProvider.class);
        // Only placed instances bound to WeatherAppWidgetProvider are counted, so true means at
        // least one such widget is on a home screen.
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);
        return (appWidgetIds.length != 0);
    }
    
    public static int safeStr2Integer(String value) {
        int num = 0;
        try {
            // Any failure, including null or non-numeric input, returns 0, so a parsed "0" and an
            // error look the same to callers.
            num = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }
    
    public static void jump2GP(Context context, String pkg) {
        Intent LaunchIntent = new Intent(
                "android.intent.action.VIEW",
                Uri.parse("market://details?id=" +pkg));

        // Lists every activity able to open the market URI, so the Play Store app can be picked
        // out among them.
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(LaunchIntent, 0);

        for (ResolveInfo info : list) {
            // Targeting the store's own component keeps any other market handler from opening the
            // link.
            if (info.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo ai = info.activityInfo;
                ComponentName comp = new ComponentName(
                        ai.applicationInfo.packageName, ai.name);
                LaunchIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                LaunchIntent.setComponent(comp);
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(LaunchIntent);
                return;
            }
        }
        // When no Play Store handler was found, the web page is opened instead; startActivity
        // throws ActivityNotFoundException if nothing can open that either.
        LaunchIntent = new Intent("android.intent.action.VIEW", Uri.parse(
                "https://play.google.com/store/apps/details?id=" +pkg));
        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(LaunchIntent);
    }
}
