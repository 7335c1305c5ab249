/*
 * Holds an installed theme's package name, preview image path, title and selected flag, each
 * behind a getter and setter pair that does no checking.
 */
package com.zenvivel.themecenter.bean;

public class LocalInstalledBean {
    private String mPackageName;// 主题包名
    private String mPreviewPath;// 主题预览图路径
    private String mTitle;// 主题名称
    /**
     * Unlike the other fields, this one has no m prefix, so its setter is named setIsSelected
     * while its getter is isSelected.
     */
    private boolean isSelected;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPreviewPath() {
        return mPreviewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.mPreviewPath = previewPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
