package weatherserver;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * One city's weather at any instant (epoch seconds), computed from its climate, its day pattern
 * (picked by the local date) and the sun's position.
 */
final class Sky {

    static final long DAY = 86400;

    /** Rain icons and their snow counterparts, used when the day is below or above freezing. */
    private static final Map<Integer, Integer> RAIN_TO_SNOW = new HashMap<>();
    private static final Map<Integer, Integer> SNOW_TO_RAIN = new HashMap<>();

    static {
        int[][] pairs = {{12, 19}, {13, 20}, {14, 21}, {15, 22}, {18, 22}, {39, 43}, {40, 43}, {41, 44}};
        for (int[] pair : pairs) {
            RAIN_TO_SNOW.put(pair[0], pair[1]);
        }
        int[][] back = {{19, 12}, {20, 13}, {21, 14}, {22, 18}, {43, 40}, {44, 40}};
        for (int[] pair : back) {
            SNOW_TO_RAIN.put(pair[0], pair[1]);
        }
    }

    private final WeatherData.City city;
    private final long offset;

    Sky(WeatherData.City city) {
        this.city = city;
        this.offset = city.gmtOffset * 3600L;
    }

    long offsetSeconds() {
        return offset;
    }

    /** Days since 1970-01-01 of the city's local date at the instant. */
    long localDay(long epoch) {
        return Math.floorDiv(epoch + offset, DAY);
    }

    /** Epoch of local midnight starting that local day. */
    long midnight(long localDay) {
        return localDay * DAY - offset;
    }

    private double localHour(long epoch) {
        return Math.floorMod(epoch + offset, DAY) / 3600.0;
    }

    WeatherData.Day pattern(long localDay) {
        return city.days.get((int) Math.floorMod(localDay, (long) city.days.size()));
    }

