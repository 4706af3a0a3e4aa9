// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices):
// the location API to build a GoogleApiClient with, and the fused location calls. Not the real
// library; the calls hand on to Android's LocationManager (see FusedLocationProviderApi).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
