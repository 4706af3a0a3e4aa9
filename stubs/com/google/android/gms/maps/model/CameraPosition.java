// Stand-in for Google Play services maps (com.google.android.gms.maps.model.CameraPosition): where
// the map's camera points. Not the real library; the plain map has a fixed zoom, tilt and bearing,
// so only the target is kept. GoogleMap.getCameraPosition makes it.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
