// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxcore.location.LocationEngine;
import com.mapbox.mapboxcore.location.LocationEngineCallback;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxcore.location.LocationEngineResult;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user location on the map: the last fix, how the icon is drawn and how the camera follows it.
 * While enabled it takes fixes from its location engine; with an engine listener set, the fixes go
 * to that listener, which hands them back through updateLocation. Compass headings come from the
 * rotation-vector sensor while compass listeners are registered.
 */
public final class LocationComponent {
    private final MapboxMap mapboxMap;
    private LocationComponentActivationOptions options;
    private LocationEngine locationEngine;
    private LocationEngineRequest locationEngineRequest;
    private LocationEngineCallback<LocationEngineResult> engineListener;
    private boolean enabled;
    private boolean accuracyLayerEnabled = true;
    private int renderMode = RenderMode.NORMAL;
    private int cameraMode = CameraMode.NONE;
    private Location lastLocation;
    private float lastHeading;

    private final List<CompassListener> compassListeners = new CopyOnWriteArrayList<>();
    private SensorManager sensorManager;

    private final LocationEngineCallback<LocationEngineResult> engineCallback =
            new LocationEngineCallback<LocationEngineResult>() {
                @Override
                public void onSuccess(LocationEngineResult result) {
                    if (engineListener != null) {
                        engineListener.onSuccess(result);
                    } else if (result.getLastLocation() != null) {
                        updateLocation(result.getLastLocation(), false);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    if (engineListener != null) {
                        engineListener.onFailure(exception);
                    }
                }
            };

    private final SensorEventListener sensorListener = new SensorEventListener() {
        private final float[] rotation = new float[9];
        private final float[] orientation = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            SensorManager.getOrientation(rotation, orientation);
            float heading = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
            lastHeading = heading;
            for (CompassListener listener : compassListeners) {
                listener.onCompassChanged(heading);
            }
            if (cameraMode == CameraMode.TRACKING_COMPASS || cameraMode == CameraMode.NONE_COMPASS) {
                followCamera();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            for (CompassListener listener : compassListeners) {
                listener.onCompassAccuracyChange(accuracy);
            }
        }
    };

    /** A drag of the map by the user ends any tracking of the location. */
    public LocationComponent(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        mapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
            @Override
            public void onMoveBegin(MoveGestureDetector detector) {
                setCameraMode(CameraMode.NONE);
            }

            @Override
            public void onMove(MoveGestureDetector detector) {
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
            }
        });
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        stopEngine();
        this.options = options;
        locationEngine = options.locationEngine;
        if (options.locationEngineRequest != null) {
            locationEngineRequest = options.locationEngineRequest;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) options.context.getSystemService(Context.SENSOR_SERVICE);
        }
        updateCompassSensor();
        startEngine();
    }

    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            startEngine();
        } else {
            stopEngine();
        }
    }

    public void setLocationEngineRequest(LocationEngineRequest request) {
        locationEngineRequest = request;
        startEngine();
    }

    /** Fixes from the engine go to this callback instead of straight to the map. */
    public void setLocationEngineListener(LocationEngineCallback<LocationEngineResult> callback) {
        engineListener = callback;
    }

    private void startEngine() {
        if (enabled && options != null && locationEngine != null && locationEngineRequest != null) {
            locationEngine.requestLocationUpdates(locationEngineRequest, engineCallback, Looper.getMainLooper());
        }
    }

    private void stopEngine() {
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates(engineCallback);
        }
    }

    /** A fix older than the last one is ignored unless forced. */
    public void updateLocation(Location location, boolean force) {
        if (location == null) {
            return;
        }
        if (!force && lastLocation != null && location.getTime() < lastLocation.getTime()) {
            return;
        }
        lastLocation = new Location(location);
        followCamera();
    }

    public void forceLocationUpdate(Location location) {
        updateLocation(location, true);
    }

    public Location getLastKnownLocation() {
        return lastLocation;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /** A tracking mode moves the camera to the last fix at once. */
    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        updateCompassSensor();
        followCamera();
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setAccuracyLayerEnabled(boolean enabled) {
        accuracyLayerEnabled = enabled;
    }

    /** Padding (left, top, right, bottom) of the area whose centre the tracked location is kept in. */
    public void setPadding(int[] padding) {
        mapboxMap.setPadding(padding[0], padding[1], padding[2], padding[3]);
        followCamera();
    }

    public void addCompassListener(CompassListener listener) {
        if (!compassListeners.contains(listener)) {
            compassListeners.add(listener);
        }
        updateCompassSensor();
    }

    public void removeCompassListener(CompassListener listener) {
        compassListeners.remove(listener);
        updateCompassSensor();
    }

    private void updateCompassSensor() {
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(sensorListener);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        boolean wanted = !compassListeners.isEmpty()
                || cameraMode == CameraMode.TRACKING_COMPASS || cameraMode == CameraMode.NONE_COMPASS;
        if (sensor != null && wanted) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Moves the camera as the camera mode asks: target to the fix, bearing from GPS, compass or north. */
    private void followCamera() {
        if (lastLocation == null) {
            return;
        }
        CameraPosition.Builder camera = new CameraPosition.Builder();
        boolean tracking = cameraMode == CameraMode.TRACKING || cameraMode == CameraMode.TRACKING_COMPASS
                || cameraMode == CameraMode.TRACKING_GPS || cameraMode == CameraMode.TRACKING_GPS_NORTH;
        if (tracking) {
            camera.target(new LatLng(lastLocation));
        }
        if (cameraMode == CameraMode.TRACKING_GPS || cameraMode == CameraMode.NONE_GPS) {
            camera.bearing(lastLocation.getBearing());
        } else if (cameraMode == CameraMode.TRACKING_COMPASS || cameraMode == CameraMode.NONE_COMPASS) {
            camera.bearing(lastHeading);
        } else if (cameraMode == CameraMode.TRACKING_GPS_NORTH) {
            camera.bearing(0);
        } else if (!tracking) {
            return;
        }
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera.build()));
    }
}
