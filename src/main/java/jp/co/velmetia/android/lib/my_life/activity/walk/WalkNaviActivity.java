/*
 * Runs the walking-navigation screen: it draws the planned walking route on a shared map view,
 * follows the user's position along it, refreshes the remaining distance, time and progress bar,
 * and offers reroute, exit and nearby search. Location fixes from the shared location engine
 * connector go into onLocationMatching, a small state machine that first applies a new route
 * (sound thread, route layers, matching data) and then, on each fix, recalculates guidance and
 * posts UPDATE_NAVI_GUIDE to MainHandler. MainHandler serializes UI work such as guidance refresh,
 * arrival popup, stopping and reroute requests. RouteHandler receives reroute and search results
 * from RouteManager and sends the screen back to the route-applying step. The location listener
 * and changeRenderAndCameraMode together choose the map's render and camera tracking modes from
 * north-up versus heading-up, panning state, route visibility and whether the compass sensor
 * steers the heading.
 */
package jp.co.velmetia.android.lib.my_life.activity.walk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.CompassListener;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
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

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.layout.AutoRepeatButton;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.task.AddressRequestRunnable;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;

import kr.co.huve.AsynchronousTaskManager.AsynchronousTaskManager;
import kr.co.huve.AsynchronousTaskManager.AtmUiTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnTaskEndListener;

/**
 * Map fields used here but not declared in this class (mMapboxMap, mMapView, mMapContainer, mTilt,
 * mMapCenter, mMapLevel, isNightMode and the scale views) come from GeneralSupportActivity,
 * together with the render and camera mode helpers.
 */
public class WalkNaviActivity extends GeneralSupportActivity {

    /**
     * Evaluates to "[ Debug_WalkNaviActivity ]" and prefixes every DLog line of this screen.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "WalkNaviActivity");

    /**
     * 경로 요청 종류
     * @see #mRouteStartType
     */
    /** 초기 경로요청 */
    private final int FIRST_ROUTE_START = 1;
    /** 매칭실패 재탐색 */
    private final int MATCHING_FAIL_REROUTE_START = 2;
    /** 자동 재탐색 */
    private final int AUTO_REROUTE_START = 3;
    /** 유저 재탐색 */
    private final int USER_REROUTE_START = 4;

    /** 내비 단계: 경로 반영 시작 */
    private final int NAVI_ROUTE_START = 1000;
    /** 내비 단계: 경로 안내 중 */
    private final int NAVI_ROUTE_RUN = 2000;
    /** 내비 단계: 종료 */
    private final int NAVI_ROUTE_END = 5000;

    /**
     * Receives route-request and near-search results; kept as a field so the same handler instance
     * can be passed to RouteManager and SearchSettingManager and have its context set in onCreate
     * and cleared in onDestroy.
     */
    private final RouteHandler mRouteHandler = new RouteHandler(this);

    /**
     * Every UI-changing step triggered by location fixes or button presses is posted through this
     * handler, so guidance refresh, arrival, stop and reroute run one at a time on the main
     * thread.
     */
    private final MainHandler mHandler = new MainHandler(this);

    /** onResume 인텐트의 재탐색 extra 값 */
    public static final int EXTRA_REROUTE_NONE = 0;
    /**
     * When the resume intent carries this value under "EXTRA_KEY_REROUTE", onResume replaces the
     * walk destination and starts an automatic reroute.
     */
    public static final int EXTRA_REROUTE_DESTINATION = 2;

    /*----------------------------------------------------[ ROUTE_TYPE_WALK ]---------------------------------------------------------------*/

    /** 재탐색 요청 (자동 / 유저) */
    private static final int REQUEST_REROUTE = -10000;
    /**
     * Both reroute codes are negative so they cannot collide with the positive step and event
     * codes handled by MainHandler; the user variant skips the vibration.
     */
    private static final int REQUEST_REROUTE_USER = -10002;

    private static final int UPDATE_ROUTE_START = 10000;

    /** 내비 안내 UI 갱신 */
    private static final int UPDATE_NAVI_GUIDE = 10001;

    /**
     * Created anew by onRouteChanged for first and automatic routes and by the reroute branch of
     * MainHandler; stopped and released by STOP_NAVI and onDestroy.
     */
    private NaviSoundThread mNaviSoundThread;

    /** 목적지 도착 */
    private static final int DESTINATION_ARRIVAL = 20000;

    /**
     * 첫 번째: 내비 종료, 두 번째: 목적지 도착 팝업 확인
     */
    private static final int STOP_NAVI = 90000;
    /**
     * Sent when the user confirms the arrival popup; MainHandler answers it by simulating a tap on
     * the route-visibility button.
     */
    private static final int STOP_NAVI_DESTINATION = 90001;

    /** 내비 진행 단계 */
    protected int mNaviStep = NAVI_ROUTE_START;

    /** 경로 요청 종류 */
    private int mRouteStartType = FIRST_ROUTE_START;

    /**
     * Initialised in onCreate from the inverted "SettingHeadingUp" setting and toggled by the
     * compass button, the settings dialog and the route-visibility button.
     */
    private boolean mIsCompassNorthUp = true; // true: 북쪽 기준, false: 진행 방향 기준
    /**
     * True while the user has moved the map by hand; while set, automatic fixes do not re-apply
     * camera tracking in onLocationMatching's listener path.
     */
    private boolean mIsMapPanning = false;
    /**
     * Created lazily by startMapPanningCheckTimer and restarted after each map drag, so tracking
     * resumes only after the map has been still for the full period.
     */
    private CountDownTimer mMapPanningCheckTimer = null;
    /**
     * 30000 ms of no dragging before the camera snaps back to the matched position.
     */
    private final int MAP_PANNING_STOP_TIME   = 30000; // 30 seconds

    /**
     * 우측 상단 UI 상태 <br>
     * 0: 프로그레스 표시, 1: 근처 검색 표시, 2: 둘 다 숨김
     */
    private int mNaviUiState = 0;
    /**
     * Holds the remaining-time value seen on the first arrival-time refresh and is not changed
     * afterwards, since it is only assigned while it is still 0.
     */
    private int mNaviLeadTime = 0;                                // 최초 소요 시간
    /**
     * Hides the nearby-search icons 5 seconds after they were shown; a new showNaviNearSearchUI
     * call cancels and replaces it.
     */
    private CountDownTimer mNaviNearSearchTimer;    // 네비 중 근처 검색 개별 아이콘 뷰 타이머
    private RelativeLayout mNaviProgressLayout;    // 네비 우측 프로그래스 바 레이아웃
    private ImageView mNaviProgressBar;        // 지도 위에 떠 있는 네비 우측 프로그래스 바
    /**
     * Background of the progress bar with traffic segments already drawn in; built by
     * drawNaviProgressBarTraffic and copied into each frame drawn by updateNaviProgress.
     */
    private Bitmap mNaviProgressBackgroundBitmap;
    private LinearLayout mNaviNearSearchLayout;    // 네비 우측 근처 검색 개별 아이콘 뷰
    /**
     * Repeats the weak-GPS toast while no signal is reported; created in GpsHandler and cancelled
     * when a signal returns, on pause and on destroy.
     */
    private Timer mToastTimer = null;
    /**
     * Registered with GpsManager as observer so GPS status messages reach this screen;
     * re-registered on resume and after a reroute error.
     */
    private GpsHandler mGpsHandler = new GpsHandler(this);
    /**
     * Kept so that a second exit or arrival request while the popup is open does not stack another
     * dialog.
     */
    private AlertCustomDialog naviStopDialog;

    private TextView mNaviDistanceTextView;
    private TextView mNaviTimeTextView;
    /**
     * Shows the "arrive" or "after" label depending on mIsTimeModeArrivalTime.
     */
    private TextView mNaviTimeIcon;                                // 타입에 따라 ~에 또는 ~후에 표시
    private TextView mNaviTimeAmPmTextView;        // am, pm 표시
    private ImageButton mOptionImageButton;        // 네비 옵션 버튼
    /**
     * Built once the map style is loaded: one-second interval and fastest interval with a 0.5 m
     * minimum displacement.
     */
    private LocationEngineRequest mLocationEngineRequest;
    private ImageButton mMapCompassButton;
    private TextView mTxtViewZoomLv;
    /**
     * Last address text returned by the reverse-geocoding task; an empty result is shown as the
     * cannot-receive message instead.
     */
    private String receiveAddress;

    private TextView navi_road_name;
    /**
     * Most recent raw fix from the location listener; the address polling loop reads it every time
     * it re-requests the address.
     */
    private Location lastLocation;

    /**
     * Height of the bottom bar measured with an unspecified spec in onCreate, before layout has
     * run.
     */
    int bottomViewHeight;
    ImageButton btnSolid, btnSolid2;

    /**
     * Toggled by tapping the time area; true shows clock time of arrival with am/pm, false shows
     * remaining hours and minutes.
     */
    private boolean mIsTimeModeArrivalTime    = true;    // 네비 시간 모드: true->도착시각, false->소요시간
    private boolean mOptionImageButtonSelected = false;        // 네비 Option
    /**
     * Chooses the first delay of the repeating weak-GPS toast: 30 s after the first loss, 120 s
     * after later losses until a signal returns and resets it.
     */
    private boolean mIsFirstGpsSignal     = true;
    /**
     * Guards the immediate weak-GPS toast so it appears on the first loss only, for the life of
     * this screen.
     */
    private boolean mIsInitObtainGpsSignal    = true;             // 처음 GPS 신호 약함 토스트 (한번만)
    /**
     * Latched to true the first time RouteManager reports at least one successful match while GPS
     * is present; never reset here.
     */
    private boolean mGetGpsLeastOnce       = false; // 한 번이라도 매칭이 되었는지
    private final long GPS_TOAST_INTERVAL_FIRST      = 30000L;    // 첫번째 GPS신호 오류 토스트 알림, 30초 후
    private final long GPS_TOAST_INTERVAL_SECOND_AFTER     = 120000L;    // 이후 GPS신호 오류 토스트 간격

    /**
     * Binds the map controls, hides the parking, fuel, store and sound buttons, gives the
     * route-visibility button its initial ROUTE_VISIBLE tag, then builds the bottom bar and hides
     * the global menu.
     */
    private void initializeUI() {

        navi_road_name = findViewById(R.id.navi_road_name);

        mMapCompassButton = findViewById(R.id.map_compass_btn);
        mMapCompassButton.setOnClickListener(onClickListener);

        AutoRepeatButton zoomInButton = findViewById(R.id.map_zoomin_btn);
        zoomInButton.setIsRepeat(true);
        zoomInButton.setOnClickListener(onClickListener);

        AutoRepeatButton map_zoomout_btn = findViewById(R.id.map_zoomout_btn);
        map_zoomout_btn.setIsRepeat(true);
        map_zoomout_btn.setOnClickListener(onClickListener);

        btnSolid = findViewById(R.id.map_gps_signal_btn);
        btnSolid.setOnClickListener(onClickListener);

        btnSolid2 = findViewById(R.id.map_gps_signal_btn2);
        btnSolid2.setOnClickListener(onClickListener);

        mNaviProgressLayout = findViewById(R.id.include_map_right_progress);
        mNaviProgressBar = findViewById(R.id.navi_progress_bar);

        mNaviNearSearchLayout = findViewById(R.id.include_map_right_near_search);
        mNaviNearSearchLayout.setVisibility(View.GONE);

        findViewById(R.id.navi_search_parking).setVisibility(View.GONE);
        findViewById(R.id.navi_search_gas).setVisibility(View.GONE);
        findViewById(R.id.navi_search_cvs).setVisibility(View.GONE);
        findViewById(R.id.navi_search_all).setOnClickListener(onClickListener);
        findViewById(R.id.navi_set_sound).setVisibility(View.GONE);
        findViewById(R.id.navi_search_all).setBackgroundResource(R.drawable.btn_driving_near_search);

        findViewById(R.id.imgBtn_walk_question).setOnClickListener(onClickListener);
        findViewById(R.id.imgBtn_route_visible).setOnClickListener(onClickListener);

        findViewById(R.id.imgBtn_route_visible).setTag(TagKey.ROUTE_VISIBLE);

        setBottomUI();

        initializeGlobalMenu(GlobalMenuFragment.MenuType.NO_DISPLAY);
    }

