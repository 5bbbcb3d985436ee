package jp.co.velmetia.android.lib.my_carnavi.common.util;

import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;

/**
 * <b>地図関連のユーティリティ</b>
 * <p>
 * 距離・方位・測地系（日本測地系 TOKYO ⇔ 世界測地系 WGS84）の変換。
 * Every datum helper takes its arguments as (longitude, latitude) in degrees. The int variants
 * return degrees scaled by 1E7 and truncated, like NaviLocationData.getLat(); the Double variants
 * return degrees. The int distance helpers take coordinates scaled by 1E7 in longitude, latitude
 * order.
 */
public class MapUtil {

    /** 地球の半径（m） */
    private static final double EARTH_RADIUS_M = 6378137.0;

    /** 緯度1度あたりの距離（m） */
    private static final double METER_PER_DEGREE = Math.PI * EARTH_RADIUS_M / 180.0;

    // ------------------------------------------------------------------ 測地系変換
    // 日本測地系と世界測地系の近似変換式（日本国内で数メートルの精度）

    public static double getTokyoLatFromWgs84Double(double lng, double lat) {
        return lat + lat * 0.00010696 - lng * 0.000017467 - 0.0046020;
    }

    public static double getTokyoLngFromWgs84Double(double lng, double lat) {
        return lng + lat * 0.000046047 + lng * 0.000083049 - 0.010041;
    }

    public static int getTokyoLatFromWgs84(double lng, double lat) {
        return (int) (getTokyoLatFromWgs84Double(lng, lat) * 1E7);
    }

    public static int getTokyoLngFromWgs84(double lng, double lat) {
        return (int) (getTokyoLngFromWgs84Double(lng, lat) * 1E7);
    }

    public static double getWGS84LatFromTokyo(double lng, double lat) {
        return lat - lat * 0.00010695 + lng * 0.000017464 + 0.0046017;
    }

    public static double getWGS84LngFromTokyo(double lng, double lat) {
        return lng - lat * 0.000046038 - lng * 0.000083043 + 0.010040;
    }

    // ------------------------------------------------------------------ 度分秒

    /**
     * 度・分・秒・1/100秒を度に変換する。例: (35, 40, 52, 32) は 35.68120 度。
     */
    public static double getDoubleDMStoDegree(int degree, int minute, int second, int centiSecond) {
        return degree + minute / 60.0 + (second + centiSecond / 100.0) / 3600.0;
    }

    /**
     * "度", "分", "秒"（秒は小数可）の文字列を度に変換する。
     */
    public static double getDoubleDMStoDegree(String degree, String minute, String second) {
        return Double.parseDouble(degree.trim()) + Double.parseDouble(minute.trim()) / 60.0
                + Double.parseDouble(second.trim()) / 3600.0;
    }

    public static double getDMStoDegree(String degree, String minute, String second) {
        return getDoubleDMStoDegree(degree, minute, second);
    }

    // ------------------------------------------------------------------ 距離

    /**
     * 平面近似による2点間のおおよその距離（m）。近距離の比較用。
     */
    private static double aboutMeter(double lng1, double lat1, double lng2, double lat2) {
        double dy = (lat2 - lat1) * METER_PER_DEGREE;
        double dx = (lng2 - lng1) * METER_PER_DEGREE * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 1E7倍の座標（経度, 緯度, 経度, 緯度）から、おおよその距離（m、切り捨て）を返す。
     */
    public static int getAboutMeterDistance(double lng1, double lat1, double lng2, double lat2) {
        return (int) aboutMeter(lng1 / 1E7, lat1 / 1E7, lng2 / 1E7, lat2 / 1E7);
    }

    public static double getAboutMeterDistance(LatLng from, LatLng to) {
        return aboutMeter(from.longitude, from.latitude, to.longitude, to.latitude);
    }

    public static double getAboutMeterDistanceByMapBoxLatLng(com.mapbox.mapboxsdk.geometry.LatLng from,
                                                             com.mapbox.mapboxsdk.geometry.LatLng to) {
        return aboutMeter(from.getLongitude(), from.getLatitude(), to.getLongitude(), to.getLatitude());
    }

    /**
     * 大円距離（km）。
     */
    public static double getDistanceFromLatLngInKm(LatLng from, LatLng to) {
        return haversine(from.latitude, from.longitude, to.latitude, to.longitude) / 1000.0;
    }

    /**
     * 大円距離（m）。
     */
    public static double getDistance(com.mapbox.mapboxsdk.geometry.LatLng from,
                                     com.mapbox.mapboxsdk.geometry.LatLng to) {
        return haversine(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return EARTH_RADIUS_M * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * 線分 start-end 上で point に最も近い点（垂線の足。線分外なら近い方の端点）。
     */
    public static LatLng getShortestPoint(LatLng start, LatLng end, LatLng point) {
        double scale = Math.cos(Math.toRadians(start.latitude));
        double ax = start.longitude * scale, ay = start.latitude;
        double bx = end.longitude * scale, by = end.latitude;
        double px = point.longitude * scale, py = point.latitude;
        double dx = bx - ax, dy = by - ay;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) {
            return new LatLng(start.latitude, start.longitude);
        }
        double t = ((px - ax) * dx + (py - ay) * dy) / len2;
        if (t <= 0) {
            return new LatLng(start.latitude, start.longitude);
        }
        if (t >= 1) {
            return new LatLng(end.latitude, end.longitude);
        }
        return new LatLng(start.latitude + (end.latitude - start.latitude) * t,
                start.longitude + (end.longitude - start.longitude) * t);
    }

    /**
     * 点1から点2への方位角（北=0, 東=90 の時計回り, 0以上360未満）。引数は経度, 緯度の順。
     */
    public static double GetAzimuth(double lng1, double lat1, double lng2, double lat2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLng) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLng);
        double azimuth = Math.toDegrees(Math.atan2(y, x));
        return (azimuth + 360) % 360;
    }

    /**
     * 所要時間（分）。speed は km/h、distance は m。
     */
    public static int getEstimatedTime(double speed, double distance) {
        if (speed <= 0) {
            return 0;
        }
        return (int) Math.round(distance / 1000.0 / speed * 60.0);
    }

    // ------------------------------------------------------------------ 表示

    /**
     * 距離（m）の表示文字列。1000m未満は "850m"、以上は小数1桁の "1.2km"。
     */
    public static String getConvertDistance(int distance) {
        return getDistanceStr(distance, false) + getDistanceUnit(distance);
    }

    /**
     * 距離の数値部分。1000m未満は m 単位、以上は km の小数1桁（切り捨て）。
     * isGuide が true のときは案内用に 1000m未満を10m単位に切り捨てる。
     */
    public static String getDistanceStr(int distance, boolean isGuide) {
        if (distance < 0) {
            distance = 0;
        }
        if (distance < 1000) {
            if (isGuide) {
                distance = distance / 10 * 10;
            }
            return String.valueOf(distance);
        }
        return (distance / 1000) + "." + (distance % 1000 / 100);
    }

    /**
     * 距離の単位部分。getDistanceStr と対。
     */
    public static String getDistanceUnit(int distance) {
        return distance < 1000 ? "m" : "km";
    }
}
