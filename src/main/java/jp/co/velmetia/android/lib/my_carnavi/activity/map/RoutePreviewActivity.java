/*
 * Shows a car route preview on a map view: the selected route is drawn with highway and traffic
 * coloring over the other candidate routes, with start, via and goal markers, while a sliding
 * panel holds a pager with route details per route type. onCreate reads the launch mode from the
 * intent and, for a saved route, loads it into RouteManager; then initializeUI builds the pager
 * and initializeMap prepares the map and its overlay controls. addInfoToMap rebuilds markers and
 * routes when the map becomes ready, when a style finishes loading, on resume and on rotation.
 * Route buttons and pager swipes both change mCurrentRouteType and call updateRoute, which redraws
 * through RouteDrawAsyncTask and createPathRoute. MainHandler, handed to the pager adapter, moves
 * the map to guide points or opens nearby searches, and the option buttons save the route, share a
 * capture, open the list or start a demo run.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.NaviActivityDemo;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.fragment.RouteInfoFragment;
import jp.co.velmetia.android.lib.my_carnavi.fragment.RouteInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.SnsSharingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.ActivityShowType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * Silences deprecation warnings for calls such as Resources.getColor(int), used below when
 * restyling the route buttons.
 */
@SuppressWarnings("deprecation")
public class RoutePreviewActivity extends GeneralSupportActivity {

    /**
     * Created together with the activity and handed to the pager adapter in initializeUI, so
     * messages sent through the adapter's pages arrive in handleMessage below.
     */
    private final MainHandler mMainHandler = new MainHandler(this);
    /**
     * Tag for the DLog calls in this class, formatted once as "[ Debug_RoutePreviewActivity ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "RoutePreviewActivity");

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets a
     * finished activity be collected while messages are still queued, and every message handler
     * re-reads it first.
     */
    private static class MainHandler extends CommonHandler {
        private final WeakReference<RoutePreviewActivity> mWeakActivity;

