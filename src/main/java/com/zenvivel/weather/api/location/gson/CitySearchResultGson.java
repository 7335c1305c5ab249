/*
 * Gson model for the AutoComplete envelope, reshaped as the older search result. getStatus turns
 * the numeric status into a status text, and getResult wraps the data list as the locations of a
 * single result. Each location entry mirrors the API's fields through their SerializedName keys,
 * with nested types for country, administrative area, supplemental areas and time zone.
 */
package com.zenvivel.weather.api.location.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The AutoComplete answer read as the older search result: the envelope's city list is its one
 * result's locations.
 */
public class CitySearchResultGson {
    /**
     * Stays 0 when the answer has no statusCode, and getStatus then gives "0".
     */
    private int statusCode;
    /**
     * Read straight into the inner LocationsEntity type, because the envelope has no result level
     * of its own.
     */
    private List<ResultEntity.LocationsEntity> data;

    /** "OK" for an answer with status 200. */
    public String getStatus() {
        // For example, 200 gives "OK" and 404 gives "404".
        return statusCode == 200 ? "OK" : String.valueOf(statusCode);
    }

    /**
     * Each call builds a new wrapper around the same data list. The returned list is immutable and
     * always holds exactly one result, whose locations are null when data was absent.
     */
    public List<ResultEntity> getResult() {
        ResultEntity result = new ResultEntity();
        result.locations = data;
        return Collections.singletonList(result);
    }

    public static class ResultEntity {
        private List<LocationsEntity> locations;

        public List<LocationsEntity> getLocations() {
            return locations;
        }

        public static class LocationsEntity {
            @SerializedName("Key")
            private String key;
            @SerializedName("LocalizedName")
            private String localizedName;
            @SerializedName("EnglishName")
            private String englishName;
            @SerializedName("Country")
            private CountryEntity country;
            @SerializedName("AdministrativeArea")
            private AdministrativeAreaEntity administrativeArea;
            @SerializedName("SupplementalAdminAreas")
            private List<SupplementalAdminAreasEntity> supplementalAdminAreas;
            @SerializedName("TimeZone")
            private TimeZoneEntity timeZone;

            public String getKey() {
                return key;
            }

            public String getLocalizedName() {
                return localizedName;
            }

            public String getEnglishName() {
                return englishName;
            }

            public CountryEntity getCountry() {
                return country;
            }

            public AdministrativeAreaEntity getAdministrativeArea() {
                return administrativeArea;
            }

            public List<SupplementalAdminAreasEntity> getSupplementalAdminAreas() {
                return supplementalAdminAreas;
            }

            public TimeZoneEntity getTimeZone() {
                return timeZone;
            }

            public static class CountryEntity {
                @SerializedName("LocalizedName")
                private String localizedName;
                @SerializedName("EnglishName")
                private String englishName;

                public String getLocalizedName() {
                    return localizedName;
                }

                public String getEnglishName() {
                    return englishName;
                }
            }

            /**
             * Keeps only the localized name, unlike CountryEntity, which also keeps the English
             * one.
             */
            public static class AdministrativeAreaEntity {
                @SerializedName("LocalizedName")
                private String localizedName;

                public String getLocalizedName() {
                    return localizedName;
                }
            }

            public static class SupplementalAdminAreasEntity {
                @SerializedName("LocalizedName")
                private String localizedName;
                /**
                 * The level as the API sends it; CityCacheStore stores city and district at levels
                 * 2 and 3.
                 */
                @SerializedName("Level")
                private int level;

                public String getLocalizedName() {
                    return localizedName;
                }

                public int getLevel() {
                    return level;
                }
            }

            /** GmtOffset in hours, as text. */
            public static class TimeZoneEntity {
                /**
                 * Unlike HotLocationResultGson's double, the value stays a string, for example
                 * "-3.5", until a caller parses it.
                 */
                @SerializedName("GmtOffset")
                private String gmtOffset;

                public String getGmtOffset() {
                    return gmtOffset;
                }
            }
        }
    }
}
