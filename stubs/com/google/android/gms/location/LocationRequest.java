// Stand-in for fused location and location settings (they need Google Play services on a device),
// served from Android's own LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * LocationManager delivers at the requested interval; there is no faster rate to set.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * Every priority is served by the GPS and network providers alike.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
