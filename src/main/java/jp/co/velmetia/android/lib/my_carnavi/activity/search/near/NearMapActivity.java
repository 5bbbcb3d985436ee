/*
 * Shows a map of search results around a chosen point: a marker at that point, one marker per
 * result, a dotted line from the point to the selected result, and a stack of scrollable info
 * cards for that result. Intent extras read in preInitializeActivity drive the screen; onMapReady,
 * or onResume after a pause, turns searchResultList into markers through addNearSearchPin, which
 * picks icons with getMarkerImg and places the camera with moveMapCenter. Marker taps and the
 * cards share selMarker: it is set before each card is added so that onItemDraw draws that result,
 * and the card's tag carries the marker back to clicks and handler messages. onPause tears the
 * markers down and saves the camera, and the next onResume redraws the markers and restores the
 * camera. A card tap either returns a station point to the transfer screen or asks SearchManager
 * for data, whose reply in MainHandler opens the map screen for that result.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.near;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.StackablePopUpManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * 付近マップ表示の画面
 * メインとなるクラス
 * MainActivityを継承しているが共通部分はMainActivityにまとめる
 *
 *
 */
public class NearMapActivity extends MainActivity {
    /**
     * Receives SearchManager replies and reverse-geocoding results. It is created in
     * initializeActivity and is null until then. It also holds the item whose reply is awaited.
     */
    private MainHandler mainHandler;

    /** 検索マネージャー */
    private SearchManager mSearchManager;

    /** 画面に渡された地点データ */
    private NaviLocationData searchLocationData;

    /** 検索地点のマーカー */
    private Marker positionMarker;
    /** 付近マップ用のマ－カ－のリスト */
    private List<Marker> poiMarkers;
    /** 選択したマーカー */
    private Marker selMarker;
    /** 最後に選択したマーカーの座標 */
    private LatLng lastSelectedMarkerCoord;
    /** 付近検索の結果リスト */
    private ArrayList<IntegrationItem> searchResultList;
    /** Popupのマネージャクラス */
    private StackablePopUpManager stackablePopUpManager;
    /**
     * True while the result markers are on the map. addNearSearchPin sets it and onPause clears
     * it, so onResume rebuilds the markers only after they were torn down.
     */
    private boolean isNearMarkerDrawn;
    /**
     * Map azimuth saved in onPause; addNearSearchPin uses its negation as the camera bearing when
     * it rebuilds after a pause.
     */
    private double lastAzimuth;
    /**
     * Map centre saved in onPause, used as the camera target when the markers are redrawn after a
     * pause.
     */
    private LatLng lastLatLng;
    /**
     * Set at the end of onPause and cleared at the end of onResume. addNearSearchPin reads it in
     * between, so a redraw during onResume restores the saved camera instead of refitting to the
     * search point.
     */
    private boolean isOnPauseCall;

    /** 統合検索経由のところ */
    private boolean isFromIntegration;
    /** 乗換え経由のところ */
    private boolean isFromTransfer;
    /** 安全・安心の経由のところ */
    private boolean isFromSafetyZone;

    /** 施設検索アイコンID */
    private String iconId;
    /** 現在周辺検索の種類 */
    private String searchType;
    /** 乗り換えの種類 */
    private int transferKeywordType;

    /**
     * Container that StackablePopUpManager fills with info cards. initializeMap makes it visible,
     * and onMapReady looks it up again if it is still null.
     */
    private LinearLayout nearInfoContainer;

    /**
     * Views from the shared layout that this screen mostly hides. The scope image and the sensor
     * button are also reset whenever a drag on the map ends.
     */
    private ImageView mScopeImageView;
    /**
     * Looked up and wired only when the screen is opened from the safety zone flow, so it stays
     * null otherwise.
     */
    private ImageButton mCurrentLocationBtn;
    private LinearLayout mLinearLayoutVicsBtn;
    private ImageButton mImgBtnSensor;
    private TextView mTxtViewZoomLv;

    /**
     * The VICS button is hidden and the drawer view is passed to setDrawerLockMode so that it
     * stays closed.
     */
    private ImageButton btnVics;
    private View drawerView;

    /** 前回選択したマーカー */
    private Marker lastSelectedMarker;

    /**
     * 画面の初期化処理
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the intent extras are read and the listener fields
        // handed to the parent class are set before the parent's own onCreate runs. Those listener
        // fields are already non-null because field initializers run when the object is
        // constructed.
        preInitializeActivity();
        super.onCreate(savedInstanceState);
        initializeActivity();
        initializeMap();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
        // Clears the inherited panning flags; onDestroy sets the second one back to true.
        isPanningCheck = false;
        isAllMapPanningCheck = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume turns the scope view and the location layer off and resets the focal point
        // before any marker work begins.
        setScopeViewInMapbox(false);
        setLocationLayerEnabled(false);
        initFocalPoint();

        // On the first resume the map may not be ready yet. In that case onMapReady draws the
        // markers instead.
        if(mMapboxMap != null && mMapView != null){
            if(searchResultList != null && !searchResultList.isEmpty()){
                // Markers are rebuilt here only after onPause removed them. On the first pass,
                // onMapReady has already drawn them and set isNearMarkerDrawn.
                if (!isNearMarkerDrawn) {
                    mMapboxMap.setOnMarkerClickListener(onMarkerClickListener);

                    //startウォッチ
                    mMapboxMap.addOnMoveListener(onMoveListener);

                    // Runs while isOnPauseCall is still true, so addNearSearchPin restores the
                    // camera saved in onPause rather than refitting it.
                    addNearSearchPin(searchResultList);
                }
            }

            // onPause removes and nulls the search point marker, so this puts it back at the
            // location passed in the intent.
            if(positionMarker == null) {
                // 選択地点にマーカー設置
                positionMarker = mMapView.addMarker(new MarkerOptions()
                        .icon(IconFactory.getInstance(getApplicationContext()).fromResource(R.drawable.map_marker))
                        .position(GeoConverter.toLatLng(searchLocationData))
                );
            }
            // 選択地点から目的地までの点線を描画
            if (mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", "")) == null){
                //サブタイトルなしの場合は検索結果のアイコンタップの場合
                if(getSelMarker() != null && getSelMarker().getPosition() != null){
                    addStart2GoalDotLayer(
                            new LatLng(searchLocationData.getLatitude(), searchLocationData.getLongitude()),
                            getSelMarker().getPosition(),
                            isFromIntegration);
                }
            }
            //MAPにあるVICSは非表示にする
            mMapView.setVicsDrawing(false);
        }
        // Cleared last, after any redraw above has already read it.
        isOnPauseCall = false;
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Markers are removed here and rebuilt in onResume; the camera is saved so that the
        // rebuild can put it back where it was.
        if(mMapView != null && mMapboxMap != null) {
            if (poiMarkers != null) {
                for (final Marker marker : poiMarkers) {
                    mMapView.remove(marker);
                }
                // Clearing this lets the next onResume redraw the markers.
                isNearMarkerDrawn = false;

                poiMarkers.clear();
                poiMarkers = null;
            }
            if(positionMarker != null) {
                mMapView.remove(positionMarker);
                positionMarker = null;
            }

            lastAzimuth = mMapView.getAzimuth();
            lastLatLng = mMapView.getLatLng();
        }
        // Marks the next marker rebuild as coming from a pause rather than from a first start.
        isOnPauseCall = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mMapboxMap != null){
            // Removes the dotted route layer before its source, because Mapbox cannot remove a
            // source that a layer still uses. Each one is removed only if it is present.
            Source source = mMapboxMap.getSource("setRoute-to-goal-source");
            Layer layer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", ""));
            if(layer != null) {
                mMapboxMap.removeLayer(layer);
            }
            if(source != null) {
                mMapboxMap.removeSource("setRoute-to-goal-source");
            }
        }

        // Sets the inherited flag back to true after onCreate cleared it.
        isAllMapPanningCheck = true;
    }

    /**
     * activityの初期化処理
     */
    private void preInitializeActivity(){
        // The launching intent must put a NaviLocationData under "DATA". onMapReady, the dotted
        // line, the markers and the distance shown on the cards all read it.
        searchLocationData = (NaviLocationData) getIntent().getSerializableExtra("DATA");
        isFromIntegration = getIntent().getBooleanExtra("EXTRA_FROM_INTEGRATION", false);
        // The result list. Its order defines the marker indexes, and those indexes later look
        // items up in this same list.
        searchResultList = getIntent().getParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH");
        // searchType selects the icon family in getMarkerImg and the parking rule in
        // addNearSearchPin. A null value also hides the walking time on the cards.
        searchType = getIntent().getStringExtra("EXTRA_NEAR_SEARCH_TYPE");
        iconId = getIntent().getStringExtra("EXTRA_SCROLL_NEAR_ICON_TYPE");
        isFromSafetyZone = getIntent().getBooleanExtra("EXTRA_SFATEY_ZONE_MAP", false);

        // Inherited flag that tells the parent class this screen is the near map.
        isFromNearMap = true;

        //付近マップが少し特殊なので
        super.onCameraIdleListener = onCameraIdleListener;
        // Hands this screen's own camera-idle and move listeners to the parent class in place of
        // its own. Here, onMoveEnd hides the scope view and resets the sensor icon.
        super.onMoveListener = onMoveListener;
    }
    /**
     * 各ボタンの作成
     */
    private void initializeActivity(){
        LinearLayout topBar = findViewById(R.id.top_bar);
        // Replaces whatever the top bar held with the sub top bar layout. Inflating with a null
        // parent means the layout attributes of the inflated root are not applied.
        topBar.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        topBar.addView(inflater.inflate(R.layout.layout_main_sub_top_bar, null));

        //乗換えから
        transferKeywordType = getIntent().getIntExtra(Key.PUT_KEYWORD_TYPE.name(), -1);
        // transferKeywordType defaults to -1 when the extra is missing. Because -1 is not the NONE
        // ordinal, card taps still go to the transfer screen whenever isFromTransfer is true.
        isFromTransfer = getIntent().getBooleanExtra("EXTRA_FROM_TRANSFER_MENU", false);

        // Created here, before any card can be tapped, because SearchManager posts its replies to
        // this handler.
        mainHandler = new MainHandler(this);
        mSearchManager = new SearchManager(this, mainHandler);

        findViewById(R.id.btn_setting).setVisibility(View.GONE);
        //地図の上の部分はいらない
        if(container_NearCategory != null) {
            container_NearCategory.setVisibility(View.GONE);
        }

        //プロダクト毎に処理が異なる処理
        if (isFromSafetyZone) {
            // Safety zone mode swaps the search box for a fixed title text.
            TextView textView = findViewById(R.id.top_bar_title_text);
            findViewById(R.id.main_top_search_container).setVisibility(View.GONE);
            findViewById(R.id.container_topBarTitle).setVisibility(View.VISIBLE);
            textView.setText(R.string.show_safety_zone);
        }
    }

