/*
 * Builds the theme lists shown by the theme center. getThemeData deletes the name-list directory
 * and refills it with the descriptor and preview taken from each marked archive in the theme zip
 * directory. It then reads each subdirectory back into a LocalBean. createThemeDefault supplies
 * the two built-in themes, and getLocalInstalledBeans covers theme packages installed as apps by
 * copying each one's preview image into local storage. Every list marks as selected the entry
 * whose package equals ThemeConfig's current theme package, and openGooglePaly opens a package's
 * store page.
 */
package com.zenvivel.themecenter.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenvivel.commons.theme.ThemeConstance;
import com.zenvivel.commons.theme.ThemeUtils;
import com.zenvivel.commons.utils.JsonUtils;
import com.zenvivel.commons.utils.Utilities;
import com.zenvivel.themecenter.bean.LocalBean;
import com.zenvivel.themecenter.bean.LocalInstalledBean;
import com.zenvivel.themecenter.constance.PathConstanceTheme;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeConfig;
import com.zenvivel.weather.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeHelper {

    public static final String PATH = PathConstanceTheme.LOCKSCREEN_THEME_NAMELIST_PATH;
    public static boolean isPublishInChina = true;
    /** The store page; the store is reached through the system property theme.store.url (its address). */
    public static String THEME_HTTP_PATH = System.getProperty("theme.store.url", "http://topic.themes.example:16070/") + "themes?market=china";
    /**
     * Shared by getThemeData and getThemeFiles. getThemeData returns this same instance, so the
     * next call empties any list a caller still holds.
     */
    private static ArrayList<LocalBean> beforeCompare = new ArrayList<>();

    public static ArrayList<LocalBean> getThemeData() {
        beforeCompare.clear();
        // When the zip directory is missing, nothing is scanned and the caller gets the list just
        // cleared, which is empty.
        if (getThemeZipFile()) {
            getThemeFiles(new File(PathConstanceTheme.LOCKSCREEN_THEME_NAMELIST_PATH));
        }
        return beforeCompare;
    }

    private static boolean getThemeZipFile() {
        boolean res = false;

        File file = new File(ThemeConstance.THEME_ZIP_PATH);
        if (file.exists() && file.isDirectory()) {
            String targetDir = PathConstanceTheme.LOCKSCREEN_THEME_NAMELIST_PATH;
            // The whole name-list tree is removed first, so entries for archives that no longer
            // exist do not survive the rebuild; ThemeUtils.preloadThemeNameLists does the same
            // sync incrementally.
            deleteFile(new File(targetDir));
            File target = new File(targetDir);
            if (!target.exists()) {
                // mkdir creates only the last path level. This directory must exist before
                // extreSingleThemeNameList runs, because that method also uses mkdir for each
                // theme's subdirectory.
                target.mkdir();
            }

            String[] c_lists = file.list();
            for (String cName : c_lists) {
                // Only names containing one of these markers are extracted. getThemePkgName maps
                // the file name to the package name that becomes the subdirectory read later by
                // getThemeFiles.
                if (cName.contains("iDoZ") || cName.contains("iDoD")) {
                    com.zenvivel.themecenter.utils.ThemeUtils.extreSingleThemeNameList(ThemeUtils.getThemePkgName(cName));
                }
            }

            res = true;
        }

        return res;
    }


    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. Failures are ignored rather than reported.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be listed, so the method then just
            // attempts the delete.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                deleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * Returns the two built-in themes. At most one of them can be selected, since each package is
     * compared against the same current name.
     */
    public static ArrayList<LocalBean> createThemeDefault() {
        String currentThemePackageName = ThemeConfig.getInstance(App.getInstance()).getCurrentThemePackageName();
        ArrayList<LocalBean> defaultThemes = new ArrayList<>();
        LocalBean info = new LocalBean();
        // Style 11 tags built-in entries; getThemeFiles tags extracted ones with 10.
        info.style = 11;
        info.themePackageName = "com.zenvivel.weather";
        if (currentThemePackageName.equals(info.themePackageName)) {
            info.isSelected = true;
        }
        defaultThemes.add(info);

        info = new LocalBean();
        info.style = 11;
        info.themePackageName = "com.zenvivel.weathertwo";
        if (currentThemePackageName.equals(info.themePackageName)) {
            info.isSelected = true;
        }
        defaultThemes.add(info);

        return defaultThemes;
    }

    private static void getThemeFiles(File file) {
        String currentThemePackageName = ThemeConfig.getInstance(App.getInstance()).getCurrentThemePackageName();
        LocalBean localBean;
        File[] arrFiles = file.listFiles();
        if (arrFiles != null) {
            for (File arrFile : arrFiles) {
                // Each theme was extracted into its own subdirectory named after its package, so
                // loose files are skipped.
                if (!arrFile.exists() || !arrFile.isDirectory()) {
                    continue;
                }
                String path = arrFile.getPath();
                File descriptorFile = new File((path + "/assets/theme_descriptor.json"));
                // A subdirectory without a descriptor throws FileNotFoundException here. The catch
                // below skips only that theme and the loop carries on.
                try {
                    InputStream inputStream = new FileInputStream(descriptorFile);
                    try {
                        localBean = themeParseJson(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // The preview path is built from the extraction layout and not checked for
                    // existence.
                    localBean.imagePath = path + "/assets/theme_preview.jpg";
                    localBean.style = 10;
                    localBean.themePackageName = arrFile.getName();
                    if (currentThemePackageName.equals(localBean.themePackageName)) {
                        localBean.isSelected = true;
                    }
                    // The directory's modification time is recorded, so a rebuild by
                    // getThemeZipFile refreshes it.
                    localBean.lastModifiedTime = arrFile.lastModified();
                    beforeCompare.add(localBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * JSON errors are caught here, so a malformed descriptor still yields a bean whose name fields
     * may be unset. Only a read failure propagates to getThemeFiles. For example, a descriptor
     * with enName but no cnName keeps previewNameEN and throws on the cnName lookup.
     */
    private static LocalBean themeParseJson(InputStream inputStream) throws Exception {
        LocalBean localBean = new LocalBean();
        String json = JsonUtils.readFromStream(inputStream);

        try {
            JSONObject themeInfo = new JSONObject(json);
            localBean.style = 10;
            localBean.previewNameEN = themeInfo.getString("enName");
            localBean.previewNameZH = themeInfo.getString("cnName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localBean;
    }

    /**
     * Prefers the installed market app at com.android.vending and otherwise falls back to a
     * browser intent for the web details page.
     */
    public static void openGooglePaly(String pkgName) {
        boolean marketFound = false;
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));

        // All activities able to handle the market URI are listed; only the one belonging to
        // com.android.vending is targeted, with an explicit component.
        List<ResolveInfo> otherApps = Utilities.getApplicationContext().getPackageManager().queryIntentActivities(marketIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.setComponent(componentName);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utilities.getApplicationContext().startActivity(marketIntent);
                marketFound = true;
                break;

            }
        }

        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.getApplicationContext().startActivity(webIntent);
        }
    }

    /**
     * Collects installed apps whose package starts with the theme prefix. For each one it copies
     * the app's theme_preview.jpg into the installed-preview directory and returns a bean pointing
     * at that copy.
     */
    public static List<LocalInstalledBean> getLocalInstalledBeans(Context context) {
        String currentThemePackage = ThemeConfig.getInstance(context)
                .getCurrentThemePackageName();
        List<LocalInstalledBean> beans = new ArrayList<>();
        try {
            // Holding the class lock makes concurrent calls take turns writing the shared preview
            // files.
            synchronized (ThemeHelper.class) {
                PackageManager packageManager = context.getPackageManager();
                List<ApplicationInfo> applicationInfos = packageManager
                        .getInstalledApplications(0);

                Context temp;
                File dirFile = new File(PathConstanceTheme.WEATHER_THEME_INSTALLED_PREVIEW_PATH);
                dirFile.mkdirs();

                for (ApplicationInfo applicationInfo : applicationInfos) {
                    if (!applicationInfo.packageName
                            .startsWith("com.zenvivel.weather.theme")) {
                        continue;
                    }

                    LocalInstalledBean localInstalledBean = new LocalInstalledBean();
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        // A package context gives access to the other app's assets. A package
                        // without the preview asset throws at the open below and is left out of
                        // the result.
                        temp = context.createPackageContext(applicationInfo.packageName, 0);
                        inputStream = temp.getAssets().open("theme_preview.jpg");

                        // The copy is named after the package, so each call overwrites that
                        // package's previous preview.
                        File file = new File(dirFile, applicationInfo.packageName);
                        outputStream = new FileOutputStream(file);

                        localInstalledBean.setPreviewPath(file.getAbsolutePath());
                        localInstalledBean.setPackageName(applicationInfo.packageName);
                        if (localInstalledBean.getPackageName().equals(currentThemePackage)) {
                            localInstalledBean.setIsSelected(true);
                        }

                        localInstalledBean.setTitle(applicationInfo.loadLabel(packageManager)
                                .toString());

                        StreamUtils.copy(inputStream, outputStream, 10 * 1024);

                        // The bean is added only after the copy succeeds.
                        beans.add(localInstalledBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.close(inputStream);
                        StreamUtils.close(outputStream);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beans;
    }
}
