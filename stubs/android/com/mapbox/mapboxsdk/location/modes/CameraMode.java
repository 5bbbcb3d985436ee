// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.location.modes;

/** How the camera follows the user location. */
public final class CameraMode {
    public static final int NONE = 8;
    public static final int NONE_COMPASS = 16;
    public static final int NONE_GPS = 22;
    public static final int TRACKING = 24;
    public static final int TRACKING_COMPASS = 32;
    public static final int TRACKING_GPS = 34;
    public static final int TRACKING_GPS_NORTH = 36;

    private CameraMode() {
    }
}