    /**
     * Rebinds the bottom bar views and listeners; called from initializeUI and again after every
     * configuration change, so it must restore the option-button look from
     * mOptionImageButtonSelected rather than from the view.
     */
    private void setBottomUI() {
        mNaviDistanceTextView = findViewById(R.id.txtView_navi_distance);
        mNaviTimeTextView = findViewById(R.id.txtView_navi_time);
        mNaviTimeAmPmTextView = findViewById(R.id.txtView_navi_time_am_pm);
        mNaviTimeIcon = findViewById(R.id.txtView_navi_time_icon);

        mOptionImageButton = findViewById(R.id.imgBtn_navi_option_expand);
        mOptionImageButton.setSelected(mOptionImageButtonSelected);
        // Down arrow means the option panel is open, up arrow means it is closed, matching
        // reverseNaviOptionLayoutSelected.
        if (mOptionImageButtonSelected) mOptionImageButton.setImageResource(R.drawable.route_option_expand_down);
        else mOptionImageButton.setImageResource(R.drawable.route_option_expand_up);
        mOptionImageButton.setOnClickListener(onClickListener);

        findViewById(R.id.navi_reroute).setOnClickListener(onClickListener);
        findViewById(R.id.navi_setting).setOnClickListener(onClickListener);
        findViewById(R.id.navi_exit).setOnClickListener(onClickListener);

        findViewById(R.id.linearLayout_time_layout).setOnClickListener(onClickListener);
    }

    /**
     * Flips the time display between arrival clock time and remaining duration, then relabels and
     * redraws it immediately.
     */
    private void changeTimeMode() {
        mIsTimeModeArrivalTime = !mIsTimeModeArrivalTime;
        setTimeModeUI();
        updateNaviTime();
    }

    /**
     * Am/pm is made INVISIBLE rather than GONE in duration mode so the time text keeps its
     * position.
     */
    private void setTimeModeUI() {
        if (mIsTimeModeArrivalTime) {
            mNaviTimeAmPmTextView.setVisibility(View.VISIBLE);
            mNaviTimeIcon.setText(getString(R.string.arrive));
        } else {
            mNaviTimeAmPmTextView.setVisibility(View.INVISIBLE);
            mNaviTimeIcon.setText(getString(R.string.after));
        }
    }

    /**
     * 지도 초기 설정
     */
    private void initializeMap(Bundle savedInstanceState) {
        // The map view is a shared singleton; this screen only attaches it to mMapContainer in
        // onResume and detaches it in onPause.
        mMapContainer = findViewById(R.id.map_view);
        mMapView      = StaticMapView.getInstance(getApplicationContext(), this);

        // Everything that needs the MapboxMap runs in this callback; until it fires mMapboxMap is
        // null and the route drawing helpers return early.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override // MapView를 통해 MapboxMap을 가져왔을때 실행됨
            public void onMapReady(final MapboxMap mapboxMap) {
                DLog.d(LOG_TAG, "onMapReady(Walk)");

                mMapboxMap = mapboxMap;
                mMapboxMap.addOnMoveListener(onMoveListener);
                mMapboxMap.addOnMapClickListener(onMapClickListener);
                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                mMapboxMap.addOnShoveListener(onShoveListener);
                // Rotation by gesture is off because bearing is driven by compass or route angle;
                // tilt stays available for the 3D view.
                mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
                mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);
                mMapView.addOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);

                // The map style is set to day here, while isNightMode gets Style.NIGHT_MODE so
                // onCameraIdle sees a difference and re-reads the stored map type.
                StaticMapView.setMapStyle(false);
                isNightMode = Style.NIGHT_MODE;

