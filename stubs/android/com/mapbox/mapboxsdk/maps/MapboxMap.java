// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.BaseMarkerOptions;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The map's state: camera, annotations, style (layers, sources, images) and listeners. Camera
 * changes report idle through the main looper, those of a drag once it ends; animated changes
 * land after their duration.
 */
public final class MapboxMap {
    private static final double MAX_ZOOM = 25.5;
    private static final double MAX_TILT = 60;
    /** Degrees of tilt per pixel of a two-finger vertical drag. */
    private static final double TILT_PER_PIXEL = 0.1;
    private static final Pattern TOKEN = Pattern.compile("\\{([^}]+)\\}");

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Projection projection;
    private final UiSettings uiSettings;
    private final LocationComponent locationComponent;

    private CameraPosition camera = new CameraPosition.Builder()
            .target(new LatLng(0, 0)).zoom(0).tilt(0).bearing(0).build();
    private double minZoom = 0;
    private double maxZoom = MAX_ZOOM;
    private final int[] padding = new int[4];
    private Runnable pendingAnimation;
    /** A drag is under way: the camera is not idle until it ends. */
    private boolean moving;
    private CancelableCallback pendingCallback;

    private final List<OnCameraIdleListener> cameraIdleListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnRotateListener> rotateListeners = new CopyOnWriteArrayList<>();
    private final List<OnShoveListener> shoveListeners = new CopyOnWriteArrayList<>();
    private OnMarkerClickListener markerClickListener;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private long nextAnnotationId;

    private Style style = new Style(null);
    private boolean styleLoaded;
    private final List<Style.OnStyleLoaded> styleLoadedCallbacks = new ArrayList<>();

