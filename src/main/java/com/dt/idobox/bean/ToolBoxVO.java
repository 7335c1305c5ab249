package com.dt.idobox.bean;

import java.io.Serializable;

/** One app of the box; the fields are the server's JSON keys. */
public class ToolBoxVO implements Serializable {
    public String packageName;
    public String name;
    public String downloadUrl;
    public String versionCode;
    public String updateDate;
    public String icon;
    /** Channels the app is shown to (extInfo3.extInfo1_extField1 == 0) or hidden from. */
    public String extInfo1;
    /** Rating out of 10. */
    public float rate;
    public boolean isInstall;
    public boolean isUpdate;
    public extInfo3 extInfo3;

    public static class extInfo3 implements Serializable {
        public int extInfo1_extField1;
        /** 1 marks the app as recommended (HOT). */
        public int downloadRecommend;
        public NotificationAppConfigVO.marketPackage marketPackage;
    }
}
