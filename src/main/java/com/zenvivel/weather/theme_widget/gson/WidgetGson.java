package com.zenvivel.weather.theme_widget.gson;

import java.util.List;

/**
 * A theme's dttheme_descriptor.json: where ThemedWidgetUIProvider draws each part of the widget
 * (canvas pixels at density 2), with which text size, colour and font, and which widget_click_N
 * views open what.
 */
public class WidgetGson {
    private Image weatherIcon;
    private Image notificationIcon;
    private Text locationText;
    private Text dateText;
    private Text weekText;
    private Text weatherText;
    private Text weatherTemperatureRange;
    private UnitText curTemp;
    private TimeText timeText;
    private Click click;

    public Image getWeatherIcon() {
        return weatherIcon;
    }

    public Image getNotificationIcon() {
        return notificationIcon;
    }

    public Text getLocationText() {
        return locationText;
    }

    public Text getDateText() {
        return dateText;
    }

    public Text getWeekText() {
        return weekText;
    }

    public Text getWeatherText() {
        return weatherText;
    }

    public Text getWeatherTemperatureRange() {
        return weatherTemperatureRange;
    }

    public UnitText getCurTemp() {
        return curTemp;
    }

    public TimeText getTimeText() {
        return timeText;
    }

    public Click getClick() {
        return click;
    }

    /** x, y and the alignment about x: "left" (default), "center" or "right". */
    public static class Location {
        private int x;
        private int y;
        private String xType;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public String getXType() {
            return xType;
        }
    }

    public static class Image {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    /** color as Color.parseColor reads it; font a file name in the theme folder, or empty for the system font. */
    public static class Text {
        private Location location;
        private float size;
        private String color;
        private String font;

        public Location getLocation() {
            return location;
        }

        public float getSize() {
            return size;
        }

        public String getColor() {
            return color;
        }

        public String getFont() {
            return font;
        }
    }

    public static class UnitText extends Text {
        private boolean showUnit;

        public boolean isShowUnit() {
            return showUnit;
        }
    }

    /** type 0: system font, 1: the theme's dttheme_time.zt, 2: digit images. */
    public static class TimeText {
        private Location location;
        private float size;
        private int type;
        private String color;

        public Location getLocation() {
            return location;
        }

        public float getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public String getColor() {
            return color;
        }
    }

    /** The indexes N of the widget_click_N views for each target. */
    public static class Click {
        private List<Integer> timeClicks;
        private List<Integer> dateClicks;
        private List<Integer> notificationClicks;
        private List<Integer> weatherClicks;

        public List<Integer> getTimeClicks() {
            return timeClicks;
        }

        public List<Integer> getDateClicks() {
            return dateClicks;
        }

        public List<Integer> getNotificationClicks() {
            return notificationClicks;
        }

        public List<Integer> getWeatherClicks() {
            return weatherClicks;
        }
    }
}
