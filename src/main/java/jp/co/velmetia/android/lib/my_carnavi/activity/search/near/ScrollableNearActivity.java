/*
 * Runs a nearby-place search screen that combines a Mapbox map, a scrollable row of category
 * icons, a keyword box and a result list or category pager. A category tap, a typed keyword or the
 * starting intent goes through searchNearSpot or searchForSpecificName to SearchSettingManager,
 * whose results come back as messages to NearHandler; that handler rebuilds the list adapter,
 * fills it in onReadDataOfSearchResult, draws result markers in drawMarker and fits the camera.
 * Selecting a marker enlarges it, stacks popups for every result marker at the same spot through
 * selectedMarkerQueue and draws a line from the search origin. Popup and list taps start
 * SearchManager or timetable requests answered in SearchResultHandler, which opens the route or
 * timetable screens. onPause removes result markers and hides the custom layers, and onResume
 * redraws and re-shows them.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.near;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.NearSpotCategoryPagerAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.SearchResultListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.RadiusDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SquareItemEnum;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.MarkerImageProvider;
import jp.co.velmetia.android.lib.my_carnavi.manager.StackablePopUpManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.type.NearSpotCategoryType;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.NoDataAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.layout.SquareIcon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.ekispert.api.data.ResultSet;

public class ScrollableNearActivity extends TabGeneralSupportActivity {
    /**
     * The tag formats to "[ Debug_ScrollableNearActivity ]" and is passed to DLog for the search
     * and marker-layer debug lines below.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "ScrollableNearActivity");
    /**
     * Direction of the last started slide: slideUp sets it true and slideDown false before
     * animating, and the shared animationListener reads it when an animation ends to decide which
     * of the open and close buttons to show.
     */
    private boolean aniFlag = true;
    /**
     * Y of the last ACTION_DOWN on either top-bar button; onSlideTouchListener subtracts the
     * ACTION_UP Y from it to tell a swipe up from a swipe down.
     */
    private float firstYValue;
    /**
     * Scale applied by calculateSlidingShadowAlpha, so a ratio of 1 gives an alpha of 0.85.
     */
    private final float SLIDING_SHADOW_ALPHA = 0.85f;

    private LinearLayout topLayoutCloseBtn;
    private LinearLayout topLayoutOpenBtn;
    private RelativeLayout topLayoutView;
    private LinearLayout data_text_group;
    private LinearLayout squareIconView;

    private Animation animationSlide;
    /**
     * Full height of the top bar, captured once by the global-layout listener in
     * initializeActivity; slideUp animates back to this value, so an expand started before the
     * first layout pass animates to 0.
     */
    private int viewHight;

    /**
     * True while all map POIs are shown; invisibleMarkerLayerIcon clears it when it hides POIs for
     * a category, and only calls updatePoiVisible to restore them while it is false.
     */
    private boolean isAllPoiVisible = true;
    private Common mCommon = new Common();

    /**
     * Markers sharing the selected marker's exact position, filled by saveSamePositionMarker and
     * drained one per popup item in onItemDraw; it is created on first use, so it stays null until
     * a marker has been selected.
     */
    private Queue<Marker> selectedMarkerQueue;

    /**
     * NearHandler receives SearchSettingManager results and RadiusDialog choices, while
     * SearchResultHandler receives SearchManager, timetable and address-lookup results;
     * NearHandler can replace mSearchResultHandler and mSearchManager with fresh instances.
     */
    private NearHandler mNearHandler = new NearHandler();
    private SearchResultHandler mSearchResultHandler;

    private SearchResultParam mSearchResultParam = null;
    private SearchSettingManager mSearchSettingManager = null;
    private SearchManager mSearchManager = null;

    private Button btn_showMap, btn_showList;
    private ImageButton btn_compass;
    private ViewGroup container_mapView;
    private HorizontalScrollView horizontalScrollView;
    private ViewGroup container_storeList;
    private LinearLayout container_popup;

    private TextView around_txt, item_count_txt;

    private ArrayList<SquareIcon> sqIconList = new ArrayList<>();

    // Dialog
    private RadiusDialog mRadiusDialog = null;
    private Button mRadiusButton;
    /**
     * Radius choice kept between dialogs: the index is passed to RadiusDialog.onChoiceChange to
     * preselect it, and the value, 2000 at start, is sent with every category search and shown
     * through MapUtil.getConvertDistance; NearHandler message 100 replaces both.
     */
    private int mRadiusIndex = 2;
    private int mRadiusValue = 2000;

    // mapbox
    private ImageButton btnSolid;

    /**
     * Markers from the last drawMarker call; drawMarker and onPause remove them from the map and
     * clear the list, so onResume redraws them when results exist.
     */
    private List<Marker> poiMarkers;
    /**
     * The enlarged result marker. NearHandler resets it to null before drawMarker so the first
     * result becomes selected, onMarkerClickListener shrinks the old one and enlarges the new one,
     * and findItemMarker falls back to it.
     */
    private Marker selectedMarker;

    // 최종 결과 리스트뷰
    private ListView listView;
    private EditText searchTextView;
    private ImageView mClearButton;

    private SearchResultListViewAdapter mSearchResultListViewAdapter;
    private ArrayList<SearchResultListViewItem> mSearchResultListViewItem = new ArrayList<>();
    protected NaviLocationData mNaviLocationData;
    private StackablePopUpManager popUpManager;

    /**
     * Category code of the last searchNearSpot call, such as "110" for STATION, "111" for BUS,
     * "105" for PARKING or "21" for SPOT; drawMarker picks icon images with it and onItemDraw uses
     * it to show the timetable button and to skip address lookups.
     */
    private String iconId;
    /**
     * isSearch makes onMapReady start with a name search on EXTRA_ADDRESS, and isFromFamousSpot
     * starts with SPOT and opens the list once results arrive. isSearchSpot is true only after a
     * SPOT search and is forwarded to the route screen as EXTRA_TO_SCROLL_NEAR.
     */
    private boolean isSearch = false;
    private boolean isSearchSpot = false;
    private boolean isFromFamousSpot = false;

    /**
     * View id of the activated category icon; 0 means none yet, so the click listener skips
     * deactivating and the radius handler skips re-searching. tempPosition is the index whose
     * address lookup is pending for SearchResultHandler.
     */
    private int lastSelectedCategory;
    private int tempPosition;
    private NearCategoryData categoryType; // 카테고리 데이터

    private STAsyncTask stAsyncTask;

    // 특정 지역 이동 변화 마커
    private double specificRegionMarkerLat;
    /**
     * Origin of the current search, drawn as the start marker and used as the start of the line to
     * the selected marker; 0 in both coordinates means unset, which onResume and the radius
     * handler check before using it.
     */
    private double specificRegionMarkerLng;
    /**
     * Y of the last ACTION_DOWN on the result list, compared on ACTION_MOVE to decide when to hide
     * the keyboard.
     */
    private float oldYvalue;
    /**
     * Set by a category tap or a matched keyword so that NearHandler moves the start marker to the
     * current map centre on the next result and then clears it; free-text searches set it false so
     * the start marker stays where it is.
     */
    private boolean isRefreshSpecificRegionMarker;

    private int maxHight = 0;
    private long percentAni = 0;
    private Boolean test = true;
    /**
     * Ad container, looked up and initialised only on the first showListContainer call.
     */
    private RelativeLayout rlAdNear;

    /**
     * The result handler has to exist before SearchManager, which is built with it.
     * initializeActivity must run before initializeMapView and onResume, because it finds the
     * views and creates the mSearchSettingManager that onResume calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchResultHandler = new SearchResultHandler();
        mSearchManager = new SearchManager(this, mSearchResultHandler);
        initializeActivity();
        initializeMapView();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    /**
     * Re-attaches what onPause detached: map listeners, the map view in its container with the
     * saved zoom, the location listener, the start marker and the result markers; the custom route
     * and marker layers hidden in onPause are made visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mMapboxMap != null) {
            mMapboxMap.setOnMarkerClickListener(onMarkerClickListener);
            mMapboxMap.addOnMoveListener(onMoveListener);
            setScopeViewInMapbox(true);

            // Zero in both coordinates is treated as no origin yet, so nothing is drawn before
            // onMapReady stores one.
            if (specificRegionMarkerLat != 0 && specificRegionMarkerLng != 0)
                drawSpecificRegionMarker(new LatLng(specificRegionMarkerLat, specificRegionMarkerLng));
            if (mSearchResultListViewItem != null && !mSearchResultListViewItem.isEmpty()) {
                drawMarker();
            }

            Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", ""));
            if (routeLayer != null)
                routeLayer.setProperties(PropertyFactory.visibility("visible"));

            Layer markerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", ""));
            if (markerLayer != null)
                markerLayer.setProperties(PropertyFactory.visibility("visible"));
        }

        if (mMapView != null) {
            mMapView.onResume();
            // onPause removed every child of the container, so the map view is added back here,
            // and mMapLevel restores the zoom saved there.
            container_mapView.addView(mMapView);
            mMapView.setZoom(mMapLevel);
        }

        if (StaticMapView.locationEngineConnector != null) {
            StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
        }

        // Tells SearchSettingManager the screen is active again; onPause sends the matching pause
        // message.
        mSearchSettingManager.sendActivityResumeMessage();
    }

    /**
     * Mirrors onResume in reverse: result markers are removed and their list cleared, the zoom is
     * saved into mMapLevel, the custom layers are hidden rather than removed, and the move, rotate
     * and location listeners are unregistered.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
            container_mapView.removeAllViews();

            if (poiMarkers != null) {
                for (Marker marker : poiMarkers) {
                    mMapView.remove(marker);
                }

                poiMarkers.clear();
            }

            mMapLevel = mMapView.getZoom();
        }

        if (mMapboxMap != null) {
            mMapboxMap.removeOnRotateListener(mapRotateListener);
            mMapboxMap.removeOnMoveListener(onMoveListener);

            Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", ""));
            if (routeLayer != null)
                routeLayer.setProperties(PropertyFactory.visibility("none"));

            Layer markerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", ""));
            if (markerLayer != null)
                markerLayer.setProperties(PropertyFactory.visibility("none"));
        }

        if (StaticMapView.locationEngineConnector != null) {
            StaticMapView.locationEngineConnector.removeLocationEngineListener(locationEngineListener);
        }

        mSearchSettingManager.sendActivityPauseMessage();
    }

    /**
     * Dismisses the radius dialog, cancels a timetable task that is still running, and removes the
     * two custom layers; their sources are not removed, so drawSpecificRegionMarker and
     * addStart2GoalDotLayer reuse a source that already exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRadiusDialog != null) {
            mRadiusDialog.dismiss();
            mRadiusDialog = null;
        }

        if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
            stAsyncTask.cancel(true);
        }

        if (mMapboxMap != null) {
            Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", ""));
            if (routeLayer != null)
                mMapboxMap.removeLayer(routeLayer);

            Layer markerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", ""));
            if (markerLayer != null)
                mMapboxMap.removeLayer(markerLayer);
        }
    }

    /**
     * Expands the top bar from its current height to viewHight over 50 ms by rewriting the layout
     * height on each frame; requestLayout is needed because changing LayoutParams alone does not
     * trigger a new layout. aniFlag is set first so animationListener shows the close button at
     * the end.
     */
    private void slideUp(final RelativeLayout layout) {
        aniFlag = true;

        ValueAnimator animator = ValueAnimator.ofInt(layout.getHeight(), viewHight).
                setDuration(50);
        animator.addListener(animationListener);
        animator.addUpdateListener(valueAnimator -> {
            layout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
            layout.requestLayout();
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Collapses the bar to 0 height the same way; aniFlag false makes animationListener hide the
     * close button and show the open button. The close button and an upward swipe both call this.
     */
    private void slideDown(final RelativeLayout layout) {
        aniFlag = false;

        ValueAnimator animator = ValueAnimator.ofInt(layout.getHeight(), 0)
                .setDuration(50);
        animator.addListener(animationListener);
        animator.addUpdateListener(valueAnimator -> {
            layout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
            layout.requestLayout();
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Cancels a view Animation still stored in animationSlide, then collapses on the close button
     * and expands on the other view it is attached to, which is the open button.
     */
    private View.OnClickListener topLayoutBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (animationSlide != null) {
                animationSlide.cancel();
            }

            if (v == topLayoutCloseBtn) {
                // 위로올리기
                slideDown(topLayoutView);
            } else {
                // 아래로내리기
                slideUp(topLayoutView);
            }
        }
    };

    /**
     * Swipe detection on the two top-bar buttons: down at Y 500 and up at 250 differ by 250, above
     * 200, so a visible close button collapses the bar; down at 100 and up at 450 differ by -350,
     * below -300, so a visible open button expands it. Returning true consumes the up event so no
     * click follows; shorter swipes return false and become clicks.
     */
    private View.OnTouchListener onSlideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent evnet) {
            if (evnet.getAction() == MotionEvent.ACTION_DOWN) {

                firstYValue = evnet.getY();

            } else if (evnet.getAction() == MotionEvent.ACTION_UP) {
                if (firstYValue - evnet.getY() > 200 && topLayoutCloseBtn.getVisibility() == View.VISIBLE) {
                    // 위로올리기
                    slideDown(topLayoutView);
                    return true;

                } else if (firstYValue - evnet.getY() < -300 && topLayoutOpenBtn.getVisibility() == View.VISIBLE) {
                    // 아래로내리기
                    slideUp(topLayoutView);
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Shared by both slide animators; only the end callback acts, and it reads aniFlag at that
     * moment, so when a second slide starts before the first ends, the later direction decides the
     * button state.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (aniFlag) {
                topLayoutCloseBtn.setVisibility(View.VISIBLE);
                topLayoutOpenBtn.setVisibility(View.GONE);
            } else {
                topLayoutCloseBtn.setVisibility(View.GONE);
                topLayoutOpenBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Reads the intent extras, creates SearchSettingManager with NearHandler, builds tabs and
     * pager from NearSpotCategoryType, finds and wires the views, and creates one category icon
     * per SquareItemEnum value inside squareIconView, all sharing onClickListener.
     */
    private void initializeActivity() {
        setContentView(R.layout.activity_scroll_near);
        // The starting location; onMapReady centres on it, and the click and key handlers fall
        // back to it while the map is not ready.
        mNaviLocationData = (NaviLocationData) getIntent().getSerializableExtra("INTERFACE_PARAM");
        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
        isSearch = getIntent().getBooleanExtra("EXTRA_TO_SCROLL_NEAR", false);
        isFromFamousSpot = getIntent().getBooleanExtra("EXTRA_FROM_FAMOUS_SPOT", false);
        categoryType = (NearCategoryData) getIntent().getSerializableExtra("EXTRA_CATEGORY_TYPE");

        mSearchSettingManager = new SearchSettingManager(this, mCommon, mNearHandler);

        initializeTopBar();

        // 지도/ 주변장소 화면 이동 Layout
        NearSpotCategoryType[] nearSpotCategoryTypes = NearSpotCategoryType.values();
        int categoryTypeCount = nearSpotCategoryTypes.length;
        // One tab name per NearSpotCategoryType value, in declaration order; the pager adapter
        // gets the same count and the current result list.
        String[] pageNames = new String[categoryTypeCount];

        for (int i = 0; i < nearSpotCategoryTypes.length; i++) {
            pageNames[i] = nearSpotCategoryTypes[i].getTabName();
        }

        initializeTabHost(android.R.id.tabhost, pageNames);
        initializeViewPager(new NearSpotCategoryPagerAdapter(this.getSupportFragmentManager(), mSearchResultHandler, mSearchResultListViewItem, categoryTypeCount));

        mRadiusButton = findViewById(R.id.radiusButton);
        mRadiusButton.setOnClickListener(this.onClickListener);

        btn_showMap = findViewById(R.id.btn_showMap);

        container_storeList = findViewById(R.id.container_storeList);
        container_popup = findViewById(R.id.container_popup);
        btn_showList = findViewById(R.id.btn_showList);
        container_mapView = findViewById(R.id.container_mapView);
        btn_compass = findViewById(R.id.map_compass_btn);
        horizontalScrollView = findViewById(R.id.scrollview_category);

        listView = findViewById(R.id.listView);
        listView.setOnTouchListener(onTouchListener);


        mClearButton = findViewById(R.id.clearButton);
        mClearButton.setOnClickListener(this.onClickListener);

        // Shows the starting radius of 2000 before any dialog choice.
        mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));

        searchTextView = findViewById(R.id.inputEditText);
        // Input type 1 is InputType.TYPE_CLASS_TEXT, a plain text field.
        searchTextView.setInputType(1);
        searchTextView.setOnClickListener(this.onClickListener);
        searchTextView.setOnKeyListener(this.onKeyListener);
        searchTextView.addTextChangedListener(this.textChangedListener);

        around_txt = findViewById(R.id.around_txt);
        item_count_txt = findViewById(R.id.item_count_txt);
        data_text_group = findViewById(R.id.data_text_group);
        squareIconView = findViewById(R.id.squareIcon_view);

        topLayoutCloseBtn = findViewById(R.id.top_layout_close_button);
        topLayoutOpenBtn = findViewById(R.id.top_layout_open_button);
        topLayoutOpenBtn.setOnClickListener(topLayoutBtnClickListener);
        topLayoutCloseBtn.setOnClickListener(topLayoutBtnClickListener);

        topLayoutOpenBtn.setOnTouchListener(onSlideTouchListener);
        topLayoutCloseBtn.setOnTouchListener(onSlideTouchListener);

        topLayoutView = findViewById(R.id.top_Bar);
        // The height is known only after layout, so the listener reads it on the first layout pass
        // and removes itself, which keeps later passes, after the slide animations resize the bar,
        // from overwriting it.
        topLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        topLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewHight = topLayoutView.getHeight();
                    }
                });

        // searchNearSpot finds these icons with findViewById on getIconDrawable values, so each
        // created view's id is its enum's getIconDrawable; onClickListener tells them apart by
        // that id.
        SquareItemEnum[] sies = SquareItemEnum.values();
        for (SquareItemEnum sie : sies) {
            sie.createView(this, squareIconView, this.onClickListener);
        }
    }

    /**
     * Initialize Top Bar
     */
    private void initializeTopBar() {
        // The left button routes through onKeyDown with a synthetic back key event, so it behaves
        // like the hardware back key.
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);

        // Set top bar title text
        setTopBarTitleText(getString(R.string.search_near_title));

        // Set right button of top bar (close button)
        setTopBarRightBtnBackground(R.drawable.transfer_close);

        // Set left button of top bar (back button)
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarButtonClickListener(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollableNearActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        // Set top bar bottom line view visibility
        setTopBarBottomLineVisibility(true);
    }

    /**
     * Handles the tilt button, category icons, radius button, clear button and search field. Each
     * click first builds the search origin from the map centre in the Tokyo projection, or from
     * the intent location while the map is not ready, then switches back to map mode and hides the
     * list before the per-view action; every click is also reported to the tracker.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            NaviLocationData naviLocationData = new NaviLocationData();

            if (mMapboxMap != null) {
                naviLocationData.setProjection(Projection.TOKYO);
                naviLocationData.setLongitude(mMapboxMap.getLatLng().getLongitude());
                naviLocationData.setLatitude(mMapboxMap.getLatLng().getLatitude());
            } else {
                naviLocationData.setProjection(mNaviLocationData.getProjection());
                naviLocationData.setLongitude(mNaviLocationData.getLongitude());
                naviLocationData.setLatitude(mNaviLocationData.getLatitude());
            }

            // 지도 버튼 클릭
            if (R.id.map_change_angle_btn == vId) {
                // Toggles between flat and MapConfig.TILT_3D_BUTTON; the image is picked from the
                // tilt before the camera moves, so a tilted map gets the 2D image, and
                // onCameraIdleListener later sets it again from the final tilt.
                mTilt = ( mMapboxMap.getTilt() > 0 ) ? 0.0 : MapConfig.TILT_3D_BUTTON;
                CameraPosition position = new CameraPosition.Builder().tilt(mTilt).build();
                if (mMapboxMap.getTilt() > 0)
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
                else
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));

                mMapboxMap.setCameraPosition(position);
            }

            inactiveButtonUi();
            hideListContainer();

            if (v instanceof SquareIcon) {
                // Old popups belong to the previous result set, so they are removed and the queue
                // emptied before the new search.
                if (popUpManager != null && popUpManager.getCount() > 0) {
                    popUpManager.removeAllPopUpItem();
                    selectedMarkerQueue.clear();
                }

                // lastSelectedCategory is 0 until the first selection, so there is no view to
                // deactivate then.
                if (lastSelectedCategory != 0)
                    findViewById(lastSelectedCategory).setActivated(false);

                v.setActivated(true);
                searchNearSpot(naviLocationData, vId);
                // A category tap moves the start marker to the map centre when the results arrive.
                isRefreshSpecificRegionMarker = true;
                lastSelectedCategory = vId;

                if (SquareItemEnum.STATION.getIconDrawable() == vId) {
                    // 역
                    GoogleTrackerProc.SendValView(getApplicationContext(), v, null, null, false);
                } else if (SquareItemEnum.BUS.getIconDrawable() == vId) {
                    // 정류장
                    GoogleTrackerProc.SendValView(getApplicationContext(), v, null, null, false);
                }
            }

            // RadiusDialog reports the choice to NearHandler as message 100; the current index is
            // preselected.
            if (v == mRadiusButton) {
                mRadiusDialog = new RadiusDialog(ScrollableNearActivity.this, mNearHandler, 1);
                mRadiusDialog.show();
                mRadiusDialog.onChoiceChange(mRadiusIndex, true);
            } else if (v == mClearButton) {
                searchTextView.setText(null);
            } else if (v == searchTextView) {
                // Users who are not paid users get the login popup when they tap the search field.
                if (!GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    loginPopUp();
                }
            }

            GoogleTrackerProc.SendEventScrollNear(getApplicationContext(), v, null);
        }
    };

    /**
     * Timetable button on station and bus popups. Outside LIFE_RANGER, non-paid users get the
     * login popup. Otherwise the popup's marker gives the name, through its index into
     * itemArrayList, and the station code, and the button tag, set to iconId in onItemDraw, picks
     * TRAIN for "110" and BUS for "111". The STAsyncTask result returns to SearchResultHandler as
     * ERR_TYPE_NO_ERROR.
     */
    public View.OnClickListener onTimeTableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppTypeConfig.APP_TYPE != AppType.LIFE_RANGER && !GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                loginPopUp();
            } else {
                Marker itemMarker = findItemMarker(view);
                String name = mSearchResultParam.itemArrayList.get(itemMarker.getIndex()).get(AroundKey.name.name());
                long time = Calendar.getInstance().getTimeInMillis();

                STReqParams reqParams = new STReqParams();
                reqParams.depth = ViewDepth.ROSEN.ordinal();
                // A tag other than these two codes leaves reqParams.type at its default value.
                if (view.getTag().equals("110")) {
                    // train
                    reqParams.type = EkispertType.TRAIN.ordinal();
                } else if (view.getTag().equals("111")) {
                    reqParams.type = EkispertType.BUS.ordinal();
                }

                reqParams.keyword = name;
                reqParams.stationCode = itemMarker.getEkispertCode();
                reqParams.time = time;

                // Cancel the current async task
                if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING)
                    stAsyncTask.cancel(true);

                // Only one task reference is kept; a previous task still running was cancelled
                // just above before this one replaces it.
                stAsyncTask = new STAsyncTask(ScrollableNearActivity.this, mSearchResultHandler);
                stAsyncTask.execute(reqParams);
            }
        }
    };

    /**
     * Walks up from the clicked view through its parents until one is tagged with a Marker, which
     * is how onItemDraw marks each popup item; if no ancestor carries one, the currently selected
     * marker is used.
     */
    private Marker findItemMarker(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (((View) p).getTag() instanceof Marker)
                return (Marker) ((View) p).getTag();
        }

        return selectedMarker;
    }

    /**
     * Searches on the ACTION_DOWN of Enter only, so the matching ACTION_UP does not search again;
     * returning false leaves the key to the EditText as usual. The origin is built the same way as
     * in onClickListener.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            NaviLocationData naviLocationData = new NaviLocationData();

            if (mMapboxMap != null) {
                naviLocationData.setProjection(Projection.TOKYO);
                naviLocationData.setLongitude(mMapboxMap.getLatLng().getLongitude());
                naviLocationData.setLatitude(mMapboxMap.getLatLng().getLatitude());
            } else {
                naviLocationData.setProjection(mNaviLocationData.getProjection());
                naviLocationData.setLongitude(mNaviLocationData.getLongitude());
                naviLocationData.setLatitude(mNaviLocationData.getLatitude());
            }

            String sText = searchTextView.getText().toString().trim();

            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                searchForSpecificName(sText, naviLocationData);
                GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_MAP_SEARCH, null, false);
            }

            return false;
        }
    };

    /**
     * Shows the clear button only while the field has text; INVISIBLE keeps its space so the field
     * does not shift.
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0)
                mClearButton.setVisibility(View.VISIBLE);
            else
                mClearButton.setVisibility(View.INVISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Hides the soft keyboard once a touch on the result list has moved more than 50 pixels
     * vertically from where it went down, for example from Y 300 to 240; it returns false so the
     * list still scrolls.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager manager = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            int eventAction = event.getAction();

            if (eventAction == MotionEvent.ACTION_DOWN)
                oldYvalue = event.getY();
            else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (Math.abs(oldYvalue - event.getY()) > 50 && manager != null && manager.isAcceptingText())
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            return false;
        }
    };

    /**
     * Builds the intent for the route screen from one list item. Only station and bus searches
     * carry the item's row id as the Ekispert code, which onReadDataOfSearchResult set to the
     * parsed id for those codes; other searches reset it to 0. A null item address falls back to
     * mSearchManager.resultValue.
     */
    private Intent initializeRouteSettingViewIntent(SearchResultListViewItem listViewItem) {
        if ("110".equals(mSearchResultParam.getSearchCode()) || "111".equals(mSearchResultParam.getSearchCode()))
            mSearchResultParam.naviLocationData.setEkispertCode(listViewItem.getRowId());
        else
            mSearchResultParam.naviLocationData.setEkispertCode(0);

        mSearchResultParam.naviLocationData.setRosenName(listViewItem.getGenre());
        mSearchResultParam.naviLocationData.setTelephone(listViewItem.getTel());

        Intent intent = mSearchManager.onMoveMap(90401
                , listViewItem.getName()
                , ((listViewItem.getAddress() == null)? mSearchManager.resultValue: listViewItem.getAddress())
                , listViewItem.getLatitude()
                , listViewItem.getLongitude()
                , "0"
                , mSearchResultParam.naviLocationData);

        // The extras carry the search code, radius and SPOT flag forward; the item itself goes
        // along as the route start point only for SPOT ("21") searches, otherwise null.
        intent.putExtra("EXTRA_NEAR_SEARCH_TYPE", mSearchResultParam.getSearchCode());
        intent.putExtra("EXTRA_TO_SCROLL_RADUIS", mRadiusValue);
        intent.putExtra("EXTRA_TO_SCROLL_NEAR", isSearchSpot);
        intent.putExtra("EXTRA_ROUTE_MAP_START_POINT", ("21".equals(mSearchResultParam.getSearchCode())) ? listViewItem : null);
        intent.putExtra("EXTRA_FROM_MAP", false);

        if (isFromFamousSpot) {
            intent.putExtra("EXTRA_FROM_FAMOUS_SPOT", true);
        }

        return intent;
    }

    /**
     * btnSolid must be found here, before the map is ready, because the tilt click and
     * onCameraIdleListener use it; everything else waits for onMapReadyCallback.
     */
    private void initializeMapView() {
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);
        btnSolid = findViewById(R.id.map_change_angle_btn);
        btnSolid.setOnClickListener(this.onClickListener);
        mMapView.getMapAsync(onMapReadyCallback);
    }

    /**
     * Keeps the tilt button image in step with the camera after any movement, including the tilt
     * gestures enabled in onMapReady.
     */
    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            if (mMapboxMap.getTilt() == 0) {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
            } else {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
            }
        }
    };

    /**
     * Stores the map, enables rotate and tilt gestures and registers the listeners, then does the
     * rest once the style has loaded, because the location component, images, sources and layers
     * added there need a loaded style.
     */
    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                mMapboxMap = mapboxMap;
                mMapboxMap.getUiSettings().setRotateGesturesEnabled(true);
                setMapRotateListener(btn_compass);
                mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);
                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                mMapboxMap.setOnMarkerClickListener(onMarkerClickListener);
                mMapboxMap.addOnMapClickListener(onMapClickListener);
                mMapboxMap.addOnMoveListener(onMoveListener);

                StaticMapView.setMapStyle(false);
                isNightMode = Style.NIGHT_MODE;
                mMapboxMap.getStyle(new Style.OnStyleLoaded() {

                    @Override
                    public void onStyleLoaded(Style style) {
                        // The location component is created on first use and only given the style
                        // afterwards.
                        if (StaticMapView.locationComponent == null)
                            StaticMapView.initializeLocationComponent(mMapboxMap, ScrollableNearActivity.this);
                        else
                            StaticMapView.initializeLocationComponentStyle(mMapboxMap, ScrollableNearActivity.this);

                        StaticMapView.locationEngineConnector.setNavi(false);
                        StaticMapView.locationEngineConnector.setDemo(false);

                        // Asks for location updates every 1000 ms, with the same fastest interval.
                        LocationEngineRequest request = new LocationEngineRequest.Builder(1000L).setFastestInterval(1000L).setPriority(0).build();
                        StaticMapView.locationComponent.setLocationEngineRequest(request);
                        StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);

                        setRenderMode(RenderMode.COMPASS);
                        setCameraMode(CameraMode.NONE);
                        setAccuracyLayerEnabled(true);

                        // GpsManager returns WGS84 coordinates while the map coordinates handled
                        // here use the Tokyo projection, so the position is converted before being
                        // forced into the location component.
                        Location location = new Location("onMapReady");
                        NaviLocationData naviLocationData = GpsManager.getInstance().getCurrentLocationData();
                        location.setLongitude(MapUtil.getTokyoLngFromWgs84Double(naviLocationData.getLongitude(), naviLocationData.getLatitude()));
                        location.setLatitude(MapUtil.getTokyoLatFromWgs84Double(naviLocationData.getLongitude(), naviLocationData.getLatitude()));
                        StaticMapView.locationComponent.forceLocationUpdate(location);

                        // The start marker is placed at the intent location and its coordinates
                        // stored, which also lets onResume redraw it later.
                        LatLng latLng = new LatLng(mNaviLocationData.getLatitude(), mNaviLocationData.getLongitude());
                        specificRegionMarkerLat = latLng.getLatitude();
                        specificRegionMarkerLng = latLng.getLongitude();
                        drawSpecificRegionMarker(latLng);
                        setLocationLayerEnabled(true);

                        CameraPosition pPos = new CameraPosition.Builder().target(latLng)
                                .zoom(MapConfig.LEVEL_INIT_MAIN_ACT).bearing(MapConfig.BEARING_INIT).tilt(MapConfig.TILT_INIT).build();
                        mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(pPos));

                        mMapView.updatePoiVisible(ScrollableNearActivity.this);
                        mMapView.updateCameraTimer(false);

                        // Picks the first search: a name search when opened for one, SPOT when
                        // opened from the famous-spot flow, the category from EXTRA_CATEGORY_TYPE
                        // when given, and otherwise SPOT.
                        if (isSearch)
                            searchForSpecificName(getIntent().getStringExtra("EXTRA_ADDRESS"), mNaviLocationData);
                        else if (isFromFamousSpot)
                            searchNearSpot(mNaviLocationData, SquareItemEnum.SPOT.getIconDrawable());
                        else if (categoryType != null) {
                            // The category enum and the icon row are matched by position: the
                            // index of categoryType in NearCategoryData.values() selects the child
                            // at the same index in the scroll view's first child, so both must
                            // keep the same order.
                            ViewGroup vg = (ViewGroup) horizontalScrollView.getChildAt(0);
                            NearCategoryData[] names = NearCategoryData.values();

                            for (int i = 0; i < names.length; i++) {
                                if (names[i] == categoryType) {
                                    searchNearSpot(mNaviLocationData, vg.getChildAt(i).getId());
                                    break;
                                }
                            }
                        } else
                            searchNearSpot(mNaviLocationData, SquareItemEnum.SPOT.getIconDrawable());

                        setScopeViewInMapbox(true);
                        if (isNightMode) {
                            container_mapView.setBackgroundColor(getResources().getColor(R.color.map_background_night));
                        } else {
                            container_mapView.setBackgroundColor(getResources().getColor(R.color.map_background));
                        }
                    }
                });
            }
        };

    /**
     * Creates the popup manager once and afterwards only clears it, then adds one popup item per
     * queued marker; the item count comes from the queue size, so saveSamePositionMarker has to
     * fill the queue first.
     */
    private void initializeMarkerPopUpManager() {
        if (popUpManager == null)
            popUpManager = new StackablePopUpManager(container_popup, R.layout.item_near_map, onStackableItemListener);
        else
            popUpManager.removeAllPopUpItem();

        int qSize = selectedMarkerQueue.size();

        for (int i = 0; i < qSize; i++)
            popUpManager.addPopUpItem();
    }

    /**
     * Type 5 marks result markers from drawMarker, so other markers are ignored. The old selection
     * is shrunk by 0.75 and the new one enlarged by 1.333…, so a 72-pixel icon becomes 95 because
     * the cast truncates. The same-position queue, popups and origin line are then rebuilt and the
     * map centres on the marker. Returning false leaves the map's default marker handling in
     * place.
     */
    private MapboxMap.OnMarkerClickListener onMarkerClickListener = new MapboxMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getType() == 5) {
                if (selectedMarker != null) {
                    Bitmap bitmap = selectedMarker.getIcon().getBitmap();
                    Bitmap markerImage = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.75), (int) (bitmap.getHeight() * 0.75), false);
                    selectedMarker.setIcon(IconFactory.getInstance(getApplicationContext()).fromBitmap(markerImage));
                }

                selectedMarker = marker;

                Bitmap bitmap = selectedMarker.getIcon().getBitmap();
                Bitmap markerImage = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.333333333333333), (int) (bitmap.getHeight() * 1.333333333333333), false);
                selectedMarker.setIcon(IconFactory.getInstance(getApplicationContext()).fromBitmap(markerImage));

                saveSamePositionMarker(selectedMarker);
                initializeMarkerPopUpManager();
                LatLng start = new LatLng(specificRegionMarkerLat, specificRegionMarkerLng);
                addStart2GoalDotLayer(start, selectedMarker.getPosition());
                moveMapCenter(mMapCenter = marker.getPosition());
            }

            return false;
        }
    };

    /**
     * Map move listener
     */
    private MapboxMap.OnMoveListener onMoveListener = new MapboxMap.OnMoveListener() {
        // Calls setScopeViewInMapbox(true) at the start of each drag; the other two callbacks do
        // nothing.
        @Override
        public void onMoveBegin(MoveGestureDetector detector) {
            setScopeViewInMapbox(true);
        }

        @Override
        public void onMove(MoveGestureDetector detector) {

        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {

        }
    };

    /**
     * All three callbacks are empty; the listener is registered in onStyleLoaded and onResume and
     * removed in onPause.
     */
    private LocationEngineListener locationEngineListener = new LocationEngineListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onReroute() {

        }
    };

    /**
     * Maps known keywords to categories by comparing the text exactly with string resources, then
     * runs that category search with the start marker moved to the map centre. Any other text is
     * handled as a free-text integration search around the intent location. Finally the previously
     * active icon is deactivated when a different category was chosen.
     */
    private void searchForSpecificName(String sText, NaviLocationData naviLocationData) {
        // The previous icon is looked up before the search changes lastSelectedCategory, so the
        // check at the end can compare it with the new one.
        View v = findViewById(lastSelectedCategory);

        if (sText.equals(getString(R.string.search_integration_station))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.STATION.getIconDrawable());
        } else if (sText.equals(getString(R.string.ranger_navi_total_transfer_time_title_bus)) || sText.equals(getString(R.string.search_integration_bus))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.BUS.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_convenience)) || sText.equals(getString(R.string.convenience_store))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.CONVENIENCE.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_fest_food1)) || sText.equals(getString(R.string.near_fest_food2))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.FASTFOOD.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_restaurant1)) || sText.equals(getString(R.string.near_restaurant2))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.RESTAURANT.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_pharmacy1)) || sText.equals(getString(R.string.near_pharmacy2))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.PHARMACY.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_bank))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.BANK.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_cafe))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.COFFEE.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_sushi1)) || sText.equals(getString(R.string.near_sushi2)) || sText.equals(getString(R.string.near_sushi3))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.SUSHI.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_gyodong))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.GYUDONG.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_elect))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.ELECTRONICS.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_sing_room)) || sText.equals(getString(R.string.near_pc_room))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.KARAOKAE.getIconDrawable());
        } else if (sText.equals(getString(R.string.mpoi_parking))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.PARKING.getIconDrawable());
        } else if (sText.equals(getString(R.string.near_gas)) || sText.equals(getString(R.string.search_near_gas))) {
            isRefreshSpecificRegionMarker = true;
            searchNearSpot(naviLocationData, lastSelectedCategory = SquareItemEnum.GAS.getIconDrawable());
        } else {
            // This branch reads the search field itself rather than sText, so an unmatched
            // EXTRA_ADDRESS passed from onMapReady starts a search only when the field already has
            // non-blank text.
            if (searchTextView.getText().toString().trim().length() > 0) {
                isRefreshSpecificRegionMarker = false;
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_INTEGRATION, mNaviLocationData, searchTextView.getText().toString(), "1");
            }
        }

        // Free-text searches clear the flag just above, so after one the old icon stays active.
        if (v != null && isRefreshSpecificRegionMarker && v.getId() != lastSelectedCategory) {
            v.setActivated(false);
        }
    }

    /**
     * Event hook of the search result
     */
    private class SearchResultHandler extends CommonHandler {
        /**
         * Dispatches on msg.what: an address result opens the route screen for one item, 100000
         * opens the map screen for the adapter item at tempPosition, a NEAR_MAP_ADDRESS_TYPE
         * result stores a looked-up address, and a successful timetable result opens
         * ServiceTimeResultActivity.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (SearchManager.HTTP_READ_TYPE_ADDRESS == msg.what) {
                DLog.d(LOG_TAG, "[ 주변 검색 결과 ] 특정 아이템 선택 (주소 요청 결과 - MOVE_TYPE_ETC)");
                // An item carried in the message is used directly; otherwise tempPosition, set by
                // the list or popup tap that started the lookup, picks the adapter item.
                SearchResultListViewItem item = msg.obj instanceof SearchResultListViewItem ?
                                                    (SearchResultListViewItem) msg.obj: mSearchResultListViewAdapter.getItem(tempPosition);

                LogUtil.d("액티비티이동", "스크롤니어 -> 루트세팅뷰");
                startActivity(initializeRouteSettingViewIntent(item));
            } else if (100000 == msg.what) {
                // msg.arg1 of 1 gives location type 3, any other value 2.
                mSearchResultParam.naviLocationData.setLocationType((msg.arg1 == 1) ? 3 : 2);
                Intent intent = mSearchManager.onMoveMap(90301
                        , mSearchResultListViewAdapter.getItem(tempPosition).getName()
                        , mSearchManager.resultValue
                        , mSearchResultListViewAdapter.getItem(tempPosition).getLatitude()
                        , mSearchResultListViewAdapter.getItem(tempPosition).getLongitude()
                        , "0"
                        , mSearchResultParam.naviLocationData);

                intent.putExtra("EXTRA_FROM_MAP", false);
                startActivity(intent);
            } else if (MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal() == msg.what) {
                String strAddress = (String) msg.obj;
                int position = msg.arg1;

                // A null or empty address is dropped. Otherwise it is written into the raw result
                // at that index, but only when a popup currently shows the marker with that index,
                // so later popups, markers and intents see it.
                if (strAddress != null && !strAddress.equals("")) {
                    int count = popUpManager.getCount();

                    for (int i = 0; i < count; i++) {
                        View itemView = popUpManager.getView(i);
                        Marker marker = null;

                        if (itemView != null)
                            marker = (Marker) itemView.getTag();

                        if (marker != null && marker.getIndex() == position) {
                            mSearchResultParam.itemArrayList.get(position).put(AroundKey.address.name(), strAddress);
                        }
                    }
                }
            } else if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal()) {
                // 역 고유 번호, 위도, 경도 정보 획득
                if (msg.obj instanceof STReqParams) {
                    STReqParams reqParams = (STReqParams) msg.obj;

                    // Only a ResultSet answer to a ROSEN-depth request opens the timetable screen;
                    // the request's keyword, station code and type travel with it, and msg.arg2 is
                    // passed as the data type.
                    if (reqParams.object instanceof ResultSet && msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                        Intent intentTT = new Intent(ScrollableNearActivity.this, ServiceTimeResultActivity.class);
                        intentTT.putExtra(Key.PUT_KEYWORD.name(), reqParams.keyword);
                        intentTT.putExtra(Key.PUT_KEYWORD_CODE.name(), reqParams.stationCode);
                        intentTT.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                        intentTT.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                        intentTT.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), reqParams.type);
                        intentTT.putExtra(Key.PUT_REQ_PARAM.name(), reqParams);

                        startActivity(intentTT);
                    }
                }

            }
        }
    }

    /**
     * Show values registered in the results list view
     */
    private void onReadDataOfSearchResult() {
        // Converts each raw result hash into a list item and appends it to
        // mSearchResultListViewItem, which NearHandler has just replaced or found empty. The item
        // kind depends on the code: parking ("105") kind 3 with status, gas ("106") kind 2 with
        // id, price and genre, "108" and bus ("111") kind 4, SPOT ("21") built from the whole
        // hash, and the rest kind 1 with telephone. Coordinates and distances are parsed as
        // integers, so a missing or non-numeric value throws NumberFormatException.
        List<HashMap<String, String>> itemArrayList = mSearchResultParam.itemArrayList;

        if (itemArrayList != null && !itemArrayList.isEmpty()) {
            int itemSize = itemArrayList.size();
            String searchCode = mSearchResultParam.getSearchCode();

            for (int i = 0; i < itemSize; i++) {
                HashMap<String, String> tempHash = itemArrayList.get(i);

                if ("105".equals(searchCode)) {
                    mSearchResultListViewItem.add(new SearchResultListViewItem(3, i, tempHash.get(AroundKey.name.name())
                            , Integer.parseInt(tempHash.get(AroundKey.latitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.longitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.distance.name()))
                            , MapUtil.getConvertDistance(Integer.parseInt(tempHash.get(AroundKey.distance.name())))
                            , "", 0
                            , tempHash.get("status")));
                } else if ("106".equals(searchCode)) {
                    mSearchResultListViewItem.add(new SearchResultListViewItem(2, i, tempHash.get(AroundKey.name.name())
                            , Integer.parseInt(tempHash.get(AroundKey.latitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.longitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.distance.name()))
                            , MapUtil.getConvertDistance(Integer.parseInt(tempHash.get(AroundKey.distance.name())))
                            , tempHash.get(AroundKey.id.name())
                            , Integer.parseInt(tempHash.get(AroundKey.price.name()))
                            , ""
                            , tempHash.get(AroundKey.genre.name())));
                } else if ("108".equals(searchCode) || "111".equals(searchCode)) {
                    // Bus results carry their parsed id as row id and other codes in this branch
                    // the list index; initializeRouteSettingViewIntent later reads that row id as
                    // the Ekispert code.
                    mSearchResultListViewItem.add(new SearchResultListViewItem(4, "111".equals(searchCode) ? Integer.parseInt(tempHash.get(AroundKey.id.name())) : i, tempHash.get(AroundKey.name.name())
                            , Integer.parseInt(tempHash.get(AroundKey.latitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.longitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.distance.name()))
                            , MapUtil.getConvertDistance(Integer.parseInt(tempHash.get(AroundKey.distance.name())))
                            , "", 0
                            , ""
                            , tempHash.get(AroundKey.genre.name())));
                } else if ("21".equals(searchCode)) {
                    LogUtil.d("인기명소", "리스트 업데이트");
                    mSearchResultListViewItem.add(new SearchResultListViewItem(tempHash, i));
                } else {
                    // Station ("110") results likewise carry their parsed id as row id.
                    mSearchResultListViewItem.add(new SearchResultListViewItem(1, "110".equals(searchCode) ? Integer.parseInt(tempHash.get(AroundKey.id.name())) : i, tempHash.get(AroundKey.name.name())
                            , Integer.parseInt(tempHash.get(AroundKey.latitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.longitude.name()))
                            , Integer.parseInt(tempHash.get(AroundKey.distance.name()))
                            , MapUtil.getConvertDistance(Integer.parseInt(tempHash.get(AroundKey.distance.name())))
                            , "", 0
                            , ""
                            , ""
                            , tempHash.get(AroundKey.tel.name())));
                }
            }

            mSearchResultListViewAdapter.notifyDataSetChanged();
            btn_showList.setEnabled(true);
        } else {
            CommonPopupUtil.showNoNearSearchResultPopup(ScrollableNearActivity.this);
            btn_showList.setEnabled(false);
        }
    }

    /**
     * The ratio of the distance from startY to the panel edge over the distance moved, scaled by
     * 0.85: startY 1000, panelHeight 400 and currentY 200 give (600 / 800) × 0.85 = 0.6375. Equal
     * startY and currentY divide a float by zero, giving infinity or NaN rather than an exception.
     */
    public float calculateSlidingShadowAlpha(float startY, float currentY, float panelHeight) {
        return ((startY - panelHeight) / (startY - currentY)) * SLIDING_SHADOW_ALPHA;
    }

    /**
     * @param naviLocationData 찾아야 하는 데이터의 상세정보.
     * @param id               해당 아이디에 맞는 결과를 리스트로 표출한다.
     */
    private void searchNearSpot(final NaviLocationData naviLocationData, final int id) {
        // Activates the icon, records it as the last category and scrolls the icon row to it; the
        // scroll is posted so it runs after pending layout, when getX is valid, and SPOT scrolls
        // back to the start. Each category then sends its code with the current radius to
        // SearchSettingManager and sets iconId; station, bus, parking and gas use
        // SETTING_TYPE_NEAR, SPOT its own type, the rest SETTING_TYPE_SCROLL_NEAR. Results arrive
        // in NearHandler; an unmatched id only changes the icon state.
        final View selectedView = findViewById(id);
        selectedView.setActivated(true);
        lastSelectedCategory = id;
        selectedView.post(new Runnable() {
            @Override
            public void run() {
                if (id == SquareItemEnum.SPOT.getIconDrawable())
                    horizontalScrollView.smoothScrollTo(0, 0);
                else
                    horizontalScrollView.smoothScrollTo((int) selectedView.getX(), 0);
            }
        });

        // 역 110
        if (SquareItemEnum.STATION.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 역 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, naviLocationData, "110", "", mRadiusValue);
            // isSearchSpot is cleared for every category but SPOT, so only a SPOT search forwards
            // true to the route screen.
            isSearchSpot = false;
            iconId = "110";
        }

        // 버스 111
        else if (SquareItemEnum.BUS.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 버스 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, naviLocationData, "111", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "111";
        }

        // 편의 3
        else if (SquareItemEnum.CONVENIENCE.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 편의점 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "3", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "3";
        }

        // 패스트 4
        else if (SquareItemEnum.FASTFOOD.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 패스트푸드 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "4", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "4";
        }

        // 레스트 5
        else if (SquareItemEnum.RESTAURANT.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 패밀리레스토랑 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "5", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "5";
        }

        // 100 6
        else if (SquareItemEnum.YEN_SHOP.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 100앤 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "6", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "6";
        }

        // 약국 7
        else if (SquareItemEnum.PHARMACY.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 약국 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "7", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "7";
        }

        // 은행 8
        else if (SquareItemEnum.BANK.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 은행 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "8", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "8";
        }

        // 커피 9
        else if (SquareItemEnum.COFFEE.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 커피 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "9", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "9";
        }

        // 초밥 10
        else if (SquareItemEnum.SUSHI.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 초밥 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "10", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "10";
        }

        // 규동 11
        else if (SquareItemEnum.GYUDONG.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 규동 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "11", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "11";
        }

        // 의류 12
        else if (SquareItemEnum.CLOTHES.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 의류 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "12", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "12";
        }

        // 가전제품 13
        else if (SquareItemEnum.ELECTRONICS.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 가전제품 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "13", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "13";
        }

        // 모바일 14
        else if (SquareItemEnum.MOBILE.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 모바일 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "14", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "14";
        }

        // 노래방 15
        else if (SquareItemEnum.KARAOKAE.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 노래방 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "15", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "15";
        }

        // 주차장 105
        else if (SquareItemEnum.PARKING.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 주차장 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, naviLocationData, "105", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "105";
        }

        // 주유 106
        else if (SquareItemEnum.GAS.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 주유소 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, naviLocationData, "106", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "106";
        }

        // 카용품 18
        else if (SquareItemEnum.REPAIR_SHOP.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 카용품 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "18", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "18";
        }

        // 렌트카 19
        else if (SquareItemEnum.RENT_CAR.getIconDrawable() == id) {
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 렌트카 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, naviLocationData, "19", "", mRadiusValue);
            isSearchSpot = false;
            iconId = "19";
        }

        // 인기명소 21
        else if (SquareItemEnum.SPOT.getIconDrawable() == id) {
            // In the famous-spot flow the list button is activated and the list container shown
            // right away, before results arrive; NearHandler then fills the list and opens it
            // sorted by distance.
            DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 인기명소 ");
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR_SPOT, naviLocationData, "21", "", mRadiusValue);
            isSearchSpot = true;

            if (isFromFamousSpot) {
                showList();
                if (container_storeList.getVisibility() == View.GONE)
                    container_storeList.setVisibility(View.VISIBLE);
            }

            iconId = "21";
        }
    }

    /**
     * For request 10001 the first two results must both be granted, so a shorter result array
     * counts as denied; on success the map tracks the current location with compass rendering. On
     * denial where a rationale would be shown for fine location, whatever the answer for coarse, a
     * refusal flag is saved in the global values. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final int REQUEST_CODE_FOR_PERMISSION_LOCATION = 10001;

        switch (requestCode) {
            case REQUEST_CODE_FOR_PERMISSION_LOCATION: {
                if ((grantResults.length > 1) && ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    LogUtil.d("Activity_권한", "허용: " + grantResults.length);
                    StaticMapView.moveMapCurrentLocation = true;
                    setRenderMode(RenderMode.COMPASS);
                    setCameraMode(CameraMode.TRACKING);
                } else {
                    LogUtil.d("Activity_권한", "허용안함 grantResults : " + grantResults.length);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        LogUtil.d("Activity_권한", "권한 거부: ");
                        Common mCommon2 = new Common();
                        mCommon2.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        LogUtil.d("Activity_권한", "권한 거부 (대략적 허용): ");
                        Common mCommon2 = new Common();
                        mCommon2.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                    }
                }
            }
        }
    }

    /**
     * Only the GPS request code is handled: RESULT_OK marks GPS as checked and lets the map move
     * to the current location; any other result is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GPS_REQUSET_STORAGE:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.d("onActivityResult", "gps OK");
                    mGpsCheck = true;
                    StaticMapView.moveMapCurrentLocation = true;
                } else {
                    LogUtil.d("onActivityResult", "gps No");
                }
        }
    }

    /**
     * 주변장소 정렬기능 - 이름 순
     *
     * @param view onClickSortName 정렬이벤트
     */
    public void onClickSortName(View view) {
        // Sorts the list by name and refreshes both the list and the SPOT pager. isSortDistance
        // false records that the list is already name-sorted, in which case it returns at once, so
        // repeated taps do nothing.
        if (mSearchResultParam != null && !mSearchResultParam.isSortDistance()) return;

        Collections.sort(mSearchResultListViewItem, comparatorName);
        mSearchResultListViewAdapter.notifyDataSetChanged();
        mSearchResultParam.setSortDistance(false);
        refreshCategoryDataSet();
    }

    /**
     * 주변장소 정렬기능 - 거리 순
     *
     * @param view onClickSortDistance 정렬이벤트
     */
    public void onClickSortDistance(View view) {
        // Sorts by distance; a caller that needs a fresh sort sets sortDistance false first, as
        // onClickCategoryList and NearHandler do, since otherwise this returns at once.
        if (mSearchResultParam != null && mSearchResultParam.isSortDistance()) return;

        Collections.sort(mSearchResultListViewItem, comparatorDistance);
        mSearchResultListViewAdapter.notifyDataSetChanged();
        mSearchResultParam.setSortDistance(true);
        refreshCategoryDataSet();
    }

    // 현재 위치로 이동 버튼
    public void onClickMoveToCurrentLocation(View view) {
        // Checks app permission first and device GPS second; only with both does it switch the
        // location component to compass rendering and camera tracking.
        if (!checkLocationPermission()) { // 앱 위치 권한 체크
            requestLocationPermission();
        } else if (!getGpsState()) { // 기기 GPS 상태 체크
            startLocationUpdates();
        } else {
            setRenderMode(RenderMode.COMPASS);
            setCameraMode(CameraMode.TRACKING);
        }
    }

    /**
     * showMap restyles the buttons and hides the list.
     */
    public void onClickFocusToMap(View view) {
        showMap();
    }

    public void onClickCategoryList(final View mView) {
        // Opens the list only when it is not already open and there are results; the flag reset
        // makes onClickSortDistance sort even if distance order was recorded before.
        if (!btn_showList.isActivated() && mSearchResultListViewItem.size() > 0) {
            showList();
            mSearchResultParam.setSortDistance(false);
            onClickSortDistance(null); // 거리순으로 정렬
            showListContainer();
        }
    }

    private void showListContainer() {
        // SPOT results are shown in the tab pager, refreshed with the current list, and other
        // categories in the plain ListView; the count text group is made INVISIBLE so the layout
        // does not shift.
        if (rlAdNear == null) {
            rlAdNear = findViewById(R.id.rl_ad_near);
            initializeAdContainer(AdManager.NEAR, R.id.rl_ad_near);
        }

        if (container_storeList.getVisibility() == View.GONE)
            container_storeList.setVisibility(View.VISIBLE);

        if (lastSelectedCategory == SquareItemEnum.SPOT.getIconDrawable()) {// 인기명소
            refreshCategoryDataSet();
            listView.setVisibility(View.GONE);
            tabHost.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tabHost.setVisibility(View.GONE);
        }

        data_text_group.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks map mode by swapping the button styles and clearing the list button's activated state,
     * which onClickCategoryList checks before opening the list.
     */
    private void showMap() {
        btn_showMap.setBackground(getResources().getDrawable(R.drawable.shape_scroll_near_btn));
        btn_showMap.setTextColor(getResources().getColor(R.color.white));
        btn_showList.setBackground(getResources().getDrawable(R.drawable.shape_scroll_near_btn_d));
        btn_showList.setTextColor(getResources().getColor(R.color.black));
        btn_showList.setActivated(false);
        hideListContainer();
    }

    private void hideListContainer() {
        container_storeList.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        tabHost.setVisibility(View.GONE);
        data_text_group.setVisibility(View.VISIBLE);
    }

    /**
     * Only restyles the buttons and activates the list button; showing the container is left to
     * showListContainer.
     */
    private void showList() {
        btn_showList.setBackground(getResources().getDrawable(R.drawable.shape_scroll_near_btn));
        btn_showList.setTextColor(getResources().getColor(R.color.white));
        btn_showList.setActivated(true);

        btn_showMap.setBackground(getResources().getDrawable(R.drawable.shape_scroll_near_btn_d));
        btn_showMap.setTextColor(getResources().getColor(R.color.black));
    }

    private void inactiveButtonUi() {
        // 지도버튼 활성 상태로 변경
        showMap();
    }

    /**
     * The pager adapter is handed the current list object each time, because NearHandler can
     * replace the list the adapter was built with in initializeActivity.
     */
    private void refreshCategoryDataSet() {
        if (btn_showList == null) // 초기화가 끝나지 않음
            return;

        ((NearSpotCategoryPagerAdapter) pagerAdapter).refreshCategoryDataSet(mSearchResultListViewItem);
    }

    /**
     * Draw markers for the search result items
     */
    private void drawMarker() {
        // Builds one MarkerOptions per raw result in result order, so each marker's index is its
        // position in itemArrayList and matches the popup and handler lookups. It then replaces
        // the old markers, selects and enlarges the first marker unless the selection is still
        // among the new ones, rebuilds the popups and the origin line, and fits the camera.
        if (mSearchResultParam.itemArrayList != null) {
            IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());
            List<MarkerOptions> options = new ArrayList<>();
            MarkerImageProvider markerImageProvider = new MarkerImageProvider();
            int index = 0;

            for (HashMap<String, String> item : mSearchResultParam.itemArrayList) {
                // The icon key comes from the icon field, or from id when the hash has no icon.
                IntegrationItem integrationItem = new IntegrationItem(mSearchResultParam.getSearchCode()
                        , item.get(AroundKey.name.name()), item.get(AroundKey.genre.name())
                        , Integer.parseInt(item.get(AroundKey.latitude.name()))
                        , Integer.parseInt(item.get(AroundKey.longitude.name()))
                        , ""
                        , item.get((item.get(AroundKey.icon.name()) == null) ? AroundKey.id.name() : AroundKey.icon.name())
                        , item.get(AroundKey.tel.name()));

                integrationItem.setStatus(item.get(AroundKey.status.name()));
                integrationItem.setEkispertCode(item.get(AroundKey.id.name()));
                integrationItem.setPrice(item.get(AroundKey.price.name()));
                integrationItem.setAddress(item.get(AroundKey.address.name()));

                int drawableId;
                // Parking markers pick an image variant from status and price: a null price counts
                // as "10"; with the first status literal the variant is "5" for price "0" and "6"
                // otherwise, with the second "3" or "4", and any other status uses the price
                // string itself. Other categories use the item's icon type, or its genre when that
                // is null.
                if ("105".equals(iconId)) {// 주차장
                    String priceInfo = (integrationItem.getPrice() == null) ? "10" : integrationItem.getPrice();

                    if ("満".equalsIgnoreCase(integrationItem.getStatus())) {

                        if ("0".equals(priceInfo))
                            drawableId = markerImageProvider.getNearSearchMarkerImage(false, iconId, "5");
                        else
                            drawableId = markerImageProvider.getNearSearchMarkerImage(false, iconId, "6");
                    } else if ("混".equalsIgnoreCase(integrationItem.getStatus())) {

                        if ("0".equals(priceInfo))
                            drawableId = markerImageProvider.getNearSearchMarkerImage(false, iconId, "3");
                        else
                            drawableId = markerImageProvider.getNearSearchMarkerImage(false, iconId, "4");
                    } else
                        drawableId = markerImageProvider.getNearSearchMarkerImage(false, iconId, priceInfo);
                } else
                    drawableId = markerImageProvider.getNearSearchMarkerImage(false, iconId, (integrationItem.getIconType() == null) ? integrationItem.getGenre() : integrationItem.getIconType());

                // 마커 이미지
                Bitmap markerImage = BitmapFactory.decodeResource(this.getResources(), drawableId);
                // Result icons are drawn at 0.75 of the resource size; the selected one is scaled
                // back up by 1.333….
                Bitmap bitmap = Bitmap.createScaledBitmap(markerImage, (int) (markerImage.getWidth() * 0.75)
                        , (int) (markerImage.getHeight() * 0.75), false);

                // 이름 + 업태
                String name = (integrationItem.getGenre() != null && !integrationItem.getGenre().equals(""))
                        ? integrationItem.getName() + "／" + integrationItem.getGenre()
                        : integrationItem.getName();

                String address = integrationItem.getAddress();
                int lat = integrationItem.getLatitude();
                int lng = integrationItem.getLongitude();

                // Coordinates arrive as integers scaled by 10^7, so 356812345 becomes 35.6812345.
                // Type 5 is what onMarkerClickListener looks for, and index ties the marker to its
                // raw result. A null or empty Ekispert code becomes 0, and onItemDraw shows the
                // timetable button only for a nonzero code.
                options.add(new MarkerOptions()
                        .position(new LatLng((double) lat / 10000000, (double) lng / 10000000))
                        .title("")
                        .snippet("")
                        .icon(iconFactory.fromBitmap(bitmap))
                        .name(name)
                        .address(address)
                        .index(index)
                        .type(5)
                        .ekispertCode(Integer.parseInt((integrationItem.getEkispertCode() == null || integrationItem.getEkispertCode().isEmpty()) ? "0" : integrationItem.getEkispertCode())));

                index++;
            }

            // New markers are added only when both map objects exist; otherwise poiMarkers keeps
            // its previous value.
            if ((mMapView != null) && (mMapboxMap != null)) {

                if (poiMarkers != null) {
                    for (Marker marker : poiMarkers) {
                        mMapView.remove(marker);
                    }

                    poiMarkers.clear();
                    poiMarkers = null;
                }

                poiMarkers = mMapView.addMarkers(options);
                // Adjusts the map's own POI visibility for the category in iconId.
                invisibleMarkerLayerIcon(iconId);
            }

            if (poiMarkers != null && poiMarkers.size() > 0) {
                if (selectedMarker == null || !poiMarkers.contains(selectedMarker)) {
                    selectedMarker = poiMarkers.get(0);

                    Bitmap bitmap = selectedMarker.getIcon().getBitmap();
                    Bitmap markerImage = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.333333333333333), (int) (bitmap.getHeight() * 1.333333333333333), false);
                    selectedMarker.setIcon(iconFactory.fromBitmap(markerImage));
                }

                saveSamePositionMarker(selectedMarker);
                initializeMarkerPopUpManager();
                addStart2GoalDotLayer(new LatLng(specificRegionMarkerLat, specificRegionMarkerLng), selectedMarker.getPosition());

                // The camera bounds use at most the first five markers plus their mirror images
                // through the current map centre, so the fitted view stays centred where it is: 3
                // markers give 6 points and 8 markers give 10.
                int cameraSize = (poiMarkers.size() >= 5) ? 10 : (poiMarkers.size() * 2);
                LatLng[] pointLatLng = new LatLng[cameraSize];

                for (int i = 0; i < cameraSize / 2; i++) {
                    pointLatLng[(i * 2)] = poiMarkers.get(i).getPosition();

                    double lat = rotateLatitudeAround(poiMarkers.get(i).getPosition().getLatitude(), poiMarkers.get(i).getPosition().getLongitude(), 180, mMapboxMap.getLatLng());
                    double lon = rotateLongitudeAround(poiMarkers.get(i).getPosition().getLatitude(), poiMarkers.get(i).getPosition().getLongitude(), 180, mMapboxMap.getLatLng());
                    pointLatLng[(i * 2) + 1] = new LatLng(lat, lon);

                }

                if (cameraSize > 0) {
                    LatLngBounds latLngBounds = new LatLngBounds.Builder().includes(Arrays.asList(pointLatLng)).build();
                    mMapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
                }
            }
        }
    }

    /**
     * Draw specific location marker on Mapbox map
     *
     * @param latLngSpot Spot to draw the specific location marker
     */
    private void drawSpecificRegionMarker(LatLng latLngSpot) {
        // Keeps the start marker as a single GeoJSON point whose "image" property names the
        // registered bitmap; the symbol layer's iconImage "{image}" reads that property. Source
        // and layer are created on the first call and reused afterwards, with only the GeoJSON
        // replaced, so the map shows one start marker; iconAllowOverlap keeps it drawn where it
        // would collide with other symbols. mMapboxMap must already be set.
        Feature mLocationMarkerFeature = Feature.fromGeometry(Point.fromLngLat(latLngSpot.getLongitude(), latLngSpot.getLatitude()));
        mMapboxMap.addImage("marker-layer-default", BitmapFactory.decodeResource(getResources(), R.drawable.map_marker));
        mLocationMarkerFeature.addStringProperty("image", "marker-layer-default");

        Source source = mMapboxMap.getSource("marker-source");

        if (source == null)
            mMapboxMap.addSource(new GeoJsonSource("marker-source", mLocationMarkerFeature.toJson()));
        else if (source instanceof GeoJsonSource)
            ((GeoJsonSource) source).setGeoJson(mLocationMarkerFeature.toJson());

        Layer layer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", ""));

        if (layer == null) {
            SymbolLayer symbolLayer = new SymbolLayer(CustomLayer.GetCustomName("marker-layer", ""), "marker-source")
                    .withProperties(PropertyFactory.iconImage("{image}"), PropertyFactory.iconAllowOverlap(true));
            DLog.d(LOG_TAG, "CustomLayer.MARKER_LAYER");
            mMapboxMap.addLayer(symbolLayer);
        }
    }

    /**
     * Return latitude of marker in rotation
     *
     * @param lat    Origin latitude
     * @param lon    Origin longitude
     * @param degree Angle of rotation
     * @param center Center point as LatLng
     * @return Return latitude
     */
    private double rotateLatitudeAround(double lat, double lon, double degree, LatLng center) {
        // A plane rotation of the offset from center, treating latitude and longitude as flat
        // coordinates. At 180 degrees cos is -1 and sin is almost 0, so the point is mirrored
        // through center: center latitude 35.00 and point 35.01 give 34.99.
        return center.getLatitude() + (Math.cos(Math.toRadians(degree)) * (lat - center.getLatitude())
                - (Math.sin(Math.toRadians(degree)) * (lon - center.getLongitude())));
    }

    /**
     * Return longitude of marker in rotation
     *
     * @param lat    Origin latitude
     * @param lon    Origin longitude
     * @param degree Angle of rotation
     * @param center Center point as LatLng
     * @return Return longitude
     */
    private double rotateLongitudeAround(double lat, double lon, double degree, LatLng center) {
        // The matching longitude part: at 180 degrees, center longitude 139.00 and point 139.02
        // give 138.98.
        return center.getLongitude() + ((Math.sin(Math.toRadians(degree)) * (lat - center.getLatitude())
                + (Math.cos(Math.toRadians(degree)) * (lon - center.getLongitude()))));
    }

    /**
     * Move Map center to correct location
     *
     * @param latLng Center point becoming target camera position
     */
    private void moveMapCenter(LatLng latLng) {
        // Without an existing StaticMapView the camera jumps to the point with the initial zoom,
        // bearing and tilt; otherwise the point is handed to the map view's setLatLng.
        if (!StaticMapView.exist()) {
            CameraPosition pPos = new CameraPosition.Builder().target(latLng).zoom(MapConfig.LEVEL_INIT_MAIN_ACT)
                    .bearing(MapConfig.BEARING_INIT).tilt(MapConfig.TILT_INIT).build();
            mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(pPos));
        } else {
            mMapView.setLatLng(latLng);
        }
    }

    /**
     * For codes "3", "5" and "4" a fixed list of POI keys is passed to updatePoiVisible and the
     * all-visible flag cleared; for any other code full POI visibility is restored once, and the
     * call is skipped while everything is already visible.
     */
    private void invisibleMarkerLayerIcon(String iconId) {
        if (iconId.equals("3")) {
            ArrayList<String> invisibleExceptions = new ArrayList<String>();
            invisibleExceptions.add("ahba@@@");
            invisibleExceptions.add("ahbb@@@");
            invisibleExceptions.add("ahbc@@@");
            invisibleExceptions.add("ahbd@@@");
            invisibleExceptions.add("ahbg@@@");
            invisibleExceptions.add("ahbj@@@");

            mMapView.updatePoiVisible(invisibleExceptions);
            isAllPoiVisible = false;

        } else if (iconId.equals("5")) {
            ArrayList<String> invisibleExceptions = new ArrayList<String>();
            invisibleExceptions.add("ahca@@@");
            invisibleExceptions.add("ahck@@@");
            invisibleExceptions.add("ahce@@@");
            invisibleExceptions.add("ahci@@@");
            invisibleExceptions.add("ahch@@@");

            mMapView.updatePoiVisible(invisibleExceptions);
            isAllPoiVisible = false;

        } else if (iconId.equals("4")) {
            ArrayList<String> invisibleExceptions = new ArrayList<String>();
            invisibleExceptions.add("ahda@@@");
            invisibleExceptions.add("ahdb@@@");
            invisibleExceptions.add("ahdc@@@");
            invisibleExceptions.add("ahdd@@@");
            invisibleExceptions.add("ahdf@@@");

            mMapView.updatePoiVisible(invisibleExceptions);
            isAllPoiVisible = false;
        } else {
            if (!isAllPoiVisible) {
                mMapView.updatePoiVisible(this);
                isAllPoiVisible = true;
            }
        }
    }

    /**
     * Draws a straight two-point line from start to end. Source and layer are created the first
     * time; later calls replace only the geometry and make the layer visible again, since onPause
     * hides it. The new layer is placed below a named custom shape layer, and 0xC8FF0000 is red
     * with alpha 200 of 255. It does nothing before the map is ready or when either point is null.
     */
    protected void addStart2GoalDotLayer(LatLng start, LatLng end) {
        final String SOURCE_ROUTE_TO_GOAL = "setRoute-to-goal-source";
        final String LAYER_ROUTE_TO_GOAL = "setRoute-to-goal-layer";

        if (mMapboxMap == null)
            return;

        if (start != null && end != null) {
            List<Point> points = new ArrayList<>(2);
            points.add(Point.fromLngLat(start.getLongitude(), start.getLatitude()));
            points.add(Point.fromLngLat(end.getLongitude(), end.getLatitude()));

            Source source = mMapboxMap.getSource(SOURCE_ROUTE_TO_GOAL);

            if (source == null)
                mMapboxMap.addSource(new GeoJsonSource(SOURCE_ROUTE_TO_GOAL, LineString.fromLngLats(points)));
            else if (source instanceof GeoJsonSource)
                ((GeoJsonSource) source).setGeoJson(LineString.fromLngLats(points));

            Layer layer = mMapboxMap.getLayer(CustomLayer.GetCustomName(LAYER_ROUTE_TO_GOAL, ""));

            if (layer == null) {
                LineLayer routeToGoalLayer = new LineLayer(CustomLayer.GetCustomName(LAYER_ROUTE_TO_GOAL, ""), SOURCE_ROUTE_TO_GOAL)
                        .withProperties(
                                PropertyFactory.lineColor(0xC8FF0000),
                                PropertyFactory.lineWidth(2f)
                        );
                mMapboxMap.addLayerBelow(routeToGoalLayer, "kr.co.velvenix.custom.shape");
            } else
                layer.setProperties(PropertyFactory.visibility("visible"));
        }
    }

    /**
     * Stackable Item listener
     */
    private StackablePopUpManager.OnStackableItemListener onStackableItemListener = new StackablePopUpManager.OnStackableItemListener() {
        // Requests address data for the popup's raw result through SearchManager; the answer
        // arrives in SearchResultHandler as HTTP_READ_TYPE_ADDRESS, which opens the route screen.
        // tempPosition stores the marker's index for that step.
        @Override
        public void onClick(StackablePopUpManager manager, View itemView, int position) {
            Marker infoHandle = (Marker) itemView.getTag();

            if (infoHandle != null) {
                HashMap<String, String> tempHash = mSearchResultParam.itemArrayList.get(infoHandle.getIndex());

                tempPosition = infoHandle.getIndex();
                // 특정 아이템 선택 (MOVE_TYPE_ETC)
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, tempHash);
            }
        }

        // Fills one popup item: a distance of 0 or less shows "0m", the genre is set but hidden,
        // and setWalkTime adds the walking time. Station and bus results with a nonzero Ekispert
        // code get the timetable button; other categories without an address start a
        // position-to-address task keyed by the marker index. The item is tagged with its marker
        // so findItemMarker, onClick and the address handler can find it.
        @Override
        public void onItemDraw(StackablePopUpManager manager, View itemView) {
            TextView txt_distance = (TextView) itemView.findViewById(R.id.txt_distance);
            TextView txt_genre = (TextView) itemView.findViewById(R.id.txt_genre);
            TextView txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            TextView txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            ImageView img_clear = (ImageView) itemView.findViewById(R.id.img_clear);
            Button btnTimeTable = (Button) itemView.findViewById(R.id.btn_time_table);

            txt_genre.setVisibility(View.GONE);

            // Each drawn popup item takes the next marker from the queue that
            // saveSamePositionMarker filled, so items and queued markers pair up in order. A
            // local is used, so the selectedMarker field keeps the enlarged marker.
            Marker selectedMarker = selectedMarkerQueue.poll();

            if (selectedMarker != null) {
                HashMap<String, String> infoHash = mSearchResultParam.itemArrayList.get(selectedMarker.getIndex());

                img_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close icon removes only this popup item.
                        manager.removePopUpItem(itemView);
                    }
                });

                int distance = Integer.parseInt(infoHash.get(AroundKey.distance.name()));

                txt_distance.setText((distance <= 0) ? "0m" : RangerNaviStatic.GetDistance(distance, "km", "m"));
                txt_genre.setText(infoHash.get(AroundKey.genre.name()));

                txt_name.setText(infoHash.get(AroundKey.name.name()));
                setWalkTime(txt_time, distance);

                String address = selectedMarker.getAddress();

                if (iconId.equals("110") || iconId.equals("111")) {
                    if (selectedMarker.getEkispertCode() != 0) {
                        btnTimeTable.setVisibility(View.VISIBLE);
                        btnTimeTable.setTag(iconId);
                        btnTimeTable.setOnClickListener(onTimeTableClickListener);
                    }
                } else {
                    btnTimeTable.setVisibility(View.GONE);
                }

                // Station and bus popups never start an address lookup; other categories do so
                // only when the marker has no address yet.
                if (!iconId.equals("110") && !iconId.equals("111") && (address == null || address.equals("")))
                    new NearPosToAddressAsyncTask(mSearchResultHandler, selectedMarker.getIndex()).execute(selectedMarker.getPosition());

                itemView.setTag(selectedMarker);
            }

        }
    };

    /**
     * Distances of 10000 or more show no time. Otherwise distance / 60 is rounded with a minimum
     * of 1: 1234 gives 20.57, so "徒歩約 21分", and 20 gives 0.33, rounded to 0 and raised to 1.
     */
    private void setWalkTime(TextView walk_txt, int distance) {
        if (distance >= 10000) {
            walk_txt.setText("");
        } else {
            int walkTime = (int) Math.round((double) distance / 60);

            if (walkTime <= 0)
                walkTime = 1;

            walk_txt.setText(String.format(Locale.JAPAN, "徒歩約 %d分", walkTime));
        }
    }

    /*
     *  주변장소 마커 같은 위치에 있을시 마커 스택형식으로 보여준다.
     *
     * */
    private void saveSamePositionMarker(Marker tempMarker) {
        // Refills the queue with every result marker whose coordinates equal tempMarker's exactly,
        // in poiMarkers order, including tempMarker itself when it is in the list; markers even
        // slightly apart are not grouped. poiMarkers must not be null.
        if (selectedMarkerQueue == null) {
            selectedMarkerQueue = new LinkedList<>();
        } else {
            selectedMarkerQueue.clear();
        }

        for (Marker marker : poiMarkers) {
            if (marker.getPosition().getLatitude() == tempMarker.getPosition().getLatitude() &&
                    marker.getPosition().getLongitude() == tempMarker.getPosition().getLongitude()) {

                selectedMarkerQueue.offer(marker);
            }
        }
    }

    /**
     * The marker index is passed as the msgWhat argument, so returnMsgWhat brings it back as arg1
     * of the NEAR_MAP_ADDRESS_TYPE message; a null or empty result sends no message.
     */
    private class NearPosToAddressAsyncTask extends PosToAddressAsyncTask {
        public NearPosToAddressAsyncTask(Handler handler, int msgWhat) {
            super(handler, msgWhat);
        }

        @Override
        protected void onPostExecute(Object obj) {
            if (mSearchResultHandler != null) {

                if ((obj != null) && !String.valueOf(obj).isEmpty())
                    mSearchResultHandler.obtainMessage(MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal(), returnMsgWhat, 0, String.valueOf(obj)).sendToTarget();
            }
        }
    }



    /**
     * Handles SearchSettingManager and RadiusDialog messages. 10103, 10301, 10501 and 10502
     * deliver results: a new adapter is built and filled, the start marker may move to the map
     * centre, the selection is cleared and markers redrawn, and the count and radius texts
     * updated, so a radius of 2000 shows "2.0". Famous-spot SPOT results open the list sorted by
     * distance; others just show the ListView.
     */
    class NearHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10103:
                case 10301:
                case 10501:
                case 10502:
                    // With an empty list the list object is kept and the handler and search
                    // manager are rebuilt; otherwise a new list replaces the old one, and
                    // refreshCategoryDataSet later hands the new object to the pager adapter.
                    if (mSearchResultListViewItem.size() == 0) {
                        mSearchResultHandler = new SearchResultHandler();
                        mSearchResultHandler.setContext(ScrollableNearActivity.this);
                        mSearchManager = new SearchManager(ScrollableNearActivity.this, mCommon, mSearchResultHandler);
                    } else {
                        mSearchResultListViewItem = new ArrayList<>();
                    }

                    mSearchResultParam = mSearchSettingManager.mSearchResultParam;

                    LogUtil.d("mSearchResultParam", "mSearchResultParam : " + mSearchResultParam);

                    mSearchResultListViewAdapter = new SearchResultListViewAdapter(ScrollableNearActivity.this, mSearchResultListViewItem, mSearchResultHandler);

                    listView.setAdapter(mSearchResultListViewAdapter);
                    listView.setOnItemClickListener(onItemClickListener);
                    onReadDataOfSearchResult();

                    // Uses the current map centre, so the map must be ready when results arrive.
                    if (isRefreshSpecificRegionMarker) {
                        specificRegionMarkerLat = mMapboxMap.getLatLng().getLatitude();
                        specificRegionMarkerLng = mMapboxMap.getLatLng().getLongitude();
                        drawSpecificRegionMarker(mMapboxMap.getLatLng());
                        isRefreshSpecificRegionMarker = false;
                    }

                    selectedMarker = null;
                    drawMarker();

                    item_count_txt.setText(String.valueOf(mSearchResultParam.itemArrayList.size()));
                    around_txt.setText(String.valueOf(((float) mSearchResultParam.getRadius()) / 1000.0f));

                    if (isFromFamousSpot && isSearchSpot) {
                        mSearchResultParam.setSortDistance(false);
                        onClickSortDistance(null);
                        showListContainer();
                    } else
                        listView.setVisibility(View.VISIBLE);
                    LogUtil.d("리스트뷰 초기화", "visibility : " + listView.getVisibility());
                    break;
                // Opens the screen SearchSettingManager chooses for this message, marked as not
                // coming from the map and as coming from this screen.
                case 10101:
                    // 이동 처리
                    Intent intent = mSearchSettingManager.onMoveActivity(msg.what);
                    intent.putExtra("EXTRA_FROM_MAP", false);
                    intent.putExtra("EXTRA_ORDER_BY_NEAR", "0");
                    intent.putExtra("EXTRA_TO_SCROLL_NEAR", true);

                    startActivity(intent);
                    break;
                // Stores the dialog's index and value, then repeats the last category search with
                // the new radius around the start marker, or the intent location when none is set;
                // nothing is searched while the list shows NoDataAdapter or no category has been
                // chosen.
                case 100:
                    // Index, Distance
                    mRadiusIndex = msg.arg1;
                    mRadiusValue = msg.arg2;

                    mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));

                    if (!(listView.getAdapter() instanceof NoDataAdapter)) {
                        if (lastSelectedCategory > 0) {
                            NaviLocationData naviLocationData = new NaviLocationData();

                            if (specificRegionMarkerLat != 0 && specificRegionMarkerLng != 0) {
                                naviLocationData.setProjection(Projection.TOKYO);
                                naviLocationData.setLongitude(specificRegionMarkerLng);
                                naviLocationData.setLatitude(specificRegionMarkerLat);
                            } else {
                                naviLocationData.setProjection(mNaviLocationData.getProjection());
                                naviLocationData.setLongitude(mNaviLocationData.getLongitude());
                                naviLocationData.setLatitude(mNaviLocationData.getLatitude());
                            }

                            searchNearSpot(naviLocationData, lastSelectedCategory);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * List item click listener
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // SPOT items open the route screen directly. Other items first request address data for
        // the item's coordinates, and their position goes into tempPosition so SearchResultHandler
        // picks the same adapter item when the answer arrives.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ("21".equals(mSearchResultParam.getSearchCode())) {
                LogUtil.d("액티비티 이동", "검색");

                SearchResultListViewItem listViewItem = mSearchResultListViewAdapter.getItem(position);
                startActivity(initializeRouteSettingViewIntent(listViewItem));
            } else {
                tempPosition = position;
                HashMap<String, String> data = new HashMap<>();
                data.put(AroundKey.latitude.name(), String.valueOf(mSearchResultListViewAdapter.getItem(position).getLatitude()));
                data.put(AroundKey.longitude.name(), String.valueOf(mSearchResultListViewAdapter.getItem(position).getLongitude()));

                DLog.d(LOG_TAG, "[ 주변 검색 결과 ] 특정 아이템 선택 (주소 요청)");
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, data);
            }
        }
    };

    // sort
    private Comparator<SearchResultListViewItem> comparatorDistance = new Comparator<SearchResultListViewItem>() {
        // Ascending by distance; Integer.compare avoids the overflow a subtraction could cause.
        @Override
        public int compare(SearchResultListViewItem o1, SearchResultListViewItem o2) {
            return Integer.compare(o1.getDistance(), o2.getDistance());
        }
    };

    private Comparator<SearchResultListViewItem> comparatorName = new Comparator<SearchResultListViewItem>() {
        // String.compareTo orders by UTF-16 code units, so the order is case-sensitive and ignores
        // locale rules.
        @Override
        public int compare(SearchResultListViewItem o1, SearchResultListViewItem o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };
}
