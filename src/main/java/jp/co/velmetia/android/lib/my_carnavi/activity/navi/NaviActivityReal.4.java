package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;

/**
 * ナビ実行画面Activityクラス
 */
public class NaviActivityReal extends GeneralSupportActivity {

    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", "NaviActivityReal");

    private int mRouteStartType;                                //! ルート利用の開始経緯種別

    public static boolean isPoiGoalIconVIew = true;

    // デモ用フラグ
    protected boolean mIsDemo;                      //!デモモード
    protected boolean mIsDemoPlay;                  //!デモ中フラグ（仮）
    private boolean isDemoMute;
    //////////

    private boolean mIsDemoDestination;             //! デモ終了フラグ
    private int mMatchingMainGuideIdx;
    private int mMatchingGuideIdx;

    private boolean mIsTimeModeArrivalTime;        //! 表示時刻の種別（true：到着時刻）

    private boolean mIsConsideringVicsAutoRerouteSetting;       //! VICSリンク別旅行時間による自動リルート設定の判断有無
    private CountDownTimer mAutoRerouteTimer;                                  //! VICSリンク別旅行時間による自動リルート設定の判断を行うタイマ

    private boolean misAutoRerouteArrivalTimeSound;

    protected boolean mIsCompassNorthUp;              //! 東西南北に対応するコンパス地図（北の方向が上となる地図）モード
    protected boolean mIsMapPanning;                           //! 地図のパンニング（スクロール）フラグ
    private CountDownTimer mMapPanningCheckTimer;               //! パンニングとしての判定タイマ
    private NaviSoundThread mNaviSoundThread;                   //! 音声案内スレッド

    boolean mIsNaviTingTong;

    ImageButton btnSolid;                   //! 現在地ボタン
    private ImageButton mOptionImageButton;         //! オプションボタン
    private LinearLayout mOptionPopupLayout;     //! オプションポップアップレイアウト
    protected ImageButton mMapCompassButton;                                //! コンパスボタン
    boolean isDemoGoalParkMarker;

    /////////////////////////// 本クラス特有　Declaration ///////////////////////////
    private TextView mNaviTimeIcon;
        private LinearLayout mNaviTimeAmPmLayout;

    private Button mDemoPlayButton;

    //////////
    List<Marker> poiTempMarkers;
    List<Marker> poiParkMarkers;
    List<Marker> poiGoalParkMarkers;
    List<Marker> poiGasMarkers;
    List<Marker> poiConMarkers;

    /////////////////////////Data/////////////////////////
    private NaviUiState mNaviUiState ;

    //! 表示している案内種別（アイコン）
    private String mGuideImgName;           //!< 直近の表示案内アイコン名

    private boolean mVisibleGuideBubble;                                //! ガイド案内吹き出し 表示・非表示フラグ
    private CountDownTimer mNaviNearSearchTimer ;                   //!< ナビ周辺探索UI表示タイマー

    private Bitmap mNaviProgressBackgroundBitmap;
    private Bitmap mNaviProgressIcon;
    private Bitmap mNaviProgressWithTrafficBitmap;
    private ImageView mNaviProgressBar;


    private LinearLayout mNaviNearSearchLayout;
    private boolean isCompassSensor;
    protected MapView.OnDidFinishLoadingStyleListener onDidFinishLoadingStyleListener;

    private Location lastLocation;

    final Paint mNaviProgressBarTrafficPaint;

    private LocationEngineRequest mLocationEngineRequest;
    private Runnable requestRouteImageRunnable;
    private Runnable requestRouteSoundRunnable;
    protected MapboxMap.OnMoveListener onMoveListener;
    protected MapboxMap.OnCameraIdleListener onCameraIdleListener;
    protected MapboxMap.OnMapClickListener onMapClickListener;
    protected MapboxMap.OnShoveListener onShoveListener;
    private LocationEngineListener locationEngineListener;
    private MapboxMap.OnMarkerClickListener onMarkerClickListener;

