/*
 * Shows a walking route preview: a map with the walk route line and start and goal markers, a
 * header with distance, start and end times, and buttons to start walk navigation, search a car
 * route, save the route as a my-route entry and share a map capture. Route endpoints and route
 * data live in the shared RouteManager walk request, so the my-route branch of onCreate must fill
 * it before initializeUI and the map drawing read it. Map drawing runs addInfoToMap, then
 * RouteDrawTask, then createPathRoute, and is repeated on map ready, style reload, resume and
 * configuration change. onPause and onResume detach and reattach the map view and route layers,
 * except across an SNS capture, while MainHandler receives the car route result and opens
 * RoutePreviewActivity.
 */
package jp.co.velmetia.android.lib.my_life.activity.walk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RoutePreviewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.SnsSharingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.ActivityShowType;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.data.WalkData;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility;

public class WalkPreviewActivity extends GeneralSupportActivity {
    /**
     * Tag for debug logs, built from the class's simple name, giving "[ Debug_WalkPreviewActivity
     * ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", WalkPreviewActivity.class.getSimpleName());

    /**
     * Created with the activity and passed to RouteManager.requestRouteAsyncTask as the result
     * target of the car route search; it holds the activity only through a weak reference.
     */
    private final MainHandler mMainHandler = new MainHandler(this);
    /**
     * Holds an ActivityShowType ordinal from the EXTRA_SHOW_TYPE extra; SHOW_MY_ROUTE makes
     * onCreate load a saved route, and SHOW_TRANSFER_ROUTE selects the analytics tag when
     * navigation starts.
     */
    private int mShowType = ActivityShowType.SHOW_DEFAULT.ordinal();
    /**
     * Reference time for the header: the start time when mIsDepartureTime is true, otherwise the
     * arrival time. It is also forwarded unchanged to the main screen and to RoutePreviewActivity.
     */
    private Calendar mCalendar;
    /**
     * Read from the EXTRA_KEY_ARRIVE_TIME extra with true as default; when false, initializeUI
     * treats mCalendar as the arrival time and subtracts the walk's lead time to get the start.
     */
    private boolean mIsDepartureTime;
    /**
     * Set when an SNS capture starts; onPause then keeps the map view and route layers in place,
     * onResume skips re-adding the view, and onResume clears the flag again.
     */
    boolean mIsClickSns = false;

    public ImageButton mMapCompassButton;        // 北追従ボタン
    private ImageButton btnSolid;                   // 2d3dボタン

    private TextView mTxtViewSaveMyRoute;
    private TextView mTxtViewSns;

