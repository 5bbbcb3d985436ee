package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RoutePreviewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.EasyhighwaymapActivity;
import jp.co.velmetia.android.lib.my_carnavi.task.AddressRequestRunnable;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_life.ActivityShowType;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnTaskEndListener;

/**
 * Navigation screen: route guidance, demo driving and nearby search on the map.
 */
public class NaviActivityReal extends GeneralSupportActivity {

    /**
     * This evaluates to "[ Debug_Navigation_NaviActivityReal ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", NaviActivityReal.class.getSimpleName());

    /**
     * These are the kinds of route start: the first route and the four reroute causes.
     * mRouteStartType starts at the first route.
     */
    private final int FIRST_ROUTE_START = 1;
    private final int MATCHING_FAIL_REROUTE_START = 2;
    private final int AUTO_REROUTE_START = 3;
    private final int USER_REROUTE_START = 4;
    private final int CONVERT_REROUTE_START = 5;
    private int mRouteStartType = FIRST_ROUTE_START;

    /**
     * These are navigation steps, spaced 1000 apart. mNaviStep starts at NAVI_ROUTE_START.
     */
    private final int NAVI_ROUTE_START = 1000;
    private final int NAVI_ROUTE_RUN = 2000;
    private final int NAVI_CONVERT_WAY = 3000;
    private final int NAVI_ROUTE_RE = 4000;
    private final int NAVI_ROUTE_END = 5000;


    /**
     * NOT_DECIDED (-1) means no image guide type has been chosen yet; both fields start there.
     */
    private final int NOT_DECIDED = -1;
    private final int HW_IMAGE_GUIDE = 1;
    private final int ETC_IMAGE_GUIDE = 2;
    private final int SAPA_IMAGE_GUIDE = 3;

    private final int IMAGE_AT_RIGHT_TOP = 0;


    private int mBaseImageGuideType = NOT_DECIDED;
    private int mImageShowingType = NOT_DECIDED;


    public RouteHandler mRouteHandler = new RouteHandler(this);
    /*****************************************************************************************
     * MainHandler
     *****************************************************************************************/
    private final MainHandler mHandler = new MainHandler(this);
    private final GpsHandler mGpsHandler = new GpsHandler(this);


    private final int DEMO_DELAY = 1000;
    protected int mDemoDelay = DEMO_DELAY;

    private boolean isDemoMute = false;

    protected boolean mIsDemo = false;
    protected boolean mIsDemoPlay = false;
    private boolean mIsDemoDestination = false;

    private boolean mIsHighwayViewLandscape = false;

    private long mHighwayViewScrolledTime = 0;

    private boolean mIsHighwayViewScrolled = false;

    private boolean mIsStartedHighwayView = false;
    private boolean mIsHighwayViewBtnClicked = false;

    private int mMatchingMainGuideIdx = -1;
    private int mMatchingGuideIdx = -1;

    private boolean mIsMatchingGuideIdxChanged = false;
    private boolean mIsMatchingMainGuideIdxChanged = false;
    private boolean mIsMatchingMainGuideIdxChangedBubble = false;


    private boolean mIsTimeModeArrivalTime = true;
    private boolean mIsLaneGuide = false;
    private boolean mIsLaneGuideVisible = false;

    private boolean mIsNeedDAG = false;

    private boolean mIsFirstArrivalSound = true;

    private Calendar mArrivalTimeCalendar = null;
    /**
     * The interval between arrival-time announcements, in minutes as the name says.
     */
    private final int ARRIVAL_TIME_SOUND_INTERVAL_MIN = 10;

    private boolean misArrivalTimeSoundSetting = true;
    private boolean m_isLaneGuideSoundSetting = true;
    private boolean mIsConsideringVicsAutoRerouteSetting = false;
    private CountDownTimer mAutoRerouteTimer = null;
    private boolean misAutoRerouteArrivalTimeSound = false;
    /**
     * North-up is the starting compass mode.
     */
    protected boolean mIsCompassNorthUp = true;
    private StringBuffer mStringBuffer = new StringBuffer();