    private void setOptionButtonImageState() {
        // A GONE popup shows the expand image; a visible popup shows the collapse or down image.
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

    private void changeTimeMode() {
        // The flag is toggled before the label and the time are refreshed, so both reflect the new
        // mode.
        mIsTimeModeArrivalTime = !mIsTimeModeArrivalTime;
        setTimeModeUI();
        updateNaviTime();
    }

    private void setTimeModeUI() {
        if (mIsTimeModeArrivalTime) {
            mNaviTimeAmPmLayout.setVisibility(View.VISIBLE);
            mNaviTimeIcon.setText(getString(R.string.arrive));
        } else {
            // INVISIBLE rather than GONE keeps the AM/PM slot's space, so the row does not shift
            // when the mode toggles.
            mNaviTimeAmPmLayout.setVisibility(View.INVISIBLE);
            mNaviTimeIcon.setText(getString(R.string.after));
        }
    }

    protected void initializeMap(Bundle savedInstanceState) {
        mMapContainer = findViewById(R.id.map_view);
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(MapboxMap mapboxMap) {
                DLog.d(LOG_TAG, "onMapReady(Real)");
                NaviActivityReal.this.mMapboxMap = mapboxMap;
                StaticMapView.setMapStyle(true);

                NaviActivityReal.this.mMapboxMap.addOnMoveListener(onMoveListener);
                NaviActivityReal.this.mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                NaviActivityReal.this.mMapboxMap.addOnMapClickListener(onMapClickListener);
                mMapboxMap.addOnShoveListener(onShoveListener);
                NaviActivityReal.this.mMapboxMap.removeOnMapLongClickListener(new MapboxMap.OnMapLongClickListener() {
                    @Override public boolean onMapLongClick(com.mapbox.mapboxsdk.geometry.LatLng point) {
                        return true;
                    }
                });
                NaviActivityReal.this.mMapboxMap.setOnMarkerClickListener(onMarkerClickListener);

                NaviActivityReal.this.mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
                NaviActivityReal.this.mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);
                NaviActivityReal.this.mMapView.addOnDidFinishLoadingStyleListener(onDidFinishLoadingStyleListener);

                NaviActivityReal.this.isNightMode = Style.NIGHT_MODE;

                // The navi route must already be loaded with at least one shape point;
                // firstElement() throws on an empty Vector.
                ShapePoint firstShapePoint = (ShapePoint) RouteManager.getInstance().getNaviRoute().getShapePointVector().firstElement();
                jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng initLatLngData = firstShapePoint.getPoint();
                com.mapbox.mapboxsdk.geometry.LatLng initLatLng = new com.mapbox.mapboxsdk.geometry.LatLng(initLatLngData.latitude, initLatLngData.longitude);
                CameraPosition position = new CameraPosition.Builder()
                        .target(initLatLng)
                        .zoom(MapConfig.LEVEL_INIT_NAVI_ACT)
                        .bearing(MapConfig.BEARING_INIT)
                        .tilt(mTilt = MapConfig.TILT_NAVI_INIT)
                        .build();
                mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));


