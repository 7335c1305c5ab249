/*
 * Shifts the current time by a remote place's whole-hour GMT offset to get that place's date
 * string or weekday, and chooses a display name for an ILocation. Both time methods log their
 * intermediate values through the app logger.
 */
package com.zenvivel.weather.util;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.ILocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LocationUtils {
    /**
     * Format the current date at the given GMT offset using pattern.
     */
    public static String getLocaleDateFromCityKey(String pattern, int gmtOffset) {
        Calendar c = Calendar.getInstance();
        // ZONE_OFFSET is the device's raw offset without daylight saving, cut to whole hours by
        // integer division, so a +5:30 zone gives 5.
        int localGmt = c.get(Calendar.ZONE_OFFSET)/3600/1000;

        App.logger.d("weatherdate", "gmtOffset " + gmtOffset);
        App.logger.d("weatherdate", "localOffset " + localGmt);
        App.logger.d("weatherdate", 
                "localTime " + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY));
        App.logger.d("weatherdate", "minus = " + (gmtOffset - localGmt));
        // Moves the instant by the hour difference so that the device-zone formatter prints the
        // remote wall clock. With the device at +8 and gmtOffset -5 it shifts by -13, turning
        // 10:00 into 21:00 of the previous day.
        c.add(Calendar.HOUR, gmtOffset - localGmt);
        App.logger.d("weatherdate", 
                "remoteTime " + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY));
        
        // Uses the default locale for any text in pattern, such as weekday or month names.
        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        return fmt.format(c.getTime());
    }
    
    public static int getLocaleWeekdayFromCityKey(int gmtOffset) {
        Calendar c = Calendar.getInstance();
        int localGmt = c.get(Calendar.ZONE_OFFSET)/3600/1000;

        App.logger.d("weatherdate", "gmtOffset " + gmtOffset);
        App.logger.d("weatherdate", "localOffset " + localGmt);
        App.logger.d("weatherdate", 
                "localTime " + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY));
        App.logger.d("weatherdate", "minus = " + (gmtOffset - localGmt));
        c.add(Calendar.HOUR, gmtOffset - localGmt);
        App.logger.d("weatherdate", 
                "remoteTime " + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY));
        
        // Read after the same shift, with 1 for Sunday through 7 for Saturday, so it can differ
        // from the device's own weekday.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static String generateDisplayName(ILocation location) {
        if (location.getLocalizedName() != null) {
            // Keeps only the text before the first space, e.g. "Chaoyang District" becomes
            // "Chaoyang".
            return location.getLocalizedName().split(" ")[0];
        }
        // These fallbacks check only for null, so an empty field is still returned; "UN_KNOWN"
        // comes back when all of them are null.
        if ( location.getDistrict() != null) {
            return location.getDistrict();
        }
        if ( location.getCity() != null) {
            return location.getCity();
        }
        if ( location.getProvince() != null) {
            return location.getProvince();
        }
        if ( location.getCountry() != null) {
            return location.getCountry();
        }
        return "UN_KNOWN";
    }
}
