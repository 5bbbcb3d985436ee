package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Location;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.layout.AutoRepeatButton;
import jp.co.velmetia.android.lib.my_carnavi.logic.HighwayViewListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.task.AddressRequestRunnable;
import kr.co.huve.AsynchronousTaskManager.AtmTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnTaskEndListener;

public class NaviActivityReal extends GeneralSupportActivity {

    /**
     * Formats to "[ Debug_Navigation_NaviActivityReal ]". The fixed locale keeps the tag the same
     * whatever the device language.
     */
    static final String LOG_TAG
            = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", "NaviActivityReal");

    private String CUSTOM_LAYER_TAG = "";

    static final int REQUEST_CODE_NAVI_CAUTION = 3;
    private static final int DESTINATION_ARRIVAL = 20000;
    /**
     * Static, so one value is shared by every instance of this activity. It outlives a destroyed
     * instance for as long as the process runs.
     */
    public static boolean isPoiGoalIconVIew = true;
    /**
     * Also static, so a new instance starts with whatever the previous one left here.
     */
    private static boolean mVolumeCheck = false;
    int markerLat;
    int markerLng;
    String markerName;

    boolean isPoiParkMarker;
    boolean isPoiGasMarker;
    boolean isPoiConMarker;
    NaviLocationData mNaviLocationData;
    Button btnNaviNearPark;
    Button btnNaviNearGas;
    Button btnNaviNearCon;
    ImageButton btnSolid;
    List<Marker> poiTempMarkers;
    List<Marker> poiGoalParkMarkers;
    List<Marker> poiConMarkers;
    List<Marker> poiGasMarkers;
    List<Marker> poiParkMarkers;

    boolean isPoiGoalParkMarer;
    boolean isDemoGoalParkMarker;
    boolean isTempMarker;
    boolean isPoiReflesh;
    int minDistanceReflesh;
    NaviLocationData markerNaviLocationData;

    boolean isShowNotice = false;

    // 전체거리 업데이트 검사
    int updateTotalDistance;

    // ------------------------------------------------------------
    // 가이드
    // ------------------------------------------------------------

    // 경로 탐색 시작 타입.
    private final int FIRST_ROUTE_START;
    /**
     * These start types are blank finals with no initializer. Every constructor must assign each
     * of them exactly once, or the class does not compile.
     */
    private final int MATCHING_FAIL_REROUTE_START;
    private final int AUTO_REROUTE_START;
    private final int USER_REROUTE_START;
    private final int CONVERT_REROUTE_START;
    private int mRouteStartType;

    /**
     * Public compile-time constants are copied into the classes that read them. After changing a
     * value, rebuild those classes too.
     */
    public static final int EXTRA_REROUTE_NONE = 0;
    public static final int EXTRA_REROUTE_VIADEST = 1;
    public static final int EXTRA_REROUTE_DESTINATION = 2;


    // ------------------------------------------------------------
    // Handler
    // ------------------------------------------------------------

    // 경로 탐색 시작.
    private static final int UPDATE_ROUTE_START = 10000;
    // 가이드 업데이트.
    private static final int UPDATE_NAVI_GUIDE = 10001;
    /**
     * Reroute requests use negative codes and the other messages use positive ones, so no code in
     * this group equals another.
     */
    private static final int REQUEST_REROUTE = -10000;
    private static final int REQUEST_REROUTE_WITH_LINK_ID = -10001;
    private static final int REQUEST_REROUTE_USER = -10002;
    private static final int SHOW_TOAST_MSG = 30001;
    private static final int SHOW_VOLUME_CHECK = 30002;
    private static final int SHOW_GPS_CHECK = 30003;
    private static final int STOP_NAVI = 90000;
    private static final int STOP_NAVI_DESTINATION = 90001;


    // 주행 시작.
    private final int NAVI_ROUTE_START;
    // 주행 시작 후.
    private final int NAVI_ROUTE_RUN;
    // 리루트 중 진행 방향 변경을 나타냄.
    private final int NAVI_CONVERT_WAY;
    // 리루트.
    private final int NAVI_ROUTE_RE;

    // 종료.
    private final int NAVI_ROUTE_END;

    // 이미지 가이드 표지판 타입
    private final int NOT_DECIDED;
    /**
     * Blank finals like the start types above, assigned once per constructor.
     */
    private final int HW_IMAGE_GUIDE;
    private final int ETC_IMAGE_GUIDE;
    private final int SAPA_IMAGE_GUIDE;
    private final int IMAGE_AT_RIGHT_TOP;
    private int mBaseImageGuideType;

