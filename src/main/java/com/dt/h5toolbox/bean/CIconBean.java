package com.dt.h5toolbox.bean;

/** A page the H5 box offers a desktop icon for: its icon, id, name, url, and how it opens. */
public class CIconBean {
    public String icon;
    public String id;
    public String name;
    public String url;
    public int open;
}
