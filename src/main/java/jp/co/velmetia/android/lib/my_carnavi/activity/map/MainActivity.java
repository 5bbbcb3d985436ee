/*
 * Runs the main map screen. It builds the top bar, the map controls, the near-category panel and
 * the scope marker panels. On each resume it attaches a map view shared through StaticMapView into
 * its own container, and on pause it detaches it. Map setup goes through addOnMapReadyListener,
 * which holds back getMapAsync while certain background tasks run. onMapReady then places the
 * camera, wires the shared location component and registers the move, click, idle, shove and
 * rotate listeners once per resume, and onPause removes them. Camera-idle and current-position
 * paths call requestAddress, and the address it shows gates the route-setting and near-search
 * launches. A 20-second timer can return a panned camera to the current position.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.NearMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.NearDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryView;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.MarkerSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.ScopeDistanceSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.task.AddressRequestRunnable;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_life.ActivityCode;
import jp.co.velmetia.android.lib.my_life.activity.MenuAdapter;
import jp.co.velmetia.android.lib.my_life.activity.etc.IconInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;

import kr.co.huve.AsynchronousTaskManager.AsynchronousTaskManager;
import kr.co.huve.AsynchronousTaskManager.AtmUiTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnStateChangeListener;

public class MainActivity extends GeneralSupportActivity implements OnMapReadyCallback {
    /**
     * Formatted once with the Japanese locale and shared by every DLog call in this class.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "MainActivity");

	/**
	 * Turned by rotateCompassPin during rotate gestures and compass changes; tapping it sets the
	 * bearing back to 0 and resets north.
	 */
	public ImageButton mMapCompassButton;

	/**
	 * Near-category panel; while it is not GONE, dispatchTouchEvent can claim vertical drags for
	 * it, and any map move closes it to zero rows.
	 */
	protected View container_NearCategory;
	protected NearCategoryView categoryView;
    protected LinearLayout categorySlider;
	/**
	 * Set on ACTION_DOWN when the touch lands inside the panel's vertical band and cleared on
	 * ACTION_UP; while true, move events resize the panel instead of reaching the map.
	 */
	protected boolean isDispatchedCategoryContainer;
	protected ImageView mScopeImageView;

	private ImageButton btnSolid;
	private ImageButton btnVics;
	private ImageButton mImgBtnSensor;
	private LinearLayout mLinearLayoutVicsBtn;
	private TextView mTxtViewZoomLv;

	/**
	 * Temporary car marker drawn at the start center in onMapReady; the style callback or the
	 * first location fix removes it, and carMarkerAdded keeps add and remove from running twice.
	 */
	private Marker carMarker;
	private boolean carMarkerAdded;
	private Marker mDestinationMarker;
	private Marker mSnsMarker;

	/**
	 * Starts false in onCreate; for intents with a go-to-navi, walk or map extra, the first
	 * onResume only sets it and later resumes call initializeMap, because onCreate skipped map
	 * setup for those intents.
	 */
	private boolean checkIntentValue;
	/**
	 * Set by onNewIntent for a navi request; onMapReady then stores the map, clears the flag and
	 * returns before any other setup, and the style callback also stops early while it is set.
	 */
	private boolean checkNaviStart;
	/**
	 * Loaded from the MainMapMode preference in onResume; initCompassMode turns true into the 3D
	 * button tilt and false into the initial tilt.
	 */
	private boolean mIsMapMode;

	private MarkerSettingManager markerSettingManager;
	private ScopeDistanceSettingManager scopeDistanceSettingManager;

	private AlertCustomDialog mapViewSettingDialog;
	private SearchManager mSearchManager;
	/**
	 * Destination taken from the SNS, transfer or destination extras; onResume draws it, and when
	 * its name is "sns" every location fix redraws the line from the fix to it.
	 */
	protected NaviLocationData walkDestinationData;
	/**
	 * Picks the branch of createWalkDestinationMarker that centers on the point, turns on the
	 * scope view and adds a marker after the style loads, instead of the plain destination marker.
	 */
	protected boolean isSafetyActivity;

	protected final String CUSTOM_LAYER_TAG = "";
	/**
	 * Address from the CONTACT_ADDR extra; onCreate geocodes it, MainHandler shows it once the
	 * position reply arrives, and procMapLongClick forwards it as EXTRA_ADDR.
	 */
	private String m_ContactAddr = null;
	/**
	 * Handed to SearchManager for its replies and to the top bar; onResume and onPause also send
	 * it the what values Integer.MAX_VALUE - 1 and Integer.MAX_VALUE, which reach
	 * CommonHandler.handleMessage first.
	 */
	private final MainHandler mMainHandler = new MainHandler(this);
	/**
	 * Static nested handler holding only a weak reference, so a queued message does not keep a
	 * finished activity reachable.
	 */
	private static class MainHandler extends CommonHandler {
		private final WeakReference<MainActivity> mWeakActivity;

		private MainHandler(MainActivity clsActivity) {
			mWeakActivity = new WeakReference<>(clsActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A collected activity yields null and the message is dropped without effect.
			MainActivity clsActivity = mWeakActivity.get();
			if (clsActivity == null) {
				return;
			}

			android.graphics.Point resultPoint = clsActivity.mSearchManager.resultPoint;

			// Acts only while CommonHandler's pause flag is clear and SearchManager has already
			// produced a result point.
			if (!mIsActivityPause && resultPoint != null && !mIsActivityPause && null != clsActivity.mSearchManager.resultPoint) {
				// Only the position result is handled here. The CONTACT_ADDR text is shown as the
				// address first, so procMapLongClick hands it to route setting as EXTRA_ADDRESS, then
				// the WGS84 point is converted and route setting opens.
				if (msg.what == MsgWhat.HTTP_READ_TYPE_POSITION.getValue()) {
					((TextView) clsActivity.findViewById(R.id.main_address)).setText(clsActivity.m_ContactAddr);
					// The result point is converted to WGS84 LatLng; procMapLongClick returns null
					// only for a null position, so the null check skips the launch in that case.
					Intent intent = clsActivity.procMapLongClick(GeoConverter.toLatLng(clsActivity.mSearchManager.resultPoint, Projection.WGS84));
					if (intent != null) {
						clsActivity.startActivity(intent);
					}
				}
			}
		}
	}

    /**
     * Only dismissed in onDestroy when finishing, and told of orientation changes in
     * onConfigurationChanged.
     */
    private NearDialog mNearDialog = null;

    /**
     * When true, the compass button only rotates the map and resets north, leaving render and
     * camera modes untouched.
     */
    protected boolean isFromNearMap = false;
    /**
     * Set by startMapPanningCheckTimer and cleared when the timer fires or mapToCurrentLocation
     * runs; while true, onResume turns the map's scope view back on.
     */
    private boolean mIsMapPanning = false;

    /**
     * Mirrors the MainMapRotate preference; true makes the camera follow the compass heading.
     */
    protected boolean mIsSensorMapRotate = false;
    /**
     * Reset in onCreate; onDestroy dismisses the near dialog only while this is false.
     */
    private boolean isGotoNaviActivity = false;
    /**
     * Starts true and gates both the return timer after a drag and the bounds zoom in
     * addStart2GoalDotLayer.
     */
    public boolean isAllMapPanningCheck = true;
    /**
     * Created lazily by startMapPanningCheckTimer and reused; onStop cancels it and drops the
     * reference so the next start builds a new one.
     */
    public CountDownTimer mMapPanningCheckTimer = null;
    /**
     * Cleared on every resume and pause and after a walk destination is placed; the drag-end and
     * scope-close paths start the timer only while it is true.
     */
    public boolean isPanningCheck = false;
    /**
     * Set after any drag and cleared on resume or on return to the current location; a
     * near-category item searches around the screen center when true and around the GPS position
     * when false.
     */
    public boolean isScrollNearPanningCheck = false;

    /**
     * firstDownY holds the panel drag's first touch for measuring total travel on release;
     * lastDownY holds the last handled move for per-move deltas.
     */
    protected float firstDownY = 0;
	protected float lastDownY = 0;

	/**
	 * 20 000 ms used as both the total time and the tick interval, so the timer's work happens in
	 * onFinish 20 seconds after the most recent start.
	 */
	final int MAP_PANNING_MOVE_TIME = 20 * 1000;

	/**
	 * Guards the five map listeners so onMapReady and onResume never add them twice; onPause
	 * removes them and clears the flag.
	 */
	private boolean mapListenersAdded = false;
	/**
	 * Last GPS button view tapped; after a permission grant, onRequestPermissionsResult reports
	 * the event against this view.
	 */
	private View gpsSignalBtn = null;

	/**
	 * Registered with GpsManager as its observer in onResume and swapped for null in onPause.
	 */
	protected final Handler mGpsHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
		}
	};

	public DrawerLayout drawerLayout;
	public View drawerView;
	ImageView mainTopBackButton;

	/**
	 * Result of viceNoticeOpenDB, read once in initializeView.
	 */
	int menuImage;

	/**
	 * Shared click handler for every control wired in this activity; a branch sets sendEvent when
	 * the tap must be reported, and it may swap key for a fixed TagKey before the single report at
	 * the end.
	 */
	protected View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			Object tag = view.getTag();
			// Only a TagKey tag is used; any other tag, or none, leaves key null in the report.
			TagKey key = tag instanceof TagKey ? (TagKey) tag : null;
			boolean sendEvent = false;

			if (R.id.main_top_search_container == id) {
				// Users who are not paid get the login popup instead of the search screen.
				if (!GlobalConfig.NaviVersionSpecificIsPaidUser()) {
					loginPopUp();
				} else {
					if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
						sendAnalyticEvent(getString(R.string.sc08_freeword_search_button), getString(R.string.fa_map));
					} else {
						sendAnalyticEvent(getString(R.string.sc02_freeword_search_button), getString(R.string.fa_transfer_main));
					}
					// Writes one usage-log entry, with 14 as the value, and opens and closes the
					// database around that single write.
					UserLogDataBase userLogDataBase = new UserLogDataBase(getApplicationContext());
					userLogDataBase.open();
					userLogDataBase.createNote("actlogtime", 14);
					userLogDataBase.close();

					Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
					intent.putExtra("KEYBOARD", SearchMainActivity.KEYBOARD_SHOW);
					intent.putExtra("FROM_ACTIVITY", "SPOT_SEARCH");
					// The current map center goes to search as Tokyo-datum coordinates, so search
					// starts from where the user is looking.
					LatLng center = mMapView.getLatLng();
					intent.putExtra("INTERFACE_PARAM", new NaviLocationData("", center.getLatitude(), center.getLongitude(), Projection.TOKYO));
					intent.putExtra("EXTRA_FROM_MAP", true);
					startActivity(intent);
					sendEvent = true;
				}
			} else if (R.id.main_top_back_button == id) {
				drawerLayout.openDrawer(drawerView);
				sendEvent = true;
			} else if (R.id.main_top_menu_button == id) {
				if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
					startActivityHome();
				} else {
					loginPopUp();
				}
				sendEvent = true;
			} else if (R.id.map_icon_link == id) {
				Intent intent = new Intent(getApplicationContext(), IconInfoActivity.class);
				startActivity(intent);
				sendEvent = true;
			} else if (R.id.map_gps_signal_btn == id) {
				// Kept for the permission callback, which reports the same button after a grant.
				gpsSignalBtn = view;
				// Escalates in steps: ask for location permission first, then start location
				// updates, and only when both already hold, recenter on the current position.
				if (!checkLocationPermission()) {
					LogUtil.d("map_gps_signal_btn", "map_gps_signal_btn1: ");
					requestLocationPermission();
				} else if (!getGpsState()) {
					LogUtil.d("map_gps_signal_btn", "map_gps_signal_btn2: ");
					startLocationUpdates();
				} else {
					LogUtil.d("map_gps_signal_btn", "map_gps_signal_btn3: ");
					LogUtil.d("Acitivty_\uad8c\ud55c", "\uc704\uce58 \ud5c8\uc6a9\ub428");
					if (mMapView != null) {
						mMapView.setRotateGesturesEnabled(true);
					}
					key = TagKey.MAP_TO_CURRENT_POS_SEL;
					mapToCurrentLocation();
				}
				sendEvent = true;
			} else if (R.id.map_nearsearch_btn == id) {
				DLog.d(LOG_TAG, "\uc9c0\ub3c4 \ud654\uba74 \uc8fc\ubcc0\uc5ed \ud074\ub9ad");
				// Toggles the panel: from GONE it opens at four rows in portrait or two in
				// landscape; from any other state it closes with zero rows.
				if (container_NearCategory.getVisibility() == View.GONE) {
					if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
						sendAnalyticEvent(getString(R.string.sc08_syuhen_button), getString(R.string.fa_map));
					} else {
						sendAnalyticEvent(getString(R.string.sc02_syuhen_button), getString(R.string.fa_transfer_main));
					}
					container_NearCategory.setVisibility(View.VISIBLE);
					categorySlider.setVisibility(View.VISIBLE);
					if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
						categoryView.setVisibleRowCount(4);
					} else {
						categoryView.setVisibleRowCount(2);
					}
				} else {
					container_NearCategory.setVisibility(View.GONE);
					categorySlider.setVisibility(View.GONE);
					categoryView.setVisibleRowCount(0);
				}
				sendEvent = true;
			} else if (R.id.map_vics_layout == id) {
				if (mMapView != null) {
					// Flips the current state, applies it to both congestion lines and symbols,
					// forces a refresh, and saves it under GLOBALVALUE_VICS_ON_OFF, which onResume
					// and initializeMap read back for paid users.
					boolean isVicsOn = !mMapView.isVicsDrawing();
					mMapView.setVicsDrawing(isVicsOn);
					mMapView.setVicsSymbolDrawing(isVicsOn);
					mMapView.updateVics(true, true);
					if (isVicsOn) {
						if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
							sendAnalyticEvent(getString(R.string.sc08_vics_button), getString(R.string.fa_map));
						} else {
							sendAnalyticEvent(getString(R.string.sc02_vics_button), getString(R.string.fa_transfer_main));
						}
						key = TagKey.VICS_ON;
						GoogleTrackerProc.SendEventVicsInfoStats(getApplicationContext(), TagKey.STATS_VICS_INFO_ON_MAP, null);
						mCongestionLoading.setVisibility(View.VISIBLE);
						mTrafficInfoLayout.setVisibility(View.VISIBLE);
					} else {
						key = TagKey.VICS_OFF;
						mCongestionLoading.setVisibility(View.GONE);
						mTrafficInfoLayout.setVisibility(View.GONE);
					}
					new Common().globalValue(getApplicationContext()).putValue("GLOBALVALUE_VICS_ON_OFF", isVicsOn);
				}
				sendEvent = true;
			} else if (R.id.map_compass_btn == id) {
				// Moving to bearing 0 also turns the pin back to north.
				rotate(mMapCompassButton, 0.0);
				if (!isFromNearMap) {
					setRenderMode(RenderMode.COMPASS);
					setCameraMode(CameraMode.NONE);
					DLog.d(LOG_TAG, "onClickListener map_compass_btn CameraMode = CameraMode.NONE");
				}
				if (mMapboxMap != null) {
					mMapboxMap.resetNorth();
				}
				sendEvent = true;
			} else if (R.id.btn_setting == id) {
				onMapViewSettingEvent();
			} else if (R.id.imgView_top_bar_explain_clear == id) {
				findViewById(R.id.linearLayout_top_bar_explain).setVisibility(View.GONE);
				new GlobalValue(getApplicationContext()).putValue("GLOBALVALUE_MAIN_TOP_EXPLAIN", false);
				sendEvent = true;
			} else if (R.id.btn_vics == id) {
				// This button is only visible to users who are not paid (see initializeMap), so a
				// tap leads to the login popup.
				loginPopUp();
			} else {
				if (R.id.menu_title == id) {
					startRangerSite();
				} else if (R.id.map_change_angle_btn == id) {
					key = TagKey.MAP_TO_CURRENT_POS_SEL;
					// Toggle between the flat view and the 3D tilt
					mTilt = mMapboxMap.getTilt() > 0.0 ? 0.0 : MapConfig.TILT_3D_BUTTON;
					CameraPosition position = new CameraPosition.Builder()
							.tilt(mTilt)
							.build();
					// The icon is chosen from the tilt before the new position is applied, so a
					// tilted map gets the 2D icon because it is about to be flattened.
					if (mMapboxMap.getTilt() > 0.0) {
						btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
					} else {
						btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
					}
					mMapboxMap.setCameraPosition(position);
					LogUtil.d("\uce74\uba54\ub77c change_angle_btn", "" + mMapboxMap.getCameraPosition().target);
				}
				// Reached for menu_title, the angle button and any unmatched id, and all of them
				// are reported.
				sendEvent = true;
			}

			if (sendEvent) {
				GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), view, key, null);
			}
		}
	};

	/**
	 * Does work only when the camera is not tracking: it reverse-geocodes the center, refreshes
	 * the map view timer, restyles day or night if isNightMode differs from Style.NIGHT_MODE,
	 * updates the scale text and sets the 2D or 3D icon.
	 */
	protected MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
		@Override
		public void onCameraIdle() {
			if (CameraMode.NONE == getCameraMode()) {
				requestAddress(mMapboxMap.getLatLng());
				mMapView.updateCameraTimer(false);
				if (isNightMode != Style.NIGHT_MODE) {
					nightModeStyle(GlobalType.onReadMapType(MainActivity.this));
				}
				setScaleText();
				// The icon follows the tilt now on screen: exactly 0 shows the 2D icon and any
				// other value shows the 3D icon.
				if (mMapboxMap.getTilt() == 0.0) {
					btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
				} else {
					btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
				}
			}
		}
	};

	/**
	 * Keeps mTilt in step with two-finger tilt gestures, so later camera builds and onPause reuse
	 * the user's tilt.
	 */
	private MapboxMap.OnShoveListener onShoveListener = new MapboxMap.OnShoveListener() {
		@Override
		public void onShoveBegin(@NonNull ShoveGestureDetector detector) {
		}

		@Override
		public void onShove(@NonNull ShoveGestureDetector detector) {
			if (mMapboxMap != null) {
				mTilt = mMapboxMap.getTilt();
			}
		}

		@Override
		public void onShoveEnd(@NonNull ShoveGestureDetector detector) {
			if (mMapboxMap != null) {
				mTilt = mMapboxMap.getTilt();
			}
		}
	};

	/**
	 * A drag first closes the scope panels and the near-category panel; on release it frees the
	 * camera, turns on the map's scope view and may start the return timer.
	 */
	protected MapboxMap.OnMoveListener onMoveListener = new MapboxMap.OnMoveListener() {
		@Override
		public void onMoveBegin(@NonNull MoveGestureDetector detector) {
			// The scope distance panel is hidden together with the marker panel, because
			// scopeViewClick always shows them together.
			if (markerSettingManager.isShowing()) {
				markerSettingManager.hide();
				scopeDistanceSettingManager.hide();
			}
			if (categoryView != null && container_NearCategory != null && container_NearCategory.getVisibility() != View.GONE) {
				container_NearCategory.setVisibility(View.GONE);
				categorySlider.setVisibility(View.GONE);
				categoryView.setVisibleRowCount(0);
			}
		}

		@Override
		public void onMove(@NonNull MoveGestureDetector detector) {
		}

		@Override
		public void onMoveEnd(@NonNull MoveGestureDetector detector) {
			mScopeImageView.setVisibility(View.INVISIBLE);
			setScopeViewInMapbox(true);
			mMapView.setRotateGesturesEnabled(false);
			setRenderMode(RenderMode.COMPASS);
			// Camera mode NONE stops location tracking from pulling the camera back, so the panned
			// spot stays, and the idle listener then geocodes it.
			setCameraMode(CameraMode.NONE);
			// The timer starts only when both flags are true.
			if (isPanningCheck && isAllMapPanningCheck) {
				startMapPanningCheckTimer();
			}
			isScrollNearPanningCheck = true;
		}
	};

	/**
	 * Turns the compass pin with the map bearing while a rotate gesture runs; begin and end do
	 * nothing.
	 */
	protected MapboxMap.OnRotateListener onRotateListener = new MapboxMap.OnRotateListener() {
		@Override
		public void onRotateBegin(@NonNull RotateGestureDetector detector) {
		}

		@Override
		public void onRotate(@NonNull RotateGestureDetector detector) {
			if (mMapboxMap == null) {
				return;
			}
			rotateCompassPin(mMapCompassButton, mMapboxMap.getBearing());
		}

		@Override
		public void onRotateEnd(@NonNull RotateGestureDetector detector) {
		}
	};

	/**
	 * Heading changes turn the pin only while the camera follows the compass, and the negated
	 * heading makes it turn against the map, as in rotate.
	 */
	public CompassListener compassListener = new CompassListener() {
		@Override
		public void onCompassChanged(float userHeading) {
			if (getCameraMode() == CameraMode.TRACKING_COMPASS) {
				rotateCompassPin(mMapCompassButton, -userHeading);
			}
		}

		@Override
		public void onCompassAccuracyChange(int compassStatus) {
		}
	};

	/**
	 * Tapping the scope toggles the marker-setting panel; opening it reports the tap and fills the
	 * distance panel with the screen-center point, named after RouteManager's point 3.
	 */
	private MapView.ScopeViewClick scopeViewClick = new MapView.ScopeViewClick() {
		@Override
		public void onClick(View view) {
			if (!markerSettingManager.isShowing()) {
				GoogleTrackerProc.SendEventTagKey(getApplicationContext(), TagKey.MAP_SCOPE, null);
				markerSettingManager.show();
				// The screen center is converted to a map position and tagged with the Tokyo
				// datum.
				NaviLocationData naviLocationData = GeoConverter.toNaviLocationData(mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2)), Projection.TOKYO);
				naviLocationData.setName(RouteManager.getInstance().getPoint(3).getName());
				scopeDistanceSettingManager.show(naviLocationData, ScopeDistanceSettingManager.EXTRA_MAIN);
			} else {
				// On close the return timer restarts when panning checks are on, since the timer's
				// onFinish does nothing while the panel is open.
				if (isPanningCheck) {
					startMapPanningCheckTimer();
				}
				markerSettingManager.hide();
				scopeDistanceSettingManager.hide();
			}
		}
	};

	/**
	 * On each fix, removes the temporary car marker still on the map and, for an SNS destination,
	 * redraws the line from the fix with bounds zoom.
	 */
	private LocationEngineListener locationEngineListener = new LocationEngineListener() {
		@Override
		public void onLocationChanged(Location location) {
			DLog.d(LOG_TAG, "onLocationChanged accuarcy = " + location.getAccuracy() + " " + location);
			// The first fix means the location component now draws the position, so the marker
			// added in onMapReady goes.
			if (carMarkerAdded) {
				mMapView.remove(carMarker);
				DLog.d(LOG_TAG, "carMarker removed");
				carMarkerAdded = false;
			}
			// Only the "sns" name gets live redraws; Transfer and BusStation keep the line drawn
			// when the marker was placed.
			if (walkDestinationData != null && "sns".equals(walkDestinationData.getName())) {
				LatLng goal = new LatLng(walkDestinationData.getLatitude(), walkDestinationData.getLongitude());
				LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
				addStart2GoalDotLayer(start, goal, true);
			}
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onReroute() {
		}
	};

	/**
	 * Builds the screen in a fixed order. The handler and SearchManager come first because
	 * onMapCenterChangeFromAddress needs SearchManager. The views come before map setup, which is
	 * skipped for go-to-navi, walk or map intents and left to onResume. Then come the marker and
	 * near panels, the menu, notices, and finally the intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DLog.d("MapRouteActivity", "oncreate()");
		checkIntentValue = false;
		mActivityCode = ActivityCode.MAIN;
		isFromMap = true;


		setContentView(R.layout.activity_main);

		// The scope hint snackbar is shown once per mMapFirstCheck state, never for the near-map
		// subclass, and only when the global menu is on the map tab.
		if (!mMapFirstCheck && !(this instanceof NearMapActivity) && GlobalValue.GLOBAL_MENU_VALUE == GlobalMenuFragment.MenuType.MAP) {
			initSnackBar();
			mMapFirstCheck = true;
		}


		final Window window = getWindow();
		// The screen stays on while this activity's window is shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mMainHandler.setContext(this);
		setTopBarHandler(mMainHandler);
		mSearchManager = new SearchManager(this, mMainHandler);
		isGotoNaviActivity = false;


		final Intent intent = getIntent();
		m_ContactAddr = intent.getStringExtra("CONTACT_ADDR");
		// Only a non-empty address is geocoded; SearchManager replies through mMainHandler.
		if (null != m_ContactAddr && !m_ContactAddr.equals("")) {
			onMapCenterChangeFromAddress(m_ContactAddr);
		}

		initializeView();

		final Intent intentRT = getIntent();
		if (!intentRT.getBooleanExtra("EXTRA_GO_TO_NAVI", false)
				&& !intentRT.getBooleanExtra("EXTRA_GO_TO_WALK", false)
				&& !intentRT.getBooleanExtra("EXTRA_GO_TO_MAP", false) ) {
			initializeMap();
		}

		initializeMarkerSettingView();

		initializeNearCategory();

		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        GlobalValue globalValue = new GlobalValue(this);
        // The notice check and the rate popup run only when the MainViewSetting value is 1, and
        // the rate popup only for one app type.
        if (globalValue.getValue("MainViewSetting", 0) == 1) {
            if (!CommonPopupUtil.isNoticeChecked()) {
                onNoticeCheck(0);
            }
			if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
				checkAppRatePopUp();
			}

        }


		checkIntent(getIntent());

		checkSnsParameter(getIntent());
	}

	private void initSnackBar() {
		this.setTheme(R.style.Theme_AppCompat_NoActionBar);
		// The duration of 5500 ms is passed as a raw number rather than a Snackbar constant, hence
		// the lint suppression.
		@SuppressLint("WrongConstant") Snackbar snackbar = Snackbar.make(findViewById(R.id.form), "", 5500);
		Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
		// Side padding, a transparent background and an inflated text view turn the snackbar into
		// a hint anchored above the bottom container.
		snackbarLayout.setPadding(60, 0, 60, 0);
		snackbarLayout.setLayoutParams(snackbarLayout.getLayoutParams());
		snackbarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));
		snackbarLayout.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
		View textContainer = getLayoutInflater().inflate(R.layout.custom_snack_bar, null);
		TextView tv = textContainer.findViewById(R.id.tvSample);
		tv.setText(getString(R.string.map_Scope_Description));
		snackbarLayout.addView(textContainer);
		snackbar.setAnchorView(findViewById(R.id.bottom_container));
		// Shown 500 ms later on the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				snackbar.show();

			}
		}, 500);

	}

	/**
	 * Handles a new intent for the running instance. It rebuilds no views. It re-runs the intent
	 * checks, makes the next onMapReady stop early for a navi request, and stores an SNS or
	 * transfer destination for onResume to draw.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		checkIntent(intent);

		// checkNaviStart is only ever set here, and onMapReady clears it after skipping setup
		// once.
		if (intent.getBooleanExtra("EXTRA_GO_TO_NAVI", false))
			checkNaviStart = true;

		checkSnsParameter(intent);

		checkOutConnectParameter(intent);

		if(intent.getSerializableExtra("EXTRA_GO_TO_MAP_SNS") != null) {
			walkDestinationData = (NaviLocationData) intent.getSerializableExtra("EXTRA_GO_TO_MAP_SNS");
		}else if(intent.getSerializableExtra("EXTRA_GO_TO_MAP_TRANSFER") != null) {
			walkDestinationData = (NaviLocationData) intent.getSerializableExtra("EXTRA_GO_TO_MAP_TRANSFER");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mMapView != null) {
			mMapView.onStart();
		}
	}

	/**
	 * Re-attaches the compass and location listeners that onPause removed, but only if the shared
	 * location component already exists.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (StaticMapView.locationComponent != null) {
			StaticMapView.locationComponent.addCompassListener(compassListener);
			if (StaticMapView.locationEngineConnector != null) {
				StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
			}
		}
	}

    /**
     * Re-attaches the shared map view and restores what onPause saved or removed: listeners,
     * camera, VICS drawing, destination markers and the scope view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
	protected void onResume() {
		super.onResume();


		final Intent intentRT = getIntent();
		// For intents that skipped initializeMap in onCreate, the first resume only records the
		// flag and every later resume initializes the map.
		if (intentRT.getBooleanExtra("EXTRA_GO_TO_NAVI", false) || intentRT.getBooleanExtra("EXTRA_GO_TO_WALK", false) || intentRT.getBooleanExtra("EXTRA_GO_TO_MAP", false)) {
			if (checkIntentValue) {
				initializeMap();
			}else {
				checkIntentValue = intentRT.getBooleanExtra("EXTRA_GO_TO_NAVI", false) || intentRT.getBooleanExtra("EXTRA_GO_TO_WALK", false) || intentRT.getBooleanExtra("EXTRA_GO_TO_MAP", false);
			}
		}

        // Pairs with the Integer.MAX_VALUE message sent in onPause; both go through CommonHandler.
        mMainHandler.sendEmptyMessage(Integer.MAX_VALUE - 1);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		GpsManager gpsManager = GpsManager.getInstance();
        gpsManager.setObserverHandler(mGpsHandler);


		// Each destination extra is removed once read, so a later resume does not draw it again.
		if (getIntent().getSerializableExtra("EXTRA_GO_TO_MAP_SNS") != null) {
            walkDestinationData = (NaviLocationData) getIntent().getSerializableExtra("EXTRA_GO_TO_MAP_SNS");
            getIntent().removeExtra("EXTRA_GO_TO_MAP_SNS");
        }else if (intentRT.getSerializableExtra("EXTRA_GO_TO_MAP_TRANSFER") != null) {
			LogUtil.d(LOG_TAG,"onResume SetTransfer WalkDestinationData");
			walkDestinationData = (NaviLocationData) intentRT.getSerializableExtra("EXTRA_GO_TO_MAP_TRANSFER");
			getIntent().removeExtra("EXTRA_GO_TO_MAP_TRANSFER");
		}
		// Checked after the other two extras, so a destination extra overrides an SNS or transfer
		// one in the same intent.
		if (getIntent().getSerializableExtra("EXTRA_GO_TO_MAP_DESTINATION") != null) {
			walkDestinationData = (NaviLocationData) getIntent().getSerializableExtra("EXTRA_GO_TO_MAP_DESTINATION");
			getIntent().removeExtra("EXTRA_GO_TO_MAP_DESTINATION");
		}
        setLocationLayerEnabled(true);


        // Only after a pause, when the map already exists: listeners and camera are restored here
        // rather than in onMapReady.
        if (mMapboxMap != null && isOnPauseCall()) {
            if (!mapListenersAdded) {
                mMapboxMap.addOnMoveListener(onMoveListener);
                mMapboxMap.addOnMapClickListener(onMapClickListener);
                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                mMapboxMap.addOnShoveListener(onShoveListener);
                mMapboxMap.addOnRotateListener(onRotateListener);
                mapListenersAdded = true;
            }
			setAccuracyLayerEnabled(true);

            mMapboxMap.getUiSettings().setRotateGesturesEnabled(true);
            mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);

            // mMapCenter, mMapLevel and mTilt are the values onPause saved.
            if(mMapCenter != null) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(mMapCenter)
                        .zoom(mMapLevel)
                        .tilt(mTilt)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
			mIsSensorMapRotate = new GlobalValue(this).getValue("MainMapRotate", false);
			initCompassMode(mIsMapMode, mIsSensorMapRotate);
        }

		if (mMapView != null) {
			mMapView.onResume();
			DLog.d(LOG_TAG, "mMapView onResume");

			// The map view is shared between activities; if another one owns it, this one takes it
			// over and asks for a fresh map callback.
			if (!(mMapView.getActivity() instanceof MainActivity)) {
				mMapView.setActivity(this);
                mMapView.getMapAsync(MainActivity.this);
            }


			TextView tvCongestionLoading = (TextView) findViewById(R.id.map_congestion_loading);
			mMapView.setMapHandlerContext(this);
			mMapView.setTxtViewAddress(mTxtViewAddress);
			mMapView.setTxtViewVicsTime(mTxtViewVicsTime);
			mMapView.setTvCongestionLoading(tvCongestionLoading);
			mMapView.setViewVicsBtn(mLinearLayoutVicsBtn);
			mMapView.setVicsDrawing(mIsPayUser && new Common().globalValue(getApplicationContext()).getValue("GLOBALVALUE_VICS_ON_OFF", false));
			mMapView.setVicsSymbolDrawing(mIsPayUser && new Common().globalValue(getApplicationContext()).getValue("GLOBALVALUE_VICS_ON_OFF", false));
			mMapView.setScopeViewClick(scopeViewClick);
			mMapView.updateCameraTimer(false);

			mMapView.setTrafficVisibilityListener(this::setTrafficInfoVisibility);


			// A view can have only one parent, so the shared map view is detached from its old
			// parent before it is added to this container.
			if (mMapView != null && mMapView.getParent()  != null) {
				((ViewGroup) mMapView.getParent()).removeView((mMapView));
			}

			if (null != mMapContainer) {
				mMapContainer.addView(mMapView);
			}


            if(walkDestinationData != null)
               createWalkDestinationMarker(walkDestinationData);
		}

        // A latitude or longitude of exactly 0 counts as no fix and is replaced by GpsManager's
        // default position.
        LatLng curLatLng = GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData());
        if (0 == curLatLng.getLatitude() || 0 == curLatLng.getLongitude()) {
            curLatLng.setLatitude(GpsManager.DEFAULT_MAP_LATITUDE);
            curLatLng.setLongitude(GpsManager.DEFAULT_MAP_LONGITUDE);
        }

        // The scope view stays on if the user had panned, or if the restored center is any
        // distance away from the current position.
        if(mIsMapPanning || (mMapCenter != null && MapUtil.getAboutMeterDistanceByMapBoxLatLng(mMapCenter, curLatLng) != 0)) {
            setScopeViewInMapbox(true);
        }

        isPanningCheck = false;
        isOnPauseCall = false;

        mIsMapMode = new GlobalValue(this).getValue("MainMapMode", false);
        mIsSensorMapRotate = new GlobalValue(this).getValue("MainMapRotate", false);

        isScrollNearPanningCheck = false;

        // The drawer is rebuilt on every resume, except in the all-map and near-map subclasses.
        if (!(this instanceof AllMapActivity || this instanceof NearMapActivity)) {
            initDrawerLayout();
        }
	}

	/**
	 * Undoes onResume. It stops tracking, removes the listeners and the goal line, saves the
	 * camera and turns VICS off. It removes the markers and the bus layer, detaches the map view,
	 * drops the location listeners and resets the focal point.
	 */
	@Override
	protected void onPause() {
		super.onPause();

        // Tracking stops before the camera position is saved below.
        setCameraMode(CameraMode.NONE);

		if (mMapboxMap !=  null) {
            if (mapListenersAdded) {
                mMapboxMap.removeOnMoveListener(onMoveListener);
                mMapboxMap.removeOnMapClickListener(onMapClickListener);
                mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
                mMapboxMap.removeOnShoveListener(onShoveListener);
                mMapboxMap.removeOnRotateListener(onRotateListener);
                mapListenersAdded = false;
            }

			Layer layer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
			if (layer != null) {
				mMapboxMap.removeLayer(layer);
			}
		}

        if (mMapView != null && mMapContainer != null) {
            mMapView.onPause();
			DLog.d(LOG_TAG, "mMapView onPause");
            if (mMapboxMap != null) {
				// A new LatLng is built from the current center so the saved value stays fixed
				// after the view moves on.
				mMapCenter = new LatLng(mMapView.getLatLng());
				mMapLevel = mMapView.getZoom();
				mTilt = mMapView.getTilt();
			}

			mMapView.setVicsDrawing(false);
			mMapView.setVicsSymbolDrawing(false);
			mMapView.initVicsRect();
			mMapView.setScopeViewClick(null);
			mMapView.setRotateGesturesEnabled(true);
			mMapView.setTiltGesturesEnabled(false);

			// Markers are removed while the view is still attached and the fields are then nulled,
			// so onResume creates fresh ones.
			mMapView.remove(mVicsSymbolMarker);
			mMapView.remove(mDestinationMarker);
			mMapView.remove(mSnsMarker);
			mMapView.remove(mBusMarker);


            mMapContainer.removeView(mMapView);

			mVicsSymbolMarker = null;
			mDestinationMarker = null;
			mSnsMarker = null;
			mBusMarker = null;
			// The bus icon lives in a style layer and source rather than a marker, so it needs its
			// own removal.
			removeBusMarker();

			initTilt();
        }

		if (StaticMapView.locationComponent != null) {
			if (StaticMapView.locationEngineConnector != null) {
				StaticMapView.locationEngineConnector.removeLocationEngineListener(locationEngineListener);
			}
			StaticMapView.locationComponent.removeCompassListener(compassListener);
		}

        GpsManager gpsManager = GpsManager.getInstance();
        gpsManager.setObserverHandler(null);

        setScopeViewInMapbox(false);

		mMainHandler.sendEmptyMessage(Integer.MAX_VALUE);
		DLog.d(LOG_TAG, "onPause initFocalPoint");
        initFocalPoint();
        // Tells onResume that the map was set up before and only needs restoring.
        isOnPauseCall = true;
        isPanningCheck = false;
	}

	/**
	 * Cancels the panning timer so it cannot recenter a stopped screen; startMapPanningCheckTimer
	 * builds a new one next time.
	 */
	@Override
	protected void onStop() {
		super.onStop();

        if (null != mMapPanningCheckTimer) {
			mMapPanningCheckTimer.cancel();
			mMapPanningCheckTimer = null;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The near dialog is dismissed only when the activity is really finishing, not on a
		// configuration-driven destroy.
		if(isFinishing() && !isGotoNaviActivity){
			if(null != mNearDialog){
				mNearDialog.dismiss();
				mNearDialog = null;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (null != mMapView) {
			mMapView.onSaveInstanceState(outState);
		}
	}

 	/**
 	 * Claims vertical drags on the open near-category panel before any child view sees them.
 	 * Example: a finger moving from y=500 to y=480 pulls the panel up by (500-480)*1.2 = 24.
 	 * Release snaps the panel to a row count or closes it.
 	 */
 	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		final int[] globalPoint = new int[2];

		if (categoryView != null && container_NearCategory != null) {
		    if(container_NearCategory.getVisibility() != View.GONE) {
                container_NearCategory.getLocationOnScreen(globalPoint);

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// The down event decides whether this gesture belongs to the panel by
						// testing whether y lies between the panel's top and top plus height.
						isDispatchedCategoryContainer = ev.getY() >= globalPoint[1] && ev.getY() <= globalPoint[1] + container_NearCategory.getHeight();
						firstDownY = ev.getY();
						lastDownY = ev.getY();
						break;
					case MotionEvent.ACTION_MOVE:
                        if (isDispatchedCategoryContainer) {
                            // Keeps parents from intercepting the drag, and returning false keeps
                            // the move away from the map.
                            container_NearCategory.getParent().requestDisallowInterceptTouchEvent(true);

                            if (lastDownY > ev.getY()) {
								// Upward motion (y falling) grows the panel and downward motion
								// shrinks it, each scaled by 1.2; equal y values change nothing.
								categoryView.pullUpContainer((lastDownY - ev.getY()) * 1.2f);
							} else if (lastDownY < ev.getY()) {
								categoryView.pushDownContainer((ev.getY() - lastDownY) * 1.2f);
							}
							lastDownY = ev.getY();
                            return false;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (isDispatchedCategoryContainer) {
							isDispatchedCategoryContainer = false;

							// Travel of 10 or less counts as a tap and falls through to normal
							// dispatch. Larger travel snaps: portrait keeps four rows at weight 2
							// or more, landscape keeps two rows at weight 1 or more, and otherwise
							// the panel closes. Example: weight 1.5 in portrait closes it.
							if (Math.abs(firstDownY - ev.getY()) > 10) {
                                double currentVisibleWeight = categoryView.getVisibleWeight();
                                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT && currentVisibleWeight >= 2) {
                                    categoryView.setVisibleRowCount(4);
                                } else if (getOrientation() != Configuration.ORIENTATION_PORTRAIT && currentVisibleWeight >= 1) {
                                    categoryView.setVisibleRowCount(2);
                                } else {
									container_NearCategory.setVisibility(View.GONE);
									categorySlider.setVisibility(View.GONE);
									categoryView.setVisibleRowCount(0);
								}

							    return false;
                            }
						}
						break;
				}
			}
        }

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Reached through addOnMapReadyListener, and also when onResume takes over the shared view
	 * with getMapAsync.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onMapReady(@NonNull MapboxMap mapboxMap) {
        mMapboxMap = mapboxMap;
        setupCameraIdleListener(mMapboxMap);

        // With a navi start pending, only the map reference and the idle listener are set up and
        // the rest is skipped.
        if(checkNaviStart) {
            checkNaviStart = false;
            return;
        }

        DLog.d(LOG_TAG, "onMapReady");

        if (!mapListenersAdded) {
            mMapboxMap.addOnMoveListener(onMoveListener);
            mMapboxMap.addOnMapClickListener(onMapClickListener);
            mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.addOnShoveListener(onShoveListener);
            mMapboxMap.addOnRotateListener(onRotateListener);
            mapListenersAdded = true;
        }

		mMapboxMap.getUiSettings().setRotateGesturesEnabled(true);
		mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);


		DLog.d(LOG_TAG, "setMapStyle false");
		// Day style is applied here and isNightMode is set from Style.NIGHT_MODE, which the idle
		// listener compares against later.
		StaticMapView.setMapStyle(false);
		isNightMode = Style.NIGHT_MODE;

		LatLng center = GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData());
		if(0 == center.getLatitude() || 0 == center.getLongitude()) {
			center.setLatitude(GpsManager.DEFAULT_MAP_LATITUDE);
			center.setLongitude(GpsManager.DEFAULT_MAP_LONGITUDE);
		}

		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.zoom(MapConfig.LEVEL_INIT_MAIN_ACT);
		builder.bearing(MapConfig.BEARING_INIT);
		builder.tilt(MapConfig.TILT_INIT);
		CameraPosition position = builder.build();

		// A center saved by an earlier pause wins over the GPS position; zoom, bearing and tilt
		// always start from the MapConfig values.
		if (null == mMapCenter)
			position.target = center;
		else
			position.target = mMapCenter;

		mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

        LogUtil.d("\ucc28_\ub9c8\ucee4", "onMapReady");
		// The car marker marks the start center until the style callback below removes it.
		addCarMarker(center);

		mMapboxMap.getStyle(new Style.OnStyleLoaded() {
			@Override
			public void onStyleLoaded(@NonNull Style style) {
				DLog.d(LOG_TAG, "onMapReady onStyleLoaded carMarkerAdded = " + carMarkerAdded);
				// Once the style is loaded, the location component draws the position instead of
				// the marker.
				removeCarMarker();

				// The shared location component is created once and only restyled for later
				// activities.
				if (StaticMapView.locationComponent == null) {
					StaticMapView.initializeLocationComponent(mMapboxMap, MainActivity.this);
				} else {
					LogUtil.d("\ub9c8\ucee4\uc774\ubbf8\uc9c0 set", "MainActivity");
					StaticMapView.initializeLocationComponentStyle(mapboxMap, MainActivity.this);
				}

                if(checkNaviStart) {
                    return;
                }

				// Asks for updates every 1000 ms, at most one per 1000 ms, for any movement of 0.1
				// m or more.
				LocationEngineRequest request = new LocationEngineRequest.Builder(1000)
						.setFastestInterval(1000)
						.setDisplacement(0.1f)
						.setPriority(1)
						.build();
				StaticMapView.locationComponent.setLocationEngineRequest(request);
				StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
                StaticMapView.locationEngineConnector.setNavi(false);
				StaticMapView.locationEngineConnector.setDemo(false);

				setRenderMode(RenderMode.COMPASS);
				// The camera follows the GPS position with north up; initCompassMode below may
				// change that from the saved preferences.
				setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                setAccuracyLayerEnabled(true);

				StaticMapView.locationComponent.addCompassListener(compassListener);

				// A synthetic fix at the start center puts the location puck there before real
				// updates arrive.
				Location location = new Location("onMapReady");
				location.setLongitude(center.getLongitude());
				location.setLatitude(center.getLatitude());
				DLog.d(LOG_TAG, "forceLocationUpdate center = " + center.getLatitude() + ", " + center.getLongitude());
				StaticMapView.locationComponent.forceLocationUpdate(location);

				DLog.d(LOG_TAG, "getStyle calcFocalPoint");
				mMapView.updatePoiVisible(MainActivity.this);
				mMapView.updateCameraTimer(false);

				mIsSensorMapRotate = new GlobalValue(MainActivity.this).getValue("MainMapRotate", false);
				// Applies the saved tilt and rotation preferences, then geocodes the current
				// camera target.
				initCompassMode(mIsMapMode, mIsSensorMapRotate);
				requestAddress(mMapboxMap.getLatLng());

			}
		});
	}

	public void setTrafficInfoVisibility(boolean visible) {
		mTrafficInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Three cases. For sns, Transfer or BusStation names, the camera eases to the point (or to the
	 * current position after route setting) and a marker is added. A safety screen does the same
	 * for any name, without a line. Everything else gets a plain destination marker on the map
	 * view.
	 */
	private void createWalkDestinationMarker(final NaviLocationData naviLocationData) {
		// Positions that RouteManager rejects draw nothing at all.
		if (!RouteManager.getInstance().isValidPosition(naviLocationData))
			return;

		DLog.d(LOG_TAG,"createWalkDestinationMarker naviLocationData name = " + naviLocationData.getName() + ", isBoundZoom = " + naviLocationData.isBoundZoom());
		if ("sns".equals(naviLocationData.getName()) || "Transfer".equals(naviLocationData.getName()) || "BusStation".equals(naviLocationData.getName())) {
			mScopeImageView.setVisibility(View.INVISIBLE);
			final LatLng latLng = new LatLng(naviLocationData.getLatitude(), naviLocationData.getLongitude());

			// The work waits for the map through addOnMapReadyListener, and then again for the
			// style.
			addOnMapReadyListener(new OnMapReadyCallback() {
				@Override
				public void onMapReady(@NonNull MapboxMap mapboxMap) {
					MainActivity.this.mMapboxMap =  mapboxMap;

		            initFocalPoint();
					DLog.d(LOG_TAG, "createWalkDestinationMarker calcFocalPoint");
					mMapboxMap.getStyle(new Style.OnStyleLoaded() {
						@Override
						public void onStyleLoaded(@NonNull Style style) {
							if (StaticMapView.locationComponent == null) {
								StaticMapView.initializeLocationComponent(mMapboxMap, MainActivity.this);
							} else {
								StaticMapView.initializeLocationComponentStyle(mapboxMap, MainActivity.this);
							}

							// Same 1000 ms interval as onMapReady, but with priority 0 and no
							// displacement limit.
							LocationEngineRequest request = new LocationEngineRequest.Builder(1000)
									.setFastestInterval(1000)
									.setPriority(0)
									.build();
							StaticMapView.locationComponent.setLocationEngineRequest(request);
							StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
                            StaticMapView.locationEngineConnector.setNavi(false);
							StaticMapView.locationEngineConnector.setDemo(false);

							setCameraMode(CameraMode.NONE);
                            setAccuracyLayerEnabled(true);

							// Coming back from the route setting screen, center on the current position instead
							boolean isFromRouteSetting = getIntent().getBooleanExtra("EXTRA_FROM_ROUTE_SETTING", false);
							// The extra is removed after reading, so only the first style load
							// after route setting centers on the current position.
							getIntent().removeExtra("EXTRA_FROM_ROUTE_SETTING");
							LatLng currentLatLng = new LatLng(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble(), GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());

							CameraPosition position = new CameraPosition.Builder()
									.target(!isFromRouteSetting ? latLng : currentLatLng)
									.build();

							// A duration of 1 ms makes the ease an almost immediate jump.
							mMapboxMap.easeCamera(CameraUpdateFactory.newCameraPosition(position), 1, new MapboxMap.CancelableCallback() {
								@Override
								public void onCancel() {
								}

								@Override
								public void onFinish() {
								}
							});

							IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());

							if ("BusStation".equals(naviLocationData.getName())) {
								// The image, source and layer are each added once and reused; a
								// later bus destination only moves the source's point.
								if (style.getImage("bus-icon-id") == null) {
									style.addImage("bus-icon-id", BitmapFactory.decodeResource(getResources(), R.drawable.bus_white));
								}
								if (busGeoJsonSource == null) {
									busGeoJsonSource = new GeoJsonSource("bus-source-id", Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude())));
									style.addSource(busGeoJsonSource);
								} else {
									busGeoJsonSource.setGeoJson(Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude())));
								}
								if (busSymbolLayer == null) {
									busSymbolLayer = new SymbolLayer("bus-layer-id", "bus-source-id")
											.withProperties(PropertyFactory.iconImage("bus-icon-id"),
													PropertyFactory.iconOffset(new Float[]{0.0f, 5.0f}),
													PropertyFactory.iconAllowOverlap(true),
													PropertyFactory.iconIgnorePlacement(true));
									style.addLayer(busSymbolLayer);
								}
							}

							// map_marker is added for all three names; a bus destination shows it
							// in addition to the bus symbol.
							Icon icon = iconFactory.fromResource(R.drawable.map_marker);

							MarkerOptions options = (MarkerOptions) new MarkerOptions()
									.position(latLng)
									.title("")
									.snippet("")
									.icon(icon)
									.type(8);

							mSnsMarker = mMapboxMap.addMarker(options);

							// GpsManager's integer coordinates are divided by 1E7; for example,
							// 356812360 becomes 35.681236 degrees.
							LatLng start = new LatLng(GpsManager.getInstance().getCurrentTokyoLat() / 1E7, GpsManager.getInstance().getCurrentTokyoLng() / 1E7);
							// The line is drawn only when the data asks for it, and bounds zoom
							// follows its own flag.
							if (naviLocationData.isAddLine()) {
								addStart2GoalDotLayer(start, latLng, naviLocationData.isBoundZoom());
							}
						}
					});
				}
			});
			isPanningCheck = false;
		} else {
			// Safety screens center on the destination and also turn on the map's scope view,
			// unlike the named cases above.
			if (isSafetyActivity) {
				final LatLng latLng = new LatLng(naviLocationData.getLatitude(), naviLocationData.getLongitude());

				addOnMapReadyListener(new OnMapReadyCallback() {
					@Override
					public void onMapReady(@NonNull MapboxMap mapboxMap) {
						MainActivity.this.mMapboxMap =  mapboxMap;

						initFocalPoint();
						mMapboxMap.getStyle(new Style.OnStyleLoaded() {
							@Override
							public void onStyleLoaded(@NonNull Style style) {
								if (StaticMapView.locationComponent == null) {
									StaticMapView.initializeLocationComponent(mMapboxMap, MainActivity.this);
								} else {
									StaticMapView.initializeLocationComponentStyle(mapboxMap, MainActivity.this);
								}

								LocationEngineRequest request = new LocationEngineRequest.Builder(1000)
										.setFastestInterval(1000)
										.setPriority(0)
										.build();
								StaticMapView.locationComponent.setLocationEngineRequest(request);
								StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
                                StaticMapView.locationEngineConnector.setNavi(false);
								StaticMapView.locationEngineConnector.setDemo(false);

								setCameraMode(CameraMode.NONE);
                                setAccuracyLayerEnabled(true);

								CameraPosition position = new CameraPosition.Builder()
										.target(latLng)
										.build();

								mMapboxMap.easeCamera(CameraUpdateFactory.newCameraPosition(position), 1, new MapboxMap.CancelableCallback() {
									@Override
									public void onCancel() {
										LogUtil.d("\uce74\uba54\ub77c", "calcFocalPoint5");
									}

									@Override
									public void onFinish() {
										LogUtil.d("\uce74\uba54\ub77c", "calcFocalPoint6");
									}
								});

								// The scope view is turned on right after the camera move starts.
								setScopeViewInMapbox(true);


								Icon icon = IconFactory.getInstance(getApplicationContext()).fromResource(R.drawable.map_marker);

								MarkerOptions options = (MarkerOptions) new MarkerOptions()
										.position(latLng)
										.title("")
										.snippet("")
										.icon(icon)
										.type(8);

								mSnsMarker = mMapboxMap.addMarker(options);
							}
						});
					}
				});
			} else {
				// Neither named nor safety: the map view adds a destination marker at once,
				// without moving the camera or waiting for the map.
				LatLng position = GeoConverter.toLatLng(naviLocationData);

				Icon iconDestination = IconFactory.getInstance(getApplicationContext()).fromResource(R.drawable.map_marker_destination);

				MarkerOptions optionsDestination = new MarkerOptions()
						.position(position)
						.title("")
						.snippet("")
						.icon(iconDestination);

				if (null != mMapView)
					mDestinationMarker = mMapView.addMarker(optionsDestination);
			}
		}
    }

	/**
	 * Needs a map and a loaded style; without them the fields keep their references, and removal
	 * waits for a later call.
	 */
	private void removeBusMarker() {
		if (mMapboxMap != null) {
			Style style = mMapboxMap.getStyle();
			if (style != null) {
				if (busSymbolLayer != null) {
					style.removeLayer(busSymbolLayer);
					busSymbolLayer = null;
				}
				if (busGeoJsonSource != null) {
					style.removeSource(busGeoJsonSource);
					busGeoJsonSource = null;
				}
			}
		}
	}

    /**
     * The bus layer and source are created in createWalkDestinationMarker and removed by
     * removeBusMarker during onPause.
     */
    private Marker mBusMarker;
	private SymbolLayer busSymbolLayer;
    private GeoJsonSource busGeoJsonSource;
    /**
     * Inflates the top bar, then wires its controls by id and sets the address to the loading
     * text.
     */
    protected void initializeView() {
        final ViewGroup topBar = (ViewGroup)findViewById(R.id.top_bar);

        final LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View topView = inflater.inflate(R.layout.layout_main_top_bar, null);
        // The inflated bar is added only to an empty container, so repeated calls do not stack
        // bars; listeners are still set by id.
        if(0 == topBar.getChildCount()) {
			topBar.addView(topView);
        }

		RelativeLayout searchContainer = findViewById(R.id.main_top_search_container);
		searchContainer.setOnClickListener(onClickListener);
		menuImage = viceNoticeOpenDB();

		mainTopBackButton = findViewById(R.id.main_top_back_button);

        LinearLayout menuButton = (LinearLayout)findViewById(R.id.main_top_menu_button);
        menuButton.setOnClickListener(onClickListener);

        ImageButton nearsearchBtn = (ImageButton)findViewById(R.id.map_nearsearch_btn);
        nearsearchBtn.setOnClickListener(onClickListener);


        TextView txtViewAddress = (TextView)findViewById(R.id.main_address);
        txtViewAddress.setText(getString(R.string.getting_address));

        mImgBtnSensor = (ImageButton)findViewById(R.id.btn_setting);
        mImgBtnSensor.setOnClickListener(onClickListener);


        findViewById(R.id.imgView_top_bar_explain_clear).setOnClickListener(onClickListener);
        if (!new GlobalValue(getApplicationContext()).getValue("GLOBALVALUE_MAIN_TOP_EXPLAIN", true)) {
        	findViewById(R.id.linearLayout_top_bar_explain).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the shared map view and queues the map callback, then wires the map controls. VICS
     * controls depend on paid status, and the scale views are colored for the stored day or night
     * map type.
     */
    private void initializeMap() {
        mMapContainer = (RelativeLayout) findViewById(R.id.map_view_container);

		mMapView = StaticMapView.getInstance(getApplicationContext(), this);
		addOnMapReadyListener(this);


		mMapIconLink = (ImageView) findViewById(R.id.map_icon_link);
        mMapIconLink.setOnClickListener(onClickListener);

		mMapGpsSignalButton = (ImageButton) findViewById(R.id.map_gps_signal_btn);
		mMapGpsSignalButton.setOnClickListener(onClickListener);


		findViewById(R.id.map_vics_layout).setVisibility(View.VISIBLE);
		mTxtViewVicsTime = (TextView) findViewById(R.id.map_vics_time);
		// Paid users with VICS on see "--:--" until a time is set; everyone else sees OFF.
		mTxtViewVicsTime.setText(mIsPayUser && new Common().globalValue(getApplicationContext()).getValue("GLOBALVALUE_VICS_ON_OFF", false) ? "--:--" : "OFF");

		mTrafficInfoLayout = (LinearLayout) findViewById(R.id.traffic_info_layout);
		mCongestionLoading = (TextView) findViewById(R.id.map_congestion_loading);
		mCongestionLoading.setVisibility(View.GONE);

		mLinearLayoutVicsBtn = (LinearLayout) findViewById(R.id.map_vics_layout);

		btnVics = (ImageButton)findViewById(R.id.btn_vics);

		// Paid users get the real VICS toggle; others get btn_vics, whose tap opens the login
		// popup.
		if (GlobalConfig.isPaidUser()) {
			btnVics.setVisibility(View.GONE);
			mLinearLayoutVicsBtn.setVisibility(View.VISIBLE);
		} else {
			btnVics.setOnClickListener(onClickListener);
			btnVics.setVisibility(View.VISIBLE);
			mLinearLayoutVicsBtn.setVisibility(View.GONE);
		}

		if(null != mLinearLayoutVicsBtn)
			mLinearLayoutVicsBtn.setOnClickListener(onClickListener);

		mScopeImageView = (ImageView) findViewById(R.id.scope_btn);
		mScopeImageView.setVisibility(View.INVISIBLE);

		mMapCompassButton = (ImageButton) findViewById(R.id.map_compass_btn);
		mMapCompassButton.setOnClickListener(onClickListener);



		btnSolid = (ImageButton) findViewById(R.id.map_change_angle_btn);
		btnSolid.setOnClickListener(onClickListener);





        // The drawing state needs both paid status and the stored preference, as in onResume.
        boolean isVicsOn = mIsPayUser && new Common().globalValue(getApplicationContext()).getValue("GLOBALVALUE_VICS_ON_OFF", false);
        mMapView.setVicsDrawing(isVicsOn);

		mTxtViewAddress = (TextView) findViewById(R.id.main_address);

		mMapScaleDistanceTextView = (TextView) findViewById(R.id.zoom_ration_distance);
		mMapScaleImageView = (ImageView) findViewById(R.id.map_scale_imgview);
		mMapScaleCongestionTextView = (TextView) findViewById(R.id.map_congestion_loading);

		nightModeStyle(GlobalType.onReadMapType(this));
	}

	/**
	 * Stores the flag that the idle listener compares, then recolors the map container, the scale
	 * text, the congestion text and the scale image.
	 */
	protected void nightModeStyle(boolean isNightMode) {
		this.isNightMode = isNightMode;

		mMapContainer.setBackgroundColor(ContextCompat.getColor(this, isNightMode ? R.color.map_background_night : R.color.map_background));
		mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, isNightMode ? R.color.map_scale_text_night : R.color.map_scale_text));
		mMapScaleCongestionTextView.setTextColor(ContextCompat.getColor(this, isNightMode ? R.color.white : R.color.black ));
		mMapScaleImageView.setBackgroundResource(isNightMode ? R.drawable.map_scale_night : R.drawable.map_scale);
	}

	/**
	 * Runs on every resume and rebuilds the menu adapter from the current app type.
	 */
	private void initDrawerLayout() {
        int menuImage = viceNoticeOpenDB();
		drawerLayout = findViewById(R.id.drawer_layout);
		// Removing before adding stops repeated resumes from stacking the same drawer listener.
		drawerLayout.removeDrawerListener(drawerListener);
		drawerLayout.addDrawerListener(drawerListener);

		drawerView = findViewById(R.id.drawer);
		setDrawerLayout(drawerLayout);

		boolean isShowPjShopCheck = isShowingPjShopMenu() && new GlobalValue(getApplicationContext()).getValue("EXTRA_CHECK_PJ_VISITOR", true);
		// The badge variant of the menu icon is used when either the shop-menu check or the
		// single-free check holds.
		boolean isShowSingleFreeCheck = GlobalConfig.SIMPLICITY_FREE_FLAG == 1 && menuImage == 0;

		mainTopBackButton.setBackground(getDrawable(!isShowPjShopCheck && !isShowSingleFreeCheck ? R.drawable.transfer_menu : R.drawable.transfer_menu_vics));
		mainTopBackButton.setOnClickListener(onClickListener);


		menuListView = (ListView) findViewById(R.id.list_menu);
		ImageView menuTitle = (ImageView) findViewById(R.id.menu_title);

		menuTitle.setOnClickListener(onClickListener);

        MenuAdapter menuAdapter = null;
		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
			menuTitle.setBackground(getResources().getDrawable(R.drawable.logo_icon_navi, null));
		}


		// An adapter is built only for the two known app types; any other type sets a null
		// adapter.
		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
			menuAdapter = new MenuAdapter(this, menuImage, menuRangerListData(), AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER, isShowingPjShopMenu());
		} else if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI){
			menuAdapter = new MenuAdapter(this, menuImage, menuNaviListData(), AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER, isShowingPjShopMenu());
		}
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new OnMenuClickListener());
    }

    /**
     * Type 0 sets a departure, type 1 a via point and type 2 a destination. Each opens route
     * setting with the screen-center point and the shown address, unless the address is still
     * loading. Both panels close afterwards.
     */
    private void initializeMarkerSettingView() {
        LinearLayout linearLayout= findViewById(R.id.containerScopeDistance);
        LinearLayout containerMarkerSetting = findViewById(R.id.container_markerSetting);

        scopeDistanceSettingManager = new ScopeDistanceSettingManager(linearLayout, ScopeDistanceSettingManager.EXTRA_MAIN, this);
        markerSettingManager = new MarkerSettingManager(containerMarkerSetting, GlobalConfig.isPaidUser(),
                new MarkerSettingManager.OnMarkerClickListener() {
                    @Override
                    public void onMarkerClick(int type) {
                        if(mMapboxMap == null) {
                            return;
                        }

						if(type == 0) {
							DLog.d(LOG_TAG, "[ Scope \ucd9c\ubc1c\uc9c0 \uc124\uc815 \ud654\uba74\uc73c\ub85c ]");
                            TextView TxtViewAddress = (TextView) MainActivity.this.findViewById(R.id.main_address);
                            String address = String.valueOf(TxtViewAddress.getText());
                            // The view's center in pixels is converted to a map position; a
                            // 1080x1920 view gives PointF(540, 960), and integer division rounds
                            // odd sizes down.
                            LatLng curLatLng = mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2));
                            // The address text also works as a readiness flag: while it shows the
                            // loading text, the request is refused with a toast.
                            if (address == null || getString(R.string.getting_address).equals(address)){
                                Toast.makeText(MainActivity.this, getString(R.string.ready_sns_getting_address), Toast.LENGTH_LONG).show();
                            } else {
                                NaviLocationData naviLocationData = new NaviLocationData( address, curLatLng.getLatitude(), curLatLng.getLongitude(), Projection.TOKYO);
                                // Location type 1 marks a departure and 3 a via point; the
                                // destination branch leaves the default type.
                                naviLocationData.setLocationType(1);
                                Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("TYPE", 2);
                                intent.putExtra("DATA", naviLocationData);
                                intent.putExtra("EXTRA_FROM_MAP", false);
                                startActivity(intent);
                                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_DEPARTURE, null);
                            }
						} else if(1 == type) {
							DLog.d(LOG_TAG, "[ Scope \uacbd\uc720\uc9c0 \uc124\uc815 \ud654\uba74\uc73c\ub85c ]");
                            TextView TxtViewAddress = (TextView) MainActivity.this.findViewById(R.id.main_address);
                            String address = String.valueOf(TxtViewAddress.getText());
                            LatLng curLatLng = mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2));
                            if (address == null || getString(R.string.getting_address).equals(address)){
                                Toast.makeText(MainActivity.this, getString(R.string.ready_sns_getting_address), Toast.LENGTH_LONG).show();
                            } else {
                                NaviLocationData naviLocationData = new NaviLocationData( address, curLatLng.getLatitude(), curLatLng.getLongitude(), Projection.TOKYO);
                                naviLocationData.setLocationType(3);
                                Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("TYPE", 2);
                                intent.putExtra("DATA", naviLocationData);
                                intent.putExtra("EXTRA_FROM_MAP", false);
                                startActivity(intent);
                                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_VIADEST, null);
                            }
                        } else if(2 == type) {
							DLog.d(LOG_TAG, "[ Scope \ubaa9\uc801\uc9c0 \uc124\uc815 \ud654\uba74\uc73c\ub85c ]");
                            TextView TxtViewAddress = (TextView) MainActivity.this.findViewById(R.id.main_address);
                            String address = String.valueOf(TxtViewAddress.getText());

                            LatLng curLatLng = mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2));

                            if (address == null || getString(R.string.getting_address).equals(address)   ){
                                Toast.makeText(MainActivity.this, getString(R.string.ready_sns_getting_address), Toast.LENGTH_LONG).show();
                            } else {
                                NaviLocationData naviLocationData = new NaviLocationData( address, curLatLng.getLatitude(), curLatLng.getLongitude(), Projection.TOKYO);
                                Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("TYPE", 2);
                                intent.putExtra("DATA", naviLocationData);
                                intent.putExtra("EXTRA_FROM_MAP", false);
                                startActivity(intent);
                                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_DESTINATION, null);
                            }
						}
                        // Both panels close after every type, even when the toast refused the
                        // request or the type matched no branch.
                        markerSettingManager.hide();
                        scopeDistanceSettingManager.hide();
                    }
                });
    }

    /**
     * Item positions index NearCategoryData.values(), so the view's item order must match the
     * enum's order. The panel starts closed with zero rows.
     */
    private void initializeNearCategory() {
		container_NearCategory = findViewById(R.id.container_NearCategory);
        categorySlider = (LinearLayout) findViewById(R.id.categorySlider);
		categoryView = findViewById(R.id.categoryView);
        if(container_NearCategory != null && categoryView != null) {
			categoryView.setItemClickListener(new NearCategoryView.ItemClickListener() {
					@Override
					public void onItemClick(int itemPosition) {
						TextView TxtViewAddress = (TextView) MainActivity.this.findViewById(R.id.main_address);
						String address = String.valueOf(TxtViewAddress.getText());
						// Same readiness check as the marker panel: no search while the address is
						// still loading.
						if (getString(R.string.getting_address).equals(address)){
							Toast.makeText(MainActivity.this, getString(R.string.ready_sns_getting_address), Toast.LENGTH_LONG).show();
						} else {
							LatLng curLatLng = mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2));

                            Intent intent = new Intent(MainActivity.this, ScrollableNearActivity.class);
                            // After a drag the screen center is searched; otherwise the current
                            // GPS position is used.
                            intent.putExtra("INTERFACE_PARAM", isScrollNearPanningCheck ?
							            new NaviLocationData( "", curLatLng.getLatitude(), curLatLng.getLongitude(), Projection.TOKYO) : new NaviLocationData("", GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble(), GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble()));
                            intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.values()[itemPosition]);
                            intent.putExtra("EXTRA_FROM_MAP", true);
                            intent.putExtra("EXTRA_ADDRESS", address);
                            MainActivity.this.startActivity(intent);
                            GoogleTrackerProc.SendEventMapScrollableNear(getApplicationContext(), itemPosition, null);
                        }
                    }
                });
        }

        // Five items per row in portrait and ten in landscape; onConfigurationChanged repeats this
        // when rotating.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            categoryView.setItemCountInRow(5);
        } else {
            categoryView.setItemCountInRow(10);
        }

        categoryView.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
		container_NearCategory.setVisibility(View.GONE);
		categorySlider.setVisibility(View.GONE);
        categoryView.setVisibleRowCount(0);
    }

	/**
	 * Posts to the map view and retries every 200 ms while a POI request runs, or for one app type
	 * while shop images download. When nothing blocks, it requests the map callback.
	 */
	protected void addOnMapReadyListener(final OnMapReadyCallback callback) {
		mMapView.post(new Runnable() {
			@Override
			public void run() {
				// Postpone the map initialization while conflicting tasks are still running
				if (AsynchronousTaskManager.getInstance().isTaskRunning(AsynchronousTaskType.REQUEST_POI.ordinal())) {
					DLog.d(LOG_TAG, "REQUEST_POI \uc9c4\ud589 \uc911 \ub9f5\ubdf0 \ucd08\uae30\ud654 \uc5f0\uae30");
					// Reposting the same runnable keeps retrying until the task ends.
					mMapView.postDelayed(this, 200);
				} else if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
					if (AsynchronousTaskManager.getInstance().isTaskRunning(AsynchronousTaskType.DOWNLOAD_PJ_SHOP_IMAGE.ordinal())) {
						DLog.d(LOG_TAG, "DOWNLOAD_PJ_SHOP_IMAGE \uc9c4\ud589 \uc911 \ub9f5\ubdf0 \ucd08\uae30\ud654 \uc5f0\uae30");
						mMapView.postDelayed(this, 200);
					} else {
						mMapView.getMapAsync(callback);
					}
				} else if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
					mMapView.getMapAsync(callback);
				}
			}
		});
	}

	/**
	 * Clears panning state and hides both scope views, then resumes tracking, following the
	 * compass heading when sensor rotation is on. Finally it refreshes the address from the
	 * current GPS position.
	 */
	private void mapToCurrentLocation() {
		DLog.d(LOG_TAG, "mapToCurrentLocation");
		mIsMapPanning = false;
        isScrollNearPanningCheck = false;

		if (null != mScopeImageView) {
			mScopeImageView.setVisibility(View.INVISIBLE);
		}

        setScopeViewInMapbox(false);

		// Both branches use the compass render mode; only the camera mode differs.
		if (mIsSensorMapRotate) {
			setRenderMode(RenderMode.COMPASS);
			setCameraMode(CameraMode.TRACKING_COMPASS);
		} else {
			setRenderMode(RenderMode.COMPASS);
			setCameraMode(CameraMode.TRACKING);
		}

		requestAddress(new LatLng(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble(), GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble()));

	}

	/**
	 * Draws a straight line between two points. The source is created or has its geometry
	 * replaced, the camera may fit both ends, and the layer is added below the custom shape layer
	 * or shown again. Without a map or with a null end, it does nothing.
	 */
	protected void addStart2GoalDotLayer(LatLng start, LatLng goal, boolean setBoundZoom) {

		if (mMapboxMap == null) {
			return;
		}

		if (start == null || goal == null) {
			return;
		}

		// GeoJSON points take longitude first, so the LatLng values are swapped into that order.
		List<Point> routePoints = new ArrayList<>(2);
		routePoints.add(Point.fromLngLat(start.getLongitude(), start.getLatitude()));
		routePoints.add(Point.fromLngLat(goal.getLongitude(), goal.getLatitude()));


		Source oldSource = mMapboxMap.getSource("setRoute-to-goal-source");
		if (null == oldSource) {
			GeoJsonSource source = new GeoJsonSource("setRoute-to-goal-source", LineString.fromLngLats(routePoints));
			mMapboxMap.addSource(source);
		} else if (oldSource instanceof GeoJsonSource) {
			GeoJsonSource source = (GeoJsonSource) oldSource;
			source.setGeoJson(LineString.fromLngLats(routePoints));
		}

		// The bounds fit uses 200 px padding and is skipped when bounds zoom is off or panning
		// checks are disabled.
		if (setBoundZoom && isAllMapPanningCheck) {
            ArrayList<LatLng> latLngList = new ArrayList<>();
            latLngList.add(start);
            latLngList.add(goal);
            mMapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().includes(latLngList).build(), 200));
        }

        // onPause removes this layer, so the next call adds it again rather than reusing it.
        Layer layer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
        if (layer == null) {
            layer = new LineLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG), "setRoute-to-goal-source")
                    .withProperties(PropertyFactory.lineColor(-922812416),
                            PropertyFactory.lineWidth(2.0f));

            mMapboxMap.addLayerBelow(layer, "kr.co.velvenix.custom.shape");
        } else {
            // An existing layer is only made visible; its color and width stay as set when it was
            // first added.
            layer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
        }
	}

	/**
	 * Builds the route-setting intent for a point but does not start it; callers start it. A null
	 * position returns null.
	 */
	protected Intent procMapLongClick(LatLng position) {
		if (null == position) {
			return null;
		}

		Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", 1);
		intent.putExtra("ZOOM", mMapView.getZoom());
		intent.putExtra("DATA", new NaviLocationData("", position.getLatitude(), position.getLongitude(), Projection.TOKYO));
		intent.putExtra("EXTRA_ADDR", m_ContactAddr);
		// Passes whatever the address view shows at that moment, which may still be the loading
		// text.
		intent.putExtra("EXTRA_ADDRESS", ((TextView) (findViewById(R.id.main_address))).getText());
		intent.putExtra("EXTRA_FROM_MAP", false);

		return intent;
	}

	private AddressRequestRunnable addressRequestRunnable;
	/**
	 * One runnable is reused for every request, and each call wraps it in a new UI task with the
	 * ADDRESS_REQUEST id. State callbacks therefore read the latest address from that shared
	 * runnable.
	 */
	private void requestAddress(LatLng location) {
		if(null == addressRequestRunnable) {
			addressRequestRunnable = new AddressRequestRunnable(getApplicationContext());
		}

		AsynchronousTaskManager asynchronousTaskManager = AsynchronousTaskManager.getInstance();
		// setRequestData stores the location on the runnable and returns it, so the new task runs
		// with the latest position.
		AtmUiTask addressRequestTask = asynchronousTaskManager.createUiTask(addressRequestRunnable.setRequestData(location), this, AsynchronousTaskType.ADDRESS_REQUEST.ordinal());
		addressRequestTask.setOnStateChangeListener(onStateChangeListener);
		addressRequestTask.active();
	}

	/**
	 * For address tasks, state 0 shows the loading text and state 4 shows the result; other states
	 * and other task ids leave the text alone.
	 */
	private OnStateChangeListener onStateChangeListener = new OnStateChangeListener() {
		@Override
		public void onTaskStateChange(int state, int taskId) {
			if(AsynchronousTaskType.ADDRESS_REQUEST.ordinal() == taskId && mTxtViewAddress != null) {
				if(0 == state) {
					mTxtViewAddress.setText(getResources().getString(R.string.getting_address));
				} else if(4 == state) {
					mTxtViewAddress.setText(addressRequestRunnable.getAddress());
				}
			}
		}
	};

	/**
	 * Sends the address to SearchManager as a position request with false as the last argument;
	 * the reply reaches mMainHandler as HTTP_READ_TYPE_POSITION.
	 */
	public void onMapCenterChangeFromAddress(String addr) {
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("posThroughAddr", addr);
		mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_POSITION, extra, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // The near dialog is told of the new orientation only while it is showing.
        if (null!= this.mNearDialog && this.mNearDialog.isShowing()) {
            this.mNearDialog.onScreenChange(newConfig.orientation);
        }

		if(categoryView != null) {
			categoryView.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
			if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				categoryView.setItemCountInRow(5);
			} else {
				categoryView.setItemCountInRow(10);
			}
		}
	}

	@Override
	public void onLowMemory() {
        super.onLowMemory();


		if (null != mMapView) {
			mMapView.onLowMemory();
		}
	}

	/**
	 * Sets only the bearing; the pin gets the negated bearing so it turns against the map. Without
	 * a map nothing moves.
	 */
	protected void rotate(ImageButton button, final double bearing) {
		if (mMapboxMap == null) {
			return;
		}

        CameraPosition position = new CameraPosition.Builder()
                .bearing(bearing)
                .build();
        mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        LogUtil.d("\uce74\uba54\ub77c4", "rotate: " + CameraUpdateFactory.newCameraPosition(position));
        rotateCompassPin(button, -bearing);
	}

	/**
	 * Replaces any open settings dialog with a new one offering a view option and a map option.
	 * Image tags record the choice, and the positive button applies it: view turns sensor rotation
	 * off and map turns it on.
	 */
	private void onMapViewSettingEvent() {
		AlertCustomDialog mapViewSettingDialog = getMapViewSettingDialog();

		// The old dialog is dismissed before its replacement is created and stored.
		if (null != mapViewSettingDialog) {
			mapViewSettingDialog.dismiss();
			mapViewSettingDialog= null;
		}


		mapViewSettingDialog = new AlertCustomDialog(this);
		setMapViewSettingDialog(mapViewSettingDialog);

		mapViewSettingDialog.setTitle(getResources().getString(R.string.map_display_setting));
		mapViewSettingDialog.addContentView(R.layout.dialog_setting_map);
		RadioGroup upRadioGroup = (RadioGroup)mapViewSettingDialog.findViewById(R.id.upRadioGroup);
		final ImageView viewImg = (ImageView)mapViewSettingDialog.findViewById(R.id.view_img);
		final ImageView mapImg = (ImageView)mapViewSettingDialog.findViewById(R.id.map_img);

		final TextView viewText = (TextView)mapViewSettingDialog.findViewById(R.id.view_txt);
		final TextView mapText = (TextView)mapViewSettingDialog.findViewById(R.id.map_txt);

		LinearLayout viewLinear = (LinearLayout) mapViewSettingDialog.findViewById(R.id.view_layout);
		LinearLayout mapLinear = (LinearLayout) mapViewSettingDialog.findViewById(R.id.map_layout);

		// The first selection mirrors mIsSensorMapRotate: off highlights the view option and on
		// highlights the map option, each with its own animation.
		if(!mIsSensorMapRotate) {
			viewText.setTextColor(getResources().getColor(R.color.map_setting_text));
			mapText.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			viewImg.setImageResource(R.drawable.anim_view_image);

			AnimationDrawable anim = (AnimationDrawable) viewImg.getDrawable();
			viewImg.setTag("view_on");
			mapImg.setTag("map_off");
			anim.start();

		}else {
			viewText.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			mapText.setTextColor(getResources().getColor(R.color.map_setting_text));
			mapImg.setImageResource(R.drawable.anim_map_image);

			AnimationDrawable anim = (AnimationDrawable) mapImg.getDrawable();
			viewImg.setTag("view_off");
			mapImg.setTag("map_on");
			anim.start();
		}

		final TextView finalViewText = viewText;
		final TextView finalMapText = mapText;
		final ImageView finalViewImg = viewImg;
		final ImageView finalMapImg = mapImg;

		viewLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finalViewText.setTextColor(getResources().getColor(R.color.map_setting_text));
				finalMapText.setTextColor(getResources().getColor(R.color.zeplin_text_black));
				finalViewImg.setImageResource(R.drawable.anim_view_image);
				finalMapImg.setImageResource(R.drawable.map_off);

				AnimationDrawable anim = (AnimationDrawable) finalViewImg.getDrawable();
				finalViewImg.setTag("view_on");
				finalMapImg.setTag("map_off");
				anim.start();
			}
		});

		mapLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finalMapText.setTextColor(getResources().getColor(R.color.map_setting_text));
				finalViewText.setTextColor(getResources().getColor(R.color.zeplin_text_black));
				finalViewImg.setImageResource(R.drawable.view_off);
				finalMapImg.setImageResource(R.drawable.anim_map_image);

				AnimationDrawable anim = (AnimationDrawable) finalMapImg.getDrawable();
				finalViewImg.setTag("view_off");
				finalMapImg.setTag("map_on");
				anim.start();
			}
		});




		mapViewSettingDialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getResources().getString(R.string.cancel_non_eng));

        mapViewSettingDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, getResources().getString(R.string.setting), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tags decide the result: view_on turns rotation off only when it is on, and
				// any other tag turns rotation on, even if it is already on.
				if (viewImg.getTag().equals("view_on")) {
					if (mIsSensorMapRotate) {
						onMapRotation(false, TagKey.SENSOR_OFF);
					}
				} else {
					onMapRotation(true, TagKey.SENSOR_ON);
				}
				getMapViewSettingDialog().dismiss();
			}
		});

		mapViewSettingDialog.show();
	}

	@SuppressLint("ResourceType")
	private void initCompassMode(boolean isMapMode, boolean isRotate) {
		if (isMapMode) {
			onMapMode(MapConfig.TILT_3D_BUTTON, null);
		} else {
			onMapMode(MapConfig.TILT_INIT, null);
		}
		if (isRotate) {
			setRenderMode(RenderMode.COMPASS);
			setCameraMode(CameraMode.TRACKING_COMPASS);

		} else {
			setRenderMode(RenderMode.COMPASS);
			setCameraMode(CameraMode.NONE);
			DLog.d(LOG_TAG, "initCompassMode CameraMode = CameraMode.TRACKING");
		}
	}

	/**
	 * Saves the choice to MainMapRotate, which onResume and onMapReady read back, switches the
	 * camera mode and warns about low sensor accuracy when turning rotation on.
	 */
	private void onMapRotation(boolean isRotate, TagKey tagKey) {
		if (isRotate) {
			mIsSensorMapRotate = true;
			(new Common()).globalValue(getApplicationContext()).putValue("MainMapRotate", true);
			setRenderMode(RenderMode.COMPASS);
			setCameraMode(CameraMode.TRACKING_COMPASS);
			Toast.makeText(this, getString(R.string.sensor_accuracy_low), Toast.LENGTH_LONG).show();
		} else {
			mIsSensorMapRotate = false;
			(new Common()).globalValue(getApplicationContext()).putValue("MainMapRotate", false);
			setRenderMode(RenderMode.COMPASS);
			setCameraMode(CameraMode.NONE);
			DLog.d(LOG_TAG, "onMapRotation CameraMode = CameraMode.NONE");
		}

		GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), findView(R.id.btn_setting), tagKey, null);
	}

	/**
	 * Sets only the tilt and keeps mTilt in step; initCompassMode calls it with a null TagKey.
	 */
	private void onMapMode(double tilt, TagKey tagKey) {

		CameraPosition.Builder builder = new CameraPosition.Builder();
		mTilt = tilt;
		builder.tilt(mTilt);
		CameraPosition position = builder.build();
		mMapboxMap.setCameraPosition(position);
		LogUtil.d("\uce74\uba54\ub77cOnMapMode", "" + position.target);

		GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), findView(R.id.map_gps_signal_btn), tagKey, null);
	}

	public AlertCustomDialog getMapViewSettingDialog() {
		return mapViewSettingDialog;
	}

	public void setMapViewSettingDialog(AlertCustomDialog mapViewSettingDialog) {
		this.mapViewSettingDialog = mapViewSettingDialog;
	}

	/**
	 * Each call restarts the 20-second countdown. Example: drags at t=0 and t=15 s recenter at
	 * t=35 s, unless the marker panel is open at that moment.
	 */
	private void startMapPanningCheckTimer() {
		mIsMapPanning = true;

		// Built once and reused; onStop drops it, so the next call builds it again.
		if (null == mMapPanningCheckTimer) {
			mMapPanningCheckTimer = new CountDownTimer(MAP_PANNING_MOVE_TIME, MAP_PANNING_MOVE_TIME) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// An open marker panel blocks the return, and mIsMapPanning then stays true.
					if (markerSettingManager.isShowing() == false) {
						mIsMapPanning = false;

						mapToCurrentLocation();
					}
				}
			};
		}

		if (null != mMapPanningCheckTimer) {
			mMapPanningCheckTimer.cancel();
			mMapPanningCheckTimer.start();
		}
	}


	@SuppressLint("WrongConstant")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  	return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds a marker at the given point unless one is already shown, so a repeat call does not add
	 * a second marker.
	 */
	public void addCarMarker(LatLng latlng) {
		if (!carMarkerAdded) {
			LogUtil.d("\ucc28_\ub9c8\ucee4", "addCarMarker");
			IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());
			Icon icon = iconFactory.fromResource(R.drawable.map_marker02);
			MarkerOptions options = new MarkerOptions()
					.position(latlng)
					.title("")
					.snippet("")
					.icon(icon);

			carMarker = mMapView.addMarker(options);
			DLog.d(LOG_TAG, "carMarker added");
			carMarkerAdded = true;
		}
	}

	/**
	 * Removes the car marker only if one is shown.
	 */
	public void removeCarMarker() {
		if (carMarkerAdded) {
			mMapView.remove(carMarker);
			DLog.d(LOG_TAG, "carMarker removed");
			carMarkerAdded = false;
		}
	}


	/**
	 * For GPS_REQUSET_STORAGE, only RESULT_OK sets StaticMapView.moveMapCurrentLocation; any other
	 * result just logs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case GPS_REQUSET_STORAGE:
				if(resultCode == RESULT_OK){
					LogUtil.d("onActivityResult", "gps OK");
					StaticMapView.moveMapCurrentLocation = true;
				}else{
					LogUtil.d("onActivityResult", "gps No");
				}
				break;
		}
	}

	/**
	 * Handles the answer to the location permission request; other request codes pass through to
	 * the superclass only.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case LOCATION_PERMISSION_REQUEST_STORAGE:
				// Both the fine and coarse results must be granted, so at least two results are
				// needed, before the flag is set and the GPS button is reported.
				if (grantResults.length > 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {

					LogUtil.d("Activity_권한", "허용: " + grantResults.length);
					StaticMapView.moveMapCurrentLocation = true;
					if(null != mMapView){
						mMapView.setRotateGesturesEnabled(true);
					}
					TagKey key = TagKey.MAP_TO_CURRENT_POS_SEL;
					GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), gpsSignalBtn, key, null);

				} else {
					LogUtil.d("Activity_권한", "허용안함 grantResults : " + grantResults.length);


					// The refusal is stored whenever the fine-location rationale would be shown,
					// whatever the coarse answer; when it would not be shown, nothing is stored.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION") && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION")) {
						LogUtil.d("Activity_권한", "권한 거부 (전부):  ");
						new Common().globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);

					} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION") && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION")) {
						LogUtil.d("Activity_권한", "권한 거부 (대략적 허용): ");
						new Common().globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
					}
				}
				break;
		}
	}
}
