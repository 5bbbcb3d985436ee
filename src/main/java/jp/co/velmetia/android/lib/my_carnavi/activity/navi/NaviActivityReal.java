/*
 * Runs on-screen route guidance over a shared map view, following either real location fixes or a
 * replayed route in demo mode. onCreate reads settings and intent extras, builds the UI and
 * requests the map; once the style loads, each fix from the location engine goes to
 * onLocationMatching. Its mNaviStep state either draws a new route or asks RouteManager for fresh
 * guidance and posts UPDATE_NAVI_GUIDE. MainHandler turns that message into distance, time, lane,
 * image and sound updates, while RouteHandler takes reroute and search results and sets mNaviStep
 * back to NAVI_ROUTE_RE.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility;

import android.app.Dialog;
import android.app.Service;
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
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

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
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
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RoutePreviewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuideSign;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.HighwayViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.KiseiInfo;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.NaviSoundData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.layout.AutoRepeatButton;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.logic.HighwayViewListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.NoticeManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.EasyhighwaymapActivity;
import jp.co.velmetia.android.lib.my_carnavi.task.AddressRequestRunnable;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_life.ActivityCode;
import jp.co.velmetia.android.lib.my_life.ActivityShowType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;

import kr.co.huve.AsynchronousTaskManager.AsynchronousTaskManager;
import kr.co.huve.AsynchronousTaskManager.AtmTask;
import kr.co.huve.AsynchronousTaskManager.AtmUiTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnTaskEndListener;

/**
 * Navigation screen: route guidance, demo driving and nearby search on the map.
 */
public class NaviActivityReal extends GeneralSupportActivity {

    /**
     * Prefix for every debug line logged by this activity and its handlers; the format call only
     * joins two fixed strings.
     */
    static final String LOG_TAG
            = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", "NaviActivityReal");

    /**
     * Suffix passed with each base layer name to CustomLayer.GetCustomName when route, marker and
     * bubble layers are created, looked up or removed. onCreate sets it to "demo" in demo mode and
     * leaves the initial value for real navigation.
     */
    private String CUSTOM_LAYER_TAG = "";

    /**
     * Request code matched in onActivityResult: RESULT_OK queues the GPS and volume checks,
     * RESULT_CANCELED stops navigation.
     */
    static final int REQUEST_CODE_NAVI_CAUTION = 3;
    /**
     * MainHandler message sent from onLocationMatching once RouteManager reports arrival; its case
     * plays the arrival sound and either asks to end navigation or parks the demo.
     */
    private static final int DESTINATION_ARRIVAL = 20000;
    /**
     * Static, so it outlives one activity instance. naviGoalParkMarker sets it false when the
     * destination parking search starts, onDestroy sets it true again, and mapLayericonReomve and
     * initializeMap read it to decide base-map POI visibility.
     */
    public static boolean isPoiGoalIconVIew = true;
    /**
     * Static gate for the low-volume dialog: onVolumeCheck sets it true, and while true
     * SHOW_VOLUME_CHECK does nothing. initializeUI clears it for real navigation and onDestroy
     * clears it unless the demo is handing over to real navigation.
     */
    private static boolean mVolumeCheck = false;    //ナビ終了時にfalseへ変更
    /**
     * Passed with markerName to onMoveMap when RouteHandler receives message 100000.
     */
    int markerLat;
    int markerLng;
    String markerName;

    /**
     * Which nearby category is on. Each nearby button sets its own flag and clears the other two,
     * so at most one of these is true and naviRefreshMarker re-searches only that one.
     */
    boolean isPoiParkMarker;
    boolean isPoiGasMarker;
    boolean isPoiConMarker;
    /**
     * Passed to onMoveMap as the location data for message 100000.
     */
    NaviLocationData mNaviLocationData;
    Button btnNaviNearPark;  //停车场
    Button btnNaviNearGas;   //加气站
    Button btnNaviNearCon;   //便利店
    /**
     * The map_gps_signal_btn; its background shows the 2D, 3D or current-position icon, and in
     * demo mode it stays hidden until the user pans the map.
     */
    ImageButton btnSolid; // 平面・立体
    /**
     * Second marker list used while a category refreshes: naviIconView alternates each new result
     * between the category list and this one, adding the new set before removing the old set.
     */
    List<Marker> poiTempMarkers;                            //臨時駐車場
    /**
     * Parking markers found around the destination by naviGoalParkMarker; filled only when a "105"
     * result arrives while isPoiGoalParkMarer is true.
     */
    List<Marker> poiGoalParkMarkers;                        //目的地周辺の駐車場
    List<Marker> poiConMarkers;                     //画面内のコンビニ_POIのリスト
    List<Marker> poiGasMarkers;                     //画面内のGS_POIのリスト
    List<Marker> poiParkMarkers;                    //画面内の駐車場_POIのリスト

    /**
     * Routes "105" search results in naviIconView: true sends them to poiGoalParkMarkers, false to
     * poiParkMarkers. The parking button clears it before searching and naviGoalParkMarker sets
     * it.
     */
    boolean isPoiGoalParkMarer = true;
    /**
     * Lets naviGoalParkMarker search only once; it is set false when that search starts and true
     * again wherever the nearby and goal markers are cleared (route preview, user reroute, highway
     * start).
     */
    boolean isDemoGoalParkMarker = true;
    /**
     * True when the next result for the active category should become the real marker list;
     * btnNaviSetting(true) sets it, and naviIconView flips it after each result.
     */
    boolean isTempMarker = false;
    /**
     * While true, naviIconView places markers and updateNaviDistance re-runs the active search
     * each time the remaining distance drops by minDistanceReflesh.
     */
    boolean isPoiReflesh = false;
    /**
     * Distance, in the units of getLeftNaviDistance, between nearby refreshes. Example: refreshed
     * at 5000 left, the next search runs once 4500 or less is left.
     */
    int minDistanceReflesh = 500;
    /**
     * Location of the last tapped named marker; becomes the new destination if the user confirms
     * the dialog shown for HTTP_READ_TYPE_ADDRESS_DIALOG.
     */
    NaviLocationData markerNaviLocationData = null;

    /**
     * Set by onCreate and onResume; showDrivingNoticeDialog consumes it so the notice logic runs
     * once per set.
     */
    boolean isShowNotice = false;

    // 전체거리 업데이트 검사
    int updateTotalDistance;

    // ------------------------------------------------------------
    // 가이드
    // ------------------------------------------------------------

    // 경로 탐색 시작 타입.
    private final int FIRST_ROUTE_START = 1;
    /**
     * Values for mRouteStartType; onRouteChanged branches on them to choose the start sound, sound
     * thread handling and extra work after a new route. RouteHandler sets the reroute kinds from
     * the result message it receives.
     */
    private final int MATCHING_FAIL_REROUTE_START = 2;
    private final int AUTO_REROUTE_START = 3;
    private final int USER_REROUTE_START = 4;
    private final int CONVERT_REROUTE_START = 5;
    /**
     * Starts as FIRST_ROUTE_START; RouteHandler changes it before setting NAVI_ROUTE_RE, and
     * onRouteChanged reads it on the next onLocationMatching pass.
     */
    private int mRouteStartType = FIRST_ROUTE_START;

    /**
     * Values of the EXTRA_KEY_REROUTE intent extra read in onResume; VIADEST replaces the via
     * point, DESTINATION the destination, and both then queue REQUEST_REROUTE.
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
     * The three reroute codes share one MainHandler case and differ in the result message
     * RouteManager is asked to send back, in whether a link id is passed and in whether a progress
     * dialog is shown.
     */
    private static final int REQUEST_REROUTE = -10000;
    private static final int REQUEST_REROUTE_WITH_LINK_ID = -10001;
    private static final int REQUEST_REROUTE_USER = -10002;
    /**
     * msg.obj must carry the String to show; RouteHandler uses this to toast from the main
     * handler.
     */
    private static final int SHOW_TOAST_MSG = 30001;
    /**
     * Queued at the end of onCreate so the volume check runs after creation finishes; skipped once
     * mVolumeCheck is true.
     */
    private static final int SHOW_VOLUME_CHECK = 30002;
    private static final int SHOW_GPS_CHECK = 30003;
    /**
     * Both stop codes stop the sound thread and finish; in real mode they also open MainActivity,
     * and STOP_NAVI_DESTINATION adds extras to show the destination on the map.
     */
    private static final int STOP_NAVI = 90000;
    private static final int STOP_NAVI_DESTINATION = 90001;


    // 주행 시작.
    private final int NAVI_ROUTE_START = 1000;
    // 주행 시작 후.
    private final int NAVI_ROUTE_RUN = 2000;
    // 리루트 중 진행 방향 변경을 나타냄.
    private final int NAVI_CONVERT_WAY = 3000;
    // 리루트.
    private final int NAVI_ROUTE_RE = 4000;

    // 종료.
    private final int NAVI_ROUTE_END = 5000;

    // 이미지 가이드 표지판 타입
    private final int NOT_DECIDED = -1;
    /**
     * Values of mBaseImageGuideType: the kind of enlarged image tied to the current main guide.
     */
    private final int HW_IMAGE_GUIDE = 1;
    private final int ETC_IMAGE_GUIDE = 2;
    private final int SAPA_IMAGE_GUIDE = 3;
    private final int IMAGE_AT_RIGHT_TOP = 0;
    /**
     * Reset to NOT_DECIDED on each main guide change in doImageGuide, then set from the highway
     * image, the ETC image or, while nearing one, the SAPA image.
     */
    private int mBaseImageGuideType = NOT_DECIDED;

    // 이미지 표지판 표출 타입
    private int mImageShowingType = NOT_DECIDED;

    // 이미지 가이드 표출 거리
    public static final int HW_ENTRANCE_IMAGE_GUIDE_DISTANCE = 540;
    /**
     * Public distances for image guides; doImageGuide and decideImageShowingType compare the next
     * main guide distance against values of this size.
     */
    public static final int HW_ICJCT_IMAGE_GUIDE_DISTANCE = 1050;
    public static final int SAPA_IMAGE_GUIDE_DISTANCE = 1050;
    /**
     * ETC images appear once the next main guide is closer than this, e.g. at 219 but not at 220.
     */
    public static final int ETC_IMAGE_GUIDE_DISTANCE = 220;

    // 차선 가이드 표출 거리
    public static final int LANE_GUIDE_DISTANCE = 1050;

    // 데모 일시정지.
    private final int DEMO_DELAY = 1000;
    /**
     * Holds the demo speed step rather than a real delay: 1000 is X1, 2000 is X2 and 3000 is X4.
     * The speed buttons compare against these values and set the engine delay to DEMO_DELAY
     * divided by the speed.
     */
    protected int mDemoDelay = DEMO_DELAY;
    /**
     * Read from the volume guide setting in demo mode and applied to each new sound thread in
     * onRouteChanged.
     */
    private boolean isDemoMute = false;
    protected boolean mIsDemo = false;
    /**
     * Whether the demo replay is advancing; kept in step with the play button by
     * updateDemoPlayButtonUi and the engine's setDemoDoing.
     */
    protected boolean mIsDemoPlay = false;

    /**
     * Set when the demo reaches the destination; the next play press rebuilds guidance and hands
     * the route back to the engine so the replay starts over.
     */
    private boolean mIsDemoDestination = false;
    // HighwayView Landscape 여부
    private boolean mIsHighwayViewLandscape = false;

    /**
     * Public so route and search managers can post results to it; handled by RouteHandler below.
     */
    public RouteHandler mRouteHandler = new RouteHandler(this);
    /*****************************************************************************************
     * MainHandler
     *****************************************************************************************/
    private final MainHandler mHandler = new MainHandler(this);
    /**
     * Registered with GpsManager during real navigation; what -1 starts the weak-signal toasts and
     * other values stop them.
     */
    private final GpsHandler mGpsHandler = new GpsHandler(this);

    // HighwayView를 스크롤 했는지 체크
    private boolean mIsHighwayViewScrolled = false;
    /**
     * Time of the last touch on the highway list; changeHighwayViewListSelection leaves the list
     * alone for 10 s after it.
     */
    private long mHighwayViewScrolledTime = 0;
    /**
     * True while the highway view is active for the current guide; startHighwayView sets it and
     * endHighwayView clears it.
     */
    private boolean mIsStartedHighwayView = false;
    /**
     * Toggled by the highway view button; the first press switches the right-top panel to guide
     * info (0), the next back to the highway view (1).
     */
    private boolean mIsHighwayViewBtnClicked = false;

    /**
     * Last main guide index seen by UPDATE_NAVI_GUIDE; onRouteChanged resets it to -1 so the next
     * update counts as a change.
     */
    private int mMatchingMainGuideIdx = -1;
    /**
     * Last guide index seen by UPDATE_NAVI_GUIDE; -1 after a route change forces names to refresh.
     */
    private int mMatchingGuideIdx = -1;
    /**
     * Recomputed on each UPDATE_NAVI_GUIDE; true only on the update where the guide index moved,
     * which gates road name and guide name refresh.
     */
    private boolean mIsMatchingGuideIdxChanged = false;
    /**
     * True only on the update where the main guide moved; gates lane guide rebuild, direction
     * images, image guide reset and gate sounds.
     */
    private boolean mIsMatchingMainGuideIdxChanged = false;
    /**
     * Kept apart from the flag above because progressNaviMap clears it after redrawing the bubble.
     */
    private boolean mIsMatchingMainGuideIdxChangedBubble = false;
    /**
     * True shows the clock time of arrival with am/pm, false the remaining h:mm; toggled by
     * tapping the time area.
     */
    private boolean mIsTimeModeArrivalTime = true;

    // 현재 차선 가이드
    private boolean mIsLaneGuide = false;
    /**
     * Lane images are set up on a main guide change but shown only when the guide is nearer than
     * LANE_GUIDE_DISTANCE; this records that they were shown.
     */
    private boolean mIsLaneGuideVisible = false;
    /**
     * Set on each main guide change; doSoundGuide plays the DAG sound set at most once per guide
     * and clears this.
     */
    private boolean mIsNeedDAG = false;
    /**
     * Makes the first doSoundGuide announce the arrival time at once; later announcements depend
     * on mArrivalTimeCalendar.
     */
    private boolean mIsFirstArrivalSound = true;
    /**
     * Predicted arrival at the last announcement plus ARRIVAL_TIME_SOUND_INTERVAL_MIN minutes; a
     * later prediction past it triggers a new announcement.
     */
    private Calendar mArrivalTimeCalendar = null;
    private final int ARRIVAL_TIME_SOUND_INTERVAL_MIN = 10;
    /**
     * Arrival time announcement setting, reloaded in onResume.
     */
    private boolean misArrivalTimeSoundSetting = true;
    /**
     * Loaded in onResume; while true in real mode, mAutoRerouteTimer requests a route at a fixed
     * interval and RouteHandler restarts it after each result.
     */
    private boolean mIsConsideringVicsAutoRerouteSetting = false;
    /**
     * Single-shot timer built by createAutoRerouteTimer; restarting it after each automatic result
     * makes the requests repeat.
     */
    private CountDownTimer mAutoRerouteTimer = null;
    /**
     * Set after an automatic reroute so the next doArrivalTimeSound announces even if the
     * predicted arrival did not slip.
     */
    private boolean misAutoRerouteArrivalTimeSound = false;
    /**
     * True keeps the map north-up, false follows the heading.
     */
    protected boolean mIsCompassNorthUp = true;
    /**
     * Reused by the distance text builders; all users run on the UI thread.
     */
    private StringBuffer mStringBuffer = new StringBuffer();
    /**
     * True after the user drags the map until the 30 s panning timer or the current position
     * button recenters it.
     */
    protected boolean mIsMapPanning = false;
    /**
     * 지도 이동시 TimeOver
     **/
    private CountDownTimer mMapPanningCheckTimer = null;
    /**
     * Repeating timer that shows the weak GPS toast; created and cancelled by GpsHandler and
     * cancelled on pause and destroy.
     */
    private Timer mToastTimer = null;
    /**
     * Chooses the first delay of mToastTimer: 30 s for the first weak-signal episode after a good
     * fix, 120 s for later ones.
     */
    private boolean mIsFirstGpsSignal = true;
    /**
     * Shows the long weak-signal toast only the first time the signal is weak.
     */
    private boolean mIsInitObtainGpsSignal = true;
    /**
     * Setting that enables the guide sign view in updateGuideInfo.
     */
    boolean mIsSetGuideDirectionImg = true;

    /**
     * Saved to and restored from the instance state under "height".
     */
    private int maxProgressBarHeight = 0;
    /**
     * Passed to each NaviSoundThread this activity creates.
     */
    boolean mIsNaviTingTong = true;
    boolean mIsNaviObis = true;
    boolean mIsNaviJoin = true;

    /**
     * Volume applied while navigating; onVolumeCheck and the volume dialog set it.
     */
    private int volumeSize = 0;
    /**
     * Music stream volume from before navigation changed it; restored in onPause and, unless
     * handing over to real navigation, in onDestroy.
     */
    private int originVolumeSize;
    /**
     * Cleared while a speed change runs and set again afterwards, so a nested click during the
     * change is ignored.
     */
    private boolean mFastBtnEvent = true;
    private boolean mSlowBtnEvent = true;

    /**
     * Handles the demo popup buttons: sound opens the volume dialog, fast and slow step the replay
     * speed, play toggles the replay.
     */
    private View.OnClickListener demoPopupButtonsListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            int buttonID = clickedView.getId();

