// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

/** Options for building a map in code; the project passes it through and sets none. */
public class MapboxMapOptions {
}
