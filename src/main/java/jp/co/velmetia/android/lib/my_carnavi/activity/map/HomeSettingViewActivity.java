/*
 * Lets the user pick a home location by panning a map under a fixed pin, shows the address of the
 * chosen point, and saves it as home after a confirmation dialog. The starting position comes from
 * the intent's "DATA" extra. A reverse-geocoding task posts its result to HomeSettingHandler,
 * which either shows the address or, for a home-setting request, stores the map centre through
 * SearchManager, writes a usage log, may start an upload, and moves to the entry screen. Map
 * listeners, the map view's parent container and the GPS observer are attached in onResume and
 * detached in onPause. The map centre and zoom saved in onPause are restored on the next resume.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.task.HomeDBAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * 自宅設定画面。
 */
public class HomeSettingViewActivity extends GeneralSupportActivity {
    static final String LOG_TAG = "HomeSettingViewActivity";

    // 地図
    private NaviLocationData mCurrentLocationData;

    // ハンドラ
    private final HomeSettingHandler mHomeSettingHandler = new HomeSettingHandler(this);
    /**
     * Registered with GpsManager in onResume and cleared in onPause; its handleMessage returns
     * after the liveness checks without acting on the message.
     */
    private final GpsHandler mGpsHandler = new GpsHandler(this);
    /**
     * Created in onCreate with mHomeSettingHandler; getHome decides the dialog wording and setHome
     * stores the chosen home.
     */
    SearchManager mSearchManager;
    /**
     * Holds at most one pending reverse-geocoding task; onMapCenterChange cancels the previous one
     * before starting another.
     */
    PosToAddressAsyncTask posToAddressAsyncTask;
    /**
     * Created only in the HOME_SETTING branch of the handler, and cancelled in onDestroy if it was
     * ever started.
     */
    private HomeDBAsyncTask homeDBAsyncTask;

    // 地図動作状態フラグ
    private boolean mIsPanning = false;
    /**
     * True when the address text still has to be fetched for the current map centre. It is handed
     * to mMapView.updateCameraTimer on resume and on camera idle, and is set true again after
     * every pan.
     */
    private boolean isInitAddressReq = false; // 初期、住所要求

    // ビュー
    private ImageButton mRemovePinButton;
    /**
     * Fixed pin overlay marking the map centre that gets saved; mapToCurrentLocation hides it and
     * onMoveEnd shows it again.
     */
    private ImageView mScopeImageView;
    private ImageButton mMapCompassButton;

    /**
     * onCreate
     * @param  savedInstanceState Bundle
     * @return none
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // レイアウト設定
        setContentView(R.layout.activity_home_setting);

        // 自車位置(現在地)を取得
        Intent intent = getIntent();
        // The starting intent must carry a NaviLocationData under "DATA", because its name,
        // address and position are read below and used as the camera target when the map becomes
        // ready.
        mCurrentLocationData = (NaviLocationData) intent.getExtras().getSerializable("DATA");

        // 初期化
        mSearchManager = new SearchManager(this, mHomeSettingHandler);
        initializeUi();
        // initializeMap must run before the address selection below, because it assigns
        // mTxtViewAddress, which that block writes to.
        initializeMap(savedInstanceState);
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        // ビューにリスナを登録
        findViewById(R.id.set_home).setOnClickListener(onClickListener);
        findViewById(R.id.cancel_home).setOnClickListener(onClickListener);

        // 現在地の 緯度/経度 を使って住所文字列を取得
        String mLocationName = mCurrentLocationData.getName();
        String mLocationAddress = mCurrentLocationData.getAddress();
        // Uses the facility name first, then the address, and only if both are null or blank asks
        // for reverse geocoding. For example, a name of "  " with address "X" shows "X" and needs
        // no request.
        if ((mLocationName != null) && (!mLocationName.trim().isEmpty())) {
            // 現在地の施設名があれば住所欄に表示
            mTxtViewAddress.setText(mLocationName);
            isInitAddressReq = false;
        } else if ((mLocationAddress != null) && (!mLocationAddress.trim().isEmpty())) {
            // 現在地の住所があれば住所欄に表示
            mTxtViewAddress.setText(mLocationAddress);
            isInitAddressReq = false;
        } else {
            // HTTP通信の準備中の文言を表示
            mTxtViewAddress.setText(getResources().getString(R.string.getting_address));
            // The HTTP_READ_TYPE_ADDRESS request makes the handler only update the address text;
            // it does not save anything.
            onMapCenterChange(GeoConverter.toLatLng(mCurrentLocationData), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal());
            // Marks that the address is not yet known, so the camera timer started on resume is
            // told a request is pending.
            isInitAddressReq = true;
        }

    }

    /**
     * onDestroy
     * @param  none
     * @return none
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeDBAsyncTask != null) {
            // Stops a home upload still running in the background once this screen is destroyed.
            homeDBAsyncTask.cancel(true);
        }
    }
    /**
     * UI初期化
     * @param  none
     * @return none
     */
    private void initializeUi() {
        ((TextView)findViewById(R.id.main_top_search_text)).setOnClickListener(onClickListener);
        ((ImageButton)findViewById(R.id.main_top_back_button)).setOnClickListener(onClickListener);
        // In the click listener, this container leads to the contacts permission check for paid
        // users or to the login popup otherwise.
        findViewById(R.id.main_top_search_address_container).setOnClickListener(onClickListener);
        ((ImageButton)findViewById(R.id.main_top_menu_button)).setOnClickListener(onClickListener);
    }

