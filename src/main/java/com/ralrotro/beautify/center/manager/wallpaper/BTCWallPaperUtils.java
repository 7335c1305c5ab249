package com.ralrotro.beautify.center.manager.wallpaper;

import java.io.File;

public class BTCWallPaperUtils {

    /**
     * The name (less its extension) of the wallpaper file in use, e.g. "ralrotro_wallpaper_7" for a
     * store wallpaper; "" when none is set.
     */
    public static String getUsedWallPaper() {
        String name = new File(BTCRalrotroWallpaperManager.getInstance().getValuePath()).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
