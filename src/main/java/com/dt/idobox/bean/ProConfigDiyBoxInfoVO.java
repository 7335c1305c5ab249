/*
 * Mirrors the DIYBOX_INFO configuration answer. The nesting of Data and DiyBoxInfo follows the
 * JSON, so each field name, including the upper-case DIYBOX_INFO, must match its key.
 */
package com.dt.idobox.bean;

import java.io.Serializable;

/** proConfig.do?code=DIYBOX_INFO: {data:{DIYBOX_INFO:{chTitle,enTitle,subEnTitle,icon}}}. */
public class ProConfigDiyBoxInfoVO implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public DiyBoxInfo DIYBOX_INFO;
    }

    public static class DiyBoxInfo implements Serializable {
        public String chTitle;
        public String enTitle;
        public String subEnTitle;
        public String icon;
    }
}