                NaviActivityReal.this.mMapboxMap.getStyle(new Style.OnStyleLoaded() {
                    @Override public void onStyleLoaded(Style style) {
                        // locationComponent is static and shared across map instances. It is fully
                        // initialised only the first time; later it only gets restyled for this
                        // map.
                        if (StaticMapView.locationComponent == null) {
                            StaticMapView.initializeLocationComponent(NaviActivityReal.this.mMapboxMap, NaviActivityReal.this);
                        } else {
                            StaticMapView.initializeLocationComponentStyle(NaviActivityReal.this.mMapboxMap, NaviActivityReal.this);
                        }
                        StaticMapView.locationEngineConnector.setNavi(true);
                        StaticMapView.locationEngineConnector.setDemo(false);
                        // A 500 ms interval with zero displacement keeps updates coming even while
                        // the vehicle is stationary.
                        mLocationEngineRequest = new LocationEngineRequest.Builder(500L)
                                .setFastestInterval(500L)
                                .setDisplacement(0.0F)
                                .setPriority(0)
                                .build();
                        StaticMapView.locationComponent.setLocationEngineRequest(mLocationEngineRequest);
                        StaticMapView.locationEngineConnector.addLocationEngineListener(locationEngineListener);
                        StaticMapView.locationEngineConnector.initMatchedLocation();
                        NaviActivityReal.this.setLocationLayerEnabled(true);
                        // These render and camera modes match the north-up, non-panning branch of
                        // changeRenderAndCameraMode.
                        NaviActivityReal.this.setRenderMode(8);
                        NaviActivityReal.this.setCameraMode(36);
                        NaviActivityReal.this.setAccuracyLayerEnabled(false);
                        NaviActivityReal.this.calcFocalPoint(false);
                        mMapView.updatePoiVisible(NaviActivityReal.this, isPoiGoalIconVIew);

                        mMapView.updateCameraTimer(false);

                        // The puck, the address lookup and route matching are seeded with the
                        // route's first point, so they show a position before the first real fix.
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

    private void mapToMatchingLocation() {
        DLog.d(LOG_TAG, "mapToMatchingLocation(Real)");
        // The panning flag must be cleared before changeRenderAndCameraMode, so that the tracking
        // branch is taken. The pending panning check timer is cancelled so it cannot fire later.
        mIsMapPanning = false;
        if (mMapPanningCheckTimer != null) {
            mMapPanningCheckTimer.cancel();
        }
        if (mIsDemo) {
            btnSolid.setVisibility(View.GONE);
            // The demo resumes only while the destination has not been reached.
            if (!mIsDemoDestination) {
                DLog.d(LOG_TAG, "데모를 실행한다.");
                // デモスタート
                mIsDemoPlay = true;
                updateDemoPlayButtonUi(true);
            }
        } else {
            // Any tilt above 0 counts as 3D for the button icon.
            if (mMapboxMap.getTilt() > 0.0) {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_3d_current_solid, null));
            } else {
                btnSolid.setBackground(getResources().getDrawable(R.drawable.btn_2d_current_solid, null));
            }
        }
        changeRenderAndCameraMode();
    }

    protected void changeRenderAndCameraMode() {
        // While panning, the camera is moved once to its own target, with bearing 0 for north-up
        // or the negated route angle otherwise. In both cases camera mode 8 is used.
        if (mIsMapPanning) {
            if (mIsCompassNorthUp) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(mMapboxMap.getLatLng())
                        .bearing(0)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                // When the compass sensor is on, the render mode is left as it is in every branch.
                if(!isCompassSensor) {
                    setRenderMode(8);
                }
                setCameraMode(8);

            } else {
                CameraPosition position = new CameraPosition.Builder()
                        .target(mMapboxMap.getLatLng())
                        .bearing(-RouteManager.getInstance().getRouteAngle())
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                if(!isCompassSensor) {
                    setRenderMode(18);
                }
                setCameraMode(8);
                rotateCompassPin(mMapCompassButton, RouteManager.getInstance().getRouteAngle());
            }
        } else {
            if (mIsCompassNorthUp) {
                if(!isCompassSensor) {
                    setRenderMode(8);
                }
                setCameraMode(36);
            } else {
                if(!isCompassSensor) {
                    setRenderMode(18);
                }
                setCameraMode(34);
                // The puck is pushed to the matching point with the same negated route angle, but
                // only when both the component and a matching point exist.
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
        if (isPlaying) {
            mDemoPlayButton.setBackgroundResource(R.drawable.demo_driving_stop_sel);
        } else {
            mDemoPlayButton.setBackgroundResource(R.drawable.demo_driving_play_sel);
        }
        // The connector is static and can still be null before the map style has loaded.
        if(StaticMapView.locationEngineConnector != null) {
            StaticMapView.locationEngineConnector.setDemoDoing(isPlaying);
        }
    }

    private void updateNaviProgress(float routeLength) {
        // draw progress
        if (mNaviProgressIcon == null) mNaviProgressIcon = BitmapFactory.decodeResource(getResources(), R.drawable.navi_progress_icon);
        // The background is the bitmap built by drawNaviProgressBarTraffic, so that method must
        // have run at least once before this one.
        Bitmap background = mNaviProgressWithTrafficBitmap;
        // The bar must already be laid out, because Bitmap.createBitmap rejects a width or height
        // of 0.
        Bitmap result = Bitmap.createBitmap(mNaviProgressBar.getWidth(), mNaviProgressBar.getHeight(), Bitmap.Config.ARGB_8888);
        // The icon's top edge is margin * routeLength, since margin - (100 - r*100) * (margin/100)
        // reduces to r * margin. routeLength is a fraction: 1 puts the icon at the bottom and 0 at
        // the top. Example: bar height 200 and icon height 40 give margin 160, so r = 0.25 draws
        // it at y = 40.
        int margin = mNaviProgressBar.getHeight() - mNaviProgressIcon.getHeight();

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(mNaviProgressIcon, 0, (float)(margin)-  ((100.0f - routeLength*100.0f)*((float)(margin)/100.0f))    , null);

        mNaviProgressBar.setImageBitmap(result);
    }

    private void drawNaviProgressBarTraffic(String trafficInfoForNaviProgressBar) {
        if (mNaviProgressBackgroundBitmap == null){
            mNaviProgressBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driving_top_sidebar);
        }
        // Lines are drawn on a mutable copy, so the cached decoded sidebar stays unmarked for the
        // next route. Canvas needs a mutable bitmap, and decodeResource does not return one.
        Bitmap result = mNaviProgressBackgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);

        float totalDistance = RouteManager.getInstance().getTotalNaviDistance();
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

                if(state == 1){
                    mNaviProgressBarTrafficPaint.setColor(Color.parseColor("#fc6601")); //  -- colorTrafficOrange
                }else {
                    mNaviProgressBarTrafficPaint.setColor(Color.parseColor("#ff0000"));//  -- colorTrafficRed
                }

                mNaviProgressBarTrafficPaint.setStrokeWidth(15.0F);

                // Distance is mapped upward from the bottom edge. Example: height 600 and total
                // 3000 put distance 0 at y = 600 and 1500 at y = 300.
                float fromY = result.getHeight() * ( (totalDistance-from) / totalDistance);
                float toY = result.getHeight() * ( (totalDistance-to) / totalDistance);
                canvas.drawLine(result.getWidth()/2, fromY, result.getWidth()/2, toY, mNaviProgressBarTrafficPaint);
            }

        }

       // When traffic info is null, this stores a plain copy of the sidebar, which
       // updateNaviProgress then draws on.
       mNaviProgressWithTrafficBitmap = result;
    }



    public void showNaviNearSearchUI() {
        // The demo subclass never shows the layout, but the timer below still runs and resets the
        // UI mode.
        if (!(this instanceof NaviActivityDemo)) mNaviNearSearchLayout.setVisibility(View.VISIBLE);

        // タイマーがあった場合は停止してクリア
        if (mNaviNearSearchTimer != null) {
            mNaviNearSearchTimer.cancel();
            mNaviNearSearchTimer = null;
        }

        // Ticks are ignored; only the finish after 5 s matters, and it returns the UI mode to 0.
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
        mIsMapPanning = false;
        // The image and sound requests run on their own named threads and are not awaited, so the
        // rest of this method runs alongside them.
        Thread threadRouteImg = new Thread(null, requestRouteImageRunnable);
        threadRouteImg.setName("ROUTE_IMAGE");
        threadRouteImg.start();
        Thread threadRouteSound = new Thread(null, requestRouteSoundRunnable);
        threadRouteSound.setName("ROUTE_SOUND");
        threadRouteSound.start();
        // For start types 2 and 4 the existing sound thread is kept. Every other type stops it and
        // builds a new one.
        if ((mRouteStartType != 2) && (mRouteStartType != 4)) {
            // 経路変更後に、
            if (mNaviSoundThread != null) {
                mNaviSoundThread.stopThread();
                mNaviSoundThread = null;
            }
            // ナビ音声案内スレッドを生成
            mNaviSoundThread = new NaviSoundThread(this, mIsNaviTingTong);
        }

        if (mIsDemo) {
            // This needs a sound thread to exist already when the type is 2 or 4.
            mNaviSoundThread.muteSound(isDemoMute);
        }
        if (mRouteStartType == 1) {
            // Types 1, 3 and 5 call start(). Each of them got a new thread above, which matters
            // because a Java Thread can be started only once.
            mNaviSoundThread.playNaviStartSound();
            mNaviSoundThread.start();
        }else if (mRouteStartType == 2) {
            // 何もしない
        }else if (mRouteStartType == 3) {
            mNaviSoundThread.playAutoRerouteSound();
            mNaviSoundThread.start();
            misAutoRerouteArrivalTimeSound = true;
            // The log database is opened and closed again for each automatic reroute.
            UserLogDataBase userLogDb = new UserLogDataBase(this);
            userLogDb.open();
            userLogDb.createNote("actlogtime", 18);
            userLogDb.close();

        }else if (mRouteStartType == 4) {
            Toast.makeText(this, "리루트", Toast.LENGTH_SHORT).show();
            removeMarkerImg(poiGasMarkers, "106");
            removeMarkerImg(poiParkMarkers, "105");
            removeMarkerImg(poiConMarkers, "101");
            removeMarkerImg(poiGoalParkMarkers, "21");
            removeMarkerImg(poiTempMarkers, "22");
            isDemoGoalParkMarker = true;

            nearBtnInit();
            btnNaviSetting(false);
        }else if (mRouteStartType == 5){

            mNaviSoundThread.start();

            // Which message is shown depends on the guide that is current when this runs on the UI
            // thread: a highway guide gets the "changed to normal road" text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 現在のガイドが高速道路の場合は「一般道に変更されました」、一般道の場合は「高速道路に変更されました」と通知を表示する
                    CharSequence title = "";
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
            if (mAutoRerouteTimer != null) {
                // cancel() followed by start() restarts the countdown from its full length. This
                // happens only outside demo mode and only if a timer was created.
                mAutoRerouteTimer.cancel();
                mAutoRerouteTimer.start();
            }
        }
        mGuideImgName = "";
        RouteManager.getInstance().makeHighwayViewData();

        RouteManager.getInstance().resetRouteMatchingData();
        String trafficInfoForNaviProgressBar = RouteManager.getInstance().getTrafficInfoForNaviProgressBar();
        drawNaviProgressBarTraffic(trafficInfoForNaviProgressBar);
        mVisibleGuideBubble = true;
        // -1 marks that no guide has been matched on the new route yet.
        mMatchingMainGuideIdx = -1;
        mMatchingGuideIdx = -1;
    }
}
