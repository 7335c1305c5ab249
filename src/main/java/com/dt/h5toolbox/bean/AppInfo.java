package com.dt.h5toolbox.bean;

/** The app and device facts the H5 page asks for (uploadInfo). */
public class AppInfo {
    public String user_id;
    public String app_package;
    public String app_version;
    public String app_channel;
    public String device_channel;
}
