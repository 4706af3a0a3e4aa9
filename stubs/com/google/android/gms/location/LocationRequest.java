// Stand-in for Google Play services location (com.google.android.gms.location.LocationRequest):
// how often fixes are wanted. Not the real library. FusedLocationProviderApi hands the interval
// on to LocationManager's GPS provider, which has no fastest interval or power priority, so
// those two are accepted and not kept.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    // In ms; FusedLocationProviderApi reads it.
    long interval = 60 * 60 * 1000;

    /**
     * A negative interval is kept; Play services throws.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
