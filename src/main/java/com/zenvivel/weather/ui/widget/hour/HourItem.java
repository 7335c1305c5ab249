/*
 * Holds one hour's precomputed drawing data: wind bar rectangle, curve point, labels, temperature,
 * wind level and icon.
 */
package com.zenvivel.weather.ui.widget.hour;

import android.graphics.Point;
import android.graphics.Rect;

public class HourItem {
    public Rect bounds;
    public Point point;
    public String time;
    public int temperature;
    public String tempUnit;
    public String iconPhrase;
    public int windLevel;
    /**
     * -1 means no icon; HourView then borrows an earlier hour's icon or draws none.
     */
    public int iconRes = -1;
}
