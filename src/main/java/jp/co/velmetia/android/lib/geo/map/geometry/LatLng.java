package jp.co.velmetia.android.lib.geo.map.geometry;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A geographic coordinate with a latitude and longitude expected to be in the following ranges: <tt>[-90,90]</tt> and <tt>[-180,180]</tt> respectively.
 * In some applications, the elevation is also expected.
 */
public final class LatLng implements Parcelable, Serializable {

    private static final long serialVersionUID = 8108155674966833123L;

    public static final Parcelable.Creator<LatLng> CREATOR =
            new Parcelable.Creator<LatLng>() {
                @Override
                public LatLng createFromParcel(final Parcel in) {
                    return readFromParcel(in);
                }

                @Override
                public LatLng[] newArray(final int size) {
                    return new LatLng[size];
                }
            };

    public static final int TILE_SIZE = 256;

    public static final float MINIMUM_ZOOMLEVEL = 0;

    public static final float MAXIMUM_ZOOMLEVEL = 22;

    /**
     * 最大緯度(85.05112878)
     */
    public static final double MAX_LATITUDE = 85.05112878;

    /**
     * 最小緯度(-85.05112878)
     */
    public static final double MIN_LATITUDE = -MAX_LATITUDE;

    /**
     * 最大経度(180)
     */
    public static final double MAX_LONGITUDE = 180;

    /**
     * 最小経度(-180)
     */
    public static final double MIN_LONGITUDE = -MAX_LONGITUDE;

    /**
     * ラジアンから角度に変換するための値
     * (180 / π)
     */
    public static final double RAD2DEG = 180d / Math.PI;

    /**
     * 角度からラジアンに変換するための値
     * (π / 180)
     */
    public static final double DEG2RAD = Math.PI / 180d;

    /**
     * 地球の半径(m)
     */
    public static final double RADIUS_EARTH_METERS = 6378137d;

    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;

    /**
     *  Construct a geographic coordinate given a latitude, longitude and optional altitude.
     *
     * @param latitude in degrees
     * @param longitude in degrees
     * @param altitude optional in meters above sea level
     */
    public LatLng(final double latitude, final double longitude, final double altitude) {
        // No range check is done; values outside [-90,90] or [-180,180] are stored as given.
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    /**
     * Construct a geographic coordinate given a latitude, longitude and optional altitude.
     *
     * @param latitude in degrees
     * @param longitude in degrees
     */
    public LatLng(final double latitude, final double longitude) {
        this(latitude, longitude, 0);
    }

    /**
     * Construct a geographic coordinate from Google micro-degrees.
     *
     * @param latitudeE7 in degrees * 10000000
     * @param longitudeE7 in degrees * 10000000
     */
    public LatLng(final int latitudeE7, final int longitudeE7) {
        // Example: 356812345 becomes 35.6812345 degrees.
        this(latitudeE7 / 1E7, longitudeE7 / 1E7);
    }

    /**
     * Construct a geographic coordinate given a location.
     * If the location contains an altitude, then the resulting geographic coordinate will also contain an altitude.
     *
     * @param location the location to copy
     */
    public LatLng(final Location location) {
        // Location.getAltitude() returns 0.0 when the fix has no altitude, so such a point gets
        // altitude 0.
        this(location.getLatitude(), location.getLongitude(), location.getAltitude());
    }

    /**
     * Construct a geographic coordinate given another geographic coordinate.
     *
     * @param latLng the geographic coordinate to copy
     */
    public LatLng(final LatLng latLng) {
        this(latLng.getLatitude(), latLng.getLongitude(), latLng.getAltitude());
    }

    /**
     * Construct a geographic coordinate with zeroed latitude, longitude and altitude.
     */
    public LatLng() {
        this(0, 0, 0);
    }

    /**
     * Returns the distance of this geographic coordinate to the given reference in meters.
     *
     * @param latLng the geographic coordinate used as reference
     * @return distance to reference in meters
     */
    public int distanceTo(final LatLng latLng) {
        // Altitude is ignored; the distance is computed on a sphere of radius RADIUS_EARTH_METERS.
        // One degree of longitude on the equator comes to about 111319 m. The result is truncated
        // to whole meters.
        double lat1 = mLatitude * DEG2RAD;
        double lon1 = mLongitude * DEG2RAD;
        double lat2 = latLng.getLatitude() * DEG2RAD;
        double lon2 = latLng.getLongitude() * DEG2RAD;
        double cosLat1 = Math.cos(lat1);
        double cosLat2 = Math.cos(lat2);

        // 球面三角法の余弦定理による中心角
        return (int) (Math.acos(Math.cos(lon1) * cosLat1 * cosLat2 * Math.cos(lon2)
                + cosLat1 * Math.sin(lon1) * cosLat2 * Math.sin(lon2)
                + Math.sin(lat1) * Math.sin(lat2)) * RADIUS_EARTH_METERS);
    }

    /**
     * The read order lat, lon, alt must match writeToParcel.
     */
    private static LatLng readFromParcel(final Parcel in) {
        double lat = in.readDouble();
        double lon = in.readDouble();
        double alt = in.readDouble();
        return new LatLng(lat, lon, alt);
    }

    /**
     * Returns the longitude of the geographic coordinate in degrees.
     *
     * @return longitude in degrees
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Returns the latitude of the geographic coordinate in degrees.
     *
     * @return latitude in degrees
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Returns the altitude of the geographic coordinate in meters
     *
     * @return altitude in meters above sea level
     */
    public double getAltitude() {
        return mAltitude;
    }

    public int getLongitudeInt() {
        // The cast truncates toward zero. Longitudes within ±180 fit in int range, e.g. 139.7
        // becomes 1397000000.
        return (int) (mLongitude * 1E7);
    }

    public int getLatitudeInt() {
        return (int) (mLatitude * 1E7);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);
        out.writeDouble(mAltitude);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!o.getClass().equals(getClass())) {
            return false;
        }
        LatLng latlng = (LatLng) o;
        // Unlike BoundingBox, this uses ==, so NaN never equals itself and 0.0 equals -0.0.
        return latlng.mLatitude == mLatitude
                && latlng.mLongitude == mLongitude
                && latlng.mAltitude == mAltitude;
    }

    @Override
    public int hashCode() {
        // Only the three fields compared in equals are used, so equal instances hash equally.
        return (int) ((mLatitude * 17 * 1E6 + mLongitude * 1E6) * 37 + mAltitude);
    }

    @Override
    public String toString() {
        return mLatitude + "," + mLongitude + "," + mAltitude;
    }

}
