// Stand-in for Google Play services maps (com.google.android.gms.maps.OnMapReadyCallback): told
// when the GoogleMap of a SupportMapFragment can be used. Not the real library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