    /**
     * activityの初期化処理
     */
    private void initializeMap(){
        // Looks up the shared controls and hides those that do not apply to this screen. Only the
        // safety zone mode shows the current-location button.
        View bottomButtonContainer = findViewById(R.id.bottom_button_container);
        mLinearLayoutVicsBtn = findViewById(R.id.map_vics_layout);
        drawerView = findViewById(R.id.drawer);
        btnVics = findViewById(R.id.btn_vics);
        nearInfoContainer = findViewById(R.id.near_info_container);
        mScopeImageView = findViewById(R.id.scope_btn);
        mTxtViewZoomLv = findViewById(R.id.txtView_zoomLv);
        mImgBtnSensor = findViewById(R.id.imgBtn_sensor);

        //ボタン等のOnClickEvent
        if(isFromSafetyZone) {
            mCurrentLocationBtn = findViewById(R.id.btn_moveToCurrentLocation);
            mCurrentLocationBtn.setVisibility(View.VISIBLE);
            mCurrentLocationBtn.setOnClickListener(onClickListener);
        }

        // Bottom buttons, VICS controls, the GPS signal button and the sensor button are hidden,
        // and the drawer is locked closed so it cannot be swiped open.
        bottomButtonContainer.setVisibility(View.GONE);
        mLinearLayoutVicsBtn.setVisibility(View.GONE);
        btnVics.setVisibility(View.GONE);
        //非表示
        mMapGpsSignalButton.setVisibility(View.GONE);
        mImgBtnSensor.setVisibility(View.GONE);
        ((DrawerLayout)findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);

        ImageView backButton = findViewById(R.id.main_top_back_button);
        // Back and menu get the transfer screen's back and close images; both route their clicks
        // through onClickListener.
        backButton.setBackground(getResources().getDrawable(R.drawable.transfer_back, null));
        backButton.setOnClickListener(onClickListener);
        ImageView menuButton = findViewById(R.id.main_top_menu_button);
        menuButton.setBackground(getResources().getDrawable(R.drawable.transfer_close, null));
        menuButton.setOnClickListener(onClickListener);

        //スケール表示の位置を調整
        if(mMapScaleImageView != null){
            // Moves the scale above the card scroll view, end-aligned with temp_resizeView, so the
            // cards do not cover it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_END, R.id.temp_resizeView);
            params.addRule(RelativeLayout.ABOVE, R.id.near_info_scrollView);
            mMapScaleImageView.setLayoutParams(params);
        }

        // The zoom label stays hidden, even though onCameraIdle keeps updating its text.
        mTxtViewZoomLv.setVisibility(View.GONE);

        nearInfoContainer.setVisibility(View.VISIBLE);

        findViewById(R.id.linearLayout_top_bar_explain).setVisibility(View.GONE);
    }
    /**
     * 付近検索地点ピンを立てる
     * @param poiItemList 検索結果のアイテム群
     */
    private void addNearSearchPin(ArrayList<IntegrationItem> poiItemList) {
        // A null list draws nothing and leaves any existing markers as they are.
        if(poiItemList == null){
            return;
        }

        IconFactory iconFactory = IconFactory.getInstance(this.getApplicationContext());

        Icon icon;
        ArrayList<MarkerOptions> markerList = new ArrayList<>();
        // index is the item's position in poiItemList. It is stored on each marker and later used
        // as searchResultList.get(marker.getIndex()), so callers must pass searchResultList
        // itself, as both shown callers do.
        int index = 0;
        for (IntegrationItem item : poiItemList) {
            String markerTitle;
            // For search type "105" the icon key comes from status and price rather than from the
            // icon type. A null price becomes "10", which matches no case in getMarkerImg and so
            // yields the default pin. Status "満" gives key "5" when the label is "0" and "6"
            // otherwise, and "混" gives "3" or "4" the same way. Any other status uses the label
            // itself, so a price of "2" picks case "2".
            if("105".equals(searchType)){
                final String parkingLabel;
                if(item.getPrice() == null){
                    parkingLabel = "10";
                }else{
                    parkingLabel = item.getPrice();
                }

                if("満".equalsIgnoreCase(item.getStatus())){
                    if("0".equals(parkingLabel)){
                        icon = iconFactory.fromResource(getMarkerImg(false, "5"));
                    }else{
                        icon = iconFactory.fromResource(getMarkerImg(false, "6"));
                    }
                }else if("混".equalsIgnoreCase(item.getStatus())){
                    if("0".equals(parkingLabel)){
                        icon = iconFactory.fromResource(getMarkerImg(false, "3"));
                    }else{
                        icon = iconFactory.fromResource(getMarkerImg(false, "4"));
                    }
                }else{
                    icon = iconFactory.fromResource(getMarkerImg(false, parkingLabel));
                }
            }else{
                // Other search types use the item's icon type, falling back to the genre when the
                // icon type is null.
                if(item.getIconType() == null){
                    icon = iconFactory.fromResource(getMarkerImg(false, item.getGenre()));
                }else{
                    icon = iconFactory.fromResource(getMarkerImg(false, item.getIconType()));
                }
            }
            //名称　テキストがない場合[カテゴリ]
            if(item.getGenre() != null && !item.getGenre().equals("")){
                markerTitle = item.getName() + "／" + item.getGenre();
            }else{
                markerTitle = item.getName();
            }
            //住所
            String address = item.getAddress();

            // Coordinates are integers scaled by 10^7, so 356812345 becomes 35.6812345 degrees in
            // the position below.
            int latitude = item.getLatitude();
            int longitude = item.getLongitude();

            // Type 5 tags these as result markers, which onMarkerClick checks for. Title and
            // snippet stay empty, while name and address carry the text.
            final MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude/10000000.0, longitude/10000000.0))
                    .title("")
                    .snippet("")
                    .icon(icon)
                    .name(markerTitle)
                    .address(address)
                    .index(index)
                    .type(5);

            // A null or empty code becomes 0; a non-numeric code makes Integer.parseInt throw
            // NumberFormatException.
            int ekispertCode = 0;
            if(item.getEkispertCode() != null && !item.getEkispertCode().isEmpty()){
                ekispertCode = Integer.parseInt(item.getEkispertCode());
            }
            markerOptions.ekispertCode(ekispertCode);

