// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxcore.location;

import android.os.Looper;

/** A source of location fixes, delivered to callbacks on a looper. */
public interface LocationEngine {
    void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback,
                                Looper looper);

    void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback);
}
