// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map view: holds one MapboxMap, turns touches into map gestures, shows the scope view and
 * reports map and style loading. The map becomes ready on the main looper after construction.
 */
public class MapView extends FrameLayout {
    private static final String STATE_LATITUDE = "mapbox_cameraLatitude";
    private static final String STATE_LONGITUDE = "mapbox_cameraLongitude";
    private static final String STATE_ZOOM = "mapbox_cameraZoom";
    private static final String STATE_TILT = "mapbox_cameraTilt";
    private static final String STATE_BEARING = "mapbox_cameraBearing";
    private static final int SCOPE_VIEW_SIZE_DP = 48;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapboxMap mapboxMap;
    private boolean mapReady;
    private final List<OnMapReadyCallback> mapReadyCallbacks = new ArrayList<>();
    private MapboxMap.OnMapInitializeListener onMapInitializeListener;
    private AndroidGesturesManager gesturesManager;
    private View scopeView;
    private ScopeViewClick scopeViewClick;

    private final List<OnWillStartLoadingMapListener> willStartLoadingMapListeners = new CopyOnWriteArrayList<>();
    private final List<OnDidFinishLoadingMapListener> didFinishLoadingMapListeners = new CopyOnWriteArrayList<>();
    private final List<OnDidFailLoadingMapListener> didFailLoadingMapListeners = new CopyOnWriteArrayList<>();
    private final List<OnDidFinishLoadingStyleListener> didFinishLoadingStyleListeners = new CopyOnWriteArrayList<>();

    private final Runnable initialize = new Runnable() {
        @Override
        public void run() {
            mapReady = true;
            if (onMapInitializeListener != null) {
                onMapInitializeListener.onMapInitialize(mapboxMap);
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<>(mapReadyCallbacks);
            mapReadyCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(mapboxMap);
            }
        }
    };

