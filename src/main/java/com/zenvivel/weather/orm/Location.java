/*
 * Plain holder of a place's key, names and administrative levels that serves as an ILocation. Each
 * getter answers what its setter last stored, or null before that. gmtOffset is kept as given,
 * with no parsing, so a value such as "8" or "-5.5" is not checked here.
 */
package com.zenvivel.weather.orm;

import com.zenvivel.weather.api.location.ILocation;

/**
 * A found or stored place (see ILocation); gmtOffset is its time zone's offset in hours, as text.
 */
public class Location implements ILocation {
    /**
     * Set by the caller; nothing in this class keeps it unique or non-null.
     */
    private String cityKey;
    private String localizedName;
    private String district;
    private String city;
    private String province;
    private String country;
    private String gmtOffset;

    @Override
    public String getCityKey() {
        return cityKey;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    @Override
    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }
}
