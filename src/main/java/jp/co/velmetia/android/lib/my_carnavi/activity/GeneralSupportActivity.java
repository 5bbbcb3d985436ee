/*
 * Serves as the common base for the app's screens, and every subclass inherits its lifecycle
 * checks, top bar helpers, ad setup, drawer menu routing, map helpers and external launch
 * handling. onCreate and onResume compare static configuration (GlobalConfig.QUALEFEN_URL,
 * GlobalValue.GLOBAL_MENU_VALUE) with stored preferences, and they restart the whole process when
 * that state has been lost. Menu clicks, bottom tabs, back presses and launch intents all end in
 * the startActivity* helpers, which set the static GLOBAL_MENU_VALUE that moveRootActivity later
 * switches on. Async work such as address search, route requests and the safe zone search reports
 * back through mGeneralHandler or RouteSettingHandler, which then open the next screen. Subclasses
 * must fill mMapboxMap, mMapView, mAnimView and the drawer fields before the helpers that read
 * them are used.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.AnnotationManager;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.geo.map.object.EmergencyData;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.geo.map.task.VicsUpdateAsyncTask;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.AppInfoActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.LoginActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.SettingActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.AllMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.ExternalMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.PjShopMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RoutePreviewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.NaviActivityReal;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.FamousSpotActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.address.AddressMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.NearMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.task.SafeZoneAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonViewModel;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.TeikiDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.NoticeManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchInputManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.ActivityCode;
import jp.co.velmetia.android.lib.my_life.ActivityShowType;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.etc.LoginPaymentActivity;
import jp.co.velmetia.android.lib.my_life.activity.etc.PackageInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeSearchActivity;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.SimplicityMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewSubActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferRouteMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkNaviActivity;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkPreviewActivity;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;
import jp.co.velmetia.android.lib.polaris.Polaris;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Abstract base activity, so every screen that extends it shares the state below. Some of that
 * state is static, such as GlobalValue.GLOBAL_MENU_VALUE and the StaticMapView location component,
 * and a change made by one screen is therefore seen by all of them.
 */
public abstract class GeneralSupportActivity extends FragmentActivity {
    /**
     * Formatted once per instance, for example as "[ Debug_GeneralSupportActivity ]", and used as
     * the tag for the map click and render mode debug logs.
     */
    private final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", GeneralSupportActivity.class.getSimpleName());
    /**
     * Set by subclasses through setDrawerLayout. onStop null-checks it, but the menu click
     * handlers call closeDrawers on it directly, so any screen that uses OnMenuClickListener must
     * set it first.
     */
    DrawerLayout drawerLayout;
    /**
     * drawerListener resets this list to its first row whenever the drawer closes, so it must be
     * assigned before the drawer can close.
     */
    public ListView menuListView;
    /**
     * Loaded in onCreate with -1 as the default when nothing is stored. startActivityNotice copies
     * the stored new code into the stored old code, but this field is not refreshed until the next
     * onCreate.
     */
    public int noticeNewCode;
    public int noticeOldCode;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    /**
     * Created in onCreate only when still null. sendAnalyticEvent dereferences it, so analytics
     * calls made before onCreate would fail.
     */
    protected FirebaseAnalytics firebaseAnalytics;

    /**
     * Read from the "GLOBALVALUE_PAY_USER" preference in onCreate and again in onNewIntent. It
     * decides whether banners are shown, whether startNavi opens navigation, and whether the route
     * preview flow is allowed.
     */
    protected boolean mIsPayUser;
    AlertCustomDialog applicationExitDialog;
    /**
     * Created lazily by showMopubAd on first use and destroyed in onDestroy.
     */
    private MoPubView moPubView;
    private TeikiDialog teikiDialog;
    /**
     * One banner view per activity. showAdMobId creates and attaches it on first use, and
     * clearAdMobAd and clearMopupAd destroy it and set it to null so that the next show builds a
     * fresh one.
     */
    private AdView mAdView;
    protected boolean isOnPauseCall;
    protected boolean isNightMode;

    /**
     * Both are written as strings only in checkSnsParameter's point map fallback, where they hold
     * the default map coordinates.
     */
    protected String external_Lat;
    protected String external_Lng;

    protected String external_StartLat;
    protected String external_StartLng;

    protected String external_EndLat;
    protected String external_EndLng;
    /**
     * Sent as EXTRA_FROM_MAP when startActivityNear opens the spot screen with a location.
     */
    protected boolean isFromMap;
    /**
     * Passed as the final argument of the multi-route request that RouteSettingHandler issues.
     */
    protected String token;

    protected ImageButton mMapGpsSignalButton;
    protected ImageView mMapIconLink;
    /**
     * When a subclass sets this, onResume turns on hardware acceleration and map auto refresh for
     * it, and setScaleText reads its scale values.
     */
    protected MapView mMapView;
    protected TextView mTxtViewAddress;
    protected TextView mTxtViewVicsTime;
    protected LatLng mMapCenter;
    protected double mTilt;
    protected RelativeLayout mMapContainer;

    protected Sensor mRotationSensor;
    protected float mSensorBearing;
    protected SensorManager mSensorManager;

    // 센서 회전 행렬 및 측정값
    protected float[] mTemporaryRotationMatrix = new float[9];
    protected float[] I = new float[16];
    /**
     * Output of configureDeviceAngle, which remaps mTemporaryRotationMatrix into this array
     * according to screen rotation and device tilt.
     */
    protected float[] mRotationMatrix = new float[9];
    /**
     * Gravity reading that subclasses fill. configureDeviceAngle uses index 2 to tell whether the
     * screen faces down, and indexes 0 and 1 to tell whether the device stands upright.
     */
    protected float[] mAccelerometerData = new float[3];
    protected float[] mMagneticData = new float[3];
    protected float[] mOrientationData = new float[3];
    protected boolean mIsAccMeterAcc = false;
    protected boolean mIsMagneticAcc = false;
    protected boolean mIsRotationAcc = false;

    /**
     * Kept so that checkAppRatePopUp can dismiss an earlier dialog before it builds a new one, and
     * so that the back-key listener can close it.
     */
    private CommonPopopDialog appRateDialog;

    /**
     * Picks which analytics tag onMapClickListener sends when a traffic symbol is tapped: MAIN and
     * NAVI each have a tag, and other codes send nothing.
     */
    protected ActivityCode mActivityCode = ActivityCode.NONE;
    protected VicsUpdateAsyncTask mVicsUpdateAsyncTask;
    protected TextView mMapScaleDistanceTextView;
    protected TextView mMapScaleCongestionTextView;
    protected ImageView mMapScaleImageView;
    protected TextView mCongestionLoading;
    protected LinearLayout mTrafficInfoLayout;
    /**
     * View that the fade helpers act on: a tap makes it fully opaque, and later it fades to 20
     * percent opacity.
     */
    protected View mAnimView;
    protected static boolean mMapFirstCheck;
    protected static boolean mGpsCheck;
    protected double mMapLevel;
    /**
     * Assigned by map subclasses. Most helpers here return early when it is null, but
     * setMapRotateListener and updateMarker use it directly.
     */
    protected MapboxMap mMapboxMap;
    /**
     * Holds at most one information bubble marker for a tapped traffic symbol. The map click and
     * updateMarker remove the old marker before they add a new one.
     */
    protected Marker mVicsSymbolMarker = null;
    protected boolean isVicsService = false;
    /**
     * onStop sets this to false when no process of this package is in the foreground. The next
     * onResume sets it back and checks once whether the static QUALEFEN_URL survived.
     */
    private boolean isReturnForeground = true;
    /**
     * Request code used by isExternalStoragePermissions. onRequestPermissionsResult only handles
     * results that carry this code.
     */
    private final int REQUEST_CODE = 201;
    protected boolean mIsPortrait = true;
    /**
     * Both managers are created in onCreate with mGeneralHandler, so their results are handled by
     * that handler on this activity.
     */
    SearchManager mSearchManager;
    SearchInputManager mSearchInputManager = null;
    private boolean isFromCalendar;
    protected boolean isUriRequest = false;
    /**
     * Guard flag that stops loginPopUp from stacking a second login dialog. The dialog's dismiss
     * listener clears it.
     */
    protected boolean isShow = false;
    public AlertCustomDialog alertCustomDialog = null;
    /**
     * One-shot address taken from an external intent. startActivitySearch passes it on as
     * EXTRA_FROM_CALENDAR_NAME and then clears it to "".
     */
    private String mAddress = "";
    /**
     * Set to true on every resume and to false when an intent hands over a prepared route
     * (navigation preview, EXTRA_GO_TO_NAVI or EXTRA_GO_TO_WALK).
     */
    private boolean mIsResetRouteSettingData = true;

    /**
     * Request code that requestLocationPermission passes to requestPermissions.
     */
    public final int LOCATION_PERMISSION_REQUEST_STORAGE = 10001;
    /**
     * Request code for the system location settings dialog opened by startLocationUpdates.
     */
    public final int GPS_REQUSET_STORAGE = 10002; // GPS 요청

    /**
     * The last tapped traffic feature and its position are kept here so that updateMarker can
     * rebuild the bubble after the camera stops moving.
     */
    private Feature mSelectedFeature = null;
    private LatLng mSelectedLatLng = null;
    /**
     * When this is non-null, onClickTopButtonListener forwards every top bar click to it instead
     * of running the default finish or home behaviour.
     */
    private Handler topBarHandler = null;

    public enum AppStatus {
        BACKGROUND, FOREGROUND;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate must run first, because the Firebase, Mapbox and package manager
        // calls below need a created activity context.
        super.onCreate(savedInstanceState);
        if (firebaseAnalytics == null) {
            // Uses the application context so the analytics instance does not hold a reference to
            // this activity.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        }

        // The static menu value is only filled when null, so a value set by earlier navigation
        // survives the creation of a new screen. A stored MainViewSetting of 0 gives TRANSFER, and
        // any other value gives MAP.
        if (GlobalValue.GLOBAL_MENU_VALUE == null) {
            GlobalValue.GLOBAL_MENU_VALUE = (new GlobalValue(this).getValue("MainViewSetting", 0) == 0) ? GlobalMenuFragment.MenuType.TRANSFER : GlobalMenuFragment.MenuType.MAP;
        }

        // When the preferred start screen opens and QUALEFEN_URL is null, the process is restarted
        // so its shared static state is built again through the normal startup. Setting 1 pairs
        // with MainActivity and 0 with LifeRangerTransferActivity.
        if (new GlobalValue(this).getValue("MainViewSetting", 0) == 1 && this instanceof MainActivity && GlobalConfig.QUALEFEN_URL == null) {
            restartApp();
        } else if (new GlobalValue(this).getValue("MainViewSetting", 0) == 0 && this instanceof LifeRangerTransferActivity && GlobalConfig.QUALEFEN_URL == null) {
            restartApp();
        }

        // Mapbox instantiate
        Mapbox.getInstance(getApplicationContext(), getString(R.string.geo_map_access_token));

        // SOUND_PATH 초기화가 되지 않았다면 처리
        if (Common.SOUND_PATH == null || Common.SOUND_PATH.length() == 0) {
            final Common common = new Common();
            // Any exception from the forced-finish handler is ignored so that startup goes on even
            // when sound path initialisation fails.
            try {
                common.onApplicationForcedFinish(getApplicationContext());
            } catch (Exception e) {
            }
        }
        // Read once here and again in onNewIntent. Changes to the stored flag made while this
        // activity is running are not picked up until then.
        mIsPayUser = new GlobalValue(this).getValue("GLOBALVALUE_PAY_USER", false);


        try {
            // Below Android P the int versionCode field is read. From P on, getLongVersionCode is
            // used and cast to int. If the package lookup fails, APP_VER_CODE keeps its previous
            // value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                GlobalConfig.APP_VER_CODE = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } else {
                GlobalConfig.APP_VER_CODE = (int) getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Both portrait directions count.
        mIsPortrait = getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

        // Both managers are given mGeneralHandler, so their search results come back through its
        // HANDLER_SEARCH_INPUT_END and HTTP_READ_TYPE_ADDRESS_STEP10 branches.
        mSearchInputManager = new SearchInputManager(this, mGeneralHandler);
        mSearchManager = new SearchManager(this, mGeneralHandler);
        // A value of -1 means that no notice version has been stored yet.
        noticeNewCode = new GlobalValue(this).getValue("GLOBALVALUE_NOTICE_VERSION_NEW", -1);
        noticeOldCode = new GlobalValue(this).getValue("GLOBALVALUE_NOTICE_VERSION_OLD", -1);
    }

    /**
     * Puts a fresh GlobalMenuFragment into R.id.global_menu. replace swaps out any earlier menu
     * instead of stacking a second one. NO_DISPLAY leaves the container untouched, and the commit
     * is applied later, not at once.
     */
    protected void initializeGlobalMenu(GlobalMenuFragment.MenuType menuType) {
        if (menuType != GlobalMenuFragment.MenuType.NO_DISPLAY) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment globalMenu = new GlobalMenuFragment(menuType);
            transaction.replace(R.id.global_menu, globalMenu);
            transaction.commit();
        }
    }

    /**
     * Same as the single-argument form, but it also tells the menu fragment whether to show its
     * ad.
     */
    protected void initializeGlobalMenu(GlobalMenuFragment.MenuType menuType, Boolean isShowAd) {
        if (menuType != GlobalMenuFragment.MenuType.NO_DISPLAY) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment globalMenu = new GlobalMenuFragment(menuType, isShowAd);
            transaction.replace(R.id.global_menu, globalMenu);
            transaction.commit();
        }
    }

