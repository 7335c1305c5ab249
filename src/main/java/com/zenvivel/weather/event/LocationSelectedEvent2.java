package com.zenvivel.weather.event;

/**
 * A city picked in the location grid, by its position there.
 */
public class LocationSelectedEvent2 {
    private final int position;

    public LocationSelectedEvent2(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
