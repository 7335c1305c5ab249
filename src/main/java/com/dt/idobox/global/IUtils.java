/*
 * Fills process-wide values in Constants (server URL, screen size, directories), initialises the
 * image loader once, and runs one repeating statistics upload. The init methods only write static
 * fields, so code reading Constants.DOWNDIR or SERVER depends on them having run first.
 * clearCacheDownloadAPK depends on initDIR and on Constants.CACHEAPKTIME; with CACHEAPKTIME left
 * at 0 the cutoff is now, so every .apk found is deleted. The rest are stateless helpers for
 * toasts, update checks, MD5 file names and the launch intent.
 */
package com.dt.idobox.global;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dt.idobox.analysis.AnalysisPolicyMgr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Set-up and small helpers of the box. */
public class IUtils {

    /**
     * Non-null once the timer has started; the synchronized null check keeps a second call from
     * starting another executor.
     */
    private static ScheduledExecutorService sAnalysisTimer;

    /** The box server: the system property box.server.url, else the box's own server. */
    public static void initBoxServerUrlVersion(Context c) {
        Constants.SERVER = System.getProperty("box.server.url", "http://toolbox.example/");
    }

    public static void initImageLoaderConfig(Context c) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c.getApplicationContext()));
        }
    }

    public static void initScreenSize(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        Constants.SCREEN_WIDTH = dm.widthPixels;
        Constants.SCREEN_HEIGHT = dm.heightPixels;
    }

    /** Uploads the statistics every AnalysisPolicyMgr.ANALYSIS_INTERVAL_TIME, first after one interval. */
    public static synchronized void startAnalysisTimerAlarm(final Context c) {
        if (sAnalysisTimer == null) {
            // A stored interval replaces the default in AnalysisPolicyMgr before scheduling; later
            // changes to that preference do not reschedule the running timer.
            AnalysisPolicyMgr.ANALYSIS_INTERVAL_TIME = GlobalConfigMgr.getAnalysisIntervalTime(c,
                    AnalysisPolicyMgr.ANALYSIS_INTERVAL_TIME);
            sAnalysisTimer = Executors.newSingleThreadScheduledExecutor();
            sAnalysisTimer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    AnalysisPolicyMgr.pushAnalysisAll(c.getApplicationContext());
                }
            }, AnalysisPolicyMgr.ANALYSIS_INTERVAL_TIME, AnalysisPolicyMgr.ANALYSIS_INTERVAL_TIME, TimeUnit.MILLISECONDS);
        }
    }

    /** The box's folders under the app's files: ibox/, ibox/download/, ibox/icon/. */
    public static void initDIR(Context c) {
        // getExternalFilesDir returns null when shared storage is unavailable, and then internal
        // storage is used.
        File base = c.getExternalFilesDir(null) != null ? c.getExternalFilesDir(null) : c.getFilesDir();
        Constants.IBOXDIR = base.getAbsolutePath() + "/ibox/";
        Constants.DOWNDIR = Constants.IBOXDIR + "download/";
        Constants.ICONDIR = Constants.IBOXDIR + "icon/";
        new File(Constants.DOWNDIR).mkdirs();
        new File(Constants.ICONDIR).mkdirs();
    }

    /** Deletes downloaded APKs older than Constants.CACHEAPKTIME days. */
    public static void clearCacheDownloadAPK() {
        // listFiles gives null when the directory is missing or unreadable, which the check below
        // turns into a no-op.
        File[] files = new File(Constants.DOWNDIR).listFiles();
        // Example: CACHEAPKTIME 7 puts the cutoff 604,800,000 ms before now, so an .apk last
        // modified 8 days ago is deleted and one from 6 days ago is kept; non-.apk files are never
        // touched.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Constants.CACHEAPKTIME);
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".apk") && f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    public static void inflaterToast(Context c, String s) {
        Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
    }

    /** Whether pkg is installed with a version code lower than versionCode. */
    @SuppressWarnings("deprecation")
    public static boolean isNewUpdate(Context c, String pkg, String versionCode) {
        try {
            // Any failure gives false: a package that is not installed, or a null or non-numeric
            // versionCode. Example: installed version 12 and versionCode " 13 " gives true after
            // trim.
            return c.getPackageManager().getPackageInfo(pkg, 0).versionCode < Integer.parseInt(versionCode.trim());
        } catch (Exception e) {
            return false;
        }
    }

    public static String getIconNameByUrl(String url) {
        return getMD5Name(url);
    }

    public static String getMD5APKName(String pkg, String versionCode) {
        // Example: version code "57" gives the 32-digit MD5 hex of pkg followed by "57.apk".
        return getMD5Name(pkg) + versionCode + ".apk";
    }

    public static String getMD5Name(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x left-pads with zeros, so the name is
            // always 32 hex digits even when the digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // The fallback is the decimal hash code, which is shorter and can start with '-'.
            return String.valueOf(s.hashCode());
        }
    }

    public static Intent getLaunchIntent(Context c) {
        // Null when the app has no launcher activity.
        return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
    }
}
