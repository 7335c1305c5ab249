/*
 * Resolves storage directories for the app and creates them before returning. Shared external
 * folders follow <external root>/zenvivel/<application name>/<path>[/<usage>][/<process tag>],
 * cache folders sit under the app's internal or external cache with a per-process tag, and the
 * other getters return the app's own internal directories.
 */
package com.zenvivel.utils;

import android.os.Environment;

import java.io.File;

/**
 * External paths have the layout <external root>/zenvivel/<application
 * name>/<path>[/<usage>][/<process tag>].
 */
public class PathManager {

    /**
     * Built lazily in getDirImpl from Utilities.getApplicationName().
     */
    private static File THIS_APP_ROOT = null;

    static private final File EXTERNAL_ROOT;
    static private final File ZENVIVEL_ROOT;

    static {
        File externalStorage = Environment.getExternalStorageDirectory();
        String MULTI_USER_PREFIX = System.getenv("EMULATED_STORAGE_TARGET");

        // An unset or empty EMULATED_STORAGE_TARGET falls back to /storage/emulated.
        if ((MULTI_USER_PREFIX == null) || (MULTI_USER_PREFIX.length() == 0)) {
            MULTI_USER_PREFIX = "/storage/emulated";
        }

        // use EXTERNAL_STORAGE instead of the per-user emulated path
        if (externalStorage.getPath().startsWith(MULTI_USER_PREFIX)) {
            // A root under that prefix is swapped for the EXTERNAL_STORAGE environment value.
            externalStorage = new File(System.getenv("EXTERNAL_STORAGE"));
        }

        EXTERNAL_ROOT = externalStorage;
        ZENVIVEL_ROOT = new File(EXTERNAL_ROOT, "zenvivel");
    }

    private static File getDirImpl(
            String path,
            String usage,
            boolean internal,
            boolean seperateForProcess) {
        File file;

        if (THIS_APP_ROOT == null) {
            THIS_APP_ROOT = new File(ZENVIVEL_ROOT, Utilities.getApplicationName());
        }

        file = new File(THIS_APP_ROOT, path);

        // A blank usage adds no level, so path download with a usage of only spaces gives <app
        // root>/download.
        if (usage != null) {
            usage = usage.trim();
            if (usage.length() > 0) {
                file = new File(file, usage);
            }
        }

        if (seperateForProcess) {
            file = new File(file, ProcessUtils.getProcessTag());
        }

        FileUtils.ensureDirectory(file.getPath());

        return file;
    }

    public static File getCacheDir(String usage) {
        // Unlike getDirImpl, usage is taken untrimmed and the process tag is always appended,
        // giving <cache dir>/<usage>/<tag>, so each process gets its own folder.
        File file = new File(Utilities.getApplicationContext().getCacheDir(), usage);
        file = new File(file, ProcessUtils.getProcessTag());
        FileUtils.ensureDirectory(file.getPath());
        return file;
    }

    public static File getExternalCacheDir(String usage) {
        File file = new File(Utilities.getApplicationContext().getExternalCacheDir(), usage);
        file = new File(file, ProcessUtils.getProcessTag());
        FileUtils.ensureDirectory(file.getPath());
        return file;
    }

    public static File getLogDir() {
        // Resolves to <external root>/zenvivel/<application name>/.log; the sibling getters differ
        // only in the path segment.
        return getDirImpl(".log", null, false, false);
    }

    public static File getDownloadDir() {
        return getDirImpl("download", null, false, false);
    }

    public static File getWallpaperDir() {
        return getDirImpl("wallpaper", null, false, false);
    }

    public static File getExternalFilesDir() {
        return getDirImpl("file", null, false, false);
    }

    public static File getFilesDir() {
        return Utilities.getApplicationContext().getFilesDir();
    }

    public static File getExternalPandoraDir() {
        return getDirImpl("pandora", null, false, false);
    }

    public static File getPandoraDir() {
        // Context.getDir with mode 0 (MODE_PRIVATE) creates the internal app_pandora directory if
        // needed.
        return Utilities.getApplicationContext().getDir("pandora", 0);
    }
}
