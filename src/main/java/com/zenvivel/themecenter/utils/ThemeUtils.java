/*
 * Helpers for the theme center. Locating theme archives and downloads, extracting theme data with
 * ZipIO, building the device and theme JSON sent at startup, reading XML into beans with XStream,
 * parsing colours and styling text. The name-list extraction here feeds ThemeHelper:
 * extreSingleThemeNameList writes exactly the assets/theme_descriptor.json and
 * assets/theme_preview.jpg files that ThemeHelper.getThemeFiles reads back. preloadThemeNameLists
 * keeps the name-list directory in step with the zip directory by deleting and extracting only
 * what differs.
 */
package com.zenvivel.themecenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvenor.zipio.ZipIO;
import com.zenvivel.commons.base.PathConstance;
import com.zenvivel.commons.theme.ThemeConstance;
import com.zenvivel.commons.utils.PackageUtils;
import com.zenvivel.commons.utils.UiUtils;
import com.zenvivel.commons.utils.Utilities;
import com.zenvivel.themecenter.constance.PathConstanceTheme;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeConfig;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ThemeUtils extends com.zenvivel.commons.theme.ThemeUtils {


    public static String getThemeDLPath(String elementId) {
        // Example: elementId "abc" gives DOWNLOAD_PATH + "abc.apk".
        return PathConstance.DOWNLOAD_PATH + elementId + ".apk";
    }

    public static String getThemeApkPath(String packageName) {
        // Initialises the shared paths lazily when the zip path has not been set yet.
        if (ThemeConstance.THEME_ZIP_PATH == null) {
            PathConstance.initPath();
        }
        File file = new File(ThemeConstance.THEME_ZIP_PATH);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }

        File[] c_lists = file.listFiles();
        for (File child : c_lists) {
            // Substring match: the first listed entry whose name contains packageName wins. A
            // shorter package name can therefore match a longer one, and listFiles order is not
            // sorted.
            if (child.getName().contains(packageName)) {
                return child.toString();
            }
        }
        return null;
    }

    public static ArrayList<String> getDlThemeName(Context context) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (ThemeConstance.THEME_ZIP_PATH == null) {
            // Unlike getThemeApkPath, this sets the zip path directly instead of calling
            // PathConstance.initPath.
            ThemeConstance.THEME_ZIP_PATH = PathConstance.BASE_PATH + File.separator + "themeZip/";
        }
        File file = new File(ThemeConstance.THEME_ZIP_PATH);

        if (!file.exists()) {
            arrayList = new ArrayList<String>();
        } else {
            File[] files = file.listFiles();
            for (File f : files) {
                // Keeps plain files with either marker and strips everything from the last dot.
                // For example, "a.b.iDoZ" becomes "a.b".
                if (!(f.isDirectory()) && (f.getName().contains(".iDoZ") || f.getName().contains(".iDoD"))) {
                    arrayList.add(f.getName().substring(0, f.getName().lastIndexOf(".")));
                }
            }
        }
        return arrayList;
    }

    /**
     * Merges downloaded archive names with installed theme-app packages into one list. The list is
     * then turned into a fastjson JSONArray by serialising and re-parsing it; an empty list gives
     * an empty array.
     */
    public static JSONArray getTheme(Context context) {
        JSONArray array = new JSONArray();
        ArrayList<String> dlThemes = getDlThemeName(context);
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.startsWith("com.zenvivel.weather.theme")) {
                dlThemes.add(packageInfo.packageName);
            }
        }

        if (!dlThemes.isEmpty()) {
            String jsonString = JSON.toJSONString(dlThemes);
            array = JSON.parseArray(jsonString);
        }
        return array;
    }

    public static String getScreenSize(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Buckets the pixel width. For example, 600 is above 500 and at most 740, so it gives
        // "720p"; anything above 740 gives "1080p".
        return width <= 500 ? "480p" : width <= 740 ? "720p" : "1080p";
    }

    /**
     * 获取屏幕宽度dp
     */
    private static String getScreenWidthDP() {

        int width = UiUtils.getScreenWidthPixels();
        int widthDp = UiUtils.pxToDip(width);
        return widthDp + "";
    }

    /**
     * 获取当前语言信息
     */
    public static String getLanguageInfo() {
        // Locale.toString gives forms such as "en_US".
        return Utilities.getApplicationContext().getResources().getConfiguration().locale.toString();
    }

    public static String getUsedTheme() {
        return ThemeConfig.getInstance(App.getInstance()).getCurrentThemePackageName();
    }

    public static String getVersion() {
        return "china";
    }

    public static int versionCode() {
        return PackageUtils.getVersionCode(App.getInstance());
    }

    /**
     * Builds the startup request body with seven keys. "market" always comes from getVersion, and
     * the screen DP value is sent as a string.
     */
    public static String getInitJson(Context context) {

        JSONObject object = new JSONObject();
        object.put("packageNames", getTheme(context));
        object.put("usedTheme", getUsedTheme());
        object.put("screenSize", getScreenSize(context));
        object.put("deviceLang", getLanguageInfo());
        object.put("market", getVersion());
        object.put("versionCode", versionCode());
        object.put("screenDP", getScreenWidthDP());
        System.out.println(object.toJSONString());
        return object.toJSONString();
    }

    /**
     * Applies XStream's default security and then allows only cls and every type in its package
     * and subpackages. For example, a class named a.b.C allows "a.b.**". processAnnotations reads
     * the aliases declared on cls.
     */
    private static XStream createXStream(Class<?> cls) {
        XStream xStream = new XStream(new DomDriver());
        XStream.setupDefaultSecurity(xStream);
        xStream.allowTypes(new Class[]{cls});
        String name = cls.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            xStream.allowTypesByWildcard(new String[]{name.substring(0, dot) + ".**"});
        }
        xStream.processAnnotations(cls);
        return xStream;
    }

    /**
     * Deserialises the stream and then writes the same object back as XML to out. The caller owns
     * and closes both streams.
     */
    public static <T> T xmlToBean(InputStream inputStream, Class<T> cls, OutputStream out) {
        XStream xStream = createXStream(cls);
        T obj = (T) xStream.fromXML(inputStream);
        xStream.toXML(obj, out);
        return obj;
    }

    /**
     * ThemeGlobalBean here is a type parameter, not a class. The file stream is always closed, and
     * an error while closing is only printed.
     */
    public static <ThemeGlobalBean> ThemeGlobalBean xmlToBean(File file, Class<ThemeGlobalBean> cls) throws FileNotFoundException {
        long time = System.currentTimeMillis();
        XStream xStream = createXStream(cls);
        FileInputStream in = new FileInputStream(file);
        ThemeGlobalBean obj;
        try {
            obj = (ThemeGlobalBean) xStream.fromXML(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * The caller owns the stream; it is not closed here.
     */
    public static <ThemeGlobalBean> ThemeGlobalBean xmlToBean(InputStream in, Class<ThemeGlobalBean> cls) throws FileNotFoundException {
        long time = System.currentTimeMillis();
        XStream xStream = createXStream(cls);
        ThemeGlobalBean obj = (ThemeGlobalBean) xStream.fromXML(in);

        return obj;
    }

    public static Bitmap loadBitmapNoCache(String imageName) {
        Bitmap res = null;
        if (TextUtils.isEmpty(imageName)) {
            return res;
        }

        return res;
    }

    public static boolean checkoutThemeFileExist(String filename) {
        boolean res = false;
        if (!TextUtils.isEmpty(filename)) {
            // The name is appended directly to the source path, so it must be relative to it. The
            // check returns true only for an existing regular file, not a directory.
            File file = new File(PathConstanceTheme.LOCKSCREEN_THEME_SOURCE_PATH + filename);
            if (file.exists() && file.isFile()) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Zero or negative arguments mean leave that property unchanged, so a colour of 0 (for example
     * from parseColor on bad input) is not applied. setTextSize(float) uses scaled pixels.
     */
    public static void setFont(TextView view, int fontSize, int fontColor, float fontAlpha) {
        if (view == null) {
            return;
        }
        try {
            if (fontSize > 0) {
                view.setTextSize(fontSize);
            }
            if (fontColor != 0) {
                view.setTextColor(fontColor);
            }
            if (fontAlpha > 0.0F) {
                view.setAlpha(fontAlpha);
            }

        } catch (Exception e) {
            Log.v("theme setFont error", e.toString());
        }
    }

    /**
     * Wipes the export directory and unpacks the theme's archive into it. Unlike
     * extreSingleThemeNameList, no entry name is passed to doUnZip.
     */
    public static void extreThemeDataForApply(String themePkg) {

        long startime = System.currentTimeMillis();
        String themeZipPath = ThemeUtils.getThemeZipFileName(themePkg);
        if (!TextUtils.isEmpty(themeZipPath)) {
            File themePath = new File(themeZipPath);
            if (themePath.exists() && themePath.exists()) {
                String targetDir = PathConstanceTheme.LOCKSCREEN_THEME_EXPORT_PATH;
                File target = new File(targetDir);
                if (target.exists()) {
                    com.zenvivel.commons.utils.FileUtils.delete(target);
                }
                target.mkdir();
                ZipIO.instance.doUnZip(themeZipPath, null, targetDir);
            }
        }

    }

    /**
     * Extracts just the descriptor and preview into name-list/<themePkg>/. mkdir needs the
     * name-list directory itself to exist already.
     */
    public static void extreSingleThemeNameList(String themePkg) {
        String themeZipPath = getThemeZipFileName(themePkg);
        if (!TextUtils.isEmpty(themeZipPath)) {
            String extreFilesConfig = "assets/theme_descriptor.json";
            String extreFilesPreview = "assets/theme_preview.jpg";
            String targetDir = PathConstanceTheme.LOCKSCREEN_THEME_NAMELIST_PATH + themePkg + File.separator;
            File target = new File(targetDir);
            if (!target.exists()) {
                target.mkdir();
            }
            ZipIO.instance.doUnZip(themeZipPath, extreFilesConfig, targetDir);
            ZipIO.instance.doUnZip(themeZipPath, extreFilesPreview, targetDir);
        }
    }

    /**
     * Incremental sync. Archive names lose the THEME_ZIP_TYPE_APK suffix in place, name-list
     * entries with no matching archive are deleted, and archives with no entry yet are extracted.
     * For example, archives {a, b} with entries {b, c} delete c, extract a, and leave b untouched.
     */
    public static void preloadThemeNameLists() {
        File themeZipDir = new File(THEME_ZIP_PATH);
        File nameListDir = new File(PathConstanceTheme.LOCKSCREEN_THEME_NAMELIST_PATH);
        ArrayList<String> delPkg = new ArrayList<String>();
        ArrayList<String> extrePkg = new ArrayList<String>();
        String[] c_lists = nameListDir.list();
        String[] names = themeZipDir.list();
        // The suffix is stripped in the array itself, so both comparison loops below work on bare
        // names.
        for (int i = 0; i < names.length; i++) {
            String zipName = names[i];
            if (zipName.endsWith(ThemeConstance.THEME_ZIP_TYPE_APK)) {
                names[i] = zipName.substring(0, zipName.length() - ThemeConstance.THEME_ZIP_TYPE_APK.length());
            }
        }
        // Both passes compare against the listing taken before any deletion, which is why stale
        // names are gathered first and removed afterwards.
        for (String themeName : c_lists) {
            boolean flag = false;
            for (String zipName : names) {
                if (zipName.equals(themeName)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                delPkg.add(themeName);
            }

        }

        if (!delPkg.isEmpty()) {
            for (String c : delPkg) {
                com.zenvivel.commons.utils.FileUtils.delete(new File(nameListDir, c));
            }
        }

        //存在的包不需要解压
        for (String zipName : names) {
            boolean flag = false;
            for (String themeName : c_lists) {
                if (zipName.equals(themeName)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                extrePkg.add(zipName);
            }

        }

        if (!extrePkg.isEmpty()) {
            for (String zip : extrePkg) {
                extreSingleThemeNameList(zip);
            }
        }
    }


    /**
     * 解析color值
     */
    public static final int parseColor(String value) {
        int result = 0;
        if (!TextUtils.isEmpty(value)) {
            String realValue = value.trim();
            // Only "#RRGGBB" (7 characters) or "#AARRGGBB" (9 characters) is tried; every other
            // form returns 0.
            if ((realValue.length() == 7 || realValue.length() == 9)
                    && realValue.charAt(0) == '#') {

                try {
                    // Color.parseColor throws on invalid hex such as "#GGGGGG". The catch leaves
                    // the result at 0, so a caller cannot tell that from a fully transparent
                    // black.
                    result = Color.parseColor(realValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 判断是否有虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        // Treats the absence of a hardware home key as meaning the device shows on-screen
        // navigation buttons.
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return !hasHomeKey;
    }
}
