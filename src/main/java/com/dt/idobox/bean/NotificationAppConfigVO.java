package com.dt.idobox.bean;

import java.io.Serializable;

/** The notification toolbox's app configuration. */
public class NotificationAppConfigVO implements Serializable {

    /** A store app to open instead of downloading: its name, package and search screen. */
    public static class marketPackage implements Serializable {
        public String marketName;
        public String packageName;
        public String searchViewName;
    }
}
