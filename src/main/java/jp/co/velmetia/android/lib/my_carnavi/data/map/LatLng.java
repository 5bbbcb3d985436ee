package jp.co.velmetia.android.lib.my_carnavi.data.map;

import java.io.Serializable;

/**
 * 緯度経度（度）の組。経路形状点・案内地点・マッチング位置に使う。
 * Two points are equal when both coordinates are equal (ShapePoint equality rests on this).
 * Serializable because ShapePoint, which holds one, is.
 */
public class LatLng implements Serializable {

    private static final long serialVersionUID = 1L;

    public double latitude;

    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) obj;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