    // 이미지 표지판 표출 타입
    private int mImageShowingType;

    // 이미지 가이드 표출 거리
    public static final int HW_ENTRANCE_IMAGE_GUIDE_DISTANCE = 540;
    public static final int HW_ICJCT_IMAGE_GUIDE_DISTANCE = 1050;
    public static final int SAPA_IMAGE_GUIDE_DISTANCE = 1050;
    public static final int ETC_IMAGE_GUIDE_DISTANCE = 220;

    // 차선 가이드 표출 거리
    public static final int LANE_GUIDE_DISTANCE = 1050;

    // 데모 일시정지.
    private final int DEMO_DELAY;
    protected int mDemoDelay;
    private boolean isDemoMute;
    protected boolean mIsDemo;
    protected boolean mIsDemoPlay;

    private boolean mIsDemoDestination;
    // HighwayView Landscape 여부
    private boolean mIsHighwayViewLandscape;

    public RouteHandler mRouteHandler;
    /**
     * These handlers are final, so each instance creates them once and cannot replace them.
     * mRouteHandler is public and not final, so any code can swap it.
     */
    private final MainHandler mHandler;
    private final GpsHandler mGpsHandler;

    // HighwayView를 스크롤 했는지 체크
    private boolean mIsHighwayViewScrolled;
    private long mHighwayViewScrolledTime;
    private boolean mIsStartedHighwayView;
    private boolean mIsHighwayViewBtnClicked;

    private int mMatchingMainGuideIdx;
    private int mMatchingGuideIdx;
    private boolean mIsMatchingGuideIdxChanged;
    private boolean mIsMatchingMainGuideIdxChanged;
    private boolean mIsMatchingMainGuideIdxChangedBubble;
    private boolean mIsTimeModeArrivalTime;

    // 현재 차선 가이드
    private boolean mIsLaneGuide;
    private boolean mIsLaneGuideVisible;
    private boolean mIsNeedDAG;
    private boolean mIsFirstArrivalSound;
    private Calendar mArrivalTimeCalendar;
    /**
     * Blank final, so it is set once in each constructor and fixed for the life of the instance.
     */
    private final int ARRIVAL_TIME_SOUND_INTERVAL_MIN;
    private boolean misArrivalTimeSoundSetting;
    private boolean mIsConsideringVicsAutoRerouteSetting;
    private CountDownTimer mAutoRerouteTimer;
    private boolean misAutoRerouteArrivalTimeSound;
    protected boolean mIsCompassNorthUp;
    private StringBuffer mStringBuffer;
    protected boolean mIsMapPanning;
    private CountDownTimer mMapPanningCheckTimer;
    /**
     * A java.util.Timer runs its tasks on its own background thread, so view changes made from
     * them must be posted to the main thread. A cancelled Timer cannot schedule again, so a new
     * one must be created.
     */
    private Timer mToastTimer;
    private boolean mIsFirstGpsSignal;
    private boolean mIsInitObtainGpsSignal;
    boolean mIsSetGuideDirectionImg;

    private int maxProgressBarHeight;
    boolean mIsNaviTingTong;
    boolean mIsNaviObis;
    boolean mIsNaviJoin;

    private int volumeSize;
    private int originVolumeSize;
    private boolean mFastBtnEvent;
    private boolean mSlowBtnEvent;

    private View.OnClickListener demoPopupButtonsListener;

    private View.OnClickListener naviPopupButtonsListener;

    private View.OnClickListener naviNearSearchListener;

    private View.OnClickListener onClickListener;

    /**
     * The final reference fixes which Paint is used, but its color, width and style can still be
     * changed.
     */
    final Paint mNaviProgressBarTrafficPaint;

    /**
     * Widths and colors are blank finals, set once in each constructor.
     */
    final float OUTER_LINE_WIDTH;
    final float INNER_LINE_WIDTH;
    final float PASSED_LINE_WIDTH;


    final int OUTER_LINE_COLOR;
    final int INNER_LINE_COLOR;
    final int INNER_LINE_HIGHWAY_COLOR;
    final int PASSED_LINE_COLOR;
    final int OTHER_LINK_COLOR;

    protected int mNaviStep;

    private LocationEngineListener locationEngineListener;
    private LocationEngineRequest mLocationEngineRequest;
    private Location lastLocation;

    protected MapView.OnDidFinishLoadingStyleListener onDidFinishLoadingStyleListener;

    private MapboxMap.OnMarkerClickListener onMarkerClickListener;


