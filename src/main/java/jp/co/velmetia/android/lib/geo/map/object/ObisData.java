/*
 * Holds only a Mapbox position.
 */
package jp.co.velmetia.android.lib.geo.map.object;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class ObisData {
    public ObisData() {
    }

    public ObisData(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng latLng;

    /**
     * The hash depends only on latLng plus 4, so a null position gives 31*31+4 = 965.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = (latLng == null) ? prime : latLng.hashCode();
        return prime * result + 4;
    }
}
