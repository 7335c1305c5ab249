package com.zenvivel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PackageUtils {

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The application's own package name. */
    public static String getPackageName() {
        return Utilities.getApplicationContext().getPackageName();
    }

    /** Opens the installer for the APK at path (through the app's FileProvider). */
    public static void installPackage(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** The same for the promoted app whose package is id: its APK is path + ".apk", as the beautify center downloads it. */
    public static void installPackage(Context context, String path, String id) {
        installPackage(context, path + ".apk");
    }
}
