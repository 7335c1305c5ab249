/*
 * Turns weather-service values into things the UI can show: resource ids for weather, air-quality
 * and temperature icons, air-quality colors and labels, wind force levels from 1 to 12, and
 * weather categories. It also offers small number and color conversions and a weighted random
 * pick. The weather-code icon getters pass the code through getMapperCode, which folds raw codes
 * onto the smaller set that has drawables. They then look up a drawable named by a prefix plus the
 * mapped code. The temperature icon builds its name the same way from the degree value.
 */
package com.zenvivel.weather.util

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.zenvivel.weather.R

object WeatherUtils {

    /**
     * Draws a random number between value and (value + length) * length / 2. It then walks indices
     * from 0 up to length, adding weights length, length - 1 and so on, and returns the first
     * index whose running total exceeds the draw. With value 0 and length 4, the draw lies in [0,
     * 8): under 4 gives 0, 4 to under 7 gives 1, and 7 or more gives 2. If the total never exceeds
     * the draw, value itself is returned. randomInRange throws IllegalArgumentException when the
     * upper bound is below value.
     */
    fun pickWeightedValue(value: Float, length: Float): Float {
        val popRandomValue =
            WeatherUtils.randomInRange(value, (value + length) * length / 2)
        var totalWeightedValue = 0
        var i = 0
        while (i < length) {
            totalWeightedValue += (length - i).toInt()
            if (totalWeightedValue > popRandomValue) {
                return i.toFloat()
            }
            i++
        }
        return value
    }

    /**
     * Math.random() lies in [0, 1), so the result runs from min up to but not including max; when
     * min equals max it returns min.
     */
    fun randomInRange(min: Float, max: Float): Float {
        require(max >= min) { "max should bigger than min!!!!" }
        return (min + Math.random() * (max - min)).toFloat()
    }

    fun getIconResId(context: Context, weatherCode: Int) : Int {
        // Resolves the mipmap by name at runtime; Resources.getIdentifier returns 0 when no
        // resource with that name exists.
        return context.resources.getIdentifier("weather_icon_$weatherCode", "mipmap", context.packageName)
    }

    /**
     * param[aqi] 空气质量指数
     */
    fun getAirQualityColor(context: Context, aqi: Int): Int {
        // Branches are tested top to bottom, so any negative aqi also takes the first color;
        // values above 500 return -1 instead of a resource color.
        return when {
            aqi <= 50 -> {
                //0-50 良
                ContextCompat.getColor(context, R.color.color_level_excellent)
            }
            51 <= aqi && aqi <= 100 -> {
                //51-100 中
                ContextCompat.getColor(context, R.color.color_level_good)
            }
            101 <= aqi && aqi <= 150 -> {
                //101-150 轻度污染
                ContextCompat.getColor(context, R.color.color_level_light_polluted)
            }
            151 <= aqi && aqi <= 200 -> {
                //151-200 中度污染
                ContextCompat.getColor(context, R.color.color_level_moderate_polluted)
            }
            201 <= aqi && aqi <= 300 -> {
                //201-300 重度污染
                ContextCompat.getColor(context, R.color.color_level_severe_pollution)
            }
            301 <= aqi && aqi <= 500 -> {
                //301-500 严重污染
                ContextCompat.getColor(context, R.color.color_serious_pollution)
            }
            else -> -1
        }
    }

    /**
     * param[aqi] 空气质量指数
     */
    fun getAirQualityText(context: Context, aqi: Int): String {
        // Uses the same bands as getAirQualityColor; values above 500 get the unknown label.
        return when {
            aqi <= 50 -> {
                //0-50 良
                context.resources.getString(R.string.observation_good)
            }
            51 <= aqi && aqi <= 100 -> {
                //51-100 中
                context.resources.getString(R.string.observation_fine)
            }
            101 <= aqi && aqi <= 150 -> {
                //101-150 轻度污染
                context.resources.getString(R.string.observation_mild)
            }
            151 <= aqi && aqi <= 200 -> {
                //151-200 中度污染
                context.resources.getString(R.string.observation_medium)
            }
            201 <= aqi && aqi <= 300 -> {
                //201-300 重度污染
                context.resources.getString(R.string.observation_seriously)
            }
            301 <= aqi && aqi <= 500 -> {
                //301-500 严重污染
                context.resources.getString(R.string.observation_serious)
            }
            else -> context.resources.getString(R.string.unknow)
        }
    }

    enum class WeatherType {
        DEFAULT,
        CLEAR_D,
        CLEAR_N,
        RAIN_D,
        RAIN_N,
        SNOW_D,
        SNOW_N,
        CLOUDY_D,
        CLOUDY_N,
        OVERCAST_D,
        OVERCAST_N,
        FOG_D,
        FOG_N,
        HAZE_D,
        HAZE_N,
        SAND_D,
        SAND_N,
        WIND_D,
        WIND_N,
        RAIN_SNOW_D,
        RAIN_SNOW_N,
        UNKNOWN_D,
        UNKNOWN_N,
    }