    /**
     * Width of the dark outline line; with the 8 wide inner line drawn on top, (12 - 8) / 2 = 2
     * units of outline show on each side.
     */
    final float OUTER_LINE_WIDTH = 12F;
    final float INNER_LINE_WIDTH = 8f;
    /**
     * Works out to 8.4, slightly wider than the inner line.
     */
    final float PASSED_LINE_WIDTH = INNER_LINE_WIDTH + 0.4f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walk_preview);

        mMainHandler.setContext(getApplicationContext());
        // Keeps the screen on while the preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mIsDepartureTime = getIntent().getBooleanExtra("EXTRA_KEY_ARRIVE_TIME", true);
        // A value of 0, which is also the result when the extra is missing, falls back to the
        // current time.
        long timeInMillis = getIntent().getLongExtra("EXTRA_KEY_TIME", 0);
        if (timeInMillis != 0) {
            mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(timeInMillis);
        } else {
            mCalendar = Calendar.getInstance();
        }
        mShowType = getIntent().getIntExtra("EXTRA_SHOW_TYPE", ActivityShowType.SHOW_DEFAULT.ordinal());
        // For a saved my-route, the endpoints and route bytes come from the database instead of
        // the current search, and are written into RouteManager before initializeUI and the map
        // drawing read them.
        if(ActivityShowType.SHOW_MY_ROUTE.ordinal() == mShowType) {
            //マイルートの取得
            NaviLocationData start = (NaviLocationData) getIntent().getSerializableExtra("EXTRA_KEY_NAVILOCATIONDATA");
            SearchManager searchManager = new SearchManager(this, null);
            // The saved row is looked up by the fromPageId of the NaviLocationData passed in the
            // intent.
            ContentValues values = searchManager.onDataReadDatabaseRoute(String.valueOf(start.getFromPageId()));

            // Coordinates are stored as integers scaled by 10,000,000; casting to double before
            // dividing keeps the fraction, so 356812345 becomes 35.6812345 instead of 35.
            NaviLocationData startLocation = new NaviLocationData(
                    values.getAsString("saddress"),
                    (double)values.getAsInteger("slatitude") / 10000000,
                    (double)values.getAsInteger("slongitude") / 10000000,
                    Projection.TOKYO
            );
            NaviLocationData goalLocation = new NaviLocationData(
                    values.getAsString("gaddress"),
                    (double)values.getAsInteger("glatitude") / 10000000,
                    (double)values.getAsInteger("glongitude") / 10000000,
                    Projection.TOKYO
            );
            // The walk request object is changed in place, so every later reader of
            // getRouteSettingRouteReqDataWalk sees these endpoints.
            RouteReqData routeReqData = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();
            routeReqData.setDeparture(startLocation);
            routeReqData.setDestination(goalLocation);

            byte[] route = values.getAsByteArray("route");
            // Hands the stored route bytes to RouteManager under the walk route type, the same
            // type later read by getRouteData in initializeUI and createPathRoute.
            RouteManager.getInstance().setRouteWithData(RouteDataType.ROUTE_TYPE_WALK.ordinal(),route);
        }
        // initializeMap only starts the asynchronous map load; markers and the route are drawn
        // later from onMapReady.
        initializeMap(savedInstanceState);
        initializeUI();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_walk_preview_activity, "", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the start lifecycle call to the map view.
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mMapView.onResume();

        StaticMapView.setMapStyle(true);

        // mMapboxMap is null until onMapReady has run; on an early resume only the view block
        // below takes effect.
        if (mMapboxMap != null) {
            // Re-registers the idle listener that onPause removed.
            mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);

            // 地図 北追従ボタン
            setMapRotateListener(mMapCompassButton);

            mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);

            // Restores the center and zoom saved in onPause, so coming back keeps the user's view.
            if (mMapCenter != null) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(mMapCenter)
                        .zoom(mMapLevel)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        }
        
        // 地図復元
        if (mMapView != null && mMapContainer != null) {
            mMapView.onResume();
            mMapView.setMapHandlerContext(this);
            mMapView.setVicsDrawing(false);

            // SNSがクリックされていたら地図を追加しない
            if (!mIsClickSns) {
                // Skipped after an SNS capture, because onPause left the view in the container in
                // that case.
                mMapContainer.addView(mMapView);

                // ルート・マーカー表示
                addInfoToMap();
            }

            // After a pause, the style listener removed in onPause is registered again so a style
            // reload redraws markers and route.
            if (isOnPauseCall()) {
                mMapView.addOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);
            }
        }
        // Cleared only here, so the SNS exception covers exactly one pause and resume pair.
        mIsClickSns = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapboxMap != null) {
            // Removed so camera changes are not handled while paused; onResume adds it back.
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
        }

        if (mMapView != null && mMapContainer != null) {
            // Pauses the map view and saves its center and zoom for onResume to restore.
            mMapView.onPause();

            // 地図情報の保存
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mMapView.removeOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);
            
            if (! mIsClickSns) {
                DLog.d(LOG_TAG, "onPause removeAllViews");
                // Detaching the map view and removing the route layers and source lets the next
                // onResume re-add the view and redraw from scratch; during an SNS capture both are
                // kept so the captured map stays as it is.
                mMapContainer.removeAllViews();
                removePathRoute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapContainer != null) {
            mMapContainer.removeAllViews();
        }

        // Nothing map-related to clean up if the map never became ready.
        if (mMapboxMap == null) {
            return;
        }

        // マーカーレイヤーは地図を閉じるときに解除
        if (mMapboxMap.getLayer("marker-layer-preview") != null) {
            mMapboxMap.removeLayer("marker-layer-preview");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 構成変更時に経路・マーカーを再表示
        addInfoToMap();
    }

    /**
     * 地図初期化
     *
     * @param savedInstanceState onCreateで渡された savedInstanceState をそのまま指定
     */
    private void initializeMap(final Bundle savedInstanceState) {
        // Container that onResume adds the map view to and whose background nightModeStyle
        // colours.
        mMapContainer = findViewById(R.id.map_view);

        // 地図
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);
        // Map setup continues in onMapReady; the view itself is attached to mMapContainer in
        // onResume, not here.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {

                // Until this callback runs, mMapboxMap is null, so addInfoToMap, the camera block
                // in onResume and the marker cleanup in onDestroy do nothing.
                mMapboxMap = mapboxMap;

                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);

                // Rotation and tilt gestures are off, so the tilt changes only through the 2D/3D
                // button.
                mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
                mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);

                mMapView.addOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);

                setLocationLayerEnabled(false);

                StaticMapView.setMapStyle(false);

                // Recording Style.NIGHT_MODE here makes onCameraIdle skip the colour refresh until
                // isNightMode differs from it again.
                isNightMode = Style.NIGHT_MODE;
                mMapView.updatePoiVisible(WalkPreviewActivity.this);

                // ルート・マーカー表示
                addInfoToMap();
            }
        });

        // 地図 北追従ボタン
        mMapCompassButton = findViewById(R.id.map_compass_btn);

        // 2D/3D ボタン
        btnSolid = findViewById(R.id.map_change_angle_btn);
        // btnSolid shares the activity click listener, whose map_change_angle_btn branch toggles
        // the camera tilt.
        btnSolid.setOnClickListener(mOnClickListener);

        // スケールバー
        mMapScaleDistanceTextView = findViewById(R.id.zoom_ration_distance);
        // The scale views are looked up before nightModeStyle runs, since it colours them.
        mMapScaleImageView = findViewById(R.id.map_scale_imgview);

        // 夜間モードチェック
        nightModeStyle(GlobalType.onReadMapType(this));
    }

    /**
     * Applies day or night colours to the map background, the scale text and the scale image, and
     * records the mode in isNightMode; true selects the night resources.
     */
    private void nightModeStyle(boolean check) {
        isNightMode = check;

        // 背景色
        mMapContainer.setBackgroundColor(ContextCompat.getColor(this, check ? R.color.map_background_night : R.color.map_background));
        // スケール文字色
        mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, check ? R.color.map_scale_text_night : R.color.map_scale_text));
        // スケール画像
        mMapScaleImageView.setBackgroundResource(check ? R.drawable.map_scale_night : R.drawable.map_scale);
    }

    /**
     * Activityの初期化
     *
     */
    private void initializeUI() {
        // Installs the top bar layout that the following title and button calls configure.
        insertTopBar(R.layout.transfer_preview_top_bar, R.id.navigationBar);
        // The departure label falls back from name to address when the name is null or empty.
        String departureName = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDeparture().getName();
        if (departureName == null || departureName.isEmpty()) {
            departureName = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDeparture().getAddress();
        }

        // 目的地を名称or住所で表記
        String destinationName = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination().getName();
        // When launched with EXTRA_KEY_FROM_SCOPE_MANAGER, the destination always shows the
        // map_designated_point string instead of a name or address.
        if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_SCOPE_MANAGER", false)) {
            destinationName = getString(R.string.map_designated_point);
        } else if (destinationName == null || destinationName.isEmpty()) {
            destinationName = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination().getAddress();
        }
        setTopBarTitleText(getResources().getDrawable(R.drawable.route_walk_icon_title, null),departureName,destinationName, "", false);

        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);

        String distance = getString(R.string.distnace);
        String total_walk_time = getString(R.string.ranger_navi_total_walk_time);
        TextView txtViewTotalRouteTopDate = findViewById(R.id.txtView_total_route_top_date);
        TextView txtViewTotalRouteTopTime = findViewById(R.id.txtView_total_route_top_time);
        TextView txtViewTotalRouteTopDateData = findViewById(R.id.txtView_total_route_top_date_data);
        TextView txtViewTotalRouteTopTimeData = findViewById(R.id.txtView_total_route_top_time_data);
        // Walk route stored in RouteManager; when it is null the distance and time rows keep their
        // layout text.
        WalkData walkData = (WalkData) RouteManager.getInstance().getRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal());

        if (walkData != null) {
            txtViewTotalRouteTopDate.setText(String.format(Locale.JAPAN, "%s", distance));
            // Distance formatted by RangerNaviStatic.GetDistance with km and m units and prefixed
            // with 約.
            txtViewTotalRouteTopDateData.setText(String.format(Locale.JAPAN, "約%s", RangerNaviStatic.GetDistance(walkData.getRouteDistance(), "km", "m")));

            long arrivalTime = mCalendar.getTimeInMillis();
            Calendar calEnd = Calendar.getInstance();
            // getLeadTime is treated as seconds here: divided by 60 for the minutes shown and
            // multiplied by 1000 below to shift millisecond times. Values under 60 give 0 minutes
            // and are shown as 1, so 45 shows 1 and 600 shows 10.
            long leadTime = walkData.getLeadTime() / 60 == 0 ? 1 : walkData.getLeadTime() / 60;
            String sTotalTime = RangerNaviStatic.GetTime(leadTime,
                    getResources().getString(R.string.ranger_navi_total_search_hour),
                    getResources().getString(R.string.ranger_navi_total_search_minute));
            // When mCalendar is the arrival time, the start is moved back by the lead time;
            // arrival 10:30 with a lead time of 900 gives a start of 10:15, and the end below
            // comes back to 10:30.
            if (! mIsDepartureTime) {
                arrivalTime -= walkData.getLeadTime() * 1000;
            }
            calEnd.setTimeInMillis(arrivalTime);
            String sStartTime = RangerNaviStatic.GetTime(calEnd.get(Calendar.HOUR_OF_DAY), calEnd.get(Calendar.MINUTE),
                    getString(R.string.ranger_navi_total_search_start_short));

            // The end is always start plus lead time, so in departure mode a 09:00 start with a
            // lead time of 900 ends at 09:15.
            calEnd.setTimeInMillis(arrivalTime + (walkData.getLeadTime() * 1000));
            String sEndTime = RangerNaviStatic.GetTime(calEnd.get(Calendar.HOUR_OF_DAY), calEnd.get(Calendar.MINUTE),
                    getString(R.string.ranger_navi_total_search_arrival_short));

            txtViewTotalRouteTopTime.setText(String.format(Locale.JAPAN, "%s", total_walk_time));
            // Rendered as start ~ end, followed by the rounded total time in parentheses.
            txtViewTotalRouteTopTimeData.setText(String.format(Locale.JAPAN, "%s ~ %s(約%s)", sStartTime, sEndTime, sTotalTime));
        }

        TextView txtViewVehicleNaviSearch = findViewById(R.id.txtView_vehicle_navi_search);
        // The buttons are wired only when the layout contains them.
        if (txtViewVehicleNaviSearch != null) {
            txtViewVehicleNaviSearch.setOnClickListener(mOnClickListener);
        }

        ImageButton imgBtnPreviewRouteNaviStart = findViewById(R.id.imgBtn_preview_route_navi_start);
        if (imgBtnPreviewRouteNaviStart != null) {
            imgBtnPreviewRouteNaviStart.setOnClickListener(mOnClickListener);
        }

        // The option panel starts collapsed and route_option_btn toggles it; the show-route and
        // demo areas stay hidden on this screen.
        RelativeLayout layout = findViewById(R.id.route_option_layout);
        layout.setVisibility(View.GONE);
        View view = findViewById(R.id.relativeLayout_show_route);
        view.setVisibility(View.GONE);
        view = findViewById(R.id.relativeLayout_demo);
        view.setVisibility(View.GONE);

        ImageButton routeOptionBtn = findViewById(R.id.route_option_btn);
        routeOptionBtn.setOnClickListener(mOnClickListener);

        ImageButton saveMyRoute = findViewById(R.id.route_option_save_btn);
        if (saveMyRoute != null) {
            saveMyRoute.setOnClickListener(mOnClickListener);
            // The touch listener only swaps the label icon; the click still reaches
            // mOnClickListener because onTouch returns false.
            saveMyRoute.setOnTouchListener(mOnTouchListener);
        }

        ImageButton routeOptionSnsBtn = findViewById(R.id.route_option_sns_btn);
        if (routeOptionSnsBtn != null) {
            routeOptionSnsBtn.setOnClickListener(mOnClickListener);
            routeOptionSnsBtn.setOnTouchListener(mOnTouchListener);
        }

        // Labels whose left icon mOnTouchListener switches between normal and pressed variants.
        mTxtViewSaveMyRoute = findViewById(R.id.txtView_save);
        mTxtViewSns = findViewById(R.id.txtView_sns);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the same bundle.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**************************************************************************
     * Walk Route
     *************************************************************************/

    protected void createPathRoute() {
        // Called from RouteDrawTask's background step, so the source, layer and camera changes are
        // posted to the UI thread and run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RouteData primaryRoute = RouteManager.getInstance().getRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal());

                // The source has to exist before the two line layers, which both read
                // WALK_ROUTE_SOURCE.
                addRouteSelectSource(primaryRoute);

                // ルート外枠の地図表示
                addUnSelectOuterRouteLayer();

                // ルートの地図表示
                addRouteLayer();

                // Camera fitting uses the guide points, while the drawn line is built from the
                // shape points.
                List<LatLng> pointList = new ArrayList();
                if (primaryRoute != null) {
                    Vector<GuidePoint> shapePoints = primaryRoute.getGuidePointVector();
                    for (GuidePoint shapePoint : shapePoints) {
                        pointList.add(new LatLng(shapePoint.getPoint().latitude, shapePoint.getPoint().longitude));
                    }
                    // A bounds box needs at least two points; with fewer, or before the map is
                    // ready, the camera stays where it is.
                    if (pointList.size() >= 2 && mMapboxMap != null) {
                        LatLngBounds box = new LatLngBounds.Builder()
                                .includes(pointList)
                                .build();
                        // Fits the route with 100 px padding and animates over 100 ms.
                        mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(box,100), 100);
                    }
                }
            }
        });
    }

    /**
     * Creates the walk route source on first use and updates its GeoJSON afterwards, so redraws
     * never add a second source under the same id.
     */
    private void addRouteSelectSource(final RouteData data) {
        if (data == null) {
            return;
        }

        DLog.d(LOG_TAG, "addRouteSelectSource");
        // The feature is null when the shape point list is null or empty or when the map is not
        // ready.
        Feature feature = makePathRouteSelectFeature(data.getShapePointVector());
        GeoJsonSource source = mMapboxMap.getSourceAs(NavigationMapSources.WALK_ROUTE_SOURCE);
        if (source == null) {
            source = new GeoJsonSource(NavigationMapSources.WALK_ROUTE_SOURCE, feature);
            mMapboxMap.addSource(source);
        } else {
            source.setGeoJson(feature);
        }
    }

    /**
     * Adds the cyan inner line, 8 wide, only once; if the layer already exists the newly built one
     * is discarded. Added after the outline and below the same anchor layer, it lands directly
     * above the outline.
     */
    private void addRouteLayer() {
        DLog.d(LOG_TAG, "addRouteLayer");
        if (mMapboxMap == null) {
            return;
        }

        LineLayer layer = new LineLayer(NavigationMapLayers.WALK_ROUTE_LAYER, NavigationMapSources.WALK_ROUTE_SOURCE)
                .withProperties(
                        lineCap(Property.LINE_CAP_ROUND),
                        lineJoin(Property.LINE_JOIN_ROUND),

                        visibility(Property.VISIBLE),

                        lineWidth(INNER_LINE_WIDTH)   ,
                        lineColor(
                                Expression.rgb(0, 255, 255)
                        )
                );

        if (mMapboxMap.getLayer(NavigationMapLayers.WALK_ROUTE_LAYER) == null) {

            // Inserted beneath the anchor layer with this id, so that layer draws over the route.
            mMapboxMap.addLayerBelow(layer, "kr.co.velvenix.custom.shape");
        }
    }

    /**
     * Adds the dark blue outline, 12 wide, also only once; createPathRoute calls it before
     * addRouteLayer so the outline ends up beneath the inner line.
     */
    private void addUnSelectOuterRouteLayer() {

        if (mMapboxMap == null) {
            return;
        }

        LineLayer layer = new LineLayer(NavigationMapLayers.WALK_UNSELECT_OUTER_ROUTE_LAYER, NavigationMapSources.WALK_ROUTE_SOURCE)
                .withProperties(
                        lineCap(Property.LINE_CAP_ROUND),
                        lineJoin(Property.LINE_JOIN_ROUND),

                        visibility(Property.VISIBLE),

                        lineWidth(OUTER_LINE_WIDTH),
                        lineColor(
                                Expression.rgb(4,100,130)
                        )
                );

        if (mMapboxMap.getLayer(NavigationMapLayers.WALK_UNSELECT_OUTER_ROUTE_LAYER) == null) {

            mMapboxMap.addLayerBelow(layer, "kr.co.velvenix.custom.shape");
        }
    }

    /**
     * Builds one LineString from the shape points; Point.fromLngLat takes longitude first, the
     * reverse order of LatLng.
     */
    private Feature makePathRouteSelectFeature(Vector<ShapePoint> points) {
        if (mMapboxMap == null) {
            return null;
        }

        if (points != null && ! points.isEmpty()) {
            List<Point> pointList = new ArrayList<>();
            for (ShapePoint shapePoint : points) {
                pointList.add(Point.fromLngLat(shapePoint.getPoint().longitude, shapePoint.getPoint().latitude));
            }
            return Feature.fromGeometry(LineString.fromLngLats(pointList));
        } else {
            return null;
        }
    }

    /**
     * Builds a collection with one LineString per route id from RouteManager.getRouteDrawOrder,
     * skipping ids without route data, so once the map is ready the result may be empty but is not
     * null.
     */
    private FeatureCollection makePathRouteUnSelectFeature() {
        if (mMapboxMap == null) {
            return null;
        }

        List<Feature> lineFeature = new ArrayList<>();

        Vector<Integer> routeDrawOrder = RouteManager.getInstance().getRouteDrawOrder();
        for (int i = 0; i < routeDrawOrder.size(); i++) {

            int drawOrder = routeDrawOrder.get(i);

            RouteData unSelectedRoute = RouteManager.getInstance().getRouteData(drawOrder);

            if (unSelectedRoute != null) {
                List<ShapePoint> points = unSelectedRoute.getShapePointVector();

                // The list is sized to the route's shape point count up front.
                List<Point> pointList = new ArrayList(points.size());
                for (ShapePoint shapePoint : points) {
                    pointList.add(Point.fromLngLat(shapePoint.getPoint().longitude, shapePoint.getPoint().latitude));
                }
                Feature feature = Feature.fromGeometry(LineString.fromLngLats(pointList));
                lineFeature.add(feature);
            }
        }
        return FeatureCollection.fromFeatures(lineFeature);
    }

    /**************************************************************************
     * Map Info
     *************************************************************************/

    private void addInfoToMap() {
        // Drawing needs a ready map; calls before onMapReady return here, and onMapReady calls
        // this method again.
        if (mMapboxMap == null) {
            return;
        }

        // The route is drawn through RouteDrawTask, which shows a progress dialog around that
        // step, while the markers below are set up directly.
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              // ルートを表示
                              RouteDrawTask routeTask = new RouteDrawTask(WalkPreviewActivity.this);
                              routeTask.execute();
                          }
                      });

        // 出発地・目的地をマップに設定
        mMapboxMap.addImage("marker-image-start", BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_departure));
        // Both marker images are registered by name; each feature below points at one of them
        // through its image property.
        mMapboxMap.addImage("marker-image-goal", BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_destination));

        RouteReqData reqData = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();
        List<Feature> list = new ArrayList<>();
        Feature goal;
        NaviLocationData start = reqData.getDeparture();
        // An endpoint in the WGS84 projection is placed with its Tokyo-datum coordinates; any
        // other endpoint uses its stored latitude and longitude.
        if (start.getProjection() == Projection.WGS84) {
            goal = Feature.fromGeometry(Point.fromLngLat(start.getTokyoLngDouble(), start.getTokyoLatDouble()));
        } else {
            goal = Feature.fromGeometry(Point.fromLngLat(start.getLongitude(), start.getLatitude()));
        }
        // The variable goal first holds the start feature and is then reused for the destination.
        goal.addStringProperty("image", "marker-image-start");
        list.add(goal);
        NaviLocationData destination = reqData.getDestination();
        if (destination.getProjection() == Projection.WGS84) {
            goal = Feature.fromGeometry(Point.fromLngLat(destination.getTokyoLngDouble(), destination.getTokyoLatDouble()));
        } else {
            goal = Feature.fromGeometry(Point.fromLngLat(destination.getLongitude(), destination.getLatitude()));
        }
        goal.addStringProperty("image", "marker-image-goal");
        list.add(goal);
        // Reuses marker-source when it exists, replacing its GeoJSON; a source with that id that
        // is not a GeoJsonSource is left untouched.
        Source source = mMapboxMap.getSource("marker-source");
        if (source == null) {
            mMapboxMap.addSource(new GeoJsonSource("marker-source", FeatureCollection.fromFeatures(list).toJson()));
        } else if (source instanceof GeoJsonSource) {
            ((GeoJsonSource)source).setGeoJson(FeatureCollection.fromFeatures(list).toJson());
        }
        // The symbol layer is added once and stays until onDestroy; later calls only refresh the
        // source data.
        if ((mMapboxMap.getLayer("marker-layer-preview")) == null) {
            SymbolLayer layer = new SymbolLayer("marker-layer-preview", "marker-source")
                    .withProperties(
                            /* feature の image プロパティの値の画像を表示 */
                            iconImage("{image}"),
                            iconAllowOverlap(true)
                    );
            DLog.d(LOG_TAG, "CustomLayer.MARKER_LAYER");
            mMapboxMap.addLayer(layer);
        }
    }

    /**
     * Posted to the UI thread like the drawing; removes both route layers and then the shared
     * source, and does nothing when the map is not ready.
     */
    private void removePathRoute() {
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

    private void removeNavigationRouteLayer() {

        // removePathRoute calls this before removing the source, since both layers refer to that
        // source.
        if (mMapboxMap.getLayer(NavigationMapLayers.WALK_ROUTE_LAYER) != null) {
            mMapboxMap.removeLayer(NavigationMapLayers.WALK_ROUTE_LAYER);
        }

        if (mMapboxMap.getLayer(NavigationMapLayers.WALK_UNSELECT_OUTER_ROUTE_LAYER) != null) {
            mMapboxMap.removeLayer(NavigationMapLayers.WALK_UNSELECT_OUTER_ROUTE_LAYER);
        }
    }

    private void removeNavigationRouteSource() {

        if (mMapboxMap.getSource(NavigationMapSources.WALK_ROUTE_SOURCE) != null) {
            mMapboxMap.removeSource(NavigationMapSources.WALK_ROUTE_SOURCE);
        }

    }

    /**
     * Id of the walk route source; addRouteSelectSource, both line layers and
     * removeNavigationRouteSource must use this same string.
     */
    private static class NavigationMapSources {
        private static final String WALK_ROUTE_SOURCE = "PREVIEW_WALK_ROUTE_SOURCE";
    }

    /**
     * Layer ids used both when adding and when removing the inner route line and its outline.
     */
    private static class NavigationMapLayers {
        private static final String WALK_ROUTE_LAYER = "WALK_ROUTE_LAYER";
        private static final String WALK_UNSELECT_OUTER_ROUTE_LAYER = "PREVIEW_WALK_UNSELECT_OUTER_ROUTE_LAYER";
    }

    /**
     * Handles the messages sent to mMainHandler, including the car route search result requested
     * from the click listener.
     */
    private static class MainHandler extends CommonHandler {
        private final WeakReference<WalkPreviewActivity> mWeakActivity;

        private MainHandler(final WalkPreviewActivity activity) {
            // The weak reference lets the activity be collected while messages are still queued;
            // handleMessage then finds null and returns.
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            WalkPreviewActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }

            // Messages arriving while mIsActivityPause is set are dropped, not kept for later.
            if (mIsActivityPause) {
                return;
            }

            // Any message whose what is not 700001 and whose arg1 is 1 opens RoutePreviewActivity
            // with the same time settings and the walk request's start and goal.
            if (msg.what != 700001 && msg.arg1 == 1) {
                Intent intent = new Intent(activity, RoutePreviewActivity.class);
                // 到着 / 出発時間
                intent.putExtra("EXTRA_KEY_ARRIVE_TIME", activity.mIsDepartureTime);
                intent.putExtra("EXTRA_KEY_TIME", activity.mCalendar.getTimeInMillis());

                RouteReqData reqData = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();
                NaviLocationData start = reqData.getDeparture();
                NaviLocationData destination = reqData.getDestination();
                intent.putExtra("EXTRA_START_POINT", start);
                intent.putExtra("EXTRA_GOAL_POINT", destination);

                // Names this screen to RoutePreviewActivity through the fromActivity extra.
                intent.putExtra("fromActivity", "WalkPreviewActivity");

                activity.startActivity(intent);
            }
        }
    }

    /* クリックリスナー */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Dispatches on the tapped view's id; each branch may set tagKey for the analytics call
        // sent after the chain.
        @Override
        public void onClick(View v) {

            // Stays null for any branch or path that sets no tag, and is passed to analytics as
            // null then.
            TagKey tagKey = null;

            int viewId = v.getId();

            if (R.id.imgBtn_preview_route_navi_start == viewId) {
                // Remembered so onNavi can report the tap after a permission or GPS detour.
                naviBtn = v;

                // Navigation starts only with location permission and GPS on; otherwise the
                // permission request or GPS flow runs, and onRequestPermissionsResult or
                // onActivityResult calls onNavi once it succeeds.
                if (!checkLocationPermission()) {  // 権限が無い場合
                    requestLocationPermission(); // 許可のリクエスト
                } else if (! getGpsState()) {
                    // GPSチェック
                    startLocationUpdates();
                } else {
                    String val1 = getString(R.string.fa_walking_route);
                    String val2 = getString(R.string.sc05_walk_start_button);
                    sendAnalyticEvent(val2, val1);

                    // Marks the walk route as the route to navigate before the main screen is
                    // opened with EXTRA_GO_TO_WALK.
                    RouteManager.getInstance().setNaviRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal());

                    Intent intent = mainIntent();
                    intent.putExtra("EXTRA_GO_TO_WALK",true);
                    intent.putExtra("EXTRA_KEY_ARRIVE_TIME", mIsDepartureTime);
                    intent.putExtra("EXTRA_KEY_TIME", mCalendar.getTimeInMillis());
                    startActivity(intent);

                    if (mShowType == ActivityShowType.SHOW_TRANSFER_ROUTE.ordinal()) {
                        tagKey = TagKey.WALK_FROM_TRANSFER;
                    } else {
                        tagKey = TagKey.WALK;
                    }
                }

            } else if (R.id.txtView_vehicle_navi_search == viewId) {

                // Only when mIsPayUser is set does the car route search run; otherwise the login
                // popup is shown.
                if (mIsPayUser) {

                    // SettingConsideringVicsAutoReroute defaults to true when it has never been
                    // saved.
                    boolean isConsideringVics = new Common().globalValue(WalkPreviewActivity.this).getValue("SettingConsideringVicsAutoReroute", true);

                    RouteReqData reqData = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();
                    reqData.setIsConsideringVics(isConsideringVics);

                    // The result is delivered to mMainHandler, whose handleMessage opens
                    // RoutePreviewActivity.
                    RouteManager.getInstance().requestRouteAsyncTask(
                            WalkPreviewActivity.this,
                            mMainHandler,
                            MsgWhat.MULTI_ROUTE_REQUEST.ordinal(),
                            MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal(),
                            reqData,
                            0,
                            GlobalConfig.LIFERANGER_ID);

                    tagKey = TagKey.STATS_VICS_INFO_ROUTE_SEARCH;

                } else {

                    loginPopUp();

                }

            } else if (R.id.route_option_btn == viewId) {

                RelativeLayout layout = findViewById(R.id.route_option_layout);

                // Toggles the option panel and swaps the button between the collapse and expand
                // icons.
                if (layout.getVisibility() == View.GONE) {

                    layout.setVisibility(View.VISIBLE);
                    ImageButton imgView = (ImageButton) v;
                    imgView.setImageResource(R.drawable.route_option_collapse);

                    tagKey = TagKey.ROUTE_OPTION_VISIBLE;

                } else {

                    layout.setVisibility(View.GONE);
                    ImageButton imgView = (ImageButton) v;
                    imgView.setImageResource(R.drawable.route_option_expand);

                    tagKey = TagKey.ROUTE_OPTION_INVISIBLE;
                }

            } else if (R.id.route_option_save_btn == viewId) {
                // Save dialog with a text field, prefilled with the destination name or, when that
                // is null or empty, its address.
                final CommonPopopDialog saveMyRouteDialog = new CommonPopopDialog(WalkPreviewActivity.this, CommonPopopDialog.Style.EDIT_TEXT);
                saveMyRouteDialog.setTitle(R.string.set_my_route);
                String contentText = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination().getName();
                contentText = contentText == null || contentText.isEmpty() ?
                        RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination().getAddress() :
                        contentText;
                saveMyRouteDialog.setContentText(contentText);
                saveMyRouteDialog.setButton1(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveMyRouteDialog.dismiss();
                    }
                });
                // The save button's Handler receives the entered text in msg.obj.
                saveMyRouteDialog.setButton2(getResources().getString(R.string.save), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String str = (String) msg.obj;
                        // An empty title does nothing and leaves the dialog open.
                        if (str.length() > 0) {
                            ContentValues values = new ContentValues();
                            NaviLocationData start = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDeparture();
                            NaviLocationData via = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getViaDest();
                            NaviLocationData destination = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination();
                            values.put("title", str);
                            // Names fall back to the address when null or empty, as in the header.
                            values.put("saddress", start.getName() != null && ! start.getName().isEmpty() ? start.getName() : start.getAddress());
                            values.put("taddress", "");
                            values.put("gaddress", destination.getName() != null && ! destination.getName().isEmpty() ? destination.getName() : destination.getAddress());
                            // Coordinates are stored as integers from getIntLatitude and
                            // getIntLongitude; the SHOW_MY_ROUTE branch of onCreate reads them
                            // back by dividing by 10000000.
                            values.put("slatitude", start.getIntLatitude());
                            values.put("slongitude", start.getIntLongitude());
                            values.put("tlatitude", via.getIntLatitude());
                            values.put("tlongitude", via.getIntLongitude());
                            values.put("glatitude", destination.getIntLatitude());
                            values.put("glongitude", destination.getIntLongitude());
                            values.put("type", RouteDataType.ROUTE_TYPE_WALK.ordinal());
                            // The route bytes saved here are what onCreate later hands back to
                            // RouteManager.setRouteWithData.
                            values.put("route", RouteManager.getInstance().getRouteByteData(RouteDataType.ROUTE_TYPE_WALK.ordinal()));
                            values.put("checkID", false);
                            values.put("ismpoi", 0);
                            values.put("mpoiId", destination.getMpoiId());

                            SearchManager searchManager = new SearchManager(WalkPreviewActivity.this, null);
                            // The entered title is passed both inside the values and as the name
                            // argument of onDataAddDatabase.
                            searchManager.onDataAddDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE, str, values);
                            Toast toast = Toast.makeText(WalkPreviewActivity.this, getResources().getString(R.string.save_complete), Toast.LENGTH_LONG);
                            toast.show();
                            saveMyRouteDialog.dismiss();

                            // ユーザ行動ログ
                            UserLogDataBase userLogDB = new UserLogDataBase(getApplicationContext());
                            // The user log database is opened, written once and closed straight
                            // away.
                            userLogDB.open();
                            userLogDB.createNote("actlogtime", UserLogDataBase.ID_REGIST_MYROUTE);
                            userLogDB.close();
                        }
                    }
                });
                saveMyRouteDialog.show();

            } else if (R.id.route_option_sns_btn == viewId) {

                // Sharing first collapses the option panel and resets the toggle icon.
                RelativeLayout layout = findViewById(R.id.route_option_layout);
                layout.setVisibility(View.GONE);

                ImageButton imgView = findViewById(R.id.route_option_btn);
                imgView.setImageResource(R.drawable.route_option_expand);

                // The capture runs only when isExternalStoragePermissions returns true.
                if (isExternalStoragePermissions()) {

                    String name = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination().getName();
                    String address = RouteManager.getInstance().getRouteSettingRouteReqDataWalk().getDestination().getAddress();

                    View formView = findViewById(R.id.form);
                    jp.co.velmetia.android.lib.geo.map.MapView myrangermapView = mMapView;
                    Context context = getApplicationContext();

                    SnsSharingManager snsManager = new SnsSharingManager(formView, myrangermapView, context);
                    // Captures the form view together with the map view, labelled with the
                    // destination name and address.
                    snsManager.capture(name, address, true);

                    // グーグルアナリティクス
                    GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_share_sns, "", null);

                    // Keeps the map attached across the pause that sharing brings; onResume clears
                    // the flag.
                    mIsClickSns = true;
                }

            } else if (R.id.map_change_angle_btn == viewId) {

                tagKey = TagKey.MAP_TO_CURRENT_POS_SEL;

                CameraPosition.Builder builder = new CameraPosition.Builder();

                // Switches between flat (0.0) and MapConfig.TILT_3D_BUTTON depending on the
                // current tilt.
                mTilt = mMapboxMap.getTilt() > 0.0 ? 0.0 : MapConfig.TILT_3D_BUTTON;
                CameraPosition cameraPosition = builder
                        .tilt(mTilt)
                        .build();

                // The icon is chosen from the tilt before the change: tilted now means going flat,
                // so the 2D image is shown.
                if (mMapboxMap.getTilt() > 0) {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
                } else {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
                }

                // The new camera position carries only the tilt.
                mMapboxMap.setCameraPosition(cameraPosition);
            }

            //  Googleアナリティクスにイベント送信
            GoogleTrackerProc.SendEventRouteSearchResultWalk(getApplicationContext(), v, tagKey, null);
        }
    };

    /* タッチリスナー */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // Shows the pressed icon variant on the matching label while the button is held and the
        // normal one once the finger lifts.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean pressed = v.isPressed();

            // The view is still marked pressed while this ACTION_UP is handled, so pressed is
            // forced to false to restore the normal icon.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pressed = false;
            }

            int viewId = v.getId();

            if (viewId == R.id.route_option_save_btn) {
                int id = (pressed) ? R.drawable.route_option_myroute_icon_s : R.drawable.route_option_myroute_icon;
                mTxtViewSaveMyRoute.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);

            } else if (viewId == R.id.route_option_sns_btn) {
                int id = (pressed) ? R.drawable.route_option_sns_icon_s : R.drawable.route_option_sns_icon;
                mTxtViewSns.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
            }

            // Returning false leaves the event to the view, so its pressed state and click
            // handling still run.
            return false;
        }
    };

    /**
     * Runs each time the camera settles after a move.
     */
    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {

            mMapView.updateCameraTimer(false);

            // Re-reads the map type and recolours the map background and scale when isNightMode no
            // longer matches Style.NIGHT_MODE.
            if (isNightMode != Style.NIGHT_MODE) {
                nightModeStyle(GlobalType.onReadMapType(WalkPreviewActivity.this));
            }

            // Keeps the 2D/3D icon in step with the actual tilt, including tilt changed by the
            // button.
            if (mMapboxMap.getTilt() == 0) {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
            } else {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
            }

            setScaleText();

        }
    };

    /**
     * Registered in onMapReady and onResume; after a style finishes loading, the location layer is
     * turned off again and markers and route are re-added.
     */
    protected MapView.OnDidFinishLoadingStyleListener onDidFinishLoadingStyleListener = new MapView.OnDidFinishLoadingStyleListener() {
        @Override
        public void onDidFinishLoadingStyle() {

            DLog.d(LOG_TAG, "onMapChanged(DID_FINISH_LOADING_STYLE)");
            setLocationLayerEnabled(false);

            // 出発地・目的地をマップに設定
            addInfoToMap();
        }
    };

    /**
     * Stays null until the navigation button is tapped, and is passed as it is to the analytics
     * call in onNavi.
     */
    private View naviBtn = null;

    /**
     * Same navigation start as the button branch, used once permission or GPS has been granted; it
     * reports through SendEventMapAndRouteSetting instead of the route search result event.
     */
    public void onNavi() {

        String val1 = getString(R.string.fa_walking_route);
        String val2 = getString(R.string.sc05_walk_start_button);
        sendAnalyticEvent(val2, val1);

        RouteManager.getInstance().setNaviRouteData(RouteDataType.ROUTE_TYPE_WALK.ordinal());

        Intent intent = mainIntent();
        intent.putExtra("EXTRA_GO_TO_WALK",true);
        intent.putExtra("EXTRA_KEY_ARRIVE_TIME", mIsDepartureTime);
        intent.putExtra("EXTRA_KEY_TIME", mCalendar.getTimeInMillis());
        startActivity(intent);

        TagKey tagKey;
        if (mShowType == ActivityShowType.SHOW_TRANSFER_ROUTE.ordinal()) {
            tagKey = TagKey.WALK_FROM_TRANSFER;
            GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), naviBtn, tagKey, null);
        } else {
            tagKey = TagKey.WALK;
            GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), naviBtn, tagKey, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the LOCATION_PERMISSION_REQUEST_STORAGE request code is handled here.
        if (requestCode == LOCATION_PERMISSION_REQUEST_STORAGE) {

                    // Both of the first two entries must be granted; a result with fewer than two
                    // entries counts as denied.
                    if (grantResults.length > 1
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // 権限の使用を許可が得られた場合
                        LogUtil.d("Activity_권한", "허용: "+grantResults.length);
                        // With permission granted, navigation starts at once if GPS is on;
                        // otherwise the GPS flow runs and onActivityResult continues it.
                        if (getGpsState()) {
                            onNavi();
                        } else {
                            startLocationUpdates();
                        }
                    } else {
                        // 権限の使用を許可が得られなかった場合
                        LogUtil.d("Activity_권한", "허용안함 grantResults : "+grantResults.length);
                        // PERMISSION_REFUSAL_LOCATION is stored as true when the rationale should
                        // be shown for fine location, whatever the coarse answer; when it should
                        // not be shown for fine location, nothing is stored.
                        if ((ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) && (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION))) {
                            LogUtil.d("Activity_권한", "권한 거부: ");
                            Common common = new Common();
                            common.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                        } else if ((ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) && (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION))) {
                            LogUtil.d("Activity_권한", "권한 거부 (대략적 허용): ");
                            Common common = new Common();
                            common.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                        }
                    }
                }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);

        // Continues to navigation when the GPS request returns RESULT_OK and sets mGpsCheck; any
        // other result only logs.
        if(requestCode == GPS_REQUSET_STORAGE) {
            if (resultCode == RESULT_OK) {
                LogUtil.d("onActivityResult", "gps OK");
                mGpsCheck = true;
                onNavi();
            } else {
                LogUtil.d("onActivityResult", "gps No");
            }
        }
    }

    //=========================================================================
    // ルート描画タスク
    //=========================================================================
    private class RouteDrawTask extends PriorityAsyncTask<Void, Void, Void> {
        Context context;
        ProgressCustomDialog progressCustomDialog;


        /**
         * Context for the progress dialog; addInfoToMap passes the activity.
         */
        public RouteDrawTask(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background step and can be cancelled by the user.
            progressCustomDialog = new ProgressCustomDialog(getContext());
            progressCustomDialog.setObject(this);
            progressCustomDialog.setCancelable(true);
            progressCustomDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // createPathRoute only posts its work to the UI thread, so this step returns right
            // after posting.
            createPathRoute();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Dismisses the dialog if it is still showing and drops the reference.
            if (progressCustomDialog != null && progressCustomDialog.isShowing()) {
                progressCustomDialog.dismiss();
                progressCustomDialog = null;
            }
        }
    }
}
