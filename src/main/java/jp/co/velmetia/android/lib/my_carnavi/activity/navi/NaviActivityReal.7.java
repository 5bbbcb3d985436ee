package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

public class NaviActivityReal extends GeneralSupportActivity {

    private Timer mToastTimer;
    /** Log */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", "NaviActivityReal");
    /** 統合ハンドラー */
    private final MainHandler mHandler;
    private Timer mGuideMarkerTimer;
    /** 自動リルートタイマー */
    private CountDownTimer mAutoRerouteTimer;
    private CountDownTimer mMapPanningCheckTimer;
    private int maxProgressBarHeight;
    /** 設定　到着時刻案内 */
    private boolean misArrivalTimeSoundSetting;
    private boolean m_isLaneGuideSoundSetting;    //ガイド車線案内
    protected boolean mIsDemo;
    private boolean mIsConsideringVicsAutoRerouteSetting;
    // 高速モード一覧
    private RelativeLayout mHighwayViewLayout;
    private boolean mIsHighwayViewLandscape;
    private int highwayViewPortHeight;
    private int highwayViewLandWidth;
    private boolean mIsHighwayViewScrolled;
    private final GpsHandler mGpsHandler;
    private boolean isStartNavi;
    private LinearLayout mNaviProgressLayout;
    private ImageView mNaviProgressBar;
    private NaviSoundThread mNaviSoundThread;
    private GlobalValue mGlobalValue;

    protected boolean mIsMapPanning;

    boolean mShowingNaviCaution;

    /** 音量 */
    private int originVolumeSize;

    private int volumeSize;

    private AudioManager audioManager;
    /**
     * Static, so the value is shared by every instance of this activity until it is reset.
     */
    private static boolean mVolumeCheck = false;    //ナビ終了時にfalseへ変更
    CommonPopopDialog mVolumeCheckDialog;
    boolean isShowNotice = false;

    public RouteHandler mRouteHandler;

    List<Marker> poiGasMarkers;
    List<Marker> poiParkMarkers;
    List<Marker> poiConMarkers;
    List<Marker> poiGoalParkMarkers;
    List<Marker> poiTempMarkers;
    public static boolean isPoiGoalIconVIew = true;

    protected MapboxMap.OnMoveListener onMoveListener;
    protected MapboxMap.OnCameraIdleListener onCameraIdleListener;
    protected MapboxMap.OnMapClickListener onMapClickListener;
    protected MapboxMap.OnShoveListener onShoveListener;
    private LocationEngineListener locationEngineListener;
    protected MapView.OnDidFinishLoadingStyleListener onDidFinishLoadingStyleListener;

