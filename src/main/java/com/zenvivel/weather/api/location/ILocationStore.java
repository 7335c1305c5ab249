package com.zenvivel.weather.api.location;

import java.util.List;

/**
 * The stored locations, the located one first.
 */
public interface ILocationStore {
    List<ILocation> getLocations();

    /** Null when no stored location has the key. */
    ILocation getLocationFromKey(String cityKey);

    void addLocation(ILocation location);

    void deleteLocation(ILocation location);

    boolean isLocationExists(ILocation location);
}