    private final Runnable cameraIdle = new Runnable() {
        @Override
        public void run() {
            for (OnCameraIdleListener listener : cameraIdleListeners) {
                listener.onCameraIdle();
            }
        }
    };

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        projection = new Projection(this, mapView);
        uiSettings = new UiSettings(mapView);
        locationComponent = new LocationComponent(this);
    }

    // Camera ==================================================================================

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public void moveCamera(CameraUpdate update) {
        moveCamera(update, null);
    }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        cancelTransitions();
        setCamera(update.getCameraPosition(this));
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        transition(update, durationMs, null);
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        transition(update, durationMs, null);
    }

    public void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        transition(update, durationMs, callback);
    }

    /** The end position is worked out now and reached after the duration, unless cancelled first. */
    private void transition(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelTransitions();
        final CameraPosition end = update.getCameraPosition(this);
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                setCamera(end);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    /** A new camera change, or a gesture, cancels a running transition. */
    void cancelTransitions() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    void setCamera(CameraPosition position) {
        LatLng target = position.target != null ? position.target : camera.target;
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, target.getLatitude()));
        double longitude = Projection.longitude(Projection.mercatorX(target.getLongitude()));
        double bearing = position.bearing % 360;
        camera = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude))
                .zoom(Math.max(minZoom, Math.min(maxZoom, position.zoom)))
                .tilt(Math.max(0, Math.min(MAX_TILT, position.tilt)))
                .bearing(bearing < 0 ? bearing + 360 : bearing)
                .build();
        handler.removeCallbacks(cameraIdle);
        if (!moving) {
            handler.post(cameraIdle);
        }
    }

    private void setCamera(LatLng target, double zoom, double tilt, double bearing) {
        setCamera(new CameraPosition.Builder().target(target).zoom(zoom).tilt(tilt).bearing(bearing).build());
    }

    public LatLng getLatLng() {
        return new LatLng(camera.target);
    }

    public double getZoom() {
        return camera.zoom;
    }

    public double getTilt() {
        return camera.tilt;
    }

    public double getBearing() {
        return camera.bearing;
    }

    public void setBearing(double bearing) {
        cancelTransitions();
        setCamera(camera.target, camera.zoom, camera.tilt, bearing);
    }

    public void resetNorth() {
        setBearing(0);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = Math.max(0, Math.min(MAX_ZOOM, minZoom));
        if (camera.zoom < this.minZoom) {
            setCamera(camera);
        }
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = Math.max(0, Math.min(MAX_ZOOM, maxZoom));
        if (camera.zoom > this.maxZoom) {
            setCamera(camera);
        }
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    /** Moves the point the camera target is drawn at to the centre of the padded view. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    int[] getPadding() {
        return padding.clone();
    }

    /**
     * The camera that shows the bounds inside the view less padding (left, top, right, bottom),
     * keeping bearing and tilt. Before the view has a size only the target changes.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double west = Projection.mercatorX(bounds.getLonWest());
        double east = Projection.mercatorX(bounds.getLonEast());
        double north = Projection.mercatorY(bounds.getLatNorth());
        double south = Projection.mercatorY(bounds.getLatSouth());
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];
        double zoom = camera.zoom;
        if (width > 0 && height > 0) {
            double worldSize = projection.worldSize(0);
            double scale = Math.min(width / ((east - west) * worldSize), height / ((south - north) * worldSize));
            zoom = Double.isInfinite(scale) ? maxZoom : Math.log(scale) / Math.log(2);
        }
        return new CameraPosition.Builder().target(center)
                .zoom(Math.max(minZoom, Math.min(maxZoom, zoom)))
                .tilt(camera.tilt).bearing(camera.bearing).build();
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    // Style ===================================================================================

    /**
     * Starts loading a new, empty style: the layers, sources and images of the old one are gone.
     * Loading ends on the main looper; an empty URL fails.
     */
    public void setStyleUrl(final String url) {
        final Style loading = new Style(url);
        style = loading;
        styleLoaded = false;
        Style.NIGHT_MODE = Style.isNightUri(url);
        mapView.notifyWillStartLoadingMap();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (style != loading) {
                    return;
                }
                if (url == null || url.isEmpty()) {
                    mapView.notifyDidFailLoadingMap("No style URL");
                    return;
                }
                styleLoaded = true;
                dispatchStyleLoaded();
                mapView.notifyDidFinishLoadingMap();
            }
        });
    }

    /** Tells the style listeners and waiting callbacks again that the current style is loaded. */
    public void notifyStyleAlreadyLoaded() {
        final Style loaded = style;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (styleLoaded && style == loaded) {
                    dispatchStyleLoaded();
                }
            }
        });
    }

    /** The waiting getStyle callbacks first, then the map view's style listeners. */
    private void dispatchStyleLoaded() {
        List<Style.OnStyleLoaded> callbacks = new ArrayList<>(styleLoadedCallbacks);
        styleLoadedCallbacks.clear();
        for (Style.OnStyleLoaded callback : callbacks) {
            callback.onStyleLoaded(style);
        }
        mapView.notifyDidFinishLoadingStyle();
    }

    /** The style once fully loaded, else null. */
    public Style getStyle() {
        return styleLoaded ? style : null;
    }

    /** Called at once when the style is loaded, else when loading ends. */
    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (styleLoaded) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            styleLoadedCallbacks.add(onStyleLoaded);
        }
    }

    public Layer getLayer(String layerId) {
        return style.getLayer(layerId);
    }

    public void addLayer(Layer layer) {
        style.addLayer(layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        style.addLayerBelow(layer, below);
    }

    public void addLayerAbove(Layer layer, String above) {
        style.addLayerAbove(layer, above);
    }

    public Layer removeLayer(String layerId) {
        Layer layer = style.getLayer(layerId);
        style.removeLayer(layerId);
        return layer;
    }

    public boolean removeLayer(Layer layer) {
        return style.removeLayer(layer);
    }

    public Source getSource(String sourceId) {
        return style.getSource(sourceId);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String sourceId) {
        return (T) style.getSource(sourceId);
    }

    public void addSource(Source source) {
        style.addSource(source);
    }

    public Source removeSource(String sourceId) {
        Source source = style.getSource(sourceId);
        style.removeSource(sourceId);
        return source;
    }

    public void addImage(String name, Bitmap image) {
        style.addImage(name, image);
    }

    public void addImages(HashMap<String, Bitmap> images) {
        style.addImages(images);
    }

    /**
     * Point features of the given symbol layers whose icon covers the pixel: the layer must be
     * visible at this zoom, and each feature's image (with "{property}" filled in) must be known.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        for (String layerId : layerIds) {
            Layer layer = style.getLayer(layerId);
            if (!(layer instanceof SymbolLayer) || camera.zoom < layer.getMinZoom()
                    || !Property.VISIBLE.equals(layer.getVisibility().getValue())) {
                continue;
            }
            SymbolLayer symbolLayer = (SymbolLayer) layer;
            Source source = style.getSource(symbolLayer.getSourceId());
            if (!(source instanceof GeoJsonSource)) {
                continue;
            }
            Float size = symbolLayer.getIconSize().getValue();
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(null)) {
                if (!(feature.geometry() instanceof Point)) {
                    continue;
                }
                Bitmap icon = style.getImage(fillTokens(symbolLayer.getIconImage().getValue(), feature));
                if (icon == null) {
                    continue;
                }
                Point point = (Point) feature.geometry();
                PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (Math.abs(coordinates.x - screen.x) <= icon.getWidth() * size / 2
                        && Math.abs(coordinates.y - screen.y) <= icon.getHeight() * size / 2) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    private static String fillTokens(String name, Feature feature) {
        if (name == null) {
            return null;
        }
        Matcher matcher = TOKEN.matcher(name);
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            JsonElement value = feature.hasProperty(matcher.group(1)) ? feature.getProperty(matcher.group(1)) : null;
            String text = value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            matcher.appendReplacement(filled, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    // Annotations =============================================================================

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        marker.setId(nextAnnotationId++);
        markers.add(marker);
        return marker;
    }

    @SuppressWarnings("rawtypes")
    public List<Marker> addMarkers(List<? extends BaseMarkerOptions> markerOptionsList) {
        List<Marker> added = new ArrayList<>(markerOptionsList.size());
        for (BaseMarkerOptions options : markerOptionsList) {
            Marker marker = options.getMarker();
            marker.setId(nextAnnotationId++);
            markers.add(marker);
            added.add(marker);
        }
        return added;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        selectedMarkers.remove(marker);
    }

    /** Opens the marker's info window; only one is open at a time. */
    public void selectMarker(Marker marker) {
        if (marker == null || !markers.contains(marker)) {
            return;
        }
        selectedMarkers.clear();
        selectedMarkers.add(marker);
    }

    public List<Polyline> addPolylines(List<PolylineOptions> polylineOptionsList) {
        List<Polyline> added = new ArrayList<>(polylineOptionsList.size());
        for (PolylineOptions options : polylineOptionsList) {
            Polyline polyline = options.getPolyline();
            polyline.setId(nextAnnotationId++);
            polylines.add(polyline);
            added.add(polyline);
        }
        return added;
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        selectedMarkers.clear();
        polylines.clear();
    }

    /** The top-most marker whose icon (anchored at its bottom centre) covers the pixel. */
    private Marker markerAt(PointF point) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getIcon() == null || marker.getIcon().getBitmap() == null) {
                continue;
            }
            Bitmap icon = marker.getIcon().getBitmap();
            PointF anchor = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(point.x - anchor.x) <= icon.getWidth() / 2f
                    && point.y <= anchor.y && point.y >= anchor.y - icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()),
                        Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // Listeners ===============================================================================

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.remove(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.remove(listener);
    }

    /** Nothing adds long-click listeners through this stand-in, so there is none to remove. */
    public void removeOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void removeOnMoveListener(OnMoveListener listener) {
        moveListeners.remove(listener);
    }

    public void addOnRotateListener(OnRotateListener listener) {
        rotateListeners.add(listener);
    }

    public void removeOnRotateListener(OnRotateListener listener) {
        rotateListeners.remove(listener);
    }

    public void addOnShoveListener(OnShoveListener listener) {
        shoveListeners.add(listener);
    }

    public void removeOnShoveListener(OnShoveListener listener) {
        shoveListeners.remove(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // Gestures, fed by MapView ================================================================

    /** A tap on a marker goes to the marker listener (and selects it unless consumed), else to the map listeners. */
    void onTap(PointF point) {
        Marker marker = markerAt(point);
        if (marker != null) {
            AnnotationManager.markerClick = true;
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                selectMarker(marker);
            }
            return;
        }
        selectedMarkers.clear();
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : mapClickListeners) {
            if (listener.onMapClick(latLng)) {
                return;
            }
        }
    }

    void onMoveBegin(MoveGestureDetector detector) {
        cancelTransitions();
        moving = true;
        for (OnMoveListener listener : moveListeners) {
            listener.onMoveBegin(detector);
        }
    }

    /** The distances are how far the fingers moved back since the last call, so the camera goes that way. */
    void onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
        PointF focal = projection.focalPoint();
        setCamera(projection.fromScreenLocation(new PointF(focal.x + distanceX, focal.y + distanceY)),
                camera.zoom, camera.tilt, camera.bearing);
        for (OnMoveListener listener : moveListeners) {
            listener.onMove(detector);
        }
    }

    void onMoveEnd(MoveGestureDetector detector) {
        moving = false;
        for (OnMoveListener listener : moveListeners) {
            listener.onMoveEnd(detector);
        }
        handler.removeCallbacks(cameraIdle);
        handler.post(cameraIdle);
    }

    void onScale(float scaleFactor) {
        cancelTransitions();
        setCamera(camera.target, camera.zoom + Math.log(scaleFactor) / Math.log(2), camera.tilt, camera.bearing);
    }

    void onRotateBegin(RotateGestureDetector detector) {
        cancelTransitions();
        for (OnRotateListener listener : rotateListeners) {
            listener.onRotateBegin(detector);
        }
    }

    void onRotate(RotateGestureDetector detector, float degreesSinceLast) {
        if (uiSettings.isRotateGesturesEnabled()) {
            setCamera(camera.target, camera.zoom, camera.tilt, camera.bearing + degreesSinceLast);
        }
        for (OnRotateListener listener : rotateListeners) {
            listener.onRotate(detector);
        }
    }

    void onRotateEnd(RotateGestureDetector detector) {
        for (OnRotateListener listener : rotateListeners) {
            listener.onRotateEnd(detector);
        }
    }

    void onShoveBegin(ShoveGestureDetector detector) {
        cancelTransitions();
        for (OnShoveListener listener : shoveListeners) {
            listener.onShoveBegin(detector);
        }
    }

    void onShove(ShoveGestureDetector detector, float pixelsSinceLast) {
        if (uiSettings.isTiltGesturesEnabled()) {
            setCamera(camera.target, camera.zoom, camera.tilt - TILT_PER_PIXEL * pixelsSinceLast, camera.bearing);
        }
        for (OnShoveListener listener : shoveListeners) {
            listener.onShove(detector);
        }
    }

    void onShoveEnd(ShoveGestureDetector detector) {
        for (OnShoveListener listener : shoveListeners) {
            listener.onShoveEnd(detector);
        }
    }

    // Callback types ==========================================================================

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface OnRotateListener {
        void onRotateBegin(RotateGestureDetector detector);

        void onRotate(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public interface OnShoveListener {
        void onShoveBegin(ShoveGestureDetector detector);

        void onShove(ShoveGestureDetector detector);

        void onShoveEnd(ShoveGestureDetector detector);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapInitializeListener {
        void onMapInitialize(MapboxMap mapboxMap);
    }
}
