/*
 * Groups the event types posted on EventBus. Subscribers pick a handler by the event's class, so
 * most types carry no data. NotificationIconManager rebuilds its notification on
 * TemperatureUnitChange, MainLocationWeatherUpdate and MainLocationChange.
 */
package com.zenvivel.weather;

import com.zenvivel.weather.api.location.ILocation;

public class Event {

    public static class AddLocation {
        ILocation mLocation;

        public AddLocation(ILocation location) {
            mLocation = location;
        }

        public ILocation getLocation() {
            return mLocation;
        }
    }

    public static class DeleteLocation {
        public DeleteLocation() {
        }
    }

    public static class TemperatureUnitChange {
    }

    public static class FirstLocationChange {
    }

    public static class MainLocationChange {
        public MainLocationChange() {
        }
    }

    public static class MainLocationWeatherUpdate {
    }

    public static class WidgetTargetChange {
    }

    /**
     * Only this event carries text, its description, for subscribers to read.
     */
    public static class NewAdIncoming {
    	public String description;
    	public NewAdIncoming(String description) {
    		this.description = description;
    	}
    }
}
