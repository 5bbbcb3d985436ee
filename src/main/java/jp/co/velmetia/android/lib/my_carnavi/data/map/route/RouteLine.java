/*
 * Keeps one route polyline's points, colour and dash flag for drawing, and derives a darker colour
 * for the line's outline.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.map.route;

import android.graphics.Color;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * 検索結果ラインの描画処理をクラス化
 */
public class RouteLine {

    private List<LatLng> latLngs;
    private int routeLineColor ;
    private boolean dottedLine;

    public RouteLine(List<LatLng> affinePoints, int routeLineColor, boolean dottedLine) {
        // The list is stored by reference, so later changes by the caller show up here.
        this.latLngs = affinePoints;
        this.routeLineColor = routeLineColor;
        this.dottedLine = dottedLine;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public int getRouteLineColor() {
        return routeLineColor;
    }

    public int getRouteLineOuterColor() {
        final int r = ((routeLineColor >> 16) & 0xff);
        final int g = ((routeLineColor >> 8) & 0xff);
        final int b = (routeLineColor & 0xff);
        // Halves each channel and drops the source alpha, since Color.rgb makes the result opaque;
        // e.g. 0xFF3366CC gives rgb(25, 51, 102).
        return Color.rgb(r / 2, g / 2, b / 2);
    }
}