                // The camera starts at the current GPS position unless a navigation route exists,
                // in which case it starts at the route's first shape point.
                LatLng latLng = GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData());
                RouteData naviRoute = RouteManager.getInstance().getNaviRoute();
                if (naviRoute != null) {
                    // Assumes the route has at least one shape point; firstElement on an empty
                    // vector would throw.
                    jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng startPoint =
                            naviRoute.getShapePointVector().firstElement().getPoint();
                    latLng.setLatitude(startPoint.latitude);
                    latLng.setLongitude(startPoint.longitude);
                }

                // build map camera position to map zoom
                CameraPosition position = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(MapConfig.LEVEL_INIT_WALK_ACT)
                        .bearing(MapConfig.BEARING_INIT)
                        .tilt(mTilt = MapConfig.TILT_NAVI_INIT)
                        .build();

                // Moves without animation to the initial zoom, bearing and navigation tilt; mTilt
                // is updated in the builder so later camera restores reuse it.
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

                // The location component needs a loaded style; the first screen creates it, later
                // screens only rebind it to the current style.
                mMapboxMap.getStyle(new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style style) {

                        if (StaticMapView.locationComponent == null) {
                            StaticMapView.initializeLocationComponent(mMapboxMap, WalkNaviActivity.this);
                        } else {
                            StaticMapView.initializeLocationComponentStyle(mMapboxMap, WalkNaviActivity.this);
                        }
                        // Requests one fix per second with a 0.5 m displacement threshold, so
                        // walking slowly still produces updates.
                        mLocationEngineRequest = new LocationEngineRequest.Builder(1000l)
                                .setFastestInterval(1000l)
                                .setDisplacement(0.5f)
                                .setPriority(1)
                                .build();

                        StaticMapView.locationComponent.setLocationEngineRequest(mLocationEngineRequest);

                        // From here fixes from the connector reach locationEngineListener;
                        // setNavi(true) switches the connector to navigation matching.
                        StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
                        StaticMapView.locationEngineConnector.setNavi(true);

                        // Starts in compass rendering with north-up tracking, or normal rendering
                        // with compass tracking for heading-up, before any real fix arrives.
                        setLocationLayerEnabled(true);
                        setRenderMode(mIsCompassNorthUp ? RenderMode.COMPASS : RenderMode.NORMAL);
                        setCameraMode(mIsCompassNorthUp ? CameraMode.TRACKING_GPS_NORTH : CameraMode.TRACKING_COMPASS);
                        setAccuracyLayerEnabled(false);

                        StaticMapView.locationComponent.addCompassListener(compassListener);

                        // A synthetic fix at the start point, headed along the negated route
                        // angle, places the puck immediately instead of waiting for the engine.
                        final Location location = new Location("onMapReady");
                        location.setLatitude(latLng.getLatitude());
                        location.setLongitude(latLng.getLongitude());
                        location.setBearing(-RouteManager.getInstance().getRouteAngle());
                        StaticMapView.locationComponent.forceLocationUpdate(location);

                        // With mNaviStep still at NAVI_ROUTE_START this applies the route and
                        // moves the screen to NAVI_ROUTE_RUN.
                        onLocationMatching(location);

                        // Starts the address polling loop; onTaskEndListener re-requests every 3 s
                        // using lastLocation, which is set on the next line before that delay can
                        // run.
                        requestCurrentAddress(latLng.getLatitude(), latLng.getLongitude());
                        lastLocation = location;
                        // Pushes the puck down the screen now that the location component exists.
                        calcFocalPoint();
                        mMapView.updatePoiVisible(WalkNaviActivity.this);


                        setScopeViewInMapbox(false);
                    }
                });
            }
        });

        // Bound here because nightModeStyle, called just below, colors these views.
        mMapScaleDistanceTextView 	= findViewById(R.id.zoom_ration_distance);
        mMapScaleImageView			= findViewById(R.id.map_scale_imgview);

        // Colors the container and scale for the stored day or night map type; this does not
        // change the map style itself.
        nightModeStyle(GlobalType.onReadMapType(this));
    }

    /**
     * 야간모드 설정
     */
    private void nightModeStyle(boolean isNightMode) {
        // Records the chosen mode and recolors the map background, scale text and scale image to
        // match.
        this.isNightMode = isNightMode;

        mMapContainer.setBackgroundColor(ContextCompat.getColor(this,
                isNightMode ? R.color.map_background_night : R.color.map_background));
        mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this,
                isNightMode ? R.color.map_scale_text_night : R.color.map_scale_text));
        mMapScaleImageView.setBackgroundResource(isNightMode ? R.drawable.map_scale_night : R.drawable.map_scale);
    }

    /**
     * 지도 이동 시 패닝 상태 타이머 시작
     */
    private void showMapToCurrentPos() {
        // Called when a map drag ends; the panning state and timer are what stop automatic
        // recentring.
        startMapPanningCheckTimer();
    }

    /**
     * 지도 화면을 원래위치로 돌린다
     */
    private void mapToMatchingLocation(){
        // Ends panning at once, cancels the pending return timer and re-applies the tracking modes
        // for the current compass and route-visibility settings.
        mIsMapPanning = false;
        if (mMapPanningCheckTimer != null) {
            mMapPanningCheckTimer.cancel();
        }
        changeRenderAndCameraMode();
    }

    private void updateNaviProgress(float restDistanceRatio) {
        // Draws the marker at y = total - (1 - r) * total, which equals r * total, where total is
        // the bar height minus the icon height; for a 500 px bar, a 50 px icon and r = 0.4 this
        // gives 180 px, so the icon climbs as the remaining ratio falls and is at the top on
        // arrival.
        Bitmap progressIcon = BitmapFactory.decodeResource(getResources(), R.drawable.navi_progress_icon);
        int total = mNaviProgressBar.getHeight() - progressIcon.getHeight();

        Bitmap temp = Bitmap.createBitmap(mNaviProgressBar.getWidth(), mNaviProgressBar.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(mNaviProgressBackgroundBitmap, 0, 0, null);
        // Needs mNaviProgressBackgroundBitmap from drawNaviProgressBarTraffic and a laid-out bar;
        // updateNaviInfo posts this call to the bar view for that reason.
        canvas.drawBitmap(progressIcon, 0, total - ((100 - restDistanceRatio * 100) / 100) * total, null);
        mNaviProgressBar.setImageBitmap(temp);
    }

    private void drawNaviProgressBarTraffic(String trafficPosValue) {
        int startDistance;
        int endDistance;
        int speed;

        // Reloads the plain sidebar image each time and draws the route's traffic segments on a
        // mutable copy, so segments from an older route never remain.
        mNaviProgressBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driving_top_sidebar);
        Bitmap temp = mNaviProgressBackgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);

        float totalDistance = RouteManager.getInstance().getTotalNaviDistance();

        if (trafficPosValue != null) {
            Canvas canvas = new Canvas(temp);
            // Entries are separated by ":" and each holds "start,end,speed" distances in the same
            // unit as the total route distance; a non-numeric or short entry throws out of this
            // method.
            String[] naviVicsDataArr = trafficPosValue.split(":");
            for (String data : naviVicsDataArr) {
                String[] position = data.split(",");
                startDistance = Integer.parseInt(position[0]);
                endDistance = Integer.parseInt(position[1]);
                speed = Integer.parseInt(position[2]);
                Paint paint = new Paint();
                // Speed value 1 gets the first highlight color, any other value the second.
                if (speed == 1) {
                    paint.setColor(Color.parseColor("#fc6601"));    // 첫번째 색상
                } else {
                    paint.setColor(Color.parseColor("#ff0000"));    // 2번째 색상
                }
                paint.setStrokeWidth(15);
                // Distances are measured from the start, so the start of the route sits at the
                // bottom: with total 1000, start 200, end 500 and a 400 px bitmap, startY = 0.8 *
                // 400 = 320 and endY = 0.5 * 400 = 200.
                float as = (totalDistance - startDistance) / totalDistance;
                float ae = (totalDistance - endDistance) / totalDistance;
                float startY = ((float) temp.getHeight()) * as;
                float endY = ((float) temp.getHeight()) * ae;
                canvas.drawLine(temp.getWidth() / 2, startY, temp.getWidth() / 2, endY, paint);
            }
        }
        // Leaves the finished background for updateNaviProgress to copy on each refresh.
        mNaviProgressBackgroundBitmap = temp;
    }

    /**
     * 근처검색 기능
     */
    public void showNaviNearSearchUI() {
        // Shows the nearby-search icons and arms a 5 second auto-hide; called from
        // updateRightTopNaviUi when the state is 1.
        mNaviNearSearchLayout.setVisibility(View.VISIBLE);

        // 5초후 자동으로 근처검색 UI를 사라지게 한다.
        if (mNaviNearSearchTimer != null) {
            mNaviNearSearchTimer.cancel();
            mNaviNearSearchTimer = null;
        }

        final int NAVI_NEAR_SEARCH_DELAY_TIME = 5000;

        // Only onFinish matters; the one-second tick is unused.
        mNaviNearSearchTimer = new CountDownTimer(NAVI_NEAR_SEARCH_DELAY_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // After the delay the panel returns to the progress bar while the route is shown,
                // or to fully hidden when it is not.
                mNaviUiState = !mMapMatchingOn ? 2 : 0;
                updateRightTopNaviUi();
            }
        }.start();
    }

    /**
     * Set after every route change so the next guidance refresh updates the compass button once
     * for the new route.
     */
    private boolean isFirstRouteMatching = true;

    /**
     * 경로 변경 시 적용 한다 <br>
     * 1. 음성 스레드 준비<br>
     * 2. 경로 매칭 데이터 초기화<br>
     * 3. 프로그레스 바 배경 갱신<br>
     *
     * @see #mRouteStartType
     */
    private void onRouteChanged() {
        // Matching-failure and user reroutes keep the thread MainHandler already created and
        // started when the reroute was requested; every other start type gets a fresh thread.
        if(mRouteStartType!=MATCHING_FAIL_REROUTE_START && mRouteStartType!=USER_REROUTE_START) {
            if (mNaviSoundThread != null) {
                mNaviSoundThread = null;
            }
            mNaviSoundThread = new NaviSoundThread(getApplicationContext());
        }
        // Only first routes and automatic reroutes start the new thread here; automatic reroutes
        // are also recorded in the user log database, opened and closed around the single write.
        if (mRouteStartType == FIRST_ROUTE_START) {
            mNaviSoundThread.start();
        } else if (mRouteStartType == AUTO_REROUTE_START) {
            mNaviSoundThread.start();
            UserLogDataBase mUserLogDataBase = new UserLogDataBase(getApplicationContext());
            mUserLogDataBase.open();
            mUserLogDataBase.createNote("actlogtime", UserLogDataBase.ID_AUTOREROUTE);
            mUserLogDataBase.close();
        }

        // RouteManager rebuilds its view data and clears matching state for the new route before
        // the progress bar is repainted from its traffic info.
        RouteManager.getInstance().makeHighwayViewData();
        RouteManager.getInstance().resetRouteMatchingData();
        drawNaviProgressBarTraffic(RouteManager.getInstance().getTrafficInfoForNaviProgressBar());
        isFirstRouteMatching = true;
    }

    private void updateNaviInfo() {
        // Distance and time text are set directly, while the progress marker is posted so the bar
        // has a size before its bitmap is built.
        updateNaviDistance();
        updateNaviTime();
        mNaviProgressBar.post(new Runnable() {
            @Override
            public void run() {
                // The ratio is remaining distance over total distance, 1 at the start and 0 at the
                // goal.
                updateNaviProgress(RouteManager.getInstance().getLeftNaviDistance() / RouteManager.getInstance().getTotalNaviDistance());
            }
        });
    }

    /**
     * Reused by the distance and time formatters; both run on the main thread so they do not
     * interleave.
     */
    private StringBuffer mStringBuffer = new StringBuffer();
    private void updateNaviDistance() {
        int distance = (int) RouteManager.getInstance().getLeftNaviDistance();
        // With the route hidden there is no matched progress, so the straight-line distance from
        // the current position to the destination is shown instead.
        if (!mMapMatchingOn) distance = getStartToGoalDistance();

        mStringBuffer.setLength(0);
        mStringBuffer.append(MapUtil.getDistanceStr(distance, false)).append(" ").append(MapUtil.getDistanceUnit(distance));

        mNaviDistanceTextView.setText(mStringBuffer.toString());
    }

    /** 목적지 까지 남은 시간 (second) 표시 */
    private void updateNaviTime() {
        mStringBuffer.setLength(0);
        int time = (int) RouteManager.getInstance().getLeftNaviTime();
        // With the route hidden the remaining time is derived from the straight-line distance at
        // one unit of distance per second, so 900 m shows as 900 s.
        if (!mMapMatchingOn) time = (int) (getStartToGoalDistance() / 1.0f);
        if (mIsTimeModeArrivalTime) {
            // 도착시간을 알기 위해서 남은 시간에 현재 시간을 더한다
            Calendar cal = Calendar.getInstance();
            // Arrival time is now plus the remaining seconds, formatted as 12-hour hh:mm with a
            // separate am/pm label.
            cal.add(Calendar.SECOND, time);
            if (mNaviLeadTime == 0) mNaviLeadTime = time;
            if ((cal.get(Calendar.AM_PM)) == Calendar.AM) mNaviTimeAmPmTextView.setText(AM_TAG);
            else                                            mNaviTimeAmPmTextView.setText(PM_TAG);

            mNaviTimeTextView.setText(hh_mm_FORMAT.format(cal.getTime()));

        } else {
            // Duration mode shows hours and minutes; for 3700 s this is 1 hour and 100 s, i.e.
            // minute 1, shown as "1:01".
            int hour    = time / 3600;
            int minute = (time - (hour * 3600)) / 60;
            // A remaining time under one minute is still shown as one minute, so 3600 s appears as
            // "1:01" and 30 s as "0:01".
            if (minute == 0) minute = 1;

            mNaviTimeTextView.setText(String.format(Locale.JAPAN, "%d:%02d", hour, minute));
        }
    }

    private void changeCompassMode() {
        // Flips north-up/heading-up, updates the compass icon and re-applies the render and camera
        // modes.
        mIsCompassNorthUp = !mIsCompassNorthUp;
        updateCompassMode();
        changeRenderAndCameraMode();
    }

    private void updateCompassMode() {
        // North-up shows the north icon with the pin reset to 0 degrees; heading-up shows the pin
        // icon, which other code rotates.
        mMapCompassButton.setImageResource(mIsCompassNorthUp ? R.drawable.map_compass_north : R.drawable.map_compass_pin);
        if (mIsCompassNorthUp) {
            rotateCompassPin(mMapCompassButton, 0.0);
        }
    }

    private void progressNaviMap() {
        // In heading-up the pin follows the route angle, except in the compass camera modes where
        // compassListener rotates it from the device heading instead.
        if (!mIsCompassNorthUp && getCameraMode() != CameraMode.NONE_COMPASS && getCameraMode() != CameraMode.TRACKING_COMPASS) {
            rotateCompassPin(mMapCompassButton, RouteManager.getInstance().getRouteAngle());
        }

        // The passed part of the route is redrawn on every guidance refresh.
        makePassedPathRouteGeoJson();

        // The straight red line starts at the matched route point while the route is shown, or at
        // the last known raw location while it is hidden.
        if (mMapMatchingOn) {
            addStart2GoalDotLayer(RouteManager.getInstance().getMatchingPoint(), RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination());
        } else {
            if(StaticMapView.locationComponent != null){
                Location location = StaticMapView.locationComponent.getLastKnownLocation();
                if (location != null)
                    addStart2GoalDotLayer(new jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng(location.getLatitude(), location.getLongitude()), RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination());
            }
        }
    }

    /**
     * 안드로이드 백 키 이벤트 처리 <br>
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves the screen directly; it asks for confirmation, and other keys return
        // false without reaching the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showNaviExitPopup(true);
                return true;
        }

        return false;
    }

    /**
     * 화면 버튼 클릭 처리
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch may set key, which is sent with the analytics event at the end; for
            // tagged views key starts as the view's TagKey.
            int id = view.getId();

            TagKey key = null;
            Object tag = view.getTag();
            if(tag instanceof TagKey){
                key = (TagKey) tag;
            }

            // The compass button toggles the orientation and reports the new mode, not the old
            // one.
            if (R.id.map_compass_btn == id) {
                changeCompassMode();
                if(mIsCompassNorthUp) key = TagKey.NORTH_UP;
                else                      key = TagKey.HEADING_UP;
            }
            // 2D / 3D 전환
            else if (R.id.map_gps_signal_btn == id) {
                key = TagKey.MAP_TO_CURRENT_POS_SEL;
                // Tilt toggles between flat 0 and the 3D button tilt; the button background is
                // chosen from the tilt before the change, and mTilt keeps the new value for later
                // camera restores.
                CameraPosition position = new CameraPosition.Builder()
                        .tilt(mTilt = mMapboxMap.getTilt() > 0.0 ? 0.0 : MapConfig.TILT_3D_BUTTON)
                        .build();

                if(mMapboxMap.getTilt() > 0.0)
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
                else
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));

                mMapboxMap.setCameraPosition(position);
            }
            // 현재 위치로 이동
            else if (R.id.map_gps_signal_btn2 == id) {
                // Recentres immediately instead of waiting for the panning timer.
                mapToMatchingLocation();
            }
            // 옵션 메뉴 열기
            else if (R.id.imgBtn_navi_option_expand == id) {
                // Toggles the option panel; the returned selection state is stored so setBottomUI
                // can restore it after rotation.
                mOptionImageButtonSelected = reverseNaviOptionLayoutSelected((ImageButton) view);
                if(mOptionImageButtonSelected) key = TagKey.NAVI_OPTION_VISIBLE;
                else key = TagKey.NAVI_OPTION_INVISIBLE;
            }
            // 재 탐색
            else if (R.id.navi_reroute == id) {
                // The option buttons below each close the panel first, since toggling an open
                // panel hides it.
                if (mOptionImageButton != null) mOptionImageButtonSelected = reverseNaviOptionLayoutSelected(mOptionImageButton);
                DLog.d(LOG_TAG, "REQUEST_REROUTE_USER");
                // Goes through MainHandler so the reroute runs on the main thread like the
                // automatic one.
                mHandler.sendEmptyMessage(REQUEST_REROUTE_USER);
            }
            // 내비 설정
            else if (R.id.navi_setting == id) {
                if (mOptionImageButton != null) mOptionImageButtonSelected = reverseNaviOptionLayoutSelected(mOptionImageButton);
                onNaviSettingEvent();
            }
            // 내비 종료 팝업
            else if (R.id.navi_exit == id) {
                if (mOptionImageButton != null) mOptionImageButtonSelected = reverseNaviOptionLayoutSelected(mOptionImageButton);
                showNaviExitPopup(true);
            }
            else if (R.id.linearLayout_time_layout == id) {
                // Tapping the time area switches between arrival time and remaining duration.
                changeTimeMode();
            }
            else if (R.id.map_zoomin_btn == id) {
                // The zoom buttons repeat while held because setIsRepeat(true) was set in
                // initializeUI.
                mMapView.zoomIn();
            } else if (R.id.map_zoomout_btn == id) {
                mMapView.zoomOut();
            }
            // 경로 표시 끄고 켜기
            else if (R.id.imgBtn_route_visible == id) {
                // Only acts when the view carries a TagKey; the tag records whether the route is
                // currently shown.
                if (key != null) {
                    if (key == TagKey.ROUTE_VISIBLE) {
                        key = TagKey.ROUTE_INVISIBLE;
                        ((ImageButton)view).setTag(key);
                        ((ImageButton)view).setImageResource(R.drawable.route_invisible);
                        // Hiding the route turns off matching in the connector, so guidance
                        // switches to straight-line distance and time to the goal.
                        mMapMatchingOn = false;
                        StaticMapView.locationEngineConnector.setNavi(false);
                        DLog.d(LOG_TAG, "ROUTE_VISIBLE setNavi false");
                        // Setting north-up true before changeCompassMode means both show and hide
                        // end in heading-up mode.
                        mIsCompassNorthUp = true;
                        changeCompassMode();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessageToast(getString(R.string.walk_invisible_toast), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        key = TagKey.ROUTE_VISIBLE;
                        ((ImageButton)view).setTag(key);
                        ((ImageButton)view).setImageResource(R.drawable.route_visible);
                        mMapMatchingOn = true;
                        StaticMapView.locationEngineConnector.setNavi(true);
                        DLog.d(LOG_TAG, "ROUTE_VISIBLE setNavi true");
                        mIsCompassNorthUp = true;
                        changeCompassMode();
                    }

                    // Only the route line layers follow the toggle; the start/goal markers and the
                    // straight line to the goal stay visible.
                    if (mMapView != null) {
                        // 경로그리기 끄고켜기
                        mMapView.visibleLayer(LAYER_CAR_ROUTE_INNER_ID, key == TagKey.ROUTE_VISIBLE);
                        mMapView.visibleLayer(LAYER_CAR_ROUTE_OUTER_ID, key == TagKey.ROUTE_VISIBLE);
                        mMapView.visibleLayer(LAYER_CAR_ROUTE_PASSED_ID, key == TagKey.ROUTE_VISIBLE);
                    }

                    // With the route hidden the right-top panel is hidden entirely, otherwise it
                    // returns to the progress bar.
                    mNaviUiState = !mMapMatchingOn ? 2 : 0;
                    updateRightTopNaviUi();
                    updateNaviInfo();
                    progressNaviMap();

                    // Manual reroute is only offered while the route is shown.
                    findViewById(R.id.navi_reroute).setEnabled(mMapMatchingOn);
                }
            } else {
                // The near-search location is the map centre in Tokyo projection, not the user's
                // position.
                NaviLocationData naviLocationData = GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO);
                // 지도 우측 사이드 메뉴: 주차장
                if (R.id.navi_search_parking == id) {
                    // SETTING_TYPE_NEAR is also the what the search result comes back with to RouteHandler.
                    new SearchSettingManager(WalkNaviActivity.this, new Common(), mRouteHandler).onSetting(SearchSettingManager.SETTING_TYPE_NEAR, naviLocationData, "105", "", -1);
                }
                // 지도 우측 사이드 메뉴: 주유소
                else if (R.id.navi_search_gas == id) {
                    new SearchSettingManager(WalkNaviActivity.this, new Common(), mRouteHandler).onSetting(SearchSettingManager.SETTING_TYPE_NEAR, naviLocationData, "106", "", -1);
                }
                // 지도 우측 사이드 메뉴: 편의점
                else if (R.id.navi_search_cvs == id) {
                    new SearchSettingManager(WalkNaviActivity.this, new Common(), mRouteHandler).onSetting(SearchSettingManager.SETTING_TYPE_NEAR, naviLocationData, "101", "", -1);
                }
                // 지도 우측 사이드 메뉴: 전체 근처 검색 -> ScrollableNearActivity
                else if (R.id.navi_search_all == id) {
                    // Opens the full nearby search for the map centre, starting on the convenience
                    // category and marking the walk screen as caller.
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, ScrollableNearActivity.class);
                    intent.putExtra("INTERFACE_PARAM", naviLocationData);
                    intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
                    intent.putExtra("EXTRA_TYPE_CALL_PAGE", SearchResultActivity.CALL_PAGE_WALK);
                    intent.putExtra("EXTRA_FROM_MAP", true);
                    startActivity(intent);
                }
                else if (R.id.imgBtn_walk_question == id) {
                    // Builds and shows a dialog with the walking help page; OK or cancel only
                    // dismiss it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertCustomDialog dlg = new AlertCustomDialog(WalkNaviActivity.this);
                            dlg.titleBarGone(true);
                            dlg.contentTopBackground(R.drawable.popup_bg_4);
                            dlg.addContentView(R.layout.dialog_content_type3);
                            dlg.setContentWebViewURL(WebViewActivity.QUESTION_WALK_URL);

                            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    dlg.dismiss();
                                }
                            });

                            dlg.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dlg.dismiss();
                                }
                            });

                            dlg.show();
                        }
                    });
                }
            }

            // Runs for every button, including ones with no branch above, with key possibly still
            // null.
            GoogleTrackerProc.SendEventNavigationWalk(getApplicationContext(), view, key, null);
        }
    };

    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            // After the camera settles the landmark bounds and scale text are refreshed, and the
            // day/night colors are re-read from settings whenever isNightMode differs from
            // Style.NIGHT_MODE.
            mMapView.updateLandMarkBoundary();
            // 야간모드 설정
            if(isNightMode != Style.NIGHT_MODE) nightModeStyle(GlobalType.onReadMapType(WalkNaviActivity.this));
            setScaleText();
        }
    };

    private MapboxMap.OnMapClickListener onMapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(LatLng point) {
            // Each map tap alternates between showing the near-search icons and the normal state
            // for the current route visibility.
            if (mNaviUiState == 1)  mNaviUiState = mMapMatchingOn ? 0 : 2;
            else                mNaviUiState = 1;
            updateRightTopNaviUi();
            return true;
        }
    };

    /**
     * Only tracks the tilt so restores and the 3D button use the value the user set by gesture.
     */
    private MapboxMap.OnShoveListener onShoveListener = new MapboxMap.OnShoveListener() {
        @Override
        public void onShoveBegin(ShoveGestureDetector detector) {}

        @Override
        public void onShove(ShoveGestureDetector detector) {
            if (mMapboxMap != null) {
                mTilt = mMapboxMap.getTilt();
                if (!mIsMapPanning) {}
            }
        }

        @Override
        public void onShoveEnd(ShoveGestureDetector detector) {
            if (mMapboxMap != null) {
                mTilt = mMapboxMap.getTilt();
                if (!mIsMapPanning) {}
            }
        }
    };

    private MapboxMap.OnMoveListener onMoveListener = new MapboxMap.OnMoveListener() {
        @Override
        public void onMoveBegin(MoveGestureDetector detector) {}

        @Override
        public void onMove(MoveGestureDetector detector) {}

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            // Panning starts when a drag ends, not when it begins.
            showMapToCurrentPos();
        }
    };

    protected void onLocationMatching(Location location){
        // NAVI_ROUTE_START runs once per route: it applies the route, draws it, attaches the GPS
        // observer, computes guidance and moves on; it ignores the location, which lets
        // RouteHandler call it with null.
        if (mNaviStep == NAVI_ROUTE_START) {
            DLog.d(LOG_TAG, "NAVI_ROUTE_START");
            mIsShowDestinaionPopup = false;
            /*-----------------------------------------[ 경로 검색 결과 반영 ]----------------------------------- */
            onRouteChanged();
            createPathRoute();

            // The GPS observer is attached here so status messages only start once a route is
            // applied.
            GpsManager.getInstance().setObserverHandler(mGpsHandler);
            RouteManager.getInstance().calcNaviInfo();
            mHandler.sendEmptyMessage(UPDATE_NAVI_GUIDE);
            mNaviStep = NAVI_ROUTE_RUN;
        } else if (mNaviStep == NAVI_ROUTE_RUN) {
            // A running step needs a real fix; a null one is ignored.
            if (location == null) return;
            DLog.d(LOG_TAG, "NAVI_ROUTE_RUN");
            // Guidance is recomputed per fix and any queued refresh is dropped, so a burst of
            // fixes produces a single UI refresh with the newest data.
            RouteManager.getInstance().calcNaviInfo();
            /*  ---------------------------------------[ 갱신 처리 ]----------------------------------- */
            while (mHandler.hasMessages(UPDATE_NAVI_GUIDE)) mHandler.removeMessages(UPDATE_NAVI_GUIDE);
            mHandler.sendEmptyMessage(UPDATE_NAVI_GUIDE);
            /*  ---------------------------------------[ 목적지 도착 처리 ]----------------------------------- */
            if (mMapMatchingOn && RouteManager.getInstance().isDestinationArrivalWalk()) {
                // Arrival is reported by RouteManager while the route is shown; otherwise, and
                // also when matching has not yet reached the goal, a straight-line distance of 15
                // m or less counts as arrival.
                mHandler.sendEmptyMessage(DESTINATION_ARRIVAL);
            } else if (getStartToGoalDistance() <= 15) {
                mHandler.sendEmptyMessage(DESTINATION_ARRIVAL);
            }
        } else if (mNaviStep == NAVI_ROUTE_END) {
            // The end step only logs; no further guidance is produced.
            DLog.d(LOG_TAG, "NAVI_ROUTE_END");
        }
    }

    /**
     * Picks render and camera mode from three flags: route shown, map panned and north-up; while
     * the route is shown the render mode is left alone whenever the compass sensor drives the
     * heading.
     */
    protected void changeRenderAndCameraMode(){
        DLog.d(LOG_TAG, "changeRenderAndCameraMode " + mMapMatchingOn);

        if (mMapMatchingOn) {
            // When panned the camera stays where the user left it with tracking off, only rotated
            // to north or to the route bearing.
            if (mIsMapPanning){
                if (mIsCompassNorthUp) {
                    CameraPosition position = new CameraPosition.Builder()
                            .target(mMapboxMap.getLatLng())
                            .bearing(0)
                            .build();
                    mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                    if(!isCompassSensor) setRenderMode(RenderMode.GPS);
                    setCameraMode(CameraMode.NONE);
                } else {
                    CameraPosition position = new CameraPosition.Builder()
                            .target(mMapboxMap.getLatLng())
                            .bearing(-RouteManager.getInstance().getRouteAngle())
                            .build();
                    mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                    if(!isCompassSensor) setRenderMode(RenderMode.NORMAL);
                    setCameraMode(CameraMode.NONE);
                    // Keeps the compass pin in step with the bearing just applied.
                    rotateCompassPin(mMapCompassButton, RouteManager.getInstance().getRouteAngle());
                }
            } else {
                // Not panned: resume tracking, north-up fixed or following GPS bearing.
                if (mIsCompassNorthUp) {
                    if(!isCompassSensor) setRenderMode(RenderMode.GPS);
                    setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                } else {
                    if(!isCompassSensor) setRenderMode(RenderMode.NORMAL);
                    setCameraMode(CameraMode.TRACKING_GPS);
                }
                // Forces the puck onto the matched route point with the route bearing so it does
                // not wait for the next fix.
                if (StaticMapView.locationComponent != null) {
                    Location location = new Location("onMapReady");
                    location.setLatitude(RouteManager.getInstance().getMatchingPoint().latitude);
                    location.setLongitude(RouteManager.getInstance().getMatchingPoint().longitude);
                    location.setBearing(-RouteManager.getInstance().getRouteAngle());
                    StaticMapView.locationComponent.forceLocationUpdate(location);
                }
            }
        } else {
            // With the route hidden the compass sensor always drives the puck; when panned in
            // heading-up mode the camera still turns with the compass.
            if (mIsMapPanning){
                if (mIsCompassNorthUp) {
                    CameraPosition position = new CameraPosition.Builder()
                            .target(mMapboxMap.getLatLng())
                            .bearing(0)
                            .build();
                    mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                    setRenderMode(RenderMode.COMPASS);
                    setCameraMode(CameraMode.NONE);
                } else {
                    // Heading-up while panned keeps the compass rotating the map without moving
                    // it.
                    setRenderMode(RenderMode.NORMAL);
                    setCameraMode(CameraMode.NONE_COMPASS);
                }
            } else {
                if (mIsCompassNorthUp) {
                    setRenderMode(RenderMode.COMPASS);
                    setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                } else {
                    setRenderMode(RenderMode.NORMAL);
                    setCameraMode(CameraMode.TRACKING_COMPASS);
                }
                // Even with the route hidden the puck is placed on the matched route point and
                // route bearing.
                if (StaticMapView.locationComponent != null) {
                    Location location = new Location("onMapReady");
                    location.setLatitude(RouteManager.getInstance().getMatchingPoint().latitude);
                    location.setLongitude(RouteManager.getInstance().getMatchingPoint().longitude);
                    location.setBearing(-RouteManager.getInstance().getRouteAngle());
                    StaticMapView.locationComponent.forceLocationUpdate(location);
                }
            }
        }


        DLog.d(LOG_TAG, "changeRenderAndCameraMode " + getRenderModeText());
        DLog.d(LOG_TAG, "changeRenderAndCameraMode " + getCameraModeText());
    }

    /**
     * Does nothing until both the map and the location component exist, so it is called again
     * after the style loads and on each resume.
     */
    protected void calcFocalPoint(){
        if(mMapboxMap != null && StaticMapView.locationComponent != null) {
            // 위치 마커를 화면 위쪽에서 긴 변의 1/5 만큼 내려서 표시
            Display display = getWindowManager().getDefaultDisplay();
            int[] padding = new int[4];
            padding[0] = 0;
            android.graphics.Point screenSize = new android.graphics.Point();
            display.getSize(screenSize);
            // Top padding is one fifth of the longer screen side: 1920 / 5 = 384 px on a 1080 x
            // 1920 screen, in either orientation.
            padding[1] = Math.max(screenSize.x,screenSize.y) / 5;
            padding[2] = 0;
            padding[3] = 0;

            StaticMapView.locationComponent.setPadding(padding);
        }
    }

    private OnTaskEndListener onTaskEndListener = new OnTaskEndListener() {
        @Override
        public void onTaskEnd(int task) {
            if (AsynchronousTaskType.ADDRESS_REQUEST.ordinal() == task) {
                // Only address-request completions are handled; other task types passing through
                // this listener are ignored.
                receiveAddress = addressRequestRunnable.getAddress();
                // An empty result shows the cannot-receive text; a null result would throw on
                // length().
                if (receiveAddress.length() > 0)
                    navi_road_name.setText(receiveAddress);
                else
                    navi_road_name.setText(getResources().getString(R.string.cannot_receive_address));

                // 3초 후 마지막 위치로 주소 재요청
                navi_road_name.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // Re-requesting 3 s after each completion turns the single request into a
                        // continuous polling loop for as long as tasks keep finishing.
                        requestCurrentAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }, 3000);
            }
        }
    };

    /**
     * One runnable is reused for every request; setRequestData loads the coordinates into it
     * before each new task.
     */
    private AddressRequestRunnable addressRequestRunnable;
    private AtmUiTask addressRequestTask;
    /**
     * Wraps the coordinates in a map LatLng and starts a UI task for them.
     */
    private void requestCurrentAddress(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        if (addressRequestRunnable == null)
            addressRequestRunnable = new AddressRequestRunnable(getApplicationContext());

        // A request is skipped while the previous task is still running, so at most one address
        // lookup is in flight.
        if (addressRequestTask == null || !addressRequestTask.isTaskRunning()) {
            addressRequestTask = AsynchronousTaskManager.getInstance().createUiTask(
                    addressRequestRunnable.setRequestData(latLng),
                    WalkNaviActivity.this,
                    AsynchronousTaskType.ADDRESS_REQUEST.ordinal());
            addressRequestTask.setOnTaskEndListener(onTaskEndListener);
            addressRequestTask.active();
        }
    }

    /*---------------------------------------------------[ FusedLocationEngineListener ]-----------------------------------------------------------*/

    /** 센서(컴패스)로 방향을 잡고 있는지 여부 */
    private boolean isCompassSensor = true;


    /**
     * 지도 스타일 로딩 완료 시 경로를 그린다
     */
    protected MapView.OnDidFinishLoadingStyleListener onDidFinishLoadingStyleListener = new MapView.OnDidFinishLoadingStyleListener(){
        // The route layers are re-created whenever a style finishes loading, since a style change
        // drops existing sources and layers.
        @Override
        public void onDidFinishLoadingStyle() {
            DLog.d(LOG_TAG, "onMapChanged(DID_FINISH_LOADING_STYLE)");
            createPathRoute();
        }
    };

    /** 진행 방향 모드에서 컴패스 핀 회전 */
    private CompassListener compassListener = new CompassListener() {
        @Override
        public void onCompassChanged(float userHeading) {
            // Only in compass camera tracking does the pin follow the device heading; the negated
            // heading turns the pin against the map rotation.
            if (getCameraMode() == CameraMode.TRACKING_COMPASS) {
                rotateCompassPin(mMapCompassButton, -userHeading);
            }
        }

        @Override
        public void onCompassAccuracyChange(int compassStatus) {}
    };

    /**
     * Gps 데이터 업데이트 핸들러 <br>
     *  - GPS 신호 미수신 시 토스트 알림
     */
    private class GpsHandler extends Handler {

        /**
         * Held weakly so a message still queued after the screen is gone does not keep it alive;
         * the check below drops it in that case.
         */
        final WeakReference<WalkNaviActivity> activity;

        public GpsHandler(WalkNaviActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving while the screen is finishing are ignored.
            super.handleMessage(msg);
            WalkNaviActivity activity = this.activity.get();
            if (activity == null) return;
            if (activity.isFinishing()) return;

            // [ GPS 신호 미수신 시 주기적으로 메시지 ]
            if (msg.what == -1) {
                // A what of -1 is treated as lost GPS: the weak-signal toast appears at once the
                // first time ever, then a repeating timer takes over.
                if (mIsInitObtainGpsSignal) {
                    activity.showMessageToast(getString(R.string.navi_gps_weak), Toast.LENGTH_LONG).show();
                    mIsInitObtainGpsSignal = false;
                }
                // Only one timer runs at a time; repeated loss messages while it exists do nothing
                // more.
                if (mToastTimer == null) {
                    mToastTimer = new Timer();
                    // First delay is 30 s after a fresh loss or 120 s after an earlier one, then
                    // every 120 s; the timer thread posts back to this handler so the toast is
                    // shown on the main thread.
                    mToastTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        mGpsHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessageToast(getString(R.string.gps_weak_walk), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }, ((mIsFirstGpsSignal ? GPS_TOAST_INTERVAL_FIRST : GPS_TOAST_INTERVAL_SECOND_AFTER)), GPS_TOAST_INTERVAL_SECOND_AFTER);
                    mIsFirstGpsSignal = false;
                }
            } else {
                // Any other message means a signal: the next loss is treated as fresh again and
                // the repeating toast stops.
                mIsFirstGpsSignal = true;
                if (mToastTimer != null) {
                    mToastTimer.cancel();
                    mToastTimer = null;
                }
                // Polls RouteManager until the first successful match, then stops asking.
                if (!mGetGpsLeastOnce) {
                    boolean matchingCheck = RouteManager.getInstance().isMatchingLeastOnce();
                    if (matchingCheck) mGetGpsLeastOnce = true;
                }
            }
        }
    }

    /**
     * Handles results sent back by RouteManager and SearchSettingManager; the reroute error branch
     * runs even while paused, the rest only while the screen is active.
     */
    private class RouteHandler extends CommonHandler {

        private final WeakReference<WalkNaviActivity> activity;

        private RouteHandler(WalkNaviActivity activity) {
            super();
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WalkNaviActivity activity = this.activity.get();
            if (activity == null) return;
            // A reroute error restores the GPS observer, resets the matching-failure count and
            // turns matching back on, so guidance continues on the old route.
            if(msg.what == ERR_MSG_REROUTE){
                GpsManager.getInstance().setObserverHandler(activity.mGpsHandler);
                RouteManager.getInstance().mRouteMatchingFailCnt = 0;
                StaticMapView.locationEngineConnector.setNavi(true);
                DLog.d(LOG_TAG, "RouteHandler(Walk) ERR_MSG_REROUTE setNavi true");
            }
            // Results that arrive while paused are dropped, not queued.
            if (mIsActivityPause) {
                return;
            }
            switch (msg.what) {
                /*---------------------------------------------[ 근처 검색 결과 ]----------------------------------------------*/
                case SearchSettingManager.SETTING_TYPE_NEAR:
                {
                    // The caller-page extra marks the walk screen as origin before
                    // SearchSettingManager fills in the result target.
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_TYPE_CALL_PAGE", SearchResultActivity.CALL_PAGE_WALK);
                    startActivity(new SearchSettingManager(activity, new Common(), mRouteHandler).onMoveActivity(msg.what, intent));
                }
                    break;
                /*---------------------------------------------[ 재탐색 결과 ]----------------------------------------------*/
                case RouteManager.MSG_REROUTE_RESULT:
                case RouteManager.MSG_USER_REROUTE_RESULT:
                case RouteManager.MSG_CONVERT_REROUTE:
                {
                    // Matching is turned back on for every reroute outcome, successful or not.
                    StaticMapView.locationEngineConnector.setNavi(true);
                    DLog.d(LOG_TAG, "RouteHandler(Walk) MSG_REROUTE_RESULT setNavi true");
                    // An arg1 of 1 marks success; only then is the new route installed in
                    // RouteManager and the connector.
                    if (msg.arg1 == 1) {
                        // 변경된 경로 그리기
                        DLog.d(LOG_TAG, "[\uc0ac\uc6a9\uc790 \uc624\ud1a0 \ub9ac\ub8e8\ud2b8]");
                        RouteManager.getInstance().setNaviRouteDataFromReroute();
                        StaticMapView.locationEngineConnector.setRoute(RouteManager.getInstance().getNaviRoute());
                        // A user reroute result keeps the running sound thread as
                        // USER_REROUTE_START; the other result codes are handled as
                        // MATCHING_FAIL_REROUTE_START, which also keeps it.
                        if (msg.what == RouteManager.MSG_USER_REROUTE_RESULT) {
                            activity.mRouteStartType = USER_REROUTE_START;
                        }else{
                            activity.mRouteStartType = MATCHING_FAIL_REROUTE_START;
                        }
                        /*---------------------------------------------[ 경로 데이터 업데이트된ui 반영 ]----------------------------------------------*/
                        activity.mNaviStep = NAVI_ROUTE_START;
                        // Resetting the step and passing null re-runs the route-applying branch
                        // without needing a fix.
                        onLocationMatching(null); // update navi route
                    }
                    // The progress dialog is closed whatever the result.
                    ProgressCustomDialog.dismissProgressDialog();
                }
                break;
            }
        }
    }

    /**
     * Static with a weak reference, so queued messages never keep a destroyed screen in memory.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<WalkNaviActivity> mWeakActivity;

        private MainHandler(WalkNaviActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WalkNaviActivity activity = mWeakActivity.get();
            if (activity == null) return;

            switch (msg.what) {
                case DESTINATION_ARRIVAL:
                    // The popup flag stops repeated arrival messages from opening more than one
                    // popup; it is cleared again when a new route is applied.
                    if (!activity.mIsShowDestinaionPopup) {
                        activity.showNaviExitPopup(false);
                        activity.mIsShowDestinaionPopup = true;
                    }
                    break;
                // Stops the sound thread, returns to the map screen clearing the task above it,
                // marks the navigation stop as regular, then finishes and clears the route
                // request.
                case STOP_NAVI:
                    // 네비 종료 -> 사운드 스레드 종료 -> 메인 화면으로 이동
                    if (activity.mNaviSoundThread != null) {
                        activity.mNaviSoundThread.stopThread();
                    }
                    activity.mNaviSoundThread = null;
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    GlobalValue globalValueForm = new Common().globalValue(activity);
                    globalValueForm.putValue("CompulsiveNaviStop", false);
                    activity.finish();
                    RouteManager.getInstance().clearRouteReqData();
                    break;
                // After arrival the OK button simulates a tap on the route-visibility button,
                // which hides the route and turns matching off when it is currently shown.
                case STOP_NAVI_DESTINATION:
                    // 목적지 도착 팝업에서 확인 버튼 클릭 -> 경로 표시 버튼 클릭 처리
                    activity.findViewById(R.id.imgBtn_route_visible).callOnClick();
                    break;

                // The first refresh after a route change updates the compass icon; every refresh
                // redraws the passed path, straight line, distance, time and progress.
                case UPDATE_NAVI_GUIDE: {
                    /*------------------------------------------------[ 카매라 이동 모드 변경 UI ]----------------------------------------------------*/
                    if (activity.isFirstRouteMatching) {
                        activity.updateCompassMode();
                        activity.isFirstRouteMatching = false;
                    }
                    /*------------------------------------------------[ 프로그래스 ui 변경 ]----------------------------------------------------*/
                    activity.progressNaviMap();
                    /*------------------------------------------------[ 정보ui 변경 ]----------------------------------------------------*/
                    activity.updateNaviInfo();
                }
                break;

                case REQUEST_REROUTE:
                case REQUEST_REROUTE_USER:
                    // A reroute always replaces the sound thread with a new running one, which
                    // onRouteChanged keeps for user and matching-failure results.
                    if (activity.mNaviSoundThread != null) {
                        activity.mNaviSoundThread.stopThread();
                        activity.mNaviSoundThread = null;
                    }
                    activity.mNaviSoundThread = new NaviSoundThread(activity);

                    String msg2;
                    // 재 경로 설정
                    if (msg.what == REQUEST_REROUTE){
                        // 진동 울림
                        Vibrator pan = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        // Only automatic reroutes vibrate, for one second.
                        pan.vibrate(1000);
                        msg2 = activity.getString(R.string.walk_navi_reroute);
                    }else{
                        msg2 = activity.getString(R.string.walk_navi_reroute_user);
                    }

                    activity.showMessageToast(msg2, Toast.LENGTH_SHORT).show();

                    activity.mNaviSoundThread.start();
                    // The departure is replaced by a freshly constructed location before the
                    // walking request is sent again.
                    RouteManager.getInstance().getRouteSettingRouteReqDataWalk().setDeparture(new NaviLocationData());
                    // Both automatic and user reroutes pass MSG_USER_REROUTE_RESULT as the result
                    // code, so RouteHandler sees them through that case.
                    RouteManager.getInstance().requestRoute(activity.mRouteHandler, MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal(), RouteManager.MSG_USER_REROUTE_RESULT,
                            RouteManager.getInstance().getRouteSettingRouteReqDataWalk(), 0L, null);
                    break;

            }
        }
    }

    /**
     * Warns when the sensor heading points roughly opposite the route, at most once every 5000 ms.
     */
    private void checkSensorAndRouteAngle(float sensorAngle, float routeAngle) {
        if (lastTime == 0L || System.currentTimeMillis() - lastTime >= 5000L) {
            // The route angle is turned into a heading as (360 - route) mod 360; sensor 10 with
            // route 170 gives |10 - 190| = 180, inside 160..200, so the warning is shown.
            float diff = Math.abs(sensorAngle - (360.0f - routeAngle) % 360.0f);
            if (160.0f <= diff && diff <= 200.0f) {
                showMessageToast(getString(R.string.alert_wrong_walk), Toast.LENGTH_SHORT).show();
                lastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Returns an unshown toast; callers must call show().
     */
    public Toast showMessageToast(String message, int duration) {
        return Toast.makeText(this, message, duration);
    }

    /**
     * 12-hour clock time; the am/pm label is set separately in updateNaviTime.
     */
    final SimpleDateFormat hh_mm_FORMAT = new SimpleDateFormat("hh:mm", Locale.JAPAN);
    final String AM_TAG = "am";
    final String PM_TAG = "pm";
    final int GAP_TIME = 5000;
    /**
     * Time of the last wrong-direction warning; 0 means none yet.
     */
    long lastTime = 0;

    /**
     * Shows a dialog offering only north-up or heading-up; the volume and night-mode rows are
     * hidden.
     */
    private void onNaviSettingEvent() {
        LinearLayout view = (LinearLayout) View.inflate(getApplicationContext(), R.layout.dialog_navi_setting, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        final RadioGroup upRadioGroup = view.findViewById(R.id.upRadioGroup);
        final RadioButton northUpButton = view.findViewById(R.id.northUpRadioButton);
        final RadioButton headingUpButton = view.findViewById(R.id.headingUpRadioButton);

        view.findViewById(R.id.tv_navi_volume_title).setVisibility(View.GONE);
        view.findViewById(R.id.tv_navi_volume).setVisibility(View.GONE);
        view.findViewById(R.id.txtNightRadioGroupTitle).setVisibility(View.GONE);
        view.findViewById(R.id.nightRadioGroup).setVisibility(View.GONE);

        // Preselects the current orientation so OK without a change does nothing.
        if (mIsCompassNorthUp) northUpButton.setChecked(true);
        else headingUpButton.setChecked(true);

        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 업 타입 변경
                if (mIsCompassNorthUp) {
                    // The mode is toggled only if the chosen button differs from the current mode.
                    if (upRadioGroup.getCheckedRadioButtonId() == R.id.headingUpRadioButton) changeCompassMode();
                } else {
                    if (upRadioGroup.getCheckedRadioButtonId() == R.id.northUpRadioButton) changeCompassMode();
                }

                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Toggles the button's selected state and shows or hides the option panel to match; null
     * returns false and changes nothing.
     */
    private boolean reverseNaviOptionLayoutSelected(ImageButton btn) {
        if (btn == null) return false;

        final LinearLayout optionLayout = findViewById(R.id.navi_option_layout);
        btn.setSelected(!btn.isSelected());
        if (btn.isSelected()) {
            btn.setImageResource(R.drawable.route_option_expand_down);
            if (optionLayout != null) optionLayout.setVisibility(View.VISIBLE);
        } else {
            btn.setImageResource(R.drawable.route_option_expand_up);
            if (optionLayout != null) optionLayout.setVisibility(View.GONE);
        }
        return btn.isSelected();

    }

    /**
     * 경로 관련 소스 삭제
     */
    private void removeRouteSource() {
        // Sources are removed only when present, so calling it twice or before drawing is
        // harmless.
        if (mMapboxMap == null) return;

        if(mMapboxMap.getSource(LAYER_IMG_ID_LINE_ID) != null) {
            mMapboxMap.removeSource(LAYER_IMG_ID_LINE_ID);
        }
        if(mMapboxMap.getSource(MARKER_SOURCE_ID) != null) {
            mMapboxMap.removeSource(MARKER_SOURCE_ID);
        }
        if(mMapboxMap.getSource(ROUTE_SOURCE_ID) != null) {
            mMapboxMap.removeSource(ROUTE_SOURCE_ID);
        }
        if(mMapboxMap.getSource(ROUTE_SOURCE_PASSED_ID) != null) {
            mMapboxMap.removeSource(ROUTE_SOURCE_PASSED_ID);
        }
    }

    /** 경로 관련 레이어를 hide/show한다 */
    private void setVisibleRouteLayer(boolean visible) {
        // Shows or hides the straight line, markers and the three route lines together; missing
        // layers are skipped.
        if (mMapboxMap == null) return;

        Layer layer = mMapboxMap.getLayer(ROUTE_LINE_LAYER_ID);
        if (layer != null) {
            layer.setProperties(visible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer layer3 = mMapboxMap.getLayer(MARKER_LAYER_ID);
        if (layer3 != null) {
            layer3.setProperties(visible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer layer4 = mMapboxMap.getLayer(LAYER_CAR_ROUTE_OUTER_ID);
        if (layer4 != null) {
            layer4.setProperties(visible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer layer5 = mMapboxMap.getLayer(LAYER_CAR_ROUTE_INNER_ID);
        if (layer5 != null) {
            layer5.setProperties(visible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }
        Layer layer6 = mMapboxMap.getLayer(LAYER_CAR_ROUTE_PASSED_ID);
        if (layer6 != null) {
            layer6.setProperties(visible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }
    }

    /**
     * 경로 레이어 삭제 (UI 스레드)
     */
    private void removePathRoute() {
        // Posts the layer removal to the UI thread, so it runs after the caller returns.
        DLog.d(LOG_TAG, "removePathRouteLayer");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mMapboxMap != null) {
                    removeRouteLayer();
                }

            }
        });
    }

    /**
     * The straight line from the current point to the goal uses the first pair, the start and goal
     * markers the second.
     */
    private final static String LAYER_IMG_ID_LINE_ID = "setRoute-to-goal-source";
    private final static String ROUTE_LINE_LAYER_ID = "setRoute-to-goal-layer";
    private final static String MARKER_SOURCE_ID = "marker-source";
    private final static String MARKER_LAYER_ID = "marker-layer";
    /**
     * 경로 데이터 업데이트 후 경로를 그린다<br>
     * - 경로 선, 지나온 경로 선, 출발지/도착지 마커, 현재 위치 -> 도착지 선
     */
    private void createPathRoute() {
        // Runs on the UI thread and needs mMapboxMap non-null; the route layers must exist before
        // the GeoJSON helpers, which only update existing sources.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addRouteLayer();
                makePathRouteGeoJson();
                makePassedPathRouteGeoJson();

                // Registers the two marker images under the names the features refer to through
                // their "image" property.
                mMapboxMap.addImage("marker-image-start", BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_departure));
                mMapboxMap.addImage("marker-image-goal", BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_destination));
                List<Feature> symbolLayerIconFeatureList = new ArrayList<>();

                NaviLocationData departure = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDeparture();
                Feature departure_feature;
                // A location stored as WGS84 is drawn from its Tokyo coordinate getters; any other
                // projection uses its own latitude and longitude.
                if (departure.getProjection() == Projection.WGS84)
                    departure_feature = Feature.fromGeometry(Point.fromLngLat(departure.getTokyoLngDouble(), departure.getTokyoLatDouble()));
                else
                    departure_feature = Feature.fromGeometry(Point.fromLngLat(departure.getLongitude(), departure.getLatitude()));
                departure_feature.addStringProperty("image", "marker-image-start");
                symbolLayerIconFeatureList.add(departure_feature);

                NaviLocationData destination = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination();
                Feature destination_feature;

                if (destination.getProjection() == Projection.WGS84)
                    destination_feature = Feature.fromGeometry(Point.fromLngLat(destination.getTokyoLngDouble(), destination.getTokyoLatDouble()));
                else
                    destination_feature = Feature.fromGeometry(Point.fromLngLat(destination.getLongitude(), destination.getLatitude()));
                destination_feature.addStringProperty("image", "marker-image-goal");
                symbolLayerIconFeatureList.add(destination_feature);

                // The marker source is created once and updated on later calls, so reroutes move
                // the markers instead of adding duplicates.
                Source source = mMapboxMap.getSource(MARKER_SOURCE_ID);

                if (source == null) {
                    mMapboxMap.addSource(new GeoJsonSource(MARKER_SOURCE_ID, FeatureCollection.fromFeatures(symbolLayerIconFeatureList).toJson()));
                } else {
                    if (source instanceof GeoJsonSource) {
                        GeoJsonSource geoJsonSource = (GeoJsonSource) source;
                        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(symbolLayerIconFeatureList).toJson());
                    }
                }

                // The symbol layer reads each feature's "image" property, so one layer draws both
                // markers.
                if(mMapboxMap.getLayer(MARKER_LAYER_ID) == null) {
                    SymbolLayer symbolLayer = new SymbolLayer(MARKER_LAYER_ID, MARKER_SOURCE_ID).withProperties(
                            PropertyFactory.iconImage("{image}"),
                            PropertyFactory.iconAllowOverlap(true)
                    );
                    DLog.d(LOG_TAG, "CustomLayer.MARKER_LAYER");
                    mMapboxMap.addLayer(symbolLayer);
                }

                // Finishes with the straight line from the matched point to the destination.
                addStart2GoalDotLayer(RouteManager.getInstance().getMatchingPoint(), RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination());
            }
        });
    }

    /**
     * @param sourceId      레이어를 추가하려는 소스 id
     * @param layerId       레이어 id
     * @param imgId         레이어에 넣을 image id
     * @param I_layerId     이 레이어 아래에 추가, null 이면 "com.mapbox.annotations.points" 아래
     * @param minZoom       0 이상이면 최소 줌 레벨
     * @param icon_size     need > 0
     * @param feature       표시할 feature
     */
    public void addLayer(String sourceId,
                         final String layerId,
                         String imgId,
                         final String I_layerId,
                         float minZoom,
                         float icon_size,
                         Feature feature) {
        // Adds a symbol source and layer on first use and only updates their data and size on
        // later calls; the minimum zoom and placement are applied only on creation.
        if (mMapboxMap == null) return;

        Source source =  mMapboxMap.getSource(sourceId);
        if (source == null) {
            mMapboxMap.addSource(new GeoJsonSource(sourceId, feature));

            SymbolLayer symbolLayer = new SymbolLayer(layerId, sourceId).withProperties(
                    PropertyFactory.iconImage(imgId),
                    PropertyFactory.iconAllowOverlap(true)
            );
            if(minZoom >= 0) {
                symbolLayer.setMinZoom(minZoom);
            }

            if(icon_size > 0) {
                symbolLayer.setProperties(PropertyFactory.iconSize(icon_size));
            }

            // A null reference layer places the symbol below the map's annotation points layer.
            if(I_layerId == null)
                mMapboxMap.addLayerBelow(symbolLayer, "com.mapbox.annotations.points");
            else
                mMapboxMap.addLayerBelow(symbolLayer, I_layerId);

        } else {
            if (source instanceof GeoJsonSource) {
                GeoJsonSource geoJsonSource = (GeoJsonSource) source;
                geoJsonSource.setGeoJson(feature);
            }
            // Updating an existing layer also makes it visible again, but only when a positive
            // icon size is passed.
            if (icon_size > 0) {
                Layer layer = mMapboxMap.getLayer(layerId);
                if (layer instanceof SymbolLayer) {
                    SymbolLayer symbolLayer = (SymbolLayer) layer;
                    symbolLayer.setProperties(PropertyFactory.iconSize(icon_size));
                    symbolLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
                }
            }
        }
    }

    /**
     * Draws a two-point line from the matched point to the goal; missing map or points leave it
     * unchanged.
     */
    private void addStart2GoalDotLayer(jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng matchingPoint,
                                       NaviLocationData goalPoint) {
        if (mMapboxMap == null) return;
        if (matchingPoint == null || goalPoint == null) return;

        List<Point> coordinate = new ArrayList<>(2);
        coordinate.add(0, Point.fromLngLat(matchingPoint.longitude, matchingPoint.latitude));
        coordinate.add(1, Point.fromLngLat(goalPoint.getLongitude(), goalPoint.getLatitude()));

        // The source is reused when present, so the line moves with each refresh.
        Source source = mMapboxMap.getSource(LAYER_IMG_ID_LINE_ID);

        if (source == null) {
            mMapboxMap.addSource(new GeoJsonSource(LAYER_IMG_ID_LINE_ID, LineString.fromLngLats(coordinate)));
        } else {
            if (source instanceof GeoJsonSource) {
                GeoJsonSource geoJsonSource = (GeoJsonSource) source;
                geoJsonSource.setGeoJson(LineString.fromLngLats(coordinate));
            }
        }

        Layer layer = mMapboxMap.getLayer(ROUTE_LINE_LAYER_ID);
        if (layer == null) {
            // 현재 위치 -> 도착지 직선
            LineLayer lineLayer = new LineLayer(ROUTE_LINE_LAYER_ID, LAYER_IMG_ID_LINE_ID).withProperties(
                    PropertyFactory.lineColor(0xC8FF0000),
                    PropertyFactory.lineWidth(2f)
            );
            // The line layer is created translucent red, 2 px wide, below the custom shape layer;
            // later calls only make it visible.
            mMapboxMap.addLayerBelow(lineLayer,"kr.co.velvenix.custom.shape");

        } else {
            layer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
        }
    }

    /**
     * Fills the main route source with every walking shape point in order; if the source is
     * missing the data is dropped.
     */
    private void makePathRouteGeoJson() {
        if (mMapboxMap == null) return;


        Vector<ShapePoint> routeShapePointData = RouteManager.getInstance().getRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal()).getShapePointVector();

        List<Point> coordinate = new ArrayList<>();
        for (ShapePoint point : routeShapePointData) {
            jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng p = point.getPoint();
            coordinate.add(Point.fromLngLat(p.longitude, p.latitude));
        }

        // Only an existing GeoJSON source is updated, so addRouteLayer must have run first.
        Source source = mMapboxMap.getSource(ROUTE_SOURCE_ID);
        if(source instanceof GeoJsonSource) {
            ((GeoJsonSource) source).setGeoJson(LineString.fromLngLats(coordinate).toJson());

        }
    }

    /**
     * Draws the walked part of the route as the shape points up to the matched segment, ending at
     * the exact matched point.
     */
    private void makePassedPathRouteGeoJson() {
        if (mMapboxMap == null) return;

        jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng matchingPoint = RouteManager.getInstance().getMatchingPoint();
        if (matchingPoint == null) return;

        // A negative index means no segment is matched yet and nothing is drawn.
        int shapePointIdx = RouteManager.getInstance().getMatchingShapeIdx();
        if(shapePointIdx >= 0) {
            Vector<ShapePoint> routeShapePointData = RouteManager.getInstance().getRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal()).getShapePointVector();

            List<Point> coordinate = new ArrayList<>();

            // The index is clamped to the last point: with 10 points an index of 12 becomes 9,
            // giving points 0 to 9 plus the matched point.
            if(shapePointIdx > routeShapePointData.size() - 1) {
                shapePointIdx =  routeShapePointData.size() - 1;
            }
            for(int i = 0; i <=shapePointIdx; i++) {
                jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng p = routeShapePointData.get(i).getPoint();
                coordinate.add(Point.fromLngLat(p.longitude, p.latitude));
            }
            coordinate.add(Point.fromLngLat(matchingPoint.longitude, matchingPoint.latitude));

            Source source = mMapboxMap.getSource(ROUTE_SOURCE_PASSED_ID);
            if(source instanceof GeoJsonSource) {
                ((GeoJsonSource) source).setGeoJson(LineString.fromLngLats(coordinate).toJson());

            }
        }
    }
    /**
     * The outer and inner layers share one source to draw an outlined route; the passed path has
     * its own source and layer.
     */
    private final static String ROUTE_SOURCE_ID = "car-route-source";
    private final static String LAYER_CAR_ROUTE_OUTER_ID = "car-route-outer-layer";
    private final static String LAYER_CAR_ROUTE_INNER_ID = "car-route-inner-layer";
    private final static String ROUTE_SOURCE_PASSED_ID = "car-route-source-passed";
    private final static String LAYER_CAR_ROUTE_PASSED_ID = "car-route-layer-passed";
    /**
     * Creates the route sources and line layers if missing, below the custom shape layer; new
     * layers take their visibility from mMapMatchingOn, while existing ones are forced visible.
     */
    private void addRouteLayer() {
        if (mMapboxMap == null) return;

        if (mMapboxMap.getSource(ROUTE_SOURCE_ID) == null) {
            mMapboxMap.addSource(new GeoJsonSource(ROUTE_SOURCE_ID));
        }

        Layer outerLayer = mMapboxMap.getLayer(LAYER_CAR_ROUTE_OUTER_ID);
        if (outerLayer == null) {
            // A 10 px outer line under a 6 px inner line of the same path shows as a line with a
            // darker border.
            outerLayer = new LineLayer(LAYER_CAR_ROUTE_OUTER_ID, ROUTE_SOURCE_ID);
            outerLayer.setProperties(
                    PropertyFactory.lineWidth(10f),
                    PropertyFactory.lineColor(Color.rgb(4, 100, 130)),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.visibility(mMapMatchingOn ? Property.VISIBLE : Property.NONE)
            );
            mMapboxMap.addLayerBelow(outerLayer, "kr.co.velvenix.custom.shape");
        } else {
            // Re-shows layers left hidden by onPause or the visibility toggle when the route is
            // drawn again.
            outerLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
        }

        Layer innerLayer = mMapboxMap.getLayer(LAYER_CAR_ROUTE_INNER_ID);
        if (innerLayer == null) {
            innerLayer = new LineLayer(LAYER_CAR_ROUTE_INNER_ID, ROUTE_SOURCE_ID);
            innerLayer.setProperties(
                    PropertyFactory.lineWidth(6f),
                    PropertyFactory.lineColor(Color.rgb(0, 255, 255)),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.visibility(mMapMatchingOn ? Property.VISIBLE : Property.NONE)
            );
            mMapboxMap.addLayerBelow(innerLayer, "kr.co.velvenix.custom.shape");
        } else {
            innerLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
        }

        if (mMapboxMap.getSource(ROUTE_SOURCE_PASSED_ID) == null) {
            mMapboxMap.addSource(new GeoJsonSource(ROUTE_SOURCE_PASSED_ID));
        }

        // The passed path is 6.2 px, slightly wider than the inner line, so it covers the walked
        // part completely.
        Layer passedLayer = mMapboxMap.getLayer(LAYER_CAR_ROUTE_PASSED_ID);
        if (passedLayer == null) {
            passedLayer = new LineLayer(LAYER_CAR_ROUTE_PASSED_ID, ROUTE_SOURCE_PASSED_ID);
            passedLayer.setProperties(
                    PropertyFactory.lineWidth(6.2f),
                    PropertyFactory.lineColor(Color.rgb(101, 116, 127)),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.visibility(mMapMatchingOn ? Property.VISIBLE : Property.NONE)
            );
            mMapboxMap.addLayerBelow(passedLayer, "kr.co.velvenix.custom.shape");
        } else {
            passedLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
        }
    }

    /**
     * Removes the straight line, markers and the three route layers, skipping any that are
     * missing; sources are left for removeRouteSource.
     */
    private void removeRouteLayer() {
        if(mMapboxMap == null) return;

        Layer layer = mMapboxMap.getLayer(ROUTE_LINE_LAYER_ID);
        if (layer != null) {
            mMapboxMap.removeLayer(layer);
        }
        layer = mMapboxMap.getLayer(MARKER_LAYER_ID);
        if (layer != null) {
            mMapboxMap.removeLayer(layer);
        }
        if(mMapboxMap.getLayer(LAYER_CAR_ROUTE_OUTER_ID) != null) {
            mMapboxMap.removeLayer(LAYER_CAR_ROUTE_OUTER_ID);
        }
        if(mMapboxMap.getLayer(LAYER_CAR_ROUTE_INNER_ID) != null) {
            mMapboxMap.removeLayer(LAYER_CAR_ROUTE_INNER_ID);
        }
        if(mMapboxMap.getLayer(LAYER_CAR_ROUTE_PASSED_ID) != null) {
            mMapboxMap.removeLayer(LAYER_CAR_ROUTE_PASSED_ID);
        }
    }

    /**
     * Set when the arrival popup has been shown and cleared by the route-applying step, so arrival
     * is announced once per route.
     */
    private boolean mIsShowDestinaionPopup = false;

    /**
     * Returns the straight-line distance in whole metres from the current position to the walk
     * destination.
     */
    private int getStartToGoalDistance() {
        NaviLocationData destination = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination();

        Location locationb = new Location("");
        locationb.setLatitude(destination.getLatitude());
        locationb.setLongitude(destination.getLongitude());

        Location currentLocation = null;

        // Prefers the location component's last fix and falls back to GpsManager's current
        // location data.
        if (StaticMapView.locationComponent != null)
            currentLocation = StaticMapView.locationComponent.getLastKnownLocation();

        if (currentLocation == null) {
            currentLocation = new Location("");

            NaviLocationData currentLocationData = GpsManager.getInstance().getCurrentLocationData();
            // A Tokyo-projection location is read through its plain getters, any other through its
            // Tokyo getters, matching how the destination is read here.
            if (currentLocationData.getProjection() == Projection.TOKYO) {
                currentLocation.setLongitude(currentLocationData.getLongitude());
                currentLocation.setLatitude(currentLocationData.getLatitude());
            } else {
                currentLocation.setLongitude(currentLocationData.getTokyoLngDouble());
                currentLocation.setLatitude(currentLocationData.getTokyoLatDouble());
            }
        }

        // Location.distanceTo returns metres as a float; the cast drops the fraction, so 15.9 m
        // becomes 15.
        return (int) locationb.distanceTo(currentLocation);
    }

    /*--------------------------------------------[ rendering ]---------------------------------------------------------*/

    boolean mMapMatchingOn = true;

    /**
     * Receives fixes and reroute requests from the shared connector; attached after the style
     * loads and on resume, detached on pause.
     */
    private LocationEngineListener locationEngineListener = new LocationEngineListener() {

        @Override
        public void onConnected() {
            DLog.d(LOG_TAG, "onConnected(Walk)");
        }

        @Override
        public void onLocationChanged(Location location) {
            // Matching and guidance run before the render decisions below, so those read the state
            // of this fix.
            onLocationMatching(location);

            // Updated on every fix so the address polling uses the latest position.
            lastLocation = location;

            // The block below runs only while the route is shown.
            if(mMapMatchingOn) {

                // The sensor drives the heading for the first 10 m walked, and while standing
                // before the second shape point; otherwise the GPS course does, and the current
                // render mode is read so unchanged modes are not set again.
                int currentRenderMode = getRenderMode();

                // 출발 직후 또는 정지 상태에서는 센서로 방향을 잡는다
                if (RouteManager.getInstance().getTotalNaviDistance() - RouteManager.getInstance().getLeftNaviDistance() <= 10f) {
                    DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \uccb4\ud06c (1)");
                    // Sensor heading: compass rendering with north-up tracking, or normal
                    // rendering with compass tracking in heading-up.
                    isCompassSensor = true;
                    if(mIsCompassNorthUp){
                        if (currentRenderMode != RenderMode.COMPASS)
                            setRenderMode(RenderMode.COMPASS);
                        setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                    }else {
                        if (currentRenderMode != RenderMode.NORMAL)
                            setRenderMode(RenderMode.NORMAL);
                        setCameraMode(CameraMode.TRACKING_COMPASS);
                    }
                } else {
                    // Still before the second shape point and not moving: keep the sensor heading.
                    if (RouteManager.getInstance().getMatchingShapeIdx() < 1 && GpsManager.getInstance().getSpeed() <= 0) {
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \uccb4\ud06c (2)");
                        isCompassSensor = true ;
                        if(mIsCompassNorthUp){
                            if (currentRenderMode != RenderMode.COMPASS)
                                setRenderMode(RenderMode.COMPASS);
                            setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                        }else {
                            if (currentRenderMode != RenderMode.NORMAL)
                                setRenderMode(RenderMode.NORMAL);
                            setCameraMode(CameraMode.TRACKING_COMPASS);
                        }
                    } else {
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \ud574\uc81c " + mIsCompassNorthUp);
                        // The first fix after leaving sensor mode forces heading-up GPS tracking
                        // and updates the compass icon, whatever the user chose before.
                        if (isCompassSensor) {
                            isCompassSensor = false ;
                            mIsCompassNorthUp = false;
                            setRenderMode(RenderMode.NORMAL);
                            setCameraMode(CameraMode.TRACKING_GPS);
                            updateCompassMode();
                        } else {
                            // Map Panning 상태에서는 Update 하지 않음
                            if (!mIsMapPanning) {
                                // Later fixes re-apply GPS tracking only when the render mode has
                                // drifted, and never while the user is panning.
                                if (mIsCompassNorthUp) {
                                    if (currentRenderMode != RenderMode.GPS) {
                                        setRenderMode(RenderMode.GPS);
                                        setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                                    }
                                } else {
                                    if (currentRenderMode != RenderMode.NORMAL) {
                                        setRenderMode(RenderMode.NORMAL);
                                        setCameraMode(CameraMode.TRACKING_GPS);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onReroute() {
            // The connector asks for a reroute: matching is stopped, the connector is put in
            // reroute state and MainHandler requests a new route with vibration.
            DLog.d(LOG_TAG, "onReroute");
            StaticMapView.locationEngineConnector.setNavi(false);
            StaticMapView.locationEngineConnector.setReroute(true);
            DLog.d(LOG_TAG, "onReroute setNavi false");
            mHandler.sendEmptyMessage(REQUEST_REROUTE);
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent so onResume can read its reroute extras.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Publishes the destination and route option to the global values, marks navigation as
        // running and builds the map and UI.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walk_navi);
        // The screen stays on for the whole walk.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The route handler receives the application context here and loses it in onDestroy.
        mRouteHandler.setContext(getApplicationContext());

        RouteReqData routeReqData = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();

        GlobalValue globalValueForm = new Common().globalValue(getApplicationContext());
        globalValueForm.putValue("NaviInfoDestinationLng", routeReqData.getDestination().getIntLongitude());
        globalValueForm.putValue("NaviInfoDestinationLat", routeReqData.getDestination().getIntLatitude());
        globalValueForm.putValue("NaviInfoViaDestLng", 0);
        globalValueForm.putValue("NaviInfoViaDestLat", 0);

        globalValueForm.putValue("NaviInfoRouteOption", RouteDataType.ROUTE_TYPE_WALK.ordinal());

        // The destination name falls back to its address when the name is null or empty.
        globalValueForm.putValue("NaviInfoDestinationName",
                (routeReqData.getDestination().getName() == null || routeReqData.getDestination().getName().isEmpty()) ?
                routeReqData.getDestination().getAddress() : routeReqData.getDestination().getName());
        // Stays true until the user stops navigation through STOP_NAVI, which writes false.
        globalValueForm.putValue("CompulsiveNaviStop", true);

        // The stored heading-up setting is inverted; with nothing stored this gives heading-up
        // mode.
        mIsCompassNorthUp = !globalValueForm.getValue("SettingHeadingUp", true);
        initializeMap(savedInstanceState);

        GlobalConfig.isNaviRunning = true;

        initializeUI();

        // Makes the first onRouteChanged start a new sound thread.
        mRouteStartType = FIRST_ROUTE_START;

        // A low-sensor-accuracy toast appears one second after the screen opens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMessageToast(getString(R.string.sensor_accuracy_low), Toast.LENGTH_LONG).show();
            }
        }, 1000);

        mTxtViewZoomLv = findViewById(R.id.txtView_zoomLv);

        // 하단 뷰 영역의 px 값을 구해준다.
        View bottomView = findViewById(R.id.bottom_layout);
        // Measuring with unspecified specs gives the bottom bar's natural height before the first
        // layout pass.
        bottomView.measure(0,0);
        bottomViewHeight = bottomView.getMeasuredHeight();
    }

    /**
     * Shows one exit dialog: with isAlert a Yes/No stop confirmation, without it the arrival
     * notice whose OK hides the route instead of exiting.
     */
    private void showNaviExitPopup(boolean isAlert) {
        // An open dialog blocks a new one; a closed leftover is dismissed and replaced.
        if (naviStopDialog != null) {
            if (naviStopDialog.isShowing()) return;
            else {
                naviStopDialog.dismiss();
                naviStopDialog = null;
            }
        }

        naviStopDialog = new AlertCustomDialog(this);
        naviStopDialog.setTitle(R.string.navi_stop);
        naviStopDialog.setTitleSymbol(R.drawable.popup_icon_info);
        naviStopDialog.addContentView(R.layout.dialog_content_type1);

        // Yes sends STOP_NAVI; No only closes the dialog.
        if(isAlert) {
            naviStopDialog.setContentText(getString(R.string.ask_stop_navi));
            naviStopDialog.addNegativeButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
            naviStopDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHandler.sendEmptyMessage(STOP_NAVI);
                    naviStopDialog.dismiss();
                }
            });
        }else{
            // Arrival has only OK, which sends STOP_NAVI_DESTINATION.
            naviStopDialog.setContentText(getString(R.string.is_stop_walk));
            naviStopDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHandler.sendEmptyMessage(STOP_NAVI_DESTINATION);
                    naviStopDialog.dismiss();
                }
            });
        }


        naviStopDialog.show();
    }

    /**
     * Marks the map as panned and restarts a single 30 s countdown; each new drag pushes the
     * return back by resetting the countdown.
     */
    private void startMapPanningCheckTimer() {
        mIsMapPanning = true;
        if (mMapPanningCheckTimer == null) {
            // Tick interval equals the total time, so only onFinish does work.
            mMapPanningCheckTimer = new CountDownTimer(MAP_PANNING_STOP_TIME , MAP_PANNING_STOP_TIME) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    mIsMapPanning = false;
                    mapToMatchingLocation();
                }
            };
        }
        // Cancel before start resets a countdown already running.
        mMapPanningCheckTimer.cancel();
        mMapPanningCheckTimer.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the lifecycle to the shared map view once it exists.
        if(mMapView != null) mMapView.onStart();
    }

    @Override
    protected void onRestart() {
        // The compass listener removed in onStop is attached again here.
        super.onRestart();

        if(StaticMapView.locationComponent != null) {
            DLog.d(LOG_TAG, "onRestart_addCompassListener()");
            StaticMapView.locationComponent.addCompassListener(compassListener);
        }
    }

    @Override
    protected void onResume() {
        // Restores what onPause removed: map listeners, camera, route visibility, map view
        // attachment, GPS observer and the location listener.
        super.onResume();

        // Tells the route handler the screen is active again.
        mRouteHandler.sendEmptyMessage(CommonHandler.ACTIVITY_RESUME);

        // Reapplies the puck padding cleared by initFocalPoint in onPause.
        calcFocalPoint();
        // onPause 이후 복귀 시 지도 리스너와 카메라 상태 복원
        if (mMapboxMap != null && isOnPauseCall()) {
            mMapboxMap.addOnMoveListener(onMoveListener);
            mMapboxMap.addOnMapClickListener(onMapClickListener);
            mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.addOnShoveListener(onShoveListener);
            mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
            mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);
            // The camera is restored to the centre, zoom and tilt saved in onPause, with the
            // current route bearing, then tracking is re-applied.
            if(mMapCenter != null) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(mMapCenter)
                        .zoom(mMapLevel)
                        .tilt(mTilt)
                        .bearing(-RouteManager.getInstance().getRouteAngle())
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                changeRenderAndCameraMode();
            }
            // onPause hid every route layer; only the route lines stay hidden when the route is
            // switched off, while markers and the straight line come back.
            setVisibleRouteLayer(mMapMatchingOn);
            if (!mMapMatchingOn) {
                Layer markerLayer = mMapboxMap.getLayer(MARKER_LAYER_ID);
                if (markerLayer != null) markerLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
                Layer routeLayer = mMapboxMap.getLayer(ROUTE_LINE_LAYER_ID);
                if (routeLayer != null) routeLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
            }
        }

        // The shared map view is re-attached to this screen's container and told this screen
        // handles its events, with traffic drawing off.
        if (mMapView != null && mMapContainer != null) {
            mMapView.onResume();
            mMapView.setMapHandlerContext(this);
            mMapView.setVicsDrawing(false);
            mMapContainer.addView(mMapView);
        }
        GpsManager.getInstance().setObserverHandler(mGpsHandler);

        // A destination reroute request in the intent replaces the destination and starts an
        // automatic reroute.
        if(getIntent() != null && getIntent().getExtras() != null) {
            if(getIntent().getExtras().getInt("EXTRA_KEY_REROUTE", EXTRA_REROUTE_NONE) == EXTRA_REROUTE_DESTINATION) {

                NaviLocationData destination = (NaviLocationData)getIntent().getExtras().getSerializable("EXTRA_KEY_REROUTE_DATA");
                RouteManager.getInstance().getRouteSettingRouteReqDataWalk().setDestination(destination);

                // Clearing the intent stops the same reroute from running again on the next
                // resume.
                mHandler.sendEmptyMessage(REQUEST_REROUTE);
                // 한 번만 처리하도록 인텐트 제거
                setIntent(null);
            }
        }

        // Reattaches the location listener and turns matching on, reversing onPause.
        if(StaticMapView.locationEngineConnector != null) {
            StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
            StaticMapView.locationEngineConnector.setNavi(true);
        }
        // Cleared at the end so the next pause/resume cycle is detected again.
        isOnPauseCall = false;

    }

    @Override
    protected void onPause() {
        // Detaches map listeners and the shared map view, saving the camera first so onResume can
        // restore it.
        super.onPause();
        if(mMapboxMap != null) {
            mMapboxMap.removeOnMoveListener(onMoveListener);
            mMapboxMap.removeOnMapClickListener(onMapClickListener);
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.removeOnShoveListener(onShoveListener);
        }

        if (mMapView != null && mMapContainer != null) {
            mMapView.onPause();
            // Centre, zoom and tilt are copied before the view is removed from the container.
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mTilt = mMapView.getTilt();
            // Removing the view lets another screen attach the shared map view; tilt is reset and
            // route layers hidden for that screen.
            mMapContainer.removeView(mMapView);
            initTilt();
            setVisibleRouteLayer(false);
        }

        // Unless the navigation-call screen is showing, GPS observation stops and the route
        // handler gets a message with what Integer.MAX_VALUE.
        if (!GlobalConfig.isShowingNaviCall) {
            GpsManager.getInstance().setObserverHandler(null);

            mRouteHandler.sendEmptyMessage(Integer.MAX_VALUE);
        }
        // Stops the weak-GPS toast while the screen is not visible.
        if (mToastTimer != null) {
            mToastTimer.cancel();
            mToastTimer = null;
        }
        // Matching is turned off and the location listener detached so no fixes reach this screen
        // while paused.
        if(StaticMapView.locationEngineConnector != null) {
            StaticMapView.locationEngineConnector.setNavi(false);
            StaticMapView.locationEngineConnector.removeLocationEngineListener(locationEngineListener);
        }
        // Resets the puck padding and records that onPause ran.
        initFocalPoint();
        isOnPauseCall = true;
    }

    @Override
    protected void onStop() {
        // Stops compass updates; onRestart attaches the listener again.
        super.onStop();

        if(StaticMapView.locationComponent != null) StaticMapView.locationComponent.removeCompassListener(compassListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Handles rotation without recreating the screen by rebinding and refreshing the bottom
        // bar and progress bar.
        super.onConfigurationChanged(newConfig);
        changeUIonDeviceRotate(newConfig);
    }

    private void changeUIonDeviceRotate(Configuration newConfig) {
        // Rebinds the bottom bar, redraws distance and time and the time labels, then resizes the
        // progress bar for the new orientation.
        setBottomUI();
        updateNaviDistance();
        updateNaviTime();

        setTimeModeUI();
        setBottomScaleUI2(newConfig);
    }

    /**
     * In landscape the scale row gets a right margin as wide as the progress panel; in portrait
     * the margin is removed.
     */
    private void setBottomScaleUI(Configuration newConfig) {
        LinearLayout ll_layout = findViewById(R.id.bottom_container_scale);
        RelativeLayout.LayoutParams scale_param = (RelativeLayout.LayoutParams) ll_layout.getLayoutParams();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            scale_param.setMargins(0, 0, mNaviProgressLayout.getWidth(), 0);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            scale_param.setMargins(0, 0, 0, 0);
        }
        ll_layout.setLayoutParams(scale_param );
    }

    /**
     * In landscape the progress bar keeps its width and loses the scale row's height; the sizes
     * are read from the current layout.
     */
    private void setBottomScaleUI2(Configuration newConfig) {
        LinearLayout.LayoutParams progressLayout = (LinearLayout.LayoutParams) mNaviProgressBar.getLayoutParams();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 가로
            LinearLayout ll_layout = findViewById(R.id.bottom_container_scale);
            mNaviProgressBar.setBackgroundResource(R.drawable.driving_top_sidebar);
            progressLayout.width = mNaviProgressBar.getWidth();
            progressLayout.height = mNaviProgressBar.getHeight() - ll_layout.getHeight();
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // 세로
            mNaviProgressBar.setBackgroundResource(R.drawable.driving_top_sidebar);
            // -2 is LayoutParams.WRAP_CONTENT, so in portrait the bar takes its natural height.
            progressLayout.height = -2;
        }
        mNaviProgressBar.setLayoutParams(progressLayout);
    }

    @Override
    protected void onDestroy() {
        // Clears the running flag, releases the handler context, stops the sound thread and
        // timers, then removes the route layers and sources and the style listener.
        super.onDestroy();
        GlobalConfig.isNaviRunning = false;
        // RouteHandler
        mRouteHandler.setContext(null);
        // Sound Thread Release
        if(mNaviSoundThread != null) {
            mNaviSoundThread.stopThread();
            mNaviSoundThread = null;
        }
        if (mToastTimer != null) {
            mToastTimer.cancel();
            mToastTimer = null;
        }
        if (mMapPanningCheckTimer != null) mMapPanningCheckTimer.cancel();
        if (mNaviNearSearchTimer != null) mNaviNearSearchTimer.cancel();
        // 경로 삭제
        removePathRoute();
        // Sources are removed here directly, while the layer removal above is only posted to the
        // UI thread.
        removeRouteSource();
        if(mMapView != null) mMapView.removeOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);
    }

    /**
     * Applies mNaviUiState: 1 shows the near-search icons with auto-hide, 2 hides both panels, any
     * other value shows the progress bar.
     */
    private void updateRightTopNaviUi() {
        if (mNaviUiState == 1) {
            showNaviNearSearchUI();
            mNaviProgressLayout.setVisibility(View.INVISIBLE);
        } else if (mNaviUiState == 2) {
            mNaviNearSearchLayout.setVisibility(View.GONE);
            mNaviProgressLayout.setVisibility(View.INVISIBLE);
        } else {
            mNaviNearSearchLayout.setVisibility(View.GONE);
            mNaviProgressLayout.setVisibility(View.VISIBLE);
        }
    }
}