        private MainHandler(final RoutePreviewActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the activity was collected are dropped.
            final RoutePreviewActivity activity = mWeakActivity.get();
            if (activity == null)
                return;

            // mIsActivityPause is read without the activity reference; while it is set, every
            // message is discarded rather than kept for later.
            if (mIsActivityPause)
                return;

            // A guide point was chosen: in portrait the panel collapses after 200 ms, the guide
            // marker and camera move 300 ms after the message, and guide mode is switched on.
            if (MsgWhat.SHOW_GUIDE_POINT.ordinal() == msg.what) {
                if(activity.mIsPortrait) {
                    activity.mSlidingUpPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.mSlidingUpPanel.collapsePane();
                                }
                            });
                        }
                    }, 200);
                }
                // An obj that is not a NaviLocationData leaves the marker and camera untouched but
                // still turns guide mode on.
                if (activity.mMapView != null) {
                    if (msg.obj instanceof NaviLocationData) {
                        final LatLng latLng = GeoConverter.toLatLng((NaviLocationData)msg.obj);
                        activity.mMapView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.updateSelGuideMarker(latLng);
                            }
                        }, 300);
                    }
                }
                // Read by createPathRoute; while true, redraws keep the camera where it is instead
                // of fitting the whole route. Route changes from the buttons or the pager set it
                // back to false.
                activity.mIsShowGuideMode = true;
            } else if (MsgWhat.START_SCROLLABLE_NEAR_ACTIVITY.ordinal() == msg.what) {
                Intent intent = new Intent(activity.getApplicationContext(), ScrollableNearActivity.class);
                NaviLocationData location = (NaviLocationData)msg.obj;
                if (location == null) {
                    location = new NaviLocationData();
                    location.setLatitude(GpsManager.getInstance().getCurrentLocationData()
                            .getTokyoLatDouble());
                    location.setLongitude(GpsManager.getInstance().getCurrentLocationData()
                            .getTokyoLngDouble());
                    location.setProjection(Projection.TOKYO);
                    intent.putExtra("INTERFACE_PARAM", location);
                } else {
                    intent.putExtra("INTERFACE_PARAM", location);
                }
                intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
                intent.putExtra("EXTRA_ADDRESS", departureName);
                intent.putExtra("EXTRA_FROM_MAP", true);
                activity.startActivity(intent);
            } else if (MsgWhat.END_SCROLLABLE_NEAR_ACTIVITY.ordinal() == msg.what) {
                Intent intent = new Intent(activity.getApplicationContext(), ScrollableNearActivity.class);
                NaviLocationData location = (NaviLocationData)msg.obj;
                if (location != null)
                    intent.putExtra("INTERFACE_PARAM", location);

                intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
                intent.putExtra("EXTRA_ADDRESS", destinationName);
                intent.putExtra("EXTRA_FROM_MAP", true);
                activity.startActivity(intent);
            } else if (msg.what == 2
                    || msg.what == 3
                    || msg.what == 6) {
                RouteManager.getInstance().setNaviRouteDataFromReroute();
            }
        }
    }

    // レイアウトを格納するRelativeLayout
    private RelativeLayout mMapContainerPort;
    /**
     * Only one of the two containers is shown at a time; addMapLayout moves the map view and its
     * overlay into the one matching mIsPortrait, and checkHasParentView hides the other.
     */
    private RelativeLayout mMapContainerLand;

    // マップレイアウト
    private View mMapLayout;

    /**
     * Ordinal of ActivityShowType from EXTRA_SHOW_TYPE. SHOW_MY_ROUTE and SHOW_ROUTE_FROM_NAVI
     * show a single route and hide the route-type buttons; SHOW_DEFAULT compares all routes.
     */
    private int mShowType;
    private boolean mIsSingleTab;       // シングルタブスタイルであるか
    /**
     * Static, so one value is shared by every instance of this screen; naviBtn and getRouteType
     * read this field rather than mCurrentRouteType.
     */
    public static int mRouteType;         // 経路種別
    /**
     * Taken from EXTRA_KEY_ARRIVE_TIME with a default of true, then passed unchanged to the pager
     * adapter and to the demo navigation intent.
     */
    private boolean mIsDepartureTime;       // 出発時刻かどうか
    /**
     * False only when the screen is opened from navigation; handed to the pager adapter.
     */
    private boolean mIsNaviEnable;
    /**
     * Time used for the route info; the current time when the intent carries none.
     */
    private Calendar mCalendar;     // 時刻

    /**
     * Static so the static MainHandler can put them into nearby-search intents without an activity
     * instance; filled by initializeUI from RouteManager's request data.
     */
    private static String departureName;
    private static String destinationName;
    private static String viadestName;

    /**
     * Route type drawn as selected. Going by the button listener, 0 is freeway, 1 highway, 2
     * recommended, 3 distance and 4 easy; onCreate starts it at 2 unless the launch mode chooses
     * another.
     */
    private int mCurrentRouteType;
    /**
     * Set when the demo navigation starts; the next onResume consumes it, resets the map style and
     * skips rebuilding the route info.
     */
    private boolean mIsToDemoScreen;

    private LinearLayout mRouteButtonsLayOut;
    private Button mRecommendRouteButton;
    private Button mHighwayRouteButton;
    private Button mFreewayRouteButton;
    private Button mDistanceRouteButton;
    private Button mEasyRouteButton;

    /**
     * Toggle image of the fragment on the current page; it is rebound on every page change because
     * each fragment has its own.
     */
    private Button mRouteinfoSlidingImage;

    private ViewPager mRouteInfoPager;
    private RouteInfoPagerAdapter mPagerAdapter;

    private SlidingUpPanelLayout mSlidingUpPanel;

    private ImageButton mRouteOptionButton;
    private RelativeLayout mRouteOptionLayout;
    //そのほかの
    private ImageButton btnSolid;
    private ImageButton mSns;
    private ImageButton mSaveMyRoute;
    private ImageButton mShowRouteList;
    private ImageButton mStartDemoNavi;

    private TextView mTxtViewStartDemoNavi;
    private TextView mTxtViewSaveMyRoute;
    private TextView mTxtViewShowRouteList;
    private TextView mTxtViewSns;


    /**
     * Set by the share button. While it is set, onPause keeps the map views in their container and
     * the following onResume does not re-add them; onResume clears it at the end.
     */
    boolean mIsClickSns = false;

    // 選択経路データ
    private Marker mSelGuideMarker;
    private boolean mIsShowGuideMode;
    /**
     * The 12-wide outer line under the 8.4-wide inner unselected line leaves a rim of (12 - 8.4) /
     * 2 = 1.8 on each side; the selected route is drawn at 8.
     */
    final float OUTER_LINE_WIDTH = 12.0f;
    final float INNER_LINE_WIDTH = 8.0f;
    final float PASSED_LINE_WIDTH = 8.4f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_preview);

        mMainHandler.setContext(this);

        // Defaults for the comparison mode: recommended route selected, several tabs, navigation
        // allowed, no guide point shown. The two single-route modes below override some of these.
        mCurrentRouteType = 2;
        mIsSingleTab = false;
        mIsNaviEnable = true;
        mIsShowGuideMode = false;

        mIsToDemoScreen = false;

        mShowType = getIntent().getIntExtra("EXTRA_SHOW_TYPE", ActivityShowType.SHOW_DEFAULT.ordinal());
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A saved route is reloaded from the database row whose id is the page id of
        // EXTRA_KEY_NAVILOCATIONDATA, so the intent must carry that extra in this mode.
        if (mShowType == ActivityShowType.SHOW_MY_ROUTE.ordinal()) {

            mIsSingleTab = true;

            NaviLocationData data = (NaviLocationData)getIntent().getSerializableExtra("EXTRA_KEY_NAVILOCATIONDATA");

            // マイルートを読み込み
            SearchManager manager = new SearchManager(this, null);

            // Coordinates are stored as integers and divided by 10000000.0 here, so 356812345
            // becomes 35.6812345; the column names match those the save button writes.
            ContentValues myRouteData = manager.onDataReadDatabaseRoute(String.valueOf(data.getFromPageId()));
            NaviLocationData fromPoint = new NaviLocationData(
                    myRouteData.getAsString("saddress"),
                    myRouteData.getAsInteger("slatitude") / 10000000.0d,
                    myRouteData.getAsInteger("slongitude") / 10000000.0d,
                    Projection.TOKYO);
            NaviLocationData viaPoint = new NaviLocationData(
                    myRouteData.getAsString("taddress"),
                    myRouteData.getAsInteger("tlatitude") / 10000000.0d,
                    myRouteData.getAsInteger("tlongitude") / 10000000.0d,
                    Projection.TOKYO);
            NaviLocationData toPoint = new NaviLocationData(
                    myRouteData.getAsString("gaddress"),
                    myRouteData.getAsInteger("glatitude") / 10000000.0d,
                    myRouteData.getAsInteger("glongitude") / 10000000.0d,
                    Projection.TOKYO);

            // Slots 1, 2 and 3 hold departure, via point and destination; addInfoToMap reads the
            // same slots for its markers.
            RouteManager.getInstance().setPointTo(1, fromPoint);
            RouteManager.getInstance().setPointTo(2, viaPoint);
            RouteManager.getInstance().setPointTo(3, toPoint);

            // The stored route bytes are loaded under the saved type, which also becomes the
            // selected type, so the single tab and the drawing show that route.
            byte[] routeData = myRouteData.getAsByteArray("route");
            mCurrentRouteType =  myRouteData.getAsInteger("type");
            RouteManager.getInstance().setRouteWithData(mCurrentRouteType, routeData);

            RouteData route = RouteManager.getInstance().getRouteData(mCurrentRouteType);

            // Clearing the traffic flags and setting every shape point to level 0 means the
            // traffic pass in makePathRouteSelectFeature adds no congestion lines for a stored
            // route.
            for (GuidePoint guidePoint : route.getGuidePointVector()) {
                guidePoint.setHasTrafficInfo(false);
            }

            for (ShapePoint shapePoint : route.getShapePointVector()) {
                shapePoint.setTrafficLevel(0);
            }
        } else if (mShowType == ActivityShowType.SHOW_ROUTE_FROM_NAVI.ordinal()) {
            mIsSingleTab = true;
            mIsNaviEnable = false;
            mCurrentRouteType = RouteManager.getInstance().getCurrentNaviRouteOption();
        }

        mIsDepartureTime = getIntent().getBooleanExtra("EXTRA_KEY_ARRIVE_TIME", true);
        // A time of 0, which is also the default when the extra is missing, means the current
        // time.
        long time = getIntent().getLongExtra("EXTRA_KEY_TIME", 0);
        if (time != 0) {
            mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(time);
        } else {
            mCalendar = Calendar.getInstance();
        }

        // initializeUI builds the pager adapter from mIsSingleTab and mCurrentRouteType, so both
        // must be settled above; initializeMap then looks up the containers that onResume and
        // onConfigurationChanged fill.
        initializeUI();
        initializeMap(savedInstanceState);
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_route_preview_activity, "", null);

        setRenderMode(RenderMode.NORMAL);
    }

    /**
     * Lifecycle calls are forwarded to the map view here and in onResume, onPause, onLowMemory and
     * onSaveInstanceState.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isOnPauseCall is true only when this resume follows onPause, so the first resume after
        // creation skips this block, as onMapReady already added the listener and set the
        // gestures. After a pause, the camera listener removed in onPause is added back and the
        // saved center and zoom are restored.
        if (mMapboxMap != null && isOnPauseCall()) {
            mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);

            mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
            mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);

            if (mMapCenter != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(mMapCenter)
                        .zoom(mMapLevel)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        // On each resume the map view is bound to this activity again and traffic line and symbol
        // drawing are switched off.
        if (mMapView != null) {
            mMapView.onResume();
            mMapView.setMapHandlerContext(this);
            mMapView.setVicsDrawing(false);
            mMapView.setVicsSymbolDrawing(false);

            // Unless the pause came from sharing, the map and its overlay go back into the
            // container for the current orientation, because onPause removed them.
            if (!mIsClickSns) {
                if (mIsPortrait) {
                    addMapLayout(mMapContainerPort, mMapLayout, mMapView);
                } else {
                    addMapLayout(mMapContainerLand, mMapLayout, mMapView);
                }
            }

            if (mMapboxMap != null) {
                // Back from the demo run only the map style is reset and the flag cleared;
                // otherwise markers and routes are rebuilt with a camera fit and the progress
                // dialog.
                if (mIsToDemoScreen) {
                    DLog.d(LOG_TAG, "setMapStyle false");
                    StaticMapView.setMapStyle(false);
                    mIsToDemoScreen = false;
                } else {
                    addInfoToMap(true);
                }

                // The bearing is reset to north whenever the screen returns with a ready map.
                mMapboxMap.setBearing(0.0);
            }

            // Adds back the style listener removed in onPause; guarded like the camera listener,
            // so it is not added a second time after creation.
            if (isOnPauseCall()) {
                mMapView.addOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);
            }
        }

        // Both flags are cleared last, so the checks above still saw the values left by the pause.
        mIsClickSns = false;
        isOnPauseCall = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes the two listeners that onResume adds back after the pause.
        if (mMapboxMap != null) {
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
        }
        if (mMapView != null) {
            mMapView.onPause();
            mMapView.removeOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);

            // Center and zoom are saved here for onResume to restore.
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mMapView.remove(mSelGuideMarker);
            // Except while sharing, both containers are emptied and the route layers hidden;
            // addInfoToMap makes them visible again.
            if (!mIsClickSns) {
                mMapContainerPort.removeAllViews();
                mMapContainerLand.removeAllViews();

                setVisiblePathRoute(false);
            }
        }

        // Lets onResume tell a resume after a pause from the first one.
        isOnPauseCall = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The containers are emptied before the map check, so the map view is detached even when
        // the map never became ready.
        if (mMapContainerPort != null) {
            mMapContainerPort.removeAllViews();
        }

        if (mMapContainerLand != null) {
            mMapContainerLand.removeAllViews();
        }

        if (mMapboxMap == null) return;

        // Each layer is looked up before removal, so only layers that still exist on the map are
        // removed.
        if (mMapboxMap.getLayer("marker-layer-preview") != null) {
            mMapboxMap.removeLayer("marker-layer-preview");
        }

        if (mMapboxMap.getLayer("PREVIEW_NAVIGATION_ROUTE_LAYER") != null) {
            mMapboxMap.removeLayer("PREVIEW_NAVIGATION_ROUTE_LAYER");
        }

        if (mMapboxMap.getLayer("PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER") != null) {
            mMapboxMap.removeLayer("PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation is handled in place: the map moves to the container for the new orientation,
        // markers and routes are rebuilt with a camera fit, and eventSlidingCall sets the panel's
        // sliding and expansion.
        mIsPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

        if (mIsPortrait) {
            addMapLayout(mMapContainerPort, mMapLayout, mMapView);
        } else {
            addMapLayout(mMapContainerLand, mMapLayout, mMapView);
        }

        addInfoToMap(true);

        eventSlidingCall();
    }

    /**
     * マップを初期化します。
     *
     * @param savedInstanceState メモリ上に保持された値
     */
    private void initializeMap(final Bundle savedInstanceState) {
        // The overlay controls are inflated without a parent; addMapLayout later places them above
        // the map view in one of the containers.
        mMapLayout = getLayoutInflater().inflate(R.layout.layout_route_preview_map, null);

        // コンパス回転ボタン
        final ImageButton mMapCompassButton = (ImageButton)mMapLayout.findViewById(R.id.map_compass_btn);
        mMapCompassButton.setVisibility(View.VISIBLE);

        // The map view comes from StaticMapView.getInstance rather than from this layout, so it is
        // added to and removed from the containers by hand.
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);
        // Until this callback runs, mMapboxMap is null and addInfoToMap, createPathRoute and the
        // layer builders return early.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                mMapboxMap = mapboxMap;

                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                setMapRotateListener(mMapCompassButton);
                mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);
                mMapView.addOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);

                setLocationLayerEnabled(false);

                // 2D/3D表示
                if (mShowType == ActivityShowType.SHOW_ROUTE_FROM_NAVI.ordinal()) {
                    StaticMapView.setMapStyle(true);
                } else {
                    StaticMapView.setMapStyle(false);
                }

                setCameraMode(CameraMode.NONE);
                mMapboxMap.setBearing(0.0);

                // isNightMode is aligned with Style.NIGHT_MODE here, so onCameraIdle restyles the
                // containers and scale only when the two later differ.
                isNightMode = Style.NIGHT_MODE;
                mMapView.updatePoiVisible(RoutePreviewActivity.this);
                // First drawing of markers and routes, with a camera fit and the progress dialog.
                RoutePreviewActivity.this.addInfoToMap(true);
            }
        });

        // Toggles the tilt between 0 and MapConfig.TILT_3D_BUTTON and stores the target in mTilt;
        // the icon shows the state being switched to, and onCameraIdle sets it again from the
        // actual tilt.
        btnSolid = (ImageButton)mMapLayout.findViewById(R.id.map_change_angle_btn);
        btnSolid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPosition position = new CameraPosition.Builder()
                        .tilt(mTilt = (mMapboxMap.getTilt() > 0f) ? 0.0 : MapConfig.TILT_3D_BUTTON)
                        .build();
                if (mMapboxMap.getTilt() > 0f) {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid,
                            null));
                } else {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid,
                            null));
                }
                mMapboxMap.setCameraPosition(position);
            }
        });

        // Traffic info stays visible on this screen, while the GPS signal, remove-pin and drop-pin
        // buttons are hidden.
        mMapLayout.findViewById(R.id.traffic_info_layout).setVisibility(View.VISIBLE);
        mMapLayout.findViewById(R.id.map_gps_signal_btn).setVisibility(View.GONE);

        // Scale views are kept in fields so nightModeStyle can recolor them.
        mMapScaleDistanceTextView = (TextView)mMapLayout.findViewById(R.id.zoom_ration_distance);
        mMapScaleImageView = (ImageView)mMapLayout.findViewById(R.id.map_scale_imgview);
        mMapScaleCongestionTextView = (TextView)mMapLayout.findViewById(R.id.map_congestion_loading);

        mMapLayout.findViewById(R.id.map_remove_pin_btn).setVisibility(View.GONE);
        mMapLayout.findViewById(R.id.drop_pin_btn).setVisibility(View.GONE);

        mRouteOptionLayout = (RelativeLayout)mMapLayout.findViewById(R.id.route_option_layout);

        mRouteOptionButton = (ImageButton)mMapLayout.findViewById(R.id.route_option_btn);
        mRouteOptionButton.setVisibility(View.VISIBLE);
        // Shows or hides the option panel, swaps the expand and collapse icon, and reports which
        // of the two states was chosen together with the selected route type.
        mRouteOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagKey tag;
                if (mRouteOptionLayout.getVisibility() == View.GONE) {
                    mRouteOptionLayout.setVisibility(View.VISIBLE);
                    mRouteOptionButton.setImageResource(R.drawable.route_option_collapse);
                    tag = TagKey.ROUTE_OPTION_VISIBLE;
                } else {
                    mRouteOptionLayout.setVisibility(View.GONE);
                    mRouteOptionButton.setImageResource(R.drawable.route_option_expand);
                    tag = TagKey.ROUTE_OPTION_INVISIBLE;
                }

                GoogleTrackerProc.SendEventRouteSearchResultCar(RoutePreviewActivity.this.getApplicationContext(), view, tag, null, mCurrentRouteType);
            }
        });

        // All four option buttons share one click listener that branches on the view id, and one
        // touch listener that swaps the icon on the label next to each button.
        mSns = (ImageButton) mMapLayout.findViewById(R.id.route_option_sns_btn);
        mSns.setOnClickListener(onClickListener);

        mSaveMyRoute = (ImageButton) mMapLayout.findViewById(R.id.route_option_save_btn);
        mSaveMyRoute.setOnClickListener(onClickListener);

        mShowRouteList = (ImageButton) mMapLayout.findViewById(R.id.route_option_showroute_btn);
        mShowRouteList.setOnClickListener(onClickListener);

        mStartDemoNavi = (ImageButton) mMapLayout.findViewById(R.id.route_option_demo_btn);
        mStartDemoNavi.setOnClickListener(onClickListener);

        mSns.setOnTouchListener(onTouchListener);
        mSaveMyRoute.setOnTouchListener(onTouchListener);
        mShowRouteList.setOnTouchListener(onTouchListener);
        mStartDemoNavi.setOnTouchListener(onTouchListener);

        if (mShowType == ActivityShowType.SHOW_MY_ROUTE.ordinal()) {
            // マイルートの場合は保存ボタン無し
            mMapLayout.findViewById(R.id.relativeLayout_save).setVisibility(View.GONE);
        } else if (mShowType == ActivityShowType.SHOW_ROUTE_FROM_NAVI.ordinal()) {
            // ナビから起動の場合はdemoは無し
            mMapLayout.findViewById(R.id.relativeLayout_demo).setVisibility(View.GONE);
        }

        mTxtViewStartDemoNavi = (TextView)mMapLayout.findViewById(R.id.txtView_demo);
        mTxtViewSaveMyRoute = (TextView)mMapLayout.findViewById(R.id.txtView_save);
        mTxtViewShowRouteList = (TextView)mMapLayout.findViewById(R.id.txtView_show_route);
        mTxtViewSns = (TextView)mMapLayout.findViewById(R.id.txtView_sns);

        mMapContainerPort = (RelativeLayout)findViewById(R.id.relativeLayout_map_container_port);
        mMapContainerLand = (RelativeLayout)findViewById(R.id.relativeLayout_map_container_land);

        // Applies the saved day or night colors; it must come after the container and scale
        // lookups above, since nightModeStyle uses all of them.
        nightModeStyle(GlobalType.onReadMapType(this));
    }

    /**
     * Records the mode in isNightMode, then switches both containers' background, the scale text
     * color and the scale image between day and night resources.
     */
    private void nightModeStyle(boolean nightMode) {
        isNightMode = nightMode;
        mMapContainerPort.setBackgroundColor(ContextCompat.getColor(this,
                (nightMode ? R.color.map_background_night : R.color.map_background)));
        mMapContainerLand.setBackgroundColor(ContextCompat.getColor(this,
                (nightMode ? R.color.map_background_night : R.color.map_background)));

        mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this,
                (nightMode ? R.color.map_scale_text_night : R.color.map_scale_text)));
        mMapScaleImageView.setBackgroundResource(nightMode ? R.drawable.map_scale_night : R.drawable.map_scale);
    }

    /**
     * 既にMapLayoutが存在しているかチェックし、Parentがいれば取り除く
     */
    private void checkHasParentView() {
        // Only the overlay's parent is checked; removeAllViews also drops the map view, because
        // addMapLayout adds both to the same container. Adding a view that still has a parent
        // would throw.
        ViewParent parent = mMapLayout.getParent();
        if (parent == mMapContainerPort) {
            mMapContainerPort.removeAllViews();
        } else if (parent == mMapContainerLand){
            mMapContainerLand.removeAllViews();
        }

        // Hides the container of the other orientation; addMapLayout makes the current one
        // visible.
        if (mIsPortrait) {
            mMapContainerLand.setVisibility(View.GONE);
        } else {
            mMapContainerPort.setVisibility(View.GONE);
        }
    }

    /**
     * The map view is added first, so the overlay added after it is drawn above it.
     */
    private synchronized void addMapLayout(ViewGroup mapContainer, View mapLayout, jp.co.velmetia.android.lib.geo.map.MapView mapView) {
        checkHasParentView();

        mapContainer.setVisibility(View.VISIBLE);
        mapContainer.addView(mapView);
        mapContainer.addView(mapLayout);
    }

    private void initializeUI() {
        insertTopBar(R.layout.transfer_preview_top_bar, R.id.navigationBar);

        // Each end of the route is titled by its name, else by its address, else by the
        // getting-address text; an empty name with an address set gives the address.
        String startName = RouteManager.getInstance().getRouteSettingRouteReqData().getDeparture().getName();
        String startAddress = RouteManager.getInstance().getRouteSettingRouteReqData().getDeparture().getAddress();
        if (startName == null || startName.isEmpty()) {
            if(startAddress == null || startAddress.isEmpty()) {
                startName = getString(R.string.getting_address);
            }else {
                startName = startAddress;
            }
        }
        // Stored in static fields for the handler's nearby searches and for the top bar title.
        departureName = startName;
        String viaName = RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest().getName();
        String viaAddress = RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest().getAddress();
        if (viaName == null || viaName.isEmpty()) {
            if(viaAddress == null || viaAddress.isEmpty()) {
                viaName = getString(R.string.getting_address);
            }else {
                viaName = viaAddress;
            }
        }
        viadestName = viaName;
        String goalName = RouteManager.getInstance().getRouteSettingRouteReqData().getDestination().getName();
        String goalAddress = RouteManager.getInstance().getRouteSettingRouteReqData().getDestination().getAddress();
        if (goalName == null || goalName.isEmpty()) {
            if(goalAddress == null || goalAddress.isEmpty()) {
                goalName = getString(R.string.getting_address);
            }else {
                goalName = goalAddress;
            }
        }
        destinationName = goalName;
        setTopBarTitleText(getResources().getDrawable(R.drawable.route_car_icon_title, null),
                departureName, destinationName,viadestName, false);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);

        mRouteButtonsLayOut = (LinearLayout)findViewById(R.id.preview_route_buttons_layout);

        mRecommendRouteButton = (Button)findViewById(R.id.preview_route_recommend_btn);
        mHighwayRouteButton = (Button)findViewById(R.id.preview_route_higeway_btn);
        mFreewayRouteButton = (Button)findViewById(R.id.preview_route_freeway_btn);
        mDistanceRouteButton = (Button)findViewById(R.id.preview_route_distance_btn);
        mEasyRouteButton = (Button)findViewById(R.id.preview_route_easy_btn);

        mRecommendRouteButton.setOnClickListener(routeSelectListener);
        mHighwayRouteButton.setOnClickListener(routeSelectListener);
        mFreewayRouteButton.setOnClickListener(routeSelectListener);
        mDistanceRouteButton.setOnClickListener(routeSelectListener);
        mEasyRouteButton.setOnClickListener(routeSelectListener);

        // The adapter gets the mode, selected type, time settings and mMainHandler before it is
        // attached; onPageSelected reads each page's route type from the draw order at its
        // position.
        mRouteInfoPager = (ViewPager)findViewById(R.id.pager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mPagerAdapter = new RouteInfoPagerAdapter(fragmentManager, mIsSingleTab, mCurrentRouteType);
        mPagerAdapter.setIsDeparture(mIsDepartureTime);
        mPagerAdapter.setTime(mCalendar.getTimeInMillis());
        mPagerAdapter.setNaviEnable(mIsNaviEnable);
        mPagerAdapter.setHandler(mMainHandler);
        mRouteInfoPager.setAdapter(mPagerAdapter);
        mRouteInfoPager.addOnPageChangeListener(onPageChangeListener);

        mSlidingUpPanel = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        mSlidingUpPanel.setDragView(findViewById(R.id.preview_route_info_layout));
        // Anchored at half height, the point the list button expands to; sliding is enabled only
        // in portrait, and eventSlidingCall updates this after rotation.
        mSlidingUpPanel.setAnchorPoint(0.5f);
        mSlidingUpPanel.setEnableDragViewTouchEvents(true);
        mSlidingUpPanel.setSlidingEnabled(mIsPortrait);

        // The saved-route and from-navigation modes show a single route, so the route-type buttons
        // are hidden.
        if (mShowType == ActivityShowType.SHOW_MY_ROUTE.ordinal() ||
            mShowType == ActivityShowType.SHOW_ROUTE_FROM_NAVI.ordinal()) {
            mRouteButtonsLayOut.setVisibility(View.GONE);
        }

        initializePagerListViewHeight();
    }

    private void addInfoToMap(boolean isZoomAll) {
        DLog.d(LOG_TAG, "addInfoToMap " + isZoomAll);

        // The intent's start and goal points are used only when opened from WalkPreviewActivity;
        // every other caller gets the markers from RouteManager slots 1 and 3.
        NaviLocationData start_point = (NaviLocationData)getIntent().getSerializableExtra("EXTRA_START_POINT");
        NaviLocationData goal_point = (NaviLocationData)getIntent().getSerializableExtra("EXTRA_GOAL_POINT");
        String fromActivity = getIntent().getStringExtra("fromActivity");

        // Nothing is drawn before the map is ready; onMapReady calls this again once it is.
        if (mMapboxMap == null) return;

        // Shows route layers hidden by onPause, then starts the redraw task; isZoomAll is passed
        // on as isFirst, which decides the progress dialog.
        setVisiblePathRoute(true);
        updateRoute(isZoomAll);

        // Images are registered under the names that each feature's image property refers to;
        // registering them on every call also restores them after a style reload has dropped them.
        mMapboxMap.addImage("marker-image-start",
                BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_departure));
        mMapboxMap.addImage("marker-image-via",
                BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_viadest));
        mMapboxMap.addImage("marker-image-goal",
                BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_destination));

        List<Feature> markerList = new ArrayList<>();

        NaviLocationData departurePoint = start_point;
        if (!"WalkPreviewActivity".equals(fromActivity)) {
            departurePoint = RouteManager.getInstance().getPoint(1);
        }

        final Feature startMarker;
        // A WGS84 point is placed with its Tokyo-datum getters, any other projection with its raw
        // latitude and longitude; the goal and via markers follow the same rule.
        if (departurePoint.getProjection()== Projection.WGS84) {
            startMarker = Feature.fromGeometry(Point.fromLngLat(
                    departurePoint.getTokyoLngDouble(),
                    departurePoint.getTokyoLatDouble()));
        } else {
            startMarker = Feature.fromGeometry(Point.fromLngLat(
                    departurePoint.getLongitude(),
                    departurePoint.getLatitude()));
        }
        startMarker.addStringProperty("image", "marker-image-start");
        markerList.add(startMarker);

        NaviLocationData toPoint = goal_point;
        if (!"WalkPreviewActivity".equals(fromActivity)) {
            toPoint = RouteManager.getInstance().getPoint(3);
        }

        final Feature goalMarker;
        if (toPoint.getProjection() == Projection.WGS84) {
            goalMarker = Feature.fromGeometry(Point.fromLngLat(
                    toPoint.getTokyoLngDouble(),
                    toPoint.getTokyoLatDouble()));
        } else {
            goalMarker = Feature.fromGeometry(Point.fromLngLat(
                    toPoint.getLongitude(),
                    toPoint.getLatitude()));
        }
        goalMarker.addStringProperty("image", "marker-image-goal");
        markerList.add(goalMarker);

        // The via marker is added only when RouteManager reports slot 2 as valid, so a route
        // without a via point shows two markers.
        if (RouteManager.getInstance().isValidPosition(2)) {
            NaviLocationData viaPoint = RouteManager.getInstance().getPoint(2);
            final Feature viaMarker;
            if (viaPoint.getProjection() == Projection.WGS84) {
                viaMarker = Feature.fromGeometry(Point.fromLngLat(
                        viaPoint.getTokyoLngDouble(),
                        viaPoint.getTokyoLatDouble()));
            } else {
                viaMarker = Feature.fromGeometry(Point.fromLngLat(
                        viaPoint.getLongitude(),
                        viaPoint.getLatitude()));
            }
            viaMarker.addStringProperty("image", "marker-image-via");
            markerList.add(viaMarker);
        }

        // The source is created on first use and updated in place afterwards, so repeated calls
        // never add a second source with the same id.
        final Source markerSource = mMapboxMap.getSource("marker-source");
        if (markerSource == null) {
            mMapboxMap.addSource(new GeoJsonSource("marker-source",  FeatureCollection.fromFeatures(markerList).toJson()));
        } else if (markerSource instanceof GeoJsonSource){
            ((GeoJsonSource) markerSource).setGeoJson(FeatureCollection.fromFeatures(markerList).toJson());
        }

        // The {image} token picks each feature's icon from its image property; overlap is allowed,
        // so the start, via and goal icons are all drawn even when they are close together.
        if (mMapboxMap.getLayer("marker-layer-preview") == null) {
            final SymbolLayer markerLayer = new SymbolLayer("marker-layer-preview", "marker-source")
                    .withProperties(PropertyFactory.iconImage("{image}"),PropertyFactory.iconAllowOverlap(true));

            DLog.d(LOG_TAG, "CustomLayer.MARKER_LAYER");
            mMapboxMap.addLayer(markerLayer);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Wraps createPathRoute with an optional progress dialog, then restyles the five route buttons
     * for mCurrentRouteType. The map calls themselves are posted to the UI thread inside
     * createPathRoute, so the background step does no map work.
     */
    private class RouteDrawAsyncTask extends PriorityAsyncTask<jp.co.velmetia.android.lib.geo.map.MapView, Void, Void> {

        Context context;
        ProgressCustomDialog progressCustomDialog;
        Handler handler;
        boolean isFirst;

        RouteDrawAsyncTask(Context context, Handler handler, boolean isFirst) {
            this.context = context;
            this.handler = handler;
            this.isFirst = isFirst;
        }

        public Context getContext() {
            return context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only the first drawing shows the dialog; route switches redraw without it. The user
            // may cancel the dialog.
            if(isFirst) {
                progressCustomDialog = new ProgressCustomDialog(getContext());
                progressCustomDialog.setObject(this);
                progressCustomDialog.setCancelable(true);
                progressCustomDialog.show();
            }
        }

        @Override
        protected Void doInBackground(jp.co.velmetia.android.lib.geo.map.MapView... params) {
            createPathRoute(isFirst);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // 経路を変更した場合の経路選択ボタンの表示
            mRecommendRouteButton.setBackgroundResource(R.drawable.common_tab_title);
            mHighwayRouteButton.setBackgroundResource(R.drawable.common_tab_title);
            mFreewayRouteButton.setBackgroundResource(R.drawable.common_tab_title);
            mDistanceRouteButton.setBackgroundResource(R.drawable.common_tab_title);
            mEasyRouteButton.setBackgroundResource(R.drawable.common_tab_title);

            // In the comparison mode every button is enabled with white text; in the single-route
            // modes all are gray and disabled, and the block below enables only the selected one
            // again.
            if (mShowType == ActivityShowType.SHOW_DEFAULT.ordinal()) {
                mRecommendRouteButton.setTextColor(getResources().getColor(R.color.font_white));
                mHighwayRouteButton.setTextColor(getResources().getColor(R.color.font_white));
                mFreewayRouteButton.setTextColor(getResources().getColor(R.color.font_white));
                mDistanceRouteButton.setTextColor(getResources().getColor(R.color.font_white));
                mEasyRouteButton.setTextColor(getResources().getColor(R.color.font_white));
            } else {
                mRecommendRouteButton.setTextColor(getResources().getColor(R.color.font_gray));
                mHighwayRouteButton.setTextColor(getResources().getColor(R.color.font_gray));
                mFreewayRouteButton.setTextColor(getResources().getColor(R.color.font_gray));
                mDistanceRouteButton.setTextColor(getResources().getColor(R.color.font_gray));
                mEasyRouteButton.setTextColor(getResources().getColor(R.color.font_gray));

                mRecommendRouteButton.setEnabled(false);
                mHighwayRouteButton.setEnabled(false);
                mFreewayRouteButton.setEnabled(false);
                mDistanceRouteButton.setEnabled(false);
                mEasyRouteButton.setEnabled(false);
            }

            // Type 3 highlights distance, 1 highway, 0 freeway and 4 easy; 2 and any other value
            // highlight the recommended button.
            if (mCurrentRouteType == 3) {
                mDistanceRouteButton.setBackgroundResource(R.drawable.common_tab_title_focus);
                mDistanceRouteButton.setTextColor(getResources().getColor(R.color.font_orange));
                mDistanceRouteButton.setEnabled(true);
            } else if (mCurrentRouteType == 1) {
                mHighwayRouteButton.setBackgroundResource(R.drawable.common_tab_title_focus);
                mHighwayRouteButton.setTextColor(getResources().getColor(R.color.font_orange));
                mHighwayRouteButton.setEnabled(true);
            } else if (mCurrentRouteType == 0) {
                mFreewayRouteButton.setBackgroundResource(R.drawable.common_tab_title_focus);
                mFreewayRouteButton.setTextColor(getResources().getColor(R.color.font_orange));
                mFreewayRouteButton.setEnabled(true);
            } else if (mCurrentRouteType == 4) {
                mEasyRouteButton.setBackgroundResource(R.drawable.common_tab_title_focus);
                mEasyRouteButton.setTextColor(getResources().getColor(R.color.font_orange));
                mEasyRouteButton.setEnabled(true);
            } else {
                mRecommendRouteButton.setBackgroundResource(R.drawable.common_tab_title_focus);
                mRecommendRouteButton.setTextColor(getResources().getColor(R.color.font_orange));
                mRecommendRouteButton.setEnabled(true);
            }

            // Dismissed only when this task created the dialog and it is still showing, for
            // example not cancelled by the user.
            if(progressCustomDialog != null && progressCustomDialog.isShowing()) {
                progressCustomDialog.dismiss();
                progressCustomDialog = null;
            }
        }
    }

    /**
     * Each call starts a new task. The camera fit in createPathRoute depends on guide mode, not on
     * isFirst.
     */
    private void updateRoute(boolean isFirst) {
        new RouteDrawAsyncTask(this, null, isFirst).execute(mMapView);
    }

    /**
     * メモリ領域が足りない場合に呼び出されます。
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    protected void createPathRoute(boolean isFirst) {
        // Returns before the map is ready; the style edits run through runOnUiThread because this
        // is called from the task's background thread.
        if (mMapboxMap == null) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The comparison mode draws every route in draw order as the gray base;
                // single-route modes draw only the selected route there.
                if (mShowType == ActivityShowType.SHOW_DEFAULT.ordinal()) {

                    addRouteUnSelectSource();
                    // Order matters: the outer line goes below the custom shape layer first and
                    // the inner one after it, so the inner lies between the outer and that layer;
                    // addRouteLayer then places the selected line above the inner unselected
                    // layer, which must already exist.
                    addUnSelectOuterRouteLayer();
                    addUnSelectRouteLayer();
                } else {
                    RouteData selectRoute = RouteManager.getInstance().getRouteData(mCurrentRouteType);

                    addRouteUnSelectSource(selectRoute);
                    addUnSelectOuterRouteLayer();
                    addUnSelectRouteLayer();
                }

                final RouteData selectRouteData = RouteManager.getInstance().getRouteData(mCurrentRouteType);

                addRouteSelectSource(selectRouteData);
                addRouteLayer();


                // Fits the camera to the selected route's guide points with 100 px padding over
                // 100 ms; at least two points are needed, because bounds cannot be built from
                // fewer.
                if (!mIsShowGuideMode && selectRouteData != null) {
                    List<LatLng> pointList = new ArrayList<>();
                    for (GuidePoint gp : selectRouteData.getGuidePointVector()) {
                        pointList.add(new LatLng(gp.getPoint().latitude, gp.getPoint().longitude));
                    }

                    if (pointList.size() >= 2) {
                        mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                                .includes(pointList).build(), 100), 100);
                    }
                }
            }
        });
    }

    /**
    * 選択経路に必要なSource追加
    */
    private void addRouteSelectSource(RouteData data) {
        // A null route yields an empty collection, so the previous selected line disappears; an
        // existing source is updated in place rather than added again.
        final FeatureCollection state;
        // 選択経路
        if (data == null)
            state = FeatureCollection.fromFeatures(new Feature[] {});
        else {
            state = makePathRouteSelectFeature(data.getShapePointVector());
        }

        final GeoJsonSource onSelectGeoSource = mMapboxMap.getSourceAs("PREVIEW_NAVIGATION_ROUTE_SOURCE");
        if(onSelectGeoSource == null) {
            DLog.d(LOG_TAG, "addRouteSelectSource");
            final GeoJsonSource geoJsonSource = new GeoJsonSource("PREVIEW_NAVIGATION_ROUTE_SOURCE", state);

            mMapboxMap.addSource(geoJsonSource);
        } else {
            DLog.d(LOG_TAG, "addRouteSelectSource (이미 존재)");
            onSelectGeoSource.setGeoJson(state);
        }

    }

    /**
     * 非選択経路に必要なSource追加
     */
    private void addRouteUnSelectSource() {
        // Rebuilds the gray base from every route in RouteManager's draw order; the single-route
        // variant below writes the same source id, so whichever runs last sets its content.
        final FeatureCollection onRunState = makePathRouteUnSelectFeature();

        final GeoJsonSource onRunGeoSource = mMapboxMap.getSourceAs("PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE");
        if(onRunGeoSource == null) {
            DLog.d(LOG_TAG, "addRouteSelectSource");
            final GeoJsonSource geoJsonSource = new GeoJsonSource("PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE", onRunState);

            mMapboxMap.addSource(geoJsonSource);
        } else {
            DLog.d(LOG_TAG, "addRouteSelectSource (데이터 갱신)");
            onRunGeoSource.setGeoJson(onRunState);
        }

    }

    // 非選択経路に必要なSource追加
    private void addRouteUnSelectSource(RouteData data) {
        // Variant for the single-route modes; it writes only the given route into the shared
        // unselected source.
        FeatureCollection onRunState = makePathRouteUnSelectFeature(data);

        final GeoJsonSource onRunGeoSource = mMapboxMap.getSourceAs("PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE");
        if(onRunGeoSource == null) {
            DLog.d(LOG_TAG, "addRouteUnSelectSource");
            final GeoJsonSource geoJsonSource = new GeoJsonSource("PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE", onRunState);

            mMapboxMap.addSource(geoJsonSource);
        } else {
            DLog.d(LOG_TAG, "addRouteUnSelectSource (데이터 갱신)");
            onRunGeoSource.setGeoJson(onRunState);
        }
    }

    /**
     * 経路表示に必要なレイヤー追加
     */
    private void addRouteLayer() {
        // The layer object is built on every call but added only once; later calls leave the
        // existing layer and its properties unchanged.
        if (mMapboxMap == null) return;

        // 選択経路
        final  LineLayer onSelectLineLayer = new LineLayer("PREVIEW_NAVIGATION_ROUTE_LAYER", "PREVIEW_NAVIGATION_ROUTE_SOURCE");
        // Color comes from each feature's congestion property: vics_red and vics_orange for
        // traffic, highway for highway runs, and any other value, normal included, takes the first
        // color, rgb(0, 255, 255).
        onSelectLineLayer.setProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.visibility(Property.VISIBLE),
                PropertyFactory.lineWidth(INNER_LINE_WIDTH),
                PropertyFactory.lineColor(
                        Expression.match(
                                Expression.get("congestion"),
                                Expression.rgb(0, 255, 255),
                                Expression.stop("vics_red", Expression.rgb(250, 88, 88)),
                                Expression.stop("vics_orange", Expression.rgb(250, 172, 88)),
                                Expression.stop("highway", Expression.rgb(0, 255, 0))
                        )
                )
        );

        if (mMapboxMap.getLayer("PREVIEW_NAVIGATION_ROUTE_LAYER") == null) {
            DLog.d(LOG_TAG, "addRouteLayer");
            mMapboxMap.addLayerAbove(onSelectLineLayer, "PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer (이미 존재)");
        }
    }

    /**
     * 非選択経路に必要なレイヤー追加
     */
    private void addUnSelectOuterRouteLayer() {
        // Wide dark outline for unselected routes, placed below the "kr.co.velvenix.custom.shape"
        // layer, which must exist in the style.
        if (mMapboxMap == null) return;

        // 選択経路以外の外側
        if(mMapboxMap.getLayer("PREVIEW_NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER") == null) {
            DLog.d(LOG_TAG, "addUnSelectOuterRouteLayer");
            // Butt caps and round joins at OUTER_LINE_WIDTH; it reads the same unselected source
            // as the inner layer, so both outline the same lines.
            final LineLayer unSelectedOuterLayer = new LineLayer("PREVIEW_NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER", "PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE");
            unSelectedOuterLayer.setProperties(
                    PropertyFactory.lineCap(Property.LINE_CAP_BUTT),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.visibility(Property.VISIBLE),
                    PropertyFactory.lineWidth(OUTER_LINE_WIDTH),
                    PropertyFactory.lineColor(Expression.rgb(4, 100, 130))
            );

            mMapboxMap.addLayerBelow(unSelectedOuterLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addUnSelectOuterRouteLayer (이미 존재)");
        }
    }

    /**
     * 非選択経路に必要なレイヤー追加
     */
    private void addUnSelectRouteLayer() {
        if (mMapboxMap == null) return;

        if (mMapboxMap.getLayer("PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER") == null) {
            // 選択経路以外の内側
            final LineLayer unSelectedLayer = new LineLayer("PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER", "PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE");
            // Drawn at PASSED_LINE_WIDTH inside the 12-wide outer line; since it is inserted below
            // the custom shape layer after the outer one, it lies above the outer line.
            unSelectedLayer.setProperties(
                    PropertyFactory.lineCap(Property.LINE_CAP_BUTT),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.visibility(Property.VISIBLE),
                    PropertyFactory.lineWidth(PASSED_LINE_WIDTH),
                    PropertyFactory.lineColor(Expression.rgb(101, 116, 127))
            );

            DLog.d(LOG_TAG, "addUnSelectRouteLayer");
            mMapboxMap.addLayerBelow(unSelectedLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addUnSelectRouteLayer (이미 존재))");
        }
    }

    // 選択経路ラインの作成
    private FeatureCollection makePathRouteSelectFeature(Vector<ShapePoint> vecPoint) {
        // Returns null before the map is ready and for a missing or empty shape list.
        if (mMapboxMap == null) return null;
        if (vecPoint == null || vecPoint.isEmpty()) return null;

        List<Feature> routeFeature = new ArrayList<>();
        // pointList holds the run being built; null means the next point starts a new run.
        List<Point> pointList = null;

        int index = 0;

        final int vectorSize = vecPoint.size();
        // The first pass splits the line into highway and normal runs, each closed with the first
        // point of the next run, so neighbouring pieces share a point. Flags normal, normal,
        // highway, highway, normal give a normal line over points 1 to 3 and a highway line over
        // points 3 to 5.
        while (index < vectorSize) {
            ShapePoint current = vecPoint.get(index++);
            // next is null for the last point, which closes whatever run is open.
            ShapePoint next = index >= vectorSize ? null : vecPoint.get(index);

            if (pointList == null) {
                pointList = new ArrayList<>();
            }

            if (current.isHighway()) {
                pointList.add(Point.fromLngLat(current.getPoint().longitude, current.getPoint().latitude));

                if (next == null || !next.isHighway()) {
                    if (next != null) {
                        pointList.add(Point.fromLngLat(next.getPoint().longitude, next.getPoint().latitude));
                    }
                    final Feature routeFeatureObject = Feature.fromGeometry(LineString.fromLngLats(pointList));
                    routeFeatureObject.addStringProperty("congestion", "highway");
                    routeFeature.add(routeFeatureObject);
                    pointList = null;
                    continue;
                }
            } else {
                pointList.add(Point.fromLngLat(current.getPoint().longitude, current.getPoint().latitude));

                if (next != null && next.isHighway()) {
                    pointList.add(Point.fromLngLat(next.getPoint().longitude, next.getPoint().latitude));
                    final Feature routeFeatureObject = Feature.fromGeometry(LineString.fromLngLats(pointList));
                    routeFeatureObject.addStringProperty("congestion", "normal");
                    routeFeature.add(routeFeatureObject);
                    pointList = null;
                    continue;
                }

                // A normal point followed by another normal point only extends the run.
                if (next != null) continue;

                final Feature routeFeatureObject = Feature.fromGeometry(LineString.fromLngLats(pointList));
                routeFeatureObject.addStringProperty("congestion", "normal");
                routeFeature.add(routeFeatureObject);
                pointList = null;
            }
        }

        // Traffic pass. A run of level 2 or level 1 points is closed with the first point after
        // it, and points of other levels add nothing. Example: levels 0, 2, 2, 0 give one red
        // line over points 2, 3 and 4.
        index = 0;
        while (index < vectorSize) {
            ShapePoint current = vecPoint.get(index++);
            ShapePoint next = index >= vectorSize ? null : vecPoint.get(index);

            if (pointList == null) {
                pointList = new ArrayList<>();
            }

            // Traffic runs are appended to the same collection after the highway and normal
            // pieces, and the layer's congestion expression gives them their colors.
            if (current.getTrafficLevel() == 2) {
                pointList.add(Point.fromLngLat(current.getPoint().longitude, current.getPoint().latitude));

                if (next == null || next.getTrafficLevel() != 2) {
                    if (next != null) {
                        pointList.add(Point.fromLngLat(next.getPoint().longitude, next.getPoint().latitude));
                    }
                    final Feature routeFeatureObject = Feature.fromGeometry(LineString.fromLngLats(pointList));
                    routeFeatureObject.addStringProperty("congestion", "vics_red");
                    routeFeature.add(routeFeatureObject);
                    pointList = null;
                }
            } else if (current.getTrafficLevel() == 1) {
                pointList.add(Point.fromLngLat(current.getPoint().longitude, current.getPoint().latitude));

                if (next == null || next.getTrafficLevel() != 1) {
                    if (next != null) {
                        pointList.add(Point.fromLngLat(next.getPoint().longitude, next.getPoint().latitude));
                    }
                    final Feature routeFeatureObject = Feature.fromGeometry(LineString.fromLngLats(pointList));
                    routeFeatureObject.addStringProperty("congestion", "vics_orange");
                    routeFeature.add(routeFeatureObject);
                    pointList = null;
                }
            }
        }

        return FeatureCollection.fromFeatures(routeFeature);
    }

    // 非選択経路ラインの作成
    private FeatureCollection makePathRouteUnSelectFeature() {
        // One uncolored LineString per route in draw order; types without route data are skipped,
        // so the collection may hold fewer lines than the draw order has entries.
        if (mMapboxMap == null) return null;

        List<Feature> routeFeature = new ArrayList<>();    // 経路カラム

        Vector<Integer> routeDrawOrder = RouteManager.getInstance().getRouteDrawOrder();
        for (int i = 0; i < routeDrawOrder.size(); ++i) {
            int routeType = routeDrawOrder.get(i);
            RouteData route = RouteManager.getInstance().getRouteData(routeType);
            if (route == null) continue;

            final List<ShapePoint> shapes = route.getShapePointVector();
            final int size = shapes.size();
            List<Point> lines = new ArrayList<>(size);

            for (final ShapePoint shape : shapes) {
                lines.add(Point.fromLngLat(shape.getPoint().longitude, shape.getPoint().latitude));
            }

            routeFeature.add(Feature.fromGeometry(LineString.fromLngLats(lines)));
        }

        return FeatureCollection.fromFeatures(routeFeature);
    }

    // 非選択経路ラインの作成
    private FeatureCollection makePathRouteUnSelectFeature(RouteData data) {
        // Returns null for a missing route, otherwise a single LineString through all of its shape
        // points.
        if (mMapboxMap == null) return null;
        if (data == null) return null;

        List<Feature> routeFeature = new ArrayList<>();    // 経路カラム

        final List<ShapePoint> shapes = data.getShapePointVector();
        final int size = shapes.size();
        List<Point> lines = new ArrayList<>(size);

        for (final ShapePoint shape : shapes) {
            lines.add(Point.fromLngLat(shape.getPoint().longitude, shape.getPoint().latitude));
        }

        routeFeature.add(Feature.fromGeometry(LineString.fromLngLats(lines)));

        return FeatureCollection.fromFeatures(routeFeature);
    }

    /**
     * 経路ラインを削除します。
     */
    private void removePathRoute() {
        // Layers are removed before sources because a source still used by a layer cannot be
        // removed; both steps run on the UI thread and only once the map exists.
        DLog.d(LOG_TAG, "removePathRoute");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMapboxMap != null) {
                    removeNavigationRouteLayer();
                    removeNavigationRouteSource();
                }
            }
        });
    }

    /**
     * ナビゲーションの経路を構成するソースを削除します。
     */
    private void removeNavigationRouteSource() {

        // Each source is removed only if present; the caller must have a map and must have removed
        // the layers that use it.
        if (mMapboxMap.getSource("PREVIEW_NAVIGATION_ROUTE_SOURCE") != null) {
            mMapboxMap.removeSource("PREVIEW_NAVIGATION_ROUTE_SOURCE");
        }

        if (mMapboxMap.getSource("PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE") != null) {
            mMapboxMap.removeSource("PREVIEW_NAVIGATION_ROUTE_UNSELECT_SOURCE");
        }
    }

    /**
     * ナビゲーションの経路を構成するレイヤーを削除します。
     */
    private void removeNavigationRouteLayer() {

        if (mMapboxMap.getLayer("PREVIEW_NAVIGATION_ROUTE_LAYER") != null) {
            mMapboxMap.removeLayer("PREVIEW_NAVIGATION_ROUTE_LAYER");
        }

        if (mMapboxMap.getLayer("PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER") != null) {
            mMapboxMap.removeLayer("PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER");
        }

        if (mMapboxMap.getLayer("PREVIEW_NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER") != null) {
            mMapboxMap.removeLayer("PREVIEW_NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER");
        }
    }

    /**
     * Switches the three route layers between visible and none without removing them; layers not
     * yet added are skipped. Expects mMapboxMap to be set.
     */
    private void setVisiblePathRoute(boolean isVisible) {
        Layer routeLayer = mMapboxMap.getLayer("PREVIEW_NAVIGATION_ROUTE_LAYER");
        if (routeLayer != null) {
            routeLayer.setProperties(isVisible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer routeUnSelectLayer = mMapboxMap.getLayer("PREVIEW_NAVIGATION_UNSELECT_ROUTE_LAYER");
        if (routeUnSelectLayer != null) {
            routeUnSelectLayer.setProperties(isVisible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer routeUnSelectOuterLayer = mMapboxMap.getLayer("PREVIEW_NAVIGATION_UNSELECT_OUTER_ROUTE_LAYER");
        if (routeUnSelectOuterLayer != null) {
            routeUnSelectOuterLayer.setProperties(isVisible ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }
    }

    /**
     * スライドパネルの高さを初期化します。
     */
    private void initializePagerListViewHeight() {
        // Portrait waits 200 ms before measuring and landscape posts without delay; either way the
        // reads are queued after the current work, because views report a height of 0 until they
        // are laid out.
        long delayTime = mIsPortrait ? 200 : 0;
        int count = mPagerAdapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RouteInfoFragment fragment = (RouteInfoFragment) mPagerAdapter.getItem(i);
            }
        }

        mSlidingUpPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                RouteInfoFragment fragment = (RouteInfoFragment) mPagerAdapter.getItem(mRouteInfoPager.getCurrentItem());
                final RelativeLayout viewPager = fragment.getPager();

                // The collapsed height is the button row plus the current page's pager area, so
                // 120 px and 300 px leave 420 px of panel showing.
                mSlidingUpPanel.setPanelHeight(mRouteButtonsLayOut.getHeight() + viewPager.getHeight());

                // Portrait starts collapsed and landscape fully expanded, matching the sliding
                // rule set in initializeUI.
                if (mIsPortrait) {
                    mSlidingUpPanel.collapsePane();
                } else {
                    mSlidingUpPanel.expandPane();
                }

                // The toggle and its icon belong to the page shown now; onPageSelected rebinds
                // them for later pages.
                mRouteinfoSlidingImage = fragment.getSlidingUpImage();
                mRouteinfoSlidingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSlidingUpPanel != null) {
                            if (mSlidingUpPanel.isExpanded()) {
                                mSlidingUpPanel.collapsePane();
                            } else {
                                mSlidingUpPanel.expandPane();
                            }
                        }
                    }
                });

                // Keeps the toggle icon in step with the panel, icon 02 when expanded and 01 when
                // collapsed; slide and anchor events change nothing.
                mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    }

                    @Override
                    public void onPanelExpanded(View panel) {
                        mRouteinfoSlidingImage.setBackgroundResource(R.drawable.location_info_icon_02);
                    }

                    @Override
                    public void onPanelCollapsed(View panel) {
                        mRouteinfoSlidingImage.setBackgroundResource(R.drawable.location_info_icon_01);
                    }

                    @Override
                    public void onPanelAnchored(View panel) {

                    }
                });
            }
        }, delayTime);
    }

    /**
     * Applies the orientation rule after rotation, with the same 200 ms delay in portrait: sliding
     * on and collapsed in portrait, sliding off and expanded in landscape.
     */
    private void eventSlidingCall() {
        long delayTime = mIsPortrait ? 200 : 0;
        mSlidingUpPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsPortrait) {
                    mSlidingUpPanel.setSlidingEnabled(true);
                    mSlidingUpPanel.collapsePane();
                } else {
                    mSlidingUpPanel.setSlidingEnabled(false);
                    mSlidingUpPanel.expandPane();
                }
            }
        }, delayTime);
    }


    /**
     * Maps each button to its route type and shows that type's page, found by its index in the
     * draw order.
     */
    private View.OnClickListener routeSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int oldRouteType = mCurrentRouteType;
            boolean isSuccess = false;
            if (R.id.preview_route_recommend_btn == v.getId()) {
                // mCurrentRouteType changes before setCurrentItem, so when onPageSelected runs for
                // the new page it finds the type already equal and leaves the redraw to the check
                // at the end.
                mCurrentRouteType = 2;

                mRouteInfoPager.setCurrentItem(RouteManager.getInstance().getRouteDrawOrder().indexOf(2));
                isSuccess = true;
            } else if (R.id.preview_route_higeway_btn== v.getId()) {
                mCurrentRouteType = 1;

                mRouteInfoPager.setCurrentItem(RouteManager.getInstance().getRouteDrawOrder().indexOf(1));
                isSuccess = true;
            } else if (R.id.preview_route_freeway_btn == v.getId()) {
                mCurrentRouteType = 0;

                mRouteInfoPager.setCurrentItem(RouteManager.getInstance().getRouteDrawOrder().indexOf(0));
                isSuccess = true;
            } else if (R.id.preview_route_distance_btn== v.getId()) {
                mCurrentRouteType = 3;

                mRouteInfoPager.setCurrentItem(RouteManager.getInstance().getRouteDrawOrder().indexOf(3));
                isSuccess = true;
            } else if (R.id.preview_route_easy_btn == v.getId()) {
                mCurrentRouteType = 4;

                mRouteInfoPager.setCurrentItem(RouteManager.getInstance().getRouteDrawOrder().indexOf(4));
                isSuccess = true;
            }


            // Pressing the button of the type already shown does nothing; a real change leaves
            // guide mode, removes the guide marker and redraws without the dialog.
            if (isSuccess && oldRouteType != mCurrentRouteType) {
                mIsShowGuideMode = false;
                if (mMapboxMap != null && mSelGuideMarker != null) {
                    mMapboxMap.removeMarker(mSelGuideMarker);
                }

                updateRoute(false);
            }
        }
    };

    // --------------------------------------------------------------------------------
    // listener
    // --------------------------------------------------------------------------------
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Save asks for a title, prefilled with the destination's name or, if that is empty,
            // its address.
            if (R.id.route_option_save_btn == v.getId()) {
                final CommonPopopDialog dialog = new CommonPopopDialog(RoutePreviewActivity.this, CommonPopopDialog.Style.EDIT_TEXT);
                dialog.setTitle(R.string.set_my_route);
                String name = RouteManager.getInstance().getRouteSettingRouteReqData().getDestination().getName();
                dialog.setContentText((name == null || name.isEmpty()) ? RouteManager.getInstance().getRouteSettingRouteReqData().getDestination().getAddress() : name);
                dialog.setButton1(getString(R.string.cancel));
                dialog.setButton2(getResources().getString(R.string.save), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // An empty title saves nothing and leaves the dialog open.
                        String strTitle = (String)msg.obj;
                        if (strTitle.length() > 0) {
                            ContentValues values = new ContentValues();
                            NaviLocationData start = RouteManager.getInstance().getRouteSettingRouteReqData().getDeparture();
                            NaviLocationData via = RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest();
                            NaviLocationData goal = RouteManager.getInstance().getRouteSettingRouteReqData().getDestination();
                            // Columns mirror those that onCreate reads for SHOW_MY_ROUTE; each
                            // place stores its name, or its address when the name is empty, plus
                            // integer coordinates.
                            values.put("title", strTitle);
                            values.put("saddress", (start.getName()==null || start.getName().isEmpty()) ? start.getAddress() : start.getName());
                            values.put("taddress", (via.getName()==null || via.getName().isEmpty()) ? via.getAddress() : via.getName());
                            values.put("gaddress", (goal.getName()==null || goal.getName().isEmpty()) ? goal.getAddress() : goal.getName());
                            values.put("slatitude", start.getIntLatitude());
                            values.put("slongitude", start.getIntLongitude());
                            values.put("tlatitude", via.getIntLatitude());
                            values.put("tlongitude", via.getIntLongitude());
                            values.put("glatitude", goal.getIntLatitude());
                            values.put("glongitude", goal.getIntLongitude());
                            // In single-tab mode the saved type is mCurrentRouteType. Otherwise it
                            // comes from the visible pager page through the draw order.
                            int size = mRouteInfoPager.getCurrentItem();
                            int routeType = mIsSingleTab ? mCurrentRouteType
                                    : RouteManager.getInstance().getRouteTypeFromDrawOrderIndex(size);
                            values.put("type", routeType);
                            // The route bytes of the same type are stored, so loading the row
                            // later restores the route that was on screen.
                            values.put("route", RouteManager.getInstance().getRouteByteData(routeType));
                            values.put("checkID", false); // 가본 곳 체크 표시(디폴트로 안 가본 곳)
                            values.put("ismpoi", 0); //M-POI
                            values.put("mpoiId", goal.getMpoiId());
                            SearchManager manager = new SearchManager(RoutePreviewActivity.this, null);
                            manager.onDataAddDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE, strTitle, values);

                            Toast.makeText(RoutePreviewActivity.this,
                                    getResources().getString(R.string.save_complete),
                                    Toast.LENGTH_LONG).show();
                            dialog.dismiss();

                            // After saving, a my-route registration entry is written to the user
                            // log database, which is opened and closed around that single write.
                            UserLogDataBase userLogDataBase = new UserLogDataBase(getApplicationContext());
                            userLogDataBase.open();
                            //お気に入り保存するタイミングで、保存のフラグを立てる
                            userLogDataBase.createNote("actlogtime", UserLogDataBase.ID_REGIST_MYROUTE);
                            userLogDataBase.close();
                        }
                    }
                });
                dialog.show();
            } else if (R.id.route_option_sns_btn == v.getId()) {
                // Share first collapses the option panel; the capture runs only with storage
                // permission, and only then does mIsClickSns keep the map attached across the next
                // pause.
                mRouteOptionLayout.setVisibility(View.GONE);
                mRouteOptionButton.setImageResource(R.drawable.route_option_expand);

                if (isExternalStoragePermissions()) {
                    // SNS共有ボタン
                    String conditionName = RouteManager.getInstance().getRouteSettingRouteReqData().getDestination().getName();
                    String conditionAddress = RouteManager.getInstance().getRouteSettingRouteReqData().getDestination().getAddress();

                    SnsSharingManager sns = new SnsSharingManager(findViewById(R.id.form), mMapView, getApplicationContext());
                    sns.capture(conditionName, conditionAddress, true);

                    GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_share_sns, "", null);
                    mIsClickSns = true;
                }
            } else if (R.id.route_option_showroute_btn == v.getId()) {
                //リスト表示ボタン
                if (mIsPortrait) {
                    // Expands to the 0.5 anchor, half the panel's range, and only in portrait,
                    // where sliding is enabled.
                    mSlidingUpPanel.expandPane(0.5f);
                }
            } else if (R.id.route_option_demo_btn == v.getId()) {
                //デモで走るボタン
                int routeType = RouteManager.getInstance().getRouteTypeFromDrawOrderIndex(mRouteInfoPager.getCurrentItem());

                if (mShowType == ActivityShowType.SHOW_MY_ROUTE.ordinal()) {
                    RouteManager.getInstance().setNaviRouteData(mCurrentRouteType);
                } else {
                    RouteManager.getInstance().setNaviRouteData(routeType);
                }

                Intent intent = new Intent(RoutePreviewActivity.this, NaviActivityDemo.class);
                //出発時間、到着時間
                intent.putExtra("EXTRA_KEY_ARRIVE_TIME", mIsDepartureTime);
                intent.putExtra("EXTRA_KEY_TIME", mCalendar.getTimeInMillis());
                intent.putExtra("IS_DEMO", true);
                startActivity(intent);
                // Tells onResume to only reset the map style when coming back from the demo.
                mIsToDemoScreen = true;
            }
            // Sent for every button of this listener, together with the selected route type.
            GoogleTrackerProc.SendEventRouteSearchResultCar(RoutePreviewActivity.this.getApplicationContext(), v, null, null, mCurrentRouteType);
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Shows the _s icon on the label next to the button while the button reports pressed,
            // and the normal icon once the finger lifts. Returning false lets the button handle
            // the touch, so its click listener still fires.
            boolean pressed = v.isPressed();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                pressed = false;
            }

            if (v.getId() == R.id.route_option_save_btn) {
                mTxtViewSaveMyRoute.setCompoundDrawablesWithIntrinsicBounds (pressed ? R.drawable.route_option_myroute_icon_s : R.drawable.route_option_myroute_icon, 0, 0, 0);
            } else if (v.getId() == R.id.route_option_sns_btn) {
                mTxtViewSns.setCompoundDrawablesWithIntrinsicBounds (pressed ? R.drawable.route_option_sns_icon_s : R.drawable.route_option_sns_icon, 0, 0, 0);
            } else if (v.getId() == R.id.route_option_showroute_btn) {
                mTxtViewShowRouteList.setCompoundDrawablesWithIntrinsicBounds (pressed ? R.drawable.route_option_showroute_icon_s : R.drawable.route_option_showroute_icon, 0, 0, 0);
            } else if (v.getId() == R.id.route_option_demo_btn) {
                mTxtViewStartDemoNavi.setCompoundDrawablesWithIntrinsicBounds (pressed ? R.drawable.route_option_demo_icon_s : R.drawable.route_option_demo_icon, 0, 0, 0);
            }

            return false;
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page positions map to route types through the draw order; a new type redraws the
            // route without the dialog, leaves guide mode and removes the guide marker.
            int selectType = RouteManager.getInstance().getRouteDrawOrder().get(position);
            if (mCurrentRouteType != selectType) {
                mCurrentRouteType = selectType;
                updateRoute(false);

                mIsShowGuideMode = false;
                if (mMapboxMap != null && mSelGuideMarker != null) {
                    mMapboxMap.removeMarker(mSelGuideMarker);
                }
            }

            // Each page's fragment has its own toggle image, so its icon is set from the panel
            // state and the click handler is bound again.
            RouteInfoFragment fragment = (RouteInfoFragment) mPagerAdapter.getItem(position);
            mRouteinfoSlidingImage = fragment.getSlidingUpImage();

            if (mSlidingUpPanel != null) {
                if (mSlidingUpPanel.isExpanded()) {
                    mRouteinfoSlidingImage.setBackgroundResource(R.drawable.location_info_icon_02);
                } else {
                    mRouteinfoSlidingImage.setBackgroundResource(R.drawable.location_info_icon_01);
                }
            }
            mRouteinfoSlidingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSlidingUpPanel != null) {
                        if (mSlidingUpPanel.isExpanded()) {
                            mSlidingUpPanel.collapsePane();
                        } else {
                            mSlidingUpPanel.expandPane();
                        }
                    }
                }
            });
            // Warns when the selected route is affected by a traffic regulation, as judged by
            // isKiseiRoute.
            toastKiseiMessage(mCurrentRouteType);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            mMapView.updateCameraTimer(false);
            // Restyles the containers and scale when isNightMode no longer matches
            // Style.NIGHT_MODE.
            if (isNightMode != Style.NIGHT_MODE) {
                nightModeStyle(GlobalType.onReadMapType(RoutePreviewActivity.this));
            }

            // Keeps the 2D/3D button icon in step with the actual tilt, including tilt set by
            // camera moves rather than by the button.
            if (mMapboxMap.getTilt() == 0.0) {
                btnSolid.setBackground(
                        getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
            } else {
                btnSolid.setBackground(
                        getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
            }

            setScaleText();
        }
    };

    protected MapView.OnDidFinishLoadingStyleListener onDidFinishLoadingStyleListener = new MapView.OnDidFinishLoadingStyleListener() {
        @Override
        public void onDidFinishLoadingStyle() {
            // A newly loaded style drops runtime sources, layers and images, so markers and routes
            // are rebuilt; first the guide bubble layer is hidden and the location layer turned
            // off again.
            Layer vicsSymbolLayer=mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", ""));
            if (vicsSymbolLayer != null){
                vicsSymbolLayer.setProperties(PropertyFactory.visibility(Property.NONE));
            }
            setLocationLayerEnabled(false);
            addInfoToMap(true);
        }
    };

    void toastKiseiMessage(int currentRouteType){
        if(isKiseiRoute(currentRouteType)){
            Toast.makeText(getApplicationContext(), "該当ルートは交通規制により目的地周辺までのご案内となります", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up route routeIndex but tests bit mCurrentRouteType of its code as (code >> type) & 1;
     * code 20 (binary 10100) with type 2 gives 5 & 1 = 1, true, and with type 3 gives 2 & 1 = 0.
     * The only caller passes mCurrentRouteType, and a missing route gives false.
     */
    boolean isKiseiRoute(int routeIndex) {
        RouteData tmpRouteData = RouteManager.getInstance().getRouteData(routeIndex);
        if (tmpRouteData != null) {
            if(((tmpRouteData.getKiseiCode())>>mCurrentRouteType&1)==1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 選択した経路ガイドのMarkerを更新します。
     * @param latLng 緯度経度
     */
    public void updateSelGuideMarker(LatLng latLng) {
        // Keeps at most one guide flag: the old marker is removed before the new one is added at
        // latLng, and the camera then jumps there at MapConfig.LEVEL_INIT zoom without animation.
        if (mMapboxMap == null) return;

        // ガイドを表示しているMarker削除
        if (mSelGuideMarker != null) {
            mMapboxMap.removeMarker(mSelGuideMarker);
            mSelGuideMarker = null;
        }

        // Guideの画像Image
        Icon guideIcon = IconFactory.getInstance(getApplicationContext()).fromResource(R.drawable.guide_flag);

        // Guideを表示しているMarkerのオプション設定
        MarkerOptions mo = new MarkerOptions()
                .title("")
                .snippet("")
                .position(latLng)
                .icon(guideIcon);

        // MapにGuide表示のMarkerを再追加
        mSelGuideMarker = mMapboxMap.addMarker(mo);

        CameraPosition position = new CameraPosition.Builder()
                .target(latLng)
                .zoom(MapConfig.LEVEL_INIT)
                .build();

        mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

    }

    /**
     * 現在選択されている経路種別を取得します。
     *
     * @return 経路種別
     */
    public int getRouteType() {
        // Returns the static mRouteType, not mCurrentRouteType.
        return mRouteType;
    }

    /**
     * Starts real navigation on mRouteType. Analytics are sent and finish() is called first, but
     * the method runs on; the target screen depends on MainViewSetting, where 0 picks the transfer
     * screen and any other value MainActivity.
     */
    public void naviBtn() {
        final String mScreenName  = getString(R.string.sc06_car_start_button);
        final String mActionName    = getString(R.string.fa_car_route);

        sendAnalyticEvent(mScreenName, mActionName);
        finish();

        RouteManager.getInstance().setNaviRouteData(mRouteType);

        final Intent intent;
        final GlobalValue gv = new GlobalValue(getApplicationContext());
        final int menuType = gv.getValue("MainViewSetting", 0);

        // メニューレイアウトの種類によって飛び先を切り分ける。
        if (menuType == 0) {
            intent = new Intent(getApplicationContext(), LifeRangerTransferActivity.class);

        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);

        }
        // CLEAR_TOP brings back an existing instance of the target and closes the activities above
        // it in that task.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                |Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // ナビ開始を示す情報
        intent.putExtra("EXTRA_GO_TO_NAVI", true);

        startActivity(intent);

        // 現在の経路の情報をShareにセットする
        if (RouteManager.getInstance().getRouteByteData(mRouteType) != null) {
            final Common common = new Common();
            common.globalValue(getApplicationContext())
                .putValue("GLOBALVALUE_NAVI_INFO_DATA",
                    Base64.encodeToString(RouteManager.getInstance().getRouteByteData(mRouteType), Base64.DEFAULT)
                );
        }

        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_start_navi, "", null);
    }

    @Override
    public void onRequestPermissionsResult(
        final int requestCode,
        final String[] permissions,
        final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtil.d("타니1","onRequestPermissionsResult: ");
        // The first two results must both be granted, and fewer than two results count as a
        // refusal. With GPS on, navigation starts at once; otherwise the location settings check
        // may ask the user to turn it on.
        if (requestCode == LOCATION_PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("타니2","onRequestPermissionsResult: ");

                LogUtil.d("Activity_권한", "허용: " + grantResults.length);

                if (getGpsState()) {
                    naviBtn();
                }else{
                    LogUtil.d("타니3","onRequestPermissionsResult: ");
                    startLocationUpdates();
                }

            } else {
                LogUtil.d("Activity_권한", "허용안함 grantResults : " + grantResults.length);

                // Together these branches set PERMISSION_REFUSAL_LOCATION exactly when the
                // fine-location rationale would be shown, whatever the coarse answer; when the
                // system would no longer show it, nothing is recorded.
                if (ActivityCompat.shouldShowRequestPermissionRationale
                    (this, "android.permission.ACCESS_FINE_LOCATION")
                    && ActivityCompat.shouldShowRequestPermissionRationale
                    (this, "android.permission.ACCESS_COARSE_LOCATION")) {
                    LogUtil.d("Activity_권한","권한 거부: ");
                    final Common common = new Common();
                    common.globalValue(this).putValue("PERMISSION_REFUSAL_LOCATION", true);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    "android.permission.ACCESS_FINE_LOCATION")
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        "android.permission.ACCESS_COARSE_LOCATION")) {
                    LogUtil.d("Activity_권한","권한 거부 (대략적 허용): ");
                    final Common common = new Common();
                    common.globalValue(this).putValue("PERMISSION_REFUSAL_LOCATION", true);
                }

            }
        }
    }

    @Override
    protected void startLocationUpdates() {
        // Checks whether the settings allow high-accuracy location. Success does nothing here; a
        // resolvable failure opens the system dialog with request code 10002, and its answer
        // arrives in onActivityResult.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    // 位置設定変更ダイアログを開く
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(RoutePreviewActivity.this, 10002);
                    } catch(IntentSender.SendIntentException e1) {}
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("gps1","onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        // Only GPS_REQUSET_STORAGE is handled: RESULT_OK starts navigation, and a refusal is only
        // logged.
        if (requestCode == GPS_REQUSET_STORAGE) {
            LogUtil.d("gps2","onActivityResult: ");
            if (resultCode == Activity.RESULT_OK) {
                // ユーザがGPSを有効に
                LogUtil.d("onActivityResult", "gps OK");

                naviBtn();

            } else {
                // ユーザが「No thanks」を選択
                LogUtil.d("onActivityResult", "gps No");
            }
        }
    }

    @Override
    public boolean getGpsState() {
        // Only the GPS provider counts; with just network location on, this still returns false.
        final LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
