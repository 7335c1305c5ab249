package com.ralrotro.beautify.center.bean;

/**
 * One tile of the local lists. style: 10 a lock-screen theme, 11 the default theme, 20 a
 * wallpaper, 21 the default wallpaper, 22 not applicable, 23 the custom wallpaper (zidingyi.png).
 */
public class BTCLocalBean {
    public int style;
    public boolean isSelected;
    /** Marked in delete mode, apart from isSelected. */
    public boolean deleteSelected;
    public String imagePath;
    public String previewNameZH;
    public String previewNameEN;
    public String themePackageName;
    public long lastModifiedTime;
}
