/*
 * Wraps PackageManager queries and the intents for installing or launching apps. Installation
 * hands the installer a content URI from the app's FileProvider under the authority
 * <package>.fileprovider, so that provider must be declared and must cover the APK's folder, and
 * it grants read permission on that URI. Launching and installing add FLAG_ACTIVITY_NEW_TASK so
 * they can be started from a non-activity context.
 */
package com.dt.idobox.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PackageUtils {

    public static boolean isAppInstalled(Context c, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package; any exception is
            // read as not installed.
            c.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the file is an APK the package manager can read. */
    public static boolean checkApkValidity(Context c, String path) {
        return c.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if the app's own package cannot be looked up.
            return 0;
        }
    }

    public static String getVersionName(Context c, String pkg) {
        try {
            return c.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives the empty string.
            return "";
        }
    }

    /** Opens the installer for the APK (through the app's FileProvider). */
    public static void installAppAndRunAfterInstall(Context c, String path) {
        c.startActivity(installIntent(c, path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Intent installIntent(Context c, String path) {
        // getUriForFile throws IllegalArgumentException when the path lies outside the provider's
        // configured folders.
        Uri uri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", new File(path));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static void startupApp(Context c, String pkg) {
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(pkg);
        // Packages without a launcher activity have no launch intent, and then nothing is started.
        if (intent != null) {
            c.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
