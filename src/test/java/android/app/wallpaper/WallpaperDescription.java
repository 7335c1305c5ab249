package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 type, which SDK 35 lacks; without it
 * WallpaperManager cannot load under the test host. The type only has to exist.
 */
public final class WallpaperDescription {
}
