/*
 * Keeps a process-wide record of how the wallpaper was chosen, as one of four mode constants, and
 * of the file path behind it. Both are stored in a private SharedPreferences file and cached in
 * fields that load on first read. getInstance builds the single instance on demand, and the
 * destroy method drops it so the next call rebuilds it from preferences. setWallpaperAsPath checks
 * the file, stores the mode and path, then streams the file to the system WallpaperManager. The
 * query methods all derive their answers from the stored mode.
 */
package com.ralrotro.beautify.center.manager.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenvivel.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BTCRalrotroWallpaperManager {

    private static final String FILE_NAME = "WallpaperManager_file_name";
    private static final String KEY_MODE = "WallpaperManager_key_mode";
    private static final String KEY_PATH = "WallpaperManager_key_path";
    private static final String KEY_INDEX = "WallpaperManager_key_index";
    private SharedPreferences sp;
    /**
     * 壁纸未设置
     */
    public static final int MODE_UNSET = 1;
    /**
     * 非系统 本地文件作为壁纸
     */
    public static final int MODE_FILE = 2;
    /**
     * 系统壁纸
     */
    public static final int MODE_DESKTOP = 3;
    /**
     * 主题壁纸
     */
    public static final int MODE_THEME = 4;

    /**
     * getCode reports this for the desktop mode; nothing in this class assigns it after its
     * initial 0, so that case yields "0".
     */
    private static int despTopCnt = 0;

    private static BTCRalrotroWallpaperManager mWallpaperManager;

    private BTCRalrotroWallpaperManager() {
        sp = Utilities.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static BTCRalrotroWallpaperManager getInstance() {
        // The lock on the class object stops two threads from both seeing null and building two
        // instances; it is taken on every call, not only the first.
        synchronized (BTCRalrotroWallpaperManager.class) {
            if (mWallpaperManager == null) {
                mWallpaperManager = new BTCRalrotroWallpaperManager();
            }
        }

        return mWallpaperManager;
    }
    
    public static void destroyBTCIdoolsWalllPaperManager() {
        if (mWallpaperManager != null) {
            // The next getInstance then builds a fresh instance whose empty caches reread the mode
            // and path from preferences.
            mWallpaperManager = null;
        }
    }

    private Drawable mDrawable;

    public Drawable getCurrentWallPaperDrawable() {
        return mDrawable;
    }

    public boolean isDesktopWallpaper() {
        return getValueMode() == MODE_DESKTOP;
    }

    /**
     * 0 is not one of the mode constants (they run 1 to 4), so it marks the cache as not yet
     * loaded from preferences.
     */
    private int value_mode = 0;

    private void setValueMode(int i) {
        // Loads the cache first; a comparison against the 0 sentinel would always differ and write
        // the preference even when the stored mode already equals i.
        getValueMode();
        if (value_mode != i) {
            value_mode = i;
            sp.edit().putInt(KEY_MODE, value_mode).apply();
        }
    }

    private int getValueMode() {
        if (value_mode == 0) {
            // With nothing stored, the mode defaults to MODE_UNSET, so isDefaultWallpaper is true
            // on a fresh install.
            value_mode = sp.getInt(KEY_MODE, MODE_UNSET);
        }
        return value_mode;
    }

    public String getModeStr() {
        // A stored value outside the four constants falls through every case and yields the text
        // "null", not a null reference.
        String str = "null";
        switch (getValueMode()) {
            case MODE_UNSET:
                str = "UNSET";
                break;
            case MODE_FILE:
                str = "FILE";
                break;
            case MODE_DESKTOP:
                str = "DESKTOP";
                break;
            case MODE_THEME:
                str = "THEME";
                break;
        }

        return str;
    }

    private String value_path = null;

    private void setValuePath(String path) {
        // Loads the cache so the comparison is made against the stored path; a missing preference
        // reads as "".
        getValuePath();
        if (!value_path.equals(path)) {
            value_path = path;
            sp.edit().putString(KEY_PATH, value_path).apply();
        }
    }

    public String getValuePath() {
        if (value_path == null) {
            value_path = sp.getString(KEY_PATH, "");
        }
        return value_path;
    }

    public boolean setWallpaperAsPath(String path) {
        boolean ret = false;
        // A null or empty path returns false, and so does a path equal to the stored file while in
        // MODE_FILE; both leave the stored state unchanged.
        if (TextUtils.isEmpty(path)) {
            ret = false;
        } else if (getValueMode() == MODE_FILE && path.equals(getValuePath())) {
            // same file already set, nothing to do
        } else {
            File file = null;
            if (path != null && !TextUtils.isEmpty(path)) {
                try {
                    file = new File(path);
                    // Only an existing regular file passes; a directory or a missing file leads to
                    // the reset branch below.
                    if (file.isFile() && file.exists()) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
            } else {
                ret = false;
            }

            if (ret) {
                // Mode and path are stored before the stream is written, so if setStream throws,
                // the method returns false while MODE_FILE and this path stay recorded.
                setValueMode(MODE_FILE);
                setValuePath(path);
                // try-with-resources also closes the stream when the block ends or throws.
                try (InputStream is = new FileInputStream(file)) {
                    if (is != null) {
                        WallpaperManager mWallpagerManager = WallpaperManager.getInstance(Utilities.getApplicationContext());
                        mWallpagerManager.setStream(is);
                        is.close();
                        ret = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
            } else {
                // A path that is not an existing regular file sets the record back to MODE_UNSET
                // with an empty path.
                setValueMode(MODE_UNSET);
                setValuePath("");
            }
        }
        return ret;
    }

    public void setWallpaperAsDefault(Context ct) {
        // This resets only the stored mode and path, and only when the mode is not already
        // MODE_UNSET; it does not call the system WallpaperManager.
        if (!isDefaultWallpaper()) {
            setValueMode(MODE_UNSET);
            setValuePath("");
        }
    }

    public String getCode() {
        String result = null;
        // File mode gives the path and desktop mode gives the counter; any other mode gives its
        // own number as text, e.g. "4" for MODE_THEME or "1" when unset.
        switch (getValueMode()) {
            case MODE_FILE:
                result = getValuePath();
                break;
            case MODE_DESKTOP:
                result = despTopCnt + "";
                break;
            default:
                result = getValueMode() + "";
                break;
        }
        return result;
    }

    public void setWallpaperIndex(int i) {
        sp.edit().putInt(KEY_INDEX, i).apply();
    }

    public String getWallpaperIndex() {
        // Without a stored index this returns "3".
        return sp.getInt(KEY_INDEX, 3) + "";
    }

    public int getWallpaperMode() {
        return getValueMode();
    }

    public boolean isFileWallpaper() {
        return getValueMode() == MODE_FILE;
    }

    public boolean isThemeWallpaper() {
        return getValueMode() == MODE_THEME;
    }

    public boolean isDefaultWallpaper() {
        return getValueMode() == MODE_UNSET;
    }

    public interface WallpaperGaussListener {
        public void wallpaperGauss(Bitmap bmp);
    }

}
