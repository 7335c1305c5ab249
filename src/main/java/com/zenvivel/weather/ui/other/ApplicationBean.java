/*
 * Holds one application's package name, display name and icon file path. AlphabetAdapter reads
 * these fields and getters to fill each grid cell.
 */
package com.zenvivel.weather.ui.other;

class ApplicationBean {
    String mPackageName;
    String mName;
    String mIconPath;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String iconPath) {
        mIconPath = iconPath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
