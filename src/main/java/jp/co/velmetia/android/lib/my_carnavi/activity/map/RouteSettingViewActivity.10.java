package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteRequestTouchListener;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

/**
 * 経路設定画面のアクティビティ。
 */
public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {

    /**
     * Gives "[ Debug_RouteSettingViewActivity ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", RouteSettingViewActivity.class.getSimpleName());

    private String mSearchType;
    private double mDistance = 0.0;
    boolean mIsReqAddress = true;

    //ハンドラ
    private final RouteSettingHandler mRouteHandler = new RouteSettingHandler(this);

    /**
     * Starts at 1 and is reset to 1 when a pin is dropped.
     */
    private int mPointSetType = 1;
    private boolean mHasMpoi = false;//mpoiIdの有無
    private PJStoreData mStoreData;

    private ImageView mDropPin;
    private LinearLayout mRouteSettingTopLayout;
    private RelativeLayout mRouteSettingBottomLayout;
    private SlidingUpPanelLayout mSlidingUpPanel;
    private TextView mDepartureText,mViaDestText,mDestinationText,mTxtViewPointTitle,mTxtViewPointSubtitle;//出発地，目的地の文字
    private RelativeLayout mMpoiInfoParentLayout,mMpoiInfoLayout, mGoogleInfoParentLayout;
    private ImageView mMpoiNoInfoLayout,mImgViewMpoiUp;
    private TextView mTxtViewCar,mTxtViewWalk,mTxtViewTransfer,mTxtViewCalendar,mTxtViewPointTel;
    private Button mBtnMpoiUp,mShowInfoButton, mNearListButton;
    private LinearLayout mRequestRouteButtons;
    private ImageButton mDropPinButton,mRemovePinButton;
    private LinearLayout topLayoutCloseBtn,topLayoutOpenBtn;


    private View txtRouteTitle;//経路タイトル
    private RelativeLayout mRelativeLayoutRouteSettingButtons;


    //経路検索
    private RelativeLayout mRequestRouteButton,mRequestWalkRouteButton,mRequestTotalRouteButton;
    private CustomDatePicker mCustomDatePicker;
    private SearchManager mSearchManager;

    /**
     * Rebuilds the point panel for one point. msgWhat says which route slot is being edited (NONE
     * means a free pin) and dat is the point to show; null shows an empty panel. The calls at the
     * end run after every visibility change made here, because activeSlidingPanel reads the final
     * visibility of mBtnMpoiUp.
     */
    private void settingDVD(int msgWhat, NaviLocationData dat) {
        clearNearSearchData();
        mRouteSettingTopLayout.setVisibility(View.VISIBLE);
        mTxtViewCalendar.setVisibility(View.VISIBLE);
        txtRouteTitle.setVisibility(View.GONE);
        //出発日時層の制御
        if(mRelativeLayoutRouteSettingButtons.getVisibility()!=View.VISIBLE){
            mRelativeLayoutRouteSettingButtons.setVisibility(View.VISIBLE);//出発日時層
            topLayoutCloseBtn.setTag("OPEN");
            topLayoutCloseBtn.setVisibility(View.VISIBLE);
            topLayoutOpenBtn.setVisibility(View.GONE);
        }

        if(msgWhat == MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal() ){
            //経路検索に戻るボタンを表示
            mRequestRouteButtons.setVisibility(View.VISIBLE);
            //目的地設定の際，ドロップアイコン：非表示；ドロップボタン：表示；
            mDropPin.setVisibility(View.INVISIBLE);
            mDropPinButton.setVisibility(View.VISIBLE);
            mRemovePinButton.setVisibility(View.GONE);
        }else{
            if(RouteManager.getInstance().isValidPosition(3) && (msgWhat == MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal() || msgWhat == MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal())){
                //目的地の地点データ存在する場合，経路検索に戻るボタンを表示
                mRequestRouteButtons.setVisibility(View.VISIBLE);
            }else{
                mRequestRouteButtons.setVisibility(View.VISIBLE);
            }
            if (msgWhat == MsgWhat.NONE.ordinal()) {
                if(dat==null){
                    //ドロップボタン表示
                    mDropPin.setVisibility(View.INVISIBLE);
                    mDropPinButton.setVisibility(View.VISIBLE);
                    mRemovePinButton.setVisibility(View.GONE);
                }else{
                    //ピン削除ボタン表示
                    mDropPin.setVisibility(View.INVISIBLE);
                    mDropPinButton.setVisibility(View.GONE);
                    mRemovePinButton.setVisibility(View.VISIBLE);
                }
            } else {
                //ドロップアイコン非表示
                mDropPin.setVisibility(View.INVISIBLE);
                mDropPinButton.setVisibility(View.VISIBLE);
                mRemovePinButton.setVisibility(View.GONE);
            }
        }

        if (dat != null) {
            String mpoiId = dat.getMpoiId();
            // A one-character id counts as no mpoi, so "5" gives false and "12" gives true. The
            // length check alone already excludes null content of length 0.
            if (mpoiId != null && !mpoiId.isEmpty() && mpoiId.length()>1){
                mHasMpoi = true;
            }else{
                mHasMpoi = false;
            }

            String name = dat.getName();
            String addr = dat.getAddress();

            // An id ending in "*" still counts as mpoi but takes the name, address, placeholder
            // fallback below instead of the store name.
            if (mHasMpoi && mpoiId != null && !mpoiId.endsWith("*")) {
                //店あり場合，店名を表示
                mTxtViewPointTitle.setText(String.format(Locale.JAPAN, "%s",name));
            } else {
                //mpoiIdがない場合、会社名または住所を表示する
                String title;
                if (name != null && !name.isEmpty()) {
                    title = name;
                } else if (addr != null && !addr.isEmpty()) {
                    title = addr;
                } else {
                    title = getString(R.string.getting_address);
                }
                mTxtViewPointTitle.setText(title);

                //住所取得中の場合，副題を非表示にして住所を取得
                if (getString(R.string.getting_address).equals(mTxtViewPointTitle.getText())) {
                    mTxtViewPointSubtitle.setVisibility(View.GONE);
                    //ルートの設定以外から呼び出された場合、住所がnullの可能性があるので変換時に取得
                    if(msgWhat == MsgWhat.NONE.ordinal()) {
                        onMapCenterChange(GeoConverter.toLatLng(dat), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
                    }else{
                        onMapCenterChange(GeoConverter.toLatLng(dat), msgWhat, true);//住所を取得
                    }
                } else if (addr == null || addr.isEmpty()) {
                    //住所なし場合，住所を取得
                    addr = getString(R.string.getting_address);
                    onMapCenterChange(GeoConverter.toLatLng(dat), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
                }
            }

            //住所を副題に設定
            if (name != null && !name.isEmpty()) {
                mTxtViewPointSubtitle.setText(addr);
                mTxtViewPointSubtitle.setVisibility((addr != null && !addr.isEmpty()) ? View.VISIBLE : View.GONE);
            }
            //住所＝名前の場合，非表示
            if (name != null && name.equals(addr)) {
                mTxtViewPointSubtitle.setVisibility(View.GONE);
            }

            //電話を表示
            String telephon = dat.getTelephone();
            mTxtViewPointTel.setText(telephon);
            mTxtViewPointTel.setVisibility((telephon != null && !telephon.isEmpty() )? View.VISIBLE : View.GONE);

            //店舗PR再取得
            mStoreData = (PJStoreData)getIntent().getExtras().getSerializable("STORE_DATA");
            //近くを表示ボタンは非表示
            mNearListButton.setVisibility(View.GONE);

            if (mHasMpoi){
                //mpoiIdが数字のみの場合はmpoi，それ以外はgoogle
                boolean matches = Pattern.matches("^[0-9]+$", mpoiId);
                if(matches) {
                    mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
                    mGoogleInfoParentLayout.setVisibility(View.GONE);
                    mMpoiInfoLayout.setVisibility(View.VISIBLE);
                    mShowInfoButton.setVisibility(View.VISIBLE);
                    mMpoiNoInfoLayout.setVisibility(View.GONE);
                }else{
                    mMpoiInfoParentLayout.setVisibility(View.GONE);
                    mGoogleInfoParentLayout.setVisibility(View.VISIBLE);
                }
                // mpoiIdがある場合、HTTP通信で地点情報を再取得する
                HashMap<String, String> map = new HashMap<>();
                map.put("mpoiId", mpoiId);
                if(matches) {
                    mImgViewMpoiUp.setVisibility(View.VISIBLE);
                    mBtnMpoiUp.setVisibility(View.VISIBLE);
                    mShowInfoButton.setVisibility(View.INVISIBLE);
                    /* mpoi 会社情報再取得 */
                    mSearchManager.onDataReadHttp(20601, map, true);
                }else{
                    String _mpoiId = mpoiId;
                    // The Google layout's tag under key Integer.MAX_VALUE is compared with the
                    // current id. With no tag set, String.valueOf gives "null". When the ids are
                    // equal no new request is sent; the error is only posted once the stored
                    // detail count is 60 or more.
                    String glvMpoiId = String.valueOf(mGoogleInfoParentLayout.getTag(Integer.MAX_VALUE));
                    if(_mpoiId != null && !_mpoiId.isEmpty() && _mpoiId.equals(glvMpoiId)){
                        int detailCnt = new GlobalValue(getApplicationContext()).getValue("GLOBALVALUE_GOOGLE_DETAIL_CNT",0);
                        if(detailCnt>= 60){
                            Message msg = mRouteHandler.obtainMessage();
                            msg.what= CommonWhat.ERR_MSG_SEARCH.getValue();
                            msg.arg1=-2147483641;
                            mRouteHandler.sendMessage(msg);
                        }
                    }else{
                        // The button stays hidden, labelled as checking, until the 20602 response
                        // arrives.
                        mShowInfoButton.setVisibility(View.INVISIBLE);
                        mShowInfoButton.setText(R.string.checking);
                        mSearchManager.onDataReadHttp(20602, map, true);
                    }
                }

                mRouteSettingBottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSlidingUpPanel.isExpanded()){
                            mSlidingUpPanel.collapsePane();
                            mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
                            mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);
                        }else{
                            mSlidingUpPanel.expandPane();
                            mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);
                            mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
                        }

                        // The event key is read from the panel state after the toggle above.
                        TagKey key = (!mSlidingUpPanel.isExpanded()) ? TagKey.SLIDING_UP_FLAG: TagKey.SLIDING_DOWN_FLAG;
                        GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), v, key, null);
                    }
                });
            } else {
                mGoogleInfoParentLayout.setVisibility(View.GONE);
                mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
                mImgViewMpoiUp.setVisibility(View.GONE);
                mBtnMpoiUp.setVisibility(View.GONE);
                mMpoiInfoLayout.setVisibility(View.GONE);
                // Without an mpoi, tapping the bottom layout does nothing.
                mRouteSettingBottomLayout.setOnClickListener(null);
                // Store news takes priority over the timetable button. The timetable button
                // appears only for search types 107, 108, 110 and 111, and only when a route slot
                // is being edited.
                if (mStoreData != null && mStoreData.isNews()) {
                    mShowInfoButton.setText(R.string.profit_info_spacing);
                    mShowInfoButton.setVisibility(View.VISIBLE);
                } else if(mSearchType!=null && msgWhat!= MsgWhat.NONE.ordinal() && (mSearchType.equals("107") || "110".equals(mSearchType) || mSearchType.equals("108") || mSearchType.equals("111"))){
                    //時刻表ボタンを表示
                    mShowInfoButton.setText(R.string.time_table);
                    mShowInfoButton.setVisibility(View.VISIBLE);
                }else{
                    mShowInfoButton.setVisibility(View.GONE);
                }
                if (mIsPortrait) {
                    //縦画面の場合，非表示
                    mMpoiNoInfoLayout.setVisibility(View.GONE);
                } else {
                    if (mRouteSettingTopLayout.getVisibility() == View.VISIBLE){
                        //情報表示層オープン，画像：非表示；
                        mMpoiNoInfoLayout.setVisibility(View.GONE);
                    } else {
                        //情報表示層クローズ，画像：表示；
                        mMpoiNoInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            mTxtViewPointSubtitle.setVisibility(View.GONE);
        }

        activeSlidingPanel();
        updateDistance();
        setRouteTopLayoutInfo();
        setHeightOfBottomPanel();
    }

    /**
     * Refreshes the departure, via and destination labels from route positions 1, 2 and 3,
     * preferring the name and falling back to the address. It then sets the route buttons from
     * those labels.
     */
    private void setRouteTopLayoutInfo(){
        if(RouteManager.getInstance().isValidPosition(1)){
            String name =  RouteManager.getInstance().getPoint(1).getName();
            if(name!=null && !name.isEmpty()){
                mDepartureText.setText(name);
            }else{
                mDepartureText.setText(RouteManager.getInstance().getPoint(1).getAddress());
            }
        }else{
            mDepartureText.setText("");
        }

        // The via layout is only shown here, never hidden.
        if(RouteManager.getInstance().isValidPosition(2)){
            //経由地設置された場合，経由地を表示
            showViadestLayout(true);
            String name =  RouteManager.getInstance().getPoint(2).getName();
            if(name!=null && !name.isEmpty()){
                mViaDestText.setText(name);
            }else{
                mViaDestText.setText(RouteManager.getInstance().getPoint(2).getAddress());
            }
        }else{
            mViaDestText.setText("");
        }

        if(RouteManager.getInstance().isValidPosition(3)){
            String name =  RouteManager.getInstance().getPoint(3).getName();
            // While mPointSetType is 5, the destination label keeps its previous text.
            if(5 != mPointSetType){
                if(name!=null && !name.isEmpty()){
                    mDestinationText.setText(name);
                }else{
                    mDestinationText.setText(RouteManager.getInstance().getPoint(3).getAddress());
                }
            }
        }else{
            mDestinationText.setText("");
        }

        // All three request buttons need both a departure and a destination label. Walking is also
        // disabled once mDistance is over 40 km, so updateDistance must run before this method.
        // The car button follows mIsPayUser.
        if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER){
            if(!("".equals(mDepartureText.getText().toString())) && !("".equals(mDestinationText.getText().toString()))){
                RouteRequestTouchListener.enabledReqWalkStyle(this,
                        mRequestWalkRouteButton,
                        !LifeRangerStatic.checkDistance40KmOver(mDistance),
                        mTxtViewWalk);
                RouteRequestTouchListener.enabledReqTransferStyle(this,
                        mRequestTotalRouteButton,
                        true,
                        mTxtViewTransfer);
                RouteRequestTouchListener.enabledReqCarStyle(this,
                        mRequestRouteButton,
                        mIsPayUser,
                        mTxtViewCar);
            }else{
                RouteRequestTouchListener.enabledReqTransferStyle(this,
                        mRequestTotalRouteButton,
                        false,
                        mTxtViewTransfer);
                RouteRequestTouchListener.enabledReqWalkStyle(this,
                        mRequestWalkRouteButton,
                        false,
                        mTxtViewWalk);
                RouteRequestTouchListener.enabledReqCarStyle(this,
                        mRequestRouteButton,
                        false,
                        mTxtViewCar);
            }
        } else if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI){
            // For this app type, a non-paying user gets all three buttons disabled. App types
            // other than these two leave the buttons untouched.
            if(!("".equals(mDepartureText.getText().toString())) && !("".equals(mDestinationText.getText().toString()))){
                if(mIsPayUser){
                    RouteRequestTouchListener.enabledReqWalkStyle(this,
                            mRequestWalkRouteButton,
                            !LifeRangerStatic.checkDistance40KmOver(mDistance),
                            mTxtViewWalk);
                    RouteRequestTouchListener.enabledReqTransferStyle(this,
                            mRequestTotalRouteButton,
                            true,
                            mTxtViewTransfer);
                    RouteRequestTouchListener.enabledReqCarStyle(this,
                            mRequestRouteButton,
                            mIsPayUser,
                            mTxtViewCar);
                }else{
                    RouteRequestTouchListener.enabledReqWalkStyle(this,
                            mRequestWalkRouteButton,
                            false,
                            mTxtViewWalk);
                    RouteRequestTouchListener.enabledReqTransferStyle(this,
                            mRequestTotalRouteButton,
                            false,
                            mTxtViewTransfer);
                    RouteRequestTouchListener.enabledReqCarStyle(this,
                            mRequestRouteButton,
                            false,
                            mTxtViewCar);
                }
            }else{
                RouteRequestTouchListener.enabledReqTransferStyle(this,
                        mRequestTotalRouteButton,
                        false,
                        mTxtViewTransfer);
                RouteRequestTouchListener.enabledReqWalkStyle(this,
                        mRequestWalkRouteButton,
                        false,
                        mTxtViewWalk);
                RouteRequestTouchListener.enabledReqCarStyle(this,
                        mRequestRouteButton,
                        false,
                        mTxtViewCar);
            }
        }
    }


    private void changePolarisBtn(){
    }

    /**
     * 押されたボタンに応じて地点設定の表示を切り替える
     */
    public void changeRouteSettingLayout(int viewId) {
        // 出発地設定ボタン
        if (R.id.route_setting_departure_button == viewId) {
            DLog.d(LOG_TAG, "출발지 설정 버튼");
            settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal() ,  RouteManager.getInstance().getPoint(1));
            mIsReqAddress = false;

            // 経由地設定ボタン
        } else if (R.id.route_setting_viadest_button == viewId) {
            DLog.d(LOG_TAG, "경유지 설정 버튼");
            settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal() ,  RouteManager.getInstance().getPoint(2));
            mIsReqAddress = false;
            // 目的地設定ボタン
        } else if (R.id.route_setting_destination_button == viewId) {
            DLog.d(LOG_TAG, "목적지 설정 버튼");
            settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal() ,  RouteManager.getInstance().getPoint(3));
            mIsReqAddress = false;

            // ピン削除ボタン
        } else if (R.id.map_remove_pin_btn == viewId) {
            // With no valid departure, via or destination, the screen closes. Otherwise the
            // destination is shown if it is set, or else an empty panel.
            if(!RouteManager.getInstance().isValidPosition(3) && !RouteManager.getInstance().isValidPosition(1) && !RouteManager.getInstance().isValidPosition(2)){
                //地点が一つもない場合，画面を閉じる
                finish();
            }else{
                mIsReqAddress = false;
                if(RouteManager.getInstance().isValidPosition(3)){
                    settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal(), RouteManager.getInstance().getPoint(3));
                }else{
                    settingDVD(MsgWhat.NONE.ordinal(), null);
                }
            }
            // ピンドロップボタン
        } else if (R.id.drop_pin_btn == viewId) {
            mIsReqAddress = true;
            // A new pin resets mPointSetType to 1, so the destination label updates again.
            mPointSetType = 1;
            // The current map center becomes the point, converted with the TOKYO projection.
            settingDVD(MsgWhat.NONE.ordinal(), GeoConverter.toNaviLocationData(mMapView.getLatLng(),Projection.TOKYO));

            //地点入れ替え
        } else if(R.id.switch_spot_btn ==  viewId || R.id.switch_spot_no_bound_btn ==  viewId){
            setRouteTopLayoutInfo();
            //出発地削除
        } else if(R.id.departure_clear_btn == viewId) {
            // While a destination remains, only the top labels are refreshed; otherwise the whole
            // panel resets to empty.
            if(RouteManager.getInstance().isValidPosition(3)){
                setRouteTopLayoutInfo();
            }else{
                settingDVD(MsgWhat.NONE.ordinal(), null);
            }
            //経由地削除
        } else if(R.id.viadest_clear_btn == viewId) {
            if(RouteManager.getInstance().isValidPosition(3)){
                setRouteTopLayoutInfo();
            }else{
                settingDVD(MsgWhat.NONE.ordinal(), null);
            }
            //目的地削除
        } else if(R.id.destination_clear_btn == viewId) {
            mIsReqAddress = true;
            settingDVD(MsgWhat.NONE.ordinal(), GeoConverter.toNaviLocationData(mMapView.getLatLng(),Projection.TOKYO));
            //経由地削除
        } else if(R.id.remove_viedest_btn ==  viewId){
            setRouteTopLayoutInfo();
        }
    }

    /**
     * スライディングパネルを有効にしますかどうかを判断するに使います。
     */
    private void activeSlidingPanel() {
        if (mSlidingUpPanel == null) return;

        // Sliding is enabled exactly when the mpoi up button is visible. Only the digit-only mpoi
        // path makes it visible; the no-mpoi path hides it.
        if ((mBtnMpoiUp!=null) && (mBtnMpoiUp.getVisibility() == View.VISIBLE)) {
            mSlidingUpPanel.setSlidingEnabled(true);
        } else {
            mSlidingUpPanel.setSlidingEnabled(false);
        }
    }


    /**
     * 戻るキー
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the date picker dialog is open, any key closes it and returns false, instead of
        // going to the default handling.
        if(mCustomDatePicker.getDialogFlag()){
            mCustomDatePicker.finishPicker(RouteSettingViewActivity.this);
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * 経路設定画面のハンドラ
     */
    private class RouteSettingHandler extends CommonHandler {
        private final WeakReference<RouteSettingViewActivity> activity;
        // コンストラクタ
        private  RouteSettingHandler(RouteSettingViewActivity activity){
            this.activity = new WeakReference<>(activity);
        }

    }
    Marker selMarker;

    public Marker getSelMarker() {
        return selMarker;
    }

    public void setSelMarker(Marker selMarker) {
        this.selMarker = selMarker;
    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both location results must be present and granted. The rotate gesture is enabled and
        // moveMapCurrentLocation is set before moving to the current location.
        if (requestCode == 10001) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                LogUtil.d("Activity_권한", "허용: " + grantResults.length);
                if (mMapView != null) {
                    mMapView.setRotateGesturesEnabled(true);//回転ジェスチャー
                }
                StaticMapView.moveMapCurrentLocation = true;
                mapToCurrentLocation();//現在位置

            } else {
                LogUtil.d("Activity_권한", "허용안함 grantResults : " + grantResults.length);
                // The refusal flag is stored whenever a rationale would still be shown for fine
                // location, whatever the coarse result. When no rationale is shown for fine
                // location, nothing is stored.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LogUtil.d("Activity_권한", "권한 거부: ");
                    Common c = new Common();
                    c.globalValue(this.getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LogUtil.d("Activity_권한", "권한 거부 (대략적 허용): ");
                    Common c = new Common();
                    c.globalValue(this.getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result only sets the flag; the map is not moved here.
        if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("onActivityResult","gps OK");
                StaticMapView.moveMapCurrentLocation = true;
            } else {
                LogUtil.d("onActivityResult","gps No");
            }
        }
    }

}
