/*
 * Gson model for the TopCities answer, shaped like the older hot-city list. getHots_list returns
 * the data array as it is. Each entry builds a new two-entry language/text list from its localized
 * and English names on every getter call. Country and administrative area share the Named shape,
 * and the key is exposed as a city id.
 */
package com.zenvivel.weather.api.hotlocation.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * The TopCities answer read as the older hot-city list: each city's names come as texts in the
 * request's language (zh_cn) and in English (en_us).
 */
public class HotLocationResultGson {
    /**
     * Bound to the JSON key data by its field name; null when the answer has no such array.
     */
    private List<HotsListEntity> data;

    public List<HotsListEntity> getHots_list() {
        return data;
    }

    public static class HotsListEntity {
        @SerializedName("Key")
        private String key;
        @SerializedName("LocalizedName")
        private String localizedName;
        @SerializedName("EnglishName")
        private String englishName;
        @SerializedName("AdministrativeArea")
        private Named administrativeArea;
        @SerializedName("Country")
        private Named country;
        @SerializedName("TimeZone")
        private TimeZoneEntity timeZone;

        public String getCity_id() {
            return key;
        }

        public List<TextEntity> getCity() {
            return texts(localizedName, englishName);
        }

        public List<TextEntity> getProvince() {
            return texts(administrativeArea.localizedName, administrativeArea.englishName);
        }

        public List<TextEntity> getCountry() {
            return texts(country.localizedName, country.englishName);
        }

        public TimeZoneEntity getTimeZone() {
            return timeZone;
        }

        /**
         * Arrays.asList gives a fixed-size list with the localized name at index 0 and the English
         * name at index 1; a missing name stays as a null text.
         */
        private static List<TextEntity> texts(String localized, String english) {
            return Arrays.asList(new TextEntity("zh_cn", localized), new TextEntity("en_us", english));
        }

        static class Named {
            @SerializedName("LocalizedName")
            String localizedName;
            @SerializedName("EnglishName")
            String englishName;
        }

        public static class TextEntity {
            private final String language;
            private final String text;

            TextEntity(String language, String text) {
                this.language = language;
                this.text = text;
            }

            public String getLanguage() {
                return language;
            }

            public String getText() {
                return text;
            }
        }

        public static class TimeZoneEntity {
            /**
             * Read as a double, for example -3.5, while CitySearchResultGson keeps the same field
             * as text.
             */
            @SerializedName("GmtOffset")
            private double gmtOffset;

            public double getGmtOffset() {
                return gmtOffset;
            }
        }
    }
}
