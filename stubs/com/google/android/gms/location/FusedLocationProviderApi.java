// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi):
// the fused location calls. Not the real library: there is no fused provider, so each call hands
// on to Android's LocationManager GPS provider, found through the client's context. Updates come
// at the request's interval on the main looper; each gms listener is wrapped once in an Android
// listener, so asking again for the same listener replaces its request, and remove stops it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> wrappers = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Neither call checks that the client is connected; Play services throws IllegalStateException
     * when it is not.
     */
    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener wrapper = wrappers.get(listener);
        if (wrapper == null) {
            wrapper = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            wrappers.put(listener, wrapper);
        } else {
            manager.removeUpdates(wrapper);
        }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, wrapper, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener wrapper = wrappers.remove(listener);
        if (wrapper != null) {
            locationManager(client).removeUpdates(wrapper);
        }
    }
}