    private void showNormalRoadRoutePopup(){

        // The dialog is built on the UI thread, so this method can be called from any thread.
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
                        // The message is sent before the dialog is dismissed.
                        mHandler.sendEmptyMessage(-10002);
                        convertRoadDialog.dismiss();
                    }
                });

                convertRoadDialog.show();
            }
        });

    }

    private void createAutoRerouteTimer() {
        // The tick interval equals the total, so each start gives a single onFinish after
        // nARInterval ms. Nothing here restarts the timer.
        mAutoRerouteTimer = new CountDownTimer(RouteManager.nARInterval, RouteManager.nARInterval) {
            @Override
            public void onFinish() {
                DLog.d(LOG_TAG, "정체 정보 리루트");
                RouteManager.getInstance().setRerouteReqData(mIsConsideringVicsAutoRerouteSetting);
                // The reply arrives on mRouteHandler with REROUTE_REQUEST's ordinal as its what.
                RouteManager.getInstance().requestRoute(
                        mRouteHandler,
                        MsgWhat.REROUTE_REQUEST.ordinal(),
                        4,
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
        // Replaces the stored intent so onResume reads the extras from the newest launch.
        setIntent(intent);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "height", and written before the map view adds its own state.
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

    @Override
    protected void onResume() {

        super.onResume();
        isShowNotice = true;

        setLocationLayerEnabled(true);

        //현재까지 맵매칭된 위치로 변경
        if (RouteManager.getInstance().getMatchingPoint() != null) {
            // The callback runs only once the style is loaded, so the camera move and focal point
            // use a ready map.
            mMapboxMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(Style style) {
                    mapToMatchingLocation();
                    // The focal point is shifted only while the highway list is shown beside the
                    // map in landscape.
                    calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
                }
            });
        }

        mRouteHandler.sendEmptyMessage(2147483646);

        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);


        // The original volume is captured only on a resume that follows onPause, and before
        // onVolumeCheck can change it. The matching restore is in onPause.
        if (isOnPauseCall()) {
            //後のタイミングで音量を元に戻す
            originVolumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            onVolumeCheck();
        }



        // These listeners are added only when resuming after a pause, and onPause always removes
        // them, so each visible period holds one registration.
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

            setVisibleRouteLayer(true);
        }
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
            // The map view is added here and removed in onPause. The two must stay paired, because
            // Android throws when a view that already has a parent is added again.
            mMapContainer.addView(mMapView);

        }

        if ( StaticMapView.locationEngineConnector != null )
            StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);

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
        // Demo mode never touches the timer. Otherwise the timer exists only while the setting is
        // on, and it is cancelled and cleared as soon as the setting is off.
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

        if(!mIsDemo){
            GpsManager.getInstance().setObserverHandler(mGpsHandler);
        }

        if(getIntent() != null &&  getIntent().getExtras() != null){

            int rerouteType = getIntent().getExtras().getInt("EXTRA_KEY_REROUTE", 0);

            if (rerouteType != 0) {
                NaviLocationData naviLocationData = (NaviLocationData) getIntent().getExtras().getSerializable("EXTRA_KEY_REROUTE_DATA");

                // Type 1 adds a via point and type 2 changes the destination. Any other non-zero
                // type still sends -10000 without changing the route data.
                switch (rerouteType) {
                    case 1://経由地追加
                        RouteManager.getInstance().changeNaviViaDestData(naviLocationData);
                        break;
                    case 2://目的地変更
                        RouteManager.getInstance().changeNaviDestinationData(naviLocationData);
                        break;
                }
                mHandler.sendEmptyMessage(-10000);
                // Clearing the intent makes the reroute extras apply only once. onNewIntent stores
                // a newer intent, which the next resume then reads.
                setIntent(null);
            }
        }

        // Cleared last, so every check above can still tell whether this resume followed a pause.
        isOnPauseCall = false;
    }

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
            // The camera state is copied before removeView, so that onResume can rebuild the same
            // target, zoom and tilt.
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mTilt = mMapView.getTilt();
            mMapContainer.removeView(mMapView);
            initTilt();
        }

        // This pairs with onResume, which reattaches the GPS observer and messages the route
        // handler. The pairing is skipped in demo mode or while GlobalConfig.isShowingNaviCall is
        // set.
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
        // Cancelled but not cleared, so startMapPanningCheckTimer can reuse the same instance.
        if(mMapPanningCheckTimer != null){
            mMapPanningCheckTimer.cancel();
        }
        if(volumeSize != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            volumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Restores the music stream to the level captured in onResume. volumeSize is refreshed
        // first, so the level used during navigation is kept before it is overwritten here.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originVolumeSize, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Volume is restored and the static flag reset only when isStartNavi is false. The flag is
        // static, so it outlives this activity instance.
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
            // stopThread asks the loop to end. interrupt additionally wakes the thread if it is
            // blocked waiting.
            mNaviSoundThread.interrupt();
            mNaviSoundThread = null;
        }

        // When the setting is off, onResume has already cancelled and cleared this timer.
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
            // purge drops the cancelled tasks from the timer's queue.
            mGuideMarkerTimer.purge();
            mGuideMarkerTimer = null;
        }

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

        removePathRouteLayer();
        removeRouteSource();

        if ( mMapView != null ) {
            mMapView.removeOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);
        }

        // Each marker list is removed together with the image id it was drawn with.
        removeMarkerImg(poiGasMarkers,"106");
        removeMarkerImg(poiParkMarkers,"105");
        removeMarkerImg(poiConMarkers,"101");
        removeMarkerImg(poiGoalParkMarkers,"21");
        removeMarkerImg(poiTempMarkers,"22");

        // Static field, so it is reset here to let the next instance start showing goal icons.
        isPoiGoalIconVIew = true;


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeUIonDeviceRotate(true, newConfig);
    }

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

        // The scroll flag is reset before the selection is reapplied to the rebuilt layout.
        mIsHighwayViewScrolled = false;
        changeHighwayViewListSelection();
    }

    /**
     * 스크린 회전에 따라 프로그레스바 위치 재조정.
     */
    private void setBottomScaleUI(Configuration config) {
        LinearLayout container = findViewById(R.id.bottom_container_scale);
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) container.getLayoutParams());
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, a right margin equal to the progress layout's width keeps the scale
            // clear of it.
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
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) mNaviProgressBar.getLayoutParams());
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout container = findViewById(R.id.bottom_container_scale);
            mNaviProgressBar.setBackgroundResource(R.drawable.driving_top_sidebar);
            // 프로그레스바 사이즈
            params.width = mNaviProgressBar.getWidth();
            // The bar is shortened by the scale container's measured height, e.g. 600 px − 120 px
            // = 480 px. Both heights are 0 before layout.
            params.height = mNaviProgressBar.getHeight() - container.getHeight();

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mNaviProgressBar.setBackgroundResource(R.drawable.driving_top_sidebar);
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        mNaviProgressBar.setLayoutParams(params);
    }

    private void setHighwayViewUI() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Portrait uses full width at a fixed height. Landscape uses a fixed width at full height
        // above the bottom bar. Both stay left of the progress layout.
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
        // The landscape flag set above decides whether the focal point is offset.
        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
    }

    private void startMapPanningCheckTimer() {
        DLog.d(LOG_TAG,"startMapPanningCheckTimer(Real)");
        mIsMapPanning = true;

        //デモのときはやらない
        if(!mIsDemo) {

            setRenderMode(8);

            // Created once and reused. onPause only cancels it, and onDestroy clears it.
            if (mMapPanningCheckTimer == null) {
                mMapPanningCheckTimer = new CountDownTimer(30000, 30000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        mIsMapPanning = false;
                        mapToMatchingLocation();
                    }
                };
            }

            // Cancel followed by start restarts the full 30000 ms countdown. Each pan therefore
            // pushes the return to the matched location 30 s past the latest pan.
            mMapPanningCheckTimer.cancel();
            mMapPanningCheckTimer.start();


        }
    }

    private void checkShowingNaviCaution() {
        boolean showCaution = new Common().globalValue(getApplicationContext()).getValue("SettingShowNaviCaution", true);
        // The dialog is shown at most once per instance. When it is skipped, the same message as
        // accepting (30003) is sent at once.
        if (showCaution && !mShowingNaviCaution) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_navi_caution);

            View accept = dialog.findViewById(R.id.navi_caution_accept_btn);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking the box stores false, so the caution is not shown on later starts.
                    if (((CheckBox) dialog.findViewById(R.id.navi_caution_checkbox)).isChecked()) {
                        new Common()
                                .globalValue(NaviActivityReal.this)
                                .putValue(
                                        "SettingShowNaviCaution",
                                        false
                                );
                    }
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(30003);
                }
            });
            View deny = dialog.findViewById(R.id.navi_caution_deny_btn);
            deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mHandler.sendEmptyMessage(90000);
                }
            });
            dialog.show();
            mShowingNaviCaution = true;
        } else {
            mHandler.sendEmptyMessage(30003);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 3, OK sends 30003 before 30002, cancel sends 90000, and any other result
        // code is ignored.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                mHandler.sendEmptyMessage(30003);
                mHandler.sendEmptyMessage(30002);
            } else if (resultCode == RESULT_CANCELED) {
                mHandler.sendEmptyMessage(90000);
            }

        }
    }
}
