// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

public final class AnnotationManager {
    /** Set by the map when a tap hits a marker; the app reads and clears it. */
    public static boolean markerClick;

    private AnnotationManager() {
    }
}
