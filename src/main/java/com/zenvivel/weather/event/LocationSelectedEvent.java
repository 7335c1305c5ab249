package com.zenvivel.weather.event;

/**
 * A city picked in the location grid, by its position there.
 */
public class LocationSelectedEvent {
    private final int position;

    public LocationSelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
