/*
 * Gson bean for a city lookup response: ApiResult fields plus a list of cities, each with nested
 * country, region, administrative area, time zone and position objects. Properties without
 * @SerializedName are matched by their own names, which is why many keep the capitalised JSON
 * spelling.
 */
package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName
import com.zenvivel.weather.base.ApiResult

class CityData : ApiResult() {
    var data: List<CityDataBean>? = null

    class CityDataBean {
        var Version: Int = 0
        /**
         * 城市id
         */
        var cityId: String? = null
        /**
         * 城市名称
         */
        @SerializedName("LocalizedName")
        var localizedName: String? = null
        /**
         * 城市英文名
         */
        var EnglishName: String? = null

        @SerializedName("Key")
        var key: String? = null

        /**
         * 城市级别
         */
        var Type: String? = null

        /**
         * 城市优先级
         */
        var Rank: Int = 0
        var IsAlias: Boolean = false
        var PrimaryPostalCode: String? = null
        var Region: LocalizedBean? = null
        @SerializedName("Country")
        var country: LocalizedBean? = null
        @SerializedName("AdministrativeArea")
        var administrativeArea: AdministrativeAreaBean? = null
        var TimeZone: TimeZoneBean? = null
        var GeoPosition: GeoPositionBean? = null
        @SerializedName("SupplementalAdminAreas")
        var supplementalAdminAreas: List<LocalizedBean>? = null
        var DataSets: List<String>? = null
        /**
         * 城市位置
         */
        var cityOrder = -1
        var ParentCity: LocalizedBean? = null

        class LocalizedBean {
            @SerializedName("LocalizedName")
            var localizedName: String? = null

            var EnglishName: String? = null

            var Level: Int = 0
        }

        class TimeZoneBean {
            var Code: String? = null
            var Name: String? = null
            var GmtOffset: Int = 0
            var IsDaylight: Boolean = false
        }

        class GeoPositionBean {
            /**
             * A coordinate missing inside GeoPosition reads as 0.0, not null.
             */
            var Latitude: Double = 0.0
            var Longitude: Double = 0.0
            var Elevation: MetricAndImperialBean? = null
        }

        class AdministrativeAreaBean {
            var ID: String? = null
            @SerializedName("LocalizedName")
            var localizedName: String? = null
            var EnglishName: String? = null
            var Level: Int = 0
            var LocalizedType: String? = null
            var EnglishType: String? = null
            var CountryID: String? = null
        }
    }
}
