package com.zenvivel.commons.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathManager {
	/**
	 * Built on first use from ZENVIVEL_ROOT and the application name: <external>/zenvivel/<app
	 * name>.
	 */
	private static File THIS_APP_ROOT = null;

	private static final File EXTERNAL_ROOT;

	private static final File ZENVIVEL_ROOT;

	static {
		File f = Environment.getExternalStorageDirectory();
		// When the reported external path lies under the emulated multi-user prefix, the
		// EXTERNAL_STORAGE variable is used instead. The prefix defaults to /storage/emulated when
		// EMULATED_STORAGE_TARGET is unset or empty.
		String MULTI_USER_PREFIX = System.getenv("EMULATED_STORAGE_TARGET");
		if (MULTI_USER_PREFIX == null || MULTI_USER_PREFIX.length() == 0) {
			MULTI_USER_PREFIX = "/storage/emulated";
		}
		if (f.getPath().startsWith(MULTI_USER_PREFIX)) {
			f = new File(System.getenv("EXTERNAL_STORAGE"));
		}
		EXTERNAL_ROOT = f;
		ZENVIVEL_ROOT = new File(EXTERNAL_ROOT, "zenvivel");
	}

	/**
	 * Builds <app root>/<path>[/<trimmed usage>][/<process tag>]. A blank usage adds no level. The
	 * directory is ensured on every call.
	 */
	private static File getDirImpl(final String path, final String usage,
			final boolean internal, final boolean seperateForProcess) {
		if (THIS_APP_ROOT == null) {
			THIS_APP_ROOT = new File(ZENVIVEL_ROOT,
					Utilities.getApplicationName());
		}
		File file;
		file = new File(THIS_APP_ROOT, path);
		if (usage != null) {
			String s = usage.trim();
			if (s.length() > 0) {
				file = new File(file, s);
			}
		}
		if (seperateForProcess) {
			file = new File(file, ProcessUtils.getProcessTag());
		}
		//ensure exists!
		FileUtils.ensureDirectory(file.getPath());
		return file;
	}

	/**
	 * Get the app internal cache dir, separated per process
	 * @param usage
	 */
	public static File getCacheDir(String usage) {
		final Context ctx = Utilities.getApplicationContext();
		// Each process gets its own subfolder, so processes never share cache files.
		File file = new File(ctx.getCacheDir(), usage);
		file = new File(file, ProcessUtils.getProcessTag());
		FileUtils.ensureDirectory(file.getPath());
		return file;
	}
	
	/**
	 * Get the app external cache dir, separated per process
	 * @param usage
	 */
	public static File getExternalCacheDir(String usage) {
		final Context ctx = Utilities.getApplicationContext();
		File file = new File(ctx.getExternalCacheDir(), usage);
		file = new File(file, ProcessUtils.getProcessTag());
		FileUtils.ensureDirectory(file.getPath());
		return file;
	}

	/**
	 * folders under the zenvivel folder on external storage
	 */
	public static File getLogDir() {
		// The leading dot makes this a hidden folder.
		return getDirImpl(".log", null, false, false);
	}

	public static File getDownloadDir() {
		return getDirImpl("download", null, false, false);
	}

	public static File getWallpaperDir() {
		return getDirImpl("wallpaper", null, false, false);
	}

	// commons public data : ----------------------------------------------------------
	/**
	 * app file folder under the zenvivel folder on external storage
	 */
	public static File getExternalFilesDir() {
		return getDirImpl("file", null, false, false);
	}
	
	/** 
	 * get the app private files dir
	 */
	public static File getFilesDir() {
		return Utilities.getApplicationContext().getFilesDir();
	}

	// pandora file store cache : ------------------------------
	public static File getExternalPandoraDir() {
		return getDirImpl("pandora", null, false, false);
	}

	public static File getPandoraDir() {
		// Mode 0 is Context.MODE_PRIVATE.
		return Utilities.getApplicationContext().getDir("pandora", 0);
	}

}
