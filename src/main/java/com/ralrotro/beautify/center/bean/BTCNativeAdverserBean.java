/*
 * Holds one native ad's fields as plain public values, all set at once by the constructor and
 * still writable afterwards.
 */
package com.ralrotro.beautify.center.bean;

/** A native ad handed to the store page as JSON (NativeInterface.getNativeElement). */
public class BTCNativeAdverserBean {
    public String type;
    public String id;
    public boolean isApp;
    public int appScore;
    public int appStatus;
    public String title;
    public String desc;
    public String iconUrl;
    public String imgUrl;
    public long downloadCount;
    public String appPrice;

    /**
     * Copies each argument into the field of the same name, unchecked, so a null string or a zero
     * count stays as given.
     */
    public BTCNativeAdverserBean(String type, String id, boolean isApp, int appScore, int appStatus, String title,
                                 String desc, String iconUrl, String imgUrl, long downloadCount, String appPrice) {
        this.type = type;
        this.id = id;
        this.isApp = isApp;
        this.appScore = appScore;
        this.appStatus = appStatus;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.downloadCount = downloadCount;
        this.appPrice = appPrice;
    }
}
