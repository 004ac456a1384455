// Stand-in for Google Maps (map renderer, needs the Play services app): told when a map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
