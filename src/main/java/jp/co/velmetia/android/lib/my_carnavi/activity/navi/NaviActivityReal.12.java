package jp.co.velmetia.android.lib.my_carnavi.activity.navi;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.mapbox.mapboxsdk.geometry.LatLng;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.HighwayViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.logic.HighwayViewListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.task.AddressRequestRunnable;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

import kr.co.huve.AsynchronousTaskManager.AsynchronousTaskManager;
import kr.co.huve.AsynchronousTaskManager.AtmTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnTaskEndListener;

public class NaviActivityReal extends GeneralSupportActivity {
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", NaviActivityReal.class.getSimpleName());

    private CountDownTimer mAutoRerouteTimer;
    private boolean mIsConsideringVicsAutoRerouteSetting = false; // 교통정보 자동경로 변경 고려 여부
    boolean mIsNaviTingTong = false;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static boolean mVolumeCheck = false;
    private NaviSoundThread mNaviSoundThread = null;
    private int mRouteStartType = 0;
    protected boolean mIsDemo;
    protected boolean mIsDemoPlay;
    private TextView mNaviRoadNameTextView;
    private ImageView mNaviProgressBar;
    private HighwayViewListAdapter mHighwayViewListAdapter;
    private boolean mIsMatchingGuideIdxChanged;
    private boolean mIsMatchingMainGuideIdxChanged;
    private boolean mIsMatchingMainGuideIdxChangedBubble;
    private boolean mIsNeedDAG;

    ImageButton btnSolid;

    private Timer mToastTimer;

    private boolean mIsFirstGpsSignal;
    private boolean mIsInitObtainGpsSignal;

    private int mMatchingMainGuideIdx;

    private int mMatchingGuideIdx;
    private AddressRequestRunnable addressRequestRunnable;
    private SearchSettingManager mNearSearchManager;

    /**
     * 선택한 마커 좌표
     */
    int markerLat, markerLng;

    /**
     * 선택한 마커 명
     */
    String markerName;

    NaviLocationData mNaviLocationData;
    NaviLocationData markerNaviLocationData;
    protected boolean mIsMapPanning;

    protected int mNaviStep;
    public RouteHandler mRouteHandler;
    private final MainHandler mHandler;
    private final GpsHandler mGpsHandler;

    /**
     * SOURCE retention, so this type only groups the int constants and is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ROAD_NAME_TYPE {
        int MODE_CURRENT_ROAD_MODE = 0;
        int MODE_ADDRESS = 1;
    }
    /**
     * 도로명 표시 - 현재 기준이 도로인지 도로명 주소인지
     */
    private int roadNameType;
    /**
     * 수신한 도로명주소
     */
    private String receiveAddress;

    private AtmTask addressRequestTask;

    /**
     * roadNameType picks the source. In address mode a null or empty address shows a placeholder.
     * Any other type leaves the text unchanged.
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

    private void requestCurrentAddress(double latitude, double longitude) {
        LatLng location = new LatLng(latitude, longitude);

        if (addressRequestRunnable == null) {
            addressRequestRunnable = new AddressRequestRunnable(getApplicationContext());
        }

        // Only one address request runs at a time. While a task is still running, the new location
        // is dropped, not queued. The runnable is created once and reused for every request.
        if (addressRequestTask == null || !addressRequestTask.isTaskRunning()) {
            addressRequestTask = AsynchronousTaskManager.getInstance().createTask(
                    addressRequestRunnable.setRequestData(location),
                    AsynchronousTaskType.ADDRESS_REQUEST.ordinal()
            );

            addressRequestTask.setOnTaskEndListener(onTaskEndListener);
            addressRequestTask.active();
        }
    }

    private OnTaskEndListener onTaskEndListener;

    /**
     * Handles GPS signal state messages: weak-signal toasts and the 2D/3D button image.
     */
    private class GpsHandler extends Handler {
        private final WeakReference<NaviActivityReal> activity;

