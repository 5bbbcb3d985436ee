package jp.co.velmetia.android.lib.my_carnavi.activity.map;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerUiManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {

    /**
     *
     * ログタグ
     */
    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]",
            RouteSettingViewActivity.class.getSimpleName());

    /**
     * Point setting mode. It is read from the TYPE extra and reset to 1 when keyword input is
     * initialized.
     */
    private int mPointSetType = 1; //地点設定モード


    /**
     * 住所中心座標リクエストフラグ
     */
    boolean mIsReqAddress = true;

    /**
     * 地図View表示フラグ
     */
    private boolean mMapViewExist = false;

    private View mMapLayout;
    private View mapLayoutTopLine;

    private TextView mTxtViewPointTitle;
    private TextView mTxtViewPointSubtitle;
    private TextView mTxtViewDistance;
    private ImageButton mRemovePinButton;
    private ImageButton mDropPinButton;
    private ImageView mDropPin;
    private ImageView mScopeImageView;
    private ImageButton mMapCompassButton;
    private ImageButton imgBtnNear;
    private RelativeLayout mMapContainerPort, mMapContainerLand;

    /**
     * 検索結果リスト
     */
    private ArrayList<IntegrationItem> mSearchResultList;

    /**
     * 現在位置データ
     */
    private NaviLocationData mCurrentLocationData;

    private List<Marker> mPoiMarkers;

    Marker selMarker;

    private boolean isFromAllMapActivity = false;

    private LinearLayout topLayoutCloseBtn;
    private LinearLayout topLayoutOpenBtn;

    private String mSearchType;
    private boolean isSearchSpot = false;


    /**
     * 上部レイアウト開閉ボタン押下処理
     */
    private View.OnClickListener topLayoutBtnClickListener = new View.OnClickListener() {
        // The open and close buttons share this handler, and each click toggles the top layout.
        @Override
        public void onClick(View view) {
            topLayoutToggle();

        }
    };

    /**
     * 新しいIntent受信時の再設定処理
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        isFromAllMapActivity = intent.getBooleanExtra("EXTRA_ALL_MAP", false);

        int pointSetType = intent.getIntExtra("TYPE", 1);
        mPointSetType = pointSetType;
        // TYPE is removed after reading, so the intent stored by setIntent below no longer carries
        // it and a later read falls back to the default of 1.
        intent.removeExtra("TYPE");

        mCurrentLocationData = (NaviLocationData) intent.getSerializableExtra("DATA");

        // ZOOM is applied only when the safety zone map flag is set, and it is removed afterwards
        // so it is not applied again from the stored intent.
        if (intent.getBooleanExtra("EXTRA_SFATEY_ZONE_MAP", false)) {
            mMapLevel = intent.getDoubleExtra("ZOOM", 0);
            intent.removeExtra("ZOOM");
        }


        isSearchSpot = false;


        // Pins and results from an earlier near search are dropped before the UI is rebuilt for
        // the new intent.
        clearNearSearchData();

        // The new intent replaces the old one before initialization, so later getIntent calls see
        // this one.
        setIntent(intent);

        if (mCurrentLocationData.getName().equals("")) {
            initializeKeyWordInput();
        }
        initializeUI();
        initializeMarkerSettingView();

        settingValue();

        if (mCurrentLocationData != null) {

            LatLng latLng;

            CameraPosition.Builder builder;
            latLng = new LatLng(mCurrentLocationData.getLatitude(), mCurrentLocationData.getLongitude());

            mMapCenter = latLng;
            builder = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(mMapView.getZoom());

            CameraPosition cameraPosition = builder.build();
            mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }


    }


    private void initializeKeyWordInput() {
        mIsReqAddress = true; //住所中心座標リクエストフラグ リクエストセット
        mPointSetType = 1;

        // Clears point types 1 to 3, then sends the current map centre converted with
        // Projection.TOKYO.
        setPointTo(1, null);
        setPointTo(2, null);
        setPointTo(3, null);

        settingDVD(MsgWhat.NONE.ordinal(), GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO));
    }


    private void clearNearSearchData() {
        if (mSearchResultList != null) {
            mSearchResultList.clear();
            mSearchResultList = null;
        }

        // The markers are removed from the map before the list is dropped. Setting the list to
        // null makes later null checks treat it as having no pins.
        if (mPoiMarkers != null && !mPoiMarkers.isEmpty()) {

            for (Marker marker : mPoiMarkers) {
                mMapView.remove(marker);
            }
            mPoiMarkers.clear();
            mPoiMarkers = null;
        }
    }

    private void addNearSearchPin(ArrayList<IntegrationItem> dataList) {
        List<Marker> latlngList;
        List<MarkerOptions> markerOption;

        if (dataList != null) {

            IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());

            markerOption = new ArrayList<MarkerOptions>();
            for (IntegrationItem item : dataList) {

                // When the search type is "105", items whose status is "満" get no pin.
                // equalsIgnoreCase on this character behaves like equals.
                if ("105".equals(mSearchType) && "満".equalsIgnoreCase(item.getStatus())) {
                    // 満のものはピンを立てない

                } else {
                    int latitude = item.getLatitude();
                    int longitude = item.getLongitude();
                    Icon icon = iconFactory.fromResource(getMarkerImg(false));
                    markerOption.add(new MarkerOptions()
                            .position(new LatLng(latitude / 1E07, longitude / 1E07))
                            .title("")
                            .snippet("")
                            .icon(icon)
                            .name(item.getName())
                            .address("")
                            .type(5)
                            .ekispertCode((item.getEkispertCode() == null || item.getEkispertCode().isEmpty()) ? 0 : Integer.parseInt(item.getEkispertCode())));

                }

            }

            if (mMapView != null) {

                DLog.d(LOG_TAG, " \uc8fc\ubcc0 \uac80\uc0c9 \ub9c8\ucee4 \ucd94\uac00 ");

                // Earlier pins are removed first so that repeated searches do not stack markers on
                // the map.
                if (mPoiMarkers != null) {
                    for (Marker marker : mPoiMarkers) {
                        mMapView.remove(marker);
                    }
                    mPoiMarkers.clear();
                    mPoiMarkers = null;
                }

                latlngList = mMapView.addMarkers(markerOption);
                mPoiMarkers = latlngList;

                if (mPoiMarkers != null && !mPoiMarkers.isEmpty()) {

                    Marker marker = null;

                    // After a pause, the previously selected marker is kept; otherwise the first
                    // added pin is selected.
                    if (getSelMarker() != null && isOnPauseCall()) {
                        marker = getSelMarker();
                    } else {
                        marker = mPoiMarkers.get(0);
                    }

                    LatLng position = marker.getPosition();


                    mMapView.setCenter(new LatLng(position));

                    // mMapCenter is read back from the map view after centring, so it holds the
                    // centre the view actually uses.
                    mMapCenter = new LatLng(mMapView.getLatLng());

                    if (mTxtViewPointTitle != null) {
                        mTxtViewPointTitle.setText(marker.getName());
                    }

                    if (mTxtViewPointSubtitle != null) {
                        mTxtViewPointSubtitle.setVisibility(View.VISIBLE);
                        // This placeholder stays until the address request started by
                        // onMapCenterChange below returns.
                        mTxtViewPointSubtitle.setText(getString(R.string.getting_address));
                    }

                    if (mTxtViewDistance != null) {
                        NaviLocationData currentLocationData = GpsManager.getInstance().getCurrentLocationData();
                        // The marker position is converted back to integer degrees times 10^7 to
                        // match the Tokyo longitude and latitude from GPS; each pair is passed
                        // longitude first, then latitude.
                        int aboutMeterDistance = MapUtil.getAboutMeterDistance(currentLocationData.getTokyoLng(), currentLocationData.getTokyoLat(), (int) (marker.getPosition().getLongitude() * 1E07), (int) (marker.getPosition().getLatitude() * 1E07));
                        mTxtViewDistance.setText(RangerNaviStatic.GetDistance(aboutMeterDistance, "km", "m"));
                    }

                    onMapCenterChange(marker.getPosition(), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);

                    setSelMarker(marker);
                }

            }
        }

    }

    /**
     * 地図初期化処理
     */
    private void initializeMap(Bundle savedInstanceState) {
        // 地図レイアウト生成
        mMapLayout = this.getLayoutInflater().inflate(R.layout.layout_route_setting_map, null);

        mapLayoutTopLine = mMapLayout.findViewById(R.id.view_top_line);

        //地図距離文字表示 (例：２００ｍ)
        mMapScaleDistanceTextView = (TextView) mMapLayout.findViewById(R.id.zoom_ration_distance);


        mMapScaleImageView = (ImageView) mMapLayout.findViewById(R.id.map_scale_imgview);


        // This is read before getInstance, so it records whether the shared map view existed
        // before this call.
        mMapViewExist = StaticMapView.exist();

        // Mapbox 地図初期化
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);

        mMapView.setMapHandlerContext(this);

        // The map is ready only after onMapReady is called on this activity, so code that needs it
        // cannot run here.
        mMapView.getMapAsync(this);



        // GPS信号ボタン
        mMapGpsSignalButton = (ImageButton) mMapLayout.findViewById(R.id.map_gps_signal_btn);

        mMapGpsSignalButton.setOnClickListener(onClickListener);

        // ピン削除ボタン
        mRemovePinButton = (ImageButton) mMapLayout.findViewById(R.id.map_remove_pin_btn);
        mRemovePinButton.setOnClickListener(onClickListener);

        mDropPinButton = mMapLayout.findViewById(R.id.drop_pin_btn);
        mDropPinButton.setOnClickListener(onClickListener);
        mDropPin = mMapLayout.findViewById(R.id.drop_pin);
        mDropPin.setVisibility(View.GONE);

        mScopeImageView = mMapLayout.findViewById(R.id.scope_btn);

        mScopeImageView.setVisibility(View.VISIBLE);
        mScopeImageView.setOnClickListener(scopeClickListener);

        mTxtViewAddress = findViewById(R.id.route_setting_address);

        // 方位ボタン
        mMapCompassButton = (ImageButton) mMapLayout.findViewById(R.id.map_compass_btn);
        mMapCompassButton.setOnClickListener(onClickListener);

        topLayoutCloseBtn = mMapLayout.findViewById(R.id.top_layout_close_button);
        topLayoutOpenBtn = mMapLayout.findViewById(R.id.top_layout_open_button);

        topLayoutCloseBtn.setOnTouchListener(onTouchListener);
        topLayoutCloseBtn.setOnClickListener(topLayoutBtnClickListener);

        topLayoutOpenBtn.setOnTouchListener(onTouchListener);
        topLayoutOpenBtn.setOnClickListener(topLayoutBtnClickListener);

        // The near button is set up by LifeRangerUiManager before this class shows it and attaches
        // its own listener.
        new LifeRangerUiManager(this, RealConfig.APP_TYPE, mMapView).AppUISettings(mMapLayout.findViewById(R.id.imgBtn_near), R.id.imgBtn_near, getOrientation());
        imgBtnNear = (ImageButton) mMapLayout.findViewById(R.id.imgBtn_near);
        imgBtnNear.setVisibility(View.VISIBLE);
        imgBtnNear.setOnClickListener(onClickListener);

        mMapContainerPort = (RelativeLayout) findViewById(R.id.relativeLayout_map_container_port);
        mMapContainerLand = (RelativeLayout) findViewById(R.id.relativeLayout_map_container_land);

        // Runs after both containers are found, because it sets their background colours.
        nightModeStyle(GlobalType.onReadMapType(this));

    }

    private void nightModeStyle(boolean isNightMode) {

        this.isNightMode = isNightMode;


        if (isNightMode) {
            mMapContainerPort.setBackgroundColor(ContextCompat
                    .getColor(this, R.color.map_background_night));
            mMapContainerLand.setBackgroundColor(ContextCompat
                    .getColor(this, R.color.map_background_night));

            mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, R.color.map_scale_text_night));

            mMapScaleImageView.setBackgroundResource(R.drawable.map_scale_night);
        } else {
            mMapContainerPort.setBackgroundColor(ContextCompat
                    .getColor(this, R.color.map_background));
            mMapContainerLand.setBackgroundColor(ContextCompat
                    .getColor(this, R.color.map_background));

            mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, R.color.map_scale_text));
            mMapScaleImageView.setBackgroundResource(R.drawable.map_scale);
        }

    }

    /**
     * Detaches the map layout from whichever container holds it, because a view can have only one
     * parent. It then hides the container for the other orientation.
     */
    private void checkHasParentView() {
        // 既存View削除(地図)
        ViewParent parent = mMapLayout.getParent();

        if (parent == mMapContainerPort) {
            mMapContainerPort.removeAllViews();
        } else if (parent == mMapContainerLand) {
            mMapContainerLand.removeAllViews();
        }


        if (mIsPortrait) {
            mMapContainerLand.setVisibility(View.GONE);
        } else {
            mMapContainerPort.setVisibility(View.GONE);
        }
    }

    /**
     * checkHasParentView works on the field mMapLayout, not on this parameter. The map view is
     * added before the layout so that the layout's controls are drawn above it.
     */
    private void addMapLayout(ViewGroup parentView, View mMapLayout, MapView mapView) {
        checkHasParentView();

        // View追加
        parentView.setVisibility(View.VISIBLE);
        parentView.addView(mapView);
        parentView.addView(mMapLayout);
    }
}
