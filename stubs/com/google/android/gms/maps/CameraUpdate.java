// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): a camera move
// for GoogleMap.moveCamera, made by CameraUpdateFactory. Not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    // GoogleMap reads it.
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
