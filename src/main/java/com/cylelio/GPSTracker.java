/*
 * Looks up a location once, at construction: it asks each enabled provider for its last known fix
 * and keeps the first non-null one. No updates are requested, so the value never changes
 * afterwards.
 */
package com.cylelio;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 현재 위치: the last known location of the first enabled provider that has one.
 */
public class GPSTracker {
    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null) {
                break;
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Only valid when canGetLocation is true; otherwise location is null.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** Nothing to stop: no location updates are requested, only the last known location is read. */
    public void stopUsingGPS() {
    }
}
