// Stand-in for the Baidu location SDK (not on Maven Central): one fix (or failure) as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

    // Fix types.
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    // Failure types: no usable provider or no permission; no fix arrived in time.
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;

    public static final int LOCATION_WHERE_UNKNOW = 2;
    public static final int LOCATION_WHERE_IN_CN = 1;
    public static final int LOCATION_WHERE_OUT_CN = 0;

    int locType;
    double latitude;
    double longitude;
    // Address parts stay "" when no address is known (callers store them in non-null strings).
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    int locationWhere = LOCATION_WHERE_UNKNOW;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getLocationWhere() {
        return locationWhere;
    }
}
