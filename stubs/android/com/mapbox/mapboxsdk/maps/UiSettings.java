// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private final MapView mapView;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private final boolean vicsDrawEnabled = true;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    /** The map draws the traffic (VICS) layer it is given; the app offers no switch for it here. */
    public boolean isVicsDrawEnable() {
        return vicsDrawEnabled;
    }

    /** Shows or hides the scope (centre cross) view whose taps reach MapView.ScopeViewClick. */
    public void setScopeViewVisible(boolean visible) {
        mapView.setScopeViewVisible(visible);
    }
}
