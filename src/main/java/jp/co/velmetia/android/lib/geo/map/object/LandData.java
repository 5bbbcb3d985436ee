/*
 * Holds a Mapbox position, a bitmap and an id; the constructors fill either the first two or all
 * three.
 */
package jp.co.velmetia.android.lib.geo.map.object;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class LandData {
    public LandData() {
    }

    public LandData(LatLng latLng, Bitmap bitmap) {
        this.latLng = latLng;
        this.bitmap = bitmap;
    }

    public LandData(LatLng latLng, Bitmap bitmap, String id) {
        this(latLng, bitmap);
        this.id = id;
    }

    public LatLng latLng;
    public Bitmap bitmap;
    public String id;

    @Override
    public int hashCode() {
        // The hash depends only on latLng plus the constant 2. With no position it is 31*31+2 =
        // 963, and the bitmap and id never affect it.
        final int prime = 31;
        int result = (latLng == null) ? prime : latLng.hashCode();
        return prime * result + 2;
    }
}
