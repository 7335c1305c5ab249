/*
 * Provides file helpers for theme installation: unpacking an archive or copying assets from
 * another installed package into a directory, recursive copy and delete, quiet closing, and
 * building themed image names from weather codes. Failures are wrapped in LoadResourceException,
 * except in close, which ignores them.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.zenvivel.weather.util.WeatherUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Desc: utils
 */

public class ThemeUtils {

    /**
     * Unpacks the zip at from into dest, creating dest first; the mapper strips a leading assets/
     * so assets/dttheme_time.zt lands as dest/dttheme_time.zt while other entries keep their full
     * paths. Any exception from unpacking is wrapped.
     */
    public static void extractAssets(String from, String dest) throws LoadResourceException {
        File destFile = new File(dest);
        ensureDirectory(destFile);

        try {
            ZipUtil.unpack(new File(from), destFile, new NameMapper() {
                @Override
                public String map(String name) {
                    return name.startsWith("assets/") ? name.substring("assets/".length()) : name;
                }
            });
        } catch (Exception e) {
            throw new LoadResourceException(e);
        }
    }

    /**
     * Opens a context for the other package to reach its assets, then copies only top-level asset
     * names starting with the theme prefix into dest, flat, one file at a time.
     */
    public static void extractAssetsFromPackage(Context context, String packageName, String dest) throws LoadResourceException {
        File target = new File(dest);
        if (!target.exists()) {
            if (!target.mkdirs()) {
                throw new LoadResourceException("Move Error");
            }
        }
        Context themeContext = null;
        try {
            // Flags 0 loads the package's resources without its code; a missing package becomes
            // LoadResourceException.
            themeContext = context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new LoadResourceException(e);
        }

        AssetManager assetManager = themeContext.getResources().getAssets();

        String[] fileList = null;
        try {
            // Listing the empty path returns only the root entries of the assets folder, so nested
            // asset directories are not copied.
            fileList = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
            throw new LoadResourceException(e);
        }

        // One 10 KB buffer is reused for every file.
        byte[] b = new byte[10240];
        for (String file : fileList) {
            if (TextUtils.isEmpty(file.trim()))
                continue;
            if (!ThemeUtils.isThemeResource(file))
                continue;
            BufferedInputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            try {
                inputStream = new BufferedInputStream(assetManager.open(file));
                File outFile = new File(target, file);
                outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, len);
                }
                // Closing here flushes the buffered output; the second close in finally is then
                // harmless.
                outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                // The first failing file aborts the loop, leaving files already copied in place.
                throw new LoadResourceException(e);
            } finally {
                ThemeUtils.close(inputStream);
                ThemeUtils.close(outputStream);
            }
        }

    }

    /**
     * Mirrors a file or directory tree: directories are created and recursed into child by child,
     * while files are copied after creating any missing parent.
     */
    public static void copyDirectory(File sourceFile, File targetFile) throws LoadResourceException {
        if (sourceFile.isDirectory()) {
            if (!targetFile.exists()) {
                if (!targetFile.mkdirs()) {
                    throw new LoadResourceException("Cannot create dir " + targetFile.getAbsolutePath());
                }
            }

            String[] children = sourceFile.list();

            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceFile, children[i]), new File(targetFile, children[i]));
            }
        } else {
            File parent = targetFile.getParentFile();
            if (parent != null && !parent.exists()) {
                if (!parent.mkdirs()) {
                    throw new LoadResourceException("Cannot create dir " + parent.getAbsolutePath());
                }
            }

            InputStream in = null;
            OutputStream out = null;

            try {
                in = new FileInputStream(sourceFile);
                out = new FileOutputStream(targetFile);

                byte[] buf = new byte[1024];
                int len;
                // Stops at end of stream, where read returns -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                // Any open, read or write error is reported with one fixed message.
                throw new LoadResourceException("error copy resource!");
            } finally {
                ThemeUtils.close(in);
                ThemeUtils.close(out);
            }
        }
    }

    /**
     * Null-tolerant close that swallows IOException, so it can run in finally blocks without
     * replacing an exception already in flight.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
    }

    /**
     * A null directory or one that already exists is a no-op.
     */
    public static void ensureDirectory(File dir) throws LoadResourceException {
        if (dir != null) {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new LoadResourceException("Cannot create dir " + dir.getAbsolutePath());
                }
            }
        }
    }

    public static boolean isThemeResource(String file) {
        return file.startsWith(ThemeConstans.THEME_PREFIX);
    }

    /**
     * Deletes depth-first: files and subdirectories go before the directory itself. A missing
     * directory returns quietly, while the first entry that cannot be deleted throws, leaving the
     * rest of the tree in place.
     */
    public static void removeDir(@NonNull File currentDir) throws LoadResourceException {
        if (!currentDir.exists())
            return;
        File[] files = currentDir.listFiles();
        if (files.length != 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    removeDir(file);
                } else {
                    if (!file.delete())
                        throw new LoadResourceException("fail to remove dir " + currentDir.getAbsolutePath());
                }
            }
        }
        if (!currentDir.delete()) {
            throw new LoadResourceException("fail to remove dir " + currentDir.getAbsolutePath());
        }
    }

    /**
     * The raw code goes through WeatherUtils.getMapperCode first, so codes mapped to one id share
     * one image; a mapped id of 7 gives dttheme_weather_icon_7.png.
     */
    public static String getWeatherIconName(int code) {
        int id = WeatherUtils.getMapperCode(code);
        return ThemeConstans.ICON_PREFIX + id + ThemeConstans.IMAGE_SUFFIX;
    }

    /**
     * Same scheme with the background prefix, e.g. dttheme_weather_bg_7.png.
     */
    public static String getWeatherBgName(int code) {
        int id = WeatherUtils.getMapperCode(code);
        return ThemeConstans.BG_PREFIX + id + ThemeConstans.IMAGE_SUFFIX;
    }
}
