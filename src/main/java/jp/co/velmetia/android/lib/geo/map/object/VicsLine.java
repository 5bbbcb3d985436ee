/*
 * Wraps a Mapbox PolylineOptions that callers fill point by point and color, keeping the raw RGB
 * bytes alongside it. calcLineAngle, called once points are added, derives the direction of the
 * final segment.
 */
package jp.co.velmetia.android.lib.geo.map.object;

import android.graphics.Color;

import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;

public class VicsLine {
    public PolylineOptions polylineOptions;
    /**
     * This field is static, so one value is shared by every VicsLine.
     */
    public static String vicsTime;

    public byte red;
    public byte green;
    public byte blue;

    /**
     * Stays -10000 until calcLineAngle runs with at least two points.
     */
    public double lineAngle = -10000;

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    public VicsLine() {
        super();
        polylineOptions = new PolylineOptions();
    }

    public void addLatLng(LatLng latLng) {
        polylineOptions.add(latLng);
    }
    
    public void setLineColor(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        // Masking with 0xFF turns the signed bytes into 0–255, so byte -1 becomes 255.
        polylineOptions.color(Color.rgb(red & 0xFF, green & 0xFF, blue & 0xFF));
    }

    public void calcLineAngle() {
        List<LatLng> point = polylineOptions.getPoints();
        if (point.size() < 2) {
            return;
        }

        LatLng endPoint = point.get(point.size() - 1);
        LatLng nextPoint = point.get(point.size() - 2);

        // Passes the second-to-last point first and the last point second, so the angle follows
        // the line's closing segment.
        lineAngle = MapUtil.GetAzimuth(
                nextPoint.getLatitude(),
                nextPoint.getLongitude(),
                endPoint.getLatitude(),
                endPoint.getLongitude());
    }
}
