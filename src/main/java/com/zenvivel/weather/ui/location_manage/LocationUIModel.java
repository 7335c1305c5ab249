/*
 * Display data for one managed-location row: key, shown name, weather icon code and info text,
 * read directly by same-package classes.
 */
package com.zenvivel.weather.ui.location_manage;

public class LocationUIModel {
    String key;
    String name;
    int code;       //图标代号
    String info;    //几度 天气描述

    @Override
    public String toString() {
        return "LocationUIModel{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", code=" + code +
                ", info='" + info + '\'' +
                '}';
    }
}