    /** Mean temperature of a local day: annual mean, season (peak late July, flipped south of the equator) and pattern. */
    double meanC(long localDay) {
        int dayOfYear = LocalDate.ofEpochDay(localDay).getDayOfYear();
        double season = Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.25);
        double hemisphere = city.latitude < 0 ? -1 : 1;
        return city.climate.annualMeanC + hemisphere * city.climate.seasonalAmpC * season + pattern(localDay).dT;
    }

    /** Temperature: the day's mean, blended into the next day's, plus a daily swing peaking at 15:00. */
    double temperatureC(long epoch) {
        long day = localDay(epoch);
        double hour = localHour(epoch);
        double mean = meanC(day) + (meanC(day + 1) - meanC(day)) * hour / 24;
        double swing = swing(day) + (swing(day + 1) - swing(day)) * hour / 24;
        return mean + swing * Math.cos(2 * Math.PI * (hour - 15) / 24);
    }

    /** Half the day-night range, smaller on wet days. */
    private double swing(long localDay) {
        return city.climate.dailyRangeC / 2 * (1 - pattern(localDay).pop / 200.0);
    }

    /** Lowest and highest hourly temperature of a local day. */
    double[] rangeC(long localDay) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int hour = 0; hour < 24; hour++) {
            double t = temperatureC(midnight(localDay) + hour * 3600L);
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        return new double[]{min, max};
    }

    int humidity(long epoch) {
        double hour = localHour(epoch);
        double rh = city.climate.humidity + pattern(localDay(epoch)).rh - 12 * Math.cos(2 * Math.PI * (hour - 15) / 24);
        return (int) Math.round(Math.max(10, Math.min(100, rh)));
    }

    /** Wind speed in km/h, strongest early in the afternoon. */
    double windKmh(long epoch) {
        double hour = localHour(epoch);
        return city.climate.windKmh * pattern(localDay(epoch)).wind * (1 + 0.25 * Math.cos(2 * Math.PI * (hour - 14) / 24));
    }

    int windDegrees(long epoch) {
        double hour = localHour(epoch);
        double degrees = city.climate.windDegrees + pattern(localDay(epoch)).dDir + 10 * Math.sin(2 * Math.PI * hour / 24);
        return (int) Math.floorMod(Math.round(degrees), 360L);
    }

    /**
     * Sunrise and sunset (epoch seconds) of a local day, from the NOAA approximation of the
     * equation of time and the solar declination.
     */
    long[] sun(long localDay) {
        int n = LocalDate.ofEpochDay(localDay).getDayOfYear();
        double g = 2 * Math.PI / 365 * (n - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double lat = Math.toRadians(city.latitude);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHa))));
        double riseMinutes = 720 - 4 * (city.longitude + ha) - eqTime;
        double setMinutes = 720 - 4 * (city.longitude - ha) - eqTime;
        // minutes count from UTC midnight of the same calendar date
        return new long[]{localDay * DAY + Math.round(riseMinutes * 60), localDay * DAY + Math.round(setMinutes * 60)};
    }

    boolean isDaylight(long epoch) {
        long[] sun = sun(localDay(epoch));
        return epoch >= sun[0] && epoch < sun[1];
    }

    /** The pattern's day or night icon, with rain turned to snow below 1 C and snow to rain above. */
    int icon(long localDay, boolean daylight) {
        WeatherData.Day day = pattern(localDay);
        int icon = daylight ? day.icon : day.nightIcon;
        Map<Integer, Integer> swap = meanC(localDay) < 1 ? RAIN_TO_SNOW : SNOW_TO_RAIN;
        Integer swapped = swap.get(icon);
        return swapped != null ? swapped : icon;
    }

    int icon(long epoch) {
        return icon(localDay(epoch), isDaylight(epoch));
    }

    int precipitationProbability(long epoch) {
        WeatherData.Day day = pattern(localDay(epoch));
        return isDaylight(epoch) ? day.pop : day.nightPop;
    }

    /** Apparent temperature (Steadman, as used by the Australian BoM) from temperature, humidity and wind. */
    static double apparentC(double temperatureC, int humidity, double windKmh) {
        double vapour = humidity / 100.0 * 6.105 * Math.exp(17.27 * temperatureC / (237.7 + temperatureC));
        return temperatureC + 0.33 * vapour - 0.70 * (windKmh / 3.6) - 4.00;
    }

    /** pm25, pm10, o3, co, no2, so2 in ug/m3: traffic peaks in the morning, ozone in the afternoon. */
    double[] air(long epoch) {
        double hour = localHour(epoch);
        double factor = pattern(localDay(epoch)).air;
        double traffic = factor * (1 + 0.2 * Math.cos(2 * Math.PI * (hour - 8) / 24));
        double sunlit = factor * (1 + 0.4 * Math.cos(2 * Math.PI * (hour - 15) / 24));
        WeatherData.Air a = city.air;
        return new double[]{a.pm25 * traffic, a.pm10 * traffic, a.o3 * sunlit, a.co * traffic, a.no2 * traffic, a.so2 * traffic};
    }

    /** Concentration breakpoints (HJ 633-2012) per pollutant, in the order of air(); CO in mg/m3. */
    private static final double[][] BREAKPOINTS = {
            {0, 35, 75, 115, 150, 250, 350, 500},
            {0, 50, 150, 250, 350, 420, 500, 600},
            {0, 160, 200, 300, 400, 800, 1000, 1200},
            {0, 2, 4, 14, 24, 36, 48, 60},
            {0, 40, 80, 180, 280, 565, 750, 940},
            {0, 50, 150, 475, 800, 1600, 2100, 2620},
    };
    private static final int[] INDEX_STEPS = {0, 50, 100, 150, 200, 300, 400, 500};

    /** Air quality index: the highest of the pollutants' sub-indices. */
    static int airQualityIndex(double[] air) {
        int index = 0;
        for (int i = 0; i < BREAKPOINTS.length; i++) {
            double c = i == 3 ? air[i] / 1000 : air[i];
            double[] bp = BREAKPOINTS[i];
            int sub = 500;
            for (int j = 1; j < bp.length; j++) {
                if (c <= bp[j]) {
                    sub = (int) Math.ceil(INDEX_STEPS[j - 1] + (INDEX_STEPS[j] - INDEX_STEPS[j - 1]) * (c - bp[j - 1]) / (bp[j] - bp[j - 1]));
                    break;
                }
            }
            index = Math.max(index, sub);
        }
        return index;
    }
}
