// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.location;

public interface CompassListener {
    /** Heading in degrees clockwise from north. */
    void onCompassChanged(float userHeading);

    /** One of the SensorManager.SENSOR_STATUS_* values. */
    void onCompassAccuracyChange(int compassStatus);
}