            markerList.add(markerOptions);
            index++;
        }

        //複数マーカーを追加
        if(mMapView != null && mMapboxMap != null) {
            // Removes any previous result markers first, so a redraw never leaves two sets on the
            // map.
            if (poiMarkers != null) {
                for (final Marker marker : poiMarkers) {
                    mMapView.remove(marker);
                }
                poiMarkers.clear();
                poiMarkers = null;
            }

            poiMarkers = mMapView.addMarkers(markerList);

            if (poiMarkers != null) {
                if (!poiMarkers.isEmpty()) {
                    //先頭
                    Marker selectMarker = poiMarkers.get(0);

                    //選択したマ－カ－
                    if (lastSelectedMarkerCoord != null) {
                        // Reselects the marker tapped before a pause by matching its saved
                        // coordinate. With no match, the first result stays selected.
                        for (final Marker marker : poiMarkers) {
                            if (marker.getPosition().equals(lastSelectedMarkerCoord)) {
                                selectMarker = marker;
                                break;
                            }
                        }
                    }

                    //一時停止から戻った場合は前回のカメラ位置を復元
                    if (isOnPauseCall) {

                        // Uses the saved centre as target and the negated saved azimuth as
                        // bearing; for example, an azimuth of 30 becomes a bearing of -30.
                        CameraPosition newCameraPosition = new CameraPosition.Builder()
                                .target(lastLatLng)
                                .bearing(-lastAzimuth)
                                .build();
                        mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
                    } else {
                        // First draw: centres on the search point. The list is non-empty here, so
                        // the second argument is always true and moveMapCenter fits the first
                        // result unless isFromIntegration is set.
                        mMapCenter = new LatLng(searchLocationData.getLatitude(), searchLocationData.getLongitude());
                        moveMapCenter(mMapCenter, searchResultList.size() >= 1 ? true : false);
                    }

                    /**
                     * 最初の状態のアイコン設定
                     */
                    setSelMarker(selectMarker);

                    //付近サイトマップ用のマーカーは残す
                    isNearMarkerDrawn = true;

                    //スクロール対応のPopUp生成
                    setStackablePopUpManager(new StackablePopUpManager(nearInfoContainer, R.layout.item_near_map, onStackableItemListener));
                    //初期化そして描画
                    getStackablePopUpManager().addPopUpItem();

                    //注意！同じ地点する場合スクロール上げる
                    if(poiMarkers != null && getSelMarker() != null){
                        // Stacks one more card for every other result at exactly the same
                        // coordinates. setSelMarker runs before each addPopUpItem because
                        // onItemDraw draws whatever marker is selected at that moment, so the last
                        // co-located result ends up selected.
                        for (final Marker marker : poiMarkers) {
                            if (marker.getIndex() == getSelMarker().getIndex()){
                                continue;
                            }

                            LatLng selLatLng = getSelMarker().getPosition();
                            LatLng markerLatLng = marker.getPosition();

                            if(markerLatLng.getLatitude() == selLatLng.getLatitude() &&
                                    markerLatLng.getLongitude() == selLatLng.getLongitude()){
                                setSelMarker(marker);
                                //スクロール上げる
                                getStackablePopUpManager().addPopUpItem();
                            }
                        }
                    }

                    // The line goes to the finally selected marker, which after the loop above may
                    // be a co-located result rather than the first one.
                    LatLng currentLatLng = new LatLng(searchLocationData.getLatitude(), searchLocationData.getLongitude());
                    addStart2GoalDotLayer(currentLatLng,
                            getSelMarker().getPosition(),
                            isFromIntegration);
                }
            }
        }
    }

    /**
     * 検索結果のアイコン設定関数
     * @param isSelection 選択状態のアイコンにするか
     * @param iconType アイコン種別
     * @return アイコンのリソースID
     */
    private int getMarkerImg(boolean isSelection, String iconType){
        // Picks a drawable in two steps. searchType chooses the family, and in families that have
        // a switch, iconType chooses a specific pin, with that family's default for unknown codes.
        // isSelection picks the full-size drawable, otherwise the _small one. Example: searchType
        // "105", key "5" and isSelection false return pin_times_full_small.
        int markerImg;
        if("5".equals(searchType)){
            // Switching on a String throws NullPointerException when iconType is null. This
            // applies to every switch branch in this method.
            switch (iconType){
                case "10200501":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_a;
                    }else{
                        markerImg = R.drawable.pin_fam_a_small;
                    }
                    break;
                case "10200601":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_b;
                    }else{
                        markerImg = R.drawable.pin_fam_b_small;
                    }
                    break;
                case "10200701":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_c;
                    }else{
                        markerImg = R.drawable.pin_fam_c_small;
                    }
                    break;
                case "10200801":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_d;
                    }else{
                        markerImg = R.drawable.pin_fam_d_small;
                    }
                    break;
                case "10201001":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_i;
                    }else{
                        markerImg = R.drawable.pin_fam_i_small;
                    }
                    break;
                case "10202001":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_f;
                    }else{
                        markerImg = R.drawable.pin_fam_f_small;
                    }
                    break;
                case "10300101":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_g;
                    }else{
                        markerImg = R.drawable.pin_fam_g_small;
                    }
                    break;
                case "10105002":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_j;
                    }else{
                        markerImg = R.drawable.pin_fam_j_small;
                    }
                    break;
                case "10151601":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_k;
                    }else{
                        markerImg = R.drawable.pin_fam_k_small;
                    }
                    break;
                case "10324501":
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_l;
                    }else{
                        markerImg = R.drawable.pin_fam_l_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_fam_h;
                    }else{
                        markerImg = R.drawable.pin_fam_h_small;
                    }
                    break;
            }
        }else if(("107,108,206,104,105,106").equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_convenient_facilities;
            }else{
                markerImg = R.drawable.pin_convenient_facilities_small;
            }
        }else if(("106").equals(searchType)){
            switch (iconType){
                case "6":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_a;
                    }else{
                        markerImg = R.drawable.pin_gas_a_small;
                    }
                    break;
                case "7":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_c;
                    }else{
                        markerImg = R.drawable.pin_gas_c_small;
                    }
                    break;
                case "12":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_b;
                    }else{
                        markerImg = R.drawable.pin_gas_b_small;
                    }
                    break;
                case "20":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_i;
                    }else{
                        markerImg = R.drawable.pin_gas_i_small;
                    }
                    break;
                case "1":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_d;
                    }else{
                        markerImg = R.drawable.pin_gas_d_small;
                    }
                    break;
                case "9":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_e;
                    }else{
                        markerImg = R.drawable.pin_gas_e_small;
                    }
                    break;
                case "8":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_f;
                    }else{
                        markerImg = R.drawable.pin_gas_f_small;
                    }
                    break;
                case "11":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_g;
                    }else{
                        markerImg = R.drawable.pin_gas_g_small;
                    }
                    break;
                case "2":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_h;
                    }else{
                        markerImg = R.drawable.pin_gas_h_small;
                    }
                    break;
                case "5":
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_j;
                    }else{
                        markerImg = R.drawable.pin_gas_j_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_gas_k;
                    }else{
                        markerImg = R.drawable.pin_gas_k_small;
                    }
                    break;
            }
        }else if(("205").equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_stay;
            }else{
                markerImg = R.drawable.pin_stay_small;
            }
        }else if(("202").equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_sightseeing;
            }else{
                markerImg = R.drawable.pin_sightseeing_small;
            }
        }else if("105".equals(searchType)){

            // Keys "3" to "6" arrive only from the status rules in addNearSearchPin, while "0" and
            // "2" can be the price label itself.
            switch (iconType){
                case "2":
                    if(isSelection){
                        markerImg = R.drawable.pin_parking_a;
                    }else{
                        markerImg = R.drawable.pin_parking_a_small;
                    }
                    break;
                case "0":
                    if(isSelection){
                        markerImg = R.drawable.pin_parking_b;
                    }else{
                        markerImg = R.drawable.pin_parking_b_small;
                    }
                    break;
                case "3":
                    if(isSelection){
                        markerImg = R.drawable.pin_times_jam;
                    }else{
                        markerImg = R.drawable.pin_times_jam_small;
                    }
                    break;
                case "4":
                    if(isSelection){
                        markerImg = R.drawable.pin_repark_jam;
                    }else{
                        markerImg = R.drawable.pin_repark_jam_small;
                    }
                    break;
                case "5":
                    if(isSelection){
                        markerImg = R.drawable.pin_times_full;
                    }else{
                        markerImg = R.drawable.pin_times_full_small;
                    }
                    break;
                case "6":
                    if(isSelection){
                        markerImg = R.drawable.pin_repark_full;
                    }else{
                        markerImg = R.drawable.pin_repark_full_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_parking;
                    }else{
                        markerImg = R.drawable.pin_parking_small;
                    }
                    break;
            }
        }else if("203".equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_shopping;
            }else{
                markerImg = R.drawable.pin_shopping_small;
            }
        }else if("201".equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_play;
            }else{
                markerImg = R.drawable.pin_play_small;
            }
        }else if("107".equals(searchType) || "110".equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_subway;
            }else{
                markerImg = R.drawable.pin_subway_small;
            }
        }else if("108".equals(searchType) || "111".equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_bus;
            }else{
                markerImg = R.drawable.pin_bus_small;
            }
        }else if("9999998".equals(searchType) || "9999999".equals(searchType)){

            //安心・安全
            if(isSelection){
                markerImg = R.drawable.pin_safetyzone;
            }else{
                markerImg = R.drawable.pin_safetyzone_small;
            }

        }else if("3".equals(searchType) || "101".equals(searchType)){
            // Shared by search types "3" and "101".
            switch (iconType){
                case "21700301":
                    if(isSelection){
                        markerImg = R.drawable.pin_convenience_seven;
                    }else{
                        markerImg = R.drawable.pin_convenience_seven_small;
                    }
                    break;
                case "21700601":
                    if(isSelection){
                        markerImg = R.drawable.pin_convenience_q;
                    }else{
                        markerImg = R.drawable.pin_convenience_q_small;
                    }
                    break;
                case "21700801":
                    if(isSelection){
                        markerImg = R.drawable.pin_convenience_mini;
                    }else{
                        markerImg = R.drawable.pin_convenience_mini_small;
                    }
                    break;
                case "21700401":
                    if(isSelection){
                        markerImg = R.drawable.pin_convenience_family;
                    }else{
                        markerImg = R.drawable.pin_convenience_family_small;
                    }
                    break;
                case "21700501":
                    if(isSelection){
                        markerImg = R.drawable.pin_convenience_low;
                    }else{
                        markerImg = R.drawable.pin_convenience_low_small;
                    }
                    break;
                case "21701301":
                    if(isSelection){
                        markerImg = R.drawable.pin_convenience_b;
                    }else{
                        markerImg = R.drawable.pin_convenience_b_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_convenience_e;
                    }else{
                        markerImg = R.drawable.pin_convenience_e_small;
                    }
                    break;
            }
        }else if("4".equals(searchType)){
            switch (iconType){
                case "10400301":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_m;
                    }else{
                        markerImg = R.drawable.pin_festfood_m_small;
                    }
                    break;
                case "10400201":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_k;
                    }else{
                        markerImg = R.drawable.pin_festfood_k_small;
                    }
                    break;
                case "10400401":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_l;
                    }else{
                        markerImg = R.drawable.pin_festfood_l_small;
                    }
                    break;
                case "10400101":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_mac;
                    }else{
                        markerImg = R.drawable.pin_festfood_mac_small;
                    }
                    break;
                case "10401401":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_s;
                    }else{
                        markerImg = R.drawable.pin_festfood_s_small;
                    }
                    break;
                case "10401701":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_p;
                    }else{
                        markerImg = R.drawable.pin_festfood_p_small;
                    }
                    break;
                case "10119301":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_n;
                    }else{
                        markerImg = R.drawable.pin_festfood_n_small;
                    }
                    break;
                case "10128001":
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_o;
                    }else{
                        markerImg = R.drawable.pin_festfood_o_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_festfood_e;
                    }else{
                        markerImg = R.drawable.pin_festfood_e_small;
                    }
                    break;
            }
        }else if("6".equals(searchType)){
            switch (iconType){
                case "20301001":
                    if(isSelection){
                        markerImg = R.drawable.pin_backyen_a;
                    }else{
                        markerImg = R.drawable.pin_backyen_a_small;
                    }
                    break;
                case "21505801":
                    if(isSelection){
                        markerImg = R.drawable.pin_backyen_b;
                    }else{
                        markerImg = R.drawable.pin_backyen_b_small;
                    }
                    break;
                case "21703001":
                    if(isSelection){
                        markerImg = R.drawable.pin_backyen_c;
                    }else{
                        markerImg = R.drawable.pin_backyen_c_small;
                    }
                    break;
                case "41058238":
                    if(isSelection){
                        markerImg = R.drawable.pin_backyen_d;
                    }else{
                        markerImg = R.drawable.pin_backyen_d_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_backyen;
                    }else{
                        markerImg = R.drawable.pin_backyen_small;
                    }
                    break;
            }
        }else if("18".equals(searchType)){
            switch (iconType){
                case "21000104":
                    if(isSelection){
                        markerImg = R.drawable.pin_car_else_a;
                    }else{
                        markerImg = R.drawable.pin_car_else_a_small;
                    }
                    break;
                case "21000201":
                    if(isSelection){
                        markerImg = R.drawable.pin_car_else_b;
                    }else{
                        markerImg = R.drawable.pin_car_else_b_small;
                    }
                    break;
                case "21000801":
                    if(isSelection){
                        markerImg = R.drawable.pin_car_else_c;
                    }else{
                        markerImg = R.drawable.pin_car_else_c_small;
                    }
                    break;
                case "21002701":
                    if(isSelection){
                        markerImg = R.drawable.pin_car_else_d;
                    }else{
                        markerImg = R.drawable.pin_car_else_d_small;
                    }
                    break;
                case "21003001":
                    if(isSelection){
                        markerImg = R.drawable.pin_car_else_e;
                    }else{
                        markerImg = R.drawable.pin_car_else_e_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_car_else;
                    }else{
                        markerImg = R.drawable.pin_car_else_small;
                    }
                    break;
            }
        }else if("9".equals(searchType)){
            switch (iconType){
                case "10500201":
                    if(isSelection){
                        markerImg = R.drawable.pin_cafe_a;
                    }else{
                        markerImg = R.drawable.pin_cafe_a_small;
                    }
                    break;
                case "10503201":
                    if(isSelection){
                        markerImg = R.drawable.pin_cafe_b;
                    }else{
                        markerImg = R.drawable.pin_cafe_b_small;
                    }
                    break;
                case "10505401":
                    if(isSelection){
                        markerImg = R.drawable.pin_cafe_c;
                    }else{
                        markerImg = R.drawable.pin_cafe_c_small;
                    }
                    break;
                case "10505901":
                    if(isSelection){
                        markerImg = R.drawable.pin_cafe_d;
                    }else{
                        markerImg = R.drawable.pin_cafe_d_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_cafe;
                    }else{
                        markerImg = R.drawable.pin_cafe_small;
                    }
                    break;
            }
        }else if("7".equals(searchType)){
            switch (iconType){
                case "20400301":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_a;
                    }else{
                        markerImg = R.drawable.pin_drg_a_small;
                    }
                    break;
                case "20400101":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_b;
                    }else{
                        markerImg = R.drawable.pin_drg_b_small;
                    }
                    break;
                case "20400901":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_c;
                    }else{
                        markerImg = R.drawable.pin_drg_c_small;
                    }
                    break;
                case "20401401":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_d;
                    }else{
                        markerImg = R.drawable.pin_drg_d_small;
                    }
                    break;
                case "20401601":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_e;
                    }else{
                        markerImg = R.drawable.pin_drg_e_small;
                    }
                    break;
                case "20405301":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_f;
                    }else{
                        markerImg = R.drawable.pin_drg_f_small;
                    }
                    break;
                case "20406802":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_g;
                    }else{
                        markerImg = R.drawable.pin_drg_g_small;
                    }
                    break;
                case "20409201":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_h;
                    }else{
                        markerImg = R.drawable.pin_drg_h_small;
                    }
                    break;
                case "20412001":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_i;
                    }else{
                        markerImg = R.drawable.pin_drg_i_small;
                    }
                    break;
                case "20413601":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_j;
                    }else{
                        markerImg = R.drawable.pin_drg_j_small;
                    }
                    break;
                case "20414501":
                    if(isSelection){
                        markerImg = R.drawable.pin_drg_k;
                    }else{
                        markerImg = R.drawable.pin_drg_k_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_drg;
                    }else{
                        markerImg = R.drawable.pin_drg_small;
                    }
                    break;
            }
        }else if("8".equals(searchType)){
            switch (iconType){
                case "41000201":
                    if(isSelection){
                        markerImg = R.drawable.pin_bank_a;
                    }else{
                        markerImg = R.drawable.pin_bank_a_small;
                    }
                    break;
                case "41000301":
                    if(isSelection){
                        markerImg = R.drawable.pin_bank_b;
                    }else{
                        markerImg = R.drawable.pin_bank_b_small;
                    }
                    break;
                case "41000401":
                    if(isSelection){
                        markerImg = R.drawable.pin_bank_c;
                    }else{
                        markerImg = R.drawable.pin_bank_c_small;
                    }
                    break;
                case "41000501":
                    if(isSelection){
                        markerImg = R.drawable.pin_bank_d;
                    }else{
                        markerImg = R.drawable.pin_bank_d_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_bank_e;
                    }else{
                        markerImg = R.drawable.pin_bank_e_small;
                    }
                    break;
            }
        }else if("10".equals(searchType)){
            switch (iconType){
                case "10103801":
                    if(isSelection){
                        markerImg = R.drawable.pin_sushi_a;
                    }else{
                        markerImg = R.drawable.pin_sushi_a_small;
                    }
                    break;
                case "10104101":
                    if(isSelection){
                        markerImg = R.drawable.pin_sushi_b;
                    }else{
                        markerImg = R.drawable.pin_sushi_b_small;
                    }
                    break;
                case "10125501":
                    if(isSelection){
                        markerImg = R.drawable.pin_sushi_c;
                    }else{
                        markerImg = R.drawable.pin_sushi_c_small;
                    }
                    break;
                case "10154101":
                    if(isSelection){
                        markerImg = R.drawable.pin_sushi_d;
                    }else{
                        markerImg = R.drawable.pin_sushi_d_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_sushi;
                    }else{
                        markerImg = R.drawable.pin_sushi_small;
                    }
                    break;
            }
        }else if("11".equals(searchType)){
            switch (iconType){
                case "10400501":
                    if(isSelection){
                        markerImg = R.drawable.pin_gudong_a;
                    }else{
                        markerImg = R.drawable.pin_gudong_a_small;
                    }
                    break;
                case "10401601":
                    if(isSelection){
                        markerImg = R.drawable.pin_gudong_b;
                    }else{
                        markerImg = R.drawable.pin_gudong_b_small;
                    }
                    break;
                case "10400701":
                    if(isSelection){
                        markerImg = R.drawable.pin_gudong_c;
                    }else{
                        markerImg = R.drawable.pin_gudong_c_small;
                    }
                    break;
                // Unlike most families, unknown codes here get map_marker whether or not the pin
                // is selected.
                default:
                    markerImg = R.drawable.map_marker;
                    break;
            }
        }else if("12".equals(searchType)){
            switch (iconType){
                case "20800101":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_a;
                    }else{
                        markerImg = R.drawable.pin_clothing_a_small;
                    }
                    break;
                case "20800201":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_b;
                    }else{
                        markerImg = R.drawable.pin_clothing_b_small;
                    }
                    break;
                case "20800301":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_c;
                    }else{
                        markerImg = R.drawable.pin_clothing_c_small;
                    }
                    break;
                case "20800401":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_d;
                    }else{
                        markerImg = R.drawable.pin_clothing_d_small;
                    }
                    break;
                case "20800601":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_e;
                    }else{
                        markerImg = R.drawable.pin_clothing_e_small;
                    }
                    break;
                case "20800701":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_f;
                    }else{
                        markerImg = R.drawable.pin_clothing_f_small;
                    }
                    break;
                case "20801302":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_g;
                    }else{
                        markerImg = R.drawable.pin_clothing_g_small;
                    }
                    break;
                case "20802401":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_h;
                    }else{
                        markerImg = R.drawable.pin_clothing_h_small;
                    }
                    break;
                case "20816201":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_i;
                    }else{
                        markerImg = R.drawable.pin_clothing_i_small;
                    }
                    break;
                case "20900201":
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing_j;
                    }else{
                        markerImg = R.drawable.pin_clothing_j_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_clothing;
                    }else{
                        markerImg = R.drawable.pin_clothing_small;
                    }
                    break;
            }
        }else if("13".equals(searchType)){
            switch (iconType){
                case "20600301":
                    if(isSelection){
                        markerImg = R.drawable.pin_elect_a;
                    }else{
                        markerImg = R.drawable.pin_elect_a_small;
                    }
                    break;
                case "20600202":
                    if(isSelection){
                        markerImg = R.drawable.pin_elect_b;
                    }else{
                        markerImg = R.drawable.pin_elect_b_small;
                    }
                    break;
                case "20603701":
                    if(isSelection){
                        markerImg = R.drawable.pin_elect_c;
                    }else{
                        markerImg = R.drawable.pin_elect_c_small;
                    }
                    break;
                case "20609001":
                    if(isSelection){
                        markerImg = R.drawable.pin_elect_d;
                    }else{
                        markerImg = R.drawable.pin_elect_d_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_elect;
                    }else{
                        markerImg = R.drawable.pin_elect_small;
                    }
                    break;
            }
        }else if("14".equals(searchType)){
            switch (iconType){
                case "40200901":
                    if(isSelection){
                        markerImg = R.drawable.pin_mobile_a;
                    }else{
                        markerImg = R.drawable.pin_mobile_a_small;
                    }
                    break;
                case "40201001":
                    if(isSelection){
                        markerImg = R.drawable.pin_mobile_b;
                    }else{
                        markerImg = R.drawable.pin_mobile_b_small;
                    }
                    break;
                case "40201101":
                    if(isSelection){
                        markerImg = R.drawable.pin_mobile_c;
                    }else{
                        markerImg = R.drawable.pin_mobile_c_small;
                    }
                    break;
                // As in the previous family, unknown codes get map_marker in both states.
                default:
                    markerImg = R.drawable.map_marker;
                    break;
            }
        }else if("15".equals(searchType)){
            switch (iconType){
                case "30200501":
                    if(isSelection){
                        markerImg = R.drawable.pin_kar_a;
                    }else{
                        markerImg = R.drawable.pin_kar_a_small;
                    }
                    break;
                case "30300601":
                    if(isSelection){
                        markerImg = R.drawable.pin_kar_b;
                    }else{
                        markerImg = R.drawable.pin_kar_b_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_kar;
                    }else{
                        markerImg = R.drawable.pin_kar_small;
                    }
                    break;
            }
        }else if("19".equals(searchType)){
            switch (iconType){
                case "40800301":
                    if(isSelection){
                        markerImg = R.drawable.pin_rnt_a;
                    }else{
                        markerImg = R.drawable.pin_rnt_a_small;
                    }
                    break;
                case "40800601":
                    if(isSelection){
                        markerImg = R.drawable.pin_rnt_b;
                    }else{
                        markerImg = R.drawable.pin_rnt_b_small;
                    }
                    break;
                case "40800101":
                    if(isSelection){
                        markerImg = R.drawable.pin_rnt_c;
                    }else{
                        markerImg = R.drawable.pin_rnt_c_small;
                    }
                    break;
                case "40800201":
                    if(isSelection){
                        markerImg = R.drawable.pin_rnt_d;
                    }else{
                        markerImg = R.drawable.pin_rnt_d_small;
                    }
                    break;
                case "40800401":
                    if(isSelection){
                        markerImg = R.drawable.pin_rnt_e;
                    }else{
                        markerImg = R.drawable.pin_rnt_e_small;
                    }
                    break;
                case "41058218":
                    if(isSelection){
                        markerImg = R.drawable.pin_rnt_f;
                    }else{
                        markerImg = R.drawable.pin_rnt_f_small;
                    }
                    break;
                default:
                    if(isSelection){
                        markerImg = R.drawable.pin_rnt;
                    }else{
                        markerImg = R.drawable.pin_rnt_small;
                    }
                    break;
            }
        }else if("21".equals(searchType)){
            if(isSelection){
                markerImg = R.drawable.pin_spot;
            }else{
                markerImg = R.drawable.pin_spot_small;
            }
        }else if("Store".equals(searchType)){
            // Store results use one drawable whether selected or not.
            if(isSelection){
                markerImg =R.drawable.pin_google_marker;
            }else{
                markerImg =R.drawable.pin_google_marker;
            }
        }else{
            // Any searchType not listed above, null included, ends here.
            markerImg = R.drawable.map_marker;
        }

        return markerImg;
    }

    /**
     * 徒歩時間の表示
     * @param walkTimeView 表示先
     * @param distance 距離（メートル）
     */
    private void setWalkTime(TextView walkTimeView, int distance) {
        // A null view is ignored.
        if (walkTimeView == null) {
            return;
        }
        //検索種別がある場合のみ表示
        if(searchType != null){
            // A distance of 10000 m or more blanks the text but keeps the view visible.
            if(distance >= 10000){
                walkTimeView.setText("");
            }else{
                // Assumes 60 m per minute. 450 m gives 7.5, rounded to 8 and shown as "徒歩約 8分". 20
                // m rounds to 0 and is raised to 1, so a walk never reads 0 minutes.
                double minuteDouble = distance / 60.0;
                int minuteInt = (int) Math.round(minuteDouble);
                minuteInt = minuteInt > 0 ? minuteInt : 1;
                walkTimeView.setText(String.format(Locale.JAPAN, "徒歩約 %d分", minuteInt));
            }
            walkTimeView.setVisibility(View.VISIBLE);
        }else{
            // With no search type, the walking time is hidden entirely.
            walkTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * 地図中心点ポイントにする
     *
     * @param latLng 移動先座標（世界測地系）
     */
    private void moveMapCenter(LatLng latLng, boolean multipleCheck) {
        //検索地点と先頭の結果が収まるようにカメラを移動
        if (multipleCheck && !isFromIntegration) {
            // Fits the camera around the search point and the first result only when asked to and
            // not coming from integrated search. The other results play no part in the fit.
            ArrayList<LatLng> latLngList = new ArrayList<>();
            latLngList.add(latLng);
            // mapLatBound and mapLngBound both return 2·mine − other, the search point mirrored
            // across the first result, so the first result sits at the centre of the bounds.
            // Example: result 35.0 and search point 35.2 give 34.8, and the bounds 34.8–35.2 are
            // centred on 35.0.
            double minLat = mapLatBound(searchResultList.get(0).getLatitude() / 1e7, latLng.getLatitude());
            double minLon = mapLngBound(searchResultList.get(0).getLongitude() / 1e7, latLng.getLongitude());
            latLngList.add(new LatLng(minLat, minLon));

            CameraUpdate update = null;
            // The list always holds exactly two points here, so update is never left null.
            if (latLngList.size() > 1) {
                // Fits both points with 250 pixels of padding on each side.
                update = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().includes(latLngList).build(), 250);
            }

            // After the fit, onFinish eases the centre over 100 ms to the search point marker, or
            // to latLng if that marker is not added yet. The zoom chosen by the fit is kept.
            mMapboxMap.moveCamera(update, new MapboxMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (positionMarker != null) {
                        mMapboxMap.easeCamera(CameraUpdateFactory.newLatLng(positionMarker.getPosition()), 100);
                    } else {
                        mMapboxMap.easeCamera(CameraUpdateFactory.newLatLng(latLng), 100);
                    }
                }

                @Override
                public void onCancel() {
                    // do nothing
                }
            });

        } else {
            //静的の地図Viewがない場合
            if (!StaticMapView.exist()) {
                // Without a static map view, jumps to latLng with the initial zoom, bearing and
                // tilt from MapConfig. Otherwise only the centre changes.
                CameraPosition cameraPos = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(MapConfig.LEVEL_INIT_MAIN_ACT)
                        .bearing(MapConfig.BEARING_INIT)
                        .tilt(MapConfig.TILT_INIT)
                        .build();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
            } else {
                mMapView.setLatLng(latLng);
            }
        }
    }

    /**
     * Returns coordOther reflected across coordMine; both branches reduce to 2·coordMine −
     * coordOther. For coordMine 139.7 and coordOther 139.5, diff is −0.2 and the result is 139.9.
     */
    private double mapLatBound(double coordMine, double coordOther) {
        double diff = coordOther - coordMine;
        if (diff > 0.0) {
            return coordMine - Math.abs(diff);
        } else {
            return coordMine + Math.abs(diff);
        }
    }

    /**
     * Same arithmetic as mapLatBound, applied to longitudes.
     */
    private double mapLngBound(double coordMine, double coordOther) {
        double diff = coordOther - coordMine;
        if (diff > 0.0) {
            return coordMine - Math.abs(diff);
        } else {
            return coordMine + Math.abs(diff);
        }
    }

    /**
     * マーカーを選択したマーカーのアイコン設定
     * @param selectedMarker 選択したマーカー
     */
    private void setIconStyleSelected(Marker selectedMarker){
        // A null marker changes nothing.
        if(selectedMarker != null){
            // Looks up the icon type through the marker's index into searchResultList, so the
            // marker must come from addNearSearchPin.
            String iconType = searchResultList.get(selectedMarker.getIndex()).getIconType();

            Icon unselectedIcon;
            Icon selectedIcon;

            IconFactory iconFactory = IconFactory.getInstance(NearMapActivity.this);
            unselectedIcon = iconFactory.fromResource(getMarkerImg(false, iconType));
            selectedIcon = iconFactory.fromResource(getMarkerImg(true, iconType));

            // Only one marker shows the selected icon: the previous one is switched back first,
            // then the new one is remembered.
            if(lastSelectedMarker != null){
                lastSelectedMarker.setIcon(unselectedIcon);
                lastSelectedMarker = null;
            }

            selectedMarker.setIcon(selectedIcon);

            lastSelectedMarker = selectedMarker;
        }
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // Stores the map first, because the helpers called below read mMapboxMap.
        mMapboxMap = mapboxMap;

        // The current GPS location is captured now and pushed to the location component once the
        // style has loaded.
        final LatLng center = GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData());
        mMapboxMap.getStyle(new Style.OnStyleLoaded() {
            @SuppressWarnings({"MissingPermission"})
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                // Creates the shared location component on first use; otherwise it is re-attached
                // to this map's style.
                if(StaticMapView.locationComponent == null) {
                    StaticMapView.initializeLocationComponent(mMapboxMap, NearMapActivity.this);
                }else{
                    StaticMapView.initializeLocationComponentStyle(mMapboxMap, NearMapActivity.this);
                }

                //現在位置の設定
                Location loc = new Location("onMapReady");
                loc.setLongitude(center.getLongitude());
                loc.setLatitude(center.getLatitude());
                // Places the location component at the captured GPS position.
                StaticMapView.locationComponent.forceLocationUpdate(loc);
            }
        });

        setAccuracyLayerEnabled(false);

        // Registers this screen's listeners. The marker and move listeners are registered again in
        // onResume when the markers are rebuilt.
        mMapboxMap.setOnMarkerClickListener(onMarkerClickListener);
        //カメラ移動listener付する
        mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
        mMapboxMap.addOnMapClickListener(onMapClickListener);
        mMapboxMap.addOnRotateListener(onRotateListener);

        //startウォッチ
        mMapboxMap.addOnMoveListener(onMoveListener);

        final UiSettings uiSettings = mMapboxMap.getUiSettings();
        // Rotation and tilt gestures are allowed on this map.
        uiSettings.setRotateGesturesEnabled(true);
        mMapboxMap.getUiSettings().setTiltGesturesEnabled(true);

        //地図スタイルを初期化
        StaticMapView.setMapStyle(false);
        // Records the current night mode, so onCameraIdle restyles only when the mode later
        // differs.
        isNightMode = Style.NIGHT_MODE;
        // Location layer off and focal point reset, as onResume also does.
        setLocationLayerEnabled(false);
        initFocalPoint();

        // With a static map view, resets its zoom and azimuth to the initial values before the map
        // is centred.
        if (StaticMapView.exist()) {
            mMapView.setZoom(MapConfig.LEVEL_INIT_MAIN_ACT);
            mMapView.setAzimuth(MapConfig.BEARING_INIT);
        }

        //付近検索の基準位置
        mMapCenter = new LatLng(searchLocationData.getLatitude(), searchLocationData.getLongitude() );
        //移動
        moveMapCenter(mMapCenter, (searchResultList == null || searchResultList.size() < 1) ? false : true);

        //POIアイコンの表示初期化
        mMapView.updatePoiVisible(this);

        //地図Viewのタイマー更新
        mMapView.updateCameraTimer(false);
        mMapView.setVicsDrawing(false);

        //検索結果の地点ピンの表示
        if(searchResultList != null && !searchResultList.isEmpty()){
            // Looked up again if still null, because addNearSearchPin passes it to
            // StackablePopUpManager.
            if(nearInfoContainer == null) {
                nearInfoContainer = findViewById(R.id.near_info_container);
            }

            addNearSearchPin(searchResultList);
        }

        // Added only once here; onResume adds it again after onPause removes it.
        if(positionMarker == null) {
            // 選択地点にマーカー設置
            positionMarker = mMapView.addMarker(new MarkerOptions()
                    .icon(IconFactory.getInstance(getApplicationContext()).fromResource(R.drawable.map_marker))
                    .position(GeoConverter.toLatLng(searchLocationData))
            );
        }
    }
    /** 選択中のマーカー */
    public Marker getSelMarker() {
        return selMarker;
    }
    /** 選択中のマーカー */
    public void setSelMarker(Marker selMarker) {
        // addNearSearchPin and onMarkerClick set this before each addPopUpItem, because onItemDraw
        // reads it to decide which result a new card shows.
        this.selMarker = selMarker;
    }

    public StackablePopUpManager getStackablePopUpManager() {
        return stackablePopUpManager;
    }

    public void setStackablePopUpManager(StackablePopUpManager stackablePopUpManager) {
        // Replaced on every redraw and on every result-marker tap; MainHandler reads the current
        // manager when it scans the visible cards.
        this.stackablePopUpManager = stackablePopUpManager;
    }

    /**
     * Popupリスナー
     * １　UI描画する時に
     * ２　クリックした時に
     */
    private StackablePopUpManager.OnStackableItemListener onStackableItemListener = new StackablePopUpManager.OnStackableItemListener() {
        @Override
        public void onClick(StackablePopUpManager stackablePopUpManager, final View view, int position) {
            // The tag is the marker set at the end of onItemDraw. A card drawn without a selection
            // has no tag and ignores taps.
            if (view.getTag() != null) {
                final Marker marker = (Marker) view.getTag();

                if (marker != null) {
                    // The marker index points back into searchResultList, the list the markers
                    // were built from.
                    final IntegrationItem item = searchResultList.get(marker.getIndex());

                    //乗換え経由
                    if(isFromTransfer && InputKeywordType.NONE.ordinal() != transferKeywordType){
                        Route.Point point = new Route().new Point();
                        point.geoPoint.longi_d = (item.getLongitude() / 1e7);
                        point.geoPoint.lati_d = (item.getLatitude() / 1e7);
                        point.station.code = Integer.parseInt(item.getEkispertCode());
                        point.station.name = item.getName();
                        point.type = transferKeywordType;

                        //乗換え画面へ戻る
                        Intent intent = new Intent(NearMapActivity.this, LifeRangerTransferActivity.class);
                        // If a transfer screen already runs in this task, CLEAR_TOP finishes every
                        // activity above it, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), transferKeywordType);
                        intent.putExtra(Key.PUT_DATA.name(), point);
                        startActivity(intent);
                    }else{
                        //交通機関KEEY
                        HashMap<String, String> params = new HashMap<>();
                        // The handler keeps the tapped item so that the HTTP_READ_TYPE_ADDRESS
                        // reply knows which result to open. A second tap before the reply arrives
                        // replaces it.
                        mainHandler.item = item;
                        // Coordinates are sent as the raw scaled integers, not as degrees.
                        params.put("latitude", String.valueOf(item.getLatitude()));
                        params.put("longitude", String.valueOf(item.getLongitude()));
                        mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, params);
                    }
                }
            }
        }

        @Override
        public void onItemDraw(StackablePopUpManager stackablePopUpManager, final View itemView) {
            // Fills a newly added card from the currently selected marker. It is called through
            // addPopUpItem, so the selection must be set beforehand.
            final RelativeLayout mBottomLayout = itemView.findViewById(R.id.relativeLayout_bottom2);

            final TextView mTxtViewDistance = itemView.findViewById(R.id.txt_distance);
            final TextView mTxtViewGenre = itemView.findViewById(R.id.txt_genre);
            final TextView mTxtViewTime = itemView.findViewById(R.id.txt_time);
            final TextView mTxtViewName = itemView.findViewById(R.id.txt_name);
            final ImageView mImgViewClear = itemView.findViewById(R.id.img_clear);

            final String address;
            //カテゴリ、初期化する
            mTxtViewGenre.setVisibility(View.GONE);
            //選択中のマーカーの情報を描画
            final NaviLocationData myPlaceArea = searchLocationData;
            // Nothing is filled or tagged when there is no search point or no selected marker.
            Marker selectIntegrationMapData = getSelMarker();
            //left set　距離
            if(myPlaceArea != null && selectIntegrationMapData != null){
                final IntegrationItem item = searchResultList.get(selectIntegrationMapData.getIndex());

                final double x1;
                final double y1;

                // Takes the search point's coordinate pair by projection, getLng/getLat when it is
                // TOKYO and getTokyoLng/getTokyoLat otherwise, and measures the distance to the
                // item's raw coordinates.
                if(searchLocationData.getProjection() == Projection.TOKYO) {
                    x1 = myPlaceArea.getLng();
                    y1 = myPlaceArea.getLat();
                }else{
                    x1 = myPlaceArea.getTokyoLng();
                    y1 = myPlaceArea.getTokyoLat();
                }
                final double x2 = item.getLongitude();
                final double y2 = item.getLatitude();
                int distance = MapUtil.getAboutMeterDistance(x1, y1, x2, y2);
                // A zero or negative distance shows "0m"; positive values go through
                // RangerNaviStatic.GetDistance with km and m units.
                if(distance > 0) {
                    mTxtViewDistance.setText(RangerNaviStatic.GetDistance(distance, "km", "m"));
                }else{
                    mTxtViewDistance.setText("0m");
                }

                //左下のアイコンクリック
                mBottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the bottom area asks for confirmation before leaving for the
                        // route screen; cancel only closes the dialog.
                        final CommonPopopDialog dialog = new CommonPopopDialog(NearMapActivity.this, CommonPopopDialog.Style.YES_NO);
                        dialog.setTitle(R.string.modal_title_disaster);
                        dialog.setContentText(R.string.modal_content_disaster);
                        dialog.setButton1(getString(R.string.cancel));
                        dialog.setButton2(getString(R.string.path_search), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Store results use the onMoveMap overload that takes phone and
                                // mpoi data, with a fixed scroll radius of 100. item.getType()
                                // must not be null here.
                                if(item.getType().equals("Store")){
                                    String addr = item.getAddress() == null ? mSearchManager.resultValue : item.getAddress();
                                    Intent intent = mSearchManager.onMoveMap(90401,
                                            item.getName(), addr, item.getTel(),
                                            item.getMpoi(), item.getMpoiId(), item.getLatitude(), item.getLongitude(),
                                            new NaviLocationData(item.getName(), item.getLatitude() * 1e7, item.getLongitude() * 1e7, Projection.TOKYO));
                                    intent.putExtra("EXTRA_TO_SCROLL_RADUIS", 100);
                                    intent.putExtra("EXTRA_FROM_MAP", false);
                                    startActivity(intent);
                                }else{
                                    NaviLocationData naviLocationData = new NaviLocationData(item.getName(), item.getLatitude() * 1e7, item.getLongitude() * 1e7, Projection.TOKYO);
                                    // A null or empty ekispert code gives 0.
                                    naviLocationData.setEkispertCode((item.getEkispertCode() == null || item.getEkispertCode().equals("")) ? 0 : Integer.parseInt(item.getEkispertCode()));
                                    /** これはこのデータで名称とか判断する */
                                    naviLocationData.setRosenName(item.getGenre());
                                    naviLocationData.setTelephone(item.getTel());
                                    String address = item.getAddress();
                                    // Falls back to SearchManager.resultValue when the item has no
                                    // address.
                                    if(item.getAddress() == null){
                                        address = mSearchManager.resultValue;
                                    }
                                    Intent intent = mSearchManager.onMoveMap(90401, item.getName(),
                                            address, item.getLatitude(), item.getLongitude(), "0",  naviLocationData);
                                    intent.putExtra("EXTRA_NEAR_SEARCH_TYPE", searchType);
                                    intent.putExtra("EXTRA_FROM_MAP", false);
                                    // Search type "21" also forwards the scroll radius this screen
                                    // was opened with, or 0 if that extra is absent.
                                    if("21".equals(searchType)) {
                                        intent.putExtra("EXTRA_TO_SCROLL_NEAR", true);
                                        intent.putExtra("EXTRA_TO_SCROLL_RADUIS", getIntent().getIntExtra("EXTRA_TO_SCROLL_RADUIS", 0));
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                //外すボタンクリック
                mImgViewClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes only this card; the marker selection and the dotted line stay as
                        // they are.
                        stackablePopUpManager.removePopUpItem(itemView);
                    }
                });

                //ジャンル
                mTxtViewGenre.setText(item.getGenre());

                //名称
                mTxtViewName.setText(item.getName());

                //徒歩時間を表示する
                setWalkTime(mTxtViewTime, distance);

                //住所
                address = item.getAddress();

                // A missing address starts a reverse geocode. Its result returns to mainHandler
                // tagged with this marker's index and is stored in searchResultList only while a
                // card for that index is still shown.
                if(address == null || address.equals("")){
                    //住所もう一度を取得
                    new NearPosToAddressAsyncTask(mainHandler, selectIntegrationMapData.getIndex()).execute(
                            new LatLng(item.getLatitude()/1e7, item.getLongitude()/1e7) );
                }

                //selectMarker
                itemView.setTag(selectIntegrationMapData);
            }
        }
    };

    /** スタイル読込完了リスナー */
    private Style.OnStyleLoaded onStyleLoadedListener = new Style.OnStyleLoaded() {
        @Override
        public void onStyleLoaded(@NonNull Style style) {
            // Redraws the dotted line from the search point to the selected marker once a style
            // has loaded; getSelMarker() must be non-null when it runs.
            addStart2GoalDotLayer(new LatLng(searchLocationData.getLatitude(), searchLocationData.getLongitude()),
                    getSelMarker().getPosition(), isFromIntegration);
        }
    };

    private MapboxMap.OnMarkerClickListener onMarkerClickListener = new MapboxMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(@NonNull Marker marker) {
            /** 周辺検索のマーカー */
            if(marker.getType() == 5) {
                //付近検索のマーカーの初期化のため
                setSelMarker(marker);

                // Remembered so that a redraw after a pause reselects this marker.
                lastSelectedMarkerCoord = marker.getPosition();
                ///先にカメラ移動しとく
                mMapCenter = marker.getPosition();
                // false skips the bounds fit, so the camera simply recentres on the tapped marker.
                moveMapCenter(mMapCenter, false);

                //スクロール対応のPopUp生成
                setStackablePopUpManager(new StackablePopUpManager(nearInfoContainer, R.layout.item_near_map, onStackableItemListener));
                //初期化そして描画
                getStackablePopUpManager().addPopUpItem();

                //注意！同じ地点する場合スクロール上げる
                if(poiMarkers != null && getSelMarker() != null){
                    // Same co-location stacking as in addNearSearchPin: each other result at the
                    // identical position adds one more card.
                    for (final Marker poiMarker : poiMarkers) {
                        if (poiMarker.getIndex() == getSelMarker().getIndex()){
                            continue;
                        }

                        LatLng selLatLng = getSelMarker().getPosition();
                        LatLng markerLatLng = poiMarker.getPosition();

                        if(markerLatLng.getLatitude() == selLatLng.getLatitude() &&
                                markerLatLng.getLongitude() == selLatLng.getLongitude()){
                            setSelMarker(poiMarker);
                            //スクロール上げる
                            getStackablePopUpManager().addPopUpItem();
                        }
                    }
                }

                //lineを描く
                addStart2GoalDotLayer(new LatLng(searchLocationData.getLatitude(), searchLocationData.getLongitude()),
                        getSelMarker().getPosition(), false);
            }

            //trueにすると、マーカーをタップしたあと地図が動かなくなります！！
            return false;
        }
    };
    /**
     * Only the end of a drag does anything here: the scope view is hidden and the sensor button
     * returns to its default image.
     */
    private MapboxMap.OnMoveListener onMoveListener = new MapboxMap.OnMoveListener() {
        @Override
        public void onMoveBegin(@NonNull MoveGestureDetector detector) {
        }
        @Override
        public void onMove(@NonNull MoveGestureDetector detector) { }
        @Override
        public void onMoveEnd(@NonNull MoveGestureDetector detector) {
            mScopeImageView.setVisibility(View.INVISIBLE);
            setScopeViewInMapbox(false);
            mImgBtnSensor.setImageResource(R.drawable.location_btn_1);
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts as granted only when at least two results came back and the first two are both
        // granted. In that case the camera follows the user in compass render mode.
        if (requestCode == LOCATION_PERMISSION_REQUEST_STORAGE) { //myRequestCode
            //권한이 부여되었으면 현재 위치로 이동
            if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                LogUtil.d("Activity_권한", "허용: " + grantResults.length);
                StaticMapView.moveMapCurrentLocation = true;

                setRenderMode(RenderMode.COMPASS);
                setCameraMode(CameraMode.TRACKING);

            } else {
                LogUtil.d("Activity_권한", "허용안함 grantResults : " + grantResults.length);

                //설명이 필요한지 체크한다.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) { //둘다 거부
                    LogUtil.d("Activity_권한", "권한 거부: ");
                    Common common = new Common();
                    common.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) { // 위치(fineLocation)만 거부
                    LogUtil.d("Activity_권한", "권한 거부 (대략적 허용): ");
                    Common common = new Common();
                    common.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                }
            }
        }
    }
    // GPS 설정 화면에서 돌아왔을 때
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only GPS_REQUSET_STORAGE is handled; RESULT_OK sets the flag that asks StaticMapView to
        // move to the current location.
        switch (requestCode) {
            case GPS_REQUSET_STORAGE:

                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.d("onActivityResult", "gps OK");
                    StaticMapView.moveMapCurrentLocation = true;
                } else {
                    LogUtil.d("onActivityResult", "gps No");
                }
        }
    }
    /** カメラ停止時のリスナー */
    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            // Runs after every camera stop: restarts the map timer, restyles for night mode only
            // when isNightMode no longer equals Style.NIGHT_MODE, and refreshes the zoom text and
            // the scale.
            mMapView.updateCameraTimer(false);

            if(isNightMode != Style.NIGHT_MODE){
                nightModeStyle(GlobalType.onReadMapType(NearMapActivity.this));
            }

            // %f prints six decimals, so a zoom of 14.5 shows as "Zoom Level = 14.500000".
            mTxtViewZoomLv.setText(String.format(Locale.JAPAN, "Zoom Level = %f", mMapView.getZoom()));
            setScaleText();
        }
    };

    /**
     * 画面のボタンクリックリスナー設定
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // The fade-in animation runs on every click, before the branch on the view id.
            startAnimFadeIn(mAnimView);

            if(id == R.id.main_top_back_button) {
                finish();
            }else if(id == R.id.main_top_menu_button) {

                moveEntryActivity();
            }else if(id == R.id.btn_moveToCurrentLocation) {

                //現在位置
                if(!checkLocationPermission()){
                    // Without permission, the answer arrives in onRequestPermissionsResult. With
                    // permission but GPS off, location updates are started. Otherwise the camera
                    // tracks the user in compass mode.
                    requestLocationPermission();
                }else{
                    if (!getGpsState()) {
                        startLocationUpdates();
                    } else {
                        setRenderMode(RenderMode.COMPASS);
                        setCameraMode(CameraMode.TRACKING);
                    }
                }
            }
        }
    };

    /**
     * 地点検索した結果リスナー
     */
    @SuppressLint("HandlerLeak")
    private class MainHandler extends CommonHandler {

        /**
         * Weak reference so that a queued message does not keep a finished activity alive;
         * messages that arrive after the activity is collected are dropped.
         */
        private final WeakReference<NearMapActivity> mWeakActivity;
        //現在の選択した地点データを保持する
        public IntegrationItem item;

        /**
         * アクティビティのインスタンスを受け取る
         * @param activity 画面
         */
        private MainHandler(NearMapActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is ignored while the inherited mIsActivityPause flag is set.
            if(mIsActivityPause){
                return;
            }

            NearMapActivity activity = mWeakActivity.get();
            if (activity != null) {
                // Reply to the request made by a card tap. It opens the map screen for item the
                // same way the card's dialog button does, using resultValue when the item has no
                // address.
                if (SearchManager.HTTP_READ_TYPE_ADDRESS == msg.what) {
                    if(item.getType().equals("Store")){
                        String addr = item.getAddress() == null ? mSearchManager.resultValue : item.getAddress();
                        Intent intent = mSearchManager.onMoveMap(90401, item.getName(),
                                addr, item.getTel(), item.getMpoi(), item.getMpoiId(), item.getLatitude(), item.getLongitude(),
                                new NaviLocationData(item.getName(), item.getLatitude() * 1e7, item.getLongitude() * 1e7, Projection.TOKYO));

                        intent.putExtra("EXTRA_TO_SCROLL_RADUIS", 100);
                        intent.putExtra("EXTRA_FROM_MAP", false);
                        startActivity(intent);
                    }else {
                        NaviLocationData naviLocationData = new NaviLocationData(item.getName(), item.getLatitude() * 1e7, item.getLongitude() * 1e7, Projection.TOKYO);
                        naviLocationData.setEkispertCode((item.getEkispertCode() == null || item.getEkispertCode().equals("")) ? 0 : Integer.parseInt(item.getEkispertCode()));
                        /** これはこのデータで名称とか判断する */
                        naviLocationData.setRosenName(item.getGenre());
                        naviLocationData.setTelephone(item.getTel());
                        String address = item.getAddress();
                        if (item.getAddress() == null) {
                            address = mSearchManager.resultValue;
                        }
                        Intent intent = mSearchManager.onMoveMap(90401, item.getName(), address,
                                item.getLatitude(), item.getLongitude(), "0", naviLocationData);

                        intent.putExtra("EXTRA_NEAR_SEARCH_TYPE", searchType);
                        intent.putExtra("EXTRA_FROM_MAP", false);

                        if ("21".equals(searchType)) {
                            intent.putExtra("EXTRA_TO_SCROLL_NEAR", true);
                            intent.putExtra("EXTRA_TO_SCROLL_RADUIS", getIntent().getIntExtra("EXTRA_TO_SCROLL_RADUIS", 0));
                        }
                        startActivity(intent);
                    }
                } else if (MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal() == msg.what) {
                    // Reverse-geocoding result: arg1 carries the marker index given to
                    // NearPosToAddressAsyncTask, and the address is stored only if one of the
                    // current cards is tagged with that index.
                    final String address = (String) msg.obj;
                    final int index = msg.arg1;
                    if(address != null && !address.equals("")){
                        // Scans every card in the current manager; cards without a tag are
                        // skipped.
                        int popupCount = getStackablePopUpManager().getCount();
                        for (int i = 0; i < popupCount; i++) {
                            View view = getStackablePopUpManager().getView(i);
                            Marker marker = null;
                            if(view != null){
                                marker = (Marker) view.getTag();
                            }

                            if(marker != null){
                                if(marker.getIndex() == index){
                                    searchResultList.get(index).setAddress(address);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 逆ジオコード処理を別スレッドで実行
     * nullがあり得る
     */
    private class NearPosToAddressAsyncTask  extends PosToAddressAsyncTask {

        /**
         * The value passed as returnMsgWhat is the marker index, not a message code. onPostExecute
         * sends it back as arg1, with what set to NEAR_MAP_ADDRESS_TYPE.
         */
        public NearPosToAddressAsyncTask (Handler handler, int returnMsgWhat) {
            super(handler, returnMsgWhat);
        }

        @Override
        protected void onPostExecute(Object ansStr) {
            // A null handler, a null result or an empty string sends nothing, so the item keeps
            // its missing address.
            if (NearMapActivity.this.mainHandler != null && ansStr != null) {
                if(!String.valueOf(ansStr).isEmpty()) {
                    // Messageにメッセージと引数を設定。
                    NearMapActivity.this.mainHandler.obtainMessage(MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal(), this.returnMsgWhat, 0, String.valueOf(ansStr)).sendToTarget();
                }
            }
        }
    }
}
