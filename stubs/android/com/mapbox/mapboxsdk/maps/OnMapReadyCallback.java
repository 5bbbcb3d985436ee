// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