    private OnTaskEndListener onTaskEndListener;
    private AddressRequestRunnable addressRequestRunnable;
    private AtmTask addressRequestTask;

    private AudioManager audioManager;
    private GlobalValue mGlobalValue;
    private Calendar mCalendar;
    private boolean isUpdate;
    private boolean mIsDepartureTime;
    private int mNaviLeadTime;
    private int roadNameType;

    private AutoRepeatButton mMapZoomInButton;
    private AutoRepeatButton mMapZoomOutButton;
    protected ImageButton mMapCompassButton;
    private TextView mTxtViewZoomLv;

    private boolean isCompassSensor;

    private Button mDemoFastButton;
    private Button mDemoPlayButton;
    private Button mDemoSlowButton;
    private Button mDemoSoundButton;
    private TextView mDemoSpeedTextView;

    private ImageView mDestinationFlagView;

    private Bitmap mGuideImgBitmap;
    private String mGuideImgName;
    private RelativeLayout mGuideInfoLayout;
    /**
     * Runs on a background thread, like the toast timer, and follows the same rules.
     */
    private Timer mGuideMarkerTimer;
    GeoJsonSource guideBubbleSource;
    private Feature guideBubbleFeature;

    private ImageView mNextGuideDirectionImageView;
    private TextView mNextGuideDistanceTextView;
    private TextView mNextGuideDistanceUnitTextView;
    private TextView mNextGuideNameTextView;

    private ImageView mAfterNextGuideDirectionImageView;
    private TextView mAfterNextGuideDistanceTextView;
    private TextView mAfterNextGuideDistanceUnitTextView;
    private RelativeLayout mAfterNextGuideLayout;

    private ImageButton mHighwayViewButton;
    private RelativeLayout mHighwayViewLayout;
    private HighwayViewListAdapter mHighwayViewListAdapter;
    private ListView mHighwayViewListView;
    private int highwayViewLandWidth;
    private int highwayViewPortHeight;

    private RelativeLayout mHwDistanceNameLayout;
    private TextView mHwDistanceTextView;
    private ImageView mHwImageImgView;
    private RelativeLayout mHwImageLayout;
    private TextView mHwNameExitTextView;
    private TextView mHwNameIcTextView;
    private TextView mHwNameTextView;

    private ViewGroup mImgViewCross;

    private ImageView[] mLaneGuideImgViewArray;
    private LinearLayout mLaneGuideLayout;

    private TextView mNaviDistanceTextView;

    private Bitmap mNaviProgressBackgroundBitmap;
    private ImageView mNaviProgressBar;
    private Bitmap mNaviProgressIcon;
    private LinearLayout mNaviProgressLayout;
    private Bitmap mNaviProgressWithTrafficBitmap;

    private TextView mNaviRoadNameTextView;
    private NaviSoundThread mNaviSoundThread;
    private NaviUiState mNaviUiState;

    private LinearLayout mNaviTimeAmPmLayout;
    private TextView mNaviTimeAmPmTextView;
    private TextView mNaviTimeIcon;
    private TextView mNaviTimeTextView;

    private ImageButton mOptionImageButton;
    private LinearLayout mOptionPopupLayout;

    // 근처 키워드 검색
    private LinearLayout mNaviNearSearchLayout;
    private CountDownTimer mNaviNearSearchTimer;
    private SearchSettingManager mNearSearchManager;



    /**
     * SimpleDateFormat is not thread-safe. This single shared instance should be used from one
     * thread only.
     */
    final SimpleDateFormat hh_mm_FORMAT;
    final String AM_TAG;
    final String PM_TAG;

    private boolean mNaviStartBtnClick;
    protected boolean mIsCompassBtnClick;
    private boolean mVisibleViaLayer;
    private boolean mVisibleGuideBubble;

    private long curTime;
    private boolean mCompassBtnClick;

    boolean mShowingNaviCaution;
    private boolean isFirstSettingVolume;
    CommonPopopDialog mVolumeCheckDialog;

    protected MapboxMap.OnMoveListener onMoveListener;

    protected MapboxMap.OnCameraIdleListener onCameraIdleListener;

    protected MapboxMap.OnMapClickListener onMapClickListener;

    protected MapboxMap.OnShoveListener onShoveListener;

    private Runnable requestRouteSoundRunnable;
    private Runnable requestRouteImageRunnable;
    private Runnable delayRunnable;

    private boolean isStartNavi;
    private float highwayImageSize;
    private String receiveAddress;

    private boolean m_isLaneGuideSoundSetting;
}
