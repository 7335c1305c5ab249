// Stand-in for the app-wall (recommended apps) SDK (not on Maven Central): holds the look of AppWallActivity.
package com.sydo.appwall;

public final class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    String title;
    String primaryColor;
    String secondaryColor;

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Colours as "#rrggbb": primary for the title bar, secondary for its text. */
    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
}
