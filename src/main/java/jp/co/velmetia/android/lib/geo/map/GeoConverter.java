/*
 * Converts positions between integer Point coordinates, Mapbox LatLng and NaviLocationData, and
 * between the WGS84 and Tokyo datums through MapUtil. LatLng values built or read here are treated
 * as Tokyo-datum coordinates: WGS84 input is shifted to Tokyo before a LatLng is made, and a
 * LatLng is shifted from Tokyo when WGS84 output is requested. Null input returns null.
 */
package jp.co.velmetia.android.lib.geo.map;

import android.graphics.Point;

import com.mapbox.mapboxsdk.geometry.LatLng;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

public class GeoConverter {

    private static final String TAG = "GeoConverter";

    public static LatLng toLatLng(Point point, Projection projection) {
        if (point == null) {
            DLog.d(TAG, "toLatLng: latLng is null");
            return null;
        }
        // 좌표는 1/10^7 도 단위의 정수
        double lat = (double) point.y / 1E07;
        double lng = (double) point.x / 1E07;

        // Both MapUtil calls need the original WGS84 pair, so it is copied before lat is
        // overwritten; for example y = 356812345 becomes 35.6812345 degrees before this shift.
        if (projection == Projection.WGS84) {
            double wLat = lat;
            double wLng = lng;
            lat = MapUtil.getTokyoLatFromWgs84Double(wLng, wLat);
            lng = MapUtil.getTokyoLngFromWgs84Double(wLng, wLat);
        }

        // The range check runs after the datum shift, so a shifted result outside the valid range
        // yields null rather than a LatLng.
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            DLog.d(TAG, "toLatLng: latLng is invalid");
            return null;
        }

        return new LatLng(lat, lng);
    }

    public static LatLng toLatLng(NaviLocationData locationData) {
        if (locationData == null) {
            return null;
        }


        double lat = locationData.getLatitude();
        double lng = locationData.getLongitude();
        // WGS84 locations take the Tokyo values the data object already provides instead of
        // converting here.
        if(locationData.getProjection() == Projection.WGS84) {
            lat = locationData.getTokyoLatDouble();
            lng = locationData.getTokyoLngDouble();
        }

        return new LatLng(lat, lng);
    }

    public static NaviLocationData toNaviLocationData(LatLng latLng, Projection projection) {
        if (latLng == null) {
            return null;
        }

        double lat = latLng.getLatitude();
        double lng = latLng.getLongitude();
        Projection proj;
        // Any projection other than TOKYO, null included, takes the WGS84 branch; wLat holds the
        // new latitude so the longitude call still sees the original latitude.
        if(projection == Projection.TOKYO) {
            proj = Projection.TOKYO;
        } else {
            double wLat = MapUtil.getWGS84LatFromTokyo(lng, lat);
            lng = MapUtil.getWGS84LngFromTokyo(lng, lat);
            lat = wLat;
            proj = Projection.WGS84;
        }

        return new NaviLocationData("", lat, lng, proj);
    }

    public static NaviLocationData toNaviLocationData(NaviLocationData location, Projection projection) {
        if (location == null) {
            return null;
        }
        // A matching projection returns the same instance, not a copy, so the caller shares it
        // with whoever passed it in.
        if(location.getProjection() == projection){
            return location;
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();
        Projection proj;
        if(projection == Projection.TOKYO) {
            double tLat = MapUtil.getTokyoLatFromWgs84Double(lng, lat);
            lng = MapUtil.getTokyoLngFromWgs84Double(lng, lat);
            lat = tLat;
            proj = Projection.TOKYO;
        } else {
            double wLat = MapUtil.getWGS84LatFromTokyo(lng, lat);
            lng = MapUtil.getWGS84LngFromTokyo(lng, lat);
            lat = wLat;
            proj = Projection.WGS84;
        }

        return new NaviLocationData("", lat, lng, proj);
    }
}
