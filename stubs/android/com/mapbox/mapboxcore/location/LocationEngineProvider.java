// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxcore.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LocationEngineProvider {
    private LocationEngineProvider() {
    }

    /** An engine on the platform LocationManager. */
    public static LocationEngine getBestLocationEngine(Context context) {
        return new AndroidLocationEngine((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private static final class AndroidLocationEngine implements LocationEngine {
        private final LocationManager locationManager;
        private final Map<LocationEngineCallback<LocationEngineResult>, LocationListener> listeners = new HashMap<>();

        AndroidLocationEngine(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        /** GPS for high accuracy, else the network provider when there is one. */
        private String provider(LocationEngineRequest request) {
            if (request.priority != LocationEngineRequest.PRIORITY_HIGH_ACCURACY
                    && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                return LocationManager.NETWORK_PROVIDER;
            }
            return LocationManager.GPS_PROVIDER;
        }

        @Override
        public void requestLocationUpdates(LocationEngineRequest request,
                                           final LocationEngineCallback<LocationEngineResult> callback, Looper looper) {
            removeLocationUpdates(callback);
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onSuccess(LocationEngineResult.create(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            try {
                locationManager.requestLocationUpdates(provider(request), request.interval, request.displacement,
                        listener, looper);
                listeners.put(callback, listener);
            } catch (SecurityException | IllegalArgumentException e) {
                callback.onFailure(e);
            }
        }

        @Override
        public void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
        }
    }
}