            if (R.id.demo_sound_btn == buttonID) {

                onVolumeSetting();

            } else if (R.id.demo_fast_btn == buttonID) {

                // Speed steps up X1 to X2 to X4. Example: at 1000 a press sets 2000, engine delay
                // 500 and label X2; another press sets 3000, delay 250, label X4 and disables
                // fast.
                if (mFastBtnEvent) {
                    mFastBtnEvent = false;
                    if (mDemoDelay == DEMO_DELAY) {
                        mDemoDelay = DEMO_DELAY * 2;
                        mDemoSlowButton.setEnabled(true);
                        mDemoSlowButton.setBackgroundResource(R.drawable.demo_driving_slow_sel);
                        mDemoSpeedTextView.setText("X2");
                        if (StaticMapView.locationEngineConnector != null) {
                            StaticMapView.locationEngineConnector.setDelay(DEMO_DELAY / 2);
                        }
                    } else if (mDemoDelay == DEMO_DELAY * 2) {
                        mDemoDelay = DEMO_DELAY * 3;
                        mDemoFastButton.setEnabled(false);
                        mDemoFastButton.setBackgroundResource(R.drawable.driving_btn_fast_forward_d);
                        mDemoSpeedTextView.setText("X4");
                        if (StaticMapView.locationEngineConnector != null) {
                            StaticMapView.locationEngineConnector.setDelay(DEMO_DELAY / 4);
                        }
                    }
                    mFastBtnEvent = true;
                }

            } else if (R.id.demo_slow_btn == buttonID) {

                // Mirror of the fast branch: X4 back to X2 re-enables fast, X2 to X1 sets delay
                // 1000 and disables slow.
                if (mSlowBtnEvent) {
                    mSlowBtnEvent = false;
                    if (mDemoDelay == DEMO_DELAY * 3) {
                        mDemoDelay = DEMO_DELAY * 2;
                        mDemoFastButton.setEnabled(true);
                        mDemoFastButton.setBackgroundResource(R.drawable.demo_driving_fast_sel);
                        mDemoSpeedTextView.setText("X2");
                        if (StaticMapView.locationEngineConnector != null) {
                            StaticMapView.locationEngineConnector.setDelay(DEMO_DELAY / 2);
                        }
                    } else if (mDemoDelay == DEMO_DELAY * 2) {
                        mDemoDelay = DEMO_DELAY;
                        mDemoSlowButton.setEnabled(false);
                        mDemoSlowButton.setBackgroundResource(R.drawable.driving_btn_rewind_d);
                        mDemoSpeedTextView.setText("X1");
                        if (StaticMapView.locationEngineConnector != null) {
                            StaticMapView.locationEngineConnector.setDelay(DEMO_DELAY);
                        }
                    }
                    mSlowBtnEvent = true;
                }

            } else if (R.id.demo_play_btn == buttonID) {

                // After the demo reached the destination, guidance data and the drawn route are
                // rebuilt from the start before the route goes back to the engine.
                if (mIsDemoDestination) {
                    RouteManager.getInstance().makeHighwayViewData();
                    setHighwayViewData();
                    RouteManager.getInstance().resetRouteMatchingData();
                    RouteManager.getInstance().initializeGuideSoundForDemo();
                    createPathRoute();
                    StaticMapView.locationEngineConnector.setRoute(RouteManager.getInstance().getNaviRoute());
                    mIsDemoDestination = false;
                    mDestinationFlagView.setVisibility(View.GONE);
                }

                // Toggles the play flag and updates button and engine in one call.
                updateDemoPlayButtonUi(mIsDemoPlay = !mIsDemoPlay);

                // Resuming the replay also ends any panning and recenters the camera.
                if (mIsDemoPlay) {
                    mapToMatchingLocation();
                }
            }
            // Reports the clicked view to the tracking helper with the current demo flag.
            GoogleTrackerProc.SendEventNavigationCar(getApplicationContext(), clickedView, null, null, mIsDemo);
        }
    };

    /**
     * Handles the navigation option popup: reroute with a chosen option, simple highway map, route
     * preview, exit and settings.
     */
    private View.OnClickListener naviPopupButtonsListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            int buttonID = clickedView.getId();

            // Builds a dialog whose radio group starts on the current route option and reroutes
            // with the checked one on OK.
            if (R.id.navi_reroute == buttonID) {
                LinearLayout layout = (LinearLayout) View.inflate(NaviActivityReal.this, R.layout.dialog_reroute, null);
                final Dialog dialog = new Dialog(NaviActivityReal.this);
                // 다이얼로그에 타이틀 삭제.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Transparent window so only the inflated layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                dialog.setContentView(layout);

                final RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.reroute_radio_group);
                // route options: 0 free way, 1 highway, 2 recommended, 3 distance, 4 easy
                switch (RouteManager.getInstance().getCurrentNaviRouteOption()) {
                    case 0:
                        radioGroup.check(R.id.reroute_freeway);
                        break;
                    case 1:
                        radioGroup.check(R.id.reroute_highway);
                        break;
                    case 4:
                        radioGroup.check(R.id.reroute_easy);
                        break;
                    case 3:
                        radioGroup.check(R.id.reroute_distance);
                        break;
                    case 2:
                        radioGroup.check(R.id.reroute_recommdend);
                        break;
                }

                layout.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Starts at 2 so the recommended option is used if no radio button maps to
                        // a value.
                        int routeOption = 2;
                        int checkedId = radioGroup.getCheckedRadioButtonId();
                        if (R.id.reroute_recommdend == checkedId) {
                            routeOption = 2;
                        } else if (R.id.reroute_freeway == checkedId) {
                            routeOption = 0;
                        } else if (R.id.reroute_distance == checkedId) {
                            routeOption = 3;
                        } else if (R.id.reroute_highway == checkedId) {
                            routeOption = 1;
                        } else if (R.id.reroute_easy == checkedId) {
                            routeOption = 4;
                        }
                        // The option is written into the navigation request before
                        // REQUEST_REROUTE_USER is queued, so the reroute uses it; it is also saved
                        // as NaviInfoRouteOption and logged.
                        RouteManager.getInstance().getNaviRouteReqData().setRouteOption(routeOption);
                        mHandler.sendEmptyMessage(REQUEST_REROUTE_USER);
                        dialog.dismiss();
                        new Common().globalValue(getApplicationContext()).putValue("NaviInfoRouteOption", routeOption);
                        UserLogDataBase userLogDB = new UserLogDataBase(NaviActivityReal.this);
                        userLogDB.open();
                        userLogDB.createNote("actlogtime", UserLogDataBase.ID_TAB_REROUTE);
                        userLogDB.close();
                        // Closes the option popup and resets the option button image to match.
                        if (mOptionPopupLayout != null) {
                            mOptionPopupLayout.setVisibility(View.GONE);
                            setOptionButtonImageState();
                        }
                    }
                });

                layout.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            } else if (R.id.navi_simple_highway == buttonID) {

                // Opens the simple highway map with a bottom margin flag.
                Intent intent = new Intent(NaviActivityReal.this.getApplicationContext(), EasyhighwaymapActivity.class);
                intent.putExtra("bottomMargin", true);
                startActivity(intent);
                if (mOptionPopupLayout != null) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                }

            } else if (R.id.navi_show_route == buttonID) {

                // Opens the route preview, then clears nearby and goal parking markers and resets
                // the nearby buttons; re-arming isDemoGoalParkMarker lets the destination parking
                // search run again.
                Intent intent = new Intent(NaviActivityReal.this.getApplicationContext(), RoutePreviewActivity.class);
                intent.putExtra("EXTRA_SHOW_TYPE", ActivityShowType.SHOW_ROUTE_FROM_NAVI.ordinal());
                startActivity(intent);
                if (mOptionPopupLayout != null) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                }
                removeMarkerImg(poiGasMarkers, "106");
                removeMarkerImg(poiParkMarkers, "105");
                removeMarkerImg(poiConMarkers, "3");

                removeMarkerImg(poiGoalParkMarkers, "21");
                removeMarkerImg(poiTempMarkers, "22");
                isDemoGoalParkMarker = true;

                nearBtnInit();
                btnNaviSetting(false);

            } else if (R.id.navi_exit == buttonID) {
                // true asks for confirmation and stops with STOP_NAVI on yes.
                showNaviExitPopup(true);
                if (mOptionPopupLayout != null) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                }


            } else if (R.id.navi_setting == buttonID) {
                onNaviSettingShow();
                if (mOptionPopupLayout != null) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                }
            }


            GoogleTrackerProc.SendEventNavigationCar(getApplicationContext(), clickedView, null, null, mIsDemo);
        }
    };

    /**
     * Toggles one nearby category at a time around the current matched point: the first tap
     * searches within 2000 and enters the refresh state, a second tap removes the markers and
     * leaves it.
     */
    private View.OnClickListener naviNearSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {

            {
                NaviLocationData dataObject;

                // The search center is RouteManager's matched point, not the map center.
                dataObject = new NaviLocationData("", RouteManager.getInstance().getMatchingPoint().latitude,
                        RouteManager.getInstance().getMatchingPoint().longitude);
                int buttonID = clickedView.getId();

                if (R.id.navi_search_parking == buttonID) {
                    // A null list means the category is off, so this tap starts a search;
                    // removeMarkerImg sets the list back to null when turning it off.
                    if (poiParkMarkers == null) {
                        // Sends the coming "105" result to poiParkMarkers instead of the
                        // destination parking list.
                        isPoiGoalParkMarer = false;
                        mNearSearchManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, dataObject, "105", "", 2000, true);
                        isPoiParkMarker = true;
                        // Enters the refresh state: nearby buttons disabled until the first result
                        // arrives and the distance baseline set.
                        btnNaviSetting(true);
                        // Adjusts base-map POI layers so they do not duplicate the markers.
                        mapLayericonReomve("105", true);
                    } else if (poiParkMarkers != null) {
                        removeMarkerImg(poiParkMarkers, "105");
                        isPoiParkMarker = false;
                        btnNaviSetting(false);
                        mapLayericonReomve("105", false);
                    }
                    // Updates button backgrounds to show which category is selected.
                    nearBtnView(clickedView);
                    isPoiGasMarker = false;
                    isPoiConMarker = false;

                } else if (R.id.navi_search_gas == buttonID) {
                    if (poiGasMarkers == null) {
                        mNearSearchManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, dataObject, "106", "", 2000, true);
                        isPoiGasMarker = true;
                        btnNaviSetting(true);
                        mapLayericonReomve("106", true);
                    } else if (poiGasMarkers != null) {
                        removeMarkerImg(poiGasMarkers, "106");
                        isPoiGasMarker = false;
                        btnNaviSetting(false);
                        mapLayericonReomve("106", false);
                    }
                    nearBtnView(clickedView);
                    isPoiParkMarker = false;
                    isPoiConMarker = false;

                } else if (R.id.navi_search_cvs == buttonID) {
                    if (poiConMarkers == null) {
                        // The convenience search uses the scroll-near setting type and code "3",
                        // unlike the other two categories.
                        mNearSearchManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR, dataObject, "3", "", 2000, true);
                        isPoiConMarker = true;
                        btnNaviSetting(true);
                        mapLayericonReomve("3", true);
                    } else if (poiConMarkers != null) {
                        removeMarkerImg(poiConMarkers, "3");
                        isPoiConMarker = false;
                        btnNaviSetting(false);
                        mapLayericonReomve("3", false);
                    }
                    nearBtnView(clickedView);
                    isPoiParkMarker = false;
                    isPoiGasMarker = false;

                } else if (R.id.navi_search_all == buttonID) {
                    // Opens the full nearby list around the matched point, flagged as called from
                    // driving.
                    Intent intent = new Intent(getApplicationContext(), ScrollableNearActivity.class);
                    intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
                    intent.putExtra("INTERFACE_PARAM", dataObject);
                    intent.putExtra("EXTRA_TYPE_CALL_PAGE", SearchResultActivity.CALL_PAGE_DRIVING);
                    intent.putExtra("EXTRA_FROM_MAP", true);
                    startActivity(intent);
                } else if (R.id.navi_set_sound == buttonID) {
                    onVolumeSetting();
                }
            }

            GoogleTrackerProc.SendEventNavigationCar(getApplicationContext(), clickedView, null, null, mIsDemo);
        }
    };

    /**
     * Shared click handler for map buttons, bottom bar, demo exit and help; assigned in the
     * constructor.
     */
    private View.OnClickListener onClickListener;

    /**
     * Paint reused for each traffic segment drawn on the progress bar.
     */
    final Paint mNaviProgressBarTrafficPaint = new Paint();

    /**
     * Route line widths and colors, assigned once in the constructor.
     */
    final float OUTER_LINE_WIDTH;
    final float INNER_LINE_WIDTH;
    final float PASSED_LINE_WIDTH;


    final int OUTER_LINE_COLOR;
    final int INNER_LINE_COLOR;
    final int INNER_LINE_HIGHWAY_COLOR;
    final int PASSED_LINE_COLOR;
    final int OTHER_LINK_COLOR;

    /**
     * Navigation state machine driven by onLocationMatching: START or RE draws a route and becomes
     * RUN; RUN updates guidance; CONVERT_WAY requests a link-id reroute; END only stops engine
     * matching.
     */
    protected int mNaviStep = NAVI_ROUTE_START;

    /**
     * Receives fixes and reroute requests from the shared location engine connector; added after
     * the style loads and on resume, removed on pause.
     */
    private LocationEngineListener locationEngineListener;
    /**
     * Request of 500 ms updates with no displacement filter, set on the location component after
     * the style loads.
     */
    private LocationEngineRequest mLocationEngineRequest;
    /**
     * Most recent fix; used for address lookups when the road name display switches to the
     * address.
     */
    private Location lastLocation;

    protected MapView.OnDidFinishLoadingStyleListener onDidFinishLoadingStyleListener;

    private MapboxMap.OnMarkerClickListener onMarkerClickListener;


    /**
     * Shared end callback for the address task and the 3-second road name task, told apart by task
     * type.
     */
    private OnTaskEndListener onTaskEndListener;
    private AddressRequestRunnable addressRequestRunnable;
    /**
     * Current address task; a new one starts only when none is running.
     */
    private AtmTask addressRequestTask;

    private AudioManager audioManager;
    private GlobalValue mGlobalValue;
    private Calendar mCalendar;
    private boolean isUpdate;
    /**
     * From EXTRA_KEY_ARRIVE_TIME; in demo mode true adds the lead time to mCalendar, false shows
     * mCalendar as the arrival time.
     */
    private boolean mIsDepartureTime; // 出発・到着時間フラグ
    /**
     * Remaining time in seconds captured on the first arrival-time update; used only for the demo
     * arrival display.
     */
    private int mNaviLeadTime; // 時の値
    /**
     * 0 shows the current road name, 1 the address; flipped each time the road name task ends.
     */
    private int roadNameType;

    private AutoRepeatButton mMapZoomInButton; // ズームインボタン
    private AutoRepeatButton mMapZoomOutButton; // ズームアウトボタン
    protected ImageButton mMapCompassButton; // ｺﾝﾊﾟｽ(北方向固定)
    private TextView mTxtViewZoomLv; // 地図レベル

    /**
     * True while the heading follows the compass sensor near the start or while stopped before the
     * first shape point; render mode changes elsewhere skip while it is set.
     */
    private boolean isCompassSensor;

    private Button mDemoFastButton;
    private Button mDemoPlayButton;
    private Button mDemoSlowButton;
    private Button mDemoSoundButton;
    private TextView mDemoSpeedTextView; // デモ画面の速度

    /**
     * Shown at the destination; when visible the next direction arrow is hidden.
     */
    private ImageView mDestinationFlagView; // ゴール旗アイコン

    /**
     * Enlarged guide image currently loaded; recycled before a different image is decoded.
     */
    private Bitmap mGuideImgBitmap;
    private String mGuideImgName;           //!< 直近の表示案内アイコン名
    private RelativeLayout mGuideInfoLayout; // 分岐情報レイアウト
    /**
     * Cancelled and purged in onDestroy.
     */
    private Timer mGuideMarkerTimer;
    /**
     * Source behind the guide bubble layer, captured by addGuideBubbleLayer so addGuideBubble can
     * push new features to it.
     */
    GeoJsonSource guideBubbleSource;
    /**
     * Starts at 0,0 with no properties; addGuideBubble rebuilds it at the next main guide point
     * carrying the bubble image name.
     */
    private Feature guideBubbleFeature;

    private ImageView mNextGuideDirectionImageView; // 次案内方向イメージ
    private TextView mNextGuideDistanceTextView; // 次案内距離
    private TextView mNextGuideDistanceUnitTextView; // 次案内距離の後にある単位
    private TextView mNextGuideNameTextView; // 次案内名

    private ImageView mAfterNextGuideDirectionImageView; // 次の次案内方向イメージ
    private TextView mAfterNextGuideDistanceTextView; // 次の次案内距離
    private TextView mAfterNextGuideDistanceUnitTextView; // 次の次案内距離の後にある単位
    private RelativeLayout mAfterNextGuideLayout; // 次の次分岐情報レイアウト

    private ImageButton mHighwayViewButton; // 高速表示ｽｲｯﾁ
    private RelativeLayout mHighwayViewLayout;
    private HighwayViewListAdapter mHighwayViewListAdapter;
    private ListView mHighwayViewListView;
    private int highwayViewLandWidth;
    private int highwayViewPortHeight;

    private RelativeLayout mHwDistanceNameLayout; // 高速画像用_表示High-wayイメージ下レイアウト
    private TextView mHwDistanceTextView; // 高速画像用_距離 表示名
    private ImageView mHwImageImgView; // 高速画像用_表示High-wayイメージ
    private RelativeLayout mHwImageLayout; // 高速画像用_表示High-wayのイメージ
    private TextView mHwNameExitTextView; // 高速画像用_出口名
    private TextView mHwNameIcTextView; // 高速画像用_IC名
    private TextView mHwNameTextView; // 高速画像用_道路名

    private ViewGroup mImgViewCross;               //GuideSignView

    /**
     * Eight lane slots; setLaneGuideImg fills the first entries and clears the rest.
     */
    private ImageView[] mLaneGuideImgViewArray; // レーン案内用イメージ表示
    private LinearLayout mLaneGuideLayout; // レーン案内レイアウト

    private TextView mNaviDistanceTextView; // 距離

    /**
     * Plain sidebar image decoded once and copied for each traffic redraw.
     */
    private Bitmap mNaviProgressBackgroundBitmap;
    private ImageView mNaviProgressBar; // ｲﾝｼﾞｹｰﾀ
    /**
     * Position icon drawn over the traffic bitmap, decoded on first use.
     */
    private Bitmap mNaviProgressIcon;
    private LinearLayout mNaviProgressLayout; // ｲﾝｼﾞｹｰﾀ表示領域
    /**
     * Sidebar with traffic segments from drawNaviProgressBarTraffic; the base image for each
     * progress redraw.
     */
    private Bitmap mNaviProgressWithTrafficBitmap;

    private TextView mNaviRoadNameTextView; // 道路名
    /**
     * The single sound thread; replaced on most route changes and on reroute requests, and stopped
     * on exit.
     */
    private NaviSoundThread mNaviSoundThread = null;
    /**
     * Holds the right-top panel choice (0 guide info, 1 highway view) and the UI mode (0 guidance,
     * 1 nearby search) read by updateRightTopNaviUi.
     */
    private NaviUiState mNaviUiState;// 导航UI状态

    private LinearLayout mNaviTimeAmPmLayout; // 到着時間 am pm 表示・非表示
    private TextView mNaviTimeAmPmTextView; // 到着時間 am pm
    private TextView mNaviTimeIcon; // 時の情報
    private TextView mNaviTimeTextView; // 到着時間

    private ImageButton mOptionImageButton; // オプションボタン
    private LinearLayout mOptionPopupLayout; // オプションレイアウト

    // 근처 키워드 검색
    private LinearLayout mNaviNearSearchLayout; // ラバーバンド_poi検索
    /**
     * Returns the UI to guidance mode 5 s after the nearby search bar was shown; replaced each
     * time the bar is shown.
     */
    private CountDownTimer mNaviNearSearchTimer ;                   //!< ナビ周辺探索UI表示タイマー
    /**
     * Runs nearby searches and posts results to mRouteHandler.
     */
    private SearchSettingManager mNearSearchManager;



    /**
     * SimpleDateFormat is not thread-safe. This single shared instance should be used from one
     * thread only.
     * "hh" is the 12-hour field, so 14:05 prints as "02:05"; the pattern itself has no am/pm
     * marker.
     */
    final SimpleDateFormat hh_mm_FORMAT = new SimpleDateFormat("hh:mm", Locale.JAPAN);
    final String AM_TAG = "am";
    final String PM_TAG = "pm";

    private boolean mNaviStartBtnClick = false;
    protected boolean mIsCompassBtnClick = false;
    /**
     * False until the via point is passed; progressNaviMap then shows the via layers and greys the
     * main inner layers once.
     */
    private boolean mVisibleViaLayer = false;
    /**
     * Flipped every 2 s in progressNaviMap so the guide bubble blinks.
     */
    private boolean mVisibleGuideBubble = true;

    /**
     * Time of the last bubble toggle or redraw.
     */
    private long curTime = 0;
    /**
     * Set once the user taps the compass; from then on the heading no longer switches by itself.
     */
    private boolean mCompassBtnClick = false;

    boolean mShowingNaviCaution = false;
    /**
     * False until the first onVolumeCheck raises the volume; later calls reapply volumeSize.
     */
    private boolean isFirstSettingVolume;
    /**
     * Low-volume dialog; dismissed in onDestroy if still open.
     */
    CommonPopopDialog mVolumeCheckDialog;

    /**
     * Assigned in the constructor and added to the map on ready and on resume, removed on pause.
     */
    protected MapboxMap.OnMoveListener onMoveListener;

    protected MapboxMap.OnCameraIdleListener onCameraIdleListener;

    protected MapboxMap.OnMapClickListener onMapClickListener;

    protected MapboxMap.OnShoveListener onShoveListener;

    /**
     * Run on its own thread by onRouteChanged; an UnsupportedEncodingException ends the request
     * without retry.
     */
    private Runnable requestRouteSoundRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                RouteManager.getInstance().requestRouteSound();
            } catch (UnsupportedEncodingException e) {
            }
        }
    };
    /**
     * Image counterpart of the sound request, also started by onRouteChanged.
     */
    private Runnable requestRouteImageRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                RouteManager.getInstance().requestRouteImage();
            } catch (UnsupportedEncodingException e) {
            }
        }
    };
    /**
     * Sleeps 3 s on the task worker; its end fires NAVI_ROAD_NAME_SETTING, which flips the road
     * name display and schedules it again, giving a 3 s cycle.
     */
    private Runnable delayRunnable;

    /**
     * True when the demo hands over to real navigation, so onDestroy leaves the volume as is.
     */
    private boolean isStartNavi;
    /**
     * Longer side, in pixels, the enlarged guide image is scaled to; tablet layouts use a larger
     * size.
     */
    private float highwayImageSize;
    /**
     * Last address from the address task; shown while roadNameType is 1.
     */
    private String receiveAddress;

    /**
     * Lane direction sound setting, reloaded in onResume.
     */
    private boolean m_isLaneGuideSoundSetting = true;


    /**
     * Listeners are built here because they capture this instance; the final line widths and
     * colors are also assigned here.
     */
    public NaviActivityReal() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                int buttonId = clickedView.getId();
                // Tracking tag taken from the view when it is a TagKey; some branches replace it
                // with the state after the click.
                TagKey gaViewTag = clickedView.getTag() instanceof TagKey ? (TagKey) clickedView.getTag() : null;

                if (R.id.map_compass_btn == buttonId) {
                    mCompassBtnClick = true;
                    changeCompassMode();
                    // Tags the mode after the toggle.
                    gaViewTag = mIsCompassNorthUp ? TagKey.NORTH_UP : TagKey.HEADING_UP;
                } else if (R.id.map_gps_signal_btn == buttonId) {
                    gaViewTag = TagKey.MAP_TO_CURRENT_POS_SEL;
                    if (mMapboxMap != null) {
                        if (!mIsMapPanning) {
                            // The new tilt is also stored in mTilt so a later resume restores it.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .tilt(mTilt = ((mMapboxMap.getTilt() > 0) ? 0d : MapConfig.TILT_3D_BUTTON)).build();
                            if (mMapboxMap.getTilt() > 0) {
                                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
                            } else {
                                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
                            }

                            mMapboxMap.setCameraPosition(cameraPosition);
                        }
                    }
                    // Runs whether or not the tilt changed, so while panning the tap only
                    // recenters.
                    mapToMatchingLocation();
                } else if (R.id.demo_exit_btn == buttonId) {
                    finish();
                } else if (R.id.normal_highway_convert_btn == buttonId) {
                    convertNormalRoadHighway();
                } else if (R.id.imgBtn_demo_to_navi_port == buttonId || R.id.imgBtn_demo_to_navi_land == buttonId) {
                    // Set before naviStart so onDestroy keeps the current volume.
                    isStartNavi = true;
                    naviStart();
                } else if (R.id.navi_time_layout == buttonId || R.id.navi_time_layout_land == buttonId) {
                    changeTimeMode();
                } else if (R.id.option_btn == buttonId || R.id.option_btn_land == buttonId) {
                    // Toggles the option popup and records the new state for tracking.
                    if (mOptionPopupLayout.getVisibility() != View.VISIBLE) {
                        mOptionPopupLayout.setVisibility(View.VISIBLE);
                        gaViewTag = TagKey.NAVI_OPTION_VISIBLE;
                    } else {
                        mOptionPopupLayout.setVisibility(View.GONE);
                        gaViewTag = TagKey.NAVI_OPTION_INVISIBLE;
                    }
                    setOptionButtonImageState();
                } else if (R.id.map_zoomin_btn == buttonId) {
                    mMapView.zoomIn();
                } else if (R.id.map_zoomout_btn == buttonId) {
                    mMapView.zoomOut();
                } else if (R.id.imgBtn_navi_question_land == buttonId || R.id.imgBtn_navi_question_port == buttonId) {
                    // Posted to the handler so the help dialog is built after the click finishes.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(NaviActivityReal.this);

                            alertCustomDialog.titleBarGone(true);
                            alertCustomDialog.contentTopBackground(R.drawable.popup_bg_4);
                            alertCustomDialog.addContentView(R.layout.dialog_content_type3);
                            // Content loads from the help URL kept in WebViewActivity.
                            alertCustomDialog.setContentWebViewURL(WebViewActivity.QUESTION_NAVI_URL);
                            alertCustomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    alertCustomDialog.dismiss();
                                }
                            });
                            alertCustomDialog.addPositiveButton(
                                    0,
                                    R.drawable.popup_bottom_btn_sel,
                                    R.string.ok,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            alertCustomDialog.dismiss();
                                        }
                                    });
                            alertCustomDialog.show();
                        }
                    });
                }

                // One tracking event per click, carrying the chosen tag.
                GoogleTrackerProc.SendEventNavigationCar(getApplicationContext(), clickedView, gaViewTag, null,
                        mIsDemo);
            }
        };


        isFirstSettingVolume = false;
        mVolumeCheckDialog = null;


        // Any drag start switches to panning: demo replay pauses and the recenter timer starts.
        onMoveListener = new MapboxMap.OnMoveListener() {

            @Override
            public void onMoveBegin(MoveGestureDetector detector) {
                showMapToCurrentPos();
            }

            @Override
            public void onMove(MoveGestureDetector detector) {
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
            }

        };


        // After each camera move settles, the map view refreshes landmark bounds and the scale
        // label.
        onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                mMapView.setDemoDoing(mIsDemo);
                mMapView.updateLandMarkBoundary();
                setScaleText();
            }
        };

        // A tap first closes the option popup; otherwise it toggles between guidance and nearby
        // search UI. The inherited map click listener runs afterwards.
        onMapClickListener = new MapboxMap.OnMapClickListener() {

            @Override
            public boolean onMapClick(com.mapbox.mapboxsdk.geometry.LatLng latLng) {
                DLog.d(LOG_TAG, "onMapClickListener");

                if (mOptionPopupLayout != null && mOptionPopupLayout.getVisibility() == View.VISIBLE) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                } else {
                    mNaviUiState.changeUiMode();
                    updateRightTopNaviUi();
                }
                NaviActivityReal.super.onMapClickListener.onMapClick(latLng);
                // Returns true to mark the click handled.
                return true;
            }
        };

        // Shove gestures change tilt; it is stored in mTilt so onResume can restore it.
        onShoveListener = new MapboxMap.OnShoveListener() {

            @Override
            public void onShoveBegin(ShoveGestureDetector detector) {
            }

            @Override
            public void onShove(ShoveGestureDetector detector) {

                if (mMapboxMap != null) {
                    mTilt = mMapboxMap.getTilt();
                    if (mIsMapPanning) {
                    }
                }
            }

            @Override
            public void onShoveEnd(ShoveGestureDetector detector) {

                if (mMapboxMap != null) {
                    mTilt = mMapboxMap.getTilt();
                    if (mIsMapPanning) {
                    }
                }
            }
        };

        // Widths match the literals addRouteLayer passes to the line layers.
        OUTER_LINE_WIDTH = 12.0f;
        INNER_LINE_WIDTH = 8.0f;
        PASSED_LINE_WIDTH = 8.4f;
        // Passed line color here doubles as the grey for the main route once the via point is
        // passed.
        OUTER_LINE_COLOR = Color.rgb(0x04, 0x64, 0x82);
        INNER_LINE_COLOR = Color.rgb(0x00, 0xFF, 0xFF);
        INNER_LINE_HIGHWAY_COLOR = Color.rgb(0x00, 0xFF, 0x00);
        PASSED_LINE_COLOR = Color.rgb(0x65, 0x74, 0x7F);

        OTHER_LINK_COLOR = Color.rgb(0xff, 0x00, 0xff);

        // Placeholder feature until addGuideBubble moves it to the next main guide point.
        guideBubbleFeature = Feature.fromGeometry(Point.fromLngLat(0.0, 0.0));
        isCompassSensor = true;

        locationEngineListener = new LocationEngineListener() {

            @Override
            public void onConnected() {
                DLog.d(LOG_TAG, "onConnected(Real)");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onLocationChanged(Location location) {
                // Matching runs before lastLocation is replaced.
                onLocationMatching(location);
                lastLocation = location;
                // Heading and camera modes are managed only in real navigation.
                if (!mIsDemo) {
                    int renderMode = getRenderMode();
                    // Near the start of the route, or standing still before the first shape point,
                    // the heading follows the compass sensor.
                    if (!mCompassBtnClick && RouteManager.getInstance().getTotalNaviDistance()
                            - RouteManager.getInstance().getLeftNaviDistance() <= 10.0f) {
                        // Second case: at the first shape point and not moving, the heading still
                        // follows the compass.
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \ud655\uc778(1) " + mIsCompassNorthUp);
                        isCompassSensor = true;
                        if (mIsCompassNorthUp) {
                            if (renderMode != RenderMode.COMPASS) {
                                setRenderMode(RenderMode.COMPASS);
                            }
                            setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                        } else {
                            if (renderMode != RenderMode.NORMAL) {
                                setRenderMode(RenderMode.NORMAL);
                            }
                            setCameraMode(CameraMode.TRACKING_COMPASS);
                        }
                    } else if (!mCompassBtnClick
                            && RouteManager.getInstance().getMatchingShapeIdx() < 1
                            && GpsManager.getInstance().getSpeed() <= 0.0f) {
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \ud655\uc778(2) " + mIsCompassNorthUp);
                        isCompassSensor = true;
                        if (mIsCompassNorthUp) {
                            if (renderMode != RenderMode.COMPASS) {
                                setRenderMode(RenderMode.COMPASS);
                            }
                            setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                        } else {
                            if (renderMode != RenderMode.NORMAL) {
                                setRenderMode(RenderMode.NORMAL);
                            }
                            setCameraMode(CameraMode.TRACKING_COMPASS);
                        }
                    } else {
                        // Leaving the compass-driven cases: the first time, the user's compass
                        // choice is kept if they tapped the compass, otherwise heading-up is
                        // forced; later fixes only correct a differing render mode while not
                        // panning.
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \ud574\uc81c " + mIsCompassNorthUp);
                        if (isCompassSensor) {
                            isCompassSensor = false;
                            if (mCompassBtnClick) {
                                if (mIsCompassNorthUp) {
                                    setRenderMode(RenderMode.GPS);
                                    setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                                } else {
                                    setRenderMode(RenderMode.NORMAL);
                                    setCameraMode(CameraMode.TRACKING_GPS);
                                }
                            } else {
                                // Without a user choice the map switches to heading-up once
                                // driving starts.
                                mIsCompassNorthUp = false;
                                setRenderMode(RenderMode.NORMAL);
                                setCameraMode(CameraMode.TRACKING_GPS);
                                updateCompassMode();
                            }
                        } else if (!mIsMapPanning) {
                            // Camera mode is reapplied only together with a render mode change.
                            if (mIsCompassNorthUp) {
                                if (renderMode != RenderMode.GPS) {
                                    setRenderMode(RenderMode.GPS);
                                    setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                                }
                            } else if (renderMode != RenderMode.NORMAL) {
                                setRenderMode(RenderMode.NORMAL);
                                setCameraMode(CameraMode.TRACKING_GPS);
                            }
                        }
                    }
                    DLog.d(LOG_TAG, "getRenderMode " + getRenderModeText());
                    DLog.d(LOG_TAG, "getCameraMode " + getCameraModeText());
                }
            }

            @Override
            public void onReroute() {
                StaticMapView.locationEngineConnector.setNavi(false);
                mHandler.sendEmptyMessage(REQUEST_REROUTE);
                if (mNaviSoundThread != null) {
                    mNaviSoundThread.stopThread();
                    mNaviSoundThread = null;
                }
                mNaviSoundThread = new NaviSoundThread(NaviActivityReal.this, mIsNaviTingTong);
                mNaviSoundThread.playRerouteSound(false);
                mNaviSoundThread.start();
            }
        };

        // Runs after the map style loads: draws the route, starts the demo replay or, in real
        // mode, shows the caution dialog that leads to the GPS check, then the notice.
        onDidFinishLoadingStyleListener = new MapView.OnDidFinishLoadingStyleListener() {

            @Override
            public void onDidFinishLoadingStyle() {
                DLog.d(LOG_TAG, "onMapChanged(DID_FINISH_LOADING_STYLE)");
                createPathRoute();
                if (mIsDemo) {
                    StaticMapView.locationEngineConnector.setDemoDoing(mIsDemoPlay = true);
                } else {
                    checkShowingNaviCaution();
                }
                showDrivingNoticeDialog();
                DLog.d(LOG_TAG, "===========================" + getRenderModeText());
                DLog.d(LOG_TAG, "===========================" + getCameraModeText());
            }
        };

        // Only markers with a name (nearby POIs from naviIconView) lead to the set-destination
        // dialog.
        onMarkerClickListener = new MapboxMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getName() != null) {
                    // The tapped position is stored with Projection.TOKYO.
                    markerNaviLocationData = new NaviLocationData(marker.getName(), "",
                            marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), Projection.TOKYO);
                    mRouteHandler.obtainMessage(SearchManager.HTTP_READ_TYPE_ADDRESS_DIALOG, 0, 0).sendToTarget();
                }
                // Returns false so the map's own marker handling still runs.
                return false;
            }
        };

        onTaskEndListener = new OnTaskEndListener() {

            @Override
            public void onTaskEnd(int type) {
                if (AsynchronousTaskType.ADDRESS_REQUEST.ordinal() == type) {

                    // The address task finished; the text is shown the next time the display is in
                    // address mode.
                    receiveAddress = addressRequestRunnable.getAddress();

                } else if (AsynchronousTaskType.NAVI_ROAD_NAME_SETTING.ordinal() == type) {

                    // Schedules the next 3 s cycle before flipping the mode.
                    initializeRoadNameDisplay();

                    // From address mode (1) back to road name (0), a fresh address lookup starts
                    // so a new address is ready for the next switch.
                    if (roadNameType == 1) {
                        roadNameType = 0;
                        if (lastLocation != null) {
                            requestCurrentAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                        }
                    } else if (roadNameType == 0) {
                        roadNameType = 1;
                    }

                    // Shows the text for the new mode.
                    setRoadNameText();
                }
            }
        };

        delayRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000 * 3);
                } catch (InterruptedException e) {
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Identifies this screen to the shared activity logic.
        mActivityCode = ActivityCode.NAVI;
        setContentView(R.layout.activity_navi);
        // Lets the notice logic run once the style has loaded.
        isShowNotice = true;
        // 画面がスリープしないようにフラグを設定します
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The bar height saved before recreation is restored first.
        if (savedInstanceState != null) {
            maxProgressBarHeight = savedInstanceState.getInt("height");
        }
        //路径处理handler设定context
        mRouteHandler.setContext(this);
        //UI状态实例化
        mNaviUiState = new NaviUiState();
        //到达时间初期化
        mNaviLeadTime = 0;
        //进入导航界面的类型初期化
        mRouteStartType = FIRST_ROUTE_START;
        //初期化导航状态Global信息
        mGlobalValue = new Common().globalValue(NaviActivityReal.this);
        // 分岐案内時のガイドマークの有無を判断します。
        mIsSetGuideDirectionImg = mGlobalValue.getValue("GLOBALVALUE_GUIDE_SIGN_IMAGE",
                true);
        // 案内終了を通知するか否かを判断します。
        mIsNaviTingTong = mGlobalValue.getValue("SettingNaviTingTong", true);

        // 制限速度情報を利用するか否かを判断します。
        mIsNaviObis = mGlobalValue.getValue("SettingNaviSpeedCaution", true);

        // 合流案内を利用するか否かを判断します。
        mIsNaviJoin = mGlobalValue.getValue("SettingNaviJoin", true);

        // デモモードでこのActivityが実行されているかを確認します。
        mIsDemo = getIntent().getBooleanExtra("IS_DEMO", false);

        // Demo mode takes mute and heading from settings and renames its layers; real mode logs
        // the start, marks navigation running and stores the destination, via point, option and
        // name.
        if (mIsDemo) {
            // デモモードでこのActivityが実行されている場合。
            // デモ時のミュート設定
            isDemoMute = !mGlobalValue.getValue(GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[1],
                    true);
            // デモの更新間隔(ms)
            mDemoDelay = 1000;
            // デモ画面は北方向固定にしません。
            mIsCompassNorthUp = false;

            // デモモード用に、Maplayerの名前が変更します。
            CUSTOM_LAYER_TAG = "demo";

        } else {
            // 利用ログを記録します
            Runnable runnable = new Runnable() {
                // Built as a Runnable but run directly, so the log write happens here on the UI
                // thread.
                @Override
                public void run() {
                    final UserLogDataBase database = new UserLogDataBase(
                            NaviActivityReal.this);
                    database.open();
                    database.createNote("actlogtime", UserLogDataBase.ID_START_NAVI);
                    database.close();
                }
            };
            runnable.run();

            // Cleared in onDestroy.
            GlobalConfig.isNaviRunning = true;

            // VICS自動追随設定を考慮する場合には自動追随タイマを開始します。
            if (mIsConsideringVicsAutoRerouteSetting) {
                // タイマーのインスタンスを生成
                createAutoRerouteTimer();
                // タイマーのスタート
                mAutoRerouteTimer.start();
            }

            // 目的地座標、目的地名称、経路検索オプションを保存します。
            final RouteReqData routeInfo = RouteManager
                    .getInstance()
                    .getNaviRouteReqData();

            // 目的地座標を設定します。
            mGlobalValue.putValue("NaviInfoDestinationLng",
                    routeInfo.getDestination().getIntLongitude());
            // Coordinates are stored as the integer forms from the request data.
            mGlobalValue.putValue("NaviInfoDestinationLat",
                    routeInfo.getDestination().getIntLatitude());

            // 途中地点座標を設定します。
            mGlobalValue.putValue(
                    "NaviInfoViaDestLng", routeInfo
                            .getViaDest().getIntLongitude());
            mGlobalValue.putValue("NaviInfoViaDestLat",
                    routeInfo.getViaDest().getIntLatitude());

            // 経路検索のオプションを設定します。
            mGlobalValue.putValue("NaviInfoRouteOption",
                    routeInfo.getRouteOption());

            // 目的地点名を設定します。
            mGlobalValue.putValue("NaviInfoDestinationName",
                    (routeInfo.getDestination().getName()));

            // Stays true until STOP_NAVI or STOP_NAVI_DESTINATION writes false.
            mGlobalValue.putValue("CompulsiveNaviStop", true);

            // 地図方向を決めます
            mIsCompassNorthUp = !mGlobalValue.getValue("SettingHeadingUp",
                    true);
        }

        // 大地図スタイルでの高速画像と高速リスト表示領域のサイズの調整
        //加大屏幕处理
        if (GlobalConfig.isUsingLargeMdpi) {
            /*
             * 高速画像サイズ
             */
            highwayImageSize = getResources().getDimension(R.dimen.HighwayImage_Tablet_Size);
            /*
             * 高速画像表示領域のサイズ
             */
            highwayViewPortHeight = (int) getResources().getDimension(
                    R.dimen.HighwayView_Port_Tablet_Height);
            // Tablet dimensions for the highway panel; the else branch uses the phone dimensions.
            highwayViewLandWidth = (int) getResources().getDimension(
                    R.dimen.HighwayView_Land_Tablet_Width);
        } else {
            /*
             * 高速画像サイズ
             */
            highwayImageSize = getResources().getDimension(R.dimen.HighwayImage_Size);
            /*
             * 高速画像表示領域のサイズ
             */
            highwayViewPortHeight = (int) getResources().getDimension(
                    R.dimen.HighwayView_Port_Height);
            highwayViewLandWidth = (int) getResources().getDimension(R.dimen.HighwayView_Land_Width);
        }

        // お知らせチェック
        onNoticeCheck(1);

        // 地図のインスタンスを生成します。
        initializeMap(savedInstanceState);

        // 地図やボタン等の各種UIの初期化を行います。
        initializeUI();

        // 道路名表示の初期化
        initializeRoadNameDisplay();

        // グローバルメニューは表示しません
        initializeGlobalMenu(GlobalMenuFragment.MenuType.NO_DISPLAY);

        // 到着・出発時間フラグを取得します。
        mIsDepartureTime = getIntent().getBooleanExtra(
                "EXTRA_KEY_ARRIVE_TIME", true);

        // 到着・出発時間を取得します。
        final long calendarTime = getIntent().getLongExtra(
                "EXTRA_KEY_TIME", 0);
        // Defaults to now; an EXTRA_KEY_TIME of 0 leaves it at now.
        mCalendar = Calendar.getInstance();

        if (calendarTime != 0) {
            // 0以外の場合には到着・出発時間を設定します。
            mCalendar.setTimeInMillis(calendarTime);
        }
        // 音声ガイドの初期化
        RouteManager.getInstance().initializeGuideSoundForDemo();

        // Search results come back to mRouteHandler.
        mNearSearchManager = new SearchSettingManager(this, new Common(), mRouteHandler);

        //获取地图级别的TextView实例
        mTxtViewZoomLv = (TextView) findViewById(R.id.txtView_zoomLv);
        audioManager = ((AudioManager) getSystemService(Service.AUDIO_SERVICE));
        // Captured before onVolumeCheck changes the volume, so it can be restored later.
        originVolumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Queued rather than called so the check runs after creation finishes.
        mHandler.sendEmptyMessage(SHOW_VOLUME_CHECK);
    }

    /**
     * 地図やボタン等の各種UIを初期化します。
     */
    private void initializeUI() {

        // コンパスボタン
        mMapCompassButton = (ImageButton) this.findViewById(R.id.map_compass_btn);
        // The compass button shares onClickListener with the other map buttons.
        mMapCompassButton.setOnClickListener(onClickListener);

        // Tapping the update time area goes to the shared handler, whose branches have no case for
        // it, so only the tracking event is sent.
        findViewById(R.id.map_vics_time_layout).setOnClickListener(onClickListener);
        // VICS情報更新時間
        mTxtViewVicsTime = (TextView) findViewById(R.id.map_vics_time);

        // 分岐案内レイアウト
        mGuideInfoLayout = (RelativeLayout) findViewById(R.id.guide_info_layout);

        // 次の次の案内
        mAfterNextGuideLayout = (RelativeLayout) findViewById(R.id.after_next_guide_layout);

        // 次の次案内距離
        mAfterNextGuideDistanceTextView = (TextView) findViewById(R.id.after_next_guide_distance);

        // 次の次案内距離の後にある単位
        mAfterNextGuideDistanceUnitTextView = (TextView) findViewById(R.id.after_next_guide_distance_unit);

        // 次案内距離
        mNextGuideDistanceTextView = (TextView) findViewById(R.id.next_guide_distance);

        // 次案内距離の後にある単位
        mNextGuideDistanceUnitTextView = (TextView) findViewById(R.id.next_guide_distance_unit);

        // 次案内名
        mNextGuideNameTextView = (TextView) findViewById(R.id.next_guide_name);

        // 次の次案内矢印
        mAfterNextGuideDirectionImageView = (ImageView) findViewById(R.id.after_next_guide_direction_img);

        // 次案内矢印
        mNextGuideDirectionImageView = (ImageView) findViewById(R.id.next_guide_direction_img);
        // ゴール旗
        mDestinationFlagView = (ImageView) findViewById(R.id.next_guide_destination_flag);

        // レーン案内レイアウト
        mLaneGuideLayout = (LinearLayout) findViewById(R.id.lane_guide_layout);

        // レーン案内用のイメージ表示
        mLaneGuideImgViewArray = new ImageView[8];

        // レーン1
        mLaneGuideImgViewArray[0] = (ImageView) findViewById(R.id.lane_guide_img_1);

        // レーン2
        mLaneGuideImgViewArray[1] = (ImageView) findViewById(R.id.lane_guide_img_2);

        // レーン3
        mLaneGuideImgViewArray[2] = (ImageView) findViewById(R.id.lane_guide_img_3);

        // レーン4
        mLaneGuideImgViewArray[3] = (ImageView) findViewById(R.id.lane_guide_img_4);

        // レーン5
        mLaneGuideImgViewArray[4] = (ImageView) findViewById(R.id.lane_guide_img_5);

        // レーン6
        mLaneGuideImgViewArray[5] = (ImageView) findViewById(R.id.lane_guide_img_6);

        // レーン7
        mLaneGuideImgViewArray[6] = (ImageView) findViewById(R.id.lane_guide_img_7);

        // レーン8
        mLaneGuideImgViewArray[7] = (ImageView) findViewById(R.id.lane_guide_img_8);

        // 交差点案内領域
        mImgViewCross = (ViewGroup) findViewById(R.id.imgView_cross);

        // 高速画像用_表示High-wayイメージレイアウト
        mHwImageLayout = (RelativeLayout) findViewById(R.id.hw_image_layout);

        // 高速画像用_表示High-wayイメージ
        mHwImageImgView = (ImageView) findViewById(R.id.hw_image_imgview);

        // 高速画像用_表示High-wayイメージ文字レイアウト
        mHwDistanceNameLayout = (RelativeLayout) findViewById(R.id.hw_distance_name_layout);

        // 高速画像用_道路名
        mHwNameTextView = (TextView) findViewById(R.id.hw_name_textview);

        // 高速画像用_距離
        mHwDistanceTextView = (TextView) findViewById(R.id.hw_distance_textview);

        // 高速画像用_出口名
        mHwNameExitTextView = (TextView) findViewById(R.id.hw_name_exit_textview);

        // 高速画像用_IC名
        mHwNameIcTextView = (TextView) findViewById(R.id.hw_name_ic_textview);

        // 高速道路表示レイアウト
        mHighwayViewLayout = (RelativeLayout) findViewById(R.id.highway_view_layout);

        // 高速用リスト
        mHighwayViewListView = (ListView) findViewById(R.id.highway_view_listview);

        // ズームインボタン
        mMapZoomInButton = (AutoRepeatButton) findViewById(R.id.map_zoomin_btn);
        // Auto-repeat keeps zooming while the button is held.
        mMapZoomInButton.setIsRepeat(true);
        mMapZoomInButton.setOnClickListener(onClickListener);

        // ズームアウトボタン
        mMapZoomOutButton = (AutoRepeatButton) findViewById(R.id.map_zoomout_btn);
        mMapZoomOutButton.setIsRepeat(true);
        mMapZoomOutButton.setOnClickListener(onClickListener);

        // In demo mode this button starts hidden and appears only while panning.
        btnSolid = (ImageButton) findViewById(R.id.map_gps_signal_btn);
        btnSolid.setOnClickListener(onClickListener);
        // デモ画面の場合
        if (mIsDemo) {
            // Demo shows the current-location icon when the button appears.
            btnSolid.setBackground(getDrawable(R.drawable.btn_navi_current_location));
            // デモの場合はボタンを非表示にします
            btnSolid.setVisibility(View.GONE);

        } else {// 通常ナビの場合

            // ボリュームチェック実施しない
            mVolumeCheck = false;

        }

        // Toggles between highway view and guide info while on a highway.
        mHighwayViewButton = (ImageButton) findViewById(R.id.highwayview_btn);
        mHighwayViewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHighwayViewBtnClicked();
            }
        });

        // ﾌﾟﾛｸﾞﾚｽﾊﾞｰレイアウト
        mNaviProgressLayout = (LinearLayout) findViewById(R.id.navi_progress_layout);

        // プログレスバー
        mNaviProgressBar = (ImageView) findViewById(R.id.navi_progress_bar);// bar

        // 最大バーの長さ
        maxProgressBarHeight = mNaviProgressBar.getHeight();

        // オプションボタンのポップアップレイアウト
        if (mIsDemo) {//如果是demo模式
            // Demo mode uses the demo option layout and speed buttons; real mode uses the
            // navigation option layout.
            mOptionPopupLayout = (LinearLayout) this.findViewById(R.id.demo_option_layout);
            // デモ画面
            // 初期化デモボタン
            mDemoSoundButton = (Button) findViewById(R.id.demo_sound_btn);
            mDemoFastButton = (Button) findViewById(R.id.demo_fast_btn);
            mDemoSlowButton = (Button) findViewById(R.id.demo_slow_btn);
            mDemoPlayButton = (Button) findViewById(R.id.demo_play_btn);
            // デモ画面の速度
            mDemoSpeedTextView = (TextView) findViewById(R.id.demo_speed_textview);
            // デモ画面ボタンクリックイベントを設定します。
            mDemoSoundButton.setOnClickListener(demoPopupButtonsListener);
            mDemoFastButton.setOnClickListener(demoPopupButtonsListener);
            mDemoSlowButton.setOnClickListener(demoPopupButtonsListener);
            mDemoPlayButton.setOnClickListener(demoPopupButtonsListener);
            // スローボタンは初期状態で無効
            mDemoSlowButton.setEnabled(false);
            findViewById(R.id.demo_exit_btn).setOnClickListener(onClickListener);

        } else {//如果不是demo模式
            mOptionPopupLayout = (LinearLayout) this.findViewById(R.id.navi_option_layout);
            // 即時再検索
            findViewById(R.id.navi_reroute).setOnClickListener(naviPopupButtonsListener);
            // 高速道路⇔一般道
            findViewById(R.id.navi_simple_highway).setOnClickListener(naviPopupButtonsListener);
            // 経路一覧
            findViewById(R.id.navi_show_route).setOnClickListener(naviPopupButtonsListener);

            // ナビ終了ボタン
            findViewById(R.id.navi_exit).setOnClickListener(naviPopupButtonsListener);

        }
        // 設定
        findViewById(R.id.navi_setting).setOnClickListener(naviPopupButtonsListener);

        // ラバーバンド_poi検索
        mNaviNearSearchLayout = (LinearLayout) findViewById(R.id.navi_near_search_layout);

        // 周辺ガソリンスタンド、駐車場、コンビニ、さらに、すべて
        btnNaviNearGas = (Button) findViewById(R.id.navi_search_gas);
        // Nearby buttons for the three categories; their listener also handles the list and sound
        // buttons.
        btnNaviNearPark = (Button) findViewById(R.id.navi_search_parking);
        btnNaviNearCon = (Button) findViewById(R.id.navi_search_cvs);

        btnNaviNearGas.setOnClickListener(naviNearSearchListener);
        btnNaviNearPark.setOnClickListener(naviNearSearchListener);
        btnNaviNearCon.setOnClickListener(naviNearSearchListener);
        findViewById(R.id.navi_search_all).setOnClickListener(naviNearSearchListener);
        // 音声設定
        findViewById(R.id.navi_set_sound).setOnClickListener(naviNearSearchListener);

        // 画面下の情報のUI
        setBottomUI();

        // 高速view用layout
        setHighwayViewUI();

        mMapScaleDistanceTextView = (TextView) findViewById(R.id.zoom_ration_distance);
        mMapScaleImageView = (ImageView) findViewById(R.id.map_scale_imgview);

        mMapScaleCongestionTextView = (TextView) findViewById(R.id.navi_congestion_loading);

        // Day or night colors from the stored map type.
        nightModeStyle(GlobalType.onReadMapType(this));
    }


    /**
     * 夜间模式的显示设置
     *
     * @param isOnNightMode
     */
    private void nightModeStyle(boolean isOnNightMode) {

        // Switches container, scale text, traffic loading text and scale image between night and
        // day resources.
        this.isNightMode = isOnNightMode;

        if (isOnNightMode) {
            mMapContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.map_background_night));
            mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, R.color.map_scale_text_night));
            mMapScaleCongestionTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
            mMapScaleImageView.setBackgroundResource(R.drawable.map_scale_night);
        } else {
            mMapContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.map_background));
            mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, R.color.map_scale_text));
            mMapScaleCongestionTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
            mMapScaleImageView.setBackgroundResource(R.drawable.map_scale);
        }
    }

    /**
     * 画面下の各種情報のUIの設定
     */
    private void setBottomUI() {

        // The bottom bar has portrait and landscape copies; the fields point at whichever is
        // shown, and rotation calls this again to rebind them.
        LinearLayout naviTimeLayout;
        ImageButton naviSimpleHighwayBtn;
        ImageButton imgBtnNaviQuestion;
        ImageButton imgBtnToNavi;

        if (mIsPortrait) {
            findViewById(R.id.bottom_port_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_land_layout).setVisibility(View.GONE);

            // 距離
            mNaviDistanceTextView = (TextView) findViewById(R.id.navi_distance);

            // 到着時間レイアウト
            naviTimeLayout = (LinearLayout) findViewById(R.id.navi_time_layout);

            // 到着時間
            mNaviTimeTextView = (TextView) findViewById(R.id.navi_time);

            // 到着時間 am pm 表示の為のレイアウト
            mNaviTimeAmPmLayout = (LinearLayout) findViewById(R.id.navi_time_am_pm_layout);

            // 到着時間 am pm
            mNaviTimeAmPmTextView = (TextView) findViewById(R.id.navi_time_am_pm);

            // 道路名
            mNaviRoadNameTextView = (TextView) findViewById(R.id.navi_road_name);

            // オプションボタン
            mOptionImageButton = (ImageButton) findViewById(R.id.option_btn);

            // 一般・高速道路切り替えボタン
            naviSimpleHighwayBtn = (ImageButton) findViewById(R.id.normal_highway_convert_btn);

            // 時の情報
            mNaviTimeIcon = (TextView) findViewById(R.id.txtView_navi_time_icon);

            // 【？】ボタン縦画面
            imgBtnNaviQuestion = (ImageButton) findViewById(R.id.imgBtn_navi_question_port);

            // デモ画面から通常ナビ画面に切替えボタン
            imgBtnToNavi = (ImageButton) findViewById(R.id.imgBtn_demo_to_navi_port);

            // ***************** 横画面の場合 *****************
        } else {

            // Landscape views use _land ids except the highway convert button, which is shared.
            findViewById(R.id.bottom_port_layout).setVisibility(View.GONE);
            findViewById(R.id.bottom_land_layout).setVisibility(View.VISIBLE);
            // 距離
            mNaviDistanceTextView = (TextView) findViewById(R.id.navi_distance_land);

            // 到着時間レイアウト
            naviTimeLayout = (LinearLayout) findViewById(R.id.navi_time_layout_land);

            // 到着時間
            mNaviTimeTextView = (TextView) findViewById(R.id.navi_time_land);

            // 到着時間 am pm 表示の為のレイアウト
            mNaviTimeAmPmLayout = (LinearLayout) findViewById(R.id.navi_time_am_pm_layout_land);

            // 到着時間 am pm
            mNaviTimeAmPmTextView = (TextView) findViewById(R.id.navi_time_am_pm_land);

            // 道路名
            mNaviRoadNameTextView = (TextView) findViewById(R.id.navi_road_name_land);

            // オプションボタン
            mOptionImageButton = (ImageButton) findViewById(R.id.option_btn_land);

            // 一般・高速道路切り替えボタン
            naviSimpleHighwayBtn = (ImageButton) findViewById(R.id.normal_highway_convert_btn);

            // 時の情報
            mNaviTimeIcon = (TextView) findViewById(R.id.txtView_navi_time_icon_land);

            // 【？】ボタン横画面
            imgBtnNaviQuestion = (ImageButton) findViewById(R.id.imgBtn_navi_question_land);

            // デモ画面から通常ナビ画面に切替えボタン
            imgBtnToNavi = (ImageButton) findViewById(R.id.imgBtn_demo_to_navi_land);
        }

        // デモモードの場合
        if (mIsDemo) {

            // Demo hides the highway convert button and shows the switch to real navigation; real
            // mode shows the convert button.
            mOptionImageButton.setBackgroundResource(R.drawable.demo_option_expand);
            // ***高速切替ボタン
            naviSimpleHighwayBtn.setVisibility(View.GONE);

            imgBtnNaviQuestion.setVisibility(View.GONE);
            imgBtnToNavi.setVisibility(View.VISIBLE);
        } else {
            mOptionImageButton.setBackgroundResource(R.drawable.route_option_expand_up);
            // High-Way/一般道切り替えボタン
            naviSimpleHighwayBtn.setVisibility(View.VISIBLE);
            imgBtnNaviQuestion.setVisibility(View.GONE);
            imgBtnToNavi.setVisibility(View.GONE);
        }

        // ****************************************
        // ****** High-Way/一般道切り替え *****
        // ****************************************
        // 高速切替ボタン リスナー
        naviSimpleHighwayBtn.setOnClickListener(onClickListener);
        // 【？】ボタン リスナー
        imgBtnNaviQuestion.setOnClickListener(onClickListener);
        // デモ画面ボタン リスナー
        imgBtnToNavi.setOnClickListener(onClickListener);

        // ****************************************
        // ************ [option] ボタン ***********
        // ****************************************
        mOptionImageButton.setOnClickListener(onClickListener);

        // 到着時間のUIエリア リスナー
        naviTimeLayout.setOnClickListener(onClickListener);

    }

    /**
     * Picks the expand or collapse image for the option button from the popup's visibility, with
     * demo images in demo mode.
     */
    private void setOptionButtonImageState() {
        if (mOptionPopupLayout.getVisibility() == View.GONE) {
            if (mIsDemo) {
                mOptionImageButton.setBackgroundResource(R.drawable.demo_option_expand);
            } else {
                mOptionImageButton.setBackgroundResource(R.drawable.route_option_expand_up);
            }
        } else {
            if (mIsDemo) {
                mOptionImageButton.setBackgroundResource(R.drawable.demo_option_collapse);
            } else {
                mOptionImageButton.setBackgroundResource(R.drawable.route_option_expand_down);
            }
        }
    }

    /**
     * Flips the time mode and redraws label and value at once.
     */
    private void changeTimeMode() {
        mIsTimeModeArrivalTime = !mIsTimeModeArrivalTime;
        setTimeModeUI();
        updateNaviTime();
    }

    /**
     * Arrival mode shows the am/pm area and the arrive label; remaining mode hides am/pm and shows
     * the after label.
     */
    private void setTimeModeUI() {
        if (mIsTimeModeArrivalTime) {
            mNaviTimeAmPmLayout.setVisibility(View.VISIBLE);
            mNaviTimeIcon.setText(getString(R.string.arrive));
        } else {
            mNaviTimeAmPmLayout.setVisibility(View.INVISIBLE);
            mNaviTimeIcon.setText(getString(R.string.after));
        }
    }

    /**
     * The map view is a shared instance from StaticMapView; it is attached to mMapContainer in
     * onResume and detached in onPause.
     */
    protected void initializeMap(Bundle savedInstanceState) {
        mMapContainer = findViewById(R.id.map_view);
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(MapboxMap mapboxMap) {
                DLog.d(LOG_TAG, "onMapReady(Real)");
                // The map is ready: listeners, gestures and the start camera are set here, then
                // location is wired once the style is loaded.
                NaviActivityReal.this.mMapboxMap = mapboxMap;
                // Reapplies the stored day or night map style.
                StaticMapView.setMapStyle(true);

                NaviActivityReal.this.mMapboxMap.addOnMoveListener(onMoveListener);
                NaviActivityReal.this.mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                NaviActivityReal.this.mMapboxMap.addOnMapClickListener(onMapClickListener);
                mMapboxMap.addOnShoveListener(onShoveListener);
                // Removes a listener object created on this line.
                NaviActivityReal.this.mMapboxMap.removeOnMapLongClickListener(new MapboxMap.OnMapLongClickListener() {
                    @Override public boolean onMapLongClick(com.mapbox.mapboxsdk.geometry.LatLng point) {
                        return true;
                    }
                });
                NaviActivityReal.this.mMapboxMap.setOnMarkerClickListener(onMarkerClickListener);

                // Rotation gestures are off so bearing comes only from the camera modes; tilt
                // stays available.
                NaviActivityReal.this.mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
                NaviActivityReal.this.mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);
                NaviActivityReal.this.mMapView.addOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);

                // Follows the style's night flag.
                NaviActivityReal.this.isNightMode = Style.NIGHT_MODE;

                // Needs a route with at least one shape point; the camera starts at its first
                // point.
                ShapePoint firstShapePoint = RouteManager.getInstance().getNaviRoute().getShapePointVector().firstElement();
                jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng initLatLngData = firstShapePoint.getPoint();
                com.mapbox.mapboxsdk.geometry.LatLng initLatLng = new com.mapbox.mapboxsdk.geometry.LatLng(initLatLngData.latitude, initLatLngData.longitude);
                CameraPosition position = new CameraPosition.Builder()
                        .target(initLatLng)
                        .zoom(MapConfig.LEVEL_INIT_NAVI_ACT)
                        .bearing(MapConfig.BEARING_INIT)
                        .tilt(mTilt = MapConfig.TILT_NAVI_INIT)
                        .build();
                // Jumps without animation so the first frame shows the start.
                mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));


                NaviActivityReal.this.mMapboxMap.getStyle(new Style.OnStyleLoaded() {
                    @Override public void onStyleLoaded(Style style) {
                        // The location component is static and shared; it is created once and
                        // restyled for later activities.
                        if (StaticMapView.locationComponent == null) {
                            StaticMapView.initializeLocationComponent(NaviActivityReal.this.mMapboxMap, NaviActivityReal.this);
                        } else {
                            StaticMapView.initializeLocationComponentStyle(NaviActivityReal.this.mMapboxMap, NaviActivityReal.this);
                        }
                        // Engine matching is switched on and demo off here in both modes; the demo
                        // branch of the style listener starts the replay afterwards.
                        StaticMapView.locationEngineConnector.setNavi(true);
                        StaticMapView.locationEngineConnector.setDemo(false);
                        // Requests a fix every 500 ms with no displacement filter.
                        mLocationEngineRequest = new LocationEngineRequest.Builder(500L)
                                .setFastestInterval(500L)
                                .setDisplacement(0.0F)
                                .setPriority(0)
                                .build();
                        StaticMapView.locationComponent.setLocationEngineRequest(mLocationEngineRequest);
                        // The same listener is removed on pause and added again on resume.
                        StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
                        StaticMapView.locationEngineConnector.initMatchedLocation();
                        NaviActivityReal.this.setLocationLayerEnabled(true);
                        NaviActivityReal.this.setRenderMode(RenderMode.GPS);
                        NaviActivityReal.this.setCameraMode(CameraMode.TRACKING_GPS_NORTH);
                        NaviActivityReal.this.setAccuracyLayerEnabled(false);
                        // Default padding for the puck; the highway view may add right padding
                        // later.
                        NaviActivityReal.this.calcFocalPoint(false);
                        mMapView.updatePoiVisible(NaviActivityReal.this, isPoiGoalIconVIew);

                        // Stops the map view's camera timer.
                        mMapView.updateCameraTimer(false);

                        // Seeds the first shape point as a fix so the puck, address and first
                        // matching pass (which draws the route at NAVI_ROUTE_START) start at the
                        // route start.
                        Location location = new Location("onMapReady");
                        location.setLatitude(initLatLng.getLatitude());
                        location.setLongitude(initLatLng.getLongitude());
                        StaticMapView.locationComponent.forceLocationUpdate(location);
                        lastLocation = location;
                        requestCurrentAddress(initLatLng.getLatitude(), initLatLng.getLongitude());
                        onLocationMatching(location);
                        NaviActivityReal.this.setScopeViewInMapbox(false);
                    }
                });
            }
        });
    }

    /**
     * Panning starts: demo shows the recenter button and pauses, real mode shows the
     * current-location icon, then the recenter timer starts.
     */
    private void showMapToCurrentPos() {
        if (mIsDemo) {
            btnSolid.setVisibility(View.VISIBLE);
            if (mIsDemoPlay) {
                mIsDemoPlay = false;
                updateDemoPlayButtonUi(false);
            }
        } else {
            btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_navi_current_location, null));
        }
        startMapPanningCheckTimer();
    }

    /**
     * Ends panning: cancels the recenter timer, resumes the demo unless it is at the destination,
     * sets the 2D or 3D icon and restores camera tracking.
     */
    private void mapToMatchingLocation() {
        DLog.d(LOG_TAG, "mapToMatchingLocation(Real)");
        mIsMapPanning = false;
        if (mMapPanningCheckTimer != null) {
            mMapPanningCheckTimer.cancel();
        }
        if (mIsDemo) {
            btnSolid.setVisibility(View.GONE);
            if (!mIsDemoDestination) {
                DLog.d(LOG_TAG, "데모를 실행한다.");
                // デモスタート
                mIsDemoPlay = true;
                updateDemoPlayButtonUi(true);
            }
        } else {
            // The icon follows the current tilt: above 0 shows the 3D image.
            if (mMapboxMap.getTilt() > 0.0) {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
            } else {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
            }
        }
        changeRenderAndCameraMode();
    }

    /**
     * While panning the camera stays still at its target but turns to north or to the route angle;
     * otherwise tracking resumes. Render mode is left alone while the compass sensor drives the
     * heading.
     */
    protected void changeRenderAndCameraMode() {
        if (mIsMapPanning) {
            if (mIsCompassNorthUp) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(mMapboxMap.getLatLng())
                        .bearing(0)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                if(!isCompassSensor) {
                    setRenderMode(RenderMode.GPS);
                }
                setCameraMode(CameraMode.NONE);

            } else {
                CameraPosition position = new CameraPosition.Builder()
                        .target(mMapboxMap.getLatLng())
                        .bearing(-RouteManager.getInstance().getRouteAngle())
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                if(!isCompassSensor) {
                    setRenderMode(RenderMode.NORMAL);
                }
                setCameraMode(CameraMode.NONE);
                // Heading-up panning rotates the compass pin to the route angle.
                rotateCompassPin(mMapCompassButton, RouteManager.getInstance().getRouteAngle());
            }
        } else {
            if (mIsCompassNorthUp) {
                if(!isCompassSensor) {
                    setRenderMode(RenderMode.GPS);
                }
                setCameraMode(CameraMode.TRACKING_GPS_NORTH);
            } else {
                if(!isCompassSensor) {
                    setRenderMode(RenderMode.NORMAL);
                }
                setCameraMode(CameraMode.TRACKING_GPS);
                // In heading-up tracking, a fix at the matched point with the route bearing is
                // pushed so the puck faces along the route without waiting for the engine.
                if (StaticMapView.locationComponent != null && RouteManager.getInstance().getMatchingPoint() != null) {
                    Location location = new Location("onMapReady");
                    location.setLatitude(RouteManager.getInstance().getMatchingPoint().latitude);
                    location.setLongitude(RouteManager.getInstance().getMatchingPoint().longitude);
                    location.setBearing(-RouteManager.getInstance().getRouteAngle());
                    StaticMapView.locationComponent.forceLocationUpdate(location);
                }

            }
        }
    }

    /**
     * デモ演奏ボタンUI処理
     */
    protected void updateDemoPlayButtonUi(boolean isPlaying) {
        // Swaps between stop and play images and tells the engine whether to advance the demo.
        if (isPlaying) {
            mDemoPlayButton.setBackgroundResource(R.drawable.demo_driving_stop_sel);
        } else {
            mDemoPlayButton.setBackgroundResource(R.drawable.demo_driving_play_sel);
        }
        if(StaticMapView.locationEngineConnector != null) {
            StaticMapView.locationEngineConnector.setDemoDoing(isPlaying);
        }
    }

    /**
     * routeLength is the fraction left (left distance over total). The icon y is margin times that
     * fraction: with bar 400 and icon 40, margin 360, so 0.25 left puts it at 90 from the top and
     * 1.0 at the bottom.
     */
    private void updateNaviProgress(float routeLength) {
        // draw progress
        if (mNaviProgressIcon == null) mNaviProgressIcon = BitmapFactory.decodeResource(getResources(), R.drawable.navi_progress_icon);
        // Needs drawNaviProgressBarTraffic to have run first; onRouteChanged does that before
        // guidance updates.
        Bitmap background = mNaviProgressWithTrafficBitmap;
        // Sized from the bar's current layout, so callers post this to the view to run after
        // layout.
        Bitmap result = Bitmap.createBitmap(mNaviProgressBar.getWidth(), mNaviProgressBar.getHeight(), Bitmap.Config.ARGB_8888);
        int margin = mNaviProgressBar.getHeight() - mNaviProgressIcon.getHeight();

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(mNaviProgressIcon, 0, (float)(margin)-  ((100.0f - routeLength*100.0f)*((float)(margin)/100.0f))    , null);

        mNaviProgressBar.setImageBitmap(result);
    }

    /**
     * Copies the sidebar image and draws one vertical line per segment of "from,to,state" entries
     * separated by ':'. Distances map with the start at the bottom: y = height * (total - d) /
     * total.
     */
    private void drawNaviProgressBarTraffic(String trafficInfoForNaviProgressBar) {
        if (mNaviProgressBackgroundBitmap == null){
            mNaviProgressBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driving_top_sidebar);
        }
        // A mutable copy keeps the decoded base image clean for later redraws.
        Bitmap result = mNaviProgressBackgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);

        float totalDistance = RouteManager.getInstance().getTotalNaviDistance();
        // A null string leaves the plain sidebar.
        if(trafficInfoForNaviProgressBar != null) {

            Canvas canvas = new Canvas(result);
            // Draw Lines
            // draw traffic

            String[] traffic = trafficInfoForNaviProgressBar.split(":");
            for (String s: traffic) {
                String[] info = s.split(",");
                // n,m,s -> n: start, m: end, s: state
                int from = Integer.parseInt(info[0]);
                int to = Integer.parseInt(info[1]);
                int state = Integer.parseInt(info[2]);

                // State 1 draws orange; any other state red.
                if(state == 1){
                    mNaviProgressBarTrafficPaint.setColor(Color.parseColor("#fc6601")); //  -- colorTrafficOrange
                }else {
                    mNaviProgressBarTrafficPaint.setColor(Color.parseColor("#ff0000"));//  -- colorTrafficRed
                }

                mNaviProgressBarTrafficPaint.setStrokeWidth(15.0F);

                // Example: total 10000, height 500, segment 2000 to 3000 draws from y 400 up to y
                // 350.
                float fromY = result.getHeight() * ( (totalDistance-from) / totalDistance);
                float toY = result.getHeight() * ( (totalDistance-to) / totalDistance);
                canvas.drawLine(result.getWidth()/2, fromY, result.getWidth()/2, toY, mNaviProgressBarTrafficPaint);
            }

        }

       // Stored for updateNaviProgress to draw the icon on.
       mNaviProgressWithTrafficBitmap = result;
    }



    /**
     * The search bar is not shown in the demo subclass; the 5 s timer still returns the UI to
     * guidance mode.
     */
    public void showNaviNearSearchUI() {
        if (!(this instanceof NaviActivityDemo)) mNaviNearSearchLayout.setVisibility(View.VISIBLE);

        // タイマーがあった場合は停止してクリア
        if (mNaviNearSearchTimer != null) {
            mNaviNearSearchTimer.cancel();
            mNaviNearSearchTimer = null;
        }

        // A new run of the timer replaces any previous one, so the bar stays 5 s after the last
        // call.
        mNaviNearSearchTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                mNaviUiState.setUiMode(0);
                updateRightTopNaviUi();
            }
        }.start();
    }

    /**
     * ルート変更後の処理
     */
    private void onRouteChanged() {
        // After a new route: image and sound data download on two threads, the sound thread is
        // replaced (except for matching-fail and user reroutes), the start type decides sound and
        // extra work, and guidance indices reset.
        mIsMapPanning = false;
        Thread threadRouteImg = new Thread(null, requestRouteImageRunnable);
        threadRouteImg.setName("ROUTE_IMAGE");
        threadRouteImg.start();
        Thread threadRouteSound = new Thread(null, requestRouteSoundRunnable);
        threadRouteSound.setName("ROUTE_SOUND");
        threadRouteSound.start();
        // A user reroute already made a fresh sound thread in MainHandler; a matching-fail reroute
        // keeps the current one.
        if ((mRouteStartType != MATCHING_FAIL_REROUTE_START) && (mRouteStartType != USER_REROUTE_START)) {
            // 経路変更後に、
            if (mNaviSoundThread != null) {
                mNaviSoundThread.stopThread();
                mNaviSoundThread = null;
            }
            // ナビ音声案内スレッドを生成
            mNaviSoundThread = new NaviSoundThread(this, mIsNaviTingTong);
        }

        // Demo applies the mute setting to the new thread.
        if (mIsDemo) {
            mNaviSoundThread.muteSound(isDemoMute);
        }
        // The initial route plays the start sound and starts the new thread.
        if (mRouteStartType == FIRST_ROUTE_START) {
            mNaviSoundThread.playNaviStartSound();
            mNaviSoundThread.start();
        }else if (mRouteStartType == MATCHING_FAIL_REROUTE_START) {
            // 何もしない
        }else if (mRouteStartType == AUTO_REROUTE_START) {
            mNaviSoundThread.playAutoRerouteSound();
            mNaviSoundThread.start();
            // Makes the next doArrivalTimeSound announce the new arrival time.
            misAutoRerouteArrivalTimeSound = true;
            UserLogDataBase userLogDb = new UserLogDataBase(this);
            userLogDb.open();
            userLogDb.createNote("actlogtime", UserLogDataBase.ID_AUTOREROUTE);
            userLogDb.close();

        }else if (mRouteStartType == USER_REROUTE_START) {
            // A user reroute clears nearby, goal parking and temporary markers and resets the
            // nearby buttons.
            Toast.makeText(this, "리루트", Toast.LENGTH_SHORT).show();
            removeMarkerImg(poiGasMarkers, "106");
            removeMarkerImg(poiParkMarkers, "105");
            removeMarkerImg(poiConMarkers, "3");
            removeMarkerImg(poiGoalParkMarkers, "21");
            removeMarkerImg(poiTempMarkers, "22");
            isDemoGoalParkMarker = true;

            nearBtnInit();
            btnNaviSetting(false);
        }else if (mRouteStartType == CONVERT_REROUTE_START){

            // A convert reroute starts the thread without a start sound and shows which road type
            // guidance switched to.
            mNaviSoundThread.start();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 現在のガイドが高速道路の場合は「一般道に変更されました」、一般道の場合は「高速道路に変更されました」と通知を表示する
                    CharSequence title = "";
                    // The message is picked from the current guide's road type after conversion.
                    if (RouteManager.getInstance().isCurrentGuideHighway()) {
                        title = getResources().getString(R.string.convert_normalway);
                    } else {
                        title = getResources().getString(R.string.convert_highway);
                    }
                    Toast
                            .makeText(NaviActivityReal.this, title, Toast.LENGTH_LONG)
                            .show();
                }
            });
        }

        // VICSリンク別旅行時間による自動リルート判断タイマーを再始動
        if (mIsDemo == false && mIsConsideringVicsAutoRerouteSetting == true) {
            // Cancel then start restarts the full interval from now.
            if (mAutoRerouteTimer != null) {
                mAutoRerouteTimer.cancel();
                mAutoRerouteTimer.start();
            }
        }
        // Clearing the cached name makes the next updateGuideImage decode again.
        mGuideImgName = "";
        RouteManager.getInstance().makeHighwayViewData();

        // Matching restarts on the new route before the progress bar is redrawn with its traffic.
        RouteManager.getInstance().resetRouteMatchingData();
        String trafficInfoForNaviProgressBar = RouteManager.getInstance().getTrafficInfoForNaviProgressBar();
        drawNaviProgressBarTraffic(trafficInfoForNaviProgressBar);
        mVisibleGuideBubble = true;
        // -1 makes the next UPDATE_NAVI_GUIDE count both indices as changed.
        mMatchingMainGuideIdx = -1;
        mMatchingGuideIdx = -1;
    }

    /**
     * Rebuilds the highway list for the first highway section; a null list leaves no adapter, and
     * a touch records the time for the scroll pause.
     */
    private void setHighwayViewData() {
        mHighwayViewListAdapter = null;

        ArrayList<HighwayViewItem> highwayViewItemList = RouteManager.getInstance().getFirstHighwayViewData();
        if (highwayViewItemList != null) {
            mHighwayViewListAdapter = new HighwayViewListAdapter(this, highwayViewItemList);
        }
        // A null adapter clears the list.
        mHighwayViewListView.setAdapter(mHighwayViewListAdapter);
        changeHighwayViewListSelection();
        mIsHighwayViewScrolled = false;
        mHighwayViewListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHighwayViewScrolledTime = System.currentTimeMillis();
                mIsHighwayViewScrolled = true;
                // Returns false so the list still scrolls normally.
                return false;
            }
        });
    }

    /**
     * Keeps the last row selected unless the user touched the list less than 10 s ago, then colors
     * the arrow from that row's previous traffic level. Any exception leaves the view unchanged.
     */
    private void changeHighwayViewListSelection() {
        try {
            int dataSize = RouteManager.getInstance().getFirstHighwayViewDataSize();
            // Example: touched at 100 s, the update at 105 s leaves the list alone; at 110 s it
            // jumps back and clears the flag.
            if (mIsHighwayViewScrolled) {
                //スクロールしてから10秒以上経過してたら対応する
                if (System.currentTimeMillis() - mHighwayViewScrolledTime >= 10000) {
                    if (mHighwayViewListView != null) {
                        if (dataSize > 0) {
                            mHighwayViewListView.setSelection(dataSize - 1);
                        }
                    }
                    mIsHighwayViewScrolled = false;
                }
            } else {
                if (mHighwayViewListView != null) {
                    if (dataSize > 0) {
                        mHighwayViewListView.setSelection(dataSize - 1);
                    }
                }
            }

            //矢印の色を変える
            if (mHighwayViewListView != null && dataSize > 0) {
                ImageView arrowImageView = ((ImageView) findViewById(R.id.highway_view_arrow));
                HighwayViewListAdapter adapter   = (HighwayViewListAdapter) mHighwayViewListView.getAdapter();
                if (arrowImageView != null && adapter != null) {
                    // The last row is the one kept selected.
                    HighwayViewItem curItem = adapter.getItem(dataSize - 1);
                    if (curItem != null) {
                        // Level 1 shows orange, 2 red, anything else the plain arrow.
                        if (curItem.getTrafficLevelPrev() == 1) {
                            arrowImageView.setImageResource(R.drawable.highway_arrow_orange);
                        } else if (curItem.getTrafficLevelPrev() == 2) {
                            arrowImageView.setImageResource(R.drawable.highway_arrow_red);
                        } else {
                            arrowImageView.setImageResource(R.drawable.highway_arrow);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on each UPDATE_NAVI_GUIDE: distance and time text, progress icon, lane guide on main
     * guide change, guide info, then highway view start or end.
     */
    private void updateNaviInfo() {
        updateNaviDistance();
        updateNaviTime();
        // Posted so the bar has its layout size before the bitmap is built.
        mNaviProgressBar.post(new Runnable() {

            @Override
            public void run() {
                // ルート走行率
                float progress = RouteManager.getInstance().getLeftNaviDistance() / RouteManager.getInstance().getTotalNaviDistance();
                // Passes remaining over total, e.g. 2500 of 10000 gives 0.25.
                updateNaviProgress(progress);
            }
        });
        // Lane images are rebuilt only when the main guide moves.
        if (mIsMatchingMainGuideIdxChanged) {
            updateLaneGuide();
        }
        updateGuideInfo();
        if (RouteManager.getInstance().isCurrentGuideHighway()) {
            // A true return means new highway data, so the adapter is rebuilt and scrolling state
            // reset.
            if (RouteManager.getInstance().updateHighwayViewData()) {
                setHighwayViewData();
                mIsHighwayViewScrolled = false;
            }
            if (mHighwayViewListAdapter != null) {
                mHighwayViewListAdapter.notifyDataSetChanged();
                changeHighwayViewListSelection();
                // 自動起動
                if (!mIsStartedHighwayView) {
                    // The view starts by itself on the first highway update.
                    startHighwayView();
                }
            }
        } else { //一般ルート
            if (mIsStartedHighwayView) {
                endHighwayView();
                // Leaving the highway puts the guide info panel back in the right-top area.
                if (mNaviUiState.setRightTopUi(0)) {
                    updateRightTopNaviUi();
                }
            }
        }
    }


    /**
     * 到着までの距離表示更新
     */
    private void updateNaviDistance() {
        // Shows the remaining distance with a space before the unit, checks the nearby refresh
        // distance and starts the destination parking search when due.
        final int naviDistance = (int) RouteManager.getInstance().getLeftNaviDistance();
        mStringBuffer.setLength(0);
        mStringBuffer.append(MapUtil.getDistanceStr(naviDistance, false)).append(" ").append(MapUtil.getDistanceUnit(naviDistance));
        mNaviDistanceTextView.setText(mStringBuffer.toString());

        // Example: baseline 5000 and 4400 left is a drop of 600, so the baseline becomes 4400 and
        // the active category is searched again.
        if (isPoiReflesh && updateTotalDistance - naviDistance >= minDistanceReflesh) {
            updateTotalDistance = naviDistance;
            naviRefreshMarker();
        }

        // Called on every update while no goal parking markers exist; naviGoalParkMarker decides
        // whether to search.
        if (poiGoalParkMarkers == null) {
            naviGoalParkMarker();
        }
    }

    /**
     * 到着までの時間表示更新
     */
    private void updateNaviTime() {
        // Arrival mode formats now plus remaining seconds as hh:mm with am/pm; remaining mode
        // formats the seconds as h:mm.
        mStringBuffer.setLength(0);
        Calendar finishCalendar;
        if (mIsTimeModeArrivalTime) {
            // 到着時刻
            int naviTime = (int) RouteManager.getInstance().getLeftNaviTime();
            // Example: 14:50 with 1500 s left gives 15:15, shown as 03:15 with pm.
            finishCalendar = Calendar.getInstance();
            finishCalendar.add(Calendar.SECOND, naviTime);

            // 目的地到着までの時間
            if (mNaviLeadTime == 0) {
                // The first remaining time is kept as the lead time for the demo display.
                mNaviLeadTime = naviTime;
            }

            // Demo shows a time from the chosen calendar instead of now.
            if(mIsDemo) {
                // A departure time gets the lead time added to show arrival.
                if (mIsDepartureTime) {
                    //到着時刻に変更
                    finishCalendar = Calendar.getInstance();
                    finishCalendar.setTimeInMillis(mCalendar.getTimeInMillis());
                    finishCalendar.add(Calendar.SECOND, mNaviLeadTime);
                } else {
                    // Otherwise the chosen time is shown as the arrival.
                    finishCalendar = mCalendar;
                }
            }

            // 到着時刻
            int ampm = finishCalendar.get(Calendar.AM_PM);
            // am/pm is set apart because the format has no marker.
            if (ampm == Calendar.AM) {
                mNaviTimeAmPmTextView.setText("am");
            } else {
                mNaviTimeAmPmTextView.setText("pm");
            }
            String text = hh_mm_FORMAT.format(finishCalendar.getTime());
            mNaviTimeTextView.setText(text);

        } else {
            // 残時間
            int naviTime = (int) RouteManager.getInstance().getLeftNaviTime();
            // Example: 3725 s is 1 hour, 125 s over, 2 minutes, shown as 1:02.
            int hour = (naviTime / 3600);
            int minute = (naviTime - hour * 3600) / 60;
            final int MINIMUM_NAVITIME_MINUTE = 1;
            // A zero minute shows as 1, so 30 s left reads 0:01.
            if (minute == 0) {
                minute = MINIMUM_NAVITIME_MINUTE;
            }
            String text = String.format(Locale.JAPAN, "%d:%02d", hour, minute);
            mNaviTimeTextView.setText(text);
        }
    }

    /**
     * 案内情報更新
     */
    private void updateGuideInfo() {

        //n+1
        final int afterNextDistance = (int) RouteManager.getInstance().getLeftAfterNextGuideDistance();

        // A negative distance from RouteManager means there is no after-next guide, so its text
        // stays as it was.
        if (afterNextDistance > -1) {
            mStringBuffer.setLength(0);
            mStringBuffer.append(MapUtil.getDistanceStr(afterNextDistance, true)).append(MapUtil.getDistanceUnit(afterNextDistance));
            mAfterNextGuideDistanceTextView.setText(MapUtil.getDistanceStr(afterNextDistance, true));
            mAfterNextGuideDistanceUnitTextView.setText(MapUtil.getDistanceUnit(afterNextDistance));
        }

        //n
        final int nextDistance = (int) RouteManager.getInstance().getLeftNextMainGuideDistance();
        // Next guide distance in yellow with a black shadow, value and unit in separate views.
        mStringBuffer.setLength(0);
        mStringBuffer.append(MapUtil.getDistanceStr(nextDistance, true)).append(MapUtil.getDistanceUnit(nextDistance));
        mNextGuideDistanceTextView.setText(MapUtil.getDistanceStr(nextDistance, true));
        mNextGuideDistanceUnitTextView.setText(MapUtil.getDistanceUnit(nextDistance));
        mNextGuideDistanceTextView.setTextColor(0xFFFFFF00);
        mNextGuideDistanceTextView.setShadowLayer(2.0f, 5.0f, 5.0f, Color.BLACK);
        mNextGuideDistanceUnitTextView.setTextColor(0xFFFFFF00);
        mNextGuideDistanceUnitTextView.setShadowLayer(2.0f, 5.0f, 5.0f, Color.BLACK);

        //レーンガイドの有無、近距離の場合は表示
        if (mIsLaneGuide) {
            //レーンガイド有無
            int laneMainGuideDistance = (int) RouteManager.getInstance().getLeftNextMainGuideDistance();
            // Lane images appear once the next main guide is nearer than LANE_GUIDE_DISTANCE, e.g.
            // at 1000 but not 1100.
            if (!mIsLaneGuideVisible && laneMainGuideDistance < LANE_GUIDE_DISTANCE) {
                mIsLaneGuideVisible = true;
                mLaneGuideLayout.setVisibility(View.VISIBLE);
            }
        }

        // Road name and guide name refresh only when the guide index moves.
        if (mIsMatchingGuideIdxChanged) {
            //レベル別道路
            setRoadNameText();
            //交差点名
            mNextGuideNameTextView.setText(RouteManager.getInstance().getNextGuideName());
        }

        if (mIsMatchingMainGuideIdxChanged) {
            // -1 hides the after-next arrow; -2 also shows the destination flag.
            int afterNextDirectionImgResid = RouteManager.getInstance().getAfterNextMainGuideDirectionImgResid();
            if (afterNextDirectionImgResid == -1 || afterNextDirectionImgResid == -2) {
                mAfterNextGuideLayout.setVisibility(View.GONE);
                if (afterNextDirectionImgResid == -2) {
                    mDestinationFlagView.setVisibility(View.VISIBLE);
                }
            } else {
                mAfterNextGuideDirectionImageView.setImageResource(afterNextDirectionImgResid);
                mAfterNextGuideLayout.setVisibility(View.VISIBLE);
            }

            int directionImgResid;
            directionImgResid = RouteManager.getInstance().getNextMainGuideDirectionImgResid();
            mNextGuideDirectionImageView.setImageResource(directionImgResid);
            // With the destination flag shown, the next direction arrow is hidden.
            if(mDestinationFlagView.getVisibility() == View.VISIBLE) {
                mNextGuideDirectionImageView.setVisibility(View.INVISIBLE);
            }
            else {
                mNextGuideDirectionImageView.setVisibility(View.VISIBLE);
            }
        }

        //ガイドサインが存在する場合
        if(mImgViewCross != null && mIsSetGuideDirectionImg) {
            // The sign view is rebuilt only when the guide sign object changes; the view's tag
            // holds the one shown.
            GuideSign guideSign = RouteManager.getInstance().getNextMainGuideSign();
            // Outside RouteManager's isDistance500Meter range, or with no sign, the sign view is
            // cleared.
            if(guideSign != null && RouteManager.getInstance().isDistance500Meter()) {
                if(!guideSign.equals(mImgViewCross.getTag())) {
                    View view = guideSign.getGuideSignView(this.getApplicationContext());
                    if(view != null) {
                        mImgViewCross.setTag(guideSign);
                        mImgViewCross.removeAllViews();
                        mImgViewCross.addView(view);
                    }
                }
            }
            else {
                mImgViewCross.setTag(null);
                mImgViewCross.removeAllViews();
            }

            // A shown sign hides the after-next guide.
            if(mImgViewCross.getTag() != null) {
                mAfterNextGuideLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * レーンガイド更新
     */
    public void updateLaneGuide() {
        // Clears any shown lane images, then rebuilds them for the new main guide unless on a
        // highway or no lane data exists; mIsLaneGuide is true only when every entry could be set.
        int[] laneGuideImgIdArray;
        mIsLaneGuide = false;
        mIsLaneGuideVisible = false;

        if (mLaneGuideLayout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mLaneGuideImgViewArray.length; i++) {
                mLaneGuideImgViewArray[i].setBackground(null);
            }
            mLaneGuideLayout.setVisibility(View.GONE);
        }

        // Highway guides get no lane images.
        if (RouteManager.getInstance().isCurrentGuideHighway()) { //高速ルートはレーンガイド表示しない
            return;
        }
        //レーンガイドIDリスト読み込み
        laneGuideImgIdArray = RouteManager.getInstance().getLaneGuideImgIdArray();
        if (laneGuideImgIdArray == null || laneGuideImgIdArray.length <= 0) {
            return;
        }

        boolean isOk = setLaneGuideImg(laneGuideImgIdArray);
        mIsLaneGuide = isOk;
    }

    /**
     * Sets one slot per id and clears the slots past the ids. Example: three ids fill slots 0 to 2
     * and clear 3 to 7; ids past the eighth are ignored.
     */
    private boolean setLaneGuideImg(int[] laneGuideImgIdArray) {
        try {
            for (int i = 0; i < mLaneGuideImgViewArray.length; i++) {
                if (i < laneGuideImgIdArray.length) {
                    // A -1 id stops at that slot and returns false; slots before it keep their
                    // images.
                    if (laneGuideImgIdArray[i] == -1) {
                        return false;
                    }
                    mLaneGuideImgViewArray[i].setBackgroundResource(laneGuideImgIdArray[i]);
                } else {
                    mLaneGuideImgViewArray[i].setBackground(null);
                }
            }
        } catch (Exception e) {
            // Any failure while setting images also returns false.
            return false;
        }
        return true;
    }

    /**
     * Starts highway mode: shows the highway button, switches the right-top panel to the highway
     * view, removes nearby and temporary markers and stops nearby refresh. Goal parking markers
     * stay.
     */
    private void startHighwayView() {
        mHighwayViewButton.setVisibility(View.VISIBLE);
        mIsStartedHighwayView = true;
        // UI制御
        if (mNaviUiState.setRightTopUi(1)) {
            updateRightTopNaviUi();
        }
        //近くのガソリンスタント、駐車場、コンビニを閉じる
        removeMarkerImg(poiGasMarkers, "106");
        removeMarkerImg(poiParkMarkers, "105");
        removeMarkerImg(poiConMarkers, "3");
        removeMarkerImg(poiTempMarkers, "22");

        // Lets the destination parking search run again later.
        isDemoGoalParkMarker = true;
        //GS, 駐車場を更新ためのフラグ
        isPoiReflesh = false;
    }

    /**
     * 高速道路を終了(NORMAL)
     */
    private void endHighwayView() {
        // 非表示
        mHighwayViewButton.setVisibility(View.GONE);
        // Back on normal roads the nearby buttons return and refresh resumes from the current
        // remaining distance.
        btnNaviNearGas.setVisibility(View.VISIBLE);
        btnNaviNearPark.setVisibility(View.VISIBLE);
        btnNaviNearCon.setVisibility(View.VISIBLE);
        // UI制御
        mIsStartedHighwayView = false;

        // GS, 駐車場を更新のためのフラグ
        isPoiReflesh = true;
        updateTotalDistance = (int) RouteManager.getInstance().getLeftNaviDistance();
        // Searches the active category again at once.
        naviRefreshMarker();
    }

    /**
     * Shows the highway list and hides the nearby buttons; the puck gets right padding only in
     * landscape.
     */
    private void showHighwayView() {
        mHighwayViewLayout.setVisibility(View.VISIBLE);
        mHighwayViewButton.setImageResource(R.drawable.highwayview_btn);
        mHighwayViewButton.setVisibility(View.VISIBLE);
        btnNaviNearGas.setVisibility(View.GONE);
        btnNaviNearPark.setVisibility(View.GONE);
        btnNaviNearCon.setVisibility(View.GONE);
        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Hides the list and switches the button image; padding is recomputed, which removes the right
     * gap.
     */
    private void hideHighwayView() {
        mHighwayViewLayout.setVisibility(View.GONE);
        mHighwayViewButton.setImageResource(R.drawable.highwayview_btn_s);
        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * In portrait with the highway panel shown, compass and zoom sit below it with zoom on the
     * right; otherwise zoom sits below the update time on the left. addRule with 0 removes a rule.
     */
    private void setLeftTopUi() {
        RelativeLayout.LayoutParams compassBtnParams = (RelativeLayout.LayoutParams) mMapCompassButton.getLayoutParams();
        RelativeLayout.LayoutParams zoomInBtnParams = (RelativeLayout.LayoutParams) mMapZoomInButton.getLayoutParams();
        if (mIsPortrait && mNaviUiState.getRightTopUi() == 1) {
            if (mHighwayViewLayout != null && mHighwayViewLayout.getVisibility() == View.VISIBLE) {
                compassBtnParams.addRule(RelativeLayout.BELOW, R.id.highway_view_layout);
                zoomInBtnParams.addRule(RelativeLayout.BELOW, R.id.highway_view_layout);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            } else {
                compassBtnParams.addRule(RelativeLayout.BELOW, 0);
                zoomInBtnParams.addRule(RelativeLayout.BELOW, R.id.map_vics_time_layout);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else {
            compassBtnParams.addRule(RelativeLayout.BELOW, 0);
            zoomInBtnParams.addRule(RelativeLayout.BELOW, R.id.map_vics_time_layout);
            zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    /**
     * Decides and shows the enlarged image for the next main guide. A road range of 8 gets no
     * image; otherwise the base type is found on each main guide change, a SAPA image is tried
     * while none is set, and other types wait for their distance.
     */
    private void doImageGuide(int nextDistance, int nextRealRange) {
        //表示中の画像
        final int IMGTYPE_NULL = -1;
        final int IMGTYPE_DETAILED = 0;

        // Kept so updateImageShowingUi only acts when the shown state changes.
        int oldShowingImageType = mImageShowingType;

        //本線データが画像データを持っているか確認
        if (mIsMatchingMainGuideIdxChanged) {
            mBaseImageGuideType = NOT_DECIDED;
            // The base type comes from the highway image string first, then the ETC image string.
            if (nextRealRange != 8) {
                String guideHighwayImg = RouteManager.getInstance().getGuideHighwayImg();
                if (guideHighwayImg != null && guideHighwayImg.length() >= 0) {
                    mBaseImageGuideType = HW_IMAGE_GUIDE;
                } else {
                    String guideETCImg = RouteManager.getInstance().getGuideETCImg();
                    if (guideETCImg != null && guideETCImg.length() >= 0) {
                        mBaseImageGuideType = ETC_IMAGE_GUIDE;
                    }
                }
            }

            // A new main guide starts with nothing shown.
            mImageShowingType = IMGTYPE_NULL;
        }

        // IMGTYPE_NULL has the same value as NOT_DECIDED (-1), so this tests for no base type yet.
        if (mBaseImageGuideType == IMGTYPE_NULL) {
            //SAPA対応
            if (nextRealRange != 8 && isGuideSAPA()) {
                //SAPAをセット(拡大誘導図用を流用)
                mBaseImageGuideType = SAPA_IMAGE_GUIDE;
                mImageShowingType = IMGTYPE_DETAILED;
                // A SAPA image within range is shown at once and stays until the main guide
                // changes.
                setGuideImage();
            } else {
                // Nothing to show yet; checked again on the next update.
                mImageShowingType = IMGTYPE_NULL;
            }
        } else if (mImageShowingType == IMGTYPE_NULL) {
            //画像有りの場合は表示条件確認
            decideImageShowingType(nextDistance, nextRealRange);
        }
        //本線データの距離の変化に併せてレイアウトを設定する
        updateImageShowingUi(nextDistance, oldShowingImageType);

        //数字を更新して表示する
        if (mImageShowingType == IMGTYPE_DETAILED) {
            // The distance under the image is redrawn on every update while shown.
            mStringBuffer.setLength(0);
            mStringBuffer.append(MapUtil.getDistanceStr(nextDistance, true)).append(MapUtil.getDistanceUnit(nextDistance));
            mHwDistanceTextView.setText(mStringBuffer.toString());

            mHwDistanceTextView.setTextColor(Color.YELLOW);
            mHwDistanceTextView.setShadowLayer(2.0f, 4.0f, 4.0f, Color.BLACK);
        }
    }

    /**
     * Shows the highway or ETC image once close enough and the file loads. Highway: road range 2
     * waits until under 540, others under 1050; ETC under ETC_IMAGE_GUIDE_DISTANCE.
     */
    private void decideImageShowingType(  int nextDistance, int nextRealRange) {
        //表示中の画像
        final int IMGTYPE_DETAILED = 0;

        //画像表示条件
        final int HWIMG_PATTERN1 = 1050; //[距離]
        final int HWIMG_PATTERN1E = 540;

        if (mBaseImageGuideType == HW_IMAGE_GUIDE) {
            // Example: road range 2 at 600 shows nothing, at 500 the image loads and shows.
            if (nextRealRange == 2 && nextDistance < HWIMG_PATTERN1E) {
                if (updateGuideImage(RouteManager.getInstance().getGuideHighwayImg())) {
                    mImageShowingType = IMGTYPE_DETAILED;
                    setGuideImage();
                }
            }

            if (nextRealRange != 2 && nextDistance < HWIMG_PATTERN1) {
                if (updateGuideImage(RouteManager.getInstance().getGuideHighwayImg())) {
                    mImageShowingType = IMGTYPE_DETAILED;
                    setGuideImage();
                }
            }
        } else if (mBaseImageGuideType == ETC_IMAGE_GUIDE) {
            if (nextDistance < ETC_IMAGE_GUIDE_DISTANCE) { //ETCの画像のみ
                if (updateGuideImage(RouteManager.getInstance().getGuideETCImg())) {
                    mImageShowingType = IMGTYPE_DETAILED;
                    setGuideImage();
                }
            }
        }
    }

    /**
     * Acts only when the shown state changed: hiding returns the right-top area to guide info
     * unless the highway view is active; showing reveals the image layout.
     */
    private void updateImageShowingUi(int nextDistance, int oldShowingImageType) {
        //サブガイドの表示パターン
        final int IMGTYPE_NULL = -1;
        final int IMGTYPE_SHOWING = 0;

        if (mImageShowingType == oldShowingImageType) {
            return;
        }

        if (mImageShowingType == IMGTYPE_NULL) {
            if(mNaviUiState.getRightTopUi() != 1) {
                if (mNaviUiState.setRightTopUi(0)) {
                    updateRightTopNaviUi();
                }
            }
            mHwImageLayout.setVisibility(View.GONE);
        } else if (mImageShowingType == IMGTYPE_SHOWING) {
            mHwImageLayout.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * True when the next SAPA is between 0 and SAPA_IMAGE_GUIDE_DISTANCE away and its image loads;
	 * e.g. 800 qualifies, 0 or 1050 does not.
	 */
	private boolean isGuideSAPA() {
		int saPaDis = RouteManager.getInstance().getDistanceOfSAPA();
		if (saPaDis < SAPA_IMAGE_GUIDE_DISTANCE && saPaDis > 0) {
			return updateGuideImage(RouteManager.getInstance().getSaPaImgName());
		}
		return false;
	}

	/**
	 * Loads Common.IMAGE_PATH + name + ".png". The same name as last time returns true without
	 * decoding again; a failed decode returns false.
	 */
	private boolean updateGuideImage(String imgFileName) {
		if (mGuideImgName != null && mGuideImgName.equals(imgFileName)) {
			return true;
		}

		try {
			// The old bitmap is recycled before decoding, so after a failure mGuideImgBitmap is
			// null.
			if (mGuideImgBitmap != null) {
				mGuideImgBitmap.recycle();
				mGuideImgBitmap = null;
			}

			String imgFilePath = Common.IMAGE_PATH + imgFileName + ".png";
			mGuideImgBitmap = BitmapFactory.decodeFile(imgFilePath);

			if (mGuideImgBitmap != null) {
				// The name is cached only after a successful decode.
				mGuideImgName = imgFileName;
				return true;
			}
		} catch (Exception e) {
			// 読み込みに失敗した場合は false を返す
		}
		return false;
	}

	/**
	 * Scales the image so its longer side is highwayImageSize. Example: 400x300 with size 300
	 * gives scale 0.75 and a 300x225 layout.
	 */
	private void setGuideImage() {
		float scale;
		if (mGuideImgBitmap.getWidth() < mGuideImgBitmap.getHeight()) {
			scale = highwayImageSize / mGuideImgBitmap.getHeight();
		} else {
			scale = highwayImageSize / mGuideImgBitmap.getWidth();
		}

		// Layout and labels change only while an image is shown.
		if (mImageShowingType == 0) {
			RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams) mHwImageLayout
					.getLayoutParams();
			mLayoutParam.width = (int) (mGuideImgBitmap.getWidth() * scale);
			mLayoutParam.height = (int) (mGuideImgBitmap.getHeight() * scale);
			// ETC images get a view of exact size; highway and SAPA images fill the layout.
			if (mBaseImageGuideType == ETC_IMAGE_GUIDE) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						mLayoutParam.width, mLayoutParam.height);
				layoutParams.addRule(RelativeLayout.BELOW,
						R.id.container_hw);
				mHwImageImgView.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.BELOW,
						R.id.container_hw);
				mHwImageImgView.setLayoutParams(layoutParams);
			}

			mHwImageImgView.setImageBitmap(mGuideImgBitmap);

			// add text
			mHwNameTextView.setText(RouteManager.getInstance().getNextGuideName());
			mHwNameTextView.setShadowLayer(2, 4, 4, Color.BLACK);

			// ETC and SAPA images show no distance, exit or IC labels.
			if (mBaseImageGuideType == ETC_IMAGE_GUIDE || mBaseImageGuideType == SAPA_IMAGE_GUIDE) {
				mHwDistanceNameLayout.setVisibility(View.GONE);
				mHwNameExitTextView.setVisibility(View.GONE);
				mHwNameIcTextView.setVisibility(View.GONE);
			} else {
				int nextRoadType = RouteManager.getInstance().getNextMainGuideRoadType();
				int nextGuideType = RouteManager.getInstance().getNextMainGuideType();

				// Road type 7 shows the exit label and an IC label for guide type 31; other road
				// types show IC for 31 and JCT for 30.
				if(nextRoadType == 7) {
					mHwNameExitTextView.setText(getString(R.string.highway_exit_short));
					mHwNameExitTextView.setVisibility(View.VISIBLE);
					String guideTypeStr = "";
					boolean isVisibled = false;
					if(nextGuideType == 31) {
						isVisibled = true;
						guideTypeStr = getString(R.string.highway_ic);
					}
					mHwNameIcTextView.setText(guideTypeStr);
					mHwNameIcTextView.setVisibility(isVisibled ? View.VISIBLE : View.GONE);
				} else {
					mHwNameExitTextView.setVisibility(View.GONE);

					boolean isVisibled = false;
					String guideTypeStr = "";
					if (nextGuideType == 31) {
						isVisibled = true;
						guideTypeStr = getString(R.string.highway_ic);
					} else if (nextGuideType == 30) {
						isVisibled = true;
						guideTypeStr = getString(R.string.highway_jct);
					}
					mHwNameIcTextView.setText(guideTypeStr);
					mHwNameIcTextView.setVisibility(isVisibled ? View.VISIBLE : View.GONE);
				}

				mHwDistanceNameLayout.setVisibility(View.VISIBLE);
			}
		}
	}

		/**
		 * Queues guidance sounds for this update in order: road sound, the TG sound, the front
		 * guide with lane or DAG follow-up, orbis, arrival time, highway gate, traffic and kisei
		 * sounds.
		 */
		private void doSoundGuide() {
		// On a highway sound 1000 plays only with the join setting on; elsewhere sound 1001 is
		// tried.
		if (RouteManager.getInstance().isCurrentGuideHighway()) {
			if (mIsNaviJoin) {
				playNaviSound(1000);
			}
		} else {
			playNaviSound(1001);
		}

		if (RouteManager.getInstance().isNexMainGuideTypeTG()) {
			playNaviSound(1002);
		}

		// With an ETC image no front guide sound is queued and the DAG need is cleared.
		if (mBaseImageGuideType == ETC_IMAGE_GUIDE) {
			if (mIsNeedDAG) {
				mIsNeedDAG = false;
			}
		} else {
			boolean isPlayFrontGuideSound = false;
			// True when an unplayed front guide sound was found.
			isPlayFrontGuideSound = playNaviSound(0);

			// 直進時なし
			// 車線の案内音なし
			// 設定OFFなし
			if (isPlayFrontGuideSound && m_isLaneGuideSoundSetting && mIsLaneGuide && !RouteManager.getInstance().isCurrentGuideHighway()) {
				// Lane sounds follow a front guide on normal roads when the lane setting and lane
				// guide are on.
				ArrayList<NaviSoundData> playSoundList = RouteManager.getInstance().getDrivingLaneSoundDataSet();
				if (playSoundList != null) {
					mNaviSoundThread.addSoundDataSet(playSoundList);
					// A waiting thread is interrupted so it picks up the new sounds.
					if (mNaviSoundThread.getState() == Thread.State.WAITING) {
						mNaviSoundThread.interrupt();
					}
				}
			}

			// DAG音声が再生されていない(案内音が無い)
			// DAG音声を再生した後
			if (!RouteManager.getInstance().isCurrentGuideHighway()) {
				// A front guide this time clears the DAG need; without one, DAG plays once when
				// RouteManager reports the distance.
				if (isPlayFrontGuideSound) {
					mIsNeedDAG = false;
				} else {
					// DAG音声を連続再生しない
					if (mIsNeedDAG && RouteManager.getInstance().isDAGSoundDistance()) {
						ArrayList<NaviSoundData> playSoundList = RouteManager.getInstance().getDAGSoundDataSet();
						if (playSoundList != null) {
							mNaviSoundThread.addSoundDataSet(playSoundList);
							if (mNaviSoundThread.getState() == Thread.State.WAITING) {
								mNaviSoundThread.interrupt();
							}
						}
						mIsNeedDAG = false;
					}
				}
			}
		}

		RouteManager.getInstance().isDestinationMapScaleDown();

		// Orbis sounds need the speed caution setting.
		if (mIsNaviObis) {
			if (RouteManager.getInstance().isOrbisSoundGuide()) {
				mNaviSoundThread.playOrbisSound();
			}
		}

		doArrivalTimeSound();

		// Gate sounds play once per main guide change.
		if (mIsMatchingMainGuideIdxChanged) {
			int closeRoadType = RouteManager.getInstance().getRoadTypeOfCurrentGuide();
			doHighwayGateSound(closeRoadType);
		}

		// 渋滞情報音の再生
		int trafficDistanceType = RouteManager.getInstance().getTrafficDistanceType();
		// A positive type plays traffic sound for that distance type.
		if (trafficDistanceType > 0) {
			mNaviSoundThread.playTrafficSound(trafficDistanceType);
		}

		// 規制情報音の再生
		int kiseiDistanceType = RouteManager.getInstance().getKiseiDistanceType();
		KiseiInfo kiseiInfo = RouteManager.getInstance().getMatchingKiseiInfo();
		// kiseiInfo is read only when the distance type is positive.
		if (kiseiDistanceType > 0) {
			DLog.d(LOG_TAG, "kiseiInfoDistanceType " + kiseiDistanceType);
			DLog.d(LOG_TAG, "kiseiInfoDistanceType " + kiseiInfo.toString());
			mNaviSoundThread.playKiseiSound(kiseiDistanceType,
					kiseiInfo.getmKiseiText(), kiseiInfo.getMkiseiText2());
		}

	}

	// 各種案内音の再生
	protected boolean playNaviSound(int soundId) {
		// Queues a sound by id only if it exists and has not played. Returns true for such data
		// even without a sound thread, but marks it played only when queued, so a later call can
		// queue it.
		NaviSoundData naviSoundData = RouteManager.getInstance()
				.getNaviSoundData(soundId);
		if (naviSoundData != null && !naviSoundData.isPlayed()) {
			if (mNaviSoundThread != null) {
				mNaviSoundThread.addSoundData(naviSoundData);
				if (mNaviSoundThread.getState() == Thread.State.WAITING) {
					mNaviSoundThread.interrupt();
				}

				naviSoundData.setIsPlayed(true);
			}
			return true;
		}

		return false;
	}

	/**
	 * The first call announces at once; later calls, when enabled, announce if the predicted
	 * arrival passes mArrivalTimeCalendar or right after an automatic reroute.
	 */
	private void doArrivalTimeSound() {
		if (mIsFirstArrivalSound) {
			playArrivalTimeSound();
			mIsFirstArrivalSound = false;
		} else {
			if (misArrivalTimeSoundSetting) {
				int delayNaviTime = (int) RouteManager.getInstance().getLeftNaviTime();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.SECOND, delayNaviTime);
				// Example: the last announcement predicted 12:00, so the threshold is 12:10; a new
				// prediction of 12:11 announces, 12:05 stays silent unless a reroute set the flag.
				if (cal.after(mArrivalTimeCalendar)) {
					playArrivalTimeSound();
					if (misAutoRerouteArrivalTimeSound) {
						misAutoRerouteArrivalTimeSound = false;
					}
				} else {
					if (misAutoRerouteArrivalTimeSound) {
						playArrivalTimeSound();
						misAutoRerouteArrivalTimeSound = false;
					}
				}
			}
		}
	}

	/**
	 * Announces now plus remaining time and stores it, then moves the threshold 10 minutes later.
	 */
	private void playArrivalTimeSound() {
		if (mNaviSoundThread == null) {
			return;
		}

		int delayNaviTime = (int) RouteManager.getInstance().getLeftNaviTime();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, delayNaviTime);

		mArrivalTimeCalendar = cal;

		int arrivalHour = mArrivalTimeCalendar.get(Calendar.HOUR_OF_DAY);
		int arrivalMins = mArrivalTimeCalendar.get(Calendar.MINUTE);
		// The first-announcement flag is still true on the first call, since doArrivalTimeSound
		// clears it afterwards.
		mNaviSoundThread.playArrivalTimeSound(mIsFirstArrivalSound,
				arrivalHour, arrivalMins);
		if (mNaviSoundThread.getState() == Thread.State.WAITING) {
			mNaviSoundThread.interrupt();
		}

		// Threshold for the next announcement.
		mArrivalTimeCalendar.add(Calendar.MINUTE, ARRIVAL_TIME_SOUND_INTERVAL_MIN);
	}

	/**
	 * Road type 2 queues two highway-in clips and zooms to LEVEL_HIGHWAY_ROAD; 7 queues
	 * highway-out clips and LEVEL_NORMAL_ROAD; other types do nothing.
	 */
	private void doHighwayGateSound(int closeRoadType) {
		if (closeRoadType == 2) {
			NaviSoundData star = new NaviSoundData();
			star.setCustomResourceId(R.raw.highway_in1);
			NaviSoundData goal = new NaviSoundData();
			goal.setCustomResourceId(R.raw.highway_in2);

			mNaviSoundThread.addSoundData(star);
			mNaviSoundThread.addSoundData(goal);

			if (mNaviSoundThread.getState() == Thread.State.WAITING) {
				mNaviSoundThread.interrupt();
			}

			mMapView.setZoom(MapConfig.LEVEL_HIGHWAY_ROAD);

		} else if (closeRoadType == 7) {
			NaviSoundData star = new NaviSoundData();
			star.setCustomResourceId(R.raw.highway_out1);
			NaviSoundData goal = new NaviSoundData();
			goal.setCustomResourceId(R.raw.highway_out2);

			mNaviSoundThread.addSoundData(star);
			mNaviSoundThread.addSoundData(goal);

			if (mNaviSoundThread.getState() == Thread.State.WAITING) {
				mNaviSoundThread.interrupt();
			}

			mMapView.setZoom(MapConfig.LEVEL_NORMAL_ROAD);
		}
	}

		/**
		 * Leaves the demo for real navigation through MainActivity with EXTRA_GO_TO_NAVI and
		 * clear-top flags, then finishes.
		 */
		private void naviStart() {
		mNaviStartBtnClick = true;

		GoogleTrackerProc.SendView(getApplicationContext(),
				R.string.tracker_start_navi, "", null);

		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_GO_TO_NAVI", true);
		startActivity(intent);
		finish();
	}

		/**
		 * The progress dialog stays up until RouteHandler gets the convert result or the later
		 * reroute result.
		 */
		private void convertNormalRoadHighway() {
		ProgressCustomDialog.showProgressDialog(this, false);
		RouteManager.getInstance().convertNormaroadlHighway(mRouteHandler);
	}

		/**
		 * Toggles the right-top panel between guide info (0) and highway view (1); the UI is
		 * updated only when the state reports a change.
		 */
		private void onHighwayViewBtnClicked() {

		if (!mIsHighwayViewBtnClicked) {
			mIsHighwayViewBtnClicked = true;
			if (mNaviUiState.setRightTopUi(0)) {
				updateRightTopNaviUi();
			}
		} else {
			mIsHighwayViewBtnClicked = false;
			if (mNaviUiState.setRightTopUi(1)) {
				updateRightTopNaviUi();
			}
		}
	}

		/**
		 * Flips north-up and heading-up, updates the compass image and applies the camera and
		 * render modes.
		 */
		private void changeCompassMode() {
		DLog.d(LOG_TAG, "changeCompassMode " + mIsCompassNorthUp);

		// Marks that the user chose the mode.
		mIsCompassBtnClick = true;
		mIsCompassNorthUp = !mIsCompassNorthUp;
		updateCompassMode();
		changeRenderAndCameraMode();
	}

	/**
	 * North-up shows the north compass image, heading-up the public compass.
	 */
	protected void updateCompassMode() {
		DLog.d(LOG_TAG, "updateCompassMode " + mIsCompassNorthUp);
		if (mMapCompassButton == null) {
			return;
		}

		if (mIsCompassNorthUp) {
			mMapCompassButton.setImageResource(R.drawable.navi_compass_north);
			mMapCompassButton.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			mMapCompassButton.setImageResource(R.drawable.public_compass);
			mMapCompassButton.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

		/**
		 * Per-update map overlays: compass pin, guide bubble on main guide change, the 2 s bubble
		 * blink, via handling, passed line and the start-to-goal line.
		 */
		protected void progressNaviMap() {
		if (!mIsCompassNorthUp) {
			rotateCompassPin(mMapCompassButton, RouteManager.getInstance()
					.getRouteAngle());
		}

		// 高速道路分岐案内フキダシ表示
		if (mIsMatchingMainGuideIdxChangedBubble) {
			DLog.d(LOG_TAG, "\ubc29\ud5a5 \uc548\ub0b4 \ud48d\uc120");
			// The bubble moves to the new main guide point and the blink timer restarts.
			addGuideBubble();
			mIsMatchingMainGuideIdxChangedBubble = false;
			curTime = System.currentTimeMillis();
		}
		// 2秒ごとにフキダシの表示/非表示を切り替える
		if (System.currentTimeMillis() - curTime >= 2000) {
			// Example: toggled at 10.0 s, the next toggle is on the first update at or after 12.0
			// s.
			Layer layer_guide = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
			if (layer_guide != null) {
				layer_guide.setProperties(visibility(
						mVisibleGuideBubble ? Property.VISIBLE : Property.NONE));
				mVisibleGuideBubble = !mVisibleGuideBubble;
			}
			curTime = System.currentTimeMillis();
		}

		// 経由地通過後の経路表示
		if (RouteManager.getInstance().isPassedViaDestThisTime()) {
			// Done once: via layers shown and main inner layers turned grey like passed route.
			if (!mVisibleViaLayer) {
				Layer layer0 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
				if (layer0 instanceof LineLayer) {
					layer0.setProperties(visibility(Property.VISIBLE));
				}
				Layer layer1 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
				if (layer1 instanceof LineLayer) {
					layer1.setProperties(visibility(Property.VISIBLE));
				}
				Layer layer2 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
				if (layer2 instanceof LineLayer) {
					layer2.setProperties(PropertyFactory.lineColor(PASSED_LINE_COLOR));
				}
				Layer layer3 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
				if (layer3 instanceof LineLayer) {
					layer3.setProperties(PropertyFactory.lineColor(PASSED_LINE_COLOR));
				}
			}
			mVisibleViaLayer = true;
			// After the via point the passed line starts from the via shape index; before it, from
			// index 0.
			makePassedPathRouteGeoJson(RouteManager.getInstance().getNaviRouteViaDestShapeIndex());
		} else {
			makePassedPathRouteGeoJson(0);
		}

		// スタート・ゴール間の点線表示
		addStart2GoalDotLayer(RouteManager.getInstance().getMatchingPoint(),
				RouteManager.getInstance().getPoint(3));
	}

		/**
		 * Back in demo stops at once; in real navigation it asks first. The key is consumed either
		 * way.
		 */
		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mIsDemo) {
				// デモモードからナビ終了へ行く場合
				mHandler.sendEmptyMessage(STOP_NAVI);
			} else {
				showNaviExitPopup(true);
			}
			return true;
		default:
			return false;
		}
	}

		/**
		 * true asks whether to stop (STOP_NAVI on yes); false is the arrival prompt whose OK sends
		 * STOP_NAVI_DESTINATION.
		 */
		private void showNaviExitPopup(boolean isStopConfirm) {
		final CommonPopopDialog naviStopDialog = new CommonPopopDialog(this, CommonPopopDialog.Style.YES_NO);
		naviStopDialog.setTitle(R.string.navi_stop);
		naviStopDialog.setTitleIcon(R.drawable.popup_icon_info);
		naviStopDialog.setContentText(R.string.search_add_home);

		if (isStopConfirm) {
			naviStopDialog.setContentText(getString(R.string.ask_stop_navi));
			naviStopDialog.setButton1(getString(R.string.alert_button_no_eng));
			naviStopDialog.setButton2(getString(R.string.alert_button_yes_eng), new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mHandler.sendEmptyMessage(STOP_NAVI);
					naviStopDialog.dismiss();
				}
			});
		} else {
			naviStopDialog.setContentText(getString(R.string.is_stop_navi));
			naviStopDialog.setButton1(getString(R.string.ok), new View.OnClickListener() {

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
     * Shown after the first route when the current guide road type is not 8; the convert button
     * queues a user reroute.
     */
    private void showNormalRoadRoutePopup(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CommonPopopDialog convertRoadDialog = new CommonPopopDialog(NaviActivityReal.this, CommonPopopDialog.Style.YES_NO);
                convertRoadDialog.setTitle(R.string.error_popup_title);
                convertRoadDialog.setTitleIcon(R.drawable.popup_icon_info);
                convertRoadDialog.setContentText(getString(R.string.navi_start_highway_popup));
                convertRoadDialog.setButton1(getString(R.string.cancel));
                convertRoadDialog.setButton2(String.format(Locale.JAPAN,"%s%s",getString(R.string.normal_road),getString(R.string.convert)), new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        mHandler.sendEmptyMessage(REQUEST_REROUTE_USER);
                        convertRoadDialog.dismiss();
                    }
                });

                convertRoadDialog.show();
            }
        });

    }

    /**
     * Single-shot of RouteManager.nARInterval; on finish it requests a route with
     * MSG_AUTO_REROUTE_RESULT, and RouteHandler restarts it after the result.
     */
    private void createAutoRerouteTimer() {
        mAutoRerouteTimer = new CountDownTimer(RouteManager.nARInterval, RouteManager.nARInterval) {
            @Override
            public void onFinish() {
                DLog.d(LOG_TAG, "정체 정보 리루트");
                RouteManager.getInstance().setRerouteReqData(mIsConsideringVicsAutoRerouteSetting);
                RouteManager.getInstance().requestRoute(
                        mRouteHandler,
                        MsgWhat.REROUTE_REQUEST.ordinal(),
                        RouteManager.MSG_AUTO_REROUTE_RESULT,
                        RouteManager.getInstance().getNaviRouteReqData(),
                        0l,
                        null
                );
            }
            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the new intent so onResume reads its reroute extras.
        setIntent(intent);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the progress bar height restored in onCreate.
        outState.putInt("height", maxProgressBarHeight);


        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);

        }

    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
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
     * Reattaches the shared map view, restores listeners and camera after a pause, reloads
     * settings, manages the auto-reroute timer and applies any reroute extra once.
     */
    @Override
    protected void onResume() {

        super.onResume();
        isShowNotice = true;

        // Enables the location layer before the camera recenters.
        setLocationLayerEnabled(true);

        //현재까지 맵매칭된 위치로 변경
        if (RouteManager.getInstance().getMatchingPoint() != null) {
            // With a matched point, the camera recenters after the style is ready.
            mMapboxMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(Style style) {
                    mapToMatchingLocation();
                    calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
                }
            });
        }

        mRouteHandler.sendEmptyMessage(CommonHandler.ACTIVITY_RESUME);

        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);


        // Only after a pause: current volume becomes the new original and the check runs again.
        if (isOnPauseCall()) {
            //後のタイミングで音量を元に戻す
            originVolumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            onVolumeCheck();
        }



        // Listeners removed in onPause come back and the camera returns to the saved center, zoom
        // and tilt.
        if (mMapboxMap != null && isOnPauseCall()) {
            mMapboxMap.addOnMoveListener(onMoveListener);
            mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.addOnMapClickListener(onMapClickListener);
            mMapboxMap.addOnShoveListener(onShoveListener);

            mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
            mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);
            StaticMapView.setMapStyle(true);

            if (mMapCenter != null) {
                final CameraPosition position = new CameraPosition.Builder()
                        .target(mMapCenter)
                        .zoom(mMapLevel)
                        .tilt(mTilt)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }

            // Shows the route layers hidden in onPause.
            setVisibleRouteLayer(true);
        }
        // The shared map view is detached in onPause, so it is attached and reconfigured for this
        // screen on each resume.
        if (mMapView != null) {

            TextView startNaviLoadingIndicator = (TextView) findViewById(R.id.navi_congestion_loading);

            mMapView.onResume();
            mMapView.setMapHandlerContext(this);
            mTxtViewVicsTime = (TextView) findViewById(R.id.map_vics_time);
            mMapView.setTxtViewVicsTime(mTxtViewVicsTime);

            mMapView.setTvCongestionLoading(startNaviLoadingIndicator);
            mMapView.setVicsDrawing(true);
            mMapView.setVicsSymbolDrawing(true);
            mMapView.updateVics(true, true);
            mMapContainer.addView(mMapView);

        }

        // Receives fixes again; onPause removed the listener.
        if ( StaticMapView.locationEngineConnector != null )
            StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);

        // Reloaded on each resume so changes made in other screens apply.
        misArrivalTimeSoundSetting = mGlobalValue.getValue(
                GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[0],
                true
        );

        m_isLaneGuideSoundSetting = mGlobalValue.getValue(
                "SettingNoticeLaneDirection",
                true
        );

        mIsConsideringVicsAutoRerouteSetting = mGlobalValue.getValue(
                "SettingConsideringVicsAutoReroute",
                true
        );
        // Real mode only: the timer is dropped when the setting is off and created when on and
        // missing.
        if (!mIsDemo) {
            if (!mIsConsideringVicsAutoRerouteSetting) {
                if (mAutoRerouteTimer != null) {
                    mAutoRerouteTimer.cancel();
                    mAutoRerouteTimer = null;
                }
            } else {
                if (mAutoRerouteTimer == null) {
                    createAutoRerouteTimer();
                    mAutoRerouteTimer.start();
                }
            }
        }

        // Real navigation watches GPS quality while resumed.
        if(!mIsDemo){
            GpsManager.getInstance().setObserverHandler(mGpsHandler);
        }

        if(getIntent() != null &&  getIntent().getExtras() != null){

            // A reroute extra changes via point or destination and queues REQUEST_REROUTE.
            int rerouteType = getIntent().getExtras().getInt("EXTRA_KEY_REROUTE", EXTRA_REROUTE_NONE);

            if (rerouteType != EXTRA_REROUTE_NONE) {
                NaviLocationData naviLocationData = (NaviLocationData) getIntent().getExtras().getSerializable("EXTRA_KEY_REROUTE_DATA");

                switch (rerouteType) {
                    case EXTRA_REROUTE_VIADEST://経由地追加
                        RouteManager.getInstance().changeNaviViaDestData(naviLocationData);
                        break;
                    case EXTRA_REROUTE_DESTINATION://目的地変更
                        RouteManager.getInstance().changeNaviDestinationData(naviLocationData);
                        break;
                }
                mHandler.sendEmptyMessage(REQUEST_REROUTE);
                // Clearing the intent stops the same extra from rerouting again on the next
                // resume.
                setIntent(null);
            }
        }

        // Marks that the next onResume is not after a pause.
        isOnPauseCall = false;
    }

    /**
     * Undoes onResume: removes listeners, hides route layers, saves camera, detaches the shared
     * map view, stops GPS observing and timers, and puts back the original volume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if ( mMapboxMap != null ) {
            mMapboxMap.removeOnMoveListener(onMoveListener);
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.removeOnMapClickListener(onMapClickListener);
            mMapboxMap.removeOnShoveListener(onShoveListener);

            setVisibleRouteLayer(false);
        }

        if (mMapView != null && mMapContainer != null) {
            mMapView.onPause();
            // Center, zoom and tilt are saved before the view is detached.
            mMapCenter = new com.mapbox.mapboxsdk.geometry.LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mTilt = mMapView.getTilt();
            mMapContainer.removeView(mMapView);
            initTilt();
        }

        // GPS observing stops unless navigation is being shown from a call.
        if(!mIsDemo && !GlobalConfig.isShowingNaviCall) {
            mRouteHandler.sendEmptyMessage(Integer.MAX_VALUE);
            GpsManager.getInstance().setObserverHandler(null);
        }
        if (mToastTimer != null) {
            mToastTimer.cancel();
            mToastTimer = null;
        }
        initFocalPoint();

        if ( StaticMapView.locationEngineConnector != null ) {
            StaticMapView.locationEngineConnector.removeLocationEngineListener(locationEngineListener);
        }

        isOnPauseCall = true;
        if(mMapPanningCheckTimer != null){
            mMapPanningCheckTimer.cancel();
        }
        // Keeps the navigation volume so onResume can restore it.
        if(volumeSize != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            volumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // The original volume returns while the screen is away.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originVolumeSize, 0);
    }

    /**
     * Releases everything this screen started: volume, running flag, handler context, timers,
     * sound thread, route layers and sources, and POI markers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        // A demo handing over to real navigation leaves volume and the check flag alone.
        if(!isStartNavi){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originVolumeSize, 0);
            mVolumeCheck = false;
        }

        GlobalConfig.isNaviRunning = false;

        mRouteHandler.setContext(null);


        if(mMapPanningCheckTimer != null){
            mMapPanningCheckTimer.cancel();
            mMapPanningCheckTimer = null;
        }

        if(mNaviSoundThread != null){
            mNaviSoundThread.stopThread();
            mNaviSoundThread.interrupt();
            mNaviSoundThread = null;
        }

        if(mIsConsideringVicsAutoRerouteSetting) {
            if (mAutoRerouteTimer != null) {
                mAutoRerouteTimer.cancel();
                mAutoRerouteTimer = null;
            }
        }

        if (mToastTimer != null) {
            mToastTimer.cancel();
            mToastTimer = null;
        }

        if (mGuideMarkerTimer != null) {
            mGuideMarkerTimer.cancel();
            mGuideMarkerTimer.purge();
            mGuideMarkerTimer = null;
        }

        // Real navigation clears RouteManager's route map on exit.
        if (!mIsDemo) {
            RouteManager.getInstance().initRouteHashMap();
        }
        if(mVolumeCheckDialog != null) {
            mVolumeCheckDialog.dismiss();
            mVolumeCheckDialog = null;
        }
        if ( StaticMapView.locationEngineConnector != null ) {
            StaticMapView.locationEngineConnector.setNavi(false);
            StaticMapView.locationEngineConnector.setDemo(false);
        }

        // Layers go before sources; called on the UI thread, runOnUiThread runs the removal
        // immediately, so this order holds.
        removePathRouteLayer();
        removeRouteSource();

        if ( mMapView != null ) {
            mMapView.removeOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);
        }

        removeMarkerImg(poiGasMarkers,"106");
        removeMarkerImg(poiParkMarkers,"105");
        removeMarkerImg(poiConMarkers,"3");
        removeMarkerImg(poiGoalParkMarkers,"21");
        removeMarkerImg(poiTempMarkers,"22");

        // Base-map POIs are shown again for the next screen.
        isPoiGoalIconVIew = true;


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds and redraws the UI for the new orientation.
        changeUIonDeviceRotate(true, newConfig);
    }

    /**
     * Applies the new orientation to every part that has portrait and landscape forms, then resets
     * the highway list position.
     */
    private void changeUIonDeviceRotate(boolean orientationChanged, Configuration newConfig) {
        setBottomScaleUI2(newConfig);
        setBottomUI();
        updateNaviDistance();
        updateNaviTime();
        setRoadNameText();
        setOptionButtonImageState();
        setTimeModeUI();
        setHighwayViewUI();
        setLeftTopUi();

        mIsHighwayViewScrolled = false;
        changeHighwayViewListSelection();
    }

    /**
     * 스크린 회전에 따라 프로그레스바 위치 재조정.
     */
    private void setBottomScaleUI(Configuration config) {
        // Landscape leaves a right margin equal to the progress layout width; portrait removes it.
        LinearLayout container = findViewById(R.id.bottom_container_scale);
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) container.getLayoutParams());
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.setMargins(0, 0, mNaviProgressLayout.getWidth(), 0);

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.setMargins(0, 0, 0, 0);

        }
        container.setLayoutParams(params);
    }

    /**
     * 스크린 회전에 따라 프로그레스바 위치 재조정.
     */
    private void setBottomScaleUI2(Configuration config) {
        // Landscape shortens the bar by the bottom scale container's height; portrait wraps its
        // content.
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) mNaviProgressBar.getLayoutParams());
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout container = findViewById(R.id.bottom_container_scale);
            mNaviProgressBar.setBackgroundResource(R.drawable.driving_top_sidebar);
            // 프로그레스바 사이즈
            params.width = mNaviProgressBar.getWidth();
            params.height = mNaviProgressBar.getHeight() - container.getHeight();

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mNaviProgressBar.setBackgroundResource(R.drawable.driving_top_sidebar);
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        mNaviProgressBar.setLayoutParams(params);
    }

    /**
     * Portrait places the highway panel full width at a fixed height; landscape uses a fixed width
     * above the bottom bar. Both sit left of the progress bar and the puck padding is recomputed.
     */
    private void setHighwayViewUI() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mIsPortrait) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = highwayViewPortHeight;
            params.addRule(RelativeLayout.LEFT_OF, R.id.navi_progress_layout);
            mIsHighwayViewLandscape = false;
        } else {
            params.width = highwayViewLandWidth;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_layout);
            params.addRule(RelativeLayout.LEFT_OF, R.id.navi_progress_layout);
            mIsHighwayViewLandscape = true;
        }
        mHighwayViewLayout.setLayoutParams(params);
        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Starts or restarts the 30 s recenter timer after a drag. Demo only sets the panning flag and
     * waits for the button.
     */
    private void startMapPanningCheckTimer() {
        DLog.d(LOG_TAG,"startMapPanningCheckTimer(Real)");
        mIsMapPanning = true;

        //デモのときはやらない
        if(!mIsDemo) {

            setRenderMode(RenderMode.GPS);

            // The timer is created once and restarted on each drag, so 30 s count from the last
            // drag.
            if (mMapPanningCheckTimer == null) {
                mMapPanningCheckTimer = new CountDownTimer(30000, 30000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // On timeout the camera returns to the matched location.
                        mIsMapPanning = false;
                        mapToMatchingLocation();
                    }
                };
            }

            mMapPanningCheckTimer.cancel();
            mMapPanningCheckTimer.start();


        }
    }

    /**
     * Shows the caution dialog once per activity when the setting allows it; accepting queues the
     * GPS check, declining stops navigation.
     */
    private void checkShowingNaviCaution() {
        boolean showCaution = new Common().globalValue(getApplicationContext()).getValue("SettingShowNaviCaution", true);
        if (showCaution && !mShowingNaviCaution) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_navi_caution);

            View accept = dialog.findViewById(R.id.navi_caution_accept_btn);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked box turns the caution off for later runs.
                    if (((CheckBox) dialog.findViewById(R.id.navi_caution_checkbox)).isChecked()) {
                        new Common()
                                .globalValue(NaviActivityReal.this)
                                .putValue(
                                        "SettingShowNaviCaution",
                                        false
                                );
                    }
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(SHOW_GPS_CHECK);
                }
            });
            View deny = dialog.findViewById(R.id.navi_caution_deny_btn);
            deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(STOP_NAVI);
                }
            });
            dialog.show();
            mShowingNaviCaution = true;
        } else {
            // With the caution off or already shown, goes straight to the GPS check.
            mHandler.sendEmptyMessage(SHOW_GPS_CHECK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_NAVI_CAUTION) {
            if (resultCode == RESULT_OK) {
                mHandler.sendEmptyMessage(SHOW_GPS_CHECK);
                mHandler.sendEmptyMessage(SHOW_VOLUME_CHECK);
            } else if (resultCode == RESULT_CANCELED) {
                mHandler.sendEmptyMessage(STOP_NAVI);
            }

        }
    }


    /**
     * <pre> 右上UI表示 </pre>
     */
    private void showRightTopUi(int rightTopUi, boolean withProgress) {
        // 0 selects the guide info panel and 1 the highway view. Any other value changes no panel,
        // but withProgress still applies.
        if (rightTopUi == 0) {
            mGuideInfoLayout.setVisibility(View.VISIBLE);
        } else if (rightTopUi == 1) {
            showHighwayView();
        }
        // 経路案内進捗表示
        if (withProgress) {
            mNaviProgressLayout.setVisibility(View.VISIBLE);
            if (mIsStartedHighwayView) {
                mHighwayViewButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * <pre> 右上UI非表示 </pre>
     */
    private void hideRightTopUi(int rightTopUi, boolean withProgress) {
        // Mirror of showRightTopUi: hides the chosen panel and, with progress, the progress area
        // and highway button.
        if (rightTopUi == 0) {
            mGuideInfoLayout.setVisibility(View.INVISIBLE);
        } else if (rightTopUi == 1) {
            hideHighwayView();
        }
        // 経路案内進捗非表示
        if (withProgress) {
            mNaviProgressLayout.setVisibility(View.INVISIBLE);
            if (mIsStartedHighwayView) {
                mHighwayViewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * <pre> 右上UI更新 </pre>
     */
    private void updateRightTopNaviUi() {
        // Panel change in guidance mode swaps panels; a mode change shows either nearby search or
        // guidance UI.
        if (mNaviUiState.getChanged() == 1) {
            if (mNaviUiState.getUiMode() == 0) {
                // 経路案内中UIの非表示状態から表示
                hideRightTopUi(mNaviUiState.getPrevRightTopUi(), false);
                showRightTopUi(mNaviUiState.getRightTopUi(), false);

                setLeftTopUi();

            }
        } else if (mNaviUiState.getChanged() == 0) {
            // Nearby search mode hides guidance, progress and lane images.
            if (mNaviUiState.getUiMode() == 1) {
                // ルート設定開始時：最寄り施設検索表示、経路案内中UI非表示
                showNaviNearSearchUI();

                hideRightTopUi(mNaviUiState.getRightTopUi(), true);

                // 車線案内非表示
                mLaneGuideLayout.setVisibility(View.INVISIBLE);
            } else {
                // ルート設定終了時：経路案内中UI表示
                // 最寄り施設検索非表示
                mNaviNearSearchLayout.setVisibility(View.INVISIBLE);
                // 右上UI表示
                showRightTopUi(mNaviUiState.getRightTopUi(), true);
                // 車線案内表示
                if (mIsLaneGuideVisible) mLaneGuideLayout.setVisibility(View.VISIBLE);
            }
            // Re-anchors compass and zoom after either mode change.
            setLeftTopUi();
        }
    }

    /**
     * <pre> ナビ設定ダイアログ表示 </pre>
     */
    private void onNaviSettingShow() {
        // Dialog presets heading and day or night from current state; OK applies only the changes.
        LinearLayout settingView = (LinearLayout) View.inflate(this, R.layout.dialog_navi_setting,
                null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(settingView);

        final RadioGroup upRadioGroup = (RadioGroup) settingView.findViewById(R.id.upRadioGroup);
        final RadioGroup nightRadioGroup = (RadioGroup) settingView.findViewById(R.id.nightRadioGroup);
        final RadioButton northUpRadioButton = (RadioButton) settingView
                .findViewById(R.id.northUpRadioButton);
        RadioButton headingUpRadioButton = (RadioButton) settingView.findViewById(R.id.headingUpRadioButton);
        final RadioButton dayModeRadioButton = (RadioButton) settingView.findViewById(R.id.dayRadioButton);
        final RadioButton nightModeRadioButton = (RadioButton) settingView.findViewById(R.id.nightRadioButton);

        if (mIsCompassNorthUp) {
            northUpRadioButton.setChecked(true);
        } else {
            headingUpRadioButton.setChecked(true);
        }
        if (Style.NIGHT_MODE) {
            nightModeRadioButton.setChecked(true);
        } else {
            dayModeRadioButton.setChecked(true);
        }

        settingView.findViewById(R.id.tv_navi_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVolumeSetting();
            }
        });

        settingView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The compass toggles only if the selected heading differs from the current mode.
                if (mIsCompassNorthUp && upRadioGroup.getCheckedRadioButtonId() == R.id.headingUpRadioButton) {
                    changeCompassMode();
                } else if (!mIsCompassNorthUp && upRadioGroup.getCheckedRadioButtonId() == R.id.northUpRadioButton) {
                    changeCompassMode();
                }

                // 昼夜モード設定（1：昼、2：夜）
                if (nightRadioGroup.getCheckedRadioButtonId() == R.id.dayRadioButton) {
                    // SettingDayMode is written only when it differs from the current style: 1 for
                    // day, 2 for night.
                    if (Style.NIGHT_MODE) {
                        mGlobalValue.putValue("SettingDayMode", 1);
                    }
                } else {
                    if (!Style.NIGHT_MODE) {
                        mGlobalValue.putValue("SettingDayMode", 2);
                    }
                }
                // Reapplies the map style to pick up the change.
                StaticMapView.setMapStyle(true);

                dialog.dismiss();
            }
        });

        settingView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs on the UI thread: hides, then removes the route layers.
     */
    protected void removePathRouteLayer() {
        DLog.d(LOG_TAG, "removePathRouteLayer");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (NaviActivityReal.this.mMapboxMap != null) {
                    setVisibleRouteLayer(false);
                    removeRouteLayer();
                }
            }
        });
    }

    /**
     * Runs on the UI thread: ensures layers exist, fills the route, via and passed lines, markers
     * and start-to-goal line, registers bubble images and places the first bubble.
     */
    protected void createPathRoute() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 経由地表示制御
                NaviActivityReal.this.mVisibleViaLayer = false;

                addRouteLayer();
                // The full route fills car-route-source from index 0.
                makePathRouteGeoJson(
                        RouteManager.getInstance().getNaviRoute().getShapePointVector(),
                        "car-route-source",
                        0);
                // With a via point, the via source holds the route from the via shape index.
                if (RouteManager.getInstance().hasViaLocation()) {
                    makePathRouteGeoJson(RouteManager.getInstance().getNaviRoute().getShapePointVector(),
                            "car-route-via-source",
                            RouteManager.getInstance().getNaviRouteViaDestShapeIndex());
                }
                makePassedPathRouteGeoJson(0);

                // マーカ表示
                createRouteMarker();

                // 始点・終点の点描画
                addStart2GoalDotLayer(RouteManager.getInstance().getMatchingPoint(),
                        RouteManager.getInstance().getPoint(3));

                // 案内吹き出しイメージ設定
                HashMap<String, Bitmap> guideImageIDList = new HashMap<>();

                // 直左画像設定
                guideImageIDList.put(String.valueOf(R.drawable.arrow_bigleft),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_bigleft));
                // 左画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_left),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_left));
                // やや左画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_slightleft),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_slightleft));
                // 直右画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_bigright),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_bigright));
                // 右画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_right),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_right));
                // やや右画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_slightright),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_slightright));
                // 直進画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_straight),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_straight));
                // Bubble images are keyed by the drawable id as a string, matching the image
                // property addGuideBubble writes.
                if (NaviActivityReal.this.mMapboxMap != null) {
                    NaviActivityReal.this.mMapboxMap.addImages(guideImageIDList);
                }

                // The main guide point is found before the bubble is placed.
                RouteManager.getInstance().findMainGuidePoint();
                addGuideBubbleLayer();
                addGuideBubble();

            }
        });
    }

    /**
     * <pre>ルートマーカを作成する</pre>
     */
    private void createRouteMarker() {
        // Draws start, goal and via markers and main guide markers; sources and layers are reused
        // when they exist.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (NaviActivityReal.this.mMapboxMap == null) {
                    return;
                }

                // 始点マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-start",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.map_marker_departure));

                // 経由地マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-via",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.map_marker_viadest));

                // 終点マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-goal",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.map_marker_destination));

                // 案内地点マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-guide",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.guide_point1));

                List<Feature> featureList = new ArrayList<>();
                Feature feature;

                // 始点マーカ
                NaviLocationData departureData = RouteManager.getInstance()
                        .getNaviRouteReqData().getDeparture();
                // For WGS84 data the Tokyo coordinate getters give the map position.
                if (departureData.getProjection() == Projection.WGS84) {
                    feature = Feature.fromGeometry(Point.fromLngLat(departureData.getTokyoLngDouble(),
                            departureData.getTokyoLatDouble()));
                } else {
                    feature = Feature
                            .fromGeometry(Point.fromLngLat(departureData.getLongitude(), departureData.getLatitude()));
                }
                feature.addStringProperty("image", "marker-image-start");
                featureList.add(feature);

                // 終点マーカ
                NaviLocationData destinationData = RouteManager.getInstance()
                        .getNaviRouteReqData().getDestination();
                if (destinationData.getProjection() == Projection.WGS84) {
                    feature = Feature.fromGeometry(
                            Point.fromLngLat(destinationData.getTokyoLngDouble(), destinationData.getTokyoLatDouble()));
                } else {
                    feature = Feature.fromGeometry(
                            Point.fromLngLat(destinationData.getLongitude(), destinationData.getLatitude()));
                }
                feature.addStringProperty("image", "marker-image-goal");
                featureList.add(feature);

                // 経由地マーカ（経由地情報が存在する場合のみ作成）
                NaviLocationData viaData = RouteManager.getInstance().getNaviRouteReqData()
                        .getViaDest();
                // A via marker is added only with a positive latitude.
                if (viaData.getLat() > 0) {
                    if (viaData.getProjection() == Projection.WGS84) {
                        feature = Feature
                                .fromGeometry(Point.fromLngLat(viaData.getTokyoLngDouble(), viaData.getTokyoLatDouble()));
                    } else {
                        feature = Feature
                                .fromGeometry(Point.fromLngLat(viaData.getLongitude(), viaData.getLatitude()));
                    }
                    feature.addStringProperty("image", "marker-image-via");
                    featureList.add(feature);
                }

                // ルートマーカソース
                Source markerSource = NaviActivityReal.this.mMapboxMap.getSource("marker-source");
                // Updates the existing source instead of adding a duplicate.
                if (markerSource == null) {
                    NaviActivityReal.this.mMapboxMap.addSource(new GeoJsonSource("marker-source",
                            FeatureCollection.fromFeatures(featureList).toJson()));
                } else if (markerSource instanceof GeoJsonSource) {
                    ((GeoJsonSource) markerSource).setGeoJson(FeatureCollection.fromFeatures(featureList).toJson());
                }

                // ルートマーカレイヤ
                if (NaviActivityReal.this.mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG)) == null) {
                    SymbolLayer markerLayer = new SymbolLayer(
                            CustomLayer.GetCustomName("marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG), "marker-source")
                            .withProperties(PropertyFactory.iconImage("{image}"),
                                    PropertyFactory.iconAllowOverlap(true));
                    DLog.d(LOG_TAG, "CustomLayer.MARKER_LAYER");
                    NaviActivityReal.this.mMapboxMap.addLayer(markerLayer);
                }

                // The main guide markers use a separate list.
                featureList.clear();
                List<Feature> guidePointFeatureList = new ArrayList<>();

                // 主要案内地点マーカ用 Featureリスト作成
                for (GuidePoint guidePoint : RouteManager.getInstance().getNaviRoute().getGuidePointVector()) {

                    if (guidePoint.isMainGuide()) {

                        // 主要案内地点マーカ
                        feature = Feature.fromGeometry(Point.fromLngLat(guidePoint.getPoint().longitude,
                                guidePoint.getPoint().latitude));
                        feature.addStringProperty("image", "marker-image-guide");
                        guidePointFeatureList.add(feature);
                    }
                }

                // 主要案内地点マーカ用 ソース
                Source guidePointSource = NaviActivityReal.this.mMapboxMap.getSource("guide-marker-source");
                if (guidePointSource == null) {
                    NaviActivityReal.this.mMapboxMap.addSource(new GeoJsonSource("guide-marker-source",
                            FeatureCollection.fromFeatures(guidePointFeatureList).toJson()));
                } else if (guidePointSource instanceof GeoJsonSource) {
                    ((GeoJsonSource) guidePointSource).setGeoJson(FeatureCollection.fromFeatures(guidePointFeatureList).toJson());
                }

                // 主要案内地点マーカ用 レイヤ
                if (NaviActivityReal.this.mMapboxMap.getLayer(CustomLayer.GetCustomName("guide-marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG)) == null) {
                    SymbolLayer markerLayer = new SymbolLayer(
                            CustomLayer.GetCustomName("guide-marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG), "guide-marker-source")
                            .withProperties(PropertyFactory.iconImage("{image}"),
                                    PropertyFactory.iconAllowOverlap(true));
                    DLog.d(LOG_TAG, "CustomLayer.GUIDE_MARKER_LAYER");
                    // Main guide markers sit below the anchor layer.
                    NaviActivityReal.this.mMapboxMap.addLayerBelow(markerLayer,
                            "kr.co.velvenix.custom.shape");
                }
            }
        });
    }

    /**
     * 案内音声のボリュームを設定し、初回のみ音量が小さければ確認ダイアログを表示する
     */
    private void onVolumeCheck() {
        // ボリューム取得
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 最大ボリューム
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 初回は最大の75%未満なら75%に引き上げる
        if (!isFirstSettingVolume) {
            // Example: max 15 gives 11.25; a current 8 is raised to 11, a current 13 stays 13.
            float volumeThreshold = (maxVolume * 0.75f);
            if (currentVolume < volumeThreshold) {
                volumeSize = (int) (volumeThreshold);
            } else {
                volumeSize = currentVolume;
            }
        }
        // Later calls reapply the stored volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSize, 0);

        isFirstSettingVolume = true;

        // 初回のみ、音量が最大の90%以下なら確認ダイアログを表示
        if (!mVolumeCheck && (currentVolume <= (maxVolume * 0.9))) {
            // The dialog uses the volume from before the raise; with max 15 it shows for 13 or
            // less.
            mVolumeCheckDialog = new CommonPopopDialog(NaviActivityReal.this, CommonPopopDialog.Style.YES_NO);
            mVolumeCheckDialog.setTitle(R.string.alert_volume_title);
            mVolumeCheckDialog.setTitleIcon(R.drawable.popup_icon_setting);
            mVolumeCheckDialog.setContentText(R.string.alert_volume_content);
            mVolumeCheckDialog.setButton1(getString(R.string.cancel));
            mVolumeCheckDialog.setButton2(getString(R.string.alert_volume_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVolumeCheckDialog.dismiss();
                            onVolumeSetting();
                        }
                    });
            mVolumeCheckDialog.show();
        }
        // Marks the check done.
        mVolumeCheck = true;
    }

    /**
     * 음량 전용 설정 다이얼로그가 실행.
     */
    private void onVolumeSetting() {
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final int streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final CommonPopopDialog volumeSettingDialog;

        // Cleared so dismissing without OK restores the volume.
        this.isUpdate = false;

        volumeSettingDialog = new CommonPopopDialog(NaviActivityReal.this, CommonPopopDialog.Style.SEEK_BAR);
        volumeSettingDialog.setTitleIcon(R.drawable.popup_icon_setting);
        volumeSettingDialog.setTitle(R.string.navi_volume);
        volumeSettingDialog.setButton1(this.getString(R.string.cancel_non_eng));
        volumeSettingDialog.setButton2(this.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK saves the seek bar value and keeps the volume.
                new Common().globalValue(NaviActivityReal.this.getApplicationContext()).putValue("SettingNaviVolume", volumeSettingDialog.getSeekBarProgress());
                volumeSettingDialog.dismiss();

                NaviActivityReal.this.isUpdate = true;
            }
        });

        volumeSettingDialog.setSeekBarMax(streamMaxVolume);
        volumeSettingDialog.setSeekBarProgress(streamMusicVolume);
        // Releasing the seek bar applies the volume and plays a sample when above 0.
        volumeSettingDialog.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            MediaPlayer mediaPlayer = null;
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The chosen level becomes the navigation volume.
                NaviActivityReal.this.volumeSize = progress;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                if (progress > 0)
                    // 음량 설정 변경시 음원 확인을 위해 호출.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The previous sample is released before a new one is
                            // created, so drags that end quickly do not overlap playback.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            // Plays the sample clip at the new level.
                            mediaPlayer = MediaPlayer.create(NaviActivityReal.this, R.raw.s02_ao04);
                            mediaPlayer.start();
                        }
                    }).start();
            }
        });

        volumeSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without OK, the volume from when the dialog opened returns.
                if (!NaviActivityReal.this.isUpdate) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMusicVolume, 0);
                    NaviActivityReal.this.volumeSize = streamMusicVolume;
                }
            }
        });

        // Hardware volume keys move the seek bar to the new stream volume.
        volumeSettingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                    // 하드키 조작 확인.
                    if (volumeSize != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        // SeekBar 조작을 하지 않은 경우.
                        volumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeSettingDialog.setSeekBarProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    }

                // Returns false so the keys still change the volume.
                return false;
            }
        });
        volumeSettingDialog.show();
    }

    /**
     * 경로 탐색 완료후 ShapePoint 리스트 정보로 GeoJson 타입의 라인을 생성.
     *
     * @param shapePathVector : 경로 탐색 후 ShapePoint 경로 데이터 정보.
     * @param layerName       : 갱신할 경로 소스 이름.
     * @param startIndex      : 라인을 생성할 ShapePoint Index.
     */
    private void makePathRouteGeoJson(Vector<ShapePoint> shapePathVector, String layerName, int startIndex) {
        // Splits the points from startIndex into runs by the highway flag, each ending with the
        // next run's first point so lines join. Normal runs get type 8, highway runs 1, and end
        // pieces 9990; the layer filters pick them by type.
        if (null == mMapboxMap) {
            return;
        }

        FeatureCollection fc;
        List<Feature> features;
        List<com.mapbox.geojson.Point> mapboxPoints = null;
        List<com.mapbox.geojson.Point> highwayPoints = null;
        Source source = null;
        int i = 0;
        int routeOption = 0;
        RouteData route = null;

        // Null or empty inputs leave the source unchanged.
        if (layerName == null || layerName.isEmpty() || shapePathVector == null || shapePathVector.isEmpty())
            return;

        features = new ArrayList<>();

        for (ShapePoint shape : shapePathVector) {
            // Skips points before startIndex.
            if (startIndex > i++) continue;

            com.mapbox.geojson.Point geoPoint;
            LatLng point;

            point = shape.getPoint();

            if (shape.isHighway()) {
                // Example: A, B normal, C, D highway, E normal gives [A,B,C] type 8, [C,D,E] type
                // 1 and the leftover [E] type 8.
                if (mapboxPoints != null) {
                    mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude));
                    Feature feature = Feature.fromGeometry(
                            com.mapbox.geojson.LineString.fromLngLats(mapboxPoints));
                    feature.addNumberProperty("type", 8); //inner line
                    features.add(feature);
                    mapboxPoints = null;
                }

                if (highwayPoints == null) {
                    highwayPoints = new ArrayList<>();
                }

                geoPoint = com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude);
                highwayPoints.add(geoPoint);
            } else {
                if (highwayPoints != null) {
                    highwayPoints.add(com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude));
                    Feature feature = Feature.fromGeometry(
                            com.mapbox.geojson.LineString.fromLngLats(highwayPoints));
                    feature.addNumberProperty("type", 1); //highway
                    features.add(feature);
                    highwayPoints = null;
                }

                if (mapboxPoints == null) {
                    mapboxPoints = new ArrayList<>();
                }

                geoPoint = com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude);
                mapboxPoints.add(geoPoint);
            }
        }

        //혹시 루프 끝났는데 남아있는게 있다면 넣어준다
        if (mapboxPoints != null) {
            Feature feature = Feature.fromGeometry(
                    LineString.fromLngLats(mapboxPoints));
            feature.addNumberProperty("type", 8);
            features.add(feature);
        }
        if (highwayPoints != null) {
            Feature feature = Feature.fromGeometry(
                    LineString.fromLngLats(highwayPoints));
            feature.addNumberProperty("type", 1);
            features.add(feature);
        }

        //시작 index가 0이면
        //0번 index ~ 1번 index 다른링크
        if (startIndex == 0) {
            // With startIndex 0 the first segment is added again as a type 9990 piece; the route
            // needs at least two points.
            mapboxPoints = new ArrayList<>(2);
            LatLng firstPoint = shapePathVector.get(0).getPoint();
            LatLng secondPoint = shapePathVector.get(1).getPoint();
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(firstPoint.longitude, firstPoint.latitude));
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(secondPoint.longitude, secondPoint.latitude));
            Feature feature = Feature.fromGeometry(
                    LineString.fromLngLats(mapboxPoints));
            feature.addNumberProperty("type", 9990);
            features.add(feature);
        }

        //현재 경로 옵션이 규제 코드에 해당하지 않으면
        //마지막 index ~ 마지막-1 index 다른링크
        routeOption = RouteManager.getInstance().getCurrentNaviRouteOption();
        route = RouteManager.getInstance()
                .getRouteData(RouteManager.getInstance().getCurrentNaviRouteOption());

        // The last segment becomes a 9990 piece when the route's kisei code has no bit at the
        // current option. Example: option 2 and code 4 (bit 2 set) adds no piece.
        if (route != null && ((route.getKiseiCode() >> routeOption) & 1) != 1) {
            mapboxPoints = new ArrayList<>(2);
            LatLng lastPoint = shapePathVector.get(shapePathVector.size() - 1).getPoint();
            LatLng secondLastPoint = shapePathVector.get(shapePathVector.size() - 2).getPoint();
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(lastPoint.longitude, lastPoint.latitude));
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(secondLastPoint.longitude, secondLastPoint.latitude));
            Feature feature = Feature.fromGeometry(
                    LineString.fromLngLats(mapboxPoints));
            feature.addNumberProperty("type", 9990);
            features.add(feature);
        }

        //FeatureCollection으로 만들어서 source에 갱신
        source = mMapboxMap.getSource(layerName);
        // The source must exist already; addRouteLayer creates it.
        if (source instanceof GeoJsonSource) {
            fc = FeatureCollection.fromFeatures(features);
            ((GeoJsonSource) source).setGeoJson(fc);
        }
        return;
    }

    /**
     * 경로 탐색 완료후 지나온 경로 표시.
     */
    private void makePassedPathRouteGeoJson(int startIndex) {
        // Builds the passed line from startIndex through the matched shape index, clamped to the
        // last point, ending at the matched point. Example: start 0 and index 3 give points 0 to 3
        // plus the match.
        if (null == mMapboxMap) {
            return;
        }

        int indexMatching = -1;
        Source source = null;
        Feature feature = null;
        List<com.mapbox.geojson.Point> mapboxPoints = null;

        if (startIndex < 0) startIndex = 0;

        indexMatching = RouteManager.getInstance().getMatchingShapeIdx();

        // A negative matched index leaves the passed line unchanged.
        if (indexMatching >= 0) {
            LatLng matchingPoint = RouteManager.getInstance().getMatchingPoint();
            Vector<ShapePoint> shapePathVector = RouteManager.getInstance().getNaviRoute()
                    .getShapePointVector();

            mapboxPoints = new ArrayList<>();

            if (indexMatching > shapePathVector.size() - 1)
                indexMatching = shapePathVector.size() - 1;

            // If startIndex is past the matched index, the line holds only the matched point.
            for (int i = startIndex; i <= indexMatching; i++) {
                LatLng point = shapePathVector.get(i).getPoint();
                mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude));
            }

            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(matchingPoint.longitude, matchingPoint.latitude));

            source = mMapboxMap.getSource("car-route-source-passed");
            if (source instanceof GeoJsonSource) {
                LineString lineString = LineString.fromLngLats(mapboxPoints);
                feature = Feature.fromGeometry(lineString);

                ((GeoJsonSource) source).setGeoJson(feature.toJson());
            }
        }

        return;
    }

    /**
     * Adds the route sources and seven line layers when missing, each below the anchor layer;
     * existing layers are only made visible again, and the via layers start hidden until
     * progressNaviMap shows them.
     */
    private void addRouteLayer() {
        Source source;
        LineLayer routeOuterLayer;
        LineLayer routeInnerLayer;
        LineLayer routeInnerHighwayLayer;
        LineLayer routeInnerViaLayer;
        LineLayer routeInnerViaHighwayLayer;
        LineLayer routeOtherLinkLayer;
        Source sourcePassedRoute;
        Layer passedRouteLayer;

        if (null == mMapboxMap) {
            return;
        }

        //경로 source 추가 : makePathRouteGeoJson 에서 갱신
        source = mMapboxMap.getSource("car-route-source");
        // Sources are created empty and filled by makePathRouteGeoJson.
        if (source == null) {
            mMapboxMap.addSource(new GeoJsonSource("car-route-source"));
        }

        source = mMapboxMap.getSource("car-route-via-source");
        if (source == null) {
            mMapboxMap.addSource(new GeoJsonSource("car-route-via-source"));
        }


        //레이어가 이미 생성된 경우 visible 설정만 맞춰준다.
        Layer outerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
        if (outerLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " +  CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));

            routeOuterLayer = new LineLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeOuterLayer.setProperties(
                    PropertyFactory.lineWidth(12.0f),
                    PropertyFactory.lineColor(OUTER_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            // Each layer goes directly below the anchor, so later layers draw above earlier ones.
            mMapboxMap.addLayerBelow(routeOuterLayer, "kr.co.velvenix.custom.shape");
        }
        else {
            DLog.d(LOG_TAG, "addRouteLayer (이미 있음) " +  CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
            outerLayer.setProperties(PropertyFactory.visibility("visible"));
        }

        Layer innerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
        if (innerLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " +  CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));

            //Add InnerLayer
            routeInnerLayer = new LineLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeInnerLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            // Inner normal-road line draws type 8 features only.
            routeInnerLayer.setFilter(eq(get("type"), 8)); //inner line
            mMapboxMap.addLayerBelow(routeInnerLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
            // Resets the color that progressNaviMap greys after the via point.
            innerLayer.setProperties(PropertyFactory.lineColor(INNER_LINE_COLOR));
            innerLayer.setProperties(PropertyFactory.visibility("visible"));
        }


        //Add InnerHighLayer
        Layer innerHighwayLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (innerHighwayLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
            routeInnerHighwayLayer = new LineLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeInnerHighwayLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_HIGHWAY_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            routeInnerHighwayLayer.setFilter(eq(get("type"), 1)); //highway
            mMapboxMap.addLayerBelow(routeInnerHighwayLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
            innerHighwayLayer.setProperties(PropertyFactory.lineColor(INNER_LINE_HIGHWAY_COLOR));
            innerHighwayLayer.setProperties(PropertyFactory.visibility("visible"));
        }


        //Add InnerViaLayer
        Layer viaInnerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
        if (viaInnerLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
            routeInnerViaLayer = new LineLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG), "car-route-via-source");
            routeInnerViaLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.visibility("none")
            );
            routeInnerViaLayer.setFilter(eq(get("type"), 8)); //inner line
            mMapboxMap.addLayerBelow(routeInnerViaLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
            // Via layers are hidden again on each call.
            viaInnerLayer.setProperties(PropertyFactory.visibility("none"));
        }


        //Add InnerViaHighLayer
        Layer viaInnerHighwayLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (viaInnerHighwayLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
            routeInnerViaHighwayLayer = new LineLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG), "car-route-via-source");
            routeInnerViaHighwayLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_HIGHWAY_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.visibility("none")
            );
            routeInnerViaHighwayLayer.setFilter(eq(get("type"), 1)); //highway
            mMapboxMap.addLayerBelow(routeInnerViaHighwayLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
            viaInnerHighwayLayer.setProperties(PropertyFactory.visibility("none"));
        }


        //Add OtherLinkLayer
        Layer otherLinkLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
        if (otherLinkLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
            routeOtherLinkLayer = new LineLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeOtherLinkLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(OTHER_LINK_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            // End pieces of type 9990 use the other-link color.
            routeOtherLinkLayer.setFilter(eq(get("type"), 9990));//다른 링크
            mMapboxMap.addLayerBelow(routeOtherLinkLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
            otherLinkLayer.setProperties(PropertyFactory.visibility("visible"));
        }


        // The passed route has its own source and a slightly wider grey layer.
        if (null == mMapboxMap.getSource("car-route-source-passed")) {
            sourcePassedRoute = new GeoJsonSource("car-route-source-passed");
            mMapboxMap.addSource(sourcePassedRoute);
        }

        Layer PassedLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
        if (PassedLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer  " + CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
            passedRouteLayer = new LineLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG), "car-route-source-passed");
            passedRouteLayer.setProperties(
                    PropertyFactory.lineWidth(8.4f),
                    PropertyFactory.lineColor(PASSED_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            mMapboxMap.addLayerBelow(passedRouteLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
            PassedLayer.setProperties(PropertyFactory.visibility("visible"));
        }
    }

    /**
     * 経路レイヤー表示切替メソッド
     */
    private void setVisibleRouteLayer(boolean isShow) {
        // Shows or hides every route, marker and bubble layer that exists, using the layer tag for
        // this mode.
        if (null == mMapboxMap) {
            return;
        }
        DLog.d(LOG_TAG, "setVisibleRouteLayer " + isShow);

        Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
        if (routeLayer != null) {
            routeLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer markerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", CUSTOM_LAYER_TAG));
        if (markerLayer != null) {
            markerLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer guideMarkerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide-marker-layer", CUSTOM_LAYER_TAG));
        if (guideMarkerLayer != null) {
            guideMarkerLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer guideBubbleLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
        if (guideBubbleLayer != null) {
            guideBubbleLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerOuter = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerOuter != null) {
            carRouteLayerOuter.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInner != null) {
            carRouteLayerInner.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInnerHighway != null) {
            carRouteLayerInnerHighway.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteViaLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInner != null) {
            carRouteViaLayerInner.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }


        Layer carRouteViaLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInnerHighway != null) {
            carRouteViaLayerInnerHighway.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteOtherLinkLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
        if (carRouteOtherLinkLayer != null) {
            carRouteOtherLinkLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerPassed = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
        if (carRouteLayerPassed != null) {
            carRouteLayerPassed.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }
    }

    /**
     * 経路レイヤー解除メソッド
     */
    private void removeRouteLayer() {
        // Removes each route, marker and bubble layer that exists; sources are removed separately.
        if (null == mMapboxMap) {
            return;
        }
        DLog.d(LOG_TAG, "removeRouteLayer ");
        Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
        if (routeLayer != null) {
            mMapboxMap.removeLayer(routeLayer);
        }

        Layer markerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", CUSTOM_LAYER_TAG));
        if (markerLayer != null) {
            mMapboxMap.removeLayer(markerLayer);
        }
        Layer guideMarkerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide-marker-layer", CUSTOM_LAYER_TAG));
        if (guideMarkerLayer != null) {
            mMapboxMap.removeLayer(guideMarkerLayer);
        }
        Layer guideBubbleLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
        if (guideBubbleLayer != null) {
            mMapboxMap.removeLayer(guideBubbleLayer);
        }

        Layer carRouteLayerOuter = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerOuter != null) {
            mMapboxMap.removeLayer(carRouteLayerOuter);
        }
        Layer carRouteLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInner != null) {
            mMapboxMap.removeLayer(carRouteLayerInner);
        }
        Layer carRouteLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInnerHighway != null) {
            mMapboxMap.removeLayer(carRouteLayerInnerHighway);
        }
        Layer carRouteViaLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInner != null) {
            mMapboxMap.removeLayer(carRouteViaLayerInner);
        }
        Layer carRouteViaLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInnerHighway != null) {
            mMapboxMap.removeLayer(carRouteViaLayerInnerHighway);
        }

        Layer carRouteOtherLinkLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
        if (carRouteOtherLinkLayer != null) {
            mMapboxMap.removeLayer(carRouteOtherLinkLayer);
        }

        Layer carRouteLayerPassed = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
        if (carRouteLayerPassed != null) {
            mMapboxMap.removeLayer(carRouteLayerPassed);
        }

    }

    /**
     * 経路データ、各種ソース解除メソッド
     */
    private void removeRouteSource() {
        // Removes the route, marker and bubble sources; the layers using them must be gone first.
        if (null == mMapboxMap) {
            return;
        }
        if(null != mMapboxMap.getSource("setRoute-to-goal-source")) {
            mMapboxMap.removeSource("setRoute-to-goal-source");
        }
        if(null != mMapboxMap.getSource("marker-source")) {
            mMapboxMap.removeSource("marker-source");
        }
        if(null != mMapboxMap.getSource("guide-marker-source")) {
            mMapboxMap.removeSource("guide-marker-source");
        }
        if(null != mMapboxMap.getSource("guide_bubble_source")) {
            mMapboxMap.removeSource("guide_bubble_source");
        }
        if(null != mMapboxMap.getSource("car-route-source")) {
            mMapboxMap.removeSource("car-route-source");
        }
        if(null != mMapboxMap.getSource("car-route-via-source")) {
            mMapboxMap.removeSource("car-route-via-source");
        }
        if(null != mMapboxMap.getSource("car-route-source-passed")) {
            mMapboxMap.removeSource("car-route-source-passed");
        }
    }

    /**
     * ルートデータは使わず出発地→目的地までのラインレイヤーを追加
     */
    private void addStart2GoalDotLayer(LatLng departurePoint, NaviLocationData goalPointData) {

        // Not drawn in the demo subclass.
        if (this instanceof NaviActivityDemo) {
            return;
        }
        if (null == mMapboxMap) {
            return;
        }

        // Draws a thin line from the matched point to the goal, creating or updating its source
        // and layer; nothing happens if either point is null.
        if (departurePoint != null && goalPointData != null) {
            List<Point> route = new ArrayList<>(2);
            route.add(Point.fromLngLat(departurePoint.longitude, departurePoint.latitude));
            route.add(Point.fromLngLat(goalPointData.getLongitude(), goalPointData.getLatitude()));

            Source source = mMapboxMap.getSource("setRoute-to-goal-source");

            if (source == null) {
                /* 新規追加 */
                source = new GeoJsonSource("setRoute-to-goal-source", LineString.fromLngLats(route));
                mMapboxMap.addSource(source);
            } else if (source instanceof GeoJsonSource) {
                /* 変更を反映 */
                ((GeoJsonSource) source).setGeoJson(LineString.fromLngLats(route));
            }

            /* 出発地、目的地間ラインレイヤー */
            Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
            // ARGB 0xC8FF0000 is a partly transparent red.
            if (routeLayer == null) {
                /* 新規追加 */
                LineLayer layer = new LineLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG), "setRoute-to-goal-source")
                        .withProperties(PropertyFactory.lineColor(0xC8FF0000), PropertyFactory.lineWidth(2f));
                mMapboxMap.addLayerBelow(layer, "kr.co.velvenix.custom.shape");
            } else {
                /* 可視設定 */
                routeLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
            }
        }
    }

    /** 案内吹き出しレイヤー追加 */
    private void addGuideBubbleLayer() {
        // Creates or reuses the bubble source and keeps a reference for addGuideBubble; the symbol
        // layer reads the image property.
        Source source = mMapboxMap.getSource("guide_bubble_source");
        if (source == null) {
            /* 新規追加 */
            source = guideBubbleSource = new GeoJsonSource("guide_bubble_source", guideBubbleFeature);
            mMapboxMap.addSource(source);
        } else if (source instanceof GeoJsonSource) {
            /* 変更を反映 */
            guideBubbleSource = (GeoJsonSource) source;
            ((GeoJsonSource) source).setGeoJson(guideBubbleFeature);
        }

        Layer guideBubbleLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
        if (guideBubbleLayer == null) {
            /* 新規追加 */
            guideBubbleLayer = new SymbolLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG), "guide_bubble_source")
                    .withProperties(PropertyFactory.iconImage("{image}")
                            , PropertyFactory.iconAllowOverlap(true)
                    );

            mMapboxMap.addLayer(guideBubbleLayer);
        }
    }

    /**
     * 案内吹き出し追加メソッド
     */
    private void addGuideBubble() {

        // Maps the next main guide arrow to its bubble image; straight_to_goal maps to -1 and any
        // other arrow to the straight bubble.
        int drawable = RouteManager.getInstance().getNextMainGuideDirectionImgResid();
        int dBubble = R.drawable.arrow_bigleft == drawable ? R.drawable.driving_bubble_bigleft
                : R.drawable.arrow_left == drawable ? R.drawable.driving_bubble_left
                        : R.drawable.arrow_slightleft == drawable ? R.drawable.driving_bubble_slightleft
                                : R.drawable.arrow_bigright == drawable ? R.drawable.driving_bubble_bigright
                                        :R.drawable.arrow_right == drawable ? R.drawable.driving_bubble_right
                                                :R.drawable.arrow_slightright == drawable ? R.drawable.driving_bubble_slightright
                                                        :R.drawable.straight_to_goal == drawable ? -1
                                                                : R.drawable.driving_bubble_straight;
        // With no next main guide point the bubble stays where it is.
        LatLng point = RouteManager.getInstance().getNextMainGuidePoint();
        if (point != null) {
            guideBubbleFeature.addStringProperty("image", String.valueOf(dBubble));
            JsonObject obj = guideBubbleFeature.properties();
            if (obj != null) {
                // A new feature at the guide point carries the updated properties, since the point
                // cannot be moved in place.
                guideBubbleFeature = Feature.fromGeometry(Point.fromLngLat(point.longitude, point.latitude), obj);
                /* 変更を反映 */
                if (null != guideBubbleSource) {
                    guideBubbleSource.setGeoJson(guideBubbleFeature);
                }
            }
        }
    }

    /**
     * For mode 1 results of types 2, 3, 6, or 4 when RouteManager accepts the automatic route
     * data, the prepared route bytes are saved as Base64.
     */
    private void settingPrepareRouteData(int routeType, int mode) {

        if (mode != 1) {
            return;
        }
        boolean isPrepareSetting = false;
        if (routeType == 2
                || routeType == 3
                || routeType == 6
                || (routeType == 4 && RouteManager.getInstance().processAutoRerouteData())) {
            isPrepareSetting = true;
        }
        if (isPrepareSetting) {
            byte[] naviInfoData =
                    RouteManager.getInstance().getRouteByteData(
                            RouteDataType.ROUTE_TYPE_PREPARE.ordinal());

            // Empty or null data is not saved.
            if (naviInfoData != null && naviInfoData.length > 0) {
                new Common().globalValue(NaviActivityReal.this).putValue("GLOBALVALUE_NAVI_INFO_DATA", Base64.encodeToString(naviInfoData, Base64.DEFAULT));
            }
        }
    }

    /**
     * 現在地表示の余白を設定（高速案内表示時は右側を空ける）
     */
    protected void calcFocalPoint(boolean isHighwayView) {
        // Top padding of a quarter of the longer screen side pushes the puck lower; the highway
        // view adds right padding.
        if (null != mMapboxMap && null != StaticMapView.locationComponent) {
            Display display = getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            int rightPadding = isHighwayView ? highwayViewLandWidth : 0;
            // Example: a 1920x1080 screen gives 480 top padding.
            int[] padding = {0, Math.max(size.x, size.y) / 4, rightPadding, 0};
            StaticMapView.locationComponent.setPadding(padding);
        }
    }

    /**
     * Runs for each fix and after a reroute result (with null). START and RE draw the route and
     * enter RUN; CONVERT_WAY requests the link reroute; RUN updates guidance and checks arrival;
     * END stops engine matching.
     */
    protected void onLocationMatching(Location location) {

        if (mNaviStep == NAVI_ROUTE_START || mNaviStep == NAVI_ROUTE_RE) {
        	/* ルート描画 */
            DLog.d(LOG_TAG, "NAVI_ROUTE_START or NAVI_ROUTE_RE ");
            // Sound thread and route data are prepared before drawing.
            onRouteChanged();
            createPathRoute();
            /* 経路描画完了のタイミング */
            GpsManager.getInstance().setObserverHandler(!mIsDemo ? mGpsHandler : null);
            /* 次案内情報更新 */
            RouteManager.getInstance().calcNaviInfo();
            // After the first route, a popup offers normal roads when the current guide road type
            // is not 8.
            if (mRouteStartType == FIRST_ROUTE_START && RouteManager.getInstance().getRoadTypeOfCurrentGuide() != 8) {
                showNormalRoadRoutePopup();
            }
            // UI resets run on the handler after this pass.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setHighwayViewData();
                    mDestinationFlagView.setVisibility(View.GONE);
                    if (null != mImgViewCross) {
                        mImgViewCross.setTag(null);
                        mImgViewCross.removeAllViews();
                    }


                }
            });
            /**コンパスボタン更新**/
            updateCompassMode();

            if (null != StaticMapView.locationEngineConnector) {
                LatLng firstPoint = RouteManager.getInstance().getNaviRoute().getShapePointVector().firstElement().getPoint();
                Location firstLocation = new Location("first");
                firstLocation.setLongitude(firstPoint.longitude);
                firstLocation.setLatitude(firstPoint.latitude);
                firstLocation.setBearing(-RouteManager.getInstance().getFirstRouteAngle());
                // The engine is reset to the first shape point facing the first route angle.
                StaticMapView.locationEngineConnector.setMatchedLocation(firstLocation);
            }
            mHandler.sendEmptyMessage(UPDATE_NAVI_GUIDE);
            // Later fixes take the guidance branch.
            mNaviStep = NAVI_ROUTE_RUN;
        } else if (mNaviStep == NAVI_CONVERT_WAY) {
            GpsManager.getInstance().setObserverHandler(null);
            mHandler.sendEmptyMessage(REQUEST_REROUTE_WITH_LINK_ID);
        } else if (mNaviStep == NAVI_ROUTE_RUN && location != null) {
            // Passing the via point clears the stored via coordinates in real mode.
            if (RouteManager.getInstance().isPassedViaDestThisTime() && !mIsDemo) {
                mGlobalValue.putValue("NaviInfoViaDestLng", 0);
                mGlobalValue.putValue("NaviInfoViaDestLat", 0);
            }
            RouteManager.getInstance().calcNaviInfo();
            // Drops pending updates so only the newest runs.
            while (mHandler.hasMessages(UPDATE_NAVI_GUIDE)) {
                mHandler.removeMessages(UPDATE_NAVI_GUIDE);
            }
            mHandler.sendEmptyMessage(UPDATE_NAVI_GUIDE);
            if (RouteManager.getInstance().isDestinationArrival()) {
                mHandler.sendEmptyMessage(DESTINATION_ARRIVAL);
                // Demo stops the replay; real navigation ends guidance.
                if (mIsDemo) {
                    mIsDemoPlay = false;
                } else {
                    mNaviStep = NAVI_ROUTE_END;
                }
            }
        } else if (mNaviStep == NAVI_ROUTE_END) {
            DLog.d(LOG_TAG, "\uc8fc\ud589 \uc885\ub8cc");
            if (null != StaticMapView.locationEngineConnector) {
                StaticMapView.locationEngineConnector.setNavi(false);
            }
        }
    }


    /**
     * Shows the notice if its check finished, otherwise marks the map ready so the notice logic
     * can show it later.
     */
    public void showDrivingNoticeDialog() {
        if ( isShowNotice ) {
            LogUtil.d("noticeDialog", "show");
            if ( NoticeManager.isFinishedNoticeCheck ) {
                NoticeManager.noticeDialog.show();
                NoticeManager.isFinishedNoticeCheck = false;
            } else {
                NoticeManager.isDrivingMapReady = true;
            }
            isShowNotice = false;
        }

    }

    /**
     * 近くの施設アイコン設定（ガソリン、コンビニ、駐車場）
     */
    private void naviIconView(){
        // Builds markers from the last nearby result and places them in the list for its search
        // code, alternating with the temporary list during refreshes.
        List<MarkerOptions> options = new ArrayList<>();
        MarkerOptions makerOpt;
        IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());
        // 件数分回す
        List<HashMap<String, String>> itemArrayList = mNearSearchManager.mSearchResultParam.itemArrayList;
        // 周辺検索データ作成
        ArrayList<IntegrationItem> mSearchItem = new ArrayList<>(itemArrayList.size());
        IntegrationItem mData;
        String price;
        Icon icon;
        // 検索結果分のデータリストを作成する
        for(HashMap<String, String> map : itemArrayList){

            // アイコンの画像設定する場合とちがう場合あり。
            String iconType = (map.get(AroundKey.icon.name()) == null)?AroundKey.id.name():AroundKey.icon.name();
            // Coordinates are parsed as integers and later divided by 10^7.
            mData = new IntegrationItem(mNearSearchManager.mSearchResultParam.getSearchCode(),
                    map.get(AroundKey.name.name()),
                    map.get(AroundKey.genre.name()),
                    Integer.parseInt(map.get(AroundKey.latitude.name())),
                    Integer.parseInt(map.get(AroundKey.longitude.name())),
                    "",
                    map.get(iconType),
                    map.get(AroundKey.tel.name()));
            mData.setStatus(map.get(AroundKey.status.name()));
            mData.setEkispertCode(map.get(AroundKey.id.name()));
            mData.setPrice(map.get(AroundKey.price.name()));
            mSearchItem.add(mData);
        }

        int i=0;
        for(IntegrationItem item : mSearchItem){

            // 駐車場
            if ("105".equals(mNearSearchManager.mSearchResultParam.getSearchCode())) {
                // 価格未設定の場合は"10"とする
                price = item.getPrice() == null ? "10" : item.getPrice();
                // Parking icons use status and price: the first status test gives "5" at price "0"
                // else "6", the second "3" or "4", others use the price; a missing price becomes
                // "10".
                if ("満".equalsIgnoreCase(item.getStatus())) {
                    // 満車アイコン設定
                    if("0".equals(price)) {
                        icon = iconFactory.fromResource(getMarkerImg(false,"5",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }else{
                        icon = iconFactory.fromResource(getMarkerImg(false,"6",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }
                } else if ("混".equalsIgnoreCase(item.getStatus())) {
                    // 混雑アイコン設定
                    if("0".equals(price)) {
                        icon = iconFactory.fromResource(getMarkerImg(false,"3",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }else{
                        icon = iconFactory.fromResource(getMarkerImg(false,"4",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }
                } else {
                    // 空きアイコン設定
                    icon = iconFactory.fromResource(getMarkerImg(false,price,  mNearSearchManager.mSearchResultParam.getSearchCode()));
                }
                // 駐車場以外
            }else{
                // Other categories use the icon code, or the genre when none.
                String iconType = (item.getIconType() == null)?item.getGenre():item.getIconType();
                icon = iconFactory.fromResource(getMarkerImg(false,iconType, mNearSearchManager.mSearchResultParam.getSearchCode()));
            }
            // Name shows "name／genre" when a genre exists.
            String name = item.getGenre() == null || item.getGenre().equals("") ? item.getName() : item.getName() + "／" + item.getGenre();
            String address = item.getAddress();
            int lat = item.getLatitude();
            int lon = item.getLongitude();

            makerOpt = new MarkerOptions()
                    .position(new com.mapbox.mapboxsdk.geometry.LatLng(lat / Math
                            .pow(10, 7), lon / Math.pow(10, 7)))
                    .title("").snippet("")
                    .icon(icon)
                    .name(name)
                    .address(address)
                    .index(i)
                    .type(5);

            // add ekispert code
            String ekispertCode = "0";
            // A missing code becomes 0 before parsing.
            if (item.getEkispertCode() != null && !item.getEkispertCode().isEmpty()) ekispertCode = item.getEkispertCode();
            options.add(makerOpt.ekispertCode(Integer.parseInt(ekispertCode)));
            i++;
        }

        // アイコン更新判断(検索条件判断)
        if ("106".equals(mNearSearchManager.mSearchResultParam.getSearchCode())) {
            // ガソリンスタンド画像表示判断
            if(isPoiGasMarker && isPoiReflesh) {
                // The first result after enabling becomes the real list; refreshes alternate
                // between temporary and real lists, removing the other after adding.
                if(isTempMarker) {
                    removeMarkerImg(poiParkMarkers, "105");
                    removeMarkerImg(poiConMarkers, "3");
                    // 本物のマーカー
                    poiGasMarkers = mMapView.addMarkers(options);
                    // テンポラリマーカー削除
                    if(poiTempMarkers != null){
                        removeMarkerImg(poiTempMarkers, "22");
                    }
                    isTempMarker = false;
                    naviBtnNearEnable(true);
                }else{
                    // テンポラリマーカー
                    poiTempMarkers = mMapView.addMarkers(options);
                    if(poiGasMarkers != null){
                        removeMarkerImg(poiGasMarkers, "106");
                    }
                    isTempMarker = true;
                }
            }
        } else if ("105".equals(mNearSearchManager.mSearchResultParam.getSearchCode()) && !isPoiGoalParkMarer) {
            if(isPoiParkMarker && isPoiReflesh) {
                if(isTempMarker) {
                    removeMarkerImg(poiGasMarkers, "106");
                    removeMarkerImg(poiConMarkers, "3");
                    poiParkMarkers = mMapView.addMarkers(options);
                    if(poiTempMarkers != null){
                        removeMarkerImg(poiTempMarkers, "22");
                    }
                    isTempMarker = false;
                    naviBtnNearEnable(true);
                }else{
                    poiTempMarkers = mMapView.addMarkers(options);
                    if(poiParkMarkers != null){
                        removeMarkerImg(poiParkMarkers,"105");
                    }
                    isTempMarker = true;
                }
            }
        } else if("3".equals(mNearSearchManager.mSearchResultParam.getSearchCode())
                || "101".equals(mNearSearchManager.mSearchResultParam.getSearchCode()) ){
            if(isPoiConMarker && isPoiReflesh) {
                if(isTempMarker) {
                    removeMarkerImg(poiGasMarkers, "106");
                    removeMarkerImg(poiParkMarkers, "105");
                    poiConMarkers = mMapView.addMarkers(options);
                    // テンポラリマーカー削除
                    if(poiTempMarkers != null){
                        removeMarkerImg(poiTempMarkers, "22");
                    }
                    isTempMarker = false;
                    naviBtnNearEnable(true);
                }else{
                    poiTempMarkers = mMapView.addMarkers(options);
                    if(poiConMarkers != null){
                        removeMarkerImg(poiConMarkers,"3");
                    }
                    isTempMarker = true;
                }
            }
        } else {
            // 駐車場ゴール
            if(isPoiGoalParkMarer){
                // Remaining results go to the destination parking list when that search is active.
                poiGoalParkMarkers = mMapView.addMarkers(options);
            }
        }
    }

    /**
     * 近くの施設アイコン削除
     *
     * @param  searchCode 削除するマーカーの種別コード
     *
     */
    private void removeMarkerImg(List<Marker> poimarkers, String searchCode){
        // Removes the markers and clears the field matching the code; other codes leave fields
        // alone.
        if(mMapView == null || poimarkers == null){
            return;
        }
        for(Marker mMarker:poimarkers){
            mMapView.remove(mMarker);
        }
        if ("106".equals(searchCode)) {
            poiGasMarkers = null;
        }  else if ("105".equals(searchCode)) {
            poiParkMarkers = null;
        } else if ("3".equals(searchCode)) {
            poiConMarkers = null;
        } else if("21".equals(searchCode)) {
            poiGoalParkMarkers = null;
        } else if("22".equals(searchCode)) {
            poiTempMarkers = null;
        }
    }

    /**
     * 近くの施設アイコン設定( 配列・アイコンリファレンス)
     *
     * @param  isFocus  フォーカスかだか
     * @param iconCode iconCode
     * @param searchCode 駐車場、ガソリン、コンビニ
     *
     * @return  表示イメージ
     */
    private int getMarkerImg(boolean isFocus, String iconCode, String searchCode) {
        // Maps icon code to small or focus pin for each category, with a default pin.
        int markerRes = R.drawable.map_marker;

        if ("106".equals(searchCode)) {
            switch (iconCode) {
                case "12":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_b;
                    } else {
                        markerRes = R.drawable.pin_gas_b_small;
                    }
                    break;
                case "7":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_c;
                    } else {
                        markerRes = R.drawable.pin_gas_c_small;
                    }
                    break;
                case "1":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_d;
                    } else {
                        markerRes = R.drawable.pin_gas_d_small;
                    }
                    break;
                case "6":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_a;
                    } else {
                        markerRes = R.drawable.pin_gas_a_small;
                    }
                    break;
                case "8":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_f;
                    } else {
                        markerRes = R.drawable.pin_gas_f_small;
                    }
                    break;
                case "11":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_g;
                    } else {
                        markerRes = R.drawable.pin_gas_g_small;
                    }
                    break;
                case "20":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_i;
                    } else {
                        markerRes = R.drawable.pin_gas_i_small;
                    }
                    break;
                case "9":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_e;
                    } else {
                        markerRes = R.drawable.pin_gas_e_small;
                    }
                    break;
                case "5":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_j;
                    } else {
                        markerRes = R.drawable.pin_gas_j_small;
                    }
                    break;
                case "2":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_h;
                    } else {
                        markerRes = R.drawable.pin_gas_h_small;
                    }
                    break;
                default:
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_k;
                    } else {
                        markerRes = R.drawable.pin_gas_k_small;
                    }
                    break;
            }
        } else if ("105".equals(searchCode)) {
            switch (iconCode) {
                case "2":
                    if (isFocus) {
                        markerRes = R.drawable.pin_parking_a;
                    } else {
                        markerRes = R.drawable.pin_parking_a_small;
                    }
                    break;
                case "0":
                    if (isFocus) {
                        markerRes = R.drawable.pin_parking_b;
                    } else {
                        markerRes = R.drawable.pin_parking_b_small;
                    }
                    break;
                case "3":
                    if (isFocus) {
                        markerRes = R.drawable.pin_times_jam;
                    } else {
                        markerRes = R.drawable.pin_times_jam_small;
                    }
                    break;
                case "5":
                    if (isFocus) {
                        markerRes = R.drawable.pin_times_full;
                    } else {
                        markerRes = R.drawable.pin_times_full_small;
                    }
                    break;
                case "6":
                    if (isFocus) {
                        markerRes = R.drawable.pin_repark_full;
                    } else {
                        markerRes = R.drawable.pin_repark_full_small;
                    }
                    break;
                case "4":
                    if (isFocus) {
                        markerRes = R.drawable.pin_repark_jam;
                    } else {
                        markerRes = R.drawable.pin_repark_jam_small;
                    }
                    break;
                default:
                    if (isFocus) {
                        markerRes = R.drawable.pin_parking;
                    } else {
                        markerRes = R.drawable.pin_parking_small;
                    }
            }
        } else if ("3".equals(searchCode) || "101".equals(searchCode)) {
            switch (iconCode) {
                case "21700801":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_mini;
                    } else {
                        markerRes = R.drawable.pin_convenience_mini_small;
                    }
                    break;
                case "21700301":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_seven;
                    } else {
                        markerRes = R.drawable.pin_convenience_seven_small;
                    }
                    break;
                case "21700401":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_family;
                    } else {
                        markerRes = R.drawable.pin_convenience_family_small;
                    }
                    break;
                case "21701301":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_b;
                    } else {
                        markerRes = R.drawable.pin_convenience_b_small;
                    }
                    break;
                case "21700601":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_q;
                    } else {
                        markerRes = R.drawable.pin_convenience_q_small;
                    }
                    break;
                case "21700501":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_low;
                    } else {
                        markerRes = R.drawable.pin_convenience_low_small;
                    }
                    break;
                default:
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_e;
                    } else {
                        markerRes = R.drawable.pin_convenience_e_small;
                    }
            }
        }
        return markerRes;
    }


    /**
     * Highlights the tapped button if its category is on and resets the other two.
     */
    private void nearBtnView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.navi_search_gas) {
            if (isPoiGasMarker) {
                btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station_s, null));
            } else {
                btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
            }
            btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
            btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
        } else if (viewId == R.id.navi_search_parking) {
            if (isPoiParkMarker) {
                btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking_s, null));
            } else {
                btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
            }
            btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
            btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
        } else if (viewId == R.id.navi_search_cvs) {
            if (isPoiConMarker) {
                btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store_s, null));
            } else {
                btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
            }
            btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
            btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
        }
    }

    private void nearBtnInit(){
        btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
        btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
        btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
    }


    /**
     * Both branches pass the same value.
     */
    private void naviBtnNearEnable(boolean enabled){
        if(enabled) {
            btnNaviNearGas.setEnabled(enabled);
            btnNaviNearPark.setEnabled(enabled);
            btnNaviNearCon.setEnabled(enabled);
        }else{
            btnNaviNearGas.setEnabled(enabled);
            btnNaviNearPark.setEnabled(enabled);
            btnNaviNearCon.setEnabled(enabled);
        }
    }

    /**
     * Starts the destination parking search once within 2000 remaining and hides base-map POIs.
     */
    private void naviGoalParkMarker(){
        RouteManager routeMan = RouteManager.getInstance();
        int leftDistance =(int) routeMan.getLeftNaviDistance();
        if (leftDistance <= 2000 && poiGoalParkMarkers == null && isDemoGoalParkMarker) {
            isPoiGoalParkMarer = true;
            isDemoGoalParkMarker = false;
            isPoiGoalIconVIew = false;
            // 目的地周辺の駐車場を検索
            mNearSearchManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
                    RouteManager.getInstance().getRouteSettingRouteReqData().getDestination(),
                    "105", "", 2000, true);
            mMapView.updatePoiVisible(this, false);
        }
    }

    /**
     * Searches the active category around the current map center in Tokyo projection.
     */
    private void naviRefreshMarker(){
        NaviLocationData checkLatlon = GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO);

        if (isPoiGasMarker) {
            // 再検索
            mNearSearchManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
                    checkLatlon,
                    "106", "", 2000, true);
        } else if (isPoiParkMarker) {
            // 再検索
            mNearSearchManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
                    checkLatlon,
                    "105", "", 2000, true);
        } else if (isPoiConMarker) {
            // 再検索
            mNearSearchManager.onSetting(SearchSettingManager.SETTING_TYPE_SCROLL_NEAR,
                    checkLatlon,
                    "3", "", 2000, true);
        }
    }

    /**
     * Enter or leave the refresh state; entering disables buttons and sets the distance baseline.
     */
    private void btnNaviSetting(boolean checked){
        isPoiReflesh = checked;
        isTempMarker = checked;
        naviBtnNearEnable(!checked);
        if(checked){
            updateTotalDistance = (int) RouteManager.getInstance().getLeftNaviDistance();
        }else{
            updateTotalDistance = 0;
        }
    }

    /**
     * Switches base-map nearby POI layers to avoid duplicates with markers.
     */
    private void mapLayericonReomve(String naviCode, boolean visible){
        if(naviCode.equals("3")){
            if(visible) {
                mMapView.updatePoiNearVisible("106", !visible);
                mMapView.updatePoiNearVisible("3", visible);
                if(isPoiGoalIconVIew) {
                    mMapView.updatePoiVisible(NaviActivityReal.this, visible);
                }else{
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }else{
                mMapView.updatePoiNearVisible("3", visible);
                mMapView.updatePoiVisible(NaviActivityReal.this);
            }
        }else if(naviCode.equals("105")){
            if(isPoiGoalIconVIew) {
                if (visible) {
                    mMapView.updatePoiNearVisible("106", !visible);
                    mMapView.updatePoiNearVisible("3", !visible);
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                } else {
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }else{
                if (visible) {
                    mMapView.updatePoiNearVisible("106", !visible);
                    mMapView.updatePoiNearVisible("3", !visible);
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }
        }else if(naviCode.equals("106")){
            if(visible) {
                mMapView.updatePoiNearVisible("106", visible);
                mMapView.updatePoiNearVisible("3", !visible);
                if(isPoiGoalIconVIew) {
                    mMapView.updatePoiVisible(NaviActivityReal.this, visible);
                }else{
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }else{
                mMapView.updatePoiNearVisible("106", visible);
                mMapView.updatePoiVisible(NaviActivityReal.this);
            }
        }
    }

    /**
     * Starts the 3 s road name cycle.
     */
    private void initializeRoadNameDisplay() {
        AtmUiTask mTempUiTask = AsynchronousTaskManager.getInstance().createUiTask(delayRunnable, NaviActivityReal.this, AsynchronousTaskType.NAVI_ROAD_NAME_SETTING.ordinal());
        mTempUiTask.setOnTaskEndListener(onTaskEndListener);
        mTempUiTask.active();
    }

    /**
     * Source-only names for the roadNameType values.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ROAD_NAME_TYPE {
        int MODE_CURRENT_ROAD_MODE = 0;
        int MODE_ADDRESS = 1;
    }

    /**
     * Road name mode shows the current road; address mode shows the address or a placeholder.
     */
    private void setRoadNameText() {
        if (ROAD_NAME_TYPE.MODE_CURRENT_ROAD_MODE == roadNameType) {
            mNaviRoadNameTextView.setText(RouteManager.getInstance().getCurrentGuideRoadName());
        } else if (ROAD_NAME_TYPE.MODE_ADDRESS == roadNameType) {
            if (receiveAddress == null || receiveAddress.isEmpty()) {
                mNaviRoadNameTextView.setText(getString(R.string.getting_address));
            } else {
                mNaviRoadNameTextView.setText(receiveAddress);
            }
        }
    }

    /**
     * Starts one address task at a time; a request during a running task is dropped.
     */
    private void requestCurrentAddress(double latitude, double longitude) {
        com.mapbox.mapboxsdk.geometry.LatLng location = new com.mapbox.mapboxsdk.geometry.LatLng(latitude, longitude);

        if (addressRequestRunnable == null) {
            addressRequestRunnable = new AddressRequestRunnable(getApplicationContext());
        }

        if (addressRequestTask == null || !addressRequestTask.isTaskRunning()) {
            addressRequestTask = AsynchronousTaskManager.getInstance().createTask(
                    addressRequestRunnable.setRequestData(location),
                    AsynchronousTaskType.ADDRESS_REQUEST.ordinal()
            );

            addressRequestTask.setOnTaskEndListener(onTaskEndListener);
            addressRequestTask.active();
        }
    }

    /**
     * Weak signal toasts long once, then short every 120 s (first after 30 s for a new episode);
     * any good signal cancels them.
     */
    private class GpsHandler extends Handler {
        private final WeakReference<NaviActivityReal> activity;

        private GpsHandler(NaviActivityReal activity) {
            this.activity = new WeakReference<NaviActivityReal>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NaviActivityReal service = activity.get();

            if (service == null) {
                return;
            }
            if (service.isFinishing()) {
                return;
            }

            // -1 marks a weak signal.
            if (msg.what == -1) {
                if (service.mIsInitObtainGpsSignal) {
                    Toast.makeText(service, R.string.navi_gps_weak, Toast.LENGTH_LONG).show();
                    service.mIsInitObtainGpsSignal = false;
                }
                // The repeating timer is created once per weak episode.
                if (service.mToastTimer == null) {
                    service.mToastTimer = new Timer();
                    service.mToastTimer.scheduleAtFixedRate(new TimerTask() {
                    final Handler handler = new Handler();

                    @Override
                    public void run() {
                        handler.post(() -> Toast.makeText(NaviActivityReal.this, getString(R.string.gps_weak), Toast.LENGTH_SHORT).show());
                    }
                }, service.mIsFirstGpsSignal ? 30000 : 120000, 120000);
                    service.mIsFirstGpsSignal = false;
                }
                // GPS 신호 수신 인터벌. 첫번 째는 30초, 두번 째부터는 2분
            } else {
                service.mIsFirstGpsSignal = true;

                if (service.mToastTimer != null) {
                    service.mToastTimer.cancel();
                    service.mToastTimer.purge();
                    service.mToastTimer = null;
                }
            }
            // Also refreshes the 2D/3D icon when not panning.
            if (!service.mIsDemo && !mIsMapPanning) {
                if (mMapboxMap.getTilt() > 0.0) {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
                } else {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
                }
            }
        }
    }

    /**
     * Handles stop, toast, reroute, guidance update, arrival and volume check messages.
     */
    private class MainHandler extends Handler {
        private final WeakReference<NaviActivityReal> mWeakActivity;

        private MainHandler(NaviActivityReal activity) {
            this.mWeakActivity = new WeakReference<NaviActivityReal>(activity);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NaviActivityReal service = mWeakActivity.get();

            if (service == null) {
                return;
            }
            if (service.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case STOP_NAVI:
                case STOP_NAVI_DESTINATION:
                    if (service.mNaviSoundThread != null) {
                        service.mNaviSoundThread.stopThread();
                        service.mNaviSoundThread = null;
                    }
                    // Real navigation marks the stop and returns to the main screen.
                    if (!service.mIsDemo) {
                        Common common = new Common();
                        common.globalValue(service).putValue("CompulsiveNaviStop", false);

                        Intent intent = new Intent(service, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (msg.what == STOP_NAVI_DESTINATION) {
                            // 마이지도로 이동
                            intent.putExtra("EXTRA_GO_TO_MAP", true);
                            intent.putExtra("EXTRA_GO_TO_MAP_DESTINATION", RouteManager.getInstance().getRouteSettingRouteReqData()
                                    .getDestination());
                        }
                        service.startActivity(intent);
                        // Clears request data after leaving.
                        RouteManager.getInstance().clearRouteReqData();
                    }
                    service.finish();
                    break;
                case SHOW_TOAST_MSG:
                    Toast.makeText(service, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case REQUEST_REROUTE_USER:
                case REQUEST_REROUTE_WITH_LINK_ID:
                case REQUEST_REROUTE:
                    DLog.d(LOG_TAG, "리루트 요청(1)");

                    long convertingWayNo = 0;
                    // A link reroute passes the converting link id without the progress dialog.
                    if (msg.what == REQUEST_REROUTE_WITH_LINK_ID) {
                        convertingWayNo = RouteManager.getInstance().getConvertingWayLinkId();
                    } else {
                        ProgressCustomDialog.showProgressDialog(service, false);
                    }

                    // Builds the reroute request from the current state.
                    RouteManager.getInstance().setRerouteReqData(service.mIsConsideringVicsAutoRerouteSetting);
                    RouteManager.getInstance().getNaviRouteReqData().setRoadType(-1);

                    // User reroute plays the reroute sound on a fresh thread.
                    if (msg.what == REQUEST_REROUTE_USER) {
                        // 리루트 안내음 재생
                        if (service.mNaviSoundThread != null) {
                            service.mNaviSoundThread.stopThread();
                            service.mNaviSoundThread = null;
                        }

                        service.mNaviSoundThread = new NaviSoundThread(service, service.mIsNaviTingTong);
                        service.mNaviSoundThread.playRerouteSound(true);
                        service.mNaviSoundThread.start();
                        RouteManager.getInstance().requestRoute(service.mRouteHandler, MsgWhat.REROUTE_REQUEST.ordinal(),
                                RouteManager.MSG_USER_REROUTE_RESULT, RouteManager.getInstance().getNaviRouteReqData(),
                                convertingWayNo, service);
                    } else if (msg.what == REQUEST_REROUTE_WITH_LINK_ID) {
                        RouteManager.getInstance().requestRoute(service.mRouteHandler, MsgWhat.REROUTE_REQUEST.ordinal(),
                                RouteManager.MSG_CONVERT_REROUTE, RouteManager.getInstance().getNaviRouteReqData(), convertingWayNo, service);
                    } else {
                        DLog.d(LOG_TAG, "리루트 요청(2)");
                        // 직전 도로 유지로 리루트 요청
                        RouteManager.getInstance().getNaviRouteReqData().setRoadType(RouteManager.getInstance().getRoadTypeOfCurrentGuide());
                        // Plain reroute keeps the current guide road type.
                        RouteManager.getInstance().requestRoute(service.mRouteHandler, MsgWhat.REROUTE_REQUEST.ordinal(),
                                RouteManager.MSG_REROUTE_RESULT, RouteManager.getInstance().getNaviRouteReqData(), convertingWayNo, service);
                    }
                    break;
                case UPDATE_NAVI_GUIDE:
                    // 매칭 안내 인덱스 갱신 및 안내 처리
                    service.mIsMatchingGuideIdxChanged = false;
                    // Detects index changes before the update runs.
                    final int idx = RouteManager.getInstance().getMatchingGuideIdx();
                    if (service.mMatchingGuideIdx != idx) {
                        service.mMatchingGuideIdx = idx;
                        service.mIsMatchingGuideIdxChanged = true;
                    }

                    service.mIsMatchingMainGuideIdxChanged = false;
                    service.mIsMatchingMainGuideIdxChangedBubble = false;
                    final int mainIdx = RouteManager.getInstance().getMatchingMainGuideIdx();
                    if (service.mMatchingMainGuideIdx != mainIdx) {
                        service.mMatchingMainGuideIdx = mainIdx;
                        service.mIsMatchingMainGuideIdxChanged = true;
                        service.mIsMatchingMainGuideIdxChangedBubble = true;
                        service.mIsNeedDAG = true;
                    }

                    // Map overlays, info, image and sound run in this order.
                    service.progressNaviMap();

                    service.updateNaviInfo();
                    service.doImageGuide((int) RouteManager.getInstance().getLeftNextMainGuideDistance(),
                            RouteManager.getInstance().getNextMainGuideRoadType());
                    service.doSoundGuide();

                    break;
                case DESTINATION_ARRIVAL:
                    // 목적지 도착 처리
                    if (service.mNaviSoundThread != null) {
                        service.mNaviSoundThread.playArrivalSound(RouteManager.getInstance().isDestinationMpoi());
                    }
                    // Real navigation asks to stop; demo parks at the destination.
                    if (!service.mIsDemo) {
                        service.showNaviExitPopup(false);
                    } else {
                        service.mIsDemoDestination = true;
                        service.mIsDemoPlay = false;
                        service.updateDemoPlayButtonUi(false);
                    }
                    break;
                case SHOW_VOLUME_CHECK:
                    if (!mVolumeCheck) {
                        service.onVolumeCheck();
                    }
                    break;

            }
        }
    }

    /**
     * Receives route and search results; it ignores messages while paused or finishing.
     */
    public class RouteHandler extends CommonHandler {
        private final WeakReference<NaviActivityReal> mWeakActivity;

        private RouteHandler(NaviActivityReal activity) {
            this.mWeakActivity = new WeakReference<NaviActivityReal>(activity);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NaviActivityReal service = mWeakActivity.get();

            if (service == null) {
                return;
            }
            if (mIsActivityPause) {
                return;
            }
            if (service.isFinishing()) {
                return;
            }

            // A reroute error restores GPS observing and engine matching.
            if (msg.what == ERR_MSG_REROUTE) {
                GpsManager.getInstance().setObserverHandler(service.mGpsHandler);
                RouteManager.getInstance().mRouteMatchingFailCnt = 0;
                StaticMapView.locationEngineConnector.setNavi(true);
            }
            // Route data may be saved for each message.
            NaviActivityReal.this.settingPrepareRouteData(msg.what, msg.arg1);

            switch (msg.what) {
                case RouteManager.MSG_REROUTE_RESULT:
                case RouteManager.MSG_USER_REROUTE_RESULT:
                    StaticMapView.locationEngineConnector.setNavi(true);
                    // arg1 1 adopts the new route and reruns matching to draw it.
                    if (msg.arg1 == 1) {
                        DLog.d(LOG_TAG, "[사용자 오토 리루트]");
                        RouteManager.getInstance().setNaviRouteDataFromReroute();
                        StaticMapView.locationEngineConnector.setRoute(RouteManager.getInstance().getNaviRoute());
                        if (msg.what == RouteManager.MSG_USER_REROUTE_RESULT) {
                            service.mRouteStartType = USER_REROUTE_START;
                        } else if (msg.what == RouteManager.MSG_CONVERT_REROUTE) {
                            service.mRouteStartType = CONVERT_REROUTE_START;
                        } else {
                            service.mRouteStartType = MATCHING_FAIL_REROUTE_START;
                        }
                        service.mNaviStep = NAVI_ROUTE_RE;
                        onLocationMatching(null);
                    } else {
                        DLog.d(LOG_TAG, "사용자 오토 리루트 === 실패");
                    }

                    // The progress dialog closes on success or failure.
                    ProgressCustomDialog.dismissProgressDialog();
                    break;

                case RouteManager.MSG_AUTO_REROUTE_RESULT:
                    // Restarts the automatic timer.
                    if (service.mIsConsideringVicsAutoRerouteSetting) {
                        if (service.mAutoRerouteTimer != null) {
                            service.mAutoRerouteTimer.cancel();
                            service.mAutoRerouteTimer.start();
                        }
                    }

                    if (msg.arg1 == 1) {
                        // 자동 리루트
                        if (RouteManager.getInstance().processAutoRerouteData()) {
                            // 지도매칭 오토 리루트
                            DLog.d(LOG_TAG, "[맵매칭 오토 리루트]");
                            // Adopts the automatic route; the next fix draws it.
                            RouteManager.getInstance().setNaviRouteDataFromAutoReroute();
                            service.mRouteStartType = AUTO_REROUTE_START;
                            service.mNaviStep = NAVI_ROUTE_RE;
                            return;
                        }

                        // Otherwise only traffic on the current route is updated.
                        RouteData route = RouteManager.getInstance().getAutoRerouteData();
                        ArrayList<ArrayList<HighwayViewItem>> mHighwayViewItemList = RouteManager.getInstance().makeHighwayViewData(route);

                        if (mHighwayViewItemList != null && mHighwayViewItemList.size() > 0) {
                            final ArrayList<HighwayViewItem> mItemList = mHighwayViewItemList.get(0);

                            if (service.mHighwayViewListAdapter != null) {
                                service.mHighwayViewListAdapter.setHighwayViewItemListTraffic(mItemList);
                                service.mHighwayViewListAdapter.notifyDataSetChanged();
                            }
                        }

                        drawNaviProgressBarTraffic(RouteManager.getInstance().getTrafficInfoForNaviProgressBar(route));

                        mNaviProgressBar.post(new Runnable() {

                            /**
                             * {@inheritDoc}
                             */
                            @Override
                            public void run() {
                                // 주행 현황 바, 주행정보 거리 업데이트
                                updateNaviProgress(
                                        RouteManager.getInstance().getLeftNaviDistance() / RouteManager.getInstance().getTotalNaviDistance());
                            }
                        });

                        Message mainHandlerMsg = service.mHandler.obtainMessage();
                        mainHandlerMsg.what = SHOW_TOAST_MSG;
                        mainHandlerMsg.obj = service.getResources().getString(R.string.route_vics_update);
                        service.mHandler.sendMessage(mainHandlerMsg);
                    }
                    break;
                case RouteManager.MSG_CONVERT_NORMAL_HIGHWAY_RESULT:
                    // 주변검색, 고속나들목 리스트 응답
                    if (msg.arg1 == -2) {
                        Message mainHandlerMsg = service.mHandler.obtainMessage();
                        mainHandlerMsg.what = SHOW_TOAST_MSG;
                        mainHandlerMsg.obj = service.getResources().getString(R.string.no_highway_arround);
                        service.mHandler.sendMessage(mainHandlerMsg);
                    } else if (msg.arg1 == -1) {
                        Message mainHandlerMsg = service.mHandler.obtainMessage();
                        mainHandlerMsg.what = SHOW_TOAST_MSG;
                        mainHandlerMsg.obj = service.getResources().getString(R.string.no_normal_road_arround);
                        service.mHandler.sendMessage(mainHandlerMsg);
                    } else if (msg.arg1 == 1) {
                        // 주변검색 리스트
                        mNaviStep = NAVI_CONVERT_WAY;
                    }
                    // Success keeps the dialog until the convert reroute result.
                    if (msg.arg1 != 1) {
                        ProgressCustomDialog.dismissProgressDialog();
                    }
                    break;
                case RouteManager.MSG_CONVERT_REROUTE:
                    StaticMapView.locationEngineConnector.setNavi(true);
                    if (msg.arg1 == 1) {
                        DLog.d(LOG_TAG, "[사용자 오토 리루트]");
                        RouteManager.getInstance().setNaviRouteDataFromReroute();
                        StaticMapView.locationEngineConnector.setRoute(RouteManager.getInstance().getNaviRoute());
                        if (msg.what == RouteManager.MSG_USER_REROUTE_RESULT) {
                            service.mRouteStartType = USER_REROUTE_START;
                        } else if (msg.what == RouteManager.MSG_CONVERT_REROUTE) {
                            service.mRouteStartType = CONVERT_REROUTE_START;
                        } else {
                            service.mRouteStartType = MATCHING_FAIL_REROUTE_START;
                        }
                        service.mNaviStep = NAVI_ROUTE_RE;
                        onLocationMatching(null);
                    } else {
                        DLog.d(LOG_TAG, "사용자 오토 리루트 === 실패");
                    }

                    ProgressCustomDialog.dismissProgressDialog();
                    break;
                case SearchSettingManager.SETTING_TYPE_NEAR:
                    naviIconView();
                    break;
                case 100000:
                    Intent intent = mNearSearchManager.mSearchManager.onMoveMap(SearchManager.MOVE_TYPE_NEAR, markerName, "", markerLat, markerLng,
                            "0", mNaviLocationData);
                    intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                    startActivity(intent);
                    break;
                case SearchManager.HTTP_READ_TYPE_ADDRESS_DIALOG:
                    DLog.d("목적지  ", "  ");
                    CommonPopopDialog setSpotDialog = new CommonPopopDialog(NaviActivityReal.this, CommonPopopDialog.Style.YES_NO);
                    setSpotDialog.setTitle(R.string.alert_reroute_destination);
                    setSpotDialog.setTitleIcon(R.drawable.popup_icon_map);
                    setSpotDialog.setContentText(getString(R.string.ranger_navi_alert_destination_near_question));
                    setSpotDialog.setButton1(getString(R.string.cancel));
                    setSpotDialog.setButton2(getString(R.string.ranger_navi_alert_setting), new View.OnClickListener() {

                        /**
                         * {@inheritDoc}
                         */
                        @Override
                        public void onClick(View view) {
                            // The tapped marker becomes the only request field before a user
                            // reroute.
                            RouteReqData routeReqData = new RouteReqData();
                            routeReqData.setDestination(markerNaviLocationData);
                            RouteManager.getInstance().setNaviRouteReqData(routeReqData);
                            // 경로설정
                            mHandler.sendEmptyMessage(REQUEST_REROUTE_USER);
                            setSpotDialog.dismiss();
                        }
                    });
                    setSpotDialog.show();
                    break;

            }
        }
    }
}
