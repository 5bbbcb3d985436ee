/*
 * Holds a position with state and type bytes, and derives a marker type from the type in the
 * three-argument constructor.
 */
package jp.co.velmetia.android.lib.geo.map.object;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class ParkingData {
    public ParkingData() {
    }

    public ParkingData(LatLng latLng, byte state, byte type) {
        this.latLng = latLng;
        this.state = state;
        this.type = type;
        this.markerType = 0;
        // Types 0, 1 and 2 get marker type 6 and any other type gets 0; the no-argument
        // constructor leaves it at 0.
        if (type == 0 || type == 1 || type == 2) {
            this.markerType = 6;
        }
    }

    public LatLng latLng;
    public byte state;
    public byte type;
    public int markerType;

    @Override
    public int hashCode() {
        // The marker type joins the hash, so a null position with marker 6 hashes to 31*31+6 =
        // 967.
        final int prime = 31;
        int result = (latLng == null) ? prime : latLng.hashCode();
        return prime * result + markerType;
    }
}
