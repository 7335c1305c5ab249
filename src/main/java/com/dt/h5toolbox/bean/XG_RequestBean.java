package com.dt.h5toolbox.bean;

/** The app, device and network facts the H5 page's ads ask for (getDatas). */
public class XG_RequestBean {
    public app_info app_info;
    public device_info device_info;
    public network_info network_info;

    public static class app_info {
        public String app_id;
        public String ad_type_id;
        public String app_version;
        public String ad_size;
        public String host_package_name;
    }

    public static class device_info {
        public String imei;
        public String imsi;
        public String android_id;
        public String mac;
        public int device_type;
        public int os;
        public String os_version;
        public String vendor;
        public String model;
        public String screen_size;
    }

    public static class network_info {
        public String ip;
        /** 0 unknown, 1 not mobile, 2 2G, 3 3G. */
        public int connetion_type;
    }
}