    /**
     * Also selects the bottom bar tab. isShowAd is unboxed here, so passing null throws
     * NullPointerException.
     */
    protected void initializeGlobalMenu(GlobalMenuFragment.MenuType menuType, Boolean isShowAd, int bottomBarIndex) {
        if (menuType != GlobalMenuFragment.MenuType.NO_DISPLAY) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment globalMenu = new GlobalMenuFragment(menuType, isShowAd.booleanValue(), bottomBarIndex);
            transaction.replace(R.id.global_menu, globalMenu);
            transaction.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity reused through onNewIntent skips onCreate, so the pay flag and the
        // orientation are read again here.
        mIsPayUser = new GlobalValue(this).getValue("GLOBALVALUE_PAY_USER", false);
        mIsPortrait = getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rotate listener made by setMapRotateListener is added to the map again on every
        // resume.
        if (mMapboxMap != null && mapRotateListener != null) {
            mMapboxMap.addOnRotateListener(mapRotateListener);
        }

        // Only the first resume after onStop found the whole app in the background reaches this
        // check. A null QUALEFEN_URL then restarts the app.
        if (!isReturnForeground) {
            // The flag is reset before the check, so the restart test runs only once per return
            // from the background.
            isReturnForeground = true;
            // 여기다가 Qualefen URL이 NULL이면 어플리케이션 재실행 하기 위함
            if(isNullQualefenUrl()) {
                restartApp();
            } else {
                LogUtil.d("Qualefen_URL notNull", GlobalConfig.QUALEFEN_URL);
            }
        }
        mIsPortrait = getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        // Only screens that set mMapView get hardware acceleration and auto refresh. onPause stops
        // the refresh again.
        if (mMapView != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            GlobalType.onMapRefreshAutoModeStart(this, mMapView);
        }
        // Updates the scale label in case the map level changed while this screen was hidden.
        setScaleText();
        mIsResetRouteSettingData = true;
        // 강제로 내비 종료 되어 있는지 체크한다
        if ((this instanceof MainActivity || this instanceof LifeRangerTransferActivity) && isCompulsiveNaviStop()) {
            compulsiveNaviStopPopUp();
        }
        // Hides the Mapbox scope view on every resume, whatever state it was left in.
        setScopeViewInMapbox(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the auto refresh that onResume started, so no refresh runs while this screen is
        // not in front.
        GlobalType.onMapRefreshAutoModeStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared notice dialog only when its type is 0 and it is still showing, so
        // the dialog is not left attached to this finished activity.
        if (NoticeManager.noticeDialog != null && NoticeManager.notiType == 0) {
            if (NoticeManager.noticeDialog.isShowing()) {
                NoticeManager.noticeDialog.dismiss();
            }
        }
        if (moPubView != null) {
            moPubView.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration only reports ORIENTATION_PORTRAIT or LANDSCAPE, so both portrait
        // directions count as portrait here, just as the getOrientation check does in onCreate.
        mIsPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs on every screen change. Only a stop that leaves no foreground process for
        // this package marks the app as gone to the background.
        if (isAppIsInBackground()) {
            LogUtil.d("앱_상태_체크", "포그라운드 -> 백그라운드");
            isReturnForeground = false;
        }
        // Closes the drawer so that it is not still open when the user comes back.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Scans the running processes. The app counts as in the foreground as soon as a process with
     * IMPORTANCE_FOREGROUND lists this package, and any other result, including an empty list,
     * returns true.
     */
    private boolean isAppIsInBackground() {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(getApplicationContext().getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    public boolean isOnPauseCall() {
        return isOnPauseCall;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    /**
     * Generic wrapper around findViewById. The cast to E is not checked, so a wrong view type
     * throws ClassCastException where the result is assigned.
     */
    protected final <E extends View> E findView(int id) {
        return findViewById(id);
    }

    /**
     * 설정한 layout을 출력시킨다
     */
    protected void insertTopBar(int resourceId, int parentId) {
        // Inflates the layout straight into the parent container, then wires the default button
        // handlers, which only works once the inflated buttons exist. A ClassCastException from
        // findView, when parentId is not a RelativeLayout, is ignored and leaves no top bar.
        try {
            RelativeLayout container = findView(parentId);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceId, container);
            // 좌우 Button Event 설정
            setNavigationBarClickEvent(resourceId);
        } catch (ClassCastException e) {

        }
    }

    /**
     * After this is set, all top bar clicks go to the handler as a Message whose obj is the
     * clicked view.
     */
    protected void setTopBarHandler(Handler handler) {
        topBarHandler = handler;
    }

    /**
     * Only these four top bar layouts contain both top_left_button and top_right_button, so only
     * they get the default click listener. Other layouts must wire their own buttons.
     */
    private void setNavigationBarClickEvent(final int resourceId) {
        if (R.layout.top_bar_layout == resourceId || R.layout.top_bar_img_layout == resourceId
                || R.layout.transfer_preview_top_bar == resourceId || R.layout.servicetime_top_bar_layout == resourceId) {
            // 왼쪽 Button

            ImageButton btn = findView(R.id.top_left_button);
            btn.setOnClickListener(onClickTopButtonListener);

            // 오른쪽 Button
            btn = findView(R.id.top_right_button);
            btn.setOnClickListener(onClickTopButtonListener);

        }

    }

    /**
     * The left button finishes the screen, except on the two root tab screens where it does
     * nothing. The right button returns to the root screen. Any exception is swallowed, so a
     * failed click has no effect.
     */
    protected View.OnClickListener onClickTopButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (topBarHandler == null) {
                    int viewId = v.getId();
                    if (R.id.top_left_button == viewId) {
                        if (!(GeneralSupportActivity.this instanceof LifeRangerTransferActivity)
                                && !(GeneralSupportActivity.this instanceof MainActivity)) {// 상단 메뉴 탭이 있는 화면에서는 동작하지 않음
                            finish();
                        }
                    } else if (R.id.top_right_button == viewId) {
                        moveEntryActivity();
                    }
                } else {
                    Message msg = topBarHandler.obtainMessage();
                    msg.obj = v;
                    topBarHandler.sendMessage(msg);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Each bottom tab starts its root screen with NEW_TASK and CLEAR_TASK, replacing the whole
     * back stack. An unknown id leaves intent null, and the resulting exception is swallowed, so
     * the click does nothing.
     */
    protected View.OnClickListener onClickBottomLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int viewId = v.getId();
                Intent intent = null;
                if (R.id.bottom_transfer_layout == viewId) {
                    intent = new Intent(getApplicationContext(), LifeRangerTransferActivity.class);
                } else if (R.id.bottom_timetable_layout == viewId) {
                    intent = new Intent(getApplicationContext(), ServiceTimeSearchActivity.class);
                } else if (R.id.bottom_runinfo_layout == viewId) {
                    intent = new Intent(getApplicationContext(), RunInfoActivity.class);
                } else if (R.id.bottom_map_layout == viewId) {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                } else if (R.id.bottom_route_map_layout == viewId) {
                    intent = new Intent(getApplicationContext(), TransferRouteMapActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    };

    /**
     * 상단 TEXT 설정
     *
     * @param resId Title ID
     */
    protected void setTopBarTitleText(int resId) {
        TextView title = findView(R.id.top_bar_title_text);
        title.setText(resId);
    }

    /**
     * 상단 TEXT 설정
     */
    protected void setTopBarTitleText(String title) {
        TextView tv = findView(R.id.top_bar_title_text);
        tv.setText(title);
    }

    /**
     * 상단 TEXT 설정
     */
    protected void setTopBarTitleText(Spanned title) {
        TextView tv = findView(R.id.top_bar_title_text);
        tv.setText(title);
    }

    /**
     * 상단 TEXT 줄 간격 설정
     */
    protected void setTopBarTitlLineSpacing(int add, int mult) {
        TextView tv = findView(R.id.top_bar_title_text);
        tv.setLineSpacing(add, mult);
    }

    /**
     * Replaces the title's layout params with a new object that has a 2 px left margin, then sets
     * the title text.
     */
    protected void setTopBarTitleTextMargin(String title) {
        TextView tv = (TextView) findView(R.id.top_bar_title_text);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(tv.getLayoutParams());
        layoutParam.leftMargin = 2;
        tv.setLayoutParams(layoutParam);
        tv.setText(title);
    }

    /**
     * Fills the departure, destination and optional via rows of the route top bar. A null icon
     * hides the icon view instead of clearing it.
     */
    protected void setTopBarTitleText(Drawable titleIcon, String start, String goal, String via, boolean isNavi) {
        ImageView imgView = findView(R.id.img_title_icon);
        TextView departure = findView(R.id.top_bar_title_start);
        TextView destination = findView(R.id.top_bar_title_goal);
        TextView viaDestination = findView(R.id.top_bar_title_via);
        TextView startName = findView(R.id.top_bar_title_start_name);
        TextView goalName = findView(R.id.top_bar_title_goal_name);
        TextView viaName = findView(R.id.top_bar_title_via_name);

        LinearLayout.LayoutParams departureParam = new LinearLayout.LayoutParams(departure.getLayoutParams());
        LinearLayout.LayoutParams destinationParam = new LinearLayout.LayoutParams(destination.getLayoutParams());
        departureParam.bottomMargin = 0;
        destinationParam.topMargin = 0;

        if (titleIcon != null) {
            imgView.setBackground(titleIcon);
        } else {
            imgView.setVisibility(View.GONE);
        }

        String departureText = getString(R.string.departure) + ": ";
        String destinationText = getString(R.string.destination) + ": ";

        // In navigation mode the shorter start and arrival labels replace the default departure
        // and destination labels.
        if (isNavi) {
            departureText = getString(R.string.ranger_navi_total_search_start_short) + ": ";
            destinationText = getString(R.string.ranger_navi_total_search_arrival_short) + ": ";
        }

        // 경유지 텍스트 추가
        if (via != null && !via.isEmpty() && !via.equals(getString(R.string.getting_address))) {
            viaDestination.setVisibility(View.VISIBLE);
            viaName.setVisibility(View.VISIBLE);
            String viaText = getString(R.string.viadest) + ": ";
            departure.setText(departureText);
            destination.setText(destinationText);
            viaDestination.setText(viaText);
            departure.setLayoutParams(departureParam);
            destination.setLayoutParams(destinationParam);
            departure.requestLayout();
            destination.requestLayout();
            startName.setText(start);
            goalName.setText(goal);
            viaName.setText(via);
        } else {
            departure.setText(departureText);
            destination.setText(destinationText);
            startName.setText(start);
            goalName.setText(goal);
        }
    }

    /**
     * Start and goal must be non-null and have a station. A missing via point becomes "", which
     * leaves the via row hidden in setTopBarTitleText.
     */
    protected void setTransferTopBarTitleText(Drawable titleIcon, TransferReqData data, boolean isNavi) {
        Route.Point start = data.getStartPoint();
        Route.Point via = data.getViaPoint();
        Route.Point goal = data.getGoalPoint();
        setTopBarTitleText(titleIcon, start.station.name, goal.station.name, via != null ? via.station.name : "", isNavi);
    }

    protected void setTopBarTextGravity(int gravity) {
        TextView title = findView(R.id.top_bar_title_text);
        title.setGravity(gravity);
    }

    protected void setTopBarTitleFontSize(int unit, float size) {
        TextView title = findView(R.id.top_bar_title_text);
        title.setTextSize(unit, size);
    }

    /**
     * 상단 왼쪽 Button Image 설정
     */
    protected void setTopBarLeftButtonImage(int resId) {
        ImageButton ibtn = findView(R.id.top_left_button);
        ibtn.setImageResource(resId);
    }

    /**
     * 상단 오른쪽 Button Image 설정
     */
    protected void setTopBarRightButtonImage(int resId) {
        ImageButton ibtn = findView(R.id.top_right_button);
        ibtn.setImageResource(resId);
    }

    protected void setTopBarLeftBtnBackground(int id) {
        ImageButton ibtn = findView(R.id.top_left_button);
        // Setting the image resource to 0 removes the foreground image, so only the new background
        // drawable is visible.
        ibtn.setBackground(getResources().getDrawable(id, null));
        ibtn.setImageResource(0);
    }

    protected void setTopBarRightBtnBackground(int id) {
        ImageButton ibtn = findView(R.id.top_right_button);
        ibtn.setBackground(getResources().getDrawable(id, null));
        ibtn.setImageResource(0);
    }

    /**
     * Returns quietly when the current top bar layout has no top_right_text view.
     */
    protected void setTopBarRightBtnText(int btn_text) {
        TextView tv = findView(R.id.top_right_text);
        if (tv == null) return;
        tv.setText(getResources().getString(btn_text));
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * The argument goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     */
    protected void setTopBarRightButtonVisible(int resId) {
        ImageButton ibtn = findView(R.id.top_right_button);
        ibtn.setVisibility(resId);
    }

    /**
     * On the right side the listener goes on the text view, not the image button. On the left it
     * replaces the default listener set by insertTopBar.
     */
    protected void setTopBarButtonClickListener(boolean isRight, View.OnClickListener listener) {
        if (isRight) {
            TextView tv = findView(R.id.top_right_text);
            if (tv != null) {
                tv.setOnClickListener(listener);
            }
        } else {
            View leftBtn = findView(R.id.top_left_button);
            leftBtn.setOnClickListener(listener);
        }
    }

    /**
     * false uses INVISIBLE, so the line still takes up its space in the layout.
     */
    protected void setTopBarBottomLineVisibility(boolean flag) {
        View bottomLine = findView(R.id.bottomLine);
        if (flag) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes the existing layout params in place without calling setLayoutParams. The new size is
     * applied at the next layout pass of the title.
     */
    protected void setTopBarTitleWrapContent() {
        TextView tv = findView(R.id.top_bar_title_text);
        if (tv == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    protected void setTopBarCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                                 Drawable right, Drawable bottom) {
        TextView tv = findView(R.id.top_bar_title_text);
        if (tv != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    protected void setTopBarCompoundDrawablesWithIntrinsicPadding(int padding) {
        TextView tv = findView(R.id.top_bar_title_text);
        if (tv != null) {
            tv.setCompoundDrawablePadding(padding);
        }
    }

    protected void setTopBarImage(Drawable drawable) {
        ImageView iv = findView(R.id.imgView_title_icon);
        iv.setBackground(drawable);
    }

    protected void setTopBarImageVisibility(boolean flag) {
        ImageView iv = findView(R.id.imgView_title_icon);
        if (iv == null) return;
        if (flag) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a margin_5 right margin to the existing params before setting the icon.
     */
    protected void setTopBarImageMargin(Drawable drawable) {
        ImageView iv = findView(R.id.imgView_title_icon);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        layoutParam.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_5);
        iv.setLayoutParams(layoutParam);
        iv.setBackground(drawable);
    }

    /**
     * The webtoon banner is used only on TransferPreviewSubActivity while EXTRA_WEBTOON_ACTIVE is
     * true, which is the default. Every other case goes to the AdMob path.
     */
    protected void initializeAdContainer(AdManager adId, int containerId) {
        boolean isActiveWebToon = new GlobalValue(getApplicationContext()).getValue("EXTRA_WEBTOON_ACTIVE", true);
        if (this instanceof TransferPreviewSubActivity && isActiveWebToon) {
            initializeWebToonContainer(adId, containerId);
        } else {
            initializeAdMobContainer(adId, containerId);
        }
    }

    /**
     * Shows an AdMob banner only when the app type is LIFE_RANGER, the user is not paying, and the
     * ad id is not empty. Otherwise the container is emptied.
     */
    protected void initializeAdMobContainer(AdManager adId, int containerId) {
        ViewGroup containerView = findViewById(containerId);
        String adMobId = adId.getId(this);
        LogUtil.d("initializeAdMobContainer", "here, mIspayUser : " + mIsPayUser + ", admobId : " + adMobId);
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER && !mIsPayUser && adMobId.length() > 0) {
            LogUtil.d("initializeAdMobContainer", "showAdMobId");
            showAdMobId(containerView, adMobId);
        } else {
            containerView.removeAllViews();
        }
    }

    /**
     * Same rule as the AdManager form, but with the ad unit id given directly.
     */
    protected void initializeAdMobContainer(String adId, int containerId) {
        ViewGroup containerView = findViewById(containerId);
        if (containerView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.VISIBLE);
        }
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER && !mIsPayUser && adId.length() > 0) {
            showAdMobId(containerView, adId);
        } else {
            containerView.removeAllViews();
        }
    }

    /**
     * If the MoPub SDK is not initialized yet, it is initialized with this ad id first, and the
     * banner is shown from the completion callback. Otherwise the banner is shown at once.
     */
    private void initializeMopubContainer(AdManager type, int containerId) {
        final ViewGroup containerView = findViewById(containerId);
        final String adMoPubId = type.getId(this);
        if (containerView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.VISIBLE);
        }
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER && !mIsPayUser && adMoPubId.length() > 0) {

            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adMoPubId).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
                MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        showMopubAd(containerView, adMoPubId);
                    }
                });
            } else {
                showMopubAd(containerView, adMoPubId);
            }

        } else {
            containerView.removeAllViews();
        }
    }

    /**
     * String id form of the MoPub setup, with the same eligibility rule and the same lazy SDK
     * initialization.
     */
    protected void initializeMopubContainer(String adId, int containerId) {
        final ViewGroup containerView = findViewById(containerId);
        if (containerView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.VISIBLE);
        }
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER && !mIsPayUser && adId.length() > 0) {
            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adId).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
                MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        showMopubAd(containerView, adId);
                    }
                });
            } else {
                showMopubAd(containerView, adId);
            }
        } else {
            containerView.removeAllViews();
        }
    }

    /**
     * Shows a webtoon banner WebView with a close button in the container and falls back to AdMob
     * when no comic is offered. EXTRA_WEBTOON_ID holds a comma-separated list of comic ids already
     * read, "0" when none, and it is sent with the banner request.
     */
    protected void initializeWebToonContainer(AdManager type, int containerId) {
        final AdManager adManagerType = type;
        final ViewGroup container = findViewById(containerId);
        final int viewId = containerId;
        // Clears anything already in the container, so calling this again does not stack banners.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            final GlobalValue globalValue = new GlobalValue(getApplicationContext());
            String webToonId = globalValue.getValue("EXTRA_WEBTOON_ID", "0");
            WebView webView = new WebView(getApplicationContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    // 웹툰이 안보이는 경우(배너 none) 기존 광고 모듈을 사용한다
                    if (url.contains("banner_none.aspx")) {
                        container.removeAllViews();
                        initializeAdMobContainer(adManagerType, viewId);
                        return true;
                        // 만화 내용을 표시할 경우 WebViewActivity를 띄운다
                    } else if (url.contains("comic.aspx")) {
                        // OS 구분자 추가
                        String currentUrl = url + "&os=1";
                        GoogleTrackerProc.SendEventWebToon(GeneralSupportActivity.this.getApplicationContext(), 1, null, null);

                        // 쿼리에서 Commic_ID를 찾아 읽은 웹툰 목록에 저장한다
                        String[] queryArr = request.getUrl().getQuery().split("&");
                        for (String query : queryArr) {
                            if (query.contains("commic_id=")) {
                                String commicId = query.replace("commic_id=", "");
                                String readIds = globalValue.getValue("EXTRA_WEBTOON_ID", "0");
                                // 기기에 아무 웹툰 정보도 없으면 초기화
                                if (readIds.equals("0")) {
                                    globalValue.putValue("EXTRA_WEBTOON_ID", commicId);
                                } else if (!Arrays.asList(readIds.split(",")).contains(commicId)) {
                                    globalValue.putValue("EXTRA_WEBTOON_ID", readIds + "," + commicId);
                                }
                                break;
                            }
                        }
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_WEBTOON);
                        intent.putExtra(WebViewActivity.SITE_URL, currentUrl);
                        startActivity(intent);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }


                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Every finished page other than the no-banner page counts as a banner
                    // impression (event type 0).
                    if(!url.contains("banner_none.aspx")) {
                        GoogleTrackerProc.SendEventWebToon(GeneralSupportActivity.this.getApplicationContext(), 0, null, null);
                    }
                }
            });
            webView.loadUrl("https://webtoon.example/toonpage/banner.aspx?commic_id=" + webToonId);
            container.addView(webView);
            // x 버튼 눌러서 광고보기로 변경 여부 확인
            ImageView closeBtn = new ImageView(getApplicationContext());
            closeBtn.setImageResource(R.drawable.option_icon_close_sel);
            // The close button asks for confirmation. Confirming switches to AdMob and stores
            // EXTRA_WEBTOON_ACTIVE as false, so initializeAdContainer picks AdMob from then on.
            closeBtn.setOnClickListener(view -> {
                AlertCustomDialog dialog = new AlertCustomDialog(this);
                dialog.addContentView(R.layout.dialog_content_type1);
                dialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.hide, v -> {
                    container.removeAllViews();
                    initializeAdMobContainer(adManagerType, viewId);
                    globalValue.putValue("EXTRA_WEBTOON_ACTIVE", false);
                    dialog.dismiss();
                });
                dialog.addNegativeButton(1, R.drawable.popup_bottom_btn_sel, R.string.cancel);
                dialog.setTitleSymbol(R.drawable.popup_icon_info);
                dialog.setTitle(R.string.webtoon_disable_title);
                TextView contentText = (TextView) dialog.findViewById(R.id.dialogMessage);
                contentText.setText(R.string.webtoon_disable_content);
                contentText.setGravity(Gravity.START);
                dialog.show();
            });
            // These RelativeLayout rules only take effect when the container is a RelativeLayout,
            // so that the button sits at the end edge on top of the WebView.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            container.addView(closeBtn, params);
        }
    }

    /**
     * The AdView is created and added to a container only on the first call. Later calls reuse the
     * same view, set the unit id and size, and load a new request.
     */
    private void showAdMobId(ViewGroup containerView, String admobId) {
        if (mAdView == null) {
            mAdView = new AdView(getApplicationContext());
            containerView.addView(mAdView);
        }
        //광고 request 생성
        Bundle extra = new Bundle();
        extra.putString("npa", "1");
        AdRequest request = new AdRequest.Builder().build();
        mAdView.setAdUnitId(admobId);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            // Only logs which mediation adapter filled the banner.
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                LogUtil.d("ad로드", "Banner adapter class name: " + Objects.requireNonNull(mAdView.getResponseInfo()).getMediationAdapterClassName() + "\n info : " + mAdView.getResponseInfo().getMediationAdapterClassName());
            }
        });
        mAdView.loadAd(request);
    }

    /**
     * Same lazy pattern for MoPub: one view per activity, added to the first container it is used
     * with, and loaded with the 50 dp height size.
     */
    private void showMopubAd(ViewGroup containerView, String mopubAdID) {
        if (moPubView == null) {
            moPubView = new MoPubView(getApplicationContext());
            containerView.addView(moPubView);
        }
        moPubView.setAdUnitId(mopubAdID);
        moPubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);
    }

    /**
     * Empties the container and destroys the AdMob view, so that the next show call builds a new
     * one.
     */
    public void clearMopupAd(int id) {
        ViewGroup containerView = findViewById(id);
        containerView.removeAllViews();
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
    /**
     * Empties the container and releases the AdMob view. mAdView is nulled, so showAdMobId creates
     * and attaches a new view next time.
     */
    public void clearAdMobAd(int id) {
        ViewGroup containerView = findViewById(id);
        containerView.removeAllViews();
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Same eligibility rule as AdMob. Audience Network is initialized on the first use in the
     * process before the banner is shown.
     */
    protected void initializeFacebookAd(AdManager type, int containerId) {
        final ViewGroup containerView = findViewById(containerId);
        final String adUnitId = type.getId(this);
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER && !mIsPayUser && adUnitId.length() > 0) {
            if (!AudienceNetworkAds.isInitialized(this)) {
                AudienceNetworkAds.initialize(this);
            }
            showFacebookAd(containerView, adUnitId);
        } else {
            containerView.removeAllViews();
        }
    }

    /**
     * Each call removes what is in the container and adds a brand new banner view, so nothing is
     * reused between calls.
     */
    private void showFacebookAd(ViewGroup containerView, String adUnitId) {
        if (containerView.getChildCount() > 0) {
            containerView.removeAllViews();
        }
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, adUnitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        containerView.addView(adView);
        adView.loadAd();
    }

    /**
     * 슬라이드 메뉴 기능 설정
     *
     * @param drawerLayout 슬라이드 메뉴 Layout
     */
    protected void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * Positions follow the order of menuRangerListData with the local shop row present.
     * OnMenuClickListener adds one when that row is hidden. Header rows 0, 4, 7, 10 and 16 have no
     * branch, and every position, headers included, still sends the launcher tracking event at the
     * end.
     */
    private void RangerItemClick(int position) {
        if (position == 1) {
            // On the transfer screen itself, paying users just close the drawer, and others get
            // the login prompt.
            if (this instanceof LifeRangerTransferActivity) {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    drawerLayout.closeDrawers();
                } else {
                    loginPopUp();
                }
            } else {
                sendAnalyticEvent(getString(R.string.sc01_norikae_button), getString(R.string.fa_menu));
                startActivityTransfer();
            }
        } else if (position == 14) {    // 피난장소
            sendAnalyticEvent(getString(R.string.sc01_hinanjyo_button), getString(R.string.fa_menu));
            startActivitySafeZone();
        } else if (position == 5) {    // 지도
            if (!(this instanceof MainActivity)) {
                sendAnalyticEvent(getString(R.string.sc01_tizu_button), getString(R.string.fa_menu));
                startActivityMap();
            } else {
                drawerLayout.closeDrawers();
            }

        } else if (position == 8) {    // 목적지검색
            sendAnalyticEvent(getString(R.string.sc01_mokutekiti_button), getString(R.string.fa_menu));
            startActivitySearch(3);
        } else if (position == 6) {    // 주변검색
            sendAnalyticEvent(getString(R.string.sc01_syuhen_button), getString(R.string.fa_menu));
            startActivityAroundSearch();
        } else if (position == 2) {    // 시각표
            if (!(this instanceof ServiceTimeSearchActivity)) {
                sendAnalyticEvent(getString(R.string.sc01_jikoku_button), getString(R.string.fa_menu));
                startActivityTimeTable(true);
            } else {
                drawerLayout.closeDrawers();
            }
        } else if (position == 3) {    // 운행정보
            if (!(this instanceof RunInfoActivity)) {
                sendAnalyticEvent(getString(R.string.sc01_unkou_button), getString(R.string.fa_menu));
                startActivityRunInfo();
            } else {
                drawerLayout.closeDrawers();
            }

        } else if (position == 11) { // 관광
            sendAnalyticEvent(getString(R.string.sc01_kankou_button), getString(R.string.fa_menu));
            if (LifeRangerStatic.GetGpsLocation() != null) {
                startActivityNear(LifeRangerStatic.GetGpsLocation());
            } else {
                startActivityNear();
            }
        } else if (position == 12) { //로컬가게 검색
            startActivity(new Intent(getApplicationContext(), PjShopMapActivity.class));
        } else if (position == 9) { //자택
            sendAnalyticEvent(getString(R.string.sc01_jitaku_button), getString(R.string.fa_menu));
            startActivityHome();
        } else if (position == 13) {   // 간이 지도
            sendAnalyticEvent(getString(R.string.sc01_jyutai_button), getString(R.string.fa_menu));
            // On the first visit, when the vicsnotice row still has _id 0, the row is switched to
            // 1, so the update runs only once.
            startActivityEasyMap();
            if (viceNoticeOpenDB() == 0) {
                viceNoticeUpdateDB();
            }
        } else if (position == 15) {   // 날씨
            // 라이프레인저에서만 동작하게..
            if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
                sendAnalyticEvent(getString(R.string.sc01_tenki_button), getString(R.string.fa_menu));
                startWeatherApp();
            }
        } else if (position == 17) {   // 설정
            startActivitySetting();
        } else if (position == 18) {   // 공지사항
            startActivityNotice();
        } else if (position == 19) {   // 도움말
            startActivitySupport();
        } else if (position == 20) {   // 본 앱에 대해서
            startActivityVersion();
        }
        GoogleTrackerProc.SendEventTopLauncher(getApplicationContext(), position, null);
    }

    /**
     * Positions follow menuNaviListData, which has no weather row. Settings through About
     * therefore sit one index lower (16 to 19) than in RangerItemClick. Transfer, timetable,
     * destination search, spots and the simple map need a paying user here; otherwise the login
     * prompt is shown.
     */
    private void NaviItemClick(int position) {
        if (position == 1) {    //(라이프)전철/버스, (네비)환승안내
            if (this instanceof LifeRangerTransferActivity) {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    drawerLayout.closeDrawers();
                } else {
                    loginPopUp();
                }
            } else {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    sendAnalyticEvent(getString(R.string.sc01_norikae_button), getString(R.string.fa_menu));
                    startActivityTransfer();
                } else {
                    loginPopUp();
                }
            }
        } else if (position == 2) {    // 시각표
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                if (!(this instanceof ServiceTimeSearchActivity)) {
                    sendAnalyticEvent(getString(R.string.sc01_jikoku_button), getString(R.string.fa_menu));
                    startActivityTimeTable(true);
                } else {
                    drawerLayout.closeDrawers();
                }
            } else {
                loginPopUp();
            }
        } else if (position == 3) {    // 운행정보
            if (!(this instanceof RunInfoActivity)) {
                sendAnalyticEvent(getString(R.string.sc01_unkou_button), getString(R.string.fa_menu));
                startActivityRunInfo();
            } else {
                drawerLayout.closeDrawers();
            }
        } else if (position == 5) {    // 지도
            if (!(this instanceof MainActivity)) {
                sendAnalyticEvent(getString(R.string.sc01_tizu_button), getString(R.string.fa_menu));
                startActivityMap();
            } else {
                drawerLayout.closeDrawers();
            }
        } else if (position == 6) { // 주변검색
            sendAnalyticEvent(getString(R.string.sc01_syuhen_button), getString(R.string.fa_menu));
            startActivityAroundSearch();
        } else if (position == 8) { // 목적지검색
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                sendAnalyticEvent(getString(R.string.sc01_mokutekiti_button), getString(R.string.fa_menu));
                startActivitySearch(3);
            } else {
                loginPopUp();
            }
        } else if (position == 9) { // 자택
            sendAnalyticEvent(getString(R.string.sc01_jitaku_button), getString(R.string.fa_menu));
            startActivityHome();
        } else if (position == 11) { // 관광
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                sendAnalyticEvent(getString(R.string.sc01_kankou_button), getString(R.string.fa_menu));
                if (LifeRangerStatic.GetGpsLocation() != null) {
                    startActivityNear(LifeRangerStatic.GetGpsLocation());
                } else {
                    startActivityNear();
                }
            } else {
                loginPopUp();
            }
        } else if (position == 12) { //로컬가게 검색
            startActivity(new Intent(getApplicationContext(), PjShopMapActivity.class));
        } else if (position == 13) { // 간이 지도
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                sendAnalyticEvent(getString(R.string.sc01_jyutai_button), getString(R.string.fa_menu));
                startActivityEasyMap();
            } else {
                loginPopUp();
            }
        } else if (position == 14) {    // 피난장소
            sendAnalyticEvent(getString(R.string.sc01_hinanjyo_button), getString(R.string.fa_menu));
            startActivitySafeZone();
        } else if (position == 16) {    // 설정
            startActivitySetting();
        } else if (position == 17) {    // 공지사항
            startActivityNotice();
        } else if (position == 18) {    // 도움말
            startActivitySupport();
        } else if (position == 19) { // Version
            startActivityVersion();
        }
        GoogleTrackerProc.SendEventTopLauncher(getApplicationContext(), position, null);
    }

    /**
     * 화면 회전과 기기 앞뒤 방향에 맞추어 회전 행렬의 좌표계를 변환한다
     */
    protected void configureDeviceAngle() {
        // Remaps the rotation matrix so that the compass bearing stays right for every screen
        // rotation and when the device is face down or held upright.
        int deviceRotationAngle = getWindowManager().getDefaultDisplay().getRotation();
        // 화면이 아래를 향하고 있으면 1
        int deviceOrientation = mAccelerometerData[2] < 0 ? 1 : 0;

        int rotateAxisX, rotateAxisY;
        switch (deviceRotationAngle) {
            case Surface.ROTATION_0:
                rotateAxisX = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_X : SensorManager.AXIS_X;
                // More than 6 m/s² of gravity along the long axis means the device is upright, so
                // Z replaces Y as the second axis. Example: ROTATION_0, face up, y=8 gives AXIS_X
                // and AXIS_Z, while y=2 gives AXIS_X and AXIS_Y.
                if (Math.abs(mAccelerometerData[1]) > 6.0F) {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_Z : SensorManager.AXIS_Z;
                } else {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_Y : SensorManager.AXIS_Y;
                }
                break;
            case Surface.ROTATION_90:
                rotateAxisX = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_Y : SensorManager.AXIS_Y;
                // In landscape rotations the long axis is x, so the upright test uses index 0
                // instead of index 1.
                if (Math.abs(mAccelerometerData[0]) > 6.0F) {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_Z : SensorManager.AXIS_MINUS_Z;
                } else {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_X : SensorManager.AXIS_MINUS_X;
                }
                break;
            case Surface.ROTATION_180:
                rotateAxisX = deviceOrientation != 0 ? SensorManager.AXIS_X : SensorManager.AXIS_MINUS_X;
                if (Math.abs(mAccelerometerData[1]) > 6.0F) {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_Z : SensorManager.AXIS_MINUS_Z;
                } else {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_Y : SensorManager.AXIS_MINUS_Y;
                }
                break;
            case Surface.ROTATION_270:
                rotateAxisX = deviceOrientation != 0 ? SensorManager.AXIS_Y : SensorManager.AXIS_MINUS_Y;
                if (Math.abs(mAccelerometerData[0]) > 6.0F) {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_Z : SensorManager.AXIS_Z;
                } else {
                    rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_X : SensorManager.AXIS_X;
                }
                break;
            default:
                rotateAxisX = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_X : SensorManager.AXIS_X;
                rotateAxisY = deviceOrientation != 0 ? SensorManager.AXIS_MINUS_Y : SensorManager.AXIS_Y;
        }
        // Writes the result into mRotationMatrix. mTemporaryRotationMatrix must already hold the
        // rotation matrix from the sensors.
        SensorManager.remapCoordinateSystem(mTemporaryRotationMatrix, rotateAxisX, rotateAxisY, mRotationMatrix);
    }

    /**
     * 디바이스 회전 각도를 알려줌
     ** @return
     * ITEM CODE : DESCRIPTION
     * 0 : Landscape
     * 1 : Portrait
     * 8 : LandscapeInverse
     * 9 : PortraitInverse
     */
    public int getOrientation() {
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // Finds the device's natural orientation. If rotation 0 or 180 is tall, or 90 or 270 is
        // wide, the natural orientation is portrait and the first mapping applies. Otherwise the
        // natural orientation is landscape and the mapping is shifted. Example: a device that is
        // wide at ROTATION_0 takes the else branch and gets LANDSCAPE.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Rotates the compass image by the map bearing around its centre. The width is used for both
     * pivot coordinates, so the button is expected to be square.
     */
    protected void rotateCompassPin(ImageButton btnNorth, double bearing) {
        if (btnNorth == null) return;
        // 가로 길이의 중간값 계산
        float width = btnNorth.getWidth() / (float) 2.0;
        // Before layout the width is 0, and no rotation is applied then.
        if (width > 0) {
            btnNorth.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            matrix.postRotate((float) bearing, width, width);
            btnNorth.setImageMatrix(matrix);
        }
    }

    /**
     * In LIFE_RANGER the user type picks the screen: Qualefen-only paying users get
     * WebViewActivity site 21, other paying users get the payment login, and everyone else gets
     * the plain login. Other app types need an internet connection and show the login web page in
     * a dialog.
     */
    public void loginPopUp() {
        DLog.d("LoginPopup", "isTestMode : false, App_Type : " + AppTypeConfig.APP_TYPE);
        // 라이프 레인저의 경우 별도의 액티비티를 띄워주기로 한다
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            // 모피타 전용 유저
            if (GlobalConfig.isPaidQualefenOnlyUser()) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.CATEGORY_SITE, 21);
                startActivity(intent);
            } else if (GlobalConfig.isPaidUser()) {
                Intent intent = new Intent(this, LoginPaymentActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else {
            if (!HttpUtil.isInternetConnected(this)) {
                CommonPopupUtil.showNoInternetErrorPopup(this);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isShow makes repeated calls show only one dialog, and the dismiss listener
                    // clears it again.
                    if (!isShow) {
                        isShow = true;
                        alertCustomDialog = new AlertCustomDialog(GeneralSupportActivity.this, "");
                        alertCustomDialog.titleBarGone(true);
                        alertCustomDialog.addContentView(R.layout.dialog_content_type3);
                        alertCustomDialog.setContentWebViewURL(WebViewActivity.LOGIN_URL);
                        alertCustomDialog.show();
                        alertCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isShow = false;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Static form for any activity. It has no isShow guard, so each call opens a new dialog. A
     * null activity is ignored.
     */
    public static void loginPopUp(Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertCustomDialog alertCustomDialog = new AlertCustomDialog(activity, "");
                alertCustomDialog.titleBarGone(true);
                alertCustomDialog.contentTopBackground(R.drawable.popup_bg_4);
                alertCustomDialog.addContentView(R.layout.dialog_content_type3);
                alertCustomDialog.setContentWebViewURL(WebViewActivity.LOGIN_URL);
                alertCustomDialog.show();
            }
        });
    }

    /**
     * Below Android M permissions are granted at install time, so true is returned. Otherwise a
     * missing permission triggers a request, and the method returns the state before the user
     * answers.
     */
    protected boolean isExternalStoragePermissions(String permission) {
        boolean isPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int pmsCheck = ContextCompat.checkSelfPermission(this, permission);
            isPermission = pmsCheck == PackageManager.PERMISSION_GRANTED;
            if (!isPermission) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
            }
        }
        return isPermission;
    }

    /**
     * If the permission is missing, a yes/no dialog explains why it is needed, and "yes" asks for
     * it. If it is already granted, the contact picker opens at once. onRequestPermissionsResult
     * does not open the picker after a later grant.
     */
    protected void isConnectPermissions(String permission, Context context) {
        int permissionResult = ContextCompat.checkSelfPermission(this, permission);

        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            final CommonPopopDialog permissionDialog = new CommonPopopDialog(context, CommonPopopDialog.Style.YES_NO);
            permissionDialog.setTitle(getResources().getString(R.string.permission_popup_title));
            permissionDialog.setTitleIcon(R.drawable.popup_icon_info);
            permissionDialog.setContentText(getResources().getString(R.string.permission_popup_context));
            permissionDialog.setButton1(getResources().getString(R.string.alert_button_no_eng), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.setButton2(getResources().getString(R.string.alert_button_yes_eng), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isExternalStoragePermissions(permission);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        } else {
            ContactsSearch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 권한 요청에 대한 응답 처리
        switch (requestCode) {
            // Handles only denials: when the system will no longer show the request dialog ("don't
            // ask again"), the user is sent to this app's settings page.
            case REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 권한 거부
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // 두번다시 보지 않기 클릭 설정으로 이동
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + this.getPackageName())));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the traffic info bubble at the remembered feature after the camera settles,
     * removing and re-adding it and selecting it again so that its info window shows. If
     * AnnotationManager.markerClick is set, the bubble is removed and the flag cleared.
     */
    public void updateMarker() {
        if (mVicsSymbolMarker != null && mSelectedFeature != null && mSelectedLatLng != null) {
            mMapboxMap.removeMarker(mVicsSymbolMarker);
            mVicsSymbolMarker = null;
            // String.valueOf on a feature property yields its JSON text, so the surrounding quotes
            // are stripped before display, and a missing property shows as "null".
            String title = String.valueOf(mSelectedFeature.getProperty("title"));
            String contents = String.valueOf(mSelectedFeature.getProperty("contents"));
            mVicsSymbolMarker = mMapboxMap.addMarker((MarkerOptions) new MarkerOptions()
                    .position(mSelectedLatLng)
                    .title(title.replace("\"", ""))
                    .snippet(contents.replace("\"", ""))
                    .icon(IconFactory.getInstance(getApplicationContext()).fromResource(R.drawable.vics_bubble_marker))
                    .type(7));
            mMapboxMap.selectMarker(mVicsSymbolMarker);
        }
        if(AnnotationManager.markerClick){
            if(mVicsSymbolMarker != null){
                mMapboxMap.removeMarker(mVicsSymbolMarker);
                mVicsSymbolMarker = null;
                AnnotationManager.markerClick = false;
            }
        }


    }

    private MapboxMap.OnCameraIdleListener mOnCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            updateMarker();
        }
    };

    /**
     * Each call adds the listener again. Calling it twice on one map makes updateMarker run twice
     * per camera idle.
     */
    public void setupCameraIdleListener(MapboxMap mapboxMap) {
        if (mapboxMap != null) {
            LogUtil.d("MapboxMap", "MapboxMap instance is not null");
            // MapboxMap 인스턴스를 사용하여 OnCameraIdleListener 설정
            mapboxMap.addOnCameraIdleListener(mOnCameraIdleListener);
        } else {
            LogUtil.d("MapboxMap", "MapboxMap instance is null");
        }
    }

    /**
     * On every map tap the old bubble is removed, and the rendered vics_symbol_layer features
     * under the tap are queried. Only the first match, and only if it is a Point, gets a new
     * bubble and is remembered for updateMarker. The tap always starts the fade-in of mAnimView
     * and is consumed by returning true.
     */
    protected MapboxMap.OnMapClickListener onMapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(@NonNull LatLng point) {
            DLog.d(LOG_TAG, "onMapClickListener");
            if (mMapboxMap != null) {
                if (mVicsSymbolMarker != null) {
                    mMapboxMap.removeMarker(mVicsSymbolMarker);
                    mVicsSymbolMarker = null;
                    LogUtil.d("규제정보", "마커 메세지 삭제 ");
                }

                PointF pixel = mMapboxMap.getProjection().toScreenLocation(point);
                // Converting to screen pixels first is needed because queryRenderedFeatures looks
                // up what is drawn at a screen point, not at a coordinate.
                List<Feature> features = mMapboxMap.queryRenderedFeatures(pixel, "vics_symbol_layer");

                if (!features.isEmpty()) {
                    Feature selectedFeature = features.get(0);
                    Geometry geometry = selectedFeature.geometry();
                    if (geometry instanceof Point) {
                        String title = String.valueOf(selectedFeature.getProperty("title"));
                        String contents = String.valueOf(selectedFeature.getProperty("contents"));
                        LatLng position = new LatLng(((Point) geometry).latitude(), ((Point) geometry).longitude());
                        mSelectedFeature = selectedFeature;
                        mSelectedLatLng = position;
                        LogUtil.d("규제정보", "마커 클릭시 메세지 띄우기 ");
                        mVicsSymbolMarker = mMapboxMap.addMarker((MarkerOptions) new MarkerOptions()
                                .position(new LatLng(((Point) geometry).latitude(), ((Point) geometry).longitude()))
                                .title(title.replace("\"", ""))
                                .snippet(contents.replace("\"", ""))
                                .icon(IconFactory.getInstance(getApplicationContext()).fromResource(R.drawable.vics_bubble_marker))
                                .type(7));
                        mMapboxMap.selectMarker(mVicsSymbolMarker);


                        if (mActivityCode == ActivityCode.MAIN) {
                            GoogleTrackerProc.SendEventTagKey(getApplicationContext(), TagKey.VICS_SYMBOL_MARKER_MAP, null);
                        } else if (mActivityCode == ActivityCode.NAVI) {
                            GoogleTrackerProc.SendEventTagKey(getApplicationContext(), TagKey.VICS_SYMBOL_MARKER_NAVI, null);
                        }
                    }
                }
            }

            startAnimFadeIn(mAnimView);
            return true;
        }
    };

    /**
     * Request code 1 is the one onActivityResult checks for the picked contact.
     */
    protected void ContactsSearch() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(intent, 1);
    }

    /**
     * Asks before opening the contact picker. Only the "yes" button starts it, with request code
     * 1.
     */
    protected void ContactsSearch(Context context) {
        AlertCustomDialog alertCustomDialog = new AlertCustomDialog(context);
        alertCustomDialog.setTitle("권한 요청");
        alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
        alertCustomDialog.addContentView(R.layout.dialog_content_type1);
        alertCustomDialog.setContentText(getString(R.string.permission_popup_context));
        alertCustomDialog.addNegativeButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
        alertCustomDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(intent, 1);
            }
        });
        alertCustomDialog.show();
    }

    /**
     * Uses the given text as an address search. SearchInputManager reports through
     * mGeneralHandler, whose HANDLER_SEARCH_INPUT_END branch reads mAddressParam. Null or empty
     * text only shows the "no address" toast.
     */
    protected void ContactsSearchOutConnect(String URI) {
        if (URI != null && URI.length() > 0) {
            mSearchInputManager.setAddressText(URI);

            if (mSearchInputManager.isExistAddress()) {
                // mAddressText 항상 초기화/일회용 값
                AddressParam addressParam = new AddressParam();
                addressParam.setMoveMode(AddressMainActivity.ADDRESS_MODE_INPUT);
                addressParam.naviLocationData = new NaviLocationData();
                addressParam.naviLocationData.setHomeMode(false);

                mSearchInputManager.onAddressTextSearch(mSearchInputManager.getAddressText(), 2, addressParam);
            }
        } else {
            Toast.makeText(this, getString(R.string.contact_no_address), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 연락처 목록으로 실행한 후 반환된 결과를 처리할 부분
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 데이터로부터 연락처 ID를 추출합니다
            Uri contactData = data.getData();

            // contactData가 비어있을 수 있기 때문에 null로 체크함
            if (contactData == null) {
                return;
            }

            // The first query gets the contact's _ID, and the second looks up postal addresses
            // linked to that id.
            Cursor cursorID = getContentResolver().query(contactData, null, null, null, null);
            if (cursorID != null && cursorID.moveToFirst()) {

                String contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
                cursorID.getString(cursorID.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                // 특정 연락처의 주소 정보를 요청
                Cursor phoneCursorID = getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{contactID}, null);
                // Only the first postal address row is used. A contact without any address gets
                // the "no address" toast.
                if (phoneCursorID != null && phoneCursorID.moveToFirst()) {
                    String region = phoneCursorID.getString(phoneCursorID.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                    String city = phoneCursorID.getString(phoneCursorID.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                    String street = phoneCursorID.getString(phoneCursorID.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.STREET));

                    // String 객체가 null인 경우에 대한 처리
                    if (region == null) region = "";
                    if (city == null) city = "";
                    if (street == null) street = "";

                    // The parts are joined with no separator, for example region "A", city "B",
                    // street "C 1" gives "ABC 1". A missing part counts as "".
                    String query = region + city + street;
                    mSearchInputManager.setAddressText(query);

                    if (mSearchInputManager.isExistAddress()) {
                        // mAddressText 항상 초기화/일회용 값
                        AddressParam addressParam = new AddressParam();
                        addressParam.setMoveMode(AddressMainActivity.ADDRESS_MODE_INPUT);
                        addressParam.naviLocationData = new NaviLocationData();
                        addressParam.naviLocationData.setHomeMode(false);

                        mSearchInputManager.onAddressTextSearch(mSearchInputManager.getAddressText(), 2, addressParam);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.contact_no_address), Toast.LENGTH_LONG).show();
                }
                // Both cursors are closed on every path once the picked URI was not null.
                if (phoneCursorID != null) {
                    phoneCursorID.close();
                }
            }
            if (cursorID != null) {
                cursorID.close();
            }
        }
    }

    /**
     * 버튼을 클릭 했을시 나타난다.
     */
    protected void startAnimFadeIn(View view) {
        if (view != null) {
            mAnimView.clearAnimation();
            mAnimView.setAlpha(1.0f);
            if (mRunnableAnimFadeIn != null) {
                mGeneralHandler.removeCallbacks(mRunnableAnimFadeIn);
            }
            mGeneralHandler.postDelayed(mRunnableAnimFadeIn == null ? mRunnableAnimFadeIn = new AnimFadeIn() : mRunnableAnimFadeIn, 200);
        }
    }

    private Runnable mRunnableAnimFadeIn = null;

    /**
     * 버튼이 나타난 이후 3초뒤에 사라지게 한다.
     */
    protected void startAnimFadeOut(View view) {
        if (view != null) {
            if (mRunnableAnimFadeOut != null) {
                mGeneralHandler.removeCallbacks(mRunnableAnimFadeOut);
            }
            mGeneralHandler.postDelayed(mRunnableAnimFadeOut == null ? mRunnableAnimFadeOut = new AnimFadeOut() : mRunnableAnimFadeOut, 3000);
        }
    }

    private Runnable mRunnableAnimFadeOut = null;

    /**
     *  MapboxGL의 카메라 기울기 초기화
     */
    protected void initTilt() {
        if (mMapboxMap == null) {
            return;
        }

        CameraPosition position = new CameraPosition.Builder()
                .tilt(MapConfig.TILT_INIT)
                .build();
        mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        LogUtil.d("카메라 initTilt", "" + mMapboxMap.getCameraPosition().target);
    }

    /**
     * Sets zero padding on the shared location component, so the user marker is placed at the
     * centre again. It needs both the map and the component.
     */
    public void initFocalPoint() {
        if(mMapboxMap == null){
            return;
        }
        if(StaticMapView.locationComponent != null){
            StaticMapView.locationComponent.setPadding(new int[]{0,0,0,0});
        }
    }

    private class AnimFadeIn implements Runnable {
        @Override
        public void run() {
            if (mAnimView != null) {
                // An alpha from 1.0 to 1.0 changes nothing on screen. It only holds the view
                // opaque for 200 ms before its end callback starts the fade-out.
                AlphaAnimation fadeIn = new AlphaAnimation(1.0f, 1.0f);
                fadeIn.setDuration(200);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startAnimFadeOut(mAnimView);
                    }
                });
                mAnimView.startAnimation(fadeIn);
            }
        }
    }

    private class AnimFadeOut implements Runnable {
        @Override
        public void run() {
            if (mAnimView != null) {
                // Fades to 20 percent opacity over 500 ms. fillAfter keeps the view at that value
                // until startAnimFadeIn resets it.
                AlphaAnimation fadeIn = new AlphaAnimation(1.0f, 0.2f);
                fadeIn.setDuration(500);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                mAnimView.startAnimation(fadeIn);
            }
        }
    }

    /**
     * Both the OK button and a cancel, such as the back key, finish this activity, so use it only
     * for errors that end the screen.
     */
    public void showErrorPopup(String message) {
        final AlertCustomDialog dialog = new AlertCustomDialog(this);
        dialog.setTitle(R.string.error_popup_title);
        dialog.setTitleSymbol(R.drawable.popup_icon_info);
        dialog.addContentView(R.layout.dialog_content_type1);
        dialog.setContentText(message);
        dialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Before a location component exists, NORMAL is reported.
     */
    protected int getRenderMode() {
        if (StaticMapView.locationComponent == null) {
            return RenderMode.NORMAL;
        }
        return StaticMapView.locationComponent.getRenderMode();
    }

    protected int getCameraMode() {
        if (StaticMapView.locationComponent == null) {
            return CameraMode.NONE;
        }
        return StaticMapView.locationComponent.getCameraMode();
    }

    /**
     * Readable name of the render mode, for logs. A missing component gives "RenderMode.NONE".
     */
    protected String getRenderModeText() {
        if (StaticMapView.locationComponent == null) {
            return "RenderMode.NONE";
        }
        switch (StaticMapView.locationComponent.getRenderMode()) {
            case RenderMode.COMPASS:
                return "RenderMode.COMPASS";

            case RenderMode.GPS:
                return "RenderMode.GPS";

            case RenderMode.NORMAL:
                return "RenderMode.NORMAL";

            default:
                return "RenderMode.NONE";
        }
    }

    /**
     * Readable name of the camera mode, for logs. A missing component gives "CameraMode.NONE".
     */
    protected String getCameraModeText() {
        if (StaticMapView.locationComponent == null) {
            return "CameraMode.NONE";
        }
        switch (StaticMapView.locationComponent.getCameraMode()) {
            case CameraMode.TRACKING:
                return "CameraMode.TRACKING";

            case CameraMode.TRACKING_COMPASS:
                return "CameraMode.TRACKING_COMPASS";

            case CameraMode.NONE:
                return "CameraMode.NONE";

            case CameraMode.NONE_COMPASS:
                return "CameraMode.NONE_COMPASS";

            case CameraMode.NONE_GPS:
                return "CameraMode.NONE_GPS";

            case CameraMode.TRACKING_GPS:
                return "CameraMode.TRACKING_GPS";

            case CameraMode.TRACKING_GPS_NORTH:
                return "CameraMode.TRACKING_GPS_NORTH";

            default:
                return "CameraMode.None";
        }
    }

    protected void setRenderMode(final int renderMode) {
        if (mMapboxMap == null || StaticMapView.locationComponent == null) return;
        // If the map style is not loaded yet, the change waits for the style callback, so the
        // render mode is applied only once a style is ready.
        if(mMapboxMap.getStyle() != null){
            StaticMapView.locationComponent.setRenderMode(renderMode);
            DLog.d(LOG_TAG, "setRenderMode = " + renderMode);
        }else{
            mMapboxMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    if(style != null){
                        StaticMapView.locationComponent.setRenderMode(renderMode);
                        DLog.d(LOG_TAG, "setRenderMode = " + renderMode);
                    }
                }
            });
        }
    }

    protected void setCameraMode(int cameraMode) {
        if (StaticMapView.locationComponent == null) return;
        StaticMapView.locationComponent.setCameraMode(cameraMode);
        DLog.d(LOG_TAG, "setCameraMode = " + cameraMode);
    }


    protected void setLocationLayerEnabled(boolean boolean1) {
        if (StaticMapView.locationComponent != null) {
            StaticMapView.locationComponent.setLocationComponentEnabled(boolean1);
        }
    }

    protected void setAccuracyLayerEnabled(boolean boolean1) {
        if (StaticMapView.locationComponent != null) {
            StaticMapView.locationComponent.setAccuracyLayerEnabled(boolean1);

        }
    }

    // Mapbox 씬 뷰 설정
    protected void setScopeViewInMapbox(boolean isShow) {
        if (mMapboxMap != null) {
            mMapboxMap.getUiSettings().setScopeViewVisible(isShow);
        }
    }

    /**
     * Copies the map's scale bar width and distance into the scale views. Values of 1000 m and
     * above are shown in whole kilometres with integer division, for example 2500 gives "2km",
     * while 800 gives "800m".
     */
    protected void setScaleText() {
        if (mMapView == null) return;
        if (mMapScaleImageView != null && mMapScaleDistanceTextView != null) { // 바뀐 규격에 즉시 반영한다
            int scaleText = (int) mMapView.getScaleViewText();
            mMapScaleImageView.getLayoutParams().width = (int) mMapView.getScaleViewWidth();
            if (scaleText >= 1000) {
                mMapScaleDistanceTextView.setText(String.format(Locale.JAPAN, "%d%s", scaleText / 1000, "km"));
            } else {
                mMapScaleDistanceTextView.setText(String.format(Locale.JAPAN, "%d%s", scaleText, "m"));
            }
        }
    }

    /**
     * 외부(SNS, 위젯 등)에서 넘어온 파라미터에 따라 화면을 이동한다
     */
    public void checkSnsParameter(Intent intent) {
        if (intent == null) {
            return;
        }

        double snsLat;
        double snsLng;
        // Both coordinate strings must be present and not empty. Otherwise 0.0 is used, and the
        // later branches read 0.0 as "no coordinate". A string that is not a number throws
        // NumberFormatException to the caller.
        if (intent.getStringExtra("EXTRA_SNS_LAT") != null && !intent.getStringExtra("EXTRA_SNS_LAT").isEmpty()
                && intent.getStringExtra("EXTRA_SNS_LNG") != null && !intent.getStringExtra("EXTRA_SNS_LNG").isEmpty()) {
            snsLat = Double.parseDouble(intent.getStringExtra("EXTRA_SNS_LAT"));
            snsLng = Double.parseDouble(intent.getStringExtra("EXTRA_SNS_LNG"));
            intent.removeExtra("EXTRA_SNS_LAT");
            intent.removeExtra("EXTRA_SNS_LNG");
        } else {
            snsLat = 0.0;
            snsLng = 0.0;
        }

        if (intent.getBooleanExtra("EXTRA_SNS_IS", false)) {
            // SNS coordinates are taken as Tokyo datum.
            startActivityMap(new NaviLocationData("sns", snsLat, snsLng, Projection.TOKYO));
            intent.removeExtra("EXTRA_SNS_IS");
        } else if (intent.getBooleanExtra("EXTRA_TRANSFER_IS", false)) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                startActivityTransfer();
            } else {
                loginPopUp();
            }
            intent.removeExtra("EXTRA_TRANSFER_IS");
        } else if (intent.getBooleanExtra("EXTRA_SCROLL_NEAR_IS", false)) {
            startActivityAroundSearch();
            intent.removeExtra("EXTRA_SCROLL_NEAR_IS");
        } else if (intent.getBooleanExtra("EXTRA_JAM_SIMPLE_IS", false)) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                startActivityEasyMap();
            } else {
                loginPopUp();
            }
            intent.removeExtra("EXTRA_JAM_SIMPLE_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_TRAIN_TIME_TABLE_IS", false)) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                startActivityTimeTable(true);
            } else {
                loginPopUp();
            }
            intent.removeExtra("EXTERNAL_TRAIN_TIME_TABLE_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_BUS_TIME_TABLE_IS", false)) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                startActivityTimeTable(false);
            } else {
                loginPopUp();
            }
            intent.removeExtra("EXTERNAL_BUS_TIME_TABLE_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_RUN_INFO_IS", false)) {
            startActivityRunInfo();
            intent.removeExtra("EXTERNAL_RUN_INFO_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_ADDRESS_SEARCH_IS", false)) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                startActivityAddress();
            } else {
                loginPopUp();
            }
            intent.removeExtra("EXTERNAL_ADDRESS_SEARCH_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_REG_HOME_IS", false)) {
            CommonPopupUtil.showHomeSettingMenuPopup(this);
            intent.removeExtra("EXTERNAL_REG_HOME_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_NAVI_SEARCH_IS", false)) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                startActivitySearch(3);
            } else {
                loginPopUp();
            }
            intent.removeExtra("EXTERNAL_NAVI_SEARCH_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_MAP_IS", false)) {
            // An exact 0.0 latitude or longitude counts as missing, and the plain map opens
            // instead.
            if (snsLat != 0.0 && snsLng != 0.0) {
                startActivityMap(new NaviLocationData("sns", snsLat, snsLng, false, Projection.TOKYO).setAddLine(false));
            } else {
                startActivityMap();
            }
            intent.removeExtra("EXTERNAL_MAP_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_EVACUATE_IS", false)) {
            if (snsLat != 0.0 && snsLng != 0.0) {
                startActivitySafeZone(new NaviLocationData("", snsLat, snsLng, Projection.WGS84));
            } else {
                startActivitySafeZone();
            }
            intent.removeExtra("EXTERNAL_EVACUATE_IS");
        } else if (intent.getBooleanExtra("EXTERNAL_POINT_MAP_IS", false)) {
            String mapName = intent.getStringExtra("EXTRA_MAP_NAME");
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                try {
                    if (snsLat != 0.0 && snsLng != 0.0) {
                        if (mapName != null && mapName.length() > 0) {
                            startPointMapActivity(new NaviLocationData(mapName, snsLat, snsLng, Projection.TOKYO));
                        } else {
                            startPointMapActivity(new NaviLocationData("", snsLat, snsLng, Projection.TOKYO));
                        }
                    } else {
                        // Without coordinates the point map opens at the default map position in
                        // WGS84, and the default is also kept as strings.
                        external_Lat = "" + GpsManager.DEFAULT_MAP_LATITUDE;
                        external_Lng = "" + GpsManager.DEFAULT_MAP_LONGITUDE;
                        startPointMapActivity(new NaviLocationData(mapName, GpsManager.DEFAULT_MAP_LATITUDE,
                                GpsManager.DEFAULT_MAP_LONGITUDE, Projection.WGS84));
                    }
                } catch (NumberFormatException e) {
                    if (mapName != null && mapName.length() > 0) {
                        startPointMapActivity(new NaviLocationData("", snsLat, snsLng, Projection.TOKYO));
                    } else {
                        external_Lat = "" + GpsManager.DEFAULT_MAP_LATITUDE;
                        external_Lng = "" + GpsManager.DEFAULT_MAP_LONGITUDE;
                        startPointMapActivity(new NaviLocationData(mapName, GpsManager.DEFAULT_MAP_LATITUDE,
                                GpsManager.DEFAULT_MAP_LONGITUDE, Projection.WGS84));
                    }
                }
            } else {
                loginPopUp();
            }
        } else if (intent.getBooleanExtra("EXTRANAL_SPOT_SEARCH_IS", false)) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                startActivitySearch(1);
            } else {
                loginPopUp();
            }
        } else if (intent.getBooleanExtra("EXTRANAL_NAVI_PREVIEW_IS", false)) {
            // Start and end must each have both coordinate strings, and a missing one shows the
            // matching invalid-location error. Valid positions from a paying user start a chain:
            // departure address, then destination address in RouteSettingHandler, then a
            // multi-route request, then RoutePreviewActivity.
            if (intent.getStringExtra("EXTRA_NAVI_PREVIEW_START_LAT") != null
                    && !intent.getStringExtra("EXTRA_NAVI_PREVIEW_START_LAT").isEmpty()
                    && intent.getStringExtra("EXTRA_NAVI_PREVIEW_START_LNG") != null
                    && !intent.getStringExtra("EXTRA_NAVI_PREVIEW_START_LNG").isEmpty()) {
                if (intent.getStringExtra("EXTRA_NAVI_PREVIEW_END_LAT") != null
                        && !intent.getStringExtra("EXTRA_NAVI_PREVIEW_END_LAT").isEmpty()
                        && intent.getStringExtra("EXTRA_NAVI_PREVIEW_END_LNG") != null
                        && !intent.getStringExtra("EXTRA_NAVI_PREVIEW_END_LNG").isEmpty()) {
                    double startLat = Double.parseDouble(intent.getStringExtra("EXTRA_NAVI_PREVIEW_START_LAT"));
                    double startLng = Double.parseDouble(intent.getStringExtra("EXTRA_NAVI_PREVIEW_START_LNG"));
                    double endLat = Double.parseDouble(intent.getStringExtra("EXTRA_NAVI_PREVIEW_END_LAT"));
                    double endLng = Double.parseDouble(intent.getStringExtra("EXTRA_NAVI_PREVIEW_END_LNG"));
                    if (!RouteManager.getInstance().isValidPosition(new NaviLocationData("", startLat, startLng))) {
                        CommonPopupUtil.showSimpleErrorMessagePopup(this, getString(R.string.alert_invalid_start_location));
                    } else if (!RouteManager.getInstance().isValidPosition(new NaviLocationData("", endLat, endLng))) {
                        CommonPopupUtil.showSimpleErrorMessagePopup(this, getString(R.string.alert_invalid_goal_location));
                    } else if (mIsPayUser) {
                        // On the root screens the earlier route settings are cleared before the
                        // new points are set.
                        if (this instanceof MainActivity || this instanceof LifeRangerTransferActivity) {
                            RouteManager.getInstance().resetRouteSettingData();
                        }
                        mIsResetRouteSettingData = false;
                        NaviLocationData departure = new NaviLocationData("", startLat, startLng, Projection.WGS84);
                        NaviLocationData destination = new NaviLocationData("", endLat, endLng, Projection.WGS84);
                        // Point 1 is used as the departure and point 3 as the destination.
                        // RouteSettingHandler reads the same two indexes back.
                        RouteManager.getInstance().setPointTo(1, departure);
                        RouteManager.getInstance().setPointTo(3, destination);
                        // 출발지 주소 얻기
                        new PosToAddressAsyncTask(this, new RouteSettingHandler(this),
                                MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal(), true)
                                .execute(new LatLng[]{GeoConverter.toLatLng(RouteManager.getInstance().getPoint(1))});
                    } else {
                        loginPopUp();
                    }
                } else {
                    CommonPopupUtil.showSimpleErrorMessagePopup(this, getString(R.string.alert_invalid_goal_location));
                }
            } else {
                CommonPopupUtil.showSimpleErrorMessagePopup(this, getString(R.string.alert_invalid_start_location));
            }
        }
    }

    /**
     * Acts on the first navigation flag found and returns false on every path. The map destination
     * extra is removed from getIntent(), not from the intent that was passed in.
     */
    public boolean checkIntent(Intent intent) {
        if (intent.getBooleanExtra("EXTRA_GO_TO_NAVI", false)) {
            mIsResetRouteSettingData = false;
            startNavi();
        } else if (intent.getBooleanExtra("EXTRA_GO_TO_WALK", false)) {
            mIsResetRouteSettingData = false;
            startNaviWalk();
        } else if (intent.getBooleanExtra("EXTRA_GO_TO_MAP", false)) {
            startActivityMap((NaviLocationData) intent.getSerializableExtra("EXTRA_GO_TO_MAP_DESTINATION"));
            getIntent().removeExtra("EXTRA_GO_TO_MAP_DESTINATION");
        }

        return false;
    }

    /**
     * Makes MAP the root tab and opens the main map as a new task, clearing the back stack.
     */
    private void startActivityMap() {
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.MAP;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The menu value changes to MAP even when toDest is null and nothing opens. Points named "sns"
     * are sent as EXTRA_GO_TO_MAP_SNS in Tokyo datum, and WGS84 input is converted first; any
     * other point goes as a plain destination.
     */
    private void startActivityMap(NaviLocationData toDest) {
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.MAP;
        if (toDest == null) return;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if ("sns".equals(toDest.getName())) {
            if (toDest.getProjection() == Projection.WGS84) {
                NaviLocationData pos = GeoConverter.toNaviLocationData(toDest, Projection.TOKYO);
                pos.setName("sns");
                intent.putExtra("EXTRA_GO_TO_MAP_SNS", pos);
            } else {
                intent.putExtra("EXTRA_GO_TO_MAP_SNS", toDest);
            }
        } else {
            intent.putExtra("EXTRA_GO_TO_MAP_DESTINATION", toDest);
        }
        startActivity(intent);
    }

    private void startActivityTransfer() {
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.TRANSFER;
        startActivity(LifeRangerStatic.GetTransferActivity(getApplicationContext(), InputKeywordType.NONE.ordinal(), null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Logs the near-search use in UserLogDataBase, then opens the near list in the CONVENIENCE
     * category at the current GPS position in Tokyo datum.
     */
    private void startActivityAroundSearch() {
        UserLogDataBase userlog = new UserLogDataBase(this);
        userlog.open();
        userlog.createNote("actlogtime", UserLogDataBase.ID_SEARCH_NEAR);
        userlog.close();

        NaviLocationData location = new NaviLocationData();
        location.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
        location.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
        location.setProjection(Projection.TOKYO);

        Intent intent = new Intent(this, ScrollableNearActivity.class);
        intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
        intent.putExtra("INTERFACE_PARAM", location);
        intent.putExtra("EXTRA_FROM_MAP", false);
        startActivity(intent);
    }

    private void startActivityEasyMap() {
        Intent intent = new Intent(getApplicationContext(), SimplicityMapActivity.class);
        // The simple map screen gets true only when GlobalConfig.SIMPLICITY_FREE_FLAG equals 1.
        intent.putExtra("EXTRA_MOVE_SIMPLICITY_MAP", GlobalConfig.SIMPLICITY_FREE_FLAG == 1);
        startActivity(intent);
    }

    /**
     * true opens the train timetable and false opens the bus timetable. TIMETABLE becomes the root
     * tab, and the back stack is cleared.
     */
    private void startActivityTimeTable(boolean isTrainTimeTable) {
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.TIMETABLE;
        Intent intent = new Intent(getApplicationContext(), ServiceTimeSearchActivity.class);
        intent.putExtra("EXTRA_TYPE_PARAM", isTrainTimeTable);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void startActivityRunInfo() {
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.RUN_INFO;
        Intent intent = new Intent(getApplicationContext(), RunInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * MainActivity searches around the map centre when a map exists. Every other screen uses the
     * current GPS position in Tokyo datum. mGeneralHandler's SETTING_TYPE_NEAR branch turns
     * EmergencyData into the near map screen.
     */
    private void startActivitySafeZone() {
        if (this instanceof MainActivity && mMapboxMap != null) {
            new SafeZoneAsyncTask(this, mGeneralHandler, mMapboxMap.getLatLng(), 2000).execute();
        } else {
            NaviLocationData location = GpsManager.getInstance().getCurrentLocationData();
            new SafeZoneAsyncTask(this, mGeneralHandler, new LatLng(location.getTokyoLatDouble(), location.getTokyoLngDouble()), 2000).execute();
        }
    }

    /**
     * A null location falls back to the current GPS position. Tokyo-datum input is used as is, and
     * any other projection is converted with getTokyoLatDouble and getTokyoLngDouble.
     */
    private void startActivitySafeZone(NaviLocationData location) {
        if (location == null) {
            location = GpsManager.getInstance().getCurrentLocationData();
        }
        LatLng latLng = new LatLng();
        if (location.getProjection() == Projection.TOKYO) {
            latLng.setLatitude(location.getLatitude());
            latLng.setLongitude(location.getLongitude());
        } else {
            latLng.setLatitude(location.getTokyoLatDouble());
            latLng.setLongitude(location.getTokyoLngDouble());
        }
        new SafeZoneAsyncTask(this, mGeneralHandler, latLng, 2000).execute();
    }

    /**
     * Opens the route setting screen in mode 5 with the point as DATA, making MAP the root tab and
     * clearing the back stack.
     */
    private void startPointMapActivity(NaviLocationData pos) {
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.MAP;
        Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("TYPE", 5);
        intent.putExtra("DATA", pos);
        intent.putExtra("EXTRA_FROM_MAP", false);
        startActivity(intent);
    }

    /**
     * kindsPlace 3 opens the search as a destination search. Any other value opens it as a spot
     * search from the map. A pending mAddress is handed over once and then cleared.
     */
    private void startActivitySearch(int kindsPlace) {
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.MAP;
        UserLogDataBase userlog = new UserLogDataBase(this);
        userlog.open();
        userlog.createNote("actlogtime", UserLogDataBase.ID_SEARCH_TOP);
        userlog.close();

        Intent intent = new Intent(this, SearchMainActivity.class);
        NaviLocationData pos = LifeRangerStatic.GetGpsLocation();
        // The GPS position, when known, is tagged with page type 2001 before it is passed on.
        if (pos != null) {
            pos.setFromPageType(2001);
            intent.putExtra("INTERFACE_PARAM", pos);
        }

        if (mAddress != null && !mAddress.equals("")) {
            intent.putExtra("EXTRA_FROM_CALENDAR_NAME", mAddress);
            mAddress = "";
        }

        if (kindsPlace == 3) {
            intent.putExtra("EXTRA_FROM_MAP", false);
            intent.putExtra("EXTRA_FROM_NAVI_SEARCH", true);
        } else {
            intent.putExtra("FROM_ACTIVITY", "SPOT_SEARCH");
            intent.putExtra("EXTRA_FROM_MAP", true);
        }

        intent.putExtra("KEYBOARD", SearchMainActivity.KEYBOARD_SHOW);
        startActivity(intent);
    }

    /**
     * 스케쥴러 화면에서 넘어온 목적지 체크
     */
    public void checkOutConnectParameter(Intent intent) {
        if (intent == null) {
            return;
        }

        isFromCalendar = false;
        String contactAddress = intent.getStringExtra("CONTACT_ADDR");
        if (contactAddress != null && !contactAddress.equals("null")) {
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                mAddress = intent.getStringExtra("CONTACT_ADDR").trim();
                // 주소에 ⇒ 이 있으면 캘린더로부터 호출된 것이다.
                if (mAddress.contains("\u21d2") && !mAddress.contains("+⇒+")) {
                    isFromCalendar = true;
                } else {
                    try {
                        mAddress = URLDecoder.decode(mAddress, "utf-8").trim();
                        if (mAddress.contains("\u21d2")) {
                            isFromCalendar = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // 캘린더에서 넘어온 경우
                if (isFromCalendar) {
                    mAddress = mAddress.substring(0, mAddress.trim().indexOf("\u21d2"));  // ⇒ 앞까지의 문자만
                    startActivitySearch(3);
                } else {
                    // 전화번호부에서 넘어온 경우
                    ContactsSearchOutConnect(mAddress);
                }
            } else {
                loginPopUp();
            }
        }
    }

    /**
     * Requests the first address level. mGeneralHandler's HTTP_READ_TYPE_ADDRESS_STEP10 branch
     * then reads mSearchManager.resultArrayList and opens AddressMainActivity.
     */
    private void startActivityAddress() {
        mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP10, null);
    }

    /**
     * With number 1 and driving notice data already held, that data is shown. Otherwise the notice
     * check runs with the app's versionName, "" if the lookup fails, and notices are marked as
     * checked.
     */
    public void onNoticeCheck(int number) {
        if (number == 1 && NoticeManager.mDrivingNotice != null) {
            // 누적데이터가 있다면 로딩함
            (new NoticeManager(this)).setDrivingNotice(1);
        } else {
            String version = "";
            try {
                version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            NoticeManager lm = new NoticeManager(this);
            lm.onNotice(version, number);
            CommonPopupUtil.setNoticeChecked(true);
        }
    }

    /**
     * Shows the rating dialog only when the user has not rated yet and the static activation flag
     * is set. The flag is cleared before showing, so each activation gives at most one dialog, and
     * an earlier dialog is dismissed first.
     */
    public void checkAppRatePopUp() {
        GlobalConfig.isUserRatedApp = (new GlobalValue(getApplicationContext())).getValue("EXTRA_USER_APP_RATE", false);
        if (!GlobalConfig.isUserRatedApp && GlobalConfig.isActiveAppRatePopUp) {
            GlobalConfig.isActiveAppRatePopUp = false;

            if (appRateDialog != null) {
                appRateDialog.dismiss();
            }

            appRateDialog = new CommonPopopDialog(this, CommonPopopDialog.Style.YES_NO);
            appRateDialog.setTitle(getResources().getString(R.string.app_rate_title));
            appRateDialog.setContentImage(R.drawable.icon);
            appRateDialog.setContentText(getResources().getString(R.string.app_rate_content));
            appRateDialog.setButton1(getResources().getString(R.string.alert_button_no));
            appRateDialog.setButton2(getResources().getString(R.string.alert_button_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appRateDialog.dismiss();
                    startAppRate();
                }
            });
            appRateDialog.setOnKeyListener(onKeyListener);
            appRateDialog.show();
        }
    }

    public void teikiPopup() {
        // EXTRA_TEIKI_POPUP_CHECK defaults to true, so the dialog is created unless that setting
        // was turned off.
        if (new GlobalValue(this).getValue("EXTRA_TEIKI_POPUP_CHECK", true)) {
            teikiDialog = new TeikiDialog(this);
        }
    }

    /**
     * Only the back key is handled, and it is always consumed. Other keys return false for default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // At the task root, the stored start screen decides: on that screen the exit popup
                // is shown, and on any other root screen the app moves to the start screen and
                // clears the task.
                if (isTaskRoot()) {
                    int v = new GlobalValue(this).getValue("MainViewSetting", 0);
                    GlobalValue.GLOBAL_MENU_VALUE = (v == 0) ? GlobalMenuFragment.MenuType.TRANSFER : GlobalMenuFragment.MenuType.MAP;
                    if (v == 0) {
                        if (this instanceof LifeRangerTransferActivity) {
                            CommonPopupUtil.showAppExitPopup(this, getResources().getString(R.string.is_exit_mycarnavi), true);
                        } else {
                            GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.TRANSFER;
                            Intent intent = new Intent(getApplicationContext(), LifeRangerTransferActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        if (this instanceof MainActivity) {
                            CommonPopupUtil.showAppExitPopup(this, getResources().getString(R.string.is_exit_mycarnavi), true);
                        } else {
                            GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.MAP;
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Among non-root screens, the tab screens return to the current root tab, and
                    // all other screens just finish. The AllMap and NearMap subclasses of these
                    // always finish.
                    if (this instanceof MainActivity || this instanceof ServiceTimeSearchActivity
                            || this instanceof SettingActivity || this instanceof LifeRangerTransferActivity
                            || this instanceof RunInfoActivity) {
                        if (this instanceof AllMapActivity || this instanceof NearMapActivity) {
                            finish();
                        } else {
                            moveRootActivity();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Clears the forced navigation stop flag, then returns to the root tab. Both branches call
     * moveRootActivity and differ only in their log.
     */
    public void moveEntryActivity() {
        (new Common()).globalValue(this.getApplicationContext()).putValue("CompulsiveNaviStop", false);
        String previousClassName = new GlobalValue(this).getValue("GLOBAL_ROUTE_CLASS", "");
        LogUtil.d("moveEntryActivity", " routeClass : " + previousClassName);

        // 버튼 탭 눌러서 이동한 경우, 전 class가 없는 경우
        if (!previousClassName.equals(this.getLocalClassName()) && !previousClassName.equals("")) {
            LogUtil.d("moveEntryActivity", "2");
            moveRootActivity();
        } else {
            moveRootActivity();
            LogUtil.d("moveEntryActivity", "1");
        }
    }

    /**
     * Switches on the static menu value, which onCreate fills, and switching on null would throw
     * NullPointerException. Unknown values go to the transfer screen, and the back stack is always
     * cleared.
     */
    public void moveRootActivity() {
        Intent intent;
        switch (GlobalValue.GLOBAL_MENU_VALUE) {
            case TIMETABLE:
                intent = new Intent(this, ServiceTimeSearchActivity.class);
                break;
            case RUN_INFO:
                intent = new Intent(this, RunInfoActivity.class);
                break;
            case MAP:
                intent = new Intent(this, MainActivity.class);
                break;
            case TRANSFER:
                intent = new Intent(this, LifeRangerTransferActivity.class);
                break;
            case ROUTE_MAP:
                intent = new Intent(this, TransferRouteMapActivity.class);
                break;
            default:
                intent = new Intent(this, LifeRangerTransferActivity.class);
                break;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * In LIFE_RANGER, 0 gives the transfer screen and 1 the map. Any other stored value returns
     * null. Other app types always get the map.
     */
    public Intent mainIntent() {
        int v = new GlobalValue(this).getValue("MainViewSetting", 0);
        Intent intent = null;
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            if (v == 0) {
                intent = new Intent(this, LifeRangerTransferActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (v == 1) {
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        return intent;
    }

    /**
     * The row order here fixes the positions that RangerItemClick expects. The local shop row is
     * added only when isShowingPjShopMenu allows it, and OnMenuClickListener adjusts for that.
     */
    public ArrayList<String> menuRangerListData() {
        ArrayList<String> items = new ArrayList<String>();

        // liferanger 메뉴 (AppType.LIFE_RANGER)
        items.add(getString(R.string.electric_cars_buses));
        items.add(getString(R.string.life_navi_transfer_menu_title));
        items.add(getString(R.string.time_table));
        items.add(getString(R.string.menu_transfer_info));
        items.add(getString(R.string.look_for_place));
        items.add(getString(R.string.map));
        items.add(getString(R.string.search_near_title));
        items.add(getString(R.string.navigation_route_information));
        items.add(getString(R.string.menu_search_goal));
        items.add(getString(R.string.home_title));
        items.add(getString(R.string.tourism_living));
        items.add(getString(R.string.menu_spot));
        if (isShowingPjShopMenu()) {
            items.add(getString(R.string.local_shop));
        }
        items.add(getString(R.string.life_navi_simplicity_title));
        items.add(getString(R.string.safe_zone));

        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            items.add(getString(R.string.weather));
        }
        // 기타 메뉴
        items.add(getString(R.string.menu_other));
        items.add(getString(R.string.setting));
        items.add(getString(R.string.notice));
        items.add(getString(R.string.help));
        items.add(getString(R.string.about_this_app));
        return items;
    }
    /**
     * Same order as the LIFE_RANGER list, with "free" added to some labels and no weather row,
     * which matches the positions in NaviItemClick.
     */
    public ArrayList<String> menuNaviListData() {
        ArrayList<String> items = new ArrayList<>();

        items.add(getString(R.string.electric_cars_buses));
        items.add(getString(R.string.life_navi_transfer_menu_title));
        items.add(getString(R.string.time_table));
        items.add(getString(R.string.menu_transfer_info) + getString(R.string.menu_free));
        items.add(getString(R.string.look_for_place));
        items.add(getString(R.string.map) + getString(R.string.menu_free));
        items.add(getString(R.string.search_near_title) + getString(R.string.menu_free));
        items.add(getString(R.string.navigation_route_information));
        items.add(getString(R.string.menu_search_goal));
        items.add(getString(R.string.home_title));
        items.add(getString(R.string.tourism_living));
        items.add(getString(R.string.menu_spot));
        if (isShowingPjShopMenu()) {
            items.add(getString(R.string.local_shop));
        }
        items.add(getString(R.string.life_navi_simplicity_title));
        items.add(getString(R.string.safe_zone) + getString(R.string.menu_free));

        // 기타 메뉴
        items.add(getString(R.string.menu_other));
        items.add(getString(R.string.setting));
        items.add(getString(R.string.notice));
        items.add(getString(R.string.help));
        items.add(getString(R.string.about_this_app));
        return items;
    }

    /**
     * Shows the local shop row only within 20000 m of a fixed coordinate, unless the easter egg
     * flag forces it. Example: 25 km away hides it and stores EXTRA_CHECK_PJ_VISITOR as true. Each
     * call also reads the current GPS position and may write that preference.
     */
    protected boolean isShowingPjShopMenu() {
        float[] result = new float[1];
        Location.distanceBetween(GpsManager.getInstance().getCurrentLocationData().getLatitude(),
                GpsManager.getInstance().getCurrentLocationData().getLongitude(),
                43.055478, 141.353322, result);

        boolean isShow = false;
        final GlobalValue value = new GlobalValue(getApplicationContext());
        // 이스터 에그가 아닌경우 거리가 20km 이내일 때만 보여준다
        if (!GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG) {
            if (result[0] > 20000.0F) {
                isShow = false;
            } else {
                isShow = true;
            }
            // 이스터 에그인 경우 무조건 true로 나오게
        } else {
            isShow = true;
        }

        if (!isShow) {
            value.putValue("EXTRA_CHECK_PJ_VISITOR", true);
        }
        return isShow;
    }

    /**
     * Turns list positions into the positions the item handlers expect. When the local shop row is
     * hidden, every row from index 12 on moves up, so the position is increased by one. Example:
     * the simple map shows at 12 and runs as 13. This needs isShowingPjShopMenu to give the same
     * answer now as when the list was built.
     */
    public class OnMenuClickListener implements AdapterView.OnItemClickListener {
        private int SUSUKINO_LANGER_INDEX = 12; // 라이프 레인저 Index
        private int SUSUKINO_NAVI_INDEX = 12; // 라이프 네비 Index
        /**
         * 슬라이드 메뉴 클릭시 각 메뉴에 따른 액션을 설정해 준다.
         *
         * @param parent   AdapterView<?>
         * @param view     View
         * @param position int
         * @param id       long
         */
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // liferanger 메뉴 (AppType.LIFE_RANGER)
            if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
                // 로컬가게 메뉴가 없으면 SUSUKINO_LANGER_INDEX 이후의 index를 하나씩 밀어 준다
                if (!isShowingPjShopMenu() && position >= SUSUKINO_LANGER_INDEX) {
                    GeneralSupportActivity.this.RangerItemClick(position + 1);
                } else {
                    GeneralSupportActivity.this.RangerItemClick(position);
                }
                // 라이프 레인저 네비 (AppType.LIFE_RANGER_NAVI)
            } else if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
                // 로컬가게 메뉴가 없으면 SUSUKINO_NAVI_INDEX 이후의 index를 하나씩 밀어 준다
                if (!isShowingPjShopMenu() && position >= SUSUKINO_NAVI_INDEX) {
                    GeneralSupportActivity.this.NaviItemClick(position + 1);
                } else {
                    GeneralSupportActivity.this.NaviItemClick(position);
                }
            }
        }
    }
    private void startActivitySetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }
    /**
     * Opens the notice page and then stores the latest notice code as the old code, so the notice
     * counts as read. The noticeOldCode field is not updated.
     */
    private void startActivityNotice() {
        Intent poiIntent = new Intent(this, WebViewActivity.class);
        poiIntent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_NOTICE);
        startActivity(poiIntent);

        final Common common = new Common();
        GlobalValue globalValue = common.globalValue(getApplicationContext());
        int newCode = globalValue.getValue("GLOBALVALUE_NOTICE_VERSION_NEW", -1);
        globalValue.putValue("GLOBALVALUE_NOTICE_VERSION_OLD", newCode);
    }

    private void startActivitySupport() {
        startActivity(new Intent(this, AppInfoActivity.class));
    }

    private void startActivityVersion() {
        startActivity(new Intent(this, PackageInfoActivity.class));
    }

    private void startActivityNear(NaviLocationData gps_location) {
        Intent intent = new Intent(getApplicationContext(), FamousSpotActivity.class);
        intent.putExtra("INTERFACE_PARAM", gps_location);
        intent.putExtra("EXTRA_FROM_MAP", isFromMap);

        startActivity(intent);
    }

    private void startActivityNear() {
        startActivity(new Intent(getApplicationContext(), FamousSpotActivity.class));
    }


    /**
     * Home coordinates are stored as integers in degrees times 10^7; for example, "123456789"
     * becomes 12.3456789. A missing or "0" latitude prompts the user to set a home first.
     */
    protected void startActivityHome() {
        HashMap<String, String> home = mSearchManager.getHome();
        String lat = home.get("HomeLatitude");
        if (lat == null || lat.equals("0")) {
            CommonPopupUtil.showHomeSettingPopup(this);
        } else {
            // Paying users get the home point on the map. Other users get a walking route home,
            // unless home is more than 40 km away, in which case an error is shown.
            if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                Intent intent = mSearchManager.onMoveMap(90202, home.get("HomeName"), home.get("HomeAddress"),
                        Integer.parseInt(lat), Integer.parseInt(home.get("HomeLongitude")), "0", LifeRangerStatic.GetGpsLocation());
                intent.putExtra("EXTRA_FROM_MAP", false);
                startActivity(intent);
            } else {
                String name = home.get("HomeName");
                String adr = home.get("HomeAddress");
                double homelat = Integer.parseInt(home.get("HomeLatitude")) / 10000000D;
                double homelng = Integer.parseInt(home.get("HomeLongitude")) / 10000000D;

                NaviLocationData pos = GpsManager.getInstance().getCurrentLocationData();

                if (LifeRangerStatic.checkDistance40KmOver(MapUtil.getAboutMeterDistance(
                        new jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng(homelat, homelng),
                        new jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng(pos.getLatitude(), pos.getLongitude())))) {
                    CommonPopupUtil.showSimpleErrorMessagePopup(this, getString(R.string.error_home_long_distance));
                }else {
                    // 도보 경로로 자택까지 안내한다
                    RouteReqData data = new RouteReqData();
                    NaviLocationData destination = new NaviLocationData(name, adr, homelat, homelng, Projection.TOKYO);
                    data.setDestination(destination);
                    // Route option 1 is the walking option also used by restartNavi for walk
                    // routes. The result comes back to mGeneralHandler.
                    data.setRouteOption(1);
                    RouteManager.getInstance().setNaviRouteReqData(data);
                    RouteManager.getInstance()
                            .requestRouteAsyncTask(this, mGeneralHandler, MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal(), 9, data, 0L);

                }
            }
        }
    }

    /**
     * 날씨 앱을 띄운다
     */
    public void startWeatherApp() {
        DLog.d("10월 수정", " 날씨버튼");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Polaris.startWeatherApp(
                        GeneralSupportActivity.this,
                        GpsManager.getInstance().getCurrentLocationData().getLatitude(),
                        GpsManager.getInstance().getCurrentLocationData().getLongitude(),
                        -1L,
                        -1,
                        false,
                        "LiferangerAndroid",
                        "FixedLink",
                        "App",
                        "WeatherForecastWeekly",
                        "Menu",
                        3,
                        false
                );
            }
        }, 250);
    }

    /**
     * 일정시간 동작을 안해서 내비가 꺼진 경우
     */

    private boolean isCompulsiveNaviStop() {
        if (this instanceof NearMapActivity || this instanceof AllMapActivity || this instanceof ExternalMainActivity) {
            return false;
        }
        final Common common = new Common();
        GlobalValue globalValue = common.globalValue(getApplicationContext());
        return globalValue.getValue("CompulsiveNaviStop", false);
    }

    /**
     * "No" clears the stored flag, so the question is not asked again. "Yes" restarts navigation
     * and leaves the flag for moveEntryActivity to clear.
     */
    private void compulsiveNaviStopPopUp() {
        CommonPopopDialog naviRestartDialog = new CommonPopopDialog(this, CommonPopopDialog.Style.YES_NO);
        naviRestartDialog.setTitle(R.string.navi_restart);
        naviRestartDialog.setTitleIcon(R.drawable.popup_icon_info);
        naviRestartDialog.setContentText(getResources().getString(R.string.is_restart_previous_navi));
        naviRestartDialog.setButton1(getString(R.string.alert_button_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common common = new Common();
                GlobalValue globalValue = common.globalValue(getApplicationContext());
                globalValue.putValue("CompulsiveNaviStop", false);
                naviRestartDialog.dismiss();
            }
        });
        naviRestartDialog.setButton2(getString(R.string.alert_button_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartNavi();
                naviRestartDialog.dismiss();
            }
        });
        naviRestartDialog.show();
    }

    /**
     * 버튼을 선택하면 내비 액티비티로 간다
     */
    private void restartNavi() {
        Common common = new Common();
        GlobalValue globalValue = common.globalValue(getApplicationContext());
        int Lng = globalValue.getValue("NaviInfoDestinationLng", 0);
        int Lat = globalValue.getValue("NaviInfoDestinationLat", 0);
        int VLng = globalValue.getValue("NaviInfoViaDestLng", 0);
        int VLat = globalValue.getValue("NaviInfoViaDestLat", 0);
        int routeOption = globalValue.getValue("NaviInfoRouteOption", 0);
        String name = globalValue.getValue("NaviInfoDestinationName", "");

        RouteReqData data = new RouteReqData();
        NaviLocationData destination = new NaviLocationData(name, Lat / 10000000D, Lng / 10000000D, Projection.TOKYO);
        data.setDestination(destination);

        if (VLng > 0 && VLat > 0) {
            NaviLocationData viaDest = new NaviLocationData(null, VLat / 10000000D, VLng / 10000000D, Projection.TOKYO);
            data.setViaDest(viaDest);
        }

        data.setRouteOption(routeOption);
        data.setIsConsideringVics(globalValue.getValue("SettingConsideringVicsAutoReroute", true));

        // Walking navigations are requested again as a single walking route with option 1.
        if (routeOption == RouteDataType.ROUTE_TYPE_WALK.ordinal()) {
            data.setRouteOption(1);
            RouteManager.getInstance().setNaviRouteReqData(data);
            RouteManager.getInstance()
                    .requestRouteAsyncTask(this, mGeneralHandler, MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal(), RouteManager.MSG_SINGLE_WALK_ROUTE_RESULT, data, 0L);
        } else {
            RouteManager.getInstance().setNaviRouteReqData(data);
            // 내비 진입중 백그라운드에서 강제 종료시킨 직전 데이터를 가져온다
            String routeDataString = new GlobalValue(this).getValue("GLOBALVALUE_NAVI_INFO_DATA", "");
            // 직전 데이터가 있을 시 결과를 갱신해 준다, 없거나 문제가 있을 시 재검색을 시행한다
            if ((routeDataString != null) && !routeDataString.isEmpty()) { // 직전 데이터가 있을 시 결과를 갱신해 준다
                RouteData routeData = new RouteData();
                routeData.init(Base64.decode(routeDataString, Base64.DEFAULT), this);
                if (!routeData.isParsingError()) { // 파싱 처리가 제대로 되었는지 확인한다
                    RouteManager.getInstance().setRouteData(routeOption, routeData);
                    RouteManager.getInstance().setRerouteData(routeData);
                    // 직전 경로 리스트가 정상적으로 전달되었으므로 이대로 갱신해 주고 내비 실행한다
                    RouteManager.getInstance().setNaviRouteDataFromReroute();
                    Message msg = mGeneralHandler.obtainMessage();
                    msg.what = RouteManager.MSG_REROUTE_RESULT;
                    msg.arg1 = 1;
                    mGeneralHandler.sendMessage(msg);
                } else { // 경로 정보가 비정상이면 재검색하게 함
                    RouteManager.getInstance()
                            .requestRouteAsyncTask(this, mGeneralHandler, MsgWhat.REROUTE_REQUEST.ordinal(), RouteManager.MSG_REROUTE_RESULT, data, 0L);
                }
            } else { // 직전 데이터가 없으면 재검색 시작
                RouteManager.getInstance()
                        .requestRouteAsyncTask(this, mGeneralHandler, MsgWhat.REROUTE_REQUEST.ordinal(), RouteManager.MSG_REROUTE_RESULT, data, 0L);
            }
        }
    }

    /**
     *  유료 사용자이면 내비 화면으로 이동한다
     */
    private void startNavi() {
        if (mIsPayUser) {
            StaticMapView.setMapStyle(true);
            Intent intent = new Intent(this, NaviActivityReal.class);
            intent.putExtra("IS_DEMO", false);
            startActivity(intent);
        } else {
            loginPopUp();
        }
    }

    /**
     * Passes on the arrival-time mode and time extras from this activity's own intent, with false
     * and 0 when they are absent.
     */
    private void startNaviWalk() {
        Intent intent = new Intent(this, WalkNaviActivity.class);
        intent.putExtra("EXTRA_KEY_ARRIVE_TIME", getIntent().getBooleanExtra("EXTRA_KEY_ARRIVE_TIME", false));
        intent.putExtra("EXTRA_KEY_TIME", getIntent().getLongExtra("EXTRA_KEY_TIME", 0));
        startActivity(intent);
    }

    private void startNaviWalkView() {
        Intent intent = new Intent(this, WalkPreviewActivity.class);
        intent.putExtra("EXTRA_KEY_ARRIVE_TIME", getIntent().getBooleanExtra("EXTRA_KEY_ARRIVE_TIME", false));
        intent.putExtra("EXTRA_KEY_TIME", getIntent().getLongExtra("EXTRA_KEY_TIME", 0));
        startActivity(intent);
    }

    /**
     * Opens the app type's site in a browser after 250 ms. App types other than the two named do
     * nothing.
     */
    public void startRangerSite() {
        if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RealConfig.WEATHER_URL));
                    startActivity(intent);
                }
            }, 250);
        }else if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RealConfig.NAVI_URL));
                    startActivity(intent);
                }
            }, 250);
        }
    }

    /**
     * Closes the rating dialog when the back key is released. Returning false lets the dialog's
     * own key handling continue.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finishAppRateDialog();
                }
            }
            return false;
        }
    };

    public DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
        }

        // Scrolls the menu list back to its first row, so the drawer opens at the top next time.
        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            menuListView.setSelection(0);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    /**
     * <pre>
     *     구글 플레이 스토어의 앱 평가 화면으로 이동
     * </pre>
     */
    private void startAppRate() {
        try {
            startActivity(getAppRateIntent("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(getAppRateIntent("https://play.google.com/store/apps/details"));
        } finally {
            GlobalValue globalValue = new GlobalValue(getApplicationContext());
            GlobalConfig.isUserRatedApp = true;
            globalValue.putValue("EXTRA_USER_APP_RATE", true);
        }
    }

    /**
     * <pre>
     *     구글 플레이 스토어의 앱 평가 화면으로 이동하는 Intent로 응답
     * </pre>
     *
     * @param url 구글 플레이 스토어에서 마켓으로 연결하는 부분 및 웹 사이트로 연결하는 부분
     */
    private Intent getAppRateIntent(String url) {
        Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return googlePlayIntent;
    }

    private void finishAppRateDialog() {
        if (appRateDialog != null) {
            appRateDialog.dismiss();
        }
    }

    /**
     * DB열고 데이터를 가져옴
     */
    public int viceNoticeOpenDB() {
        DatabaseManager dm = new DatabaseManager(this);
        dm.open();

        Cursor cursor = dm.read("vicsnotice");

        int num = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            num = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        dm.close();

        return num;
    }

    /**
     * 업데이트
     */
    public void viceNoticeUpdateDB() {
        DatabaseManager dm = new DatabaseManager(this);
        dm.open();

        Cursor cursor = dm.read("vicsnotice");

        if (cursor.getCount() != 0) {
            ContentValues values = new ContentValues();
            values.put("_id", 1);

            dm.modify("vicsnotice", "_id", "0", values);
            DLog.d("VicsDB", " 업데이트");
        }
        cursor.close();
        dm.close();
    }

    /**
     * <pre>
     *     ViewModel 생성 (Handler 설정 있는 경우)
     * </pre>
     */
    protected <T extends CommonViewModel> T createViewModel(Class<T> tClass, Handler handler) {
        T viewModel = ViewModelProviders.of(this).get(tClass);
        viewModel.initialize(this, handler);
        return viewModel;
    }

    /**
     * <pre>
     *     ViewModel 생성 (Handler 설정 없는 경우)
     * </pre>
     */
    protected <T extends CommonViewModel> T createViewModel(Class<T> tClass) {
        T viewModel = ViewModelProviders.of(this).get(tClass);
        viewModel.initialize(this, null);

        return viewModel;
    }

    /**
     * Logs the event with the page name in "ScreenName". It needs firebaseAnalytics from onCreate.
     */
    protected void sendAnalyticEvent(String eventName, String browsePage) {
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", browsePage);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    protected MapboxMap.OnRotateListener mapRotateListener;
    /**
     * Keeps the compass button in step with map rotation and makes it reset the bearing to north.
     * mMapboxMap must be set before this call, and onResume adds the same listener again later.
     */
    protected void setMapRotateListener(final ImageButton btnNorth) {
        mapRotateListener = new MapboxMap.OnRotateListener() {
            @Override
            public void onRotate(@NonNull RotateGestureDetector detector) {
                if (mMapboxMap == null) {
                    return;
                }
                rotateCompassPin(btnNorth, mMapboxMap.getBearing());
            }

            @Override
            public void onRotateBegin(@NonNull RotateGestureDetector detector) {
            }

            @Override
            public void onRotateEnd(@NonNull RotateGestureDetector detector) {
                if (mMapboxMap == null) {
                    return;
                }
                rotateCompassPin(btnNorth, mMapboxMap.getBearing());
            }
        };
        mMapboxMap.getUiSettings().setRotateGesturesEnabled(true);
        mMapboxMap.addOnRotateListener(mapRotateListener);

        btnNorth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMapboxMap == null) {
                    return;
                }
                // After resetting north, the pin is set to 0 at once instead of waiting for a
                // rotate callback.
                mMapboxMap.resetNorth();
                rotateCompassPin(btnNorth, 0);
            }
        });
    }

    // 내부에서 백그라운드로 강제로 들어간 경우가 아니면 당연히 null이 아니다
    private boolean isNullQualefenUrl() {
        if(GlobalConfig.QUALEFEN_URL == null) {
            return true;
        } else {
            LogUtil.d("Qualefen_URL notNull", GlobalConfig.QUALEFEN_URL);
        }
        return false;
    }

    /**
     * Finishes every activity in this task, starts MapActivity as a new task, then ends the
     * process, so static configuration is rebuilt from a fresh start. The launch request is made
     * before System.exit, which never returns.
     */
    private void restartApp() {
        LogUtil.d("restartApp", "앱 재기동");

        finishAffinity();
        Intent restartIntent=new Intent(getApplicationContext(), MapActivity.class);
        getApplicationContext().startActivity(restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        System.exit(0);
    }

    // 위치정보 권한이 모두 있는지 확인
    protected boolean checkLocationPermission() {
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return hasFineLocationPermission == PackageManager.PERMISSION_GRANTED && hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED; // 권한이 있는 경우 True
    }

    // 상세정확도 비활성상태이고, 개략적 정확도 활성상태일 경우 true 출력
    protected boolean checkApproximateLocationPermission() {

        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        return hasFineLocationPermission == PackageManager.PERMISSION_DENIED && hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Requests fine and coarse location when the system would show its rationale for both. If a
     * refusal was stored, the error popup that links to settings is shown instead. In every other
     * case the permissions are requested, on M and above only.
     */
    protected void requestLocationPermission() {
        GlobalValue globalValue = new GlobalValue(this);
        boolean isRefusedLocationA = globalValue.getValue("PERMISSION_REFUSAL_LOCATION", false);
        boolean isRefusedLocationB = globalValue.getValue("PERMISSION_REFUSAL_LOCATION", false);

        // 권한 요청 근거를 보여줘야 하는 경우 바로 권한을 요청한다
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_STORAGE);
                LogUtil.d("타니", "requestLocationPermission: ");
            }

        } else if (isRefusedLocationA) {
            showPermissionErrorPopup(getString(R.string.permission_check_error));

        } else if (isRefusedLocationB) {
            showPermissionErrorPopup(getString(R.string.permission_check_error));

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.d("타니2", "requestLocationPermission: ");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_STORAGE);
            }
        }
    }

    /**
     * "Use as is" only closes the dialog. The settings button opens this app's details page in
     * system settings.
     */
    public void showPermissionErrorPopup(String message) {
        final AlertCustomDialog dialog = new AlertCustomDialog(this);
        dialog.setTitle(R.string.error_popup_title);
        dialog.setTitleSymbol(R.drawable.popup_icon_info);
        dialog.addContentView(R.layout.dialog_content_type1);
        dialog.setContentText(message);
        dialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.as_it_use, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.location_Setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only checks whether the device location settings allow high-accuracy positioning. If they do
     * not and the problem can be fixed, the system dialog opens with GPS_REQUSET_STORAGE as its
     * request code.
     */
    protected void startLocationUpdates() {
        LocationRequest locRequest = LocationRequest.create();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder locBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(locBuilder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // 시스템이 설정을 변경할 수 없는 경우, 사용자에게 설정을 변경하라고 요청
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(GeneralSupportActivity.this, GPS_REQUSET_STORAGE);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // 무시. PendingIntent가 null인 경우 발생할 수 있음.
                    }
                }
            }
        });
    }

    /**
     * Reports only whether the GPS provider is on. Network location is not taken into account.
     */
    public boolean getGpsState() {
        LocationManager manger = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manger.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Always true. The String overload is the one that checks and requests a permission.
     */
    protected boolean isExternalStoragePermissions() {
        return true;
    }

    /**
     * Drives the navigation preview chain that checkSnsParameter starts. The departure address
     * arrives first and triggers the destination lookup, the destination address triggers the
     * multi-route request, and a successful result opens RoutePreviewActivity. The weak reference
     * makes it stop once the activity is gone.
     */
    private class RouteSettingHandler extends CommonHandler {
        private final WeakReference<GeneralSupportActivity> activity;

        private RouteSettingHandler(GeneralSupportActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (this.activity.get() == null) return;

            if (msg.what == MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal()) {
                // arg1 1 means success, and any other value leaves the user on the current screen.
                if (msg.arg1 == 1) {
                    Intent intent = new Intent(GeneralSupportActivity.this, RoutePreviewActivity.class);
                    intent.putExtra("EXTRA_SHOW_TYPE", ActivityShowType.SHOW_DEFAULT.ordinal());
                    GeneralSupportActivity.this.startActivity(intent);
                }
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal()) {
                RouteManager.getInstance().getPoint(1).setAddress(String.valueOf(msg.obj));
                // 도착지 주소 얻기
                NaviLocationData ds = RouteManager.getInstance().getPoint(3);
                new PosToAddressAsyncTask(GeneralSupportActivity.this, this, MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal(), true).execute(new LatLng[]{GeoConverter.toLatLng(ds)});
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal()) {
                RouteManager.getInstance().getPoint(3).setAddress(String.valueOf(msg.obj));

                // The request uses points 1 and 3 with their new addresses and the stored VICS
                // reroute setting, and asks for the result back on this same handler.
                RouteReqData data = new RouteReqData();
                data.setDeparture(RouteManager.getInstance().getPoint(1));
                data.setDestination(RouteManager.getInstance().getPoint(3));
                data.setIsConsideringVics(new Common().globalValue(GeneralSupportActivity.this).getValue("SettingConsideringVicsAutoReroute", true));

                RouteManager.getInstance().setNaviRouteReqData(data);
                RouteManager.getInstance()
                        .requestRouteAsyncTask(GeneralSupportActivity.this, this, MsgWhat.MULTI_ROUTE_REQUEST.ordinal(), MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal(), data, 0L, GeneralSupportActivity.this.token);
            }
        }
    }

    /**
     * Receives results from the managers and async tasks set up in this class. It is created while
     * the activity is built, so it runs on that thread's looper.
     */
    protected final Handler mGeneralHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MsgWhat.HANDLER_SEARCH_INPUT_END.getValue()) {
                // Needs a non-empty result list whose step is past TYPE_ADDRESS_STEP_45. The first
                // result's name and integer coordinates then open the map. Otherwise the "no
                // address" toast is shown.
                if ((mSearchInputManager.mAddressParam.getArrayList() != null) &&
                        (mSearchInputManager.mAddressParam.getArrayList().size() > 0) &&
                        (mSearchInputManager.mAddressParam.getMoveStepNo() > AddressMainActivity.TYPE_ADDRESS_STEP_45)) {

                    Intent intent = new SearchManager(GeneralSupportActivity.this, null).
                            onMoveMap(SearchManager.MOVE_TYPE_ADDRESS, mSearchInputManager.mAddressParam.getArrayList().get(0).get("changeName"),
                                    mSearchInputManager.mAddressParam.getArrayList().get(0).get("changeName"),
                                    Integer.parseInt(mSearchInputManager.mAddressParam.getArrayList().get(0).get("latitude")),
                                    Integer.parseInt(mSearchInputManager.mAddressParam.getArrayList().get(0).get("longitude")),
                                    "0", mSearchInputManager.mAddressParam.naviLocationData
                            );
                    intent.putExtra("EXTRA_FROM_MAP", false);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_no_address), Toast.LENGTH_LONG).show();
                }
            } else if (msg.what == MsgWhat.VICS_UPDATE.getValue()) {
                // VICS 업데이트 시각 적용
                if (mTxtViewVicsTime != null && msg.obj != null && !String.valueOf(msg.obj).isEmpty()) {
                    mTxtViewVicsTime.setText(String.valueOf(msg.obj));
                }

            } else if (msg.what == SearchManager.HTTP_READ_TYPE_ADDRESS_STEP10) { // 주소 검색 데이터 수신
                AddressParam param = new AddressParam();
                param.setMoveMode(AddressMainActivity.ADDRESS_MODE_SELECT);
                param.step10ArrayList = mSearchManager.resultArrayList;
                param.naviLocationData = GpsManager.getInstance().getCurrentLocationData();
                param.naviLocationData.setHomeMode(false);

                Intent intent = new Intent(getApplicationContext(), AddressMainActivity.class);
                intent.putExtra("EXTRA_TYPE_PARAM", param);
                intent.putExtra("EXTRA_FROM_MAP", true);
                startActivity(intent);
            } else if (msg.what == RouteManager.MSG_REROUTE_RESULT) { // 재탐색 경로 수신
                // A successful reroute becomes the navigation route and opens navigation, which
                // includes the cached route path in restartNavi.
                if (msg.arg1 == 1) {
                    RouteManager.getInstance().setNaviRouteDataFromReroute();
                    startNavi();
                }
            } else if (msg.what == RouteManager.MSG_SINGLE_WALK_ROUTE_RESULT || msg.what == RouteManager.MSG_SINGLE_WALK_ROUTE_RESULT_VIEW) { // 도보 경로 수신
                // A successful walking route becomes the navigation route, then opens walking
                // navigation or its preview, depending on which result code arrived.
                if (msg.arg1 == 1) {
                    RouteManager.getInstance().setNaviRouteDataFromReroute();
                    if (msg.what == RouteManager.MSG_SINGLE_WALK_ROUTE_RESULT) {
                        startNaviWalk();
                    } else if (msg.what == RouteManager.MSG_SINGLE_WALK_ROUTE_RESULT_VIEW) {
                        startNaviWalkView();
                    }
                }
            } else if (MsgWhat.SETTING_TYPE_NEAR.getValue() == msg.what && msg.obj instanceof EmergencyData) {
                EmergencyData data = (EmergencyData) msg.obj;
                LatLng latLng = data.latLng;
                // Turns shelter features into list rows. Coordinates become integers in degrees
                // times 10^7, for example 35.1234567 gives "351234567", and the distance from the
                // search centre is stored in whole metres.
                if (data.features != null && data.features.length > 0) {
                    // 피난장소 목록을 거리순으로 만들어 지도에 표시한다
                    SearchResultParam mParam = new SearchResultParam();
                    mParam.naviLocationData = new NaviLocationData("", latLng.getLatitude(), latLng.getLongitude(), Projection.TOKYO);
                    int dist = 0;
                    for (jp.co.velmetia.android.lib.geo.map.object.Feature f : data.features) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(AroundKey.name.name(), f.properties.title);
                        map.put(AroundKey.latitude.name(), String.valueOf((int)(f.geometry.getLatitude() * 1E7)));
                        map.put(AroundKey.longitude.name(), String.valueOf((int)(f.geometry.getLongitude() * 1E7)));
                        dist = (int)MapUtil.getAboutMeterDistance(
                                new jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng(latLng.getLatitude(), latLng.getLongitude()),
                                new jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng(f.geometry.getLatitude(), f.geometry.getLongitude()));
                        map.put(AroundKey.distance.name(), String.valueOf(dist));
                        mParam.itemArrayList.add(map);
                    }
                    // Sorts by the stored distance, nearest first, by parsing the distance strings
                    // back into integers.
                    Collections.sort(mParam.itemArrayList, new Comparator<HashMap>() {
                        @Override
                        public int compare(HashMap left, HashMap right) {
                            Integer rank1 = Integer.parseInt(String.valueOf(left.get(AroundKey.distance.name())));
                            Integer rank2 = Integer.parseInt(String.valueOf(right.get(AroundKey.distance.name())));
                            return rank1.compareTo(rank2);
                        }
                    });
                    mParam.setSearchCode("9999999");
                    mParam.setSortDistance(true);
                    final List PoiList = mParam.itemArrayList;
                    ArrayList<IntegrationItem> optionArrayList = new ArrayList<>(PoiList.size());

                    IntegrationItem item = null;
                    // Each sorted row becomes an IntegrationItem for the near map. These rows
                    // never get AroundKey.status, so setStatus receives null.
                    for (HashMap map : (List<HashMap>) PoiList) {
                        item = new IntegrationItem(mParam.getSearchCode(), (String) map.get(AroundKey.name.name()),
                                Integer.parseInt((String) map.get(AroundKey.latitude.name())), Integer.parseInt((String) map.get(AroundKey.longitude.name())), "");
                        item.setStatus((String) map.get(AroundKey.status.name()));
                        item.setDistance(Integer.parseInt((String) map.get(AroundKey.distance.name())));
                        optionArrayList.add(item);
                    }
                    NaviLocationData naviLocationData = new NaviLocationData();
                    naviLocationData.setLatitude(latLng.getLatitude());
                    naviLocationData.setLongitude(latLng.getLongitude());
                    naviLocationData.setProjection(Projection.TOKYO);
                    // Opens the near map in safety zone mode with the sorted items, the search
                    // centre in Tokyo datum and the search code set above.
                    Intent intent1 = new Intent(getApplicationContext(), NearMapActivity.class);
                    intent1.putParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH", optionArrayList);
                    intent1.putExtra("DATA", naviLocationData);
                    intent1.putExtra("EXTRA_NEAR_SEARCH_TYPE", mParam.getSearchCode());
                    intent1.putExtra("EXTRA_SFATEY_ZONE_MAP", true);
                    startActivity(intent1);
                }
            }
        }
    };

}
