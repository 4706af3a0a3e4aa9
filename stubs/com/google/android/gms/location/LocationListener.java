// Stand-in for Google Play services location (com.google.android.gms.location.LocationListener):
// receives the fixes asked for with FusedLocationApi.requestLocationUpdates. Not the real library.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
