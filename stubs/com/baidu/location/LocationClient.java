// Stand-in for the Baidu location SDK (not on Maven Central): hands on to Android's LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * start() makes one fix: the newest last known location of the usable providers, or else the first
 * single update any of them gives within TIMEOUT_MS. Listeners are called on the main looper.
 */
public class LocationClient {

    private static final long TIMEOUT_MS = 20000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final List<ProviderListener> updateListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            removeUpdates();
            deliver(failure(BDLocation.TypeNetWorkException));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            List<String> all = manager.getAllProviders();
            if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)
                    && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (all.contains(LocationManager.NETWORK_PROVIDER)
                    && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (providers.isEmpty()) {
            post(failure(BDLocation.TypeCriteriaException));
            return;
        }
        try {
            Location newest = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                post(fix(newest));
                return;
            }
            for (String provider : providers) {
                ProviderListener listener = new ProviderListener();
                updateListeners.add(listener);
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
            handler.postDelayed(timeout, TIMEOUT_MS);
        } catch (SecurityException e) {
            removeUpdates();
            post(failure(BDLocation.TypeCriteriaException));
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        removeUpdates();
    }

    /** No foreground notification is shown here, so there is nothing to take down. */
    public void disableLocInForeground(boolean removeNotification) {
    }

    private void post(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        // One fix per start().
        started = false;
        handler.removeCallbacks(timeout);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private void removeUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (ProviderListener listener : updateListeners) {
            manager.removeUpdates(listener);
        }
        updateListeners.clear();
    }

    private BDLocation failure(int locType) {
        BDLocation location = new BDLocation();
        location.locType = locType;
        return location;
    }

    private BDLocation fix(Location source) {
        BDLocation location = new BDLocation();
        location.locType = LocationManager.GPS_PROVIDER.equals(source.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates are Android's WGS-84 values as given, while the Baidu SDK reports GCJ-02 or
        // BD-09 coordinates.
        location.latitude = source.getLatitude();
        location.longitude = source.getLongitude();
        // The address comes from Android's Geocoder; when that is absent, fails or finds nothing,
        // the parts stay empty and locationWhere stays unknown even though an address was asked
        // for.
        if (option.isNeedAddress) {
            Address address = lookUp(source.getLatitude(), source.getLongitude());
            if (address != null) {
                location.country = orEmpty(address.getCountryName());
                location.province = orEmpty(address.getAdminArea());
                location.city = orEmpty(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
                location.district = orEmpty(address.getSubLocality());
                location.locationWhere = "CN".equalsIgnoreCase(address.getCountryCode())
                        ? BDLocation.LOCATION_WHERE_IN_CN : BDLocation.LOCATION_WHERE_OUT_CN;
            }
        }
        return location;
    }

    @SuppressWarnings("deprecation")
    private Address lookUp(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private class ProviderListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (!updateListeners.contains(this)) {
                return;
            }
            removeUpdates();
            deliver(fix(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