    /**
     * Codes 1 to 3 always yield CLEAR_D and codes 33 or 34 always yield CLEAR_N, whatever day
     * says; every code not listed falls to UNKNOWN_D.
     */
    fun getWeatherType(weatherCode : Int, day : Boolean) : WeatherType {
        return when (weatherCode) {
            1, 2, 3 -> {
                WeatherType.CLEAR_D
            }
            4, 6, 7, 35, 36, 38 -> {
                if (day) {
                    WeatherType.CLOUDY_D
                } else {
                    WeatherType.CLOUDY_N
                }
            }
            5, 37 -> {
                if (day) {
                    WeatherType.HAZE_D
                } else {
                    WeatherType.HAZE_N
                }
            }
            8 -> {
                if (day) WeatherType.OVERCAST_D else WeatherType.OVERCAST_N
            }
            11 -> {
                if (day) {
                    WeatherType.FOG_D
                } else {
                    WeatherType.FOG_N
                }
            }
            32 -> {
                if (day) {
                    WeatherType.WIND_D
                } else {
                    WeatherType.WIND_N
                }
            }
            12, 13, 14, 15, 16, 17, 18, 26, 39, 40, 41, 42 -> {
                //雨
                if (day) {
                    WeatherType.RAIN_D
                } else {
                    WeatherType.RAIN_N
                }
            }
            19, 20, 21, 22, 23, 24, 25, 43, 44 -> {
                //雪
                if (day) {
                    WeatherType.SNOW_D
                } else {
                    WeatherType.SNOW_N
                }
            }
            29 -> {
                //雨夹雪
                if (day) {
                    WeatherType.RAIN_SNOW_D
                } else {
                    WeatherType.RAIN_SNOW_N
                }
            }
            33, 34 -> WeatherType.CLEAR_N
            else -> WeatherType.UNKNOWN_D
        }
    }

    /**
     * 获取风力等级
     *
     * @param isMetric 是否是公制
     * @param speed    风速
     * @return [level : 1-12]
     */
    fun getWindLevel(isMetric: Boolean, speed: Double): Int {
        // 获得风力等级
        var kph = speed
        var level = 0
        // Imperial speeds are multiplied by 1.6 to approximate kph before banding.
        if (!isMetric) {
            // 如果是英制，换算成kph
            kph *= 1.6
        }
        // Truncation happens after conversion: 10 mph becomes 16.0, then 16, which falls in 12..19
        // for level 3. 117 kph is level 11, and anything from 118 up is level 12.
        val windSpeed = kph.toInt()
        if (windSpeed in 0..5) {
            level = 1
        } else if (windSpeed in 6..11) {
            level = 2
        } else if (windSpeed in 12..19) {
            level = 3
        } else if (windSpeed in 20..28) {
            level = 4
        } else if (windSpeed in 29..38) {
            level = 5
        } else if (windSpeed in 39..49) {
            level = 6
        } else if (windSpeed in 50..61) {
            level = 7
        } else if (windSpeed in 62..74) {
            level = 8
        } else if (windSpeed in 75..88) {
            level = 9
        } else if (windSpeed in 89..102) {
            level = 10
        } else if (windSpeed in 103..117) {
            level = 11
        } else {
            level = 12
        }
        return level
    }

    /**
     * 在文字后加上"风"字
     */
    fun appendWindSuffix(localized: String): String {
        // Text longer than one character keeps only its first two characters before the suffix, so
        // a four-character direction becomes two characters plus 风; empty or one-character text
        // just gets the suffix.
        if (localized.length > 1) {
            // 获取 'xx风' 的格式
            val str = localized.substring(0, 2)
            return str + "风"
        } else {
            // 获取 'xx风' 的格式
            return localized + "风"
        }
    }

    fun withAlpha(alpha : Float, baseColor : Int) : Int {
        // Alpha is scaled to 0..255 and shifted into the top byte, while the base color's own
        // alpha is masked off. Alpha 0.5 gives 127 (0x7F), so 0xFF336699 becomes 0x7F336699.
        val a = ((alpha * 255).toInt() and 0xff) shl 24
        val rgb = 0x00ffffff and baseColor
        return a or rgb
    }

    fun getAirQualityIconRes(aqi : Int): Int {
        // Any value outside the listed bands, including those above 500, maps to the excellent
        // drawable.
        return when {
            aqi < 50 -> R.drawable.air_excellent
            51 <= aqi && aqi <= 100 -> R.drawable.air_good
            101 <= aqi && aqi <= 150 -> R.drawable.air_light_polluted
            151 <= aqi && aqi <= 200 -> R.drawable.air_moderate_polluted
            201 <= aqi && aqi <= 300 -> R.drawable.air_severe_pollution
            301 <= aqi && aqi <= 500 -> R.drawable.air_serious_pollution
            else -> R.drawable.air_excellent
        }
    }

    /**
     * Sentinel for unknown or unparseable codes; getMapperCode passes it through unchanged.
     */
    const val UNKNOWN_CODE = 99

