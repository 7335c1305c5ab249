/*
 * Maps a count of consecutive failures to a retry delay in milliseconds. The network, Wi-Fi and
 * server cases all share one schedule, which grows by half an hour per failure and caps at two
 * hours.
 */
package com.zenvivel.weather.service.weather_update;

import com.zenvivel.weather.App;

public class WeatherUpdateFailureDelayStrategy {
    public static long getNetworkFailureDelayTime(int failureTimes) {
        return getGeneralFailureDelayTime(failureTimes);
    }

    public static long getWifiFailureDelayTime(int failureTimes) {
        return getGeneralFailureDelayTime(failureTimes);
    }

    public static long getServerFailureDelayTime(int failureTimes) {
        return getGeneralFailureDelayTime(failureTimes);
    }

    /**
     * 获取常规的 延迟时间 单位(ms)
     * 策略: 连续失败
     * 一次 0.5小时
     * 二次 1小时
     * 三次 1.5小时
     * 四次以上 都为2小时
     */
    private static long getGeneralFailureDelayTime(int failureTimes) {
        long time;
        if (failureTimes <= 3) {
            // Integer arithmetic, for example 3 failures with 3600 seconds per hour gives 3600*3/2
            // = 5400 s, then 5,400,000 ms; a count of 0 gives a delay of 0.
            time = (WeatherUpdateManager.HOUR_SECONDS * failureTimes) / 2;
            time *= 1000;
        } else {
            // Multiplying by 1000 happens on the long variable, so the millisecond value is
            // computed in long arithmetic.
            time = WeatherUpdateManager.HOUR_SECONDS * 2;
            time *= 1000;
        }
        App.logger.d("WEATHER_ALARM_SERVICE", "time = " + time);
        return time;
    }
}
