package com.zenvivel.weather.api.location;

/**
 * A place as the older screens read it: its city key (the weather API's location key) and its
 * localized names, each null when unknown.
 */
public interface ILocation {
    String getCityKey();

    String getLocalizedName();

    String getDistrict();

    String getCity();

    String getProvince();

    String getCountry();
}
