/*
 * Shows a transit route on a Mapbox map, drawing each leg as a coloured line plus start and goal
 * markers, and tears the drawing down again when the screen is left. onCreate reads the route
 * extras into a RouteLineManager and calls initializeMap, which borrows the shared StaticMapView
 * and waits for the map and its style. The style callback sets up the location puck and calls
 * addInfoToMap, which onResume also calls after reattaching the map view. onPause calls clearMap,
 * which saves the camera centre and zoom for the next onResume and removes the marker layer and
 * every route layer and source. Drawing and removal build the same indexed source and layer ids,
 * so the two sides must stay in step.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.CompassListener;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.route.RouteLine;
import jp.co.velmetia.android.lib.my_carnavi.data.map.route.WalkRouteLineData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.map.route.RouteLineManager;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

public class RouteLineActivity extends GeneralSupportActivity {

    /**
     * Formatted once to "[ Debug_RouteLineActivity ]" and used as the tag for this class's log
     * calls.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "RouteLineActivity");

    /**
     * Passed to setMapRotateListener in onResume, and rotated by compassListener as the heading
     * changes.
     */
    public ImageButton mMapCompassButton;
    /**
     * Tilt toggle button; its icon is switched between the 2D and 3D drawables on click and again
     * each time the camera comes to rest.
     */
    private ImageButton btnSolid;

    /**
     * Filled only in setStartGoalMarker from the manager, and used to place the two marker
     * features and as the camera target in onMapReady.
     */
    private LatLng startPoint, goalPoint;

    /**
     * Read from intent extras in onCreate and shown in the top bar by initializeUI.
     */
    private String startPointName, viaPointName, goalPointName;

    /**
     * The outer line is 4 wider than the inner one, so a solid leg shows a border 2 wide on each
     * side of its coloured centre.
     */
    private final float INNER_LINE_WIDTH = 8;
    private final float OUTER_LINE_WIDTH = 12;

    /**
     * Built in onCreate and the source of every leg, connector and endpoint that is drawn or
     * removed.
     */
    private RouteLineManager routeLineManager;

    /**
     * Decides which type the "EXTRA_TRANSFER_ROUTE_LINE_DATA" extra is cast to, which manager
     * constructor runs and which init method addInfoToMap calls.
     */
    private boolean isNewWalkTransferRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_line);

        // 도보환승 여부
        isNewWalkTransferRequest = getIntent().getBooleanExtra("EXTRA_IS_NEW_WALK_TRANSFER_REQUSET", false);
        DLog.d("퍼미션체크","Permission_Flag : "+GlobalConfig.PERMISSION_FLAG);

        // 화면 항시 켜기
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Needed in both branches below and read again for its points, so a missing extra fails on
        // route.points.
        Route route = (Route) getIntent().getSerializableExtra("EXTRA_TRANSFER_ROUTE_DATA");

        // 환승정보 데이터목록 전달받기.
        if (isNewWalkTransferRequest) {
            // 도보 환승 정보 데이터
            WalkRouteLineData walkRouteLineData =
                    (WalkRouteLineData) getIntent().getSerializableExtra("EXTRA_TRANSFER_ROUTE_LINE_DATA");
            // The same extra key holds a WalkRouteLineData when the flag is set and a ResultSet
            // otherwise; if a caller sends the other type, the cast throws.
            ResultSet walkResultSet = walkRouteLineData.getResultSet();
            routeLineManager = new RouteLineManager(route, walkRouteLineData, walkResultSet, isNewWalkTransferRequest);
        } else {
            // 일반 환승 정보 데이터.
            ResultSet resultSet = (ResultSet) getIntent().getSerializableExtra("EXTRA_TRANSFER_ROUTE_LINE_DATA");
            routeLineManager = new RouteLineManager(route, resultSet, isNewWalkTransferRequest);
        }

        // 출발지, 경유지, 목적지 이름
        startPointName = getIntent().getStringExtra("EXTRA_ROUTE_MAP_START_POINT_NAME");
        viaPointName = getIntent().getStringExtra("EXTRA_ROUTE_MAP_VIA_POINT_NAME");
        goalPointName = getIntent().getStringExtra("EXTRA_ROUTE_MAP_GOAL_POINT_NAME");

        // The points are read here only to be logged.
        Route.Point[] points = route.points;
        LogUtil.d(LOG_TAG, "isNewWalkTransferRequest : " + isNewWalkTransferRequest);
        LogUtil.d(LOG_TAG, "ResultSet : " + Arrays.toString(points));

        // The manager must exist before this call, because the map callbacks reach addInfoToMap;
        // the names must be read before initializeUI puts them in the top bar.
        initializeMap(savedInstanceState);
        initializeUI();

        // 하단 네비게이션바
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    /**
     * Passes the lifecycle call on to the map view once initializeMap has created it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    /**
     * Undoes what onPause did: it registers the camera idle listener again and moves back to the
     * centre and zoom that clearMap saved.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mMapboxMap != null) {
            mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);

            setMapRotateListener(mMapCompassButton);
            // Tilt gestures are turned off, so the tilt changes only through the tilt button.
            mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);
            // 저장된 맵 중심좌표로 이동
            if (mMapCenter != null) {
                final CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(mMapCenter)
                        .zoom(mMapLevel)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        // The map view is a shared instance, so it is detached from the container and added back,
        // with its handler context set to this activity. addInfoToMap then redraws what clearMap
        // removed, but it does nothing while the map is not yet ready.
        if (mMapView != null && mMapContainer != null) {
            mMapContainer.removeAllViews();
            mMapView.onResume();
            mMapView.setMapHandlerContext(this);
            // vics 범례를 보여주지 않는다.
            mMapView.setVicsDrawing(false);
            mMapContainer.addView(mMapView);
            addInfoToMap();
        }
    }

    /**
     * onPause removes the compass listener, and it is added back here, so it is attached only when
     * the activity comes back after being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (StaticMapView.locationComponent != null) {
            StaticMapView.locationComponent.addCompassListener(compassListener);
        }
    }

    /**
     * Listeners are removed before clearMap so that no camera or compass callback runs against a
     * map that is being cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapboxMap != null) {
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
            if (StaticMapView.locationComponent != null) {
                StaticMapView.locationComponent.removeCompassListener(compassListener);
            }
        }
        clearMap();
    }

    /**
     * Saves the camera centre and zoom before detaching the view, so onResume can restore them.
     */
    private void clearMap() {
        if (mMapView != null && mMapContainer != null) {
            mMapView.onPause();
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
        }

        if (mMapContainer != null) {
            mMapContainer.removeAllViews();
        }

        LogUtil.d(LOG_TAG, "clearMap: ");
        // Without a map nothing has been drawn, so there is nothing to remove.
        if (mMapboxMap == null) return;
        DLog.d("123412341234", "마커 삭제");
        // Only the marker layer is removed; "marker-source" and the marker images stay, and
        // setStartGoalMarker updates that source in place the next time it runs.
        if (mMapboxMap.getLayer("marker-layer-transfer_line") != null) {
            DLog.d("123412341234", "레이어 삭제");
            mMapboxMap.removeLayer("marker-layer-transfer_line");
        }
        // Removing the route layers matters because addRouteLayer skips an id that already exists,
        // so without this a redraw would keep the old layer's properties.
        removeAllRouteLines();
    }

    private void initializeMap(Bundle savedInstanceState) {
        mMapContainer = (RelativeLayout) findViewById(R.id.map_view);
        // A shared instance is used, which is why onResume and clearMap move it in and out of
        // mMapContainer rather than building a new view.
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);

        LogUtil.d(LOG_TAG, "initializeMap");

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap mapboxMap) {
                LogUtil.d(LOG_TAG, "onMapReady");

                // Stored for the rest of the activity; until this point, every method that checks
                // mMapboxMap for null returns without drawing.
                RouteLineActivity.this.mMapboxMap = mapboxMap;
                // Opens at zoom 17 on startPoint; the camera is later fitted to the whole route
                // once drawAllRouteLines runs.
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 17));
                mapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
                mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
                mapboxMap.getStyle(new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style style) {
                        LatLng currentLatLng = GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData());
                        // A zero latitude or a zero longitude is taken to mean there is no fix,
                        // and both are replaced with the GpsManager default coordinates.
                        if (currentLatLng.getLatitude() == 0 || currentLatLng.getLongitude() == 0) {
                            // 혹시 모를 에러 방지용 기본 좌표.
                            currentLatLng.setLatitude(GpsManager.DEFAULT_MAP_LATITUDE);
                            currentLatLng.setLongitude(GpsManager.DEFAULT_MAP_LONGITUDE);
                        }
                        StaticMapView.initializeLocationComponent(mMapboxMap, RouteLineActivity.this);
                        if (StaticMapView.locationComponent == null) {
                            StaticMapView.initializeLocationComponent(mMapboxMap, RouteLineActivity.this);
                        } else {
                            StaticMapView.initializeLocationComponentStyle(mMapboxMap, RouteLineActivity.this);
                        }
                        // Asks for updates every 1000 ms, at most once per 1000 ms, after a
                        // movement of 0.1 m.
                        LocationEngineRequest locationEngineRequest = new LocationEngineRequest.Builder(1000L)
                                .setFastestInterval(1000L)
                                .setDisplacement(0.1f)
                                .setPriority(1)
                                .build();
                        StaticMapView.locationComponent.setLocationEngineRequest(locationEngineRequest);
                        StaticMapView.locationEngineConnector.setNavi(false);
                        StaticMapView.locationEngineConnector.setDemo(false);
                        setRenderMode(RenderMode.NORMAL);
                        setCameraMode(CameraMode.NONE);
                        // 현재 위치를 정확도와 같이 보여주기 위한 컴포넌트. false 시 안보임.
                        setAccuracyLayerEnabled(true);
                        // A Location built from the coordinate above is pushed through
                        // forceLocationUpdate, so the location layer has a position to draw before
                        // the engine reports one.
                        Location location = new Location("onMapReady");
                        location.setLongitude(currentLatLng.getLongitude());
                        location.setLatitude(currentLatLng.getLatitude());
                        // 현재 위치를 보여주기 위한 컴포넌트
                        setLocationLayerEnabled(true);
                        StaticMapView.locationComponent.forceLocationUpdate(location);
                        // Route lines need a loaded style, and this callback guarantees one, so it
                        // is the draw path that works on first launch.
                        addInfoToMap();
                    }
                });
                StaticMapView.setMapStyle(false);
                // Records the value Style.NIGHT_MODE holds at this point, so onCameraIdle can
                // restyle the overlays when the two differ later.
                isNightMode = Style.NIGHT_MODE;
                mMapView.updatePoiVisible(RouteLineActivity.this);
            }
        });

        mMapCompassButton = (ImageButton) findViewById(R.id.map_compass_btn);
        btnSolid = (ImageButton) findViewById(R.id.map_change_angle_btn);
        btnSolid.setOnClickListener(onClickListener);

        mMapScaleDistanceTextView = (TextView) findViewById(R.id.zoom_ration_distance);
        mMapScaleImageView = (ImageView) findViewById(R.id.map_scale_imgview);

        // Applies the night or day colours from the stored map type before the map is ready.
        nightModeStyle(GlobalType.onReadMapType(this));
    }

    /**
     * Stores the flag that onCameraIdle compares with Style.NIGHT_MODE, then colours the map
     * background, the scale text and the scale image to match.
     */
    private void nightModeStyle(boolean isNightMode) {
        this.isNightMode = isNightMode;
        mMapContainer.setBackgroundColor(ContextCompat.getColor(this, isNightMode ? R.color.map_background_night : R.color.map_background));
        mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, isNightMode ? R.color.map_scale_text_night : R.color.map_scale_text));
        mMapScaleImageView.setBackgroundResource(isNightMode ? R.drawable.map_scale_night : R.drawable.map_scale);
    }

    private void initializeUI() {
        insertTopBar(R.layout.transfer_preview_top_bar, R.id.navigationBar);
        // The title argument is null; the start, goal and via names fill the bar.
        setTopBarTitleText(null, startPointName, goalPointName, viaPointName, false);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
    }

    /**
     * Only the tilt button changes the camera; for any other view tagKey stays null, but the
     * analytics event is still sent.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TagKey tagKey = null;
            if (v.getId() == R.id.map_change_angle_btn) {
                tagKey = TagKey.MAP_TO_CURRENT_POS_SEL;
                // If the map is tilted the new tilt is 0, otherwise it is
                // MapConfig.TILT_3D_BUTTON, and the value is also kept in mTilt. For example, a
                // tilt of 0 becomes TILT_3D_BUTTON.
                CameraPosition position = new CameraPosition.Builder()
                        .tilt(mTilt = mMapboxMap.getTilt() > 0 ? 0.0D : MapConfig.TILT_3D_BUTTON)
                        .build();
                // The icon follows the tilt before the change: a tilted map gets the 2D icon and a
                // flat map gets the 3D icon.
                if (mMapboxMap.getTilt() > 0) {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
                } else {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
                }
                mMapboxMap.setCameraPosition(position);
            }
            // 분석 이벤트 전송
            GoogleTrackerProc.SendEventRouteSearchResultWalk(getApplicationContext(), v, tagKey, null);
        }
    };

    /**
     * Runs after each camera movement ends. It sets the tilt icon from the tilt the camera
     * actually settled at, so the icon stays correct after the click animation, and it refreshes
     * the scale text.
     */
    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            mMapView.updateCameraTimer(false);
            // Restyles the overlays only when Style.NIGHT_MODE no longer equals the flag stored by
            // the last nightModeStyle call or by onMapReady.
            if (isNightMode != Style.NIGHT_MODE) nightModeStyle(GlobalType.onReadMapType(RouteLineActivity.this));
            if (mMapboxMap.getTilt() == 0) {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
            } else {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
            }
            setScaleText();
        }
    };

    /**
     * Turns the compass button by the negated heading, and only when getCameraMode() returns 32.
     */
    public CompassListener compassListener = new CompassListener() {
        @Override
        public void onCompassChanged(float userHeading) {
            if (getCameraMode() == 32) {
                // Rotate the compass
                rotateCompassPin(mMapCompassButton, -userHeading);
            }
        }

        // Changes in compass accuracy are ignored.
        @Override
        public void onCompassAccuracyChange(int compassStatus) {
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Id prefixes; drawing and removal both append the leg index, so leg 0's inner line uses
     * source "ROUTE_LINE_SOURCE0".
     */
    private static class RouteLineSources {
        private static final String ROUTE_LINE_SOURCE = "ROUTE_LINE_SOURCE";
        private static final String ROUTE_LINE_OUTER_SOURCE = "ROUTE_LINE_OUTER_SOURCE";
        private static final String BETWEEN_DOTTED_LINE_SOURCE = "BETWEEN_DOTTED_LINE_SOURCE";
    }

    /**
     * The same index is appended here, giving ids such as "ROUTE_LINE_OUTER_LAYER2" for the outer
     * line of the third leg.
     */
    private static class RouteLineLayers {
        private static final String ROUTE_LINE_LAYER = "ROUTE_LINE_LAYER";
        private static final String ROUTE_LINE_OUTER_LAYER = "ROUTE_LINE_OUTER_LAYER";
        private static final String BETWEEN_DOTTED_LINE_LAYER = "BETWEEN_DOTTED_LINE_LAYER";
    }

    /**
     * Called both from onResume and from the style callback. Each call re-initialises the
     * manager's lines, draws them only when a style is loaded and then sets the markers.
     */
    private void addInfoToMap() {
        if (mMapboxMap == null) return;

        // The flag chosen in onCreate selects the walking or the plain init method.
        if (isNewWalkTransferRequest) {
            LogUtil.d("환승테스트","도보환승 : "+isNewWalkTransferRequest);
            routeLineManager.initWalkRouteLinesWithMarkerPoint();
        } else {
            LogUtil.d("환승테스트","일반환승 : "+isNewWalkTransferRequest);
            routeLineManager.initRouteLinesWithMarkerPoint();
        }

        if (mMapboxMap.getStyle() != null) {
            drawAllRouteLines();
        }
        setStartGoalMarker();
    }

    /**
     * Each marker feature carries an "image" property that names a registered image, and the
     * layer's "{image}" icon expression reads it, so one layer shows both icons. iconAllowOverlap
     * keeps both visible when the endpoints are close together.
     */
    private void setStartGoalMarker() {
        mMapboxMap.addImage("marker-image-start", BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_departure));
        mMapboxMap.addImage("marker-image-goal", BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_destination));
        startPoint = routeLineManager.getStartPoint();
        goalPoint = routeLineManager.getGoalPoint();

        // If either endpoint is missing, neither marker is drawn.
        if (startPoint != null && goalPoint != null) {
            List<Feature> markerList = new ArrayList<Feature>();
            // GeoJSON points take longitude first, the reverse of LatLng.
            Feature mStartMarker = Feature.fromGeometry(Point.fromLngLat(startPoint.getLongitude(), startPoint.getLatitude()));
            mStartMarker.addStringProperty("image", "marker-image-start");
            Feature mEndMarker = Feature.fromGeometry(Point.fromLngLat(goalPoint.getLongitude(), goalPoint.getLatitude()));
            mEndMarker.addStringProperty("image", "marker-image-goal");
            markerList.add(mStartMarker);
            markerList.add(mEndMarker);
            // clearMap leaves the source in place, so from the second call onward the existing
            // source is updated rather than added again.
            Source source = mMapboxMap.getSource("marker-source");
            if (source == null) {
                GeoJsonSource geoJsonSource = new GeoJsonSource("marker-source", FeatureCollection.fromFeatures(markerList).toJson());
                mMapboxMap.addSource(geoJsonSource);
            } else if(source instanceof GeoJsonSource) {
                ((GeoJsonSource) source).setGeoJson(FeatureCollection.fromFeatures(markerList).toJson());
            }

            // The layer is added once and removed by clearMap, so each resume adds it again.
            if (mMapboxMap.getLayer("marker-layer-transfer_line") == null) {
                SymbolLayer markerLayer = new SymbolLayer("marker-layer-transfer_line", "marker-source");
                markerLayer.withProperties(
                        PropertyFactory.iconImage("{image}")
                        , PropertyFactory.iconAllowOverlap(true)
                );
                DLog.d(LOG_TAG, "CustomLayer.MARKER_LAYER");
                mMapboxMap.addLayer(markerLayer);
            }
        }
    }

    /**
     * Turns the leg's LatLng list into one LineString feature, swapping each pair into
     * longitude-first order; for example LatLng(35.68, 139.76) becomes Point.fromLngLat(139.76,
     * 35.68). Returns null when the map is not ready or the list is null or empty.
     */
    private Feature makePathRouteSelectFeature(List<LatLng> routePoints) {
        if (mMapboxMap == null) {
            return null;
        }

        if (routePoints == null || routePoints.size() == 0) {
            return null;
        }

        List<Point> mDirectionPointList = new ArrayList<Point>();

        for (LatLng point : routePoints) {
            mDirectionPointList.add(Point.fromLngLat(point.getLongitude(), point.getLatitude()));
        }

        return Feature.fromGeometry(LineString.fromLngLats(mDirectionPointList));
    }

    /**
     * Creates the GeoJSON source the first time an id is seen and replaces its geometry
     * afterwards, so a redraw moves existing lines instead of adding duplicates.
     */
    private void addRouteSelectSource(List<LatLng> directions, String routeLineSourceId) {
        if (directions == null) return;

        DLog.d(LOG_TAG, "addRouteSelectSource");
        Feature mRouteLineSelected = makePathRouteSelectFeature(directions);
        GeoJsonSource source = mMapboxMap.getSourceAs(routeLineSourceId);

        if (source == null) {
            GeoJsonSource geoJsonSource = new GeoJsonSource(routeLineSourceId, mRouteLineSelected);
            mMapboxMap.addSource(geoJsonSource);
        } else {
            source.setGeoJson(mRouteLineSelected);
        }
    }

    /**
     * Builds the inner line, width 8, in the leg's own colour. Dotted legs get square caps, miter
     * joins and a dash array of [1, 1], in which each dash and each gap is one line width long.
     * Solid legs get round caps and joins. The layer is inserted below
     * "kr.co.velvenix.custom.shape" only if its id is absent, and otherwise the newly built
     * properties are discarded.
     */
    private void addRouteLayer(RouteLine routeLine, String routeLineSourceId, String routeLineLayerId) {
        if (mMapboxMap == null) return;
        Layer staticRouteLineLayer = new LineLayer(routeLineLayerId, routeLineSourceId)
                .withProperties(
                PropertyFactory.visibility(Property.VISIBLE),
                PropertyFactory.lineWidth(INNER_LINE_WIDTH),
                PropertyFactory.lineColor(routeLine.getRouteLineColor())
        );

        if (routeLine.isDottedLine()) {
            staticRouteLineLayer.setProperties(
                    PropertyFactory.lineCap(Property.LINE_CAP_SQUARE),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_MITER),
                    PropertyFactory.lineDasharray(new Float[]{1f, 1f})
            );
        } else {
            staticRouteLineLayer.setProperties(
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
            );
        }

        if (mMapboxMap.getLayer(routeLineLayerId) == null) {
            mMapboxMap.addLayerBelow(staticRouteLineLayer, "kr.co.velvenix.custom.shape");
        }
    }

    /**
     * Builds the wider border line in the leg's outer colour. A dotted leg gets no border,
     * although drawRouteLine has already created its outer source.
     */
    private void addOuterRouteLayer(RouteLine routeLine, String routeLineSourceId, String outerRouteLineLayerId) {
        if (mMapboxMap == null) return;

        // 점선인경우 외곽선을 추가하지 않음
        if (!routeLine.isDottedLine()) {
            LineLayer staticRouteLineLayer = new LineLayer(outerRouteLineLayerId, routeLineSourceId)
                    .withProperties(
                    PropertyFactory.visibility(Property.VISIBLE),
                    PropertyFactory.lineWidth(OUTER_LINE_WIDTH),
                    PropertyFactory.lineColor(routeLine.getRouteLineOuterColor()),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
            );

            if (mMapboxMap.getLayer(outerRouteLineLayerId) == null) {
                mMapboxMap.addLayerBelow(staticRouteLineLayer, "kr.co.velvenix.custom.shape");
            }
        }
    }

    /**
     * The source is added first because the layer that follows refers to it by id.
     */
    private void drawRouteLine(RouteLine routeLine, String routeLineSourceId, String routeLineLayerId, boolean isOuterRouteLine) {
        addRouteSelectSource(routeLine.getLatLngs(), routeLineSourceId);

        if (isOuterRouteLine) {
            addOuterRouteLayer(routeLine, routeLineSourceId, routeLineLayerId);
        } else {
            addRouteLayer(routeLine, routeLineSourceId, routeLineLayerId);
        }
    }

    /**
     * Draws every leg with two layers that share one geometry. The outer layer (12 wide) goes in
     * first and the inner layer (8 wide) second. Both are inserted directly below
     * "kr.co.velvenix.custom.shape", so the one added later sits on top. The wider outer line then
     * shows as a 2-unit border on each side of the inner line.
     */
    private void drawAllRouteLines() {
        // Connectors are paired with legs by index; connector i is drawn right after leg i, so it
        // sits above both of leg i's layers.
        List<RouteLine> routeLines = routeLineManager.getRouteLines();
        List<RouteLine> betweenDottedLines = routeLineManager.getBetweenDottedLines();

        // With no legs nothing is drawn and the camera stays where it is.
        if (routeLines == null || routeLines.size() == 0) {
            return;
        }

        // 경로 라인 그리기
        for (int i = 0; i < routeLines.size(); i++) {
            RouteLine routeLine = routeLines.get(i);
            drawRouteLine(routeLine, RouteLineSources.ROUTE_LINE_OUTER_SOURCE + i, RouteLineLayers.ROUTE_LINE_OUTER_LAYER + i, true);
            drawRouteLine(routeLine, RouteLineSources.ROUTE_LINE_SOURCE + i, RouteLineLayers.ROUTE_LINE_LAYER + i, false);

            // Legs are still drawn when there are no connectors; only the connector step is
            // skipped.
            if (betweenDottedLines == null || betweenDottedLines.size() <= 0) {
                continue;
            }

            // Connectors with an index beyond the last leg are never drawn.
            if (i < betweenDottedLines.size()) {
                // Connectors use the inner-layer path only, so a dotted connector gets neither
                // border nor outer source.
                drawRouteLine(betweenDottedLines.get(i), RouteLineSources.BETWEEN_DOTTED_LINE_SOURCE + i, RouteLineLayers.BETWEEN_DOTTED_LINE_LAYER + i, false);
            }
        }

        // 카메라 뷰포트 설정
        if (routeLines.get(0).getLatLngs().size() >= 2) {
            if (mMapboxMap == null) return;
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .includes(routeLineManager.getTotalLatLngs())
                    .build();
            mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100), 100);
        }
    }

    /**
     * Rebuilds the same ids that drawAllRouteLines used, taking counts from the manager's current
     * lists, so it removes everything only when those lists have the sizes they had when drawn.
     */
    private void removeAllRouteLines() {
        List<RouteLine> routeLines = routeLineManager.getRouteLines();
        List<RouteLine> betweenDottedLines = routeLineManager.getBetweenDottedLines();

        if (routeLines != null && routeLines.size() > 0) {
            removeRouteLines(routeLines, RouteLineSources.ROUTE_LINE_SOURCE, RouteLineLayers.ROUTE_LINE_LAYER);
            // Outer ids are tried for every leg, including dotted legs that have an outer source
            // but no outer layer; the checks in the helpers skip any id that is absent.
            removeRouteLines(routeLines, RouteLineSources.ROUTE_LINE_OUTER_SOURCE, RouteLineLayers.ROUTE_LINE_OUTER_LAYER);
        }

        if (betweenDottedLines != null && betweenDottedLines.size() > 0) {
            removeRouteLines(betweenDottedLines, RouteLineSources.BETWEEN_DOTTED_LINE_SOURCE, RouteLineLayers.BETWEEN_DOTTED_LINE_LAYER);
        }
    }

    private void removeRouteLines(List<RouteLine> routeLines, String routeLineSource, String routeLineLayer) {
        if (mMapboxMap == null) return;
        for (int i = 0; i < routeLines.size(); i++) {
            String routeLineSourceString = routeLineSource + i;
            String routeLineLayerString = routeLineLayer + i;
            // The layer goes before its source, because Mapbox will not remove a source that a
            // layer still uses.
            removeNavigationRouteLayer(routeLineLayerString);
            removeNavigationRouteSource(routeLineSourceString);
        }
    }

    private void removeNavigationRouteLayer(String routeLineLayerId) {
        // Checks that the layer exists first, so an id that was never added, such as the outer
        // layer of a dotted leg, is skipped.
        if (mMapboxMap.getLayer(routeLineLayerId) != null) {
            mMapboxMap.removeLayer(routeLineLayerId);
        }
    }

    private void removeNavigationRouteSource(String routeLineSourceId) {
        // Checks that the source exists first, so removing an id that was never added does
        // nothing.
        if (mMapboxMap.getSource(routeLineSourceId) != null) {
            mMapboxMap.removeSource(routeLineSourceId);
        }
    }
}
