// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.annotations;

/** The project only holds references of this type; nothing creates one. */
public final class Polygon extends Annotation {
    private Polygon() {
    }
}