    /**
     * 地図の初期化
     * @param  savedInstanceState Bundle
     * @return none
     */
    private void initializeMap(Bundle savedInstanceState) {
        // 地図コンテナ、スケール関係
            mMapContainer = (RelativeLayout)findViewById(R.id.relativeLayout_map_container); // コンテナ・レイアウト
            mMapScaleDistanceTextView = (TextView)findViewById(R.id.zoom_ration_distance); // 「xx m」表示
            mMapScaleImageView = (ImageView)findViewById(R.id.map_scale_imgview); // 目盛り線

        // 地図初期化
            mMapView = StaticMapView.getInstance(getApplicationContext(), this);
            // The map becomes ready asynchronously. Listeners are added here the first time, and
            // onResume adds them again only after a pause has removed them.
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull MapboxMap mapboxMap) {
                    // アプリ内で MapboxMap クラスを共通に使用する為、取得して保持する
                    mMapboxMap = mapboxMap;

                    mMapboxMap.addOnMoveListener(onMoveListener);
                    mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                    mMapboxMap.addOnRotateListener(onRotateListener);

                    // 地図スタイルを設定する
                    StaticMapView.setMapStyle(false);
                    // Recording Style.NIGHT_MODE here lets onCameraIdleListener notice if that
                    // value later differs from isNightMode and recolour the scale and container.
                    setLocationLayerEnabled(false);
                    isNightMode = Style.NIGHT_MODE;

                    // 地図を指定位置へ飛ばす（サイレント方式）
                    mapboxMap.moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                                new CameraPosition.Builder()
                        .target(GeoConverter.toLatLng(mCurrentLocationData))
                        .zoom(MapConfig.LEVEL_INIT)
                        .bearing(MapConfig.BEARING_INIT)
                        .tilt(MapConfig.TILT_INIT)
                        .build()));
                }
            });

            // ハンドラコンテキストセット
            mMapView.setMapHandlerContext(this);

        // 地図上UI処理
            // GPSボタン
            mMapGpsSignalButton = (ImageButton)findViewById(R.id.map_gps_signal_btn);
            // Clicking this button centres the map on the GPS position and hides the pin.
            mMapGpsSignalButton.setOnClickListener(onClickListener);

            // ピン削除ボタン
            mRemovePinButton = (ImageButton) findViewById(R.id.map_remove_pin_btn);
            mRemovePinButton.setOnClickListener(onClickListener);

            // ピン（カーソル）
            mScopeImageView = (ImageView) findViewById(R.id.scope_btn);
            // The pin starts visible because the initial map centre is the passed location itself.
            mScopeImageView.setVisibility(View.VISIBLE);

            // テキストビュー
            mMapView.setTxtViewTitle((TextView)findViewById(R.id.route_setting_title));
            // 住所
            this.mTxtViewAddress = (TextView) findViewById(R.id.route_setting_address);

            // コンパスボタン
            this.mMapCompassButton = (ImageButton)findViewById(R.id.map_compass_btn);
            this.mMapCompassButton.setOnClickListener(onClickListener);

        // 地図スケール
        nightModeStyle(GlobalType.onReadMapType(this));
    }

    /**
     * onStart
     * @param  none
     * @return none
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(mMapView != null){
            // Forwards the lifecycle event to the map view, which needs it to run.
            mMapView.onStart();
        }
    }

    /**
     * onResume
     * @param  none
     * @return none
     */
    @Override
    protected void onResume() {
        super.onResume();
        // GPSハンドラを設定
        GpsManager.getInstance().setObserverHandler(mGpsHandler);

        // 現在地マップ移動要求があれば処理
        showMapToCurrentPos();

        // MapboxMap 再開処理
        if(mMapboxMap != null) {
            // isOnPauseCall is true only after onPause has run, so the listeners added in
            // onMapReady are not registered twice on the first resume. The camera is then restored
            // to the centre and zoom that onPause captured.
            if (isOnPauseCall()) {
                mMapboxMap.addOnMoveListener(onMoveListener);
                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                mMapboxMap.addOnRotateListener(onRotateListener);

                // 地図座標を変更時に設定する
                if (mMapCenter != null) {
                    // 地図位置を復元
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(mMapCenter).zoom(mMapLevel).build();
                    mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }

        // MapView再開処理
        if(mMapView != null) {
            // The handler context, address view and gesture settings are set again on every
            // resume. The view is then added back to the container it was removed from in onPause;
            // a View that still had a parent could not be added.
            mMapView.onResume();
            // ドロイド共通ハンドラコンテキスト
            mMapView.setMapHandlerContext(this);
            // 住所テキストビュー
            mMapView.setTxtViewAddress(this.mTxtViewAddress);
            // VICS表示
            mMapView.setVicsDrawing(false);
            // 回転ジェスチャ設定
            mMapView.setRotateGesturesEnabled(true);
            // 地図の傾きを禁止
            mMapView.setTiltGesturesEnabled(false);

            // コンテナへ地図を追加
            mMapContainer.addView(mMapView);

            // 地図スケール表示
            setScaleText();

            // 地図表示状態が安定するまで待って、住所要求をする
            mMapView.updateCameraTimer(isInitAddressReq);
        }

        // 描画モード・カメラモード設定
        setRenderMode(RenderMode.NORMAL);
        setCameraMode(CameraMode.NONE);
        // Reset here so that a later resume without a pause does not re-add the listeners or
        // restore the camera.
        isOnPauseCall = false;
    }

    /**
     * onPause
     * @param  none
     * @return none
     */
    @Override
    protected void onPause() {
        super.onPause();

        // MapboxMap の部品を解除
        if(mMapboxMap != null) {
            // Listeners are removed while paused; onResume re-adds them when isOnPauseCall is
            // true.
            mMapboxMap.removeOnMoveListener(onMoveListener);
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.removeOnRotateListener(onRotateListener);
        }

        // 地図移動、ビュー解除
        if((mMapView != null) && (mMapContainer != null)) {
            mMapView.onPause();
            // The centre and zoom are captured before the view leaves its container, so onResume
            // can restore them.
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mMapContainer.removeView(mMapView);
        }

        //GPSのハンドラをクリアする
        GpsManager.getInstance().setObserverHandler(null);
        // Tells onResume that listeners and the camera must be restored.
        isOnPauseCall = true;
    }

    /**
     * onSaveInstanceState
     * @param  outState Bundle
     * @return none
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mMapView != null) {
            // Lets the map view keep its own state across recreation.
            mMapView.onSaveInstanceState(outState);
        }
    }

    private void nightModeStyle(boolean isNight) {
        // Chooses night or day resources for the container background, the scale text colour and
        // the scale bar image from one flag.
        isNightMode = isNight;
        mMapContainer.setBackgroundColor(
                ContextCompat.getColor(this,
                        isNightMode ? R.color.map_background_night : R.color.map_background));
        mMapScaleDistanceTextView.setTextColor(
                ContextCompat.getColor(this,
                        isNightMode ? R.color.map_scale_text_night : R.color.map_scale_text));
        mMapScaleImageView.setBackgroundResource(
                isNightMode ? R.drawable.map_scale_night : R.drawable.map_scale);
    }

    /**
     * 現在地と表示位置が離れていれば現在地移動要求を設定する
     * @param : none
     * @return : none
     */
    private void showMapToCurrentPos() {

        // 初期時は処理をしない
        if(null != mCurrentLocationData) {
            // Compares the integer Tokyo-datum coordinates of GpsManager's current location with
            // those of the passed location. Its result is dereferenced directly, so it must exist
            // whenever this method runs.
            NaviLocationData mPrevCurrentLocationData = GpsManager.getInstance().getCurrentLocationData();

            // 前回の現在位置と異なれば要求設定
            int prevCurLng = mPrevCurrentLocationData.getTokyoLng(); // 今まで表示された現在地・経度
            int prevCurLat = mPrevCurrentLocationData.getTokyoLat(); // 今まで表示された現在地・緯度
            int mCurrentLocationLng; // 今から移動する地図中心・経度
            int mCurrentLocationLat; // 今から移動する地図中心・緯度
            // A location already in the Tokyo projection is used as is; otherwise the Tokyo
            // getters are used, so both sides are compared in the same datum.
            if (mCurrentLocationData.getProjection() == Projection.TOKYO) {
                mCurrentLocationLng = mCurrentLocationData.getLng();
                mCurrentLocationLat = mCurrentLocationData.getLat();
            } else {
                mCurrentLocationLng = mCurrentLocationData.getTokyoLng();
                mCurrentLocationLat = mCurrentLocationData.getTokyoLat();
            }

            // The distance is checked when either longitude or latitude differs, so a change along
            // a single axis is also measured.
            if ((prevCurLng != mCurrentLocationLng) || (prevCurLat != mCurrentLocationLat)) {
                // 現在地までの距離を算出し、2.0を超えていれば地図移動要求
                double distX = mCurrentLocationLng - prevCurLng;
                double distY = mCurrentLocationLat - prevCurLat;
                double distance = Math.sqrt((distX*distX) + (distY*distY));
                // The distance is Euclidean in integer coordinate units. For example, previous
                // (100, 200) and current (102, 201) give sqrt(4+1) ≈ 2.24, which sets the request,
                // while (101, 200) gives 1 and is ignored.
                if (distance > 2.0) {
                    // 地図移動要求はすでに設定されている？
                    if(mMapGpsSignalButton.getTag() != TagKey.MAP_TO_CURRENT_POS_SEL) {
                        // 地図移動要求設定
                        mMapGpsSignalButton.setTag(TagKey.MAP_TO_CURRENT_POS_SEL);

                        // オートパン非実行
                        mIsPanning = false;
                    }
                }
            }
        }
    }

    /**
     * 現在地を中心に表示
     * @param : none
     * @return : none
     */
    private void mapToCurrentLocation() {
        // ピン削除
        mScopeImageView.setVisibility(View.INVISIBLE);

        // GPS地図移動
        mMapView.setCenter(GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData()));
        mMapView.setZoom(MapConfig.LEVEL_INIT);

        // オートパン非実行
        mIsPanning = false;
    }

    /**
     * Cancels any pending lookup so that only the latest centre's result reaches the handler.
     * Callers pass MsgWhat ordinals that match the handler's branches: HTTP_READ_TYPE_ADDRESS only
     * updates the text, while HOME_SETTING also saves the home.
     */
    public void onMapCenterChange(LatLng mapCenter, int requestFrom) {
        if (posToAddressAsyncTask != null) {
            posToAddressAsyncTask.cancel(true);
            posToAddressAsyncTask = null;
        }
        // 住所変換要求を発行
        posToAddressAsyncTask = new PosToAddressAsyncTask(this, mHomeSettingHandler, requestFrom);
        posToAddressAsyncTask.execute(mapCenter);
    }

    /**
     * 角度指定による地図回転を実行する
     * @param bean 地図を回転させる角度。北を指す。
     *
     * @return none
     */
    protected void rotate(ImageButton imgBtn, double bean) {
        // Does nothing until onMapReady has supplied mMapboxMap.
        if (mMapboxMap == null) {
            return;
        }
        // 地図をbean度に回転させる
        CameraPosition cameraPosition = new CameraPosition.Builder().bearing(bean).build();
        // The camera update sets only the bearing, and the compass is then turned by the opposite
        // angle so that it keeps pointing north.
        mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // コンパスを逆方向に回して北を指すようにする
        rotateCompassPin(imgBtn, -bean);
    }

    /**
     * OnClickListenerを定義。
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared on paths that show the login popup instead, so no analytics event is sent
            // for those clicks.
            boolean isViewEvent = true;
            int id = v.getId();
            Object tag = v.getTag();
            // Null when the view has no TagKey tag; the tracker calls receive it as it is.
            TagKey tagKey = (tag instanceof TagKey) ? (TagKey)tag : null;
            // 各ボタン・項目処理
            if (R.id.map_gps_signal_btn == id) {
                // 現在地
                mapToCurrentLocation();
            } else if (R.id.map_remove_pin_btn == id) {
                // 地図画面から離れる
                finish();
            } else if (R.id.map_compass_btn == id) {
                // 地図北固定ピンクリック
                rotate(mMapCompassButton, 0);
                // After the bearing is set to 0 and the compass is reset, the north state is reset
                // as well.
                if (mMapboxMap != null) {
                    mMapboxMap.resetNorth();
                }
            } else if(R.id.set_home == id) {
                // 自宅設定確認ダイアログボタン
                // 自宅情報取得
                HashMap<String, String> home = mSearchManager.getHome();
                boolean exists = false;
                // A home counts as existing only when HomeLatitude is present and not the string
                // "0". A value of "0" gives the new-home title with no/yes buttons, while any
                // other value gives the change title with cancel/change buttons.
                if ((home.get("HomeLatitude") != null) && (!home.get("HomeLatitude").equals("0"))) {
                    exists = true;
                }
                final CommonPopopDialog saveMyHomeDialog = new CommonPopopDialog(HomeSettingViewActivity.this, CommonPopopDialog.Style.YES_NO);
                saveMyHomeDialog.setTitle(exists ? R.string.change_home_title : R.string.home_preference);
                saveMyHomeDialog.setTitleIcon(R.drawable.popup_icon_home);
                saveMyHomeDialog.setContentText(exists ? R.string.change_home_message : R.string.search_add_home);
                saveMyHomeDialog.setButton1(getString(exists ? R.string.cancel : R.string.alert_button_no));
                saveMyHomeDialog.setButton2(getString(exists ? R.string.change : R.string.alert_button_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveMyHomeDialog.dismiss();
                        // If the text still shows the "getting address" placeholder, the map
                        // centre is geocoded with HOME_SETTING so that saving happens once the
                        // address arrives. Otherwise an empty HOME_SETTING message saves the text
                        // already shown.
                        if (getString(R.string.getting_address).equals(mTxtViewAddress.getText())) {
                            onMapCenterChange(mMapView.getLatLng(), MsgWhat.HOME_SETTING.ordinal());
                        } else {
                            mHomeSettingHandler.sendEmptyMessage(MsgWhat.HOME_SETTING.ordinal());
                        }
                    }
                });
                saveMyHomeDialog.show();
            } else if(R.id.cancel_home == id) {
                // 自宅設定キャンセルボタン
                finish();
            } else if (R.id.main_top_search_text == id) {
                // 検索画面へ遷移するテキストビュー
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    // 検索画面へ遷移
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, SearchMainActivity.class);
                    intent.putExtra("KEYBOARD", SearchMainActivity.KEYBOARD_SHOW);
                    intent.putExtra("EXTRA_FROM_MAP", true);
                    startActivity(intent);
                } else {
                    loginPopUp();
                    isViewEvent = false;
                }
            } else if (R.id.viewImageView == id) {
                // 周辺検索に遷移するイメージ
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, SearchMainActivity.class);
                    intent.putExtra("FROM_ACTIVITY", "SPOT_SEARCH");
                    intent.putExtra("EXTRA_FROM_MAP", true);
                    startActivity(intent);
                } else {
                    loginPopUp();
                    isViewEvent = false;
                }
            } else if (R.id.main_top_back_button == id) {
                // ボタンクリック時処理
                finish();
            } else if (R.id.main_top_search_address_container == id) {
                // 連絡帳ボタン押下時処理
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    // Contacts access goes through the permission helper with READ_CONTACTS.
                    isConnectPermissions(Manifest.permission.READ_CONTACTS, HomeSettingViewActivity.this);
                } else {
                    loginPopUp();
                    isViewEvent = false;
                }
            } else if (R.id.main_top_menu_button == id) {
                // メニューボタン押下時処理
                moveEntryActivity();
            }

            // Every click not redirected to login sends both the map-and-route and the
            // route-setting tracking events.
            if (isViewEvent) {
                //測定イベントの送信
                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), v, tagKey, null);
                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, tagKey, null);
            }
        }
    };

    // 地図状態が収まった時に呼ばれる
    private MapboxMap.OnCameraIdleListener onCameraIdleListener  = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            // Runs each time the camera settles after a pan, rotation or programmatic move, so the
            // address request and scale text follow the final map centre.
            mMapView.updateCameraTimer(isInitAddressReq);

            // スタイルがナイトの場合：いつのまにかスタイルが反映されたら対応
            if (isNightMode != Style.NIGHT_MODE) {
                // Recolours from the stored map type whenever the flag no longer matches
                // Style.NIGHT_MODE.
                nightModeStyle(GlobalType.onReadMapType(HomeSettingViewActivity.this));
            }
            setScaleText();
        }
    };

    // 地図スクロール
    private MapboxMap.OnMoveListener onMoveListener  = new MapboxMap.OnMoveListener() {

        @Override
        public void onMoveBegin(@NonNull MoveGestureDetector detector) {

        }

        @Override
        public void onMove(@NonNull MoveGestureDetector detector) {

        }

        @Override
        public void onMoveEnd(@NonNull MoveGestureDetector detector) {
            // After a pan the centre has changed, so a new address lookup is flagged and the
            // GPS-distance check runs again.
            isInitAddressReq = true;
            showMapToCurrentPos();
            // ピンを表示する
            if (mScopeImageView != null) {
                // Brings the pin back if the GPS button had hidden it.
                mScopeImageView.setVisibility(View.VISIBLE);
            }

        }
    };

    private MapboxMap.OnRotateListener onRotateListener  = new MapboxMap.OnRotateListener() {
        @Override public void onRotateBegin(@NonNull RotateGestureDetector detector) { }
        @Override public void onRotateEnd(@NonNull RotateGestureDetector detector) { }

        //回転ジェスチャ本体
        @Override
        public void onRotate(@NonNull RotateGestureDetector detector) {
            // Rotation events can arrive only after onMapReady, but the check keeps this safe if
            // they do not.
            if ( mMapboxMap == null ){
                return;
            }

            // コンパスを MAPBOX の回転値に合わせて回す
            rotateCompassPin(mMapCompassButton, mMapboxMap.getBearing());
        }
    };
    /**
     * ハンドラクラス
     */
    private static class HomeSettingHandler extends CommonHandler {
        // 弱参照インスタンス
        private final WeakReference<HomeSettingViewActivity> activity;

        /**
         * The weak reference lets the activity be collected while messages or tasks still hold
         * this handler; setContext hands the activity to the CommonHandler base.
         */
        private HomeSettingHandler(HomeSettingViewActivity activity) {
            // インスタンス格納
            this.activity = new WeakReference<>(activity);
            setContext(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 基底クラス呼び出し
            super.handleMessage(msg);


            // インスタンス生存チェック
            HomeSettingViewActivity self = activity.get();
            // Messages arriving after the activity is gone or finishing are dropped.
            if((self == null) || (self.isFinishing())) {
                return;
            }

            if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) { // 住所更新は情報表示
                // Any obj is shown through String.valueOf, so a null obj would appear as the text
                // "null".
                self.mTxtViewAddress.setText(String.valueOf(msg.obj));
            } else if (msg.what == MsgWhat.HOME_SETTING.ordinal()) { // 自宅設定
                // 現在地で自宅設定が選択されていれば、住所を設定する
                if (msg.obj != null) {
                    self.mTxtViewAddress.setText(String.valueOf(msg.obj));
                }
                // 位置
                LatLng latLng = self.mMapView.getLatLng();
                // Degrees are scaled by 1E7 and truncated to int; for example, 35.6812345 becomes
                // 356812345. Longitude up to 180 gives 1,800,000,000, which fits within int range.
                int lat = (int)(latLng.getLatitude()  * 1E7);
                int lon = (int)(latLng.getLongitude() * 1E7);

                // 自宅情報をローカル DB に保存
                self.mSearchManager.setHome(
                        self.getString(R.string.home),
                        self.mTxtViewAddress.getText().toString(),
                        "",
                        lat,
                        lon,
                        ""
                );
                // トースト (「自宅を保存しました」)
                Toast.makeText(self, self.getResources().getString(R.string.save_home_complete), Toast.LENGTH_LONG).show();
                // 履歴にログを保存（自宅）
                UserLogDataBase userLogDataBase = new UserLogDataBase(self);
                // The log database is opened, written once and closed within this message.
                userLogDataBase.open();
                userLogDataBase.createNote("actlogtime", UserLogDataBase.ID_REGIST_HOME);
                userLogDataBase.close();

                // 有料会員ならライフレンジャーの自宅情報を変更
                if (self.mIsPayUser) {
                    if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
                        if ((GlobalConfig.LIFERANGER_ID != null) && (!GlobalConfig.LIFERANGER_ID.isEmpty())) {
                            // サーバーへアップロード
                            self.homeDBAsyncTask = new HomeDBAsyncTask(self, this);
                            self.homeDBAsyncTask.execute(GlobalConfig.LIFERANGER_ID, self.mTxtViewAddress.getText().toString(), String.valueOf(lat), String.valueOf(lon));
                        }
                    }
                }
                // 地図画面へ遷移
                self.moveEntryActivity();
            } else if (msg.what == MsgWhat.ERR_TYPE_HTTP_ERROR.getValue()) {
                // エラー処理
                final AlertCustomDialog dialog = new AlertCustomDialog(self);
                dialog.setTitle(R.string.notice);
                dialog.setTitleSymbol(R.drawable.popup_icon_info);
                dialog.addContentView(R.layout.dialog_content_type1);
                // arg1 carries the error code that getEtcErrorMessage turns into the dialog text.
                dialog.setContentText(getEtcErrorMessage(msg.arg1));
                dialog.addPositiveButton(0,
                        R.drawable.popup_bottom_btn_sel,
                        "OK",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                // Back or outside cancellation also dismisses the dialog.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog1) {
                        // ダイアログ消す
                        dialog.dismiss();

                    }
                });
                // ダイアログ表示
                dialog.show();
            }
        }
    }


    /**
     * GPS信号受信データを処理するハンドラクラス。
     *
     */
    private class GpsHandler extends Handler {
        // アクティビティ参照
        private final WeakReference<HomeSettingViewActivity> activity;

        /**
         * コンストラクタ。
         * @param  activity Activity
         * @return none
         */
        private GpsHandler(HomeSettingViewActivity activity) {
            // A weak reference keeps the GPS observer from holding the activity after it is
            // destroyed.
            this.activity = new WeakReference<HomeSettingViewActivity>(activity);
        }

        /**
         * 各種処理が実行された時に呼び出されるコールバックメソッド。
         * @param  msg Message
         * @return none
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // インスタンス生存チェック
            HomeSettingViewActivity mainActivity = activity.get();
            // The message is ignored once the activity is gone or finishing.
            if(mainActivity == null) {
                return;
            }

            // アクティビティ破棄要求時
            if(mainActivity.isFinishing()) {
                return;
            }

        }
    }
}