    private const val NOTIFICATION_ICON_PREFIX = "main_notification_weather_"
    private const val NOTIFICATION_ICON_NEGATIVE_PREFIX = "notification_icon__"
    private const val NOTIFICATION_ICON_POSITIVE_PREFIX = "notification_icon_"
    private const val WHITE_NOTIFICATION_ICON_SUFFIX = "_white"
    private const val MIDDLE_ICON_PREFIX = "main_middle_weather_"
    private const val LARGE_ICON_PREFIX = "main_large_weather_"
    private const val SMALL_ICON_PREFIX = "main_small_weather_"
    // Maps a raw weather code (array index) to the code of the icon that represents it
    private val MAPPER = intArrayOf( 0, 1, 0, 1, 4, 5, 6, 5, 6, 4,
            10, 10, 10, 13, 13, 13, 16, 16, 16, 13,
            20, 21, 21, 21, 24, 24, 26, 26, 26, 26,
            30, 31, 32, 32, 34, 34, 34, 24, 0
    )

    @JvmStatic
    fun getMapperCode(weatherCode: Int): Int {
        // MAPPER has 39 entries, so codes 39 and above, as well as 99, yield 99. Code 7, for
        // example, maps to MAPPER[7], which is 5.
        return if (weatherCode == UNKNOWN_CODE || weatherCode >= MAPPER.size) UNKNOWN_CODE else MAPPER[weatherCode]
    }

    @JvmStatic
    fun c2f(value: String?): String? {
        var value = value
        try {
            // Trims the text, parses it as a whole number and converts it with F = C × 1.8 + 32,
            // truncating the result: "25" gives "77". Null, decimals or other non-integer text
            // throw inside the try, and the input comes back unchanged.
            val c = Integer.valueOf(value!!.trim())
            value = ((c.toDouble() * 1.8 + 32.0).toInt()).toString()
        } catch (e: Exception) {
        }
        return value
    }


    /*
        这个函数是把风，雨，雷，雪 多种天气混合在一起，显示适当天气现象
     */
    @JvmStatic
    fun getMiddleWeatherIcon(context: Context, weatherCode: Int): Int {
        // The drawable name is the prefix plus the mapped code, so code 7 looks up
        // main_middle_weather_5.
        val realCode = getMapperCode(weatherCode)
        return AppUtils.getDrawableIdentifier(context, MIDDLE_ICON_PREFIX + realCode)
    }

    @JvmStatic
    fun getSmallWeatherIcon(context: Context, weatherCode: Int): Int {
        val realCode = getMapperCode(weatherCode)
        return AppUtils.getDrawableIdentifier(context, SMALL_ICON_PREFIX + realCode)
    }

    @JvmStatic
    fun getLargeWeatherIcon(context: Context, weatherCode: Int): Int {
        val realCode = getMapperCode(weatherCode)
        return AppUtils.getDrawableIdentifier(context, LARGE_ICON_PREFIX + realCode)
    }

    @JvmStatic
    fun getNotificationWeatherIcon(context: Context, weatherCode: Int): Int {
        val realCode = getMapperCode(weatherCode)
        return AppUtils.getDrawableIdentifier(context, NOTIFICATION_ICON_PREFIX + realCode)
    }

    @JvmStatic
    fun weatherCodeStr2Int(weatherCodeStr: String?): Int {
        // Null, empty or any non-digit text, including a minus sign, yields UNKNOWN_CODE;
        // otherwise the digits are parsed as an Int.
        return if (!TextUtils.isEmpty(weatherCodeStr) && TextUtils.isDigitsOnly(weatherCodeStr)) Integer.valueOf(weatherCodeStr!!) else UNKNOWN_CODE
    }

    @JvmStatic
    fun getWhiteNotificationTemperatureIcon(context: Context, temperature: Int): Int {
        var id: Int
        val absTemp = Math.abs(temperature)
        // Below -40 and above 120, fixed min and max drawables are used. Between those limits, the
        // name is built from the absolute value, with a double underscore for negatives: -5 gives
        // notification_icon__5_white and 23 gives notification_icon_23_white.
        if (temperature < -40) {
            id = R.drawable.notification_icon_min_white
        } else if (temperature < 0) {
            id = AppUtils.getDrawableIdentifier(context, NOTIFICATION_ICON_NEGATIVE_PREFIX + absTemp + WHITE_NOTIFICATION_ICON_SUFFIX)
            // An id of 0 is treated as no matching drawable, and the default white icon is used
            // instead.
            if(id == 0){
                id = R.drawable.notification_icon_default_white
            }
        } else if (temperature > 120) {
            id = R.drawable.notification_icon_max_white
        } else {
            id = AppUtils.getDrawableIdentifier(context, NOTIFICATION_ICON_POSITIVE_PREFIX + absTemp + WHITE_NOTIFICATION_ICON_SUFFIX)
            if(id == 0){
                id = R.drawable.notification_icon_default_white
            }
        }
        return id
    }
}