    public MapView(Context context) {
        super(context);
        initialize(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        mapboxMap = new MapboxMap(this);

        scopeView = new View(context);
        scopeView.setVisibility(View.GONE);
        scopeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scopeViewClick != null) {
                    scopeViewClick.onClick(view);
                }
            }
        });
        int size = (int) (SCOPE_VIEW_SIZE_DP * getResources().getDisplayMetrics().density);
        addView(scopeView, new LayoutParams(size, size, Gravity.CENTER));

        gesturesManager = new AndroidGesturesManager(context);
        gesturesManager.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                mapboxMap.onTap(new PointF(event.getX(), event.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                mapboxMap.onScale(2f);
                return true;
            }
        });
        gesturesManager.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                mapboxMap.onMoveBegin(detector);
                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                mapboxMap.onMove(detector, distanceX, distanceY);
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                mapboxMap.onMoveEnd(detector);
            }
        });
        gesturesManager.setStandardScaleGestureListener(new StandardScaleGestureDetector.SimpleStandardOnScaleGestureListener() {
            @Override
            public boolean onScale(StandardScaleGestureDetector detector) {
                mapboxMap.onScale(detector.getScaleFactor());
                return true;
            }
        });
        gesturesManager.setRotateGestureListener(new RotateGestureDetector.OnRotateGestureListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                mapboxMap.onRotateBegin(detector);
                return true;
            }

            @Override
            public boolean onRotate(RotateGestureDetector detector, float rotationDegreesSinceLast,
                                    float rotationDegreesSinceFirst) {
                mapboxMap.onRotate(detector, rotationDegreesSinceLast);
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY,
                                    float angularVelocity) {
                mapboxMap.onRotateEnd(detector);
            }
        });
        gesturesManager.setShoveGestureListener(new ShoveGestureDetector.OnShoveGestureListener() {
            @Override
            public boolean onShoveBegin(ShoveGestureDetector detector) {
                mapboxMap.onShoveBegin(detector);
                return true;
            }

            @Override
            public boolean onShove(ShoveGestureDetector detector, float deltaPixelsSinceLast,
                                   float deltaPixelsSinceStart) {
                mapboxMap.onShove(detector, deltaPixelsSinceLast);
                return true;
            }

            @Override
            public void onShoveEnd(ShoveGestureDetector detector, float velocityX, float velocityY) {
                mapboxMap.onShoveEnd(detector);
            }
        });

        handler.post(initialize);
    }

    /** Fills the space the parent offers, as the renderer's surface does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        gesturesManager.onTouchEvent(event);
        return true;
    }

    /** The callback runs at once when the map is ready, else on the main looper once it is. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!mapReady) {
            mapReadyCallbacks.add(callback);
            return;
        }
        callback.onMapReady(mapboxMap);
    }

    public void setOnMapInitializeListener(MapboxMap.OnMapInitializeListener listener) {
        onMapInitializeListener = listener;
    }

    public void setScopeViewClick(ScopeViewClick scopeViewClick) {
        this.scopeViewClick = scopeViewClick;
    }

    void setScopeViewVisible(boolean visible) {
        scopeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Lifecycle ===============================================================================

    /** Restores the camera saved by onSaveInstanceState, if the bundle holds one. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            mapboxMap.setCamera(new CameraPosition.Builder()
                    .target(new LatLng(savedInstanceState.getDouble(STATE_LATITUDE),
                            savedInstanceState.getDouble(STATE_LONGITUDE)))
                    .zoom(savedInstanceState.getDouble(STATE_ZOOM))
                    .tilt(savedInstanceState.getDouble(STATE_TILT))
                    .bearing(savedInstanceState.getDouble(STATE_BEARING))
                    .build());
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        outState.putDouble(STATE_LATITUDE, camera.target.getLatitude());
        outState.putDouble(STATE_LONGITUDE, camera.target.getLongitude());
        outState.putDouble(STATE_ZOOM, camera.zoom);
        outState.putDouble(STATE_TILT, camera.tilt);
        outState.putDouble(STATE_BEARING, camera.bearing);
    }

    /** Nothing is drawn, so starting and resuming have nothing to set going. */
    public void onStart() {
    }

    public void onResume() {
    }

    /** A running camera transition stops where it is when the view is paused. */
    public void onPause() {
        mapboxMap.cancelTransitions();
    }

    /** There are no tiles or glyphs cached to free. */
    public void onLowMemory() {
    }

    /** Drops map-ready callbacks that have not run yet. */
    public void onDestroy() {
        mapReadyCallbacks.clear();
        mapboxMap.cancelTransitions();
    }

    // Map loading events ======================================================================

    public void addOnWillStartLoadingMapListener(OnWillStartLoadingMapListener listener) {
        willStartLoadingMapListeners.add(listener);
    }

    public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) {
        didFinishLoadingMapListeners.add(listener);
    }

    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        didFailLoadingMapListeners.add(listener);
    }

    public void addOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener listener) {
        didFinishLoadingStyleListeners.add(listener);
    }

    public void removeOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener listener) {
        didFinishLoadingStyleListeners.remove(listener);
    }

    void notifyWillStartLoadingMap() {
        for (OnWillStartLoadingMapListener listener : willStartLoadingMapListeners) {
            listener.onWillStartLoadingMap();
        }
    }

    void notifyDidFinishLoadingMap() {
        for (OnDidFinishLoadingMapListener listener : didFinishLoadingMapListeners) {
            listener.onDidFinishLoadingMap();
        }
    }

    void notifyDidFailLoadingMap(String errorMessage) {
        for (OnDidFailLoadingMapListener listener : didFailLoadingMapListeners) {
            listener.onDidFailLoadingMap(errorMessage);
        }
    }

    void notifyDidFinishLoadingStyle() {
        for (OnDidFinishLoadingStyleListener listener : didFinishLoadingStyleListeners) {
            listener.onDidFinishLoadingStyle();
        }
    }

    public interface OnWillStartLoadingMapListener {
        void onWillStartLoadingMap();
    }

    public interface OnDidFinishLoadingMapListener {
        void onDidFinishLoadingMap();
    }

    public interface OnDidFailLoadingMapListener {
        void onDidFailLoadingMap(String errorMessage);
    }

    public interface OnDidFinishLoadingStyleListener {
        void onDidFinishLoadingStyle();
    }

    /** Taps on the scope view shown through UiSettings.setScopeViewVisible. */
    public interface ScopeViewClick {
        void onClick(View view);
    }
}