        private GpsHandler(NaviActivityReal activity) {
            this.activity = new WeakReference<NaviActivityReal>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference keeps a pending message from holding a finished activity. Nothing
            // is done once it is gone or finishing.
            NaviActivityReal service = activity.get();

            if (service == null) {
                return;
            }
            if (service.isFinishing()) {
                return;
            }

            if (msg.what == -1) {
                // The long weak-signal toast is shown once, then the flag is cleared so later -1
                // messages only go through the timer.
                if (service.mIsInitObtainGpsSignal) {
                    Toast.makeText(service, R.string.navi_gps_weak, Toast.LENGTH_LONG).show();
                    service.mIsInitObtainGpsSignal = false;
                }
                if (service.mToastTimer == null) {
                    service.mToastTimer = new Timer();
                }
                service.mToastTimer.scheduleAtFixedRate(new TimerTask() {
                    // The Handler is built when the task is constructed, on the thread running
                    // handleMessage, because run() executes on the Timer's own thread and the
                    // Toast must be shown from the looper thread it posts back to.
                    final Handler handler = new Handler();

                    @Override
                    public void run() {
                        handler.post(() -> Toast.makeText(NaviActivityReal.this, getString(R.string.gps_weak), Toast.LENGTH_SHORT).show());
                    }
                }, service.mIsFirstGpsSignal ? 30000 : 120000, 120000);
                // GPS 신호 수신 인터벌. 첫번 째는 30초, 두번 째부터는 2분
            } else {
                service.mIsFirstGpsSignal = true;

                // A cancelled java.util.Timer cannot schedule again, so it is cancelled, purged
                // and set to null; the next -1 message then creates a fresh Timer.
                if (service.mToastTimer != null) {
                    service.mToastTimer.cancel();
                    service.mToastTimer.purge();
                    service.mToastTimer = null;
                }
            }
            service.mIsFirstGpsSignal = false;

            // Runs for every GPS message. The button shows the 3D image when the map is tilted
            // above 0 and the 2D image otherwise, except in demo or while panning.
            if (!service.mIsDemo && !mIsMapPanning) {
                if (mMapboxMap.getTilt() > 0.0) {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
                } else {
                    btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
                }
            }
        }
    }

    private boolean mIsDemoDestination;

