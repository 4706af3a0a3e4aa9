// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker on a
// GoogleMap. Not the real library. GoogleMap.addMarker makes it and passes the redraw of its map,
// which runs whenever the marker moves.
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;
    private final String title;
    private final Runnable redrawMap;

    public Marker(MarkerOptions options, Runnable redrawMap) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.position = options.position;
        this.title = options.title;
        this.redrawMap = redrawMap;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null");
        }
        this.position = position;
        redrawMap.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
