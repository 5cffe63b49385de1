package io.bridarel.util.external;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import io.bridarel.base.BaseApplication;

public class LocationHelper {

    /**
     * The newest last known fix of the enabled providers, or null when none has one. Throws a
     * SecurityException without the location permission.
     */
    public static Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) BaseApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
