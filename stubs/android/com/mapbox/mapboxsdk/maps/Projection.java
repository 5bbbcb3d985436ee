// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Web-Mercator maths on the view's size: the world is 512 dp wide at zoom 0 and doubles per zoom
 * level, the camera target sits at the centre of the padded view and the bearing turns the map.
 * Tilt is kept by the camera but not drawn in perspective here.
 */
public class Projection {
    static final double TILE_SIZE_DP = 512;
    static final double MAX_LATITUDE = 85.05112878;
    private static final double EARTH_RADIUS_M = 6378137;

    private final MapboxMap mapboxMap;
    private final MapView mapView;

    Projection(MapboxMap mapboxMap, MapView mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
    }

    double worldSize(double zoom) {
        return TILE_SIZE_DP * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Mercator x in [0, 1) from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y in [0, 1] from north to south. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static double longitude(double mercatorX) {
        double lng = mercatorX * 360 - 180;
        return lng - 360 * Math.floor((lng + 180) / 360);
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
    }

    /** Where the camera target is drawn: the centre of the view less the camera padding. */
    PointF focalPoint() {
        int[] padding = mapboxMap.getPadding();
        float width = mapView.getWidth() - padding[0] - padding[2];
        float height = mapView.getHeight() - padding[1] - padding[3];
        return new PointF(padding[0] + width / 2, padding[1] + height / 2);
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double worldSize = worldSize(camera.zoom);
        double dxWorld = mercatorX(location.getLongitude()) - mercatorX(camera.target.getLongitude());
        // The nearer copy of the world, so points across the antimeridian stay close.
        dxWorld -= Math.rint(dxWorld);
        double dx = dxWorld * worldSize;
        double dy = (mercatorY(location.getLatitude()) - mercatorY(camera.target.getLatitude())) * worldSize;
        double bearing = Math.toRadians(camera.bearing);
        double cos = Math.cos(bearing);
        double sin = Math.sin(bearing);
        PointF focal = focalPoint();
        return new PointF((float) (focal.x + dx * cos + dy * sin), (float) (focal.y - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double worldSize = worldSize(camera.zoom);
        PointF focal = focalPoint();
        double sx = point.x - focal.x;
        double sy = point.y - focal.y;
        double bearing = Math.toRadians(camera.bearing);
        double cos = Math.cos(bearing);
        double sin = Math.sin(bearing);
        double x = mercatorX(camera.target.getLongitude()) + (sx * cos - sy * sin) / worldSize;
        double y = mercatorY(camera.target.getLatitude()) + (sx * sin + sy * cos) / worldSize;
        return new LatLng(latitude(Math.max(0, Math.min(1, y))), longitude(x));
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS_M
                / worldSize(mapboxMap.getCameraPosition().zoom);
    }

    public VisibleRegion getVisibleRegion() {
        float width = mapView.getWidth();
        float height = mapView.getHeight();
        return new VisibleRegion(
                fromScreenLocation(new PointF(0, 0)),
                fromScreenLocation(new PointF(width, 0)),
                fromScreenLocation(new PointF(0, height)),
                fromScreenLocation(new PointF(width, height)));
    }
}
