// Stand-in for Google Play services maps (com.google.android.gms.maps.model.MarkerOptions): what a
// new marker looks like, handed to GoogleMap.addMarker. Not the real library.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    // Marker reads them.
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
