// Stand-in for Google Play services maps (com.google.android.gms.maps.model.LatLng): a point in
// degrees. Not the real library. As in the real one, the latitude is kept within -90..90 and the
// longitude is wrapped into -180..180.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        if (longitude >= -180 && longitude < 180) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180) % 360 + 360) % 360 - 180;
        }
    }
}
