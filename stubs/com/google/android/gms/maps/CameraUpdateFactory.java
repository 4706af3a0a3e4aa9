// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory): makes
// camera moves. Not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