    /**
     * Handles navigation flow messages: exit, reroute requests, guide updates, arrival and toasts.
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
                // Both codes end navigation, and 90001 also hands the destination to the map.
                // Outside demo the CompulsiveNaviStop flag is cleared, MainActivity is started
                // with NEW_TASK|CLEAR_TOP and the route request is cleared. In demo the activity
                // only finishes.
                case 90000:
                case 90001:
                    if (service.mNaviSoundThread != null) {
                        service.mNaviSoundThread.stopThread();
                        service.mNaviSoundThread = null;
                    }
                    if (!service.mIsDemo) {
                        Common common = new Common();
                        common.globalValue(service).putValue("CompulsiveNaviStop", false);

                        Intent intent = new Intent(service, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (msg.what == 90001) {
                            // 마이지도로 이동
                            intent.putExtra("EXTRA_GO_TO_MAP", true);
                            intent.putExtra("EXTRA_GO_TO_MAP_DESTINATION", RouteManager.getInstance().getRouteSettingRouteReqData()
                                    .getDestination());
                        }
                        service.startActivity(intent);
                        RouteManager.getInstance().clearRouteReqData();
                    }
                    service.finish();
                    break;
                case 30001:
                    Toast.makeText(service, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // The three reroute codes differ in what is passed to requestRoute. -10002 passes
                // 3 and plays the reroute sound. -10001 passes 6 with the converting way link id
                // and shows no progress dialog. -10000 passes 2 and keeps the previous road type.
                // Results come back to mRouteHandler.
                case -10002:
                case -10001:
                case -10000:
                    DLog.d(LOG_TAG, "리루트 요청(1)");

                    long convertingWayNo = 0;
                    if (msg.what == -10001) {
                        convertingWayNo = RouteManager.getInstance().getConvertingWayLinkId();
                    } else {
                        ProgressCustomDialog.showProgressDialog(service, false);
                    }

                    RouteManager.getInstance().setRerouteReqData(service.mIsConsideringVicsAutoRerouteSetting);
                    // Every reroute first resets the road type to -1. Only the -10000 path then
                    // overwrites it with the road type of the current guide.
                    RouteManager.getInstance().getNaviRouteReqData().setRoadType(-1);

                    if (msg.what == -10002) {
                        // 리루트 안내음 재생
                        if (service.mNaviSoundThread != null) {
                            service.mNaviSoundThread.stopThread();
                            service.mNaviSoundThread = null;
                        }

                        service.mNaviSoundThread = new NaviSoundThread(service, service.mIsNaviTingTong);
                        service.mNaviSoundThread.playRerouteSound(true);
                        service.mNaviSoundThread.start();
                        RouteManager.getInstance().requestRoute(service.mRouteHandler, MsgWhat.REROUTE_REQUEST.ordinal(),
                                3, RouteManager.getInstance().getNaviRouteReqData(),
                                convertingWayNo, service);
                    } else if (msg.what == -10001) {
                        RouteManager.getInstance().requestRoute(service.mRouteHandler, MsgWhat.REROUTE_REQUEST.ordinal(),
                                6, RouteManager.getInstance().getNaviRouteReqData(), convertingWayNo, service);
                    } else {
                        DLog.d(LOG_TAG, "리루트 요청(2)");
                        // 직전 도로 유지로 리루트 요청
                        RouteManager.getInstance().getNaviRouteReqData().setRoadType(RouteManager.getInstance().getRoadTypeOfCurrentGuide());
                        RouteManager.getInstance().requestRoute(service.mRouteHandler, MsgWhat.REROUTE_REQUEST.ordinal(),
                                2, RouteManager.getInstance().getNaviRouteReqData(), convertingWayNo, service);
                    }
                    break;
                // The change flags are reset at the start of every message, so they are true only
                // for the message in which an index moved. They are set before the map, info,
                // image and sound guide calls below run.
                case 10001:
                    // 매칭 안내 인덱스 갱신 및 안내 처리
                    service.mIsMatchingGuideIdxChanged = false;
                    final int idx = RouteManager.getInstance().getMatchingMainGuideIdx();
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

                    service.progressNaviMap();

                    service.updateNaviInfo();
                    // The distance is cast to int, so the fraction is dropped, e.g. 152.8 becomes
                    // 152.
                    service.doImageGuide((int) RouteManager.getInstance().getLeftNextMainGuideDistance(),
                            RouteManager.getInstance().getNextMainGuideRoadType());
                    service.doSoundGuide();

                    break;
                // The arrival sound plays only if a sound thread exists. Demo mode does not show
                // the exit popup; it marks the destination as reached and stops playback.
                case 20000:
                    // 목적지 도착 처리
                    if (service.mNaviSoundThread != null) {
                        service.mNaviSoundThread.playArrivalSound(RouteManager.getInstance().isDestinationMpoi());
                    }
                    if (!service.mIsDemo) {
                        service.showNaviExitPopup(false);
                    } else {
                        service.mIsDemoDestination = true;
                        service.mIsDemoPlay = false;
                        service.updateDemoPlayButtonUi(false);
                    }
                    break;
                case 30002:
                    // mVolumeCheck is static, so its value outlives this activity instance.
                    if (!mVolumeCheck) {
                        service.onVolumeCheck();
                    }
                    break;

            }
        }
    }

    /**
     * Receives route search results and applies them to the running navigation.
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
            // Route results that arrive while the activity is paused are dropped, not queued for
            // later.
            if (mIsActivityPause) {
                return;
            }
            if (service.isFinishing()) {
                return;
            }

            // For this code only, GPS updates are routed to mGpsHandler, the matching fail count
            // is reset and the engine is switched to navi mode. settingPrepareRouteData then runs
            // for every code that gets past the checks above.
            if (msg.what == -2147483646) {
                GpsManager.getInstance().setObserverHandler(service.mGpsHandler);
                RouteManager.getInstance().mRouteMatchingFailCnt = 0;
                StaticMapView.locationEngineConnector.setNavi(true);
            }
            NaviActivityReal.this.settingPrepareRouteData(msg.what, msg.arg1);

            switch (msg.what) {
                case 2:
                case 3:
                    StaticMapView.locationEngineConnector.setNavi(true);
                    // arg1 == 1 is the success case. The route is replaced, navigation moves to
                    // step 4000 and matching restarts. The progress dialog is dismissed on either
                    // outcome.
                    if (msg.arg1 == 1) {
                        DLog.d(LOG_TAG, "[사용자 오토 리루트]");
                        RouteManager.getInstance().setNaviRouteDataFromReroute();
                        StaticMapView.locationEngineConnector.setRoute(RouteManager.getInstance().getNaviRoute());
                        // Inside this case msg.what is only 2 or 3, so mRouteStartType becomes 4
                        // for 3 and 2 otherwise.
                        if (msg.what == 3) {
                            service.mRouteStartType = 4;
                        } else if (msg.what == 6) {
                            service.mRouteStartType = 5;
                        } else {
                            service.mRouteStartType = 2;
                        }
                        service.mNaviStep = 4000;
                        onLocationMatching(null);
                    } else {
                        DLog.d(LOG_TAG, "사용자 오토 리루트 === 실패");
                    }

                    ProgressCustomDialog.dismissProgressDialog();
                    break;

                case 4:
                    // cancel() followed by start() restarts the countdown from its full length.
                    // This happens only when the timer already exists.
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
                            RouteManager.getInstance().setNaviRouteDataFromAutoReroute();
                            service.mRouteStartType = 3;
                            service.mNaviStep = 4000;
                            return;
                        }

                        RouteData route = RouteManager.getInstance().getAutoRerouteData();
                        ArrayList<ArrayList<HighwayViewItem>> mHighwayViewItemList = RouteManager.getInstance().makeHighwayViewData(route);

                        // Only the first item list is shown in the highway view.
                        if (mHighwayViewItemList != null && mHighwayViewItemList.size() > 0) {
                            final ArrayList<HighwayViewItem> mItemList = mHighwayViewItemList.get(0);

                            if (service.mHighwayViewListAdapter != null) {
                                service.mHighwayViewListAdapter.setHighwayViewItemListTraffic(mItemList);
                                service.mHighwayViewListAdapter.notifyDataSetChanged();
                            }
                        }

                        drawNaviProgressBarTraffic(RouteManager.getInstance().getTrafficInfoForNaviProgressBar(route));

                        // Posted to the progress bar's view, so the update runs on the UI thread
                        // after the current message.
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

                        // The toast goes through mHandler as code 30001, which shows msg.obj as a
                        // long toast.
                        Message mainHandlerMsg = service.mHandler.obtainMessage();
                        mainHandlerMsg.what = 30001;
                        mainHandlerMsg.obj = service.getResources().getString(R.string.route_vics_update);
                        service.mHandler.sendMessage(mainHandlerMsg);
                    }
                    break;
                case 5:
                    // 주변검색, 고속나들목 리스트 응답
                    if (msg.arg1 == -2) {
                        Message mainHandlerMsg = service.mHandler.obtainMessage();
                        mainHandlerMsg.what = 30001;
                        mainHandlerMsg.obj = service.getResources().getString(R.string.no_highway_arround);
                        service.mHandler.sendMessage(mainHandlerMsg);
                    } else if (msg.arg1 == -1) {
                        Message mainHandlerMsg = service.mHandler.obtainMessage();
                        mainHandlerMsg.what = 30001;
                        mainHandlerMsg.obj = service.getResources().getString(R.string.no_normal_road_arround);
                        service.mHandler.sendMessage(mainHandlerMsg);
                    } else if (msg.arg1 == 1) {
                        // 주변검색 리스트
                        mNaviStep = 3000;
                    }
                    if (msg.arg1 != 1) {
                        ProgressCustomDialog.dismissProgressDialog();
                    }
                    break;
                case 6:
                    StaticMapView.locationEngineConnector.setNavi(true);
                    if (msg.arg1 == 1) {
                        DLog.d(LOG_TAG, "[사용자 오토 리루트]");
                        RouteManager.getInstance().setNaviRouteDataFromReroute();
                        StaticMapView.locationEngineConnector.setRoute(RouteManager.getInstance().getNaviRoute());
                        // Inside this case msg.what is 6, so mRouteStartType becomes 5.
                        if (msg.what == 3) {
                            service.mRouteStartType = 4;
                        } else if (msg.what == 6) {
                            service.mRouteStartType = 5;
                        } else {
                            service.mRouteStartType = 2;
                        }
                        service.mNaviStep = 4000;
                        onLocationMatching(null);
                    } else {
                        DLog.d(LOG_TAG, "사용자 오토 리루트 === 실패");
                    }

                    ProgressCustomDialog.dismissProgressDialog();
                    break;
                case 10301:
                    naviIconView();
                    break;
                case 100000:
                    Intent intent = mNearSearchManager.mSearchManager.onMoveMap(90301, markerName, "", markerLat, markerLng,
                            "0", mNaviLocationData);
                    intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                    startActivity(intent);
                    break;
                case 20502:
                    DLog.d("목적지  ", "  ");
                    // Confirming replaces the navi request with a new one that holds only the
                    // selected marker as destination, then sends -10002 to reroute with the sound.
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
                            RouteReqData routeReqData = new RouteReqData();
                            routeReqData.setDestination(markerNaviLocationData);
                            RouteManager.getInstance().setNaviRouteReqData(routeReqData);
                            // 경로설정
                            mHandler.sendEmptyMessage(-10002);
                            setSpotDialog.dismiss();
                        }
                    });
                    setSpotDialog.show();
                    break;

            }
        }
    }
}
