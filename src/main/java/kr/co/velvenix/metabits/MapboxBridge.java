package kr.co.velvenix.metabits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Projection;

/**
 * Sits between the map SDK's view and the app's geo.map.MapView. It keeps the map once the view
 * reports it ready, the activity currently showing the shared view, and gives the camera in the
 * app's terms: centre, zoom, tilt and direction. Until the map is ready the camera reads as zero
 * (centre null) and camera changes are ignored.
 */
public class MapboxBridge extends MapView {

    /** Null until the view reports the map ready. */
    protected MapboxMap mapboxMap;

    /** The activity that shows this view now; screens set it when they take the view over. */
    protected Activity activity;

    /** While true, touches no longer pan, zoom, turn or tilt the map. */
    protected boolean preventMapMoveEvent = false;

    public MapboxBridge(Context context) {
        super(context);
        init();
    }

    public MapboxBridge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapboxBridge(Context context, MapboxMapOptions options) {
        super(context, options);
        init();
    }

    // Asked first, so the map is kept before any screen's own onMapReady runs.
    private void init() {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap map) {
                mapboxMap = map;
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public LatLng getLatLng() {
        if (mapboxMap == null) return null;

        return mapboxMap.getLatLng();
    }

    public double getZoom() {
        if (mapboxMap == null) return 0;

        return mapboxMap.getZoom();
    }

    public double getTilt() {
        if (mapboxMap == null) return 0;

        return mapboxMap.getTilt();
    }

    /**
     * Map bearing in degrees clockwise from north, 0 to below 360.
     */
    public double getDirection() {
        if (mapboxMap == null) return 0;

        return mapboxMap.getBearing();
    }

    /**
     * Centres the map on latLng, keeping zoom, tilt and direction.
     */
    public void setLatLng(LatLng latLng) {
        if (mapboxMap == null || latLng == null) return;

        mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * Moves the map so that latLng shows at the screen point (x, y), keeping zoom, tilt and
     * direction. With (x, y) at the view centre this is setLatLng(latLng).
     */
    public void setLatLng(LatLng latLng, double x, double y) {
        if (mapboxMap == null || latLng == null) return;

        Projection projection = mapboxMap.getProjection();
        PointF now = projection.toScreenLocation(latLng);
        PointF focal = projection.toScreenLocation(mapboxMap.getLatLng());
        LatLng target = projection.fromScreenLocation(
                new PointF((float) (focal.x + now.x - x), (float) (focal.y + now.y - y)));
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(target));
    }

    public LatLng fromScreenLocation(PointF point) {
        if (mapboxMap == null) return null;

        return mapboxMap.getProjection().fromScreenLocation(point);
    }

    public PointF toScreenLocation(LatLng latLng) {
        if (mapboxMap == null) return null;

        return mapboxMap.getProjection().toScreenLocation(latLng);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (preventMapMoveEvent) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
