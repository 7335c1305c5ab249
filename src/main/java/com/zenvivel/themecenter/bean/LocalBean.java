/*
 * Plain data holder for one local item: preview path and names, two selection flags, modification
 * time, package name, and a style code such as DEFAULT_THEME or COMMON_THEME.
 */
package com.zenvivel.themecenter.bean;

public class LocalBean {

    public String imagePath;// 预览图路径；
    public String previewNameZH;// 系统自带预览图名称中文；
    public String previewNameEN;// 系统自带预览图名称英文；
    public boolean isSelected;
    public boolean deleteSelected;

    /**
     * 无自定义设置-->默认主题。
     */
    public static final int DEFAULT_THEME = 11;
    /**
     * 天气主题、通用背景。
     */
    public static final int COMMON_THEME = 10;
    public int style;
    public long lastModifiedTime;//最后修改时间
    public String themePackageName;

}