    final Paint mNaviProgressBarTrafficPaint = new Paint();

    private int volumeSize = 0;

    private boolean mFastBtnEvent = true;
    private boolean mSlowBtnEvent = true;

    private View.OnClickListener demoPopupButtonsListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            int buttonID = clickedView.getId();

            if (R.id.demo_sound_btn == buttonID) {

                onVolumeSetting();

            } else if (R.id.demo_fast_btn == buttonID) {

                // The flag is cleared while the step changes and restored afterwards, at the end
                // of the branch.
                if (mFastBtnEvent) {
                    mFastBtnEvent = false;
                    // mDemoDelay only marks the speed step: 1000 is X1, 2000 is X2, 3000 is X4.
                    // The real playback delay is set on the connector: 1000 / 2 = 500 ms at X2 and
                    // 1000 / 4 = 250 ms at X4.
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
                        // X4 is the top step, so the fast button is disabled here. The slow branch
                        // re-enables it on the way down.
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
                        // X1 is the bottom step, so the slow button is disabled here until fast is
                        // pressed again.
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

                // After the demo reaches the destination, the route data, matching state, guide
                // sounds and route line are rebuilt. The route is handed back to the connector
                // before play is toggled, so playback starts again from the route start.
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

                // The assignment toggles mIsDemoPlay first, so the UI is updated with the new
                // state.
                updateDemoPlayButtonUi(mIsDemoPlay = !mIsDemoPlay);

                // Resuming playback snaps the camera back to the matched position.
                if (mIsDemoPlay) {
                    mapToMatchingLocation();
                }
            }
            GoogleTrackerProc.SendEventNavigationCar(getApplicationContext(), clickedView, null, null, mIsDemo);
        }
    };
    private View.OnClickListener naviPopupButtonsListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            int buttonID = clickedView.getId();

            if (R.id.navi_reroute == buttonID) {
                LinearLayout layout = (LinearLayout) View.inflate(NaviActivityReal.this, R.layout.dialog_reroute, null);
                final Dialog dialog = new Dialog(NaviActivityReal.this);
                // 다이얼로그에 타이틀 삭제.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // A transparent window background lets only the layout's own drawable show.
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
                        // If no button is checked, getCheckedRadioButtonId returns -1 and the
                        // option falls back to 2.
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
                        // The option is written into the request data before message -10002 is
                        // sent, so the handler reads the new option.
                        RouteManager.getInstance().getNaviRouteReqData().setRouteOption(routeOption);
                        mHandler.sendEmptyMessage(-10002);
                        dialog.dismiss();
                        // The chosen option is also saved under "NaviInfoRouteOption" so it
                        // outlasts this screen.
                        new Common().globalValue(getApplicationContext()).putValue("NaviInfoRouteOption", routeOption);
                        UserLogDataBase userLogDB = new UserLogDataBase(NaviActivityReal.this);
                        userLogDB.open();
                        userLogDB.createNote("actlogtime", 19);
                        userLogDB.close();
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

                Intent intent = new Intent(NaviActivityReal.this.getApplicationContext(), EasyhighwaymapActivity.class);
                intent.putExtra("bottomMargin", true);
                startActivity(intent);
                if (mOptionPopupLayout != null) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                }

            } else if (R.id.navi_show_route == buttonID) {

                Intent intent = new Intent(NaviActivityReal.this.getApplicationContext(), RoutePreviewActivity.class);
                intent.putExtra("EXTRA_SHOW_TYPE", ActivityShowType.SHOW_ROUTE_FROM_NAVI.ordinal());
                startActivity(intent);
                if (mOptionPopupLayout != null) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                }
                // Opening the route preview clears all facility and temporary markers, resets the
                // near-search buttons and sets the demo goal-parking flag.
                removeMarkerImg(poiGasMarkers, "106");
                removeMarkerImg(poiParkMarkers, "105");
                removeMarkerImg(poiConMarkers, "101");

                removeMarkerImg(poiGoalParkMarkers, "21");
                removeMarkerImg(poiTempMarkers, "22");
                isDemoGoalParkMarker = true;

                nearBtnInit();
                btnNaviSetting(false);

            } else if (R.id.navi_exit == buttonID) {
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

    private LinearLayout mOptionPopupLayout;
    private Button mDemoFastButton;
    private Button mDemoSlowButton;
    private TextView mDemoSpeedTextView;
    private ImageView mDestinationFlagView;

    private View.OnClickListener naviNearSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {

            {
                NaviLocationData dataObject;

                // Searches are centered on the route-matched point, not on the raw GPS fix.
                dataObject = new NaviLocationData("", RouteManager.getInstance().getMatchingPoint().latitude,
                        RouteManager.getInstance().getMatchingPoint().longitude);
                int buttonID = clickedView.getId();

                if (R.id.navi_search_parking == buttonID) {
                    // Each category button toggles: a null marker list starts a search, an
                    // existing list is removed. Only one category flag stays true; the other two
                    // are cleared below.
                    if (poiParkMarkers == null) {
                        // Starting a parking search also clears the goal-parking flag.
                        isPoiGoalParkMarer = false;
                        mNearSearchManager.onSetting(10301, dataObject, "105", "", 2000, true);
                        isPoiParkMarker = true;
                        btnNaviSetting(true);
                        mapLayericonReomve("105", true);
                    } else if (poiParkMarkers != null) {
                        removeMarkerImg(poiParkMarkers, "105");
                        isPoiParkMarker = false;
                        btnNaviSetting(false);
                        mapLayericonReomve("105", false);
                    }
                    nearBtnView(clickedView);
                    isPoiGasMarker = false;
                    isPoiConMarker = false;

                } else if (R.id.navi_search_gas == buttonID) {
                    if (poiGasMarkers == null) {
                        mNearSearchManager.onSetting(10301, dataObject, "106", "", 2000, true);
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
                        mNearSearchManager.onSetting(10501, dataObject, "3", "", 2000, true);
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
                    Intent intent = new Intent(getApplicationContext(), ScrollableNearActivity.class);
                    intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
                    intent.putExtra("INTERFACE_PARAM", dataObject);
                    intent.putExtra("EXTRA_TYPE_CALL_PAGE", 1);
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
     * "hh" is the 12-hour field, so 14:05 prints as "02:05"; the pattern itself has no am/pm
     * marker.
     */
    final SimpleDateFormat hh_mm_FORMAT = new SimpleDateFormat("hh:mm", Locale.JAPAN);
    final String AM_TAG = "am";
    final String PM_TAG = "pm";

    private boolean mNaviStartBtnClick = false;

    protected boolean mIsCompassBtnClick = false;

    private boolean mVisibleViaLayer = false;
    private boolean mVisibleGuideBubble = true;

    protected boolean mIsMapPanning = false;

    /**
     * 지도 이동시 TimeOver
     **/
    private CountDownTimer mMapPanningCheckTimer = null;
    private Timer mToastTimer = null;

    private boolean mIsFirstGpsSignal = true;
    private boolean mIsInitObtainGpsSignal = true;

    boolean mIsSetGuideDirectionImg = true;
    boolean mIsNaviTingTong = true;
    boolean mIsNaviObis = true;
    boolean mIsNaviJoin = true;

    private int maxProgressBarHeight = 0;

    boolean isPoiGasMarker;
    boolean isPoiParkMarker;
    boolean isPoiConMarker;

    // 시설물 정보
    List<Marker> poiGoalParkMarkers;
    List<Marker> poiGasMarkers;
    List<Marker> poiParkMarkers;
    List<Marker> poiConMarkers;
    List<Marker> poiTempMarkers;

    boolean isPoiGoalParkMarer = true;
    boolean isDemoGoalParkMarker = true;
    boolean isTempMarker = false;

    boolean isPoiReflesh = false;

    int minDistanceReflesh = 500;

    NaviLocationData markerNaviLocationData = null;


    protected int mNaviStep = NAVI_ROUTE_START;

    private long curTime = 0;

    private Runnable requestRouteImageRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                RouteManager.getInstance().requestRouteImage();
            } catch (UnsupportedEncodingException e) {
            }
        }
    };

    private Runnable requestRouteSoundRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                RouteManager.getInstance().requestRouteSound();
            } catch (UnsupportedEncodingException e) {
            }
        }
    };

    boolean mShowingNaviCaution = false;
    private boolean mCompassBtnClick = false;

    private NaviUiState mNaviUiState;

    private NaviSoundThread mNaviSoundThread;

    private AddressRequestRunnable addressRequestRunnable;

    private Location lastLocation;

    private String receiveAddress;

    ImageButton btnSolid;
    private boolean isStartNavi;
    private SearchSettingManager mNearSearchManager;
    private int roadNameType;


    public NaviActivityReal() {
        // The listeners below are assigned in the constructor, so they exist before any lifecycle
        // callback runs.
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                int buttonId = clickedView.getId();
                // The analytics tag defaults to the view's TagKey tag, or null. The compass, GPS
                // and option branches replace it.
                TagKey gaViewTag = clickedView.getTag() instanceof TagKey ? (TagKey) clickedView.getTag() : null;

                if (R.id.map_compass_btn == buttonId) {
                    mCompassBtnClick = true;
                    changeCompassMode();
                    gaViewTag = mIsCompassNorthUp ? TagKey.NORTH_UP : TagKey.HEADING_UP;
                } else if (R.id.map_gps_signal_btn == buttonId) {
                    gaViewTag = TagKey.MAP_TO_CURRENT_POS_SEL;
                    if (mMapboxMap != null) {
                        if (!mIsMapPanning) {
                            // The new tilt and the button icon are both decided from the tilt read
                            // before setCameraPosition. When the map was tilted, tilt goes to 0
                            // and the 3D icon is set; otherwise TILT_3D_BUTTON is applied and the
                            // 2D icon is set. The result is also stored in mTilt.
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
                    // Recentering happens whether or not the tilt was toggled, including while the
                    // map is being panned.
                    mapToMatchingLocation();
                } else if (R.id.demo_exit_btn == buttonId) {
                    finish();
                } else if (R.id.normal_highway_convert_btn == buttonId) {
                    convertNormalRoadHighway();
                } else if (R.id.imgBtn_demo_to_navi_port == buttonId || R.id.imgBtn_demo_to_navi_land == buttonId) {
                    isStartNavi = true;
                    naviStart();
                } else if (R.id.navi_time_layout == buttonId || R.id.navi_time_layout_land == buttonId) {
                    changeTimeMode();
                } else if (R.id.option_btn == buttonId || R.id.option_btn_land == buttonId) {
                    // The option button toggles the popup and sends a different analytics tag for
                    // each direction.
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
                    // The dialog is posted to the handler, so it is built after this click handler
                    // returns.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(NaviActivityReal.this);

                            alertCustomDialog.titleBarGone(true);
                            alertCustomDialog.contentTopBackground(R.drawable.popup_bg_4);
                            alertCustomDialog.addContentView(R.layout.dialog_content_type3);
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

                GoogleTrackerProc.SendEventNavigationCar(getApplicationContext(), clickedView, gaViewTag, null,
                        mIsDemo);
            }
        };


        // The volume check starts with no dialog and without the first volume setting done.
        isFirstSettingVolume = false;
        mVolumeCheckDialog = null;


        onMoveListener = new MapboxMap.OnMoveListener() {

            @Override
            public void onMoveBegin(MoveGestureDetector detector) {
                // Any drag shows the return-to-current-position control.
                showMapToCurrentPos();
            }

            @Override
            public void onMove(MoveGestureDetector detector) {
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
            }

        };


        onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Landmark bounds and the scale text are refreshed only after the camera stops,
                // not on every frame.
                mMapView.isDemoDoing(mIsDemo);
                mMapView.updateLandMarkBoundary();
                setScaleText();
            }
        };

        onMapClickListener = new MapboxMap.OnMapClickListener() {

            @Override
            public boolean onMapClick(LatLng latLng) {
                DLog.d(LOG_TAG, "onMapClickListener");

                // While the option popup is open, a map tap only closes it; otherwise the tap
                // switches the UI mode.
                if (mOptionPopupLayout != null && mOptionPopupLayout.getVisibility() == View.VISIBLE) {
                    mOptionPopupLayout.setVisibility(View.GONE);
                    setOptionButtonImageState();
                } else {
                    mNaviUiState.changeUiMode();
                    updateRightTopNaviUi();
                }
                NaviActivityReal.super.onMapClickListener.onMapClick(latLng);
                // Returning true marks the click as handled.
                return true;
            }
        };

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

        // The outer line is 4 wider than the inner line (12 - 8), so it shows as a 2-wide border
        // on each side. The passed line is 0.4 wider than the inner line.
        OUTER_LINE_WIDTH = 12.0f;
        INNER_LINE_WIDTH = 8.0f;
        PASSED_LINE_WIDTH = 8.4f;
        OUTER_LINE_COLOR = Color.rgb(0x04, 0x64, 0x82);
        INNER_LINE_COLOR = Color.rgb(0x00, 0xFF, 0xFF);
        INNER_LINE_HIGHWAY_COLOR = Color.rgb(0x00, 0xFF, 0x00);
        PASSED_LINE_COLOR = Color.rgb(0x65, 0x74, 0x7F);

        OTHER_LINK_COLOR = Color.rgb(0xff, 0x00, 0xff);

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
                // Matching runs before lastLocation is replaced, so it works on the new fix while
                // lastLocation still holds the previous one.
                onLocationMatching(location);
                lastLocation = location;
                // In demo mode the heading and camera logic below is skipped entirely.
                if (!mIsDemo) {
                    int renderMode = getRenderMode();
                    // Near the start of the route, or standing still before the first shape point,
                    // the heading follows the compass sensor.
                    if (!mCompassBtnClick && RouteManager.getInstance().getTotalNaviDistance()
                            - RouteManager.getInstance().getLeftNaviDistance() <= 10.0f) {
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \ud655\uc778(1) " + mIsCompassNorthUp);
                        isCompassSensor = true;
                        if (mIsCompassNorthUp) {
                            // The render mode is compared first so it is not set again on every
                            // fix; the camera mode is set on every fix in the sensor branches.
                            if (renderMode != 4) {
                                setRenderMode(4);
                            }
                            setCameraMode(36);
                        } else {
                            if (renderMode != 18) {
                                setRenderMode(18);
                            }
                            setCameraMode(32);
                        }
                    } else if (!mCompassBtnClick
                            && RouteManager.getInstance().getMatchingShapeIdx() < 1
                            && GpsManager.getInstance().getSpeed() <= 0.0f) {
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \ud655\uc778(2) " + mIsCompassNorthUp);
                        isCompassSensor = true;
                        if (mIsCompassNorthUp) {
                            if (renderMode != 4) {
                                setRenderMode(4);
                            }
                            setCameraMode(36);
                        } else {
                            if (renderMode != 18) {
                                setRenderMode(18);
                            }
                            setCameraMode(32);
                        }
                    } else {
                        DLog.d(LOG_TAG, "\uc13c\uc11c\ub85c \ubc29\ud5a5 \ud574\uc81c " + mIsCompassNorthUp);
                        // Leaving sensor mode switches the modes only once, on the first fix after
                        // the sensor branches stop matching. Without a compass press the view is
                        // forced to heading-up and the compass UI is redrawn to match.
                        if (isCompassSensor) {
                            isCompassSensor = false;
                            if (mCompassBtnClick) {
                                if (mIsCompassNorthUp) {
                                    setRenderMode(8);
                                    setCameraMode(36);
                                } else {
                                    setRenderMode(18);
                                    setCameraMode(34);
                                }
                            } else {
                                mIsCompassNorthUp = false;
                                setRenderMode(18);
                                setCameraMode(34);
                                updateCompassMode();
                            }
                        } else if (!mIsMapPanning) {
                            if (mIsCompassNorthUp) {
                                if (renderMode != 8) {
                                    setRenderMode(8);
                                    setCameraMode(36);
                                }
                            } else if (renderMode != 18) {
                                setRenderMode(18);
                                setCameraMode(34);
                            }
                        }
                    }
                    DLog.d(LOG_TAG, "getRenderMode " + getRenderModeText());
                    DLog.d(LOG_TAG, "getCameraMode " + getCameraModeText());
                }
            }

            @Override
            public void onReroute() {
                // Navigation on the connector is stopped before the reroute message is sent.
                StaticMapView.locationEngineConnector.setNavi(false);
                mHandler.sendEmptyMessage(-10000);
                // The old sound thread is stopped before a new one is made, so only one reroute
                // sound thread runs at a time.
                if (mNaviSoundThread != null) {
                    mNaviSoundThread.stopThread();
                    mNaviSoundThread = null;
                }
                mNaviSoundThread = new NaviSoundThread(NaviActivityReal.this, mIsNaviTingTong);
                mNaviSoundThread.playRerouteSound(false);
                mNaviSoundThread.start();
            }
        };

        onDidFinishLoadingStyleListener = new MapView.OnDidFinishLoadingStyleListener() {

            @Override
            public void onDidFinishLoadingStyle() {
                DLog.d(LOG_TAG, "onMapChanged(DID_FINISH_LOADING_STYLE)");
                // The route line is drawn only after the style has loaded, because Mapbox layers
                // attach to a loaded style.
                createPathRoute();
                if (mIsDemo) {
                    // In demo mode playback starts as soon as the style is ready; in real
                    // navigation the caution notice is checked instead.
                    StaticMapView.locationEngineConnector.setDemoDoing(mIsDemoPlay = true);
                } else {
                    checkShowingNaviCaution();
                }
                showDrivingNoticeDialog();
                DLog.d(LOG_TAG, "===========================" + getRenderModeText());
                DLog.d(LOG_TAG, "===========================" + getCameraModeText());
            }
        };

        onMarkerClickListener = new MapboxMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers with a name open the location flow. Their position is wrapped with
                // Projection.TOKYO.
                if (marker.getName() != null) {
                    markerNaviLocationData = new NaviLocationData(marker.getName(), "",
                            marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), Projection.TOKYO);
                    mRouteHandler.obtainMessage(20502, 0, 0).sendToTarget();
                }
                // Returning false leaves the map's default marker handling in place as well.
                return false;
            }
        };

        onTaskEndListener = new OnTaskEndListener() {

            @Override
            public void onTaskEnd(int type) {
                if (AsynchronousTaskType.ADDRESS_REQUEST.ordinal() == type) {

                    // The address is read from the runnable only once its task has ended.
                    receiveAddress = addressRequestRunnable.getAddress();

                } else if (AsynchronousTaskType.NAVI_ROAD_NAME_SETTING.ordinal() == type) {

                    initializeRoadNameDisplay();

                    // roadNameType alternates: 1 becomes 0 and requests the address for the last
                    // fix if there is one; 0 becomes 1.
                    if (roadNameType == 1) {
                        roadNameType = 0;
                        if (lastLocation != null) {
                            requestCurrentAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                        }
                    } else if (roadNameType == 0) {
                        roadNameType = 1;
                    }

                    setRoadNameText();
                }
            }
        };

        delayRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // This blocks the thread it runs on for 1000 * 3 = 3000 ms.
                    Thread.sleep(1000 * 3);
                } catch (InterruptedException e) {
                }
            }
        };
    }

}
