package jp.co.velmetia.android.lib.my_carnavi.activity.map;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.MarkerSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.ScopeDistanceSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteRequestTouchListener;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "RouteSettingViewActivity");

    private boolean isFamousSpot;
    private boolean isFromAllMapActivity;
    private boolean isFromPjActivity;
    private NaviLocationData mCurrentLocationData;
    private ImageView mScopeImageView;
    private MarkerSettingManager markerSettingManager;
    private ScopeDistanceSettingManager scopeDistanceSettingManager;
    private TransferAsyncTask transferAsyncTask;
    private final RouteSettingViewActivity.RouteSettingHandler mRouteHandler = new RouteSettingViewActivity.RouteSettingHandler(this);
    private final GpsHandler mGpsHandler = new GpsHandler(this);
    private boolean mHasMpoi = false;

    /**
     * マップ表示用レイヤレイアウト座標系
     */
    private RelativeLayout mMapContainerLand;
    private RelativeLayout mMapContainerPort;

    private int mPointSetType = 1;

    /**
     * 地点設定情報表示領域ビュー
     */
    private View mMapLayout;
    private TextView mTxtViewPointTitle;
    private TextView mTxtViewDistance;

    /**
     * コンパスボタン
     */
    private ImageButton mMapCompassButton;


    private RelativeLayout mRelativeLayoutRouteSettingButtons;

    private CustomDatePicker mCustomDatePicker;


    private boolean isSearchSpot = false;

    private LinearLayout topLayoutCloseBtn, topLayoutOpenBtn;
    private LinearLayout mRouteSettingTopLayout;
    private View mapLayoutTopLine;
    /**
     * The "OPEN"/"CLOSE" tag on topLayoutCloseBtn is the only record of the panel state. It must
     * be set before any animation runs, or getTag().equals throws. The tag flips only when the
     * animation ends.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            if (topLayoutCloseBtn.getTag().equals("OPEN")) {
                topLayoutCloseBtn.setTag("CLOSE");
                mRouteSettingTopLayout.setVisibility(View.GONE);
                mRelativeLayoutRouteSettingButtons.setVisibility(View.GONE);
                mapLayoutTopLine.setVisibility(View.GONE);
                topLayoutOpenBtn.setVisibility(View.VISIBLE);

            } else {
                mapLayoutTopLine.setVisibility(View.VISIBLE);
                topLayoutCloseBtn.setTag("OPEN");
                topLayoutCloseBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // When closing, the close button is hidden at the start and the panels are removed at
            // the end. When opening, the panels are shown at the start so they are visible while
            // the animation plays.
            if (topLayoutCloseBtn.getTag().equals("OPEN")) {
                topLayoutCloseBtn.setVisibility(View.GONE);
            } else {
                mRouteSettingTopLayout.setVisibility(View.VISIBLE);
                mRelativeLayoutRouteSettingButtons.setVisibility(View.VISIBLE);
                topLayoutOpenBtn.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener topLayoutBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            topLayoutToggle();
        }
    };
    /**
     * One-shot 500 ms timer; onTick does nothing. onCameraIdle cancels and restarts it, so a burst
     * of idle events triggers only one address lookup and marker refresh, 500 ms after the last
     * one.
     */
    final CountDownTimer mMapCameraTimer = new CountDownTimer(500, 500) {
        @Override
        public void onFinish() {
            // The timer can still fire after onPause if it was started just before. Once the
            // activity is paused, nothing is updated.
            if (isOnPauseCall()) {
                return;
            }

            //現在地の住所
            if (mPointSetType == 1 && mIsReqAddress) {
                if (mIsUpdateAddress) {

                    mTxtViewPointTitle.setText(getString(R.string.getting_address));

                    onMapCenterChange(mMapView.getLatLng(), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
                }
            }

            mMapView.updateTotalMarkers(null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };

    private View.OnClickListener scopeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!markerSettingManager.isShowing()) {
                markerSettingManager.show();

                //中心点の緯度経度を取得する
                final NaviLocationData centerLatLon = GeoConverter.toNaviLocationData(
                        mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2)),
                        Projection.TOKYO);
                // The label is taken from route point 3 in RouteManager.
                centerLatLon.setName(RouteManager.getInstance().getPoint(3).getName());

                scopeDistanceSettingManager.setTransferTimeType(mCustomDatePicker.getTransferTimeType());
                scopeDistanceSettingManager.show(
                        centerLatLon
                        , ScopeDistanceSettingManager.EXTRA_RouteSetting);

                //寸法計算 広い方にあわせる
                markerSettingManager.container.measure(0, 0);
                scopeDistanceSettingManager.container.measure(0, 0);
                final int originWidth = markerSettingManager.container.getMeasuredWidth();
                final int cmpWidth = scopeDistanceSettingManager.container.getMeasuredWidth();

                if (originWidth > cmpWidth) {
                    ViewGroup.LayoutParams scopeManagerLayoutParams = scopeDistanceSettingManager.container.getLayoutParams();
                    scopeManagerLayoutParams.width = originWidth;
                    scopeDistanceSettingManager.container.setLayoutParams(scopeManagerLayoutParams);

                } else {
                    ViewGroup.LayoutParams markerManagerLayoutParams = markerSettingManager.container.getLayoutParams();
                    markerManagerLayoutParams.width = cmpWidth;
                    markerSettingManager.container.setLayoutParams(markerManagerLayoutParams);
                }

                GoogleTrackerProc.SendEventMapAndRouteSetting(
                        getApplicationContext(),
                        TagKey.MAP_SCOPE,
                        null);

            } else {
                markerSettingManager.hide();
                scopeDistanceSettingManager.hide();
            }
        }
    };

    final RouteRequestTouchListener routeRequestTouchListener = new RouteRequestTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // super.onTouch runs on every event. Tracking is sent only on ACTION_UP, and returning
            // false leaves the touch unconsumed so the button's own handling still happens.
            super.onTouch(v, ev);

            if (MotionEvent.ACTION_UP == ev.getAction()) {
                if (v != null) {
                    final int id = v.getId();
                    // The general route-search view is sent for all three buttons. The
                    // button-specific view is sent after it.
                    if (R.id.route_setting_request_route == id || R.id.route_setting_request_total == id || R.id.route_setting_request_walk == id) {
                        GoogleTrackerProc.SendView(
                                getApplicationContext(),
                                R.string.tracker_search_route,
                                "",
                                null);

                        if (R.id.route_setting_request_route == id) {
                            GoogleTrackerProc.SendView(
                                    getApplicationContext(),
                                    R.string.tracker_search_car_route,
                                    "",
                                    null);

                        } else if (R.id.route_setting_request_total == id) {
                            GoogleTrackerProc.SendView(
                                    getApplicationContext(),
                                    R.string.tracker_search_total_route,
                                    "",
                                    null);

                            //共通計測
                            GoogleTrackerProc.SendValView(
                                    getApplicationContext(),
                                    v,
                                    null,
                                    null,
                                    false);

                        } else if (R.id.route_setting_request_walk == id) {
                            GoogleTrackerProc.SendView(
                                    getApplicationContext(),
                                    R.string.tracker_search_walk_route,
                                    "",
                                    null);

                        }
                    }
                }
            }

            return false;
        }
    };

    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            mIsUpdateAddress = true;
            mMapCameraTimer.cancel();
            mMapCameraTimer.start();

            // Whenever the camera settles while the night-mode state differs from
            // Style.NIGHT_MODE, the stored map style is re-applied.
            if (isNightMode != Style.NIGHT_MODE) {
                nightModeStyle(GlobalType.onReadMapType(RouteSettingViewActivity.this));
            }
            setScaleText();
        }
    };

    private MapboxMap.OnMoveListener onMoveListener = new MapboxMap.OnMoveListener() {
        @Override
        public void onMoveBegin(MoveGestureDetector detector) {
            // Starting a drag closes both scope panels together, so they are never left half-open.
            if (markerSettingManager.isShowing()) {
                markerSettingManager.hide();
                scopeDistanceSettingManager.hide();
            }
        }

        @Override
        public void onMove(MoveGestureDetector detector) {
            if (mScopeImageView != null) {
                mScopeImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            setRenderMode(4);
            setCameraMode(8);
        }
    };

    private MapboxMap.OnRotateListener onRotateListener = new MapboxMap.OnRotateListener() {
        @Override
        public void onRotate(RotateGestureDetector detector) {
            if (mMapboxMap == null) {
                return;
            }

            rotateCompassPin(mMapCompassButton, mMapboxMap.getBearing());
        }

        @Override
        public void onRotateBegin(RotateGestureDetector detector) {
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    };
    private List<Marker> mMarkers = null;
    private List<Marker> mPoiMarkers;
    private SearchManager mSearchManager;
    private ArrayList<IntegrationItem> mSearchResultList;
    private SearchResultListViewItem searchResultNearSpotData;
    private ImageView mMpoiNoInfoLayout;
    boolean mIsUpdateAddress = true;
    boolean mIsReqAddress = true;
    boolean mIsClickSns = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(LOG_TAG, "onCreate");

        // Route setting data is reset before any view or intent data is read, so each opening
        // starts empty.
        RouteManager.getInstance().resetRouteSettingData();

        setContentView(R.layout.activity_route_setting);

        isFamousSpot = getIntent().getBooleanExtra("EXTRA_FROM_FAMOUS_SPOT", false);

        mRouteHandler.setContext(this);
        mSearchManager = new SearchManager(this, mRouteHandler);
        mMarkers = new ArrayList<Marker>();
        mCustomDatePicker = new CustomDatePicker((LinearLayout) findViewById(R.id.date_picker_view), (TextView) findViewById(R.id.txtView_calendar), TransferTimeType.LEAVE, false);


        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
        isFromAllMapActivity = getIntent().getBooleanExtra("EXTRA_ALL_MAP", false);
        mPointSetType = getIntent().getIntExtra("TYPE", 1);
        // Removing "TYPE" after reading it means any later read of this intent gets the default 1.
        getIntent().removeExtra("TYPE");
        mCurrentLocationData = (NaviLocationData) getIntent().getSerializableExtra("DATA");
        isSearchSpot = getIntent().getBooleanExtra("EXTRA_TO_SCROLL_NEAR", false);
        searchResultNearSpotData = (SearchResultListViewItem) getIntent().getSerializableExtra("EXTRA_ROUTE_MAP_START_POINT");

        isFromPjActivity = getIntent().getBooleanExtra("EXTRA_IS_FROM_PJ_STORE", false);

        initializeMap(savedInstanceState);
        initializeUI();
        initializeTransferSetting();
        initializeMarkerSettingView();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
        settingValue();
        refreshTransferCalendar();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation is read from the new configuration, and the map layout is moved into the
        // matching container.
        mIsPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (mIsPortrait) {
            addMapLayout(mMapContainerPort, mMapLayout, mMapView);

        } else {
            addMapLayout(mMapContainerLand, mMapLayout, mMapView);
        }

        // Without MPOI data, the no-info image appears only in landscape, and only while the top
        // panel is hidden.
        if (!mHasMpoi) {
            if (mIsPortrait) {
                mMpoiNoInfoLayout.setVisibility(View.GONE);

            } else {
                if (mRouteSettingTopLayout.getVisibility() == View.VISIBLE) {
                    mMpoiNoInfoLayout.setVisibility(View.GONE);

                } else {
                    mMpoiNoInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        setHeightOfBottomPanel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mMapView != null) {
            this.mMapView.onSaveInstanceState(outState);
        }
    }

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
        LogUtil.d("onResume", "onResume");


        // These listeners are re-added only after a pause, because onPause removes them.
        // Registering them again on the first resume would add them twice.
        if (mMapboxMap != null) {
            if (isOnPauseCall()) {
                mMapboxMap.addOnMoveListener(onMoveListener);
                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                mMapboxMap.addOnRotateListener(onRotateListener);
                mMapboxMap.setOnMarkerClickListener(markerClickListener);
                mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);

                // Restores the center and zoom saved in onPause, so the camera does not jump after
                // returning.
                if (mMapCenter != null) {
                    final CameraPosition position = new CameraPosition.Builder().target(mMapCenter).zoom(mMapLevel).build();
                    mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                }
            }
        }

        if (mMapView != null) {
            mMapView.onResume();
            mMapView.setActivity(this);
            if (isOnPauseCall()) {
                resetRouteMarkersOverlay();
                mMapView.updateCameraTimer(false);
            }
            mMapView.setMapHandlerContext(this);
            mMapView.setTxtViewAddress(mTxtViewAddress);
            mMapView.setVicsDrawing(false);

            // When mIsClickSns is set, onPause left the map containers populated, so the map is
            // not re-attached here. The flag is reset right below for the next pause.
            if (!mIsClickSns) {
                if (mIsPortrait) {
                    addMapLayout(mMapContainerPort, mMapLayout, mMapView);

                } else {
                    addMapLayout(mMapContainerLand, mMapLayout, mMapView);
                }
            }

            if (mSearchResultList != null && !mSearchResultList.isEmpty()) {
                addNearSearchPin(mSearchResultList);
            }

            setLocationLayerEnabled(true);
        }

        mIsClickSns = false;
        // Resume sends Integer.MAX_VALUE - 1 and onPause sends Integer.MAX_VALUE. The handler
        // tells resume and pause apart only by these two adjacent codes, so keep them distinct.
        mRouteHandler.sendEmptyMessage(2147483646);
        GpsManager.getInstance().setObserverHandler(mGpsHandler);

        // isOnPauseCall must be cleared only after every after-pause branch above has run.
        // Clearing it earlier would skip the listener, marker and camera restoration.
        showMapToCurrentPos(false);
        isOnPauseCall = false;

        // 上部パネル表示中はボタン類も表示状態に戻す
        if (mRelativeLayoutRouteSettingButtons != null && mRouteSettingTopLayout != null && mRouteSettingTopLayout.getVisibility() == View.VISIBLE) {
            if (mRelativeLayoutRouteSettingButtons.getVisibility() != View.VISIBLE) {
                mRelativeLayoutRouteSettingButtons.setVisibility(View.VISIBLE);
                topLayoutCloseBtn.setTag("OPEN");
                topLayoutCloseBtn.setVisibility(View.VISIBLE);
                topLayoutOpenBtn.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // GPS updates to this screen stop before the map is torn down.
        GpsManager.getInstance().setObserverHandler(null);
        mRouteHandler.sendEmptyMessage(Integer.MAX_VALUE);

        if (mMapboxMap != null) {
            mMapboxMap.removeOnMoveListener(onMoveListener);
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.removeOnRotateListener(onRotateListener);
            mMapboxMap.setOnMarkerClickListener(null);
        }

        if (mMapView != null) {
            mMapView.onPause();
            // The center and zoom are saved here and restored on the next resume.
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mMapCameraTimer.cancel();

            // マーカの削除
            if (mMarkers != null && !mMarkers.isEmpty()) {
                for (Marker m : mMarkers) {
                    mMapView.remove(m);
                }
                mMarkers.clear();
            }

            // POIマーカの削除
            if (mPoiMarkers != null && !mPoiMarkers.isEmpty()) {
                for (Marker m : mPoiMarkers) {
                    mMapView.remove(m);
                }
                mPoiMarkers.clear();
                mPoiMarkers = null;
            }

            // The map views stay attached while mIsClickSns is set, which pairs with the skipped
            // re-attach in onResume.
            if (!mIsClickSns) {
                mMapContainerPort.removeAllViews();
                mMapContainerLand.removeAllViews();
            }
        }

        isOnPauseCall = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the context set in onCreate before the remaining teardown.
        mRouteHandler.setContext(null);

        clearNearSearchData();
        mMapContainerPort.removeAllViews();
        mMapContainerLand.removeAllViews();

        // Closes the progress dialog of a transfer task that may still be running.
        if (transferAsyncTask != null) {
            transferAsyncTask.dismissProgressDialog();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }


    // ##########################################
    // マーカクリックリスナ
    // ##########################################
    private MapboxMap.OnMarkerClickListener markerClickListener = new MapboxMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

            // Only markers of type 5 update the selection, title, distance and address. Returning
            // false leaves the event unconsumed, so the map's default marker handling still runs.
            if (marker.getType() == 5) {
                setSelMarker(marker);
                mMapView.setLatLng(marker.getPosition());

                // 選択したPOIを見やすく表示
                if (mTxtViewPointTitle != null) {
                    mTxtViewPointTitle.setText(marker.getName());
                }
                if (mTxtViewDistance != null) {
                    final NaviLocationData currentLocationData = GpsManager.getInstance().getCurrentLocationData();
                    // Marker degrees are scaled by 1E07 to integers, matching the scale of the
                    // current-location values passed with them. For example, 35.6812345° becomes
                    // 356812345. Even ±180° × 1E07 = 1.8e9 stays within int range.
                    final int distance = MapUtil.getAboutMeterDistance(
                            currentLocationData.getTokyoLng()
                            , currentLocationData.getTokyoLat()
                            , (int) (marker.getPosition().getLongitude() * 1E07)
                            , (int) (marker.getPosition().getLatitude() * 1E07));
                    mTxtViewDistance.setText(RangerNaviStatic.GetDistance(distance, "km", "m"));
                }
                if (mTxtViewAddress != null) {
                    mTxtViewAddress.setText(getString(R.string.getting_address));
                    mMapView.onMapCenterChange(marker.getPosition());
                }
            }
            return false;
        }
    };


}
