/*
 * Screen for choosing departure, via and destination points on a Mapbox map and launching car,
 * walking or combined transit route searches from them. The chosen points live in the RouteManager
 * singleton under slots 1 (departure), 2 (via) and 3 (destination). setPointTo writes a slot and
 * rebuilds the pin markers, while settingUi and settingDVD redraw the top route panel and the
 * bottom point-information panel from a NaviLocationData. Address lookups, spot detail reads,
 * timetable lookups and route searches run as async tasks that post results to RouteSettingHandler
 * by message code; the handler updates views or starts the next screen. Map listeners are attached
 * in onMapReady, removed in onPause and re-attached in onResume. A 500 ms camera-idle timer
 * reverse-geocodes the map centre, and mPointSetType, read from the launching intent, selects how
 * the current point is built.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.custom.CustomScrollView;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.custom.GoogleMpoiType;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.MarkerSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.ScopeDistanceSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.SnsSharingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreDetailActivity;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerUiManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteRequestTouchListener;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkPreviewActivity;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.jordan.xml.data.Eki;
import kr.co.velvenix.jordan.xml.data.EkiDivType;
import kr.co.velvenix.jordan.xml.data.JordanData;
import kr.co.velvenix.jordan.xml.data.Rosen;

/**
 * ルート設定画面
 */
public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {
    /** ログタグ */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]",
            RouteSettingViewActivity.class.getSimpleName());

    /** ルート設定ハンドラー */
    private final RouteSettingHandler mRouteHandler = new RouteSettingHandler(this);

    /** GPSハンドラー */
    private final GpsHandler mGpsHandler = new GpsHandler(this);

    /** 検索マネージャー */
    private SearchManager mSearchManager;

    /** 検索種別 */
    private String mSearchType;

    /** 検索結果一覧 */
    private ArrayList<IntegrationItem> mSearchResultList;

    /** ポイント設定区分 */
    private int mPointSetType = POINT_SETTING;

    /** POINT_SETTING   : 1-ルート設定画面 */
    public static final int POINT_SETTING = 1;

    /** POINT_SEARCH_RESULT   : 2-検索結果一覧画面 */
    public static final int POINT_SEARCH_RESULT = 2;

    /** POINT_SETTING_LIST  : 3-お気に入り登録、スポット登録画面 */
    public static final int POINT_SETTING_LIST = 3;

    /** POINT_PJ_SHOP   : 4-PJ詳細画面 */
    public static final int POINT_PJ_SHOP = 4;

    /** POINT_EXTRA_RESULT     : 5-周辺スポット一覧画面 */
    public static final int POINT_EXTRA_RESULT = 5;

    /** POINT_PJ_NEW   : 6-PJ新着情報画面 */
     public static final int POINT_PJ_NEW = 6;
    
    /**
     * Read from "EXTRA_ALL_MAP". settingUi uses it to hide the calendar and show the route request
     * buttons, then resets it to false, so only the first layout pass after arriving from the
     * all-map screen is affected.
     */
    private boolean isFromAllMapActivity = false;
    /** 新着詳細のデータクラス */
    private PJStoreData mStoreData;

    /** MPOI表示中          true: MPOI表示中  false:MPOI無し */
    private boolean mHasMpoi = false;//mpoiIdの有無

    /** 現在地から各ポイントまでの距離 */
    private double mDistance = 0;

    /** 地図パン中フラグ */
    private boolean mIsPanning = false;

    /** 出発地のピンマーカー・アイコンオプション */
    private MarkerOptions mMarkerOptionsDepature = null;

    /** 経由地のピンマーカー・アイコンオプション */
    private MarkerOptions mMarkerOptionsVia = null;

    /** 目的地のピンマーカー・アイコンオプション */
    private MarkerOptions mMarkerOptionsDestination = null;

    /** 経路表示ピンマーカーリスト */
    private List<Marker> mMarkers = null;

    /** POIピンマーカーリスト */
    private List<Marker> mPoiMarkers;

    /** 住所更新フラグ */
    boolean mIsUpdateAddress = true;

    /** 住所取得要求フラグ */
    boolean mIsReqAddress = true;

    /** SNSボタン押下フラグ */
    boolean mIsClickSns = false;

    /** NaviLocationData */
    private NaviLocationData mCurrentLocationData;
    /** 縦画面のマップコンテナ */
    private RelativeLayout mMapContainerPort;

    /** マップビュー */
    private View mMapLayout;

    /** マップ上で方向を設定するボタン */
    private ImageButton mMapCompassButton;

    /** ポイント名称 */
    private TextView mTxtViewPointTitle;

    /** ポイント説明 */
    private TextView mTxtViewPointSubtitle;

    /** ポイント電話 */
    private TextView mTxtViewPointTel;

    /** 詳細ボタン */
    private Button mShowInfoButton;

    /** 出発地から目的地の距離のテキストビュー */
    private TextView mTxtViewDistance;

    /** 地図ドロップピン */
    private ImageView mDropPin;

    /** 地図ドロップピンを住所名のボタン */
    private ImageButton mDropPinButton;

    /** 出発地ボタン_用 */
    private RelativeLayout mDepartureButton;

    /** 出発地ボタンの住所名_用 */
    private TextView mDepartureText;

    /** 目的地ボタン */
    private RelativeLayout mDestinationButton;

    /** 地点入れ替えボタン_ルート設定用 */
    private ImageButton mDestinationSwitchButton;

    /** 地点入れ替えボタン_ルート設定用（周辺スポット範囲なし） */
    private ImageButton mDestinationSwitchNoBoundButton;


    /** 目的地の住所ラベル_用** */
    private TextView mDestinationText;

    /** 出発地ラベル */
    private TextView mTxtViewDeparture;

    /** 目的地ラベル */
    private TextView mTxtViewDestination;

    /** 地点入れ替えボタン_お気に入り設定用 */
    private RelativeLayout relDestinationContainerSwitch;


    /** 周辺スポットボタン */
    private ImageButton imgBtnNear;

    /** 地図下近いスポットの詳細情報、TOPバー表示
     * mMpoiInfoLayout ：　キャンペーン用
     * mMpoiInfoParentLayout ：　近いスポットの店名、住所、距離、ルート表示ボタン用
     * mMpoiNoInfoLayout ：　スポット無しの画像
     * */
    private View txtRouteTitle;//経路タイトル
    private RelativeLayout mMpoiInfoLayout;
    private RelativeLayout mMpoiInfoParentLayout;
    private ImageView mMpoiNoInfoLayout;
    /**
     * Panel for spot details whose mpoiId is not all digits. It also stores the id of the last
     * such detail request under GOOGLE_TAG_KEY, which settingDVD compares to avoid repeating the
     * same request.
     */
    private RelativeLayout mGoogleInfoParentLayout;

    /** 地図右下の近いスポットボタン */
    private Button mNearListButton;

    /** 周辺スポットのデータ */
    private SearchResultListViewItem searchResultNearSpotData;

    /** 乗換検索リクエストデータ */
    TransferReqData transferReqData;

    /** 乗換検索タスク */
    private TransferAsyncTask transferAsyncTask;

    /**
     * Timetable lookup currently in flight. Each new station or bus-stop request cancels it first
     * if it is still running, so only the latest lookup reports to mRouteHandler.
     */
    private STAsyncTask stAsyncTask;

    /** リクエスト時刻更新フラグ **/
    private boolean isRefreshRequestTime = false;

    /** キャンペーン画像UI/Down **/
    private ImageView mImgViewMpoiUI;

    /**
     * Arrow image that is switched between route_up and route_down as the sliding panel collapses
     * or expands.
     */
    private ImageView mImgViewMpoiUp;

    /** キャンペーンボタン再描画用 **/
    private Button mBtnMpoiUp;

    /** ユーザー時刻選択画面 **/
    private CustomDatePicker mCustomDatePicker;

    /** 横画面のマップコンテナ **/
    private RelativeLayout mMapContainerLand;

    /** 地図上部のライン **/
    private View mapLayoutTopLine;

    /** 経由地ボタン　**/
    private RelativeLayout mViaDestButton;

    /** 経由地追加ボタン */
    private ImageButton mAddViaDestButton;

    /** 経由地ボタンの住所名 */
    private TextView mViaDestText;

    /** 経由地ラベル */
    private TextView mTxtViewViaDest;

    /** 経由地スポット設定レイアウト */
    private RelativeLayout mViaDestSpotLayout;

    /** 経由地削除ボタン */
    private ImageButton mRemoveViaDestButton;

    /** ルート検索ボタン **/
    private RelativeLayout mRequestRouteButton;
    /**
     * Walking route request button; setRouteTopLayoutInfo switches it between enabled and disabled
     * styles.
     */
    private RelativeLayout mRequestWalkRouteButton;
    /**
     * Combined transit request button, styled the same way as the walking button.
     */
    private RelativeLayout mRequestTotalRouteButton;

    /**
     * Container of the three route request buttons; most layout paths make it visible.
     */
    private LinearLayout mRequestRouteButtons;

    /**
     * Upper panel listing departure, via and destination. topLayoutToggle slides it together with
     * mRelativeLayoutRouteSettingButtons, and its visibility decides several landscape layout
     * choices.
     */
    private LinearLayout mRouteSettingTopLayout;
    /**
     * Bottom point-information panel. It is the drag view of mSlidingUpPanel, its measured height
     * becomes the panel height, and its click listener is replaced by settingUi and settingDVD
     * depending on whether spot details exist.
     */
    private RelativeLayout mRouteSettingBottomLayout;
    /** トップバー **/
    private RelativeLayout mTopBar;

    /** アプリ終了確認ダイアログ **/
    private AlertCustomDialog applicationExitDialog;

    /** スポットボタン切り替え */
    private RelativeLayout mSnsButton;
    /**
     * Row of point, favourite and SNS buttons shown and hidden together with the top layout.
     */
    private RelativeLayout mRelativeLayoutRouteSettingButtons;
    /**
     * Favourite button; its click opens the save-my-spot dialog.
     */
    private RelativeLayout mFavoritButton;
    /**
     * Profit-shop button; its click hands the destination or map centre to AllMapActivity.
     */
    private RelativeLayout mProfitShop;

    /** ピン削除ボタン */
    private ImageButton mRemovePinButton;

    /** markerSetting **/
    private MarkerSettingManager markerSettingManager;

    /** 周辺スポット条件設定 **/
    private ScopeDistanceSettingManager scopeDistanceSettingManager;

    /** 有名スポットフラグ／PJ画面からの遷移フラグ */
    private boolean isFamousSpot;
    /**
     * From "EXTRA_IS_FROM_PJ_STORE"; onMapReady uses it to choose LEVEL_INIT_NAVI_ACT instead of
     * LEVEL_INIT_ROUTE_SETTING_ACT as the first zoom.
     */
    private boolean isFromPjActivity;

    /** 周辺スポット範囲設定*/
    private ImageView mScopeImageView;

    /**
     * True when StaticMapView already held a map before this screen created it; onMapReady then
     * positions the map through mMapView setters instead of moving the camera directly.
     */
    private boolean mMapViewExist = false;
    /**
     * From "EXTRA_TO_SCROLL_NEAR". When true, settingUi loads nearby-spot details into the bottom
     * panel; onNewIntent resets it to false.
     */
    private boolean isSearchSpot = false;
    /**
     * Y position of the last ACTION_DOWN seen by onTouchListener, compared with ACTION_UP to
     * detect a vertical swipe.
     */
    private float firstYValue;
    /**
     * Y position of the last ACTION_DOWN seen by dispatchTouchEvent, used the same way for swipes
     * anywhere above the toggle buttons.
     */
    private float firstYValue_dispatch;
    /**
     * True while the sliding panel is moving; topLayoutToggle ignores requests while it is set so
     * the two animations do not overlap.
     */
    private boolean isSliding = false;

    private LinearLayout mLinearLayoutDVD;
    /**
     * POI marker last chosen by a tap or by addNearSearchPin. In POINT_SETTING_LIST mode
     * makePointData and the favourite dialog read their position from it, so it must be set before
     * those run.
     */
    Marker selMarker;
    /**
     * Reverse-geocoding task started by onMapCenterChange, which cancels the previous one first.
     */
    PosToAddressAsyncTask posToAddressAsyncTask;
    /**
     * Sliding bottom panel; its expanded state also gates the swipe gestures that toggle the top
     * layout.
     */
    private SlidingUpPanelLayout mSlidingUpPanel;

    /**
     * Button shown while the top layout is closed; tapping or swiping down on it reopens the
     * layout.
     */
    private LinearLayout topLayoutOpenBtn;
    /**
     * Button shown while the top layout is open. Its tag, "OPEN" or "CLOSE", records the layout
     * state and is read by every toggle, animation and swipe check.
     */
    private LinearLayout topLayoutCloseBtn;
    private TextView mTxtViewWalk;
    private TextView mTxtViewCar;
    private TextView mTxtViewTransfer;
    private TextView mTxtViewCalendar;
    private TextView mTxtViewFavorit;
    private TextView mTxtViewSns;
    private TextView mTxtViewProfitShop;
    /**
     * Key under which mGoogleInfoParentLayout stores the mpoiId of the last Google detail request.
     */
    static final int GOOGLE_TAG_KEY = Integer.MAX_VALUE;


    /**
     * Observer for GpsManager messages, registered in onResume and removed in onPause. It holds
     * the activity weakly and returns early once the activity is gone or finishing.
     */
    private class GpsHandler extends Handler {
        /**
         * Weak reference, so a queued message does not keep a finished activity in memory.
         */
        private final WeakReference<RouteSettingViewActivity> activity;

        private GpsHandler(RouteSettingViewActivity baseActivity) {
            activity = new WeakReference<RouteSettingViewActivity>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null after the activity has been collected.
            final RouteSettingViewActivity mRouteSettingViewActivity = activity.get();
            if (mRouteSettingViewActivity == null)
                return;
            if (mRouteSettingViewActivity.isFinishing())
                return;

        }
    }

    /**
     * Click handler for the departure, via and destination buttons, the profit-shop, favourite and
     * SNS buttons, and the car, transit and walking request buttons. Paid-only actions show the
     * login popup instead, and the analytics tags at the end are skipped in exactly those cases.
     */
    private View.OnClickListener spotSettingControlLayoutButtons = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 未ログインでログインポップアップを出した場合のみタグ送信しない
            boolean isSendAnalyticsEvent = true;
            // Stays null except on the car route branch, so the VICS statistics event carries a
            // key only for car searches.
            TagKey vics_info = null;
            // Departure button: for paid users the point currently displayed becomes the
            // departure, then the panel switches to departure editing.
            if (R.id.route_setting_departure_button == v.getId()) {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    isFromMap = false;
                    // isPanning false makes makePointData build the point from mPointSetType: the
                    // selected marker, the intent data or the map centre.
                    NaviLocationData naviLocationData = makePointData(mPointSetType, false);
                    // Slot 1 is the departure; setPointTo also stores it in RouteManager and
                    // redraws the pins.
                    setPointTo(1, naviLocationData);
                    changeRouteSettingLayout(v.getId());
                } else {
                    loginPopUp();
                }
            } else if (R.id.route_setting_viadest_button == v.getId()) {
                // Via button: same flow as departure but writes slot 2.
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    isFromMap = false;
                    NaviLocationData naviLocationData = makePointData(mPointSetType, false);
                    setPointTo(2, naviLocationData);
                    changeRouteSettingLayout(v.getId());

                } else {
                    loginPopUp();
                }
            } else if (R.id.route_setting_destination_button == v.getId()) {
                // Destination button: same flow but writes slot 3, which also logs a goal-setting
                // entry.
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    isFromMap = false;
                    NaviLocationData naviLocationData = makePointData(mPointSetType, false);
                    setPointTo(3, naviLocationData);
                    changeRouteSettingLayout(v.getId());
                } else {
                    loginPopUp();
                }
            } else if (R.id.show_profit_info == v.getId()) {
                // The profit-shop view centres on the destination when it has non-zero latitude
                // and longitude, otherwise on the current map centre.
                LatLng latLng = new LatLng();
                if (RouteManager.getInstance().getPoint(3).getLatitude() != 0
                        && RouteManager.getInstance().getPoint(3).getLongitude() != 0) {
                    latLng.setLatitude(RouteManager.getInstance().getPoint(3).getLatitude());
                    latLng.setLongitude(RouteManager.getInstance().getPoint(3).getLongitude());
                } else {
                    latLng = mMapView.getLatLng();
                }

                // The chosen position is converted to the Tokyo datum and named "sns" before being
                // handed over.
                NaviLocationData naviLocationData = GeoConverter.toNaviLocationData(latLng, Projection.TOKYO).setName("sns");

                Context context = getApplicationContext();
                Intent i2 = new Intent(context, AllMapActivity.class);
                // CLEAR_TOP reuses an AllMapActivity already in the task and finishes the
                // activities above it.
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i2.putExtra("EXTRA_GO_TO_MAP_SNS", naviLocationData);
                i2.putExtra("EXTRA_FROM_ROUTE_SETTING", true);
                startActivity(i2);
            } else if (R.id.route_setting_favorit_button == v.getId()) {
                CommonPopopDialog saveMySpotDialog = new CommonPopopDialog(RouteSettingViewActivity.this, CommonPopopDialog.Style.EDIT_TEXT);
                saveMySpotDialog.setTitle(R.string.set_my_spot);
                saveMySpotDialog.setTitleIcon(R.drawable.popup_icon_favourites);

                String title;
                // The title prefers the current point's name and falls back to the on-screen
                // title; a trailing "*" is cut, so "Cafe*" becomes "Cafe".
                if (mCurrentLocationData == null || mCurrentLocationData.getName().length() == 0) {
                    title = mTxtViewPointTitle.getText().toString();
                } else {
                    title = mCurrentLocationData.getName();
                }
                if (title.endsWith("*")) {
                    title = title.substring(0, title.lastIndexOf("*"));
                }
                saveMySpotDialog.setContentText(title);

                saveMySpotDialog.setButton1(getString(R.string.cancel));

                // Runs when the save button is pressed; msg.obj carries the edited title. An empty
                // title returns before the dialog is dismissed, so nothing is saved.
                Handler SaveMySpotHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        ContentValues values;
                        String title = (String) msg.obj;

                        if (title.length() <= 0) {
                            return;
                        }

                        double lat, lon;
                        // Coordinates depend on mode: POINT_SETTING uses the map centre,
                        // POINT_SETTING_LIST the selected marker, and every other mode
                        // mCurrentLocationData converted to the Tokyo datum when it is not
                        // already.
                        if (mPointSetType == POINT_SETTING) {
                            lat = mMapView.getLatLng().getLatitude();
                            lon = mMapView.getLatLng().getLongitude();

                        } else if (mPointSetType == POINT_SETTING_LIST) {
                            Marker marker;
                            marker = getSelMarker();
                            NaviLocationData NewPositionData;
                            //アイコン情報取得
                            NewPositionData = new NaviLocationData(marker.getTitle(), marker.getPosition().getLatitude(), marker.getPosition()
                                    .getLongitude(), Projection.TOKYO);

                            // The marker position is wrapped in a NaviLocationData so its
                            // Tokyo-datum values can be read back.
                            lat = NewPositionData.getTokyoLatDouble();
                            lon = NewPositionData.getTokyoLngDouble();

                        } else {
                            if (mCurrentLocationData.getProjection() == Projection.TOKYO) {
                                lat = mCurrentLocationData.getLatitude();
                                lon = mCurrentLocationData.getLongitude();
                            } else {
                                lat = mCurrentLocationData.getTokyoLatDouble();
                                lon = mCurrentLocationData.getTokyoLngDouble();
                            }
                        }

                        values = new ContentValues();
                        values.put("title", title);
                        // Stored as integers in 1e-7 degree units: 35.6812362 becomes 356812362.
                        // The cast truncates toward zero.
                        values.put("latitude", (int) (lat * 1E7));
                        values.put("longitude", (int) (lon * 1E7));
                        // Map-centre points are saved with blank address, telephone and mpoi id;
                        // list selections take the address from the subtitle text; other modes
                        // copy the fields of mCurrentLocationData.
                        if (mPointSetType == POINT_SETTING) {
                            values.put("address", "");
                            values.put("tell", "");
                            values.put("checkID", false);
                            values.put("ismpoi", 0);
                            values.put("mpoiId", "");

                        } else if (mPointSetType == POINT_SETTING_LIST) {
                            values.put("address", (mTxtViewPointSubtitle != null && mTxtViewPointSubtitle.getText() != null) ? mTxtViewPointSubtitle.getText().toString() : "");
                            values.put("tell", "");
                            values.put("checkID", false);
                            values.put("ismpoi", 0);
                            values.put("mpoiId", "");
                        } else {

                            values.put("address", mCurrentLocationData.getAddress());
                            values.put("tell", mCurrentLocationData.getTelephone());
                            values.put("checkID", false);
                            values.put("ismpoi", 0);
                            values.put("mpoiId", mCurrentLocationData.getMpoiId());
                        }

                        saveMySpotDialog.dismiss();

                        // A separate SearchManager without a handler is created just for this
                        // database write.
                        SearchManager mSearchManager = new SearchManager(RouteSettingViewActivity.this, null);
                        mSearchManager.onDataAddDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT, title, values);

                        //登録完了ポップアップ
                        Toast.makeText(RouteSettingViewActivity.this, getString(R.string.save_complete), Toast.LENGTH_LONG).show();

                        // ロギング処理
                        UserLogDataBase mLogDataBase = new UserLogDataBase(getApplicationContext());
                        // The user log database is opened and closed around the single insert.
                        mLogDataBase.open();
                        mLogDataBase.createNote("actlogtime", UserLogDataBase.ID_REGIST_MYSPOT);
                        mLogDataBase.close();

                    }
                };

                saveMySpotDialog.setButton2(getResources().getString(R.string.save), SaveMySpotHandler);
                // The dialog opens only when there is something to save: a current point, or a
                // mode that reads coordinates from the map or a marker.
                if (mCurrentLocationData != null || mPointSetType == POINT_SETTING || mPointSetType == POINT_SETTING_LIST) {
                    saveMySpotDialog.show();
                }
            } else if (R.id.route_setting_sns_button == v.getId()) {
                // Nothing happens unless isExternalStoragePermissions returns true.
                if (isExternalStoragePermissions()) {
                    String tmp = String.valueOf(mTxtViewPointTitle.getText());
                    // Sharing is refused while the title still shows the getting-address text,
                    // because the capture would contain it.
                    if (getString(R.string.getting_address).equals(tmp)) {
                        Toast.makeText(RouteSettingViewActivity.this, getString(R.string.ready_sns_getting_address), Toast.LENGTH_LONG).show();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The share image is built from the form view and the map view.
                                SnsSharingManager snsManager = new SnsSharingManager(findViewById(R.id.form), mMapView, getApplicationContext());

                                // In POINT_SETTING without a valid destination only the title is
                                // shared; otherwise the subtitle is added.
                                if (mPointSetType == POINT_SETTING && !RouteManager.getInstance().isValidPosition(3)) {
                                    snsManager.capture(String.valueOf(mTxtViewPointTitle.getText()), "", true);
                                } else {
                                    snsManager.capture(String.valueOf(mTxtViewPointTitle.getText()), String.valueOf(mTxtViewPointSubtitle.getText()), true);
                                }

                                snsManager.getCallBackMethod().onSnapshotReady(null);

                                //GA送信
                                GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_share_sns, "", null);
                            }
                        });
                    }
                    // Keeps the map views in their containers across the pause and resume caused
                    // by the share screen; onResume resets it.
                    mIsClickSns = true;
                }
            } else if (R.id.route_setting_request_route == v.getId()) {
                // The label texts, filled by setRouteTopLayoutInfo, serve as the check that both a
                // departure and a destination exist.
                if (mDepartureText.getText().toString().equals("") == false && mDestinationText.getText().toString().equals("") == false) {

                    if (mIsPayUser) {
                        //GA送信
                        sendAnalyticEvent(getString(R.string.sc04_car_button), getString(R.string.fa_route_setting));

                        vics_info = TagKey.STATS_VICS_INFO_ROUTE_SEARCH;

                        Common common = new Common();
                        // VICS consideration defaults to true when the setting was never stored.
                        boolean isConsiderVics = common.globalValue(RouteSettingViewActivity.this).getValue("SettingConsideringVicsAutoReroute", true);

                        RouteReqData rrdO = RouteManager.getInstance().getRouteSettingRouteReqData();
                        rrdO.setIsConsideringVics(isConsiderVics);

                        // The result returns to RouteSettingHandler as MSG_MULTI_ROUTE_RESULT,
                        // which opens RoutePreviewActivity on success.
                        RouteManager.getInstance().requestRouteAsyncTask(RouteSettingViewActivity.this, mRouteHandler, MsgWhat.MULTI_ROUTE_REQUEST.ordinal(),
                                MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal(), rrdO, 0L, GlobalConfig.LIFERANGER_ID);

                    } else {
                        loginPopUp();
                        isSendAnalyticsEvent = false;
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.empty_route_object), Toast.LENGTH_SHORT).show();
                }
            } else if (R.id.route_setting_request_total == v.getId()) {
                if (mDepartureText.getText().toString().equals("") == true || mDestinationText.getText().toString().equals("") == true) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.empty_route_object), Toast.LENGTH_SHORT).show();
                } else {

                    // Combined transit search is open to the LIFE_RANGER app type or to paying
                    // users.
                    if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER || mIsPayUser) {

                        //GA送信
                        sendAnalyticEvent(getString(R.string.sc04_totalnavi_button), getString(R.string.fa_route_setting));

                        //途中経由地点があるとき
                        if (RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest() != null && RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest().getLatitude() != 0) {

                            final AlertCustomDialog dig = new AlertCustomDialog(RouteSettingViewActivity.this);
                            dig.setTitle(R.string.error_popup_title);
                            dig.setTitleSymbol(R.drawable.popup_icon_info);
                            dig.addContentView(R.layout.dialog_content_type1);
                            dig.setContentText(getString(R.string.ranger_navi_total_search_alarm_message_transfer));
                            dig.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, getString(R.string.ok_non_eng), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dig.dismiss();
                                }
                            });
                            dig.show();
                        } else {

                            String currentPoint = getString(R.string.current_time);
                            // When the calendar label still shows current time, the picker is
                            // moved to now so the request does not use the time the screen was
                            // opened.
                            if (mTxtViewCalendar.getText().toString().contains(currentPoint)) {
                                getCustomDatePicker().setTime(Calendar.getInstance().getTimeInMillis());
                            }

                            RouteManager mRouteManager = RouteManager.getInstance();
                            RouteReqData routeData = mRouteManager.getRouteSettingRouteReqData();

                            // The chosen time is also stored on the shared route request data.
                            routeData.setTimeMiliis(getCustomDatePicker().getTime());

                            // Builds the transfer request from departure and destination only; the
                            // via slot is passed as null.
                            transferReqData = LifeRangerStatic.GetTransferReqDataGcs_v2(RouteSettingViewActivity.this, getCustomDatePicker(), routeData.getDeparture(), null,
                                    routeData.getDestination(), false);

                            int BooleanAroundSearch = 0;

                            // Around search is enabled (1) unless both ends resolved to stations
                            // with positive codes; codes 0 and 2200 give 1, codes 2200 and 2300
                            // give 0.
                            if (transferReqData.getStartPoint().station.code > 0 && transferReqData.getGoalPoint().station.code > 0) {
                                BooleanAroundSearch = 0;
                            } else {
                                BooleanAroundSearch = 1;
                            }

                            transferReqData.setAroundSearch(BooleanAroundSearch);

                            // The task reports back to mRouteHandler.
                            transferAsyncTask = new TransferAsyncTask(RouteSettingViewActivity.this, mRouteHandler, true);
                            transferReqData.setNewWalkTransferRequest(true);
                            transferAsyncTask.execute(transferReqData);

                        }
                    } else {
                        loginPopUp();
                        isSendAnalyticsEvent = false;
                    }
                }
            } else if (R.id.route_setting_request_walk == v.getId()) {
                if (mDepartureText.getText().toString().equals("") == true || mDestinationText.getText().toString().equals("") == true) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.empty_route_object), Toast.LENGTH_SHORT).show();
                } else {

                    if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER || mIsPayUser) {

                        // Walking is offered only when the 40 km check on mDistance, which
                        // updateDistance keeps in metres, is not exceeded.
                        if (LifeRangerStatic.checkDistance40KmOver(mDistance) == false) {
                            //途中経由地点があるとき
                            if (RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest() != null && RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest().getLatitude() != 0) {

                                final AlertCustomDialog dig = new AlertCustomDialog(RouteSettingViewActivity.this);
                                dig.setTitle(R.string.error_popup_title);
                                dig.setTitleSymbol(R.drawable.popup_icon_info);
                                dig.addContentView(R.layout.dialog_content_type1);
                                dig.setContentText(getString(R.string.ranger_navi_total_search_alarm_message_walk));
                                dig.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, getString(R.string.ok_non_eng), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dig.dismiss();
                                    }
                                });
                                dig.show();
                            } else {
                                //GA送信
                                sendAnalyticEvent(getString(R.string.sc04_walk_button), getString(R.string.fa_route_setting));

                                RouteManager mRouteManager = RouteManager.getInstance();
                                NaviLocationData departure = mRouteManager.getPoint(1);
                                NaviLocationData destination = mRouteManager.getPoint(3);
                                // Walking uses its own RouteReqData. Clones of the points are put
                                // in it so later edits to the RouteManager points do not change
                                // the request; if cloning fails the request keeps its previous
                                // points.
                                RouteReqData routeData = mRouteManager.getRouteSettingRouteReqDataWalk();

                                try {
                                    routeData.setDeparture((NaviLocationData) departure.clone());
                                    routeData.setDestination((NaviLocationData) destination.clone());
                                } catch (CloneNotSupportedException e) {
                                }
                                routeData.setRouteOption(1);
                                RouteManager.getInstance().requestRouteAsyncTask(RouteSettingViewActivity.this, mRouteHandler, MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal(),
                                        MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal(), routeData, 0L, GlobalConfig.LIFERANGER_ID);
                            }

                        } else {
                            // Over 40 km no search is sent; an ERR_MSG_ROUTE_WALK message carrying
                            // FAIL_LONG_DISTANCE is posted to mRouteHandler instead.
                            Message.obtain(mRouteHandler, CommonWhat.ERR_MSG_ROUTE_WALK.getValue(), -2147483644, WalkErrorCode.FAIL_LONG_DISTANCE.getValue()).sendToTarget();
                        }
                    } else {
                        loginPopUp();
                        isSendAnalyticsEvent = false;
                    }
                }
            }
            // Tags are sent for every click except those that ended in the login popup.
            if (isSendAnalyticsEvent) {
                //コントロールタグ送信
                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), v, null, null);

                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, null, null);

                GoogleTrackerProc.SendEventVicsInfoStats(getApplicationContext(), vics_info, null);
            }
        }
    };
    /*
     * While the sliding panel is collapsed, a vertical swipe opens or closes the top layout:
     * upward by more than 200 closes it, downward by more than 300 opens it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Swipes count only while the sliding panel is collapsed, so dragging the expanded
            // panel does not move the top layout.
            boolean is_panel_collapsed = !mSlidingUpPanel.isExpanded();
            if (is_panel_collapsed) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Remember where the gesture began.
                        firstYValue = event.getY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        // Upward by more than 200 px closes an open layout; returning true
                        // consumes the up event so the button's click does not toggle a second
                        // time.
                        if (firstYValue - event.getY() > 200 && topLayoutCloseBtn.getVisibility() == View.VISIBLE) {
                            topLayoutToggle();
                            return true;
                        }else if(firstYValue - event.getY() < -300 && topLayoutOpenBtn.getVisibility() == View.VISIBLE){
                            topLayoutToggle();
                            return true;
                        }
                    }
                        break;
                }
            }

            // Other events go on to the view, so a plain tap becomes a click for
            // topLayoutBtnClickListener.
            return false;
        }
    };

    /**
	 * イベント リスナオブジェクト
	 */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // All branches below compare this id; one listener serves many views.
            int viewId = v.getId();

            TagKey tagKey = null;

            // A TagKey stored as the view tag is forwarded to the analytics events at the end.
            Object type_object = v.getTag();
            if (type_object instanceof  TagKey ) { tagKey = (TagKey) type_object; }

            // GPS button runs three steps in priority: request permission if missing, start
            // location updates if GPS is off, otherwise centre the map on the current position.
            if (R.id.map_gps_signal_btn == viewId) {
                // GPS
                if (! checkLocationPermission()) {
                    requestLocationPermission();
                } else if (! getGpsState()) {
                    startLocationUpdates();
                } else {
                    mapToCurrentLocation();
                }
            }
            else if (R.id.map_remove_pin_btn == viewId) {
                // ピン消しボタン
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.drop_pin_btn == viewId) {
                // その時の中央の座標でピンを立てる
                onMapCenterChange(mMapView.getLatLng(), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.main_top_search_text == viewId) {
                // Keyword search is for paid users only; others get the login popup.
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    // 検索へ遷移
                    Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                    intent.putExtra("KEYBOARD", SearchMainActivity.KEYBOARD_SHOW);
                    intent.putExtra("FROM_ACTIVITY", "SPOT_SEARCH");
                    intent.putExtra("EXTRA_FROM_MAP",true);

                    startActivity(intent);
                }
                else {
                    loginPopUp();
                }
            }
            else if (R.id.main_top_back_button == viewId) {
                // Back button closes this screen only.
                finish();
            }
            else if (R.id.main_top_search_address_container == viewId) {
                // 連絡先アクセス権限
                isConnectPermissions("android.permission.READ_CONTACTS", RouteSettingViewActivity.this);
            }
            else if (R.id.main_top_menu_button == viewId) {
                // The menu leaves the screen and clears the route so the next route setting starts
                // empty.
                moveEntryActivity();
                RouteManager.getInstance().resetRouteSettingData();
            }
            else if (R.id.add_viedist_btn == viewId) {
                //　経由地追加
                showViadestLayout(true);
                // Showing the via row disables the add button until the row is removed.
                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, tagKey, null);

            } else if (R.id.remove_viedest_btn == viewId) {
                //　経由地追加前に戻す
                showViadestLayout(false);
                // Hiding the via row also clears slot 2 inside showViadestLayout.
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.switch_spot_btn == viewId || R.id.switch_spot_no_bound_btn == viewId) {
                //　出発地と目的地を入れ替え
                NaviLocationData backupNavilocationData = null;
                NaviLocationData replaceData = null;
                try {
                    backupNavilocationData = (NaviLocationData)RouteManager.getInstance().getPoint(3).clone();
                    replaceData = (NaviLocationData)RouteManager.getInstance().getPoint(1).clone();
                } catch (CloneNotSupportedException e) {
                    replaceData = null;
                }
                if ((null == backupNavilocationData || backupNavilocationData.getName() == null || backupNavilocationData.getName().isEmpty())
                        && backupNavilocationData.getAddress() != null) {
                    backupNavilocationData.getAddress().isEmpty();
                }
                // Old destination becomes the departure, then the old departure becomes the
                // destination.
                setPointTo(1, backupNavilocationData);
                setPointTo(3, replaceData);
                changeRouteSettingLayout(viewId);

                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, tagKey, null);
            }
            else if (R.id.txtView_calendar == viewId) {
                // カレンダー
                CustomDatePicker customDatePicker = getCustomDatePicker();
                // The picker opens as a dialog; onKeyDown closes it on any key press.
                if (null != customDatePicker)
                    customDatePicker.createDatePicker(RouteSettingViewActivity.this);
            }
            else if (R.id.spot_setting_departure_editor == viewId) {
                // 出発地入力
                if ((AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) || mIsPayUser) {
                    isFromMap = false;
                    final NaviLocationData data = new NaviLocationData();
                    data.setCallPageType(1);
                    data.setLocationType(1);
                    final Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                    intent.putExtra("KEYBOARD", SearchMainActivity.KEYBOARD_SHOW);
                    intent.putExtra("INTERFACE_PARAM", data);
                    intent.putExtra("EXTRA_FROM_MAP", false);
                    startActivity(intent);
                }
                else {
                    loginPopUp();
                }
            }
            else if (R.id.spot_setting_viedest_editor == viewId) {
                // 経由地入力
                isFromMap = false;
                final NaviLocationData data = new NaviLocationData();
                data.setCallPageType(1);
                data.setLocationType(3);
                final Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                intent.putExtra("KEYBOARD", SearchMainActivity.KEYBOARD_SHOW);
                intent.putExtra("INTERFACE_PARAM", data);
                intent.putExtra("EXTRA_FROM_MAP", false);
                startActivity(intent);
            }
            else if (R.id.spot_setting_destination_editor == viewId) {
                // 目的地入力
                if ((AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) || mIsPayUser) {
                    isFromMap = false;
                    final NaviLocationData data = new NaviLocationData();
                    data.setCallPageType(1);
                    data.setLocationType(2);
                    final Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                    intent.putExtra("KEYBOARD", SearchMainActivity.KEYBOARD_SHOW);
                    intent.putExtra("INTERFACE_PARAM", data);
                    intent.putExtra("EXTRA_FROM_MAP", false);
                    startActivity(intent);
                }
                else {
                    loginPopUp();
                }
            }
            else if (R.id.departure_clear_btn == viewId) {
                //　出発地クリア
                setPointTo(1, null);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.viadest_clear_btn == viewId) {
                //　経由地クリア
                setPointTo(2, null);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.destination_clear_btn == viewId) {
                //　目的地クリア
                mPointSetType = POINT_SETTING;
                setPointTo(3, null);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.show_mpoi == viewId || R.id.btn_mpoi_up == viewId) {
                // 「スポット詳細へ」ボタン
                if (mPointSetType == POINT_PJ_SHOP) {
                    final Intent intent = new Intent(RouteSettingViewActivity.this, PJStoreDetailActivity.class);
                    // 店舗情報
                    intent.putExtra("STORE_DATA", mStoreData);

                    intent.putExtra("TAB_MODE", 2);

                    startActivity(intent);
                    return;
                }
                else {
                    if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                        // Search types "107" and "110" (rail) and "108" and "111" (bus) get a
                        // timetable lookup; other types open transfer search or toggle the bottom
                        // panel.
                        if (!"107".equals(mSearchType) && !"110".equals(mSearchType)
                                && !"108".equals(mSearchType) && !"111".equals(mSearchType)) {
                            // With EXTRA_TRANSFER the current point becomes the goal of a transfer
                            // search.
                            if (getIntent().getBooleanExtra("EXTRA_TRANSFER", false)) {
                                DLog.d(LOG_TAG, "[ \uc9c0\ub3c4\ud654\uba74 -> \ud0a4\uc6cc\ub4dc \uac80\uc0c9 -> \uc5ed \uc120\ud0dd\uc758 \uacbd\uc6b0 ] \ud658\uc2b9 \uac80\uc0c9 \ud654\uba74\uc73c\ub85c(\ucd9c\ubc1c\uc9c0\ub294 \uc8fc\ubcc0\uc5ed \uac80\uc0c9)");

                                // The station name is cut before the first "駅": "新宿駅東口" becomes
                                // "新宿". A name without "駅", or starting with it, is kept whole.
                                String keyword = mCurrentLocationData.getName();
                                int idx = keyword.indexOf("駅");
                                if (idx <= 0) {
                                    idx = keyword.length();
                                }
                                Route.Point targetPoint = new Route().new Point();
                                // 目的地に入力したキーワードを設定
                                targetPoint.type = InputKeywordType.GOAL.ordinal();
                                if (idx > 0) {
                                    keyword = keyword.substring(0, idx);
                                }
                                targetPoint.station.name = keyword;
                                targetPoint.station.code = 0;
                                // The goal coordinates are sent in the Tokyo datum, converting
                                // when the point uses another projection.
                                if (mCurrentLocationData.getProjection() == Projection.TOKYO) {
                                    targetPoint.geoPoint.lati_d = mCurrentLocationData.getLatitude();
                                    targetPoint.geoPoint.longi_d = mCurrentLocationData.getLongitude();
                                }
                                else {
                                    targetPoint.geoPoint.lati_d = mCurrentLocationData.getTokyoLatDouble();
                                    targetPoint.geoPoint.longi_d = mCurrentLocationData.getTokyoLngDouble();
                                }

                                DLog.d(LOG_TAG, " \ud0a4\uc6cc\ub4dc \uac80\uc0c9 - \uc5ed \uc120\ud0dd -> \ud658\uc2b9 \ud654\uba74\uc73c\ub85c \uc774\ub3d9 ");
                                // 乗換画面へ
                                startActivity(LifeRangerStatic.GetTransferActivity(RouteSettingViewActivity.this, InputKeywordType.KEYWORD_SEARCH.ordinal(),
                                        new Route.Point[]{ null, targetPoint }, 0));
                            }
                            else if (null != mRouteSettingBottomLayout) {
                                // Runs the bottom layout's current click listener, which settingUi
                                // or settingDVD set to toggle the panel, or to nothing.
                                mRouteSettingBottomLayout.callOnClick();
                            }
                        }
                        else {
                            DLog.d(LOG_TAG, "[ \uc8fc\ubcc0\uac80\uc0c9(\ubc84\uc2a4, \uc5ed\uc758 \uacbd\uc6b0) \uc2dc\uac01\ud45c \uac80\uc0c9 \uc694\uccad ] " + mSearchType);
                            String keyword = String.valueOf(mTxtViewPointTitle.getText()).trim();
                            STReqParams ekiParam;
                            long calendar = Calendar.getInstance().getTimeInMillis();
                            // "107" and "108" search by the title text; "110" and "111" search by
                            // the stored station code.
                            if (!"111".equals(mSearchType) && !"110".equals(mSearchType)) {
                                if ("107".equals(mSearchType)) {
                                    // 駅の時刻表検索
                                    Eki ekiData = new Eki();
                                    // "渋谷駅" becomes "渋谷"; a name without "駅", or starting with it,
                                    // is used whole.
                                    int position = keyword.indexOf("駅");
                                    ekiData.setEkiName(position > 0 ? keyword.substring(0, position): keyword);
                                    ekiData.setEkiDiv(EkiDivType.R.name());
                                    ekiParam = new STReqParams();
                                    ekiParam.depth = ViewDepth.ROSEN.ordinal();
                                    ekiParam.type = EkispertType.TRAIN.ordinal();
                                    ekiParam.keyword = ekiData.getEkiName();
                                    ekiParam.keywordO = ekiData;
                                    ekiParam.time = calendar;
                                    // A still-running earlier lookup is cancelled so only the
                                    // latest one reports to mRouteHandler.
                                    if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                        stAsyncTask.cancel(true);
                                    }
                                    stAsyncTask = new STAsyncTask(RouteSettingViewActivity.this, mRouteHandler);
                                    stAsyncTask.execute(ekiParam);
                                    tagKey = TagKey.TYPE_STATION;
                                    GoogleTrackerProc.SendValView(getApplicationContext(), v, tagKey, null, false);
                                }
                                else if ("108".equals(mSearchType)) {
                                    // バス停の時刻表検索
                                    Eki ekiData = new Eki();
                                    ekiData.setEkiName(keyword);
                                    ekiData.setEkiDiv(EkiDivType.B.name());

                                    // A bus stop also carries its route name, since the stop name
                                    // alone is sent as keyword.
                                    ekiData.setDivName(mCurrentLocationData.getRosenName());
                                    ekiParam = new STReqParams();
                                    ekiParam.depth = ViewDepth.ROSEN.ordinal();
                                    ekiParam.type = EkispertType.BUS.ordinal();
                                    ekiParam.keyword = keyword;
                                    ekiParam.keywordO = ekiData;
                                    ekiParam.time = calendar;
                                    if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                        stAsyncTask.cancel(true);
                                    }
                                    stAsyncTask = new STAsyncTask(RouteSettingViewActivity.this, mRouteHandler);
                                    stAsyncTask.execute(ekiParam);
                                    tagKey = TagKey.TYPE_BUS;
                                }
                            }
                            else {
                                NaviLocationData pointData = makePointData(mPointSetType, false);
                                ekiParam = new STReqParams();
                                ekiParam.depth = ViewDepth.ROSEN.ordinal();
                                // "111" selects a bus lookup, "110" a train lookup, both by
                                // station code.
                                ekiParam.type = ("111".equals(mSearchType) ? EkispertType.BUS : EkispertType.TRAIN).ordinal();
                                ekiParam.keyword = pointData.getName();
                                ekiParam.stationCode = pointData.getEkispertCode();
                                ekiParam.time = calendar;

                                if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                    stAsyncTask.cancel(true);
                                }

                                stAsyncTask = new STAsyncTask(RouteSettingViewActivity.this, mRouteHandler);
                                stAsyncTask.execute(ekiParam);

                                tagKey = "111".equals(mSearchType) ? TagKey.TYPE_BUS : TagKey.TYPE_STATION;
                                GoogleTrackerProc.SendValView(getApplicationContext(), v, tagKey, null, false);
                            }
                        }
                    }
                    else {
                        // 時刻表・乗換は有料ユーザーのみ
                        if (mShowInfoButton.getText().equals(getString(R.string.time_table))
                                || mShowInfoButton.getText().equals(getString(R.string.ranger_navi_total_search_transfer))) {
                            loginPopUp();
                        }
                        else {
                            if (null != mRouteSettingBottomLayout)
                                mRouteSettingBottomLayout.callOnClick();
                        }
                    }
                }
            }
            else if (R.id.nearListButton == viewId) {
                // The screen is finished first; for the safety-zone type the result list is
                // reopened afterwards.
                finish();

                // Search type "9999999" reopens its results as a list under code "9999998", sorted
                // by distance.
                if ("9999999".equals(mSearchType)) {
                    final SearchResultParam searchResultParam = new SearchResultParam();
                    searchResultParam.naviLocationData = new NaviLocationData("", 0.0, 0.0, Projection.TOKYO);

					// Each result is flattened into name, latitude, longitude and distance strings
					// for the list screen.
					for (IntegrationItem item : mSearchResultList) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(AroundKey.name.name(), item.getName());
						hashMap.put(AroundKey.latitude.name(), String.valueOf(item.getLatitude()));
						hashMap.put(AroundKey.longitude.name(), String.valueOf(item.getLongitude()));
						hashMap.put(AroundKey.distance.name(), String.valueOf(item.getDistance()));
						searchResultParam.itemArrayList.add(hashMap);
					}
					// 距離の昇順
					Collections.sort(searchResultParam.itemArrayList, new Comparator<HashMap>() {

						@Override
						public int compare(HashMap lhs, HashMap rhs) {
							int num1 = Integer.parseInt(String.valueOf(lhs
									.get(AroundKey.distance.name())));
							int num2 = Integer.parseInt(String.valueOf(rhs
									.get(AroundKey.distance.name())));
							if (num1 > num2) {
								return 1;
							} else if (num1 == num2) {
								return 0;
							} else {
								return -1;
							}
						}
					});
					searchResultParam.setSearchCode("9999998");
					searchResultParam.setSortDistance(true);
					Intent searchListIntent = new Intent(RouteSettingViewActivity.this.getApplicationContext(), SearchResultActivity.class);
					searchListIntent.putExtra("EXTRA_TYPE_PARAM", searchResultParam);
					searchListIntent.putExtra("EXTRA_TYPE_CALL_PAGE", SearchResultActivity.CALL_PAGE_SEARCH);
					startActivity(searchListIntent);
				}
			}
            else if (R.id.route_setting_tel == viewId || R.id.txtView_google_tel == viewId) {
                // 電話発信
                final TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                // Dialling is attempted only from API 23, which getPhoneCount needs, and when the
                // device reports at least one phone slot. ACTION_DIAL opens the dialer with the
                // number filled in and does not place the call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && tm.getPhoneCount() != 0) {
                    final TextView textView = (TextView) v;
                    // The tapped TextView's own text is the number; empty text does nothing.
                    if (null != textView.getText() && textView.getText().length() > 0) {
                        final String url = String.format(Locale.JAPAN, "tel:%s", textView.getText().toString());
                        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    }
                }
            }
            else if(R.id.map_compass_btn == viewId) {
                ImageButton imageButton = (ImageButton) v;
                // The compass icon is turned back to 0 degrees and the map bearing reset to north.
                rotateCompassPin(imageButton, 0.0);
					if (null != mMapboxMap) {
						mMapboxMap.resetNorth();
					}
            }
            else if (R.id.imgBtn_near == viewId) {
                // The centre is reverse-geocoded under NEAR_MAP_ADDRESS_TYPE; the handler then
                // opens the nearby-spot screen for that centre.
                onMapCenterChange(mMapView.getLatLng(), MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal(), false);
            }

            // Which analytics event is sent depends on whether the bottom panel is showing.
            if (null != mRouteSettingBottomLayout && mRouteSettingBottomLayout.getVisibility() == View.VISIBLE) {
                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), v, tagKey, null);
            }
            else {
                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, tagKey, null);
            }
        }
    };
    /**
     * Completes the slide started by topLayoutToggle; the close button's tag tells the direction.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Closing: the layouts are hidden only after sliding out, the tag flips to "CLOSE" and
            // the open button appears.
            if (topLayoutCloseBtn.getTag().equals("OPEN")) {
                topLayoutCloseBtn.setTag("CLOSE");
                mRouteSettingTopLayout.setVisibility(View.GONE);
                mRelativeLayoutRouteSettingButtons.setVisibility(View.GONE);
                mapLayoutTopLine.setVisibility(View.GONE);
                topLayoutOpenBtn.setVisibility(View.VISIBLE);

            } else {
                // Opening: the layouts were made visible at the start, so only the line, tag and
                // close button change here.
                mapLayoutTopLine.setVisibility(View.VISIBLE);
                topLayoutCloseBtn.setTag("OPEN");
                topLayoutCloseBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // At start a closing slide hides the close button, while an opening slide must make
            // the layouts visible before they slide in.
            if (topLayoutCloseBtn.getTag().equals("OPEN")) {
                topLayoutCloseBtn.setVisibility(View.GONE);
            } else {
                mRouteSettingTopLayout.setVisibility(View.VISIBLE);
                mRelativeLayoutRouteSettingButtons.setVisibility(View.VISIBLE);
                topLayoutOpenBtn.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Single 500 ms delay restarted on every camera idle, so only the last idle in a burst
     * triggers the address lookup and marker refresh.
     */
    final CountDownTimer mMapCameraTimer = new CountDownTimer(500, 500) {
        @Override
        public void onFinish() {
            // Nothing is updated while paused.
            if (isOnPauseCall()) {
                return;
            }

            //現在地の住所
            if (mPointSetType == POINT_SETTING && mIsReqAddress) {
                if (mIsUpdateAddress) {

                    mTxtViewPointTitle.setText(getString(R.string.getting_address));

                    onMapCenterChange(mMapView.getLatLng(), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
                }
            }

            // Marker totals are refreshed after every settled camera move.
            mMapView.updateTotalMarkers(null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };

    /**
     * Toggles the marker-setting and scope-distance panels together.
     */
    private View.OnClickListener scopeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!markerSettingManager.isShowing()) {
                markerSettingManager.show();

                //中心点の緯度経度を取得する
                final NaviLocationData centerLatLon = GeoConverter.toNaviLocationData(
                        mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2)),
                        Projection.TOKYO);
                centerLatLon.setName(RouteManager.getInstance().getPoint(3).getName());

                scopeDistanceSettingManager.setTransferTimeType(mCustomDatePicker.getTransferTimeType());
                scopeDistanceSettingManager.show(
                        centerLatLon
                        , ScopeDistanceSettingManager.EXTRA_RouteSetting);

                //寸法計算 広い方にあわせる
                markerSettingManager.container.measure(0, 0);
                scopeDistanceSettingManager.container.measure(0, 0);
                final int originWidth = markerSettingManager.container.getMeasuredWidth();
                final int cmpWidth = scopeDistanceSettingManager.container.getMeasuredWidth();

                if (originWidth > cmpWidth) {
                    ViewGroup.LayoutParams scopeManagerLayoutParams = scopeDistanceSettingManager.container.getLayoutParams();
                    scopeManagerLayoutParams.width = originWidth;
                    scopeDistanceSettingManager.container.setLayoutParams(scopeManagerLayoutParams);

                } else {
                    ViewGroup.LayoutParams markerManagerLayoutParams = markerSettingManager.container.getLayoutParams();
                    markerManagerLayoutParams.width = cmpWidth;
                    markerSettingManager.container.setLayoutParams(markerManagerLayoutParams);
                }

                GoogleTrackerProc.SendEventMapAndRouteSetting(
                        getApplicationContext(),
                        TagKey.MAP_SCOPE,
                        null);

            } else {
                // Hiding closes both panels together.
                markerSettingManager.hide();
                scopeDistanceSettingManager.hide();
            }
        }
    };

    /**
     * Sends analytics screen views on ACTION_UP for the three route buttons; it returns false so
     * the click listener still performs the action.
     */
    final RouteRequestTouchListener routeRequestTouchListener = new RouteRequestTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            super.onTouch(v, ev);

            if (MotionEvent.ACTION_UP == ev.getAction()) {
                if (v != null) {
                    final int id = v.getId();
                    if (R.id.route_setting_request_route == id || R.id.route_setting_request_total == id || R.id.route_setting_request_walk == id) {
                        GoogleTrackerProc.SendView(
                                getApplicationContext(),
                                R.string.tracker_search_route,
                                "",
                                null);

                        if (R.id.route_setting_request_route == id) {
                            GoogleTrackerProc.SendView(
                                    getApplicationContext(),
                                    R.string.tracker_search_car_route,
                                    "",
                                    null);

                        } else if (R.id.route_setting_request_total == id) {
                            GoogleTrackerProc.SendView(
                                    getApplicationContext(),
                                    R.string.tracker_search_total_route,
                                    "",
                                    null);

                            //共通計測
                            GoogleTrackerProc.SendValView(
                                    getApplicationContext(),
                                    v,
                                    null,
                                    null,
                                    false);

                        } else if (R.id.route_setting_request_walk == id) {
                            GoogleTrackerProc.SendView(
                                    getApplicationContext(),
                                    R.string.tracker_search_walk_route,
                                    "",
                                    null);

                        }
                    }
                }
            }

            return false;
        }
    };

    private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            // A settled camera re-allows the centre address update before the timer runs.
            mIsUpdateAddress = true;
            mMapCameraTimer.cancel();
            mMapCameraTimer.start();

            // The map style is reapplied only when the stored night flag no longer matches
            // Style.NIGHT_MODE.
            if (isNightMode != Style.NIGHT_MODE) {
                nightModeStyle(GlobalType.onReadMapType(RouteSettingViewActivity.this));
            }
            // The scale text is refreshed for the new zoom.
            setScaleText();
        }
    };

    private MapboxMap.OnMoveListener onMoveListener = new MapboxMap.OnMoveListener() {
        @Override
        public void onMoveBegin(MoveGestureDetector detector) {
            // Panning closes the marker and scope panels if open.
            if (markerSettingManager.isShowing()) {
                markerSettingManager.hide();
                scopeDistanceSettingManager.hide();
            }
        }

        @Override
        public void onMove(MoveGestureDetector detector) {
            if (mScopeImageView != null) {
                mScopeImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            // After a drag the camera no longer follows the location; the location icon shows
            // compass heading.
            setRenderMode(RenderMode.COMPASS);
            setCameraMode(CameraMode.NONE);
        }
    };

    private MapboxMap.OnRotateListener onRotateListener = new MapboxMap.OnRotateListener() {
        @Override
        public void onRotate(RotateGestureDetector detector) {
            // Rotation can arrive before onMapReady has stored the map.
            if (mMapboxMap == null) {
                return;
            }

            // Keeps the compass icon aligned with the map bearing during rotation.
            rotateCompassPin(mMapCompassButton, mMapboxMap.getBearing());
        }

        @Override
        public void onRotateBegin(RotateGestureDetector detector) {
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(LOG_TAG, "onCreate");

        // The route points are reset before any code reads RouteManager, so each new screen starts
        // without points.
        RouteManager.getInstance().resetRouteSettingData();

        setContentView(R.layout.activity_route_setting);

        isFamousSpot = getIntent().getBooleanExtra("EXTRA_FROM_FAMOUS_SPOT", false);

        mRouteHandler.setContext(this);
        mSearchManager = new SearchManager(this, mRouteHandler);
        mMarkers = new ArrayList<Marker>();
        // Picker bound to its view and to the calendar label, starting in LEAVE mode.
        mCustomDatePicker = new CustomDatePicker((LinearLayout) findViewById(R.id.date_picker_view), (TextView) findViewById(R.id.txtView_calendar), TransferTimeType.LEAVE, false);


        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
        isFromAllMapActivity = getIntent().getBooleanExtra("EXTRA_ALL_MAP", false);
        mPointSetType = getIntent().getIntExtra("TYPE", POINT_SETTING);
        // The "TYPE" extra is removed once read.
        getIntent().removeExtra("TYPE");
        mCurrentLocationData = (NaviLocationData) getIntent().getSerializableExtra("DATA");
        isSearchSpot = getIntent().getBooleanExtra("EXTRA_TO_SCROLL_NEAR", false);
        searchResultNearSpotData = (SearchResultListViewItem) getIntent().getSerializableExtra("EXTRA_ROUTE_MAP_START_POINT");

        isFromPjActivity = getIntent().getBooleanExtra("EXTRA_IS_FROM_PJ_STORE", false);

        // Order matters: initializeMap inflates mMapLayout and creates mMapView, which
        // initializeMarkerSettingView reads; initializeUI finds the views settingValue writes to;
        // initializeTransferSetting sets mTxtViewCalendar, which refreshTransferCalendar writes.
        initializeMap(savedInstanceState);
        initializeUI();
        initializeTransferSetting();
        initializeMarkerSettingView();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
        settingValue();
        refreshTransferCalendar();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The map and its overlay are moved into the container for the new orientation.
        mIsPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (mIsPortrait) {
            addMapLayout(mMapContainerPort, mMapLayout, mMapView);

        } else {
            addMapLayout(mMapContainerLand, mMapLayout, mMapView);
        }

        // Without spot details the no-info image appears only in landscape while the top layout is
        // hidden.
        if (!mHasMpoi) {
            if (mIsPortrait) {
                mMpoiNoInfoLayout.setVisibility(View.GONE);

            } else {
                if (mRouteSettingTopLayout.getVisibility() == View.VISIBLE) {
                    mMpoiNoInfoLayout.setVisibility(View.GONE);

                } else {
                    mMpoiNoInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Panel height is recomputed for the new layout.
        setHeightOfBottomPanel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mMapView != null) {
            this.mMapView.onSaveInstanceState(outState);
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
        LogUtil.d("onResume", "onResume");


        if (mMapboxMap != null) {
            // After a pause the listeners removed in onPause are re-added and the camera is
            // returned to the saved centre and zoom; on the first resume onMapReady has already
            // done this.
            if (isOnPauseCall()) {
                mMapboxMap.addOnMoveListener(onMoveListener);
                mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
                mMapboxMap.addOnRotateListener(onRotateListener);
                mMapboxMap.setOnMarkerClickListener(markerClickListener);
                mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);

                if (mMapCenter != null) {
                    final CameraPosition position = new CameraPosition.Builder().target(mMapCenter).zoom(mMapLevel).build();
                    mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                }
            }
        }

        if (mMapView != null) {
            mMapView.onResume();
            mMapView.setActivity(this);
            // Pins removed in onPause are rebuilt from the saved marker options.
            if (isOnPauseCall()) {
                resetRouteMarkersOverlay();
                mMapView.updateCameraTimer(false);
            }
            mMapView.setMapHandlerContext(this);
            mMapView.setTxtViewAddress(mTxtViewAddress);
            mMapView.setVicsDrawing(false);

            // Returning from SNS sharing skips re-adding because onPause left the map in place.
            if (!mIsClickSns) {
                if (mIsPortrait) {
                    addMapLayout(mMapContainerPort, mMapLayout, mMapView);

                } else {
                    addMapLayout(mMapContainerLand, mMapLayout, mMapView);
                }
            }

            // POI pins removed in onPause are recreated from the kept search results.
            if (mSearchResultList != null && !mSearchResultList.isEmpty()) {
                addNearSearchPin(mSearchResultList);
            }

            // The location layer is switched on again for each resume.
            setLocationLayerEnabled(true);
        }

        mIsClickSns = false;
        // Notifies the handler that the screen has resumed.
        mRouteHandler.sendEmptyMessage(CommonHandler.ACTIVITY_RESUME);
        // GPS updates reach this screen only between onResume and onPause.
        GpsManager.getInstance().setObserverHandler(mGpsHandler);

        showMapToCurrentPos(false);
        // Lets the camera timer and handler act again.
        isOnPauseCall = false;

        // 上部パネル表示中はボタン類も表示状態に戻す
        if (mRelativeLayoutRouteSettingButtons != null && mRouteSettingTopLayout != null && mRouteSettingTopLayout.getVisibility() == View.VISIBLE) {
            if (mRelativeLayoutRouteSettingButtons.getVisibility() != View.VISIBLE) {
                mRelativeLayoutRouteSettingButtons.setVisibility(View.VISIBLE);
                topLayoutCloseBtn.setTag("OPEN");
                topLayoutCloseBtn.setVisibility(View.VISIBLE);
                topLayoutOpenBtn.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops GPS messages while not visible.
        GpsManager.getInstance().setObserverHandler(null);
        mRouteHandler.sendEmptyMessage(Integer.MAX_VALUE);

        if (mMapboxMap != null) {
            // Listeners are removed so a paused map does not update the panels; onResume adds them
            // back.
            mMapboxMap.removeOnMoveListener(onMoveListener);
            mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
            mMapboxMap.removeOnRotateListener(onRotateListener);
            mMapboxMap.setOnMarkerClickListener(null);
        }

        if (mMapView != null) {
            mMapView.onPause();
            // Centre and zoom are saved for onResume.
            mMapCenter = new LatLng(mMapView.getLatLng());
            mMapLevel = mMapView.getZoom();
            mMapCameraTimer.cancel();

            // マーカの削除
            if (mMarkers != null && !mMarkers.isEmpty()) {
                for (Marker m : mMarkers) {
                    mMapView.remove(m);
                }
                mMarkers.clear();
            }

            // POIマーカの削除
            if (mPoiMarkers != null && !mPoiMarkers.isEmpty()) {
                for (Marker m : mPoiMarkers) {
                    mMapView.remove(m);
                }
                mPoiMarkers.clear();
                // Set to null so addNearSearchPin creates a fresh list.
                mPoiMarkers = null;
            }

            // The map is detached unless the share screen is in front.
            if (!mIsClickSns) {
                mMapContainerPort.removeAllViews();
                mMapContainerLand.removeAllViews();
            }
        }

        // Marks the pause for onResume, the camera timer and addNearSearchPin.
        isOnPauseCall = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler drops its context so late messages cannot reach the destroyed screen.
        mRouteHandler.setContext(null);

        clearNearSearchData();
        mMapContainerPort.removeAllViews();
        mMapContainerLand.removeAllViews();

        if (transferAsyncTask != null) {
            // A transfer search still running must not leave its progress dialog on screen.
            transferAsyncTask.dismissProgressDialog();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }


    // ##########################################
    // マーカクリックリスナ
    // ##########################################
    private MapboxMap.OnMarkerClickListener markerClickListener = new MapboxMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

            // Type 5 marks POI pins created by addNearSearchPin; route pins are ignored here.
            if (marker.getType() == 5) {
                setSelMarker(marker);
                mMapView.setLatLng(marker.getPosition());

                // 選択したPOIを見やすく表示
                if (mTxtViewPointTitle != null) {
                    mTxtViewPointTitle.setText(marker.getName());
                }
                if (mTxtViewDistance != null) {
                    final NaviLocationData currentLocationData = GpsManager.getInstance().getCurrentLocationData();
                    // Distance from the current position to the marker; the marker's degrees are
                    // scaled by 1e7, so 35.5 becomes 355000000.
                    final int distance = MapUtil.getAboutMeterDistance(
                            currentLocationData.getTokyoLng()
                            , currentLocationData.getTokyoLat()
                            , (int) (marker.getPosition().getLongitude() * 1E07)
                            , (int) (marker.getPosition().getLatitude() * 1E07));
                    mTxtViewDistance.setText(RangerNaviStatic.GetDistance(distance, "km", "m"));
                }
                if (mTxtViewAddress != null) {
                    mTxtViewAddress.setText(getString(R.string.getting_address));
                    // The address line shows getting-address until the reverse geocode for the
                    // marker returns.
                    mMapView.onMapCenterChange(marker.getPosition());
                }
            }
            // Returning false lets the map run its default marker handling as well.
            return false;
        }
    };


    /**
     * 上部レイアウト開閉ボタン押下処理
     */
    private View.OnClickListener topLayoutBtnClickListener = new View.OnClickListener() {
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
        // Reconfigures the screen for a new request delivered to this existing instance.
        super.onNewIntent(intent);

        isFromAllMapActivity = intent.getBooleanExtra("EXTRA_ALL_MAP", false);

        // A missing "TYPE" falls back to 1, POINT_SETTING.
        int pointSetType = intent.getIntExtra("TYPE", 1);
        mPointSetType = pointSetType;
        intent.removeExtra("TYPE");

        mCurrentLocationData = (NaviLocationData) intent.getSerializableExtra("DATA");

        // Safety-zone arrivals carry their own zoom level.
        if (intent.getBooleanExtra("EXTRA_SFATEY_ZONE_MAP", false)) {
            mMapLevel = intent.getDoubleExtra("ZOOM", 0);
            intent.removeExtra("ZOOM");
        }


        // A new intent never continues a nearby-spot view.
        isSearchSpot = false;


        clearNearSearchData();

        // Stored so later getIntent reads in settingValue and settingUi see the new extras.
        setIntent(intent);

        // Data with an empty name means a fresh keyword entry: all slots are cleared and the panel
        // is reset to the map centre.
        if (mCurrentLocationData != null && mCurrentLocationData.getName().equals("")) {
            initializeKeyWordInput();
        }
        initializeUI();
        initializeMarkerSettingView();

        settingValue();

        if (mCurrentLocationData != null) {

            LatLng latLng;

            CameraPosition.Builder builder;
            latLng = new LatLng(mCurrentLocationData.getLatitude(), mCurrentLocationData.getLongitude());

            // The new point becomes the saved centre, so onResume restores it; the current zoom is
            // kept.
            mMapCenter = latLng;
            builder = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(mMapView.getZoom());

            CameraPosition cameraPosition = builder.build();
            mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }


    }


    private void initializeKeyWordInput() {
        // Re-enables centre address lookup and returns to point mode before the slots are cleared.
        mIsReqAddress = true; //住所中心座標リクエストフラグ リクエストセット
        mPointSetType = POINT_SETTING;

        setPointTo(1, null);
        setPointTo(2, null);
        setPointTo(3, null);

        // Panel redrawn for the map centre with no route point.
        settingDVD(MsgWhat.NONE.ordinal(), GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO));
    }


    /**
     * Drops the near-search results and their pins; used before redraws and on destroy.
     */
    private void clearNearSearchData() {
        if (mSearchResultList != null) {
            mSearchResultList.clear();
            mSearchResultList = null;
        }

        if (mPoiMarkers != null && !mPoiMarkers.isEmpty()) {

            for (Marker marker : mPoiMarkers) {
                mMapView.remove(marker);
            }
            mPoiMarkers.clear();
            mPoiMarkers = null;
        }
    }

    /**
     * Shows near-search results as small pins, replaces any earlier POI pins, centres on one pin
     * and fills the panel with its name, distance and address.
     */
    private void addNearSearchPin(ArrayList<IntegrationItem> dataList) {
        List<Marker> latlngList;
        List<MarkerOptions> markerOption;

        if (dataList != null) {

            IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());

            markerOption = new ArrayList<MarkerOptions>();
            for (IntegrationItem item : dataList) {

                // For parking ("105") a result whose status is "満" gets no pin.
                if ("105".equals(mSearchType) && "満".equalsIgnoreCase(item.getStatus())) {
                    // 満のものはピンを立てない

                } else {
                    int latitude = item.getLatitude();
                    int longitude = item.getLongitude();
                    Icon icon = iconFactory.fromResource(getMarkerImg(false));
                    // Item coordinates are integers in 1e-7 degree units: 356812362 becomes
                    // 35.6812362.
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

                // Earlier POI pins are removed before the new set is added.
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

                    // After a pause the earlier selection stays centred; otherwise the first pin
                    // is chosen.
                    if (getSelMarker() != null && isOnPauseCall()) {
                        marker = getSelMarker();
                    } else {
                        marker = mPoiMarkers.get(0);
                    }

                    LatLng position = marker.getPosition();


                    mMapView.setCenter(new LatLng(position));

                    mMapCenter = new LatLng(mMapView.getLatLng());

                    if (mTxtViewPointTitle != null) {
                        mTxtViewPointTitle.setText(marker.getName());
                    }

                    if (mTxtViewPointSubtitle != null) {
                        mTxtViewPointSubtitle.setVisibility(View.VISIBLE);
                        mTxtViewPointSubtitle.setText(getString(R.string.getting_address));
                    }

                    if (mTxtViewDistance != null) {
                        NaviLocationData currentLocationData = GpsManager.getInstance().getCurrentLocationData();
                        int aboutMeterDistance = MapUtil.getAboutMeterDistance(currentLocationData.getTokyoLng(), currentLocationData.getTokyoLat(), (int) (marker.getPosition().getLongitude() * 1E07), (int) (marker.getPosition().getLatitude() * 1E07));
                        mTxtViewDistance.setText(RangerNaviStatic.GetDistance(aboutMeterDistance, "km", "m"));
                    }

                    // Address of the chosen pin is requested for the subtitle.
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


        // Checked before getInstance, which creates the shared map when none exists.
        mMapViewExist = StaticMapView.exist();

        // Mapbox 地図初期化
        mMapView = StaticMapView.getInstance(getApplicationContext(), this);

        mMapView.setMapHandlerContext(this);

        // onMapReady runs once the map is available.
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

        // Each toggle button takes swipes through the touch listener and taps through the click
        // listener.
        topLayoutCloseBtn.setOnTouchListener(onTouchListener);
        topLayoutCloseBtn.setOnClickListener(topLayoutBtnClickListener);

        topLayoutOpenBtn.setOnTouchListener(onTouchListener);
        topLayoutOpenBtn.setOnClickListener(topLayoutBtnClickListener);

        // App-type specific settings for the nearby button.
        new LifeRangerUiManager(this, RealConfig.APP_TYPE, mMapView).AppUISettings(mMapLayout.findViewById(R.id.imgBtn_near), R.id.imgBtn_near, getOrientation());
        imgBtnNear = (ImageButton) mMapLayout.findViewById(R.id.imgBtn_near);
        imgBtnNear.setVisibility(View.VISIBLE);
        imgBtnNear.setOnClickListener(onClickListener);

        mMapContainerPort = (RelativeLayout) findViewById(R.id.relativeLayout_map_container_port);
        mMapContainerLand = (RelativeLayout) findViewById(R.id.relativeLayout_map_container_land);

        // Applies day or night colours for the stored map type.
        nightModeStyle(GlobalType.onReadMapType(this));

    }

    /**
     * Sets container backgrounds, scale text colour and scale image for night or day; also stores
     * the flag compared in onCameraIdle.
     */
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
     * The map overlay may have only one parent, so whichever container holds it is emptied before
     * it is added again; this also removes the map view.
     */
    private void checkHasParentView() {
        // 既存View削除(地図)
        ViewParent parent = mMapLayout.getParent();

        if (parent == mMapContainerPort) {
            mMapContainerPort.removeAllViews();
        } else if (parent == mMapContainerLand) {
            mMapContainerLand.removeAllViews();
        }


        // The container for the other orientation is hidden.
        if (mIsPortrait) {
            mMapContainerLand.setVisibility(View.GONE);
        } else {
            mMapContainerPort.setVisibility(View.GONE);
        }
    }

    private void addMapLayout(ViewGroup parentView, View mMapLayout, MapView mapView) {
        checkHasParentView();

        // View追加
        parentView.setVisibility(View.VISIBLE);
        // The map is added before the overlay, so overlay controls draw above it.
        parentView.addView(mapView);
        parentView.addView(mMapLayout);
    }



	/**
	 * レイアウト初期化
	 */

	private void initializeUI() {

		// 上部ボタン類
		findViewById(R.id.relativeLayout_search).setVisibility(View.INVISIBLE);

		// The route title replaces the hidden search bar.
		txtRouteTitle = findViewById(R.id.txt_route_title);
		txtRouteTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.main_top_back_button).setOnClickListener(onClickListener);
		findViewById(R.id.main_top_search_address_container).setOnClickListener(onClickListener);
		findViewById(R.id.main_top_search_voice_container).setOnClickListener(onClickListener);
		findViewById(R.id.main_top_menu_button).setOnClickListener(onClickListener);

		/* 経路設定用LayoutとLayoutButton */
		mTopBar = (RelativeLayout) findViewById(R.id.top_bar);

		mRouteSettingTopLayout = (LinearLayout)findViewById(R.id.route_setting_top_layout);
		// 出発、経由、目的スポット設定レイアウト

		mViaDestSpotLayout = (RelativeLayout) findViewById(R.id.spot_setting_view_viadest_layout);

		mDepartureText = (TextView) findViewById(R.id.spot_setting_departure_editor);
		mDepartureText.setOnClickListener(onClickListener);
		mViaDestText = (TextView) findViewById(R.id.spot_setting_viedest_editor);
		mViaDestText.setOnClickListener(onClickListener);

		mDestinationText = (TextView) findViewById(R.id.spot_setting_destination_editor);
		mDestinationText.setOnClickListener(onClickListener);


		//ボタン 経由 更新 交換
		mAddViaDestButton = (ImageButton) findViewById(R.id.add_viedist_btn);
		mRemoveViaDestButton = (ImageButton) findViewById(R.id.remove_viedest_btn);
		mDestinationSwitchButton = (ImageButton) findViewById(R.id.switch_spot_btn);

		mDestinationSwitchNoBoundButton = (ImageButton) findViewById(R.id.switch_spot_no_bound_btn);
		relDestinationContainerSwitch = (RelativeLayout) findViewById(R.id.rel_container_switch);



		mAddViaDestButton.setOnClickListener(onClickListener);;
		mRemoveViaDestButton.setOnClickListener(onClickListener);
		mDestinationSwitchButton.setOnClickListener(onClickListener);
		mDestinationSwitchNoBoundButton.setOnClickListener(onClickListener);

		mRouteSettingBottomLayout = (RelativeLayout)findViewById(R.id.route_setting_bottom_layout);

		mRelativeLayoutRouteSettingButtons = (RelativeLayout)findViewById(R.id.layout_RouteSetting_Buttons);

		mDepartureButton = (RelativeLayout) findViewById(R.id.route_setting_departure_button);
		mViaDestButton = (RelativeLayout) findViewById(R.id.route_setting_viadest_button);
		mDestinationButton = (RelativeLayout) findViewById(R.id.route_setting_destination_button);
		mFavoritButton = (RelativeLayout) findViewById(R.id.route_setting_favorit_button);
		mSnsButton =  (RelativeLayout)findViewById(R.id.route_setting_sns_button);

		mRequestRouteButtons = (LinearLayout) findViewById(R.id.linearLayout_route_setting_buttons_total_route);
		mRequestRouteButton  = (RelativeLayout) findViewById(R.id.route_setting_request_route);
		mRequestTotalRouteButton = (RelativeLayout) findViewById(R.id.route_setting_request_total);
		mRequestWalkRouteButton = (RelativeLayout) findViewById(R.id.route_setting_request_walk);
		mTxtViewTransfer = (TextView) findViewById(R.id.txtView_route_transfer);
		mTxtViewWalk = (TextView) findViewById(R.id.txtView_route_walk);
		mTxtViewCar = (TextView) findViewById(R.id.txtView_route_car);

		// Paid users get the swap and add-via buttons; free users get only the no-bound swap
		// container.
		if (GlobalConfig.isPaidUser()) {
			relDestinationContainerSwitch.setVisibility(View.GONE);
			mDestinationSwitchButton.setVisibility(View.VISIBLE);
			mAddViaDestButton.setVisibility(View.VISIBLE);
		} else {
			relDestinationContainerSwitch.setVisibility(View.VISIBLE);
			mDestinationSwitchButton.setVisibility(View.GONE);
			mAddViaDestButton.setVisibility(View.GONE);
		}

		mMpoiInfoParentLayout = (RelativeLayout) findViewById(R.id.relativeLayout_mpoi);
		mMpoiInfoLayout = (RelativeLayout) findViewById(R.id.mpoi_info_layout);
		mMpoiNoInfoLayout = (ImageView) findViewById(R.id.mpoi_no_info_layout);
		// LIFE_RANGER_NAVI uses its own no-info image.
		if(RealConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI){
			mMpoiNoInfoLayout.setBackgroundResource( R.drawable.no_info_lrn);
		}
		mImgViewMpoiUp= (ImageView) findViewById(R.id.mpoi_up);
		mImgViewMpoiUI = (ImageView) findViewById(R.id.imageView_ui);

		mBtnMpoiUp = (Button) findViewById(R.id.btn_mpoi_up);
		mBtnMpoiUp.setOnClickListener(onClickListener);

		mGoogleInfoParentLayout = (RelativeLayout) findViewById(R.id.relativeLayout_google);



		mTxtViewPointTitle = (TextView)findViewById(R.id.route_setting_title);
		mTxtViewPointSubtitle = (TextView)findViewById(R.id.route_setting_address);
		mTxtViewPointTel = (TextView)findViewById(R.id.route_setting_tel);

		mTxtViewDistance = (TextView)findViewById(R.id.route_setting_distance);


		findViewById(R.id.departure_clear_btn).setOnClickListener(onClickListener);
		findViewById(R.id.viadest_clear_btn).setOnClickListener(onClickListener);
		findViewById(R.id.destination_clear_btn).setOnClickListener(onClickListener);



		findViewById(R.id.route_setting_tel).setOnClickListener(onClickListener);


		mShowInfoButton = (Button) findViewById(R.id.show_mpoi);
		mShowInfoButton.setOnClickListener(onClickListener);

		mProfitShop = (RelativeLayout) findViewById(R.id.show_profit_info);


		mNearListButton = (Button)findViewById(R.id.nearListButton);
		mNearListButton.setOnClickListener(onClickListener);
		mNearListButton.setVisibility(View.GONE);

		// Point, favourite, SNS and request buttons share spotSettingControlLayoutButtons; other
		// controls use onClickListener.
		mDepartureButton.setOnClickListener(spotSettingControlLayoutButtons);
		mViaDestButton.setOnClickListener(spotSettingControlLayoutButtons);
		mDestinationButton.setOnClickListener(spotSettingControlLayoutButtons);

		mProfitShop.setOnClickListener(spotSettingControlLayoutButtons);
		mFavoritButton.setOnClickListener(spotSettingControlLayoutButtons);
		mSnsButton.setOnClickListener(spotSettingControlLayoutButtons);

		// The request buttons take a touch listener for analytics and a click listener for the
		// action.
		mRequestRouteButton.setOnTouchListener(routeRequestTouchListener);
		mRequestTotalRouteButton.setOnTouchListener(routeRequestTouchListener);
		mRequestWalkRouteButton.setOnTouchListener(routeRequestTouchListener);

		mRequestRouteButton.setOnClickListener(spotSettingControlLayoutButtons);
		mRequestTotalRouteButton.setOnClickListener(spotSettingControlLayoutButtons);
		mRequestWalkRouteButton.setOnClickListener(spotSettingControlLayoutButtons);
		mLinearLayoutDVD = (LinearLayout) findViewById(R.id.linearLayout_dvd);



		/* ダイレクト・ボタン */
		mTxtViewDeparture = (TextView) findViewById(R.id.txtView_departure);
		mTxtViewViaDest = (TextView) findViewById(R.id.txtView_via);
		mTxtViewDestination = (TextView) findViewById(R.id.txtView_destination);

		mTxtViewFavorit = (TextView) findViewById(R.id.txtView_favorit);
		mTxtViewSns = (TextView)findViewById(R.id.txtView_sns);

		mTxtViewProfitShop = (TextView)findViewById(R.id.txtView_profit_info);

		// Google Info欄
		mSlidingUpPanel = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
		if (mSlidingUpPanel != null) {

			// The panel is dragged by the bottom layout and has no fade.
			mSlidingUpPanel.setDragView(mRouteSettingBottomLayout);

			mSlidingUpPanel.setCoveredFadeColor(Color.TRANSPARENT);

			mSlidingUpPanel.setEnableDragViewTouchEvents(true);

			// Sliding starts disabled; activeSlidingPanel enables it once the up button is shown.
			mSlidingUpPanel.setSlidingEnabled(false);
			mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

				@Override
				public void onPanelSlide(View panel, float slideOffset) {
					// Blocks topLayoutToggle until the panel settles.
					isSliding = true;
				}

				@Override
				public void onPanelCollapsed(View panel) {
					isSliding = false;
					if (mImgViewMpoiUp != null)
						mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
					if (mBtnMpoiUp != null)
						mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);


				}


				@Override
				public void onPanelExpanded(View panel) {
					isSliding = false;
					if (mImgViewMpoiUp != null)
						mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);
					if (mBtnMpoiUp != null)
						mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
				}

				@Override
				public void onPanelAnchored(View panel) {
				}
			});
		}
		final CustomScrollView scrollViewChildImage = (CustomScrollView) findViewById(R.id.scrollView_google_child_image);
		ScrollView scrollViewParent = (ScrollView) findViewById(R.id.scrollView_google_parent);
		scrollViewParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the parent scroller lets the child image scroller's parent intercept
				// again, so vertical scrolling reaches the parent.
				scrollViewChildImage.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
	}

	/**
	 * Sizes the bottom panel and then decides whether it opens expanded or collapsed.
	 */
	private void setHeightOfBottomPanel() {
		if (mSlidingUpPanel == null) {
			return;
		}

		if (mRouteSettingBottomLayout == null) {
			return;
		}

		mRouteSettingBottomLayout.measure(0, 0);

		// With spot details the detail image fills the rest of the screen: device height 1920
		// minus top bar 150, bottom layout 300 and button row 200 gives 1270.
		if (mHasMpoi) {
			RelativeLayout.LayoutParams mpoiInfoUiParam = (RelativeLayout.LayoutParams) mImgViewMpoiUI.getLayoutParams();
			mTopBar.measure(0, 0);
			mRelativeLayoutRouteSettingButtons.measure(0, 0);
			int mpoiInfoUiParamHeight = (int) (LifeRangerStatic.getRealDeviceSizeHeight(RouteSettingViewActivity.this)
					- mTopBar.getMeasuredHeight()
					- (mRouteSettingBottomLayout.getMeasuredHeight() + mRelativeLayoutRouteSettingButtons.getMeasuredHeight()));

			mpoiInfoUiParam.height = mpoiInfoUiParamHeight;
			if (!mIsPortrait) {
				mTxtViewPointTitle.setMaxLines(2);
			}
		}

		ViewTreeObserver initializePanePort = mRouteSettingBottomLayout.getViewTreeObserver();

		initializePanePort.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Each listener removes itself, so it runs once per call to this method.
				mRouteSettingBottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int panelHeight = mRouteSettingBottomLayout.getHeight();
				// The collapsed height equals the bottom layout's real height after layout.
				mSlidingUpPanel.setPanelHeight(panelHeight);
				// パネルのレイアウト確定後に開閉状態を決める
				ViewTreeObserver initializePanePort = mSlidingUpPanel.getViewTreeObserver();
				initializePanePort.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						mSlidingUpPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						// With details: when the top layout shows, the panel opens expanded only
						// for a famous-spot arrival, and only once because the flag is cleared;
						// otherwise portrait collapses and landscape expands.
						if (mHasMpoi) {
							if (mRouteSettingTopLayout.getVisibility() == View.VISIBLE) {
								if (isFamousSpot) {
									mSlidingUpPanel.expandPane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
									isFamousSpot = false;
								} else {
									mSlidingUpPanel.collapsePane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);
								}
							} else {
								if (mIsPortrait) {
									mSlidingUpPanel.collapsePane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);
								} else {
									mSlidingUpPanel.expandPane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
								}
							}

						} else {
							// Without details the panel opens expanded when the no-info image
							// shows or when a nearby search came from a famous spot.
							if (mMpoiNoInfoLayout.getVisibility() == View.VISIBLE || (isSearchSpot && isFamousSpot)) {
								if (mImgViewMpoiUp.getVisibility() == View.VISIBLE)
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);

								if (mBtnMpoiUp.getVisibility() == View.VISIBLE)
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
								mSlidingUpPanel.expandPane();
							} else {

								if (mImgViewMpoiUp.getVisibility() == View.VISIBLE)
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
								if (mBtnMpoiUp.getVisibility() == View.VISIBLE)
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);
								mSlidingUpPanel.collapsePane();

							}

						}

					}
				});

			}
		});
	}


	/**
	 * 現在地へダイレクト
	 * 現在地の周辺地図が画面中央へ表示される
	 */
	private void mapToCurrentLocation() {
		// The scope image is hidden until the next drag shows it again.
		mScopeImageView.setVisibility(View.INVISIBLE);
		mMapView.setCenter(GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData()));
		mMapView.setZoom(MapConfig.LEVEL_INIT);

		// A jump to the current position ends panning.
		mIsPanning = false;
	}



	/**
	 * Chooses the pin drawable for mSearchType, large or small; the first matching branch wins,
	 * and unknown types get map_marker.
	 */
	private int getMarkerImg(boolean large) {
		// 飲食業
		if ("204".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_restaurant;
			} else {
				return R.drawable.pin_restaurant_small;
			}
		}
		// コンビニ系,銀行
		else if ("107,108,206,104,105,106".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_convenient_facilities;
			} else {
				return R.drawable.pin_convenient_facilities_small;
			}
		}
		// ガソリンスタンド
		else if ("106".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_gas_station;
			} else {
				return R.drawable.pin_gas_station_small;
			}
		}
		// 宿泊施設
		else if ("205".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_stay;
			} else {
				return R.drawable.pin_stay_small;
			}
		}
		// 遊ぶところ
		else if ("202".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_sightseeing;
			} else {
				return R.drawable.pin_sightseeing_small;
			}
		}
		// 駐車場
		else if ("105".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_parking;
			} else {
				return R.drawable.pin_parking_small;
			}
		}
		// ショッピング
		else if ("203".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_shopping;
			} else {
				return R.drawable.pin_shopping_small;
			}
		}
		// くつろぐ
		else if ("201".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_play;
			} else {
				return R.drawable.pin_play_small;
			}
		}
		// 地下鉄・鉄道
		else if ("107".equals(mSearchType) || "110".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_subway;
			} else {
				return R.drawable.pin_subway_small;
			}
		}
		// その他交通機関
		else if ("108".equals(mSearchType) || "111".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_bus;
			} else {
				return R.drawable.pin_bus_small;
			}
		}
		// セーフティーゾーン
		else if ("9999998".equals(mSearchType) || "9999999".equals(mSearchType)) {
			if(large){
				return R.drawable.pin_safetyzone;
			}else{
				return R.drawable.pin_safetyzone_small;
			}
		}
		// コンビニ
		else if ("3".equals(mSearchType) || "101".equals(mSearchType)){
			if(large){
				return R.drawable.pin_convenience;
			}else{
				return R.drawable.pin_convenience_small;
			}
		}

		//その他
			return R.drawable.map_marker;
	}

	/**
	 * 選択された地点をマーカーとルートマネージャーに設定
	 */
	private void setPointTo(int type, NaviLocationData locationData) {
		// Stores a point or clears a slot, rebuilds pin options and markers, and may fill a
		// missing departure.
		int markerType = R.drawable.map_marker;

		// 1:出発地、2:経由地、3:目的地
		switch (type) {
			case 1:
				if (locationData != null) {
					// News points get the profit icon variant.
					markerType = locationData.isNews() ? R.drawable.map_marker_departure_profit
							: (locationData.getMpoiId().equals("0") || locationData.getMpoiId().length() <= 1) ? R.drawable.map_marker_departure
							: R.drawable.map_marker_departure;
				} else {
					markerType = R.drawable.map_marker;
				}
				break;
			case 2:
				if(locationData != null) {
					markerType = locationData.isNews() ? R.drawable.map_marker_viadest_profit
							: (locationData.getMpoiId().equals("0") || locationData.getMpoiId().length() <= 1) ? R.drawable.map_marker_viadest
							: R.drawable.map_marker_viadest;
				} else {
					markerType = R.drawable.map_marker;
				}
				break;
			case 3:
				if (locationData != null) {
					markerType = locationData.isNews() ? R.drawable.map_marker_destination_profit
							: (locationData.getMpoiId().equals("0") || locationData.getMpoiId().length() <= 1) ? R.drawable.map_marker_destination
							: R.drawable.map_marker_destination;
				} else {
					markerType = R.drawable.map_marker;
				}

				/*DB*/
				UserLogDataBase dataBase = new UserLogDataBase(this.getApplicationContext());
				dataBase.open();
				dataBase.createNote("actlogtime", UserLogDataBase.ID_SET_GOAL);
				dataBase.close();
				break;
		}

		if(locationData != null) {
			final Icon pinIcon = IconFactory.getInstance(this.getApplicationContext()).fromResource(markerType);

			MarkerOptions markerOptions = new MarkerOptions()
					.position(GeoConverter.toLatLng(locationData))
					.title("")
					.snippet("")
					.icon(pinIcon);

			
			// Type 3 and any other type, such as 4, replace the destination pin options.
			switch (type) {
				case 1:
					mMarkerOptionsDepature = markerOptions;
					break;
				case 2:
					mMarkerOptionsVia = markerOptions;
					break;
				default:
					mMarkerOptionsDestination = markerOptions;
					break;
			}

			// ルートマネージャーに地点情報をセット
			RouteManager.getInstance().setPointTo(type, GeoConverter.toNaviLocationData(locationData, Projection.TOKYO));

			int hasPermissionCameraLocation = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
			int hasPermissionFineLocation = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

			//位置情報の権限がない時
			if (hasPermissionCameraLocation == PackageManager.PERMISSION_DENIED && hasPermissionFineLocation == PackageManager.PERMISSION_DENIED) {
				//出発地が未設定なので東京駅を出発地に設定
				if (!RouteManager.getInstance().isValidPosition(1)) {

					NaviLocationData naviLocationData = new NaviLocationData();
					naviLocationData.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
					naviLocationData.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
					naviLocationData.setName(getString(R.string.tokyo_station));
					naviLocationData.setProjection(Projection.TOKYO);

					setPointTo(1, naviLocationData);
				}
			} else {
				//出発地が設定されていない時、出発地を現在地に設定
				if(type == 3 && !(locationData.getName() == null) && !(locationData.getName().equals(""))) {
					if (!RouteManager.getInstance().isValidPosition(1)) {

						NaviLocationData naviLocationData = new NaviLocationData();
						naviLocationData.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
						naviLocationData.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
						naviLocationData.setName(getString(R.string.current_location));
						naviLocationData.setProjection(Projection.TOKYO);

						setPointTo(1, naviLocationData);
					}
				}
			}
            // Assigned after any nested departure call, so the point passed in here becomes the
            // current point.
            mCurrentLocationData = locationData;
		}
		else{
			if (type == 1) {
				mMarkerOptionsDepature = null;
			}
			else if (type == 2) {
				mMarkerOptionsVia = null;
			}
			else{
				mMarkerOptionsDestination = null;
			}
			// ルートマネージャーに空の地点を設定
			RouteManager.getInstance().setPointTo(type, new NaviLocationData());
		}

		// Pins are rebuilt from the options after every change.
		resetRouteMarkersOverlay();
	}

	/**
	 * NaviLocationData作成
	 */
	private NaviLocationData makePointData(int type, boolean isPanning) {
		// Precondition: every branch reads mCurrentLocationData, so it must be non-null. isPanning
		// true takes the map centre.
		NaviLocationData locationData;
		if (isPanning) {
			locationData = GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO);
			locationData.setLocationType(mCurrentLocationData.getLocationType());
		} else {
			switch (type) {
				case POINT_SETTING_LIST: {
					// List mode copies the selected marker's name, position, address and station
					// code.
					Marker marker = getSelMarker();
					locationData = new NaviLocationData(marker.getName(),
							marker.getPosition().getLatitude(),
							marker.getPosition().getLongitude(),
							Projection.TOKYO);
					locationData.setAddress(marker.getAddress());
					locationData.setEkispertCode(marker.getEkispertCode());
					locationData.setLocationType(mCurrentLocationData.getLocationType());
				}
				break;
				// Intent-backed points copy name, position, projection and detail fields of
				// mCurrentLocationData.
				case POINT_SEARCH_RESULT:
				case POINT_EXTRA_RESULT:
					locationData = new NaviLocationData(mCurrentLocationData.getName(),
							mCurrentLocationData.getLatitude(),
							mCurrentLocationData.getLongitude(), mCurrentLocationData.getProjection());
					locationData.setIsMpoi(mCurrentLocationData.getIsMpoi());
					locationData.setMpoiId(mCurrentLocationData.getMpoiId());
					locationData.setAddress(mCurrentLocationData.getAddress());
					locationData.setLocationType(mCurrentLocationData.getLocationType());
					locationData.setRosenName(mCurrentLocationData.getRosenName());
					locationData.setTelephone(mCurrentLocationData.getTelephone());
					locationData.setEkispertCode(mCurrentLocationData.getEkispertCode());
					break;
				case POINT_PJ_SHOP:
				// PJ points keep their news flag, which selects the profit pin icon.
				case POINT_PJ_NEW:
					locationData = new NaviLocationData(mCurrentLocationData.getName(),
							mCurrentLocationData.getLatitude(),
							mCurrentLocationData.getLongitude(), mCurrentLocationData.getProjection());
					locationData.setIsNews(mCurrentLocationData.isNews());
					locationData.setAddress(mCurrentLocationData.getAddress());
					locationData.setLocationType(mCurrentLocationData.getLocationType());
					locationData.setTelephone(mCurrentLocationData.getTelephone());
					break;
				default:
					// POINT_SETTING and unknown modes use the map centre.
					locationData = GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO);
					locationData.setLocationType(mCurrentLocationData.getLocationType());
			}
		}
		return locationData;
	}

	/**
	 * 乗換え経由地UIの表示・非表示を切り替える
	 * @param isShow true:表示、false:非表示(経由地をクリア)
	 */
	private void showViadestLayout(final boolean isShow) {
		if (isShow) {
			mViaDestSpotLayout.setVisibility(View.VISIBLE);
			mAddViaDestButton.setBackgroundResource(R.drawable.icon_plus_d);
			// The add button stays disabled while the via row is shown.
			mAddViaDestButton.setEnabled(false);
		} else {
			mViaDestSpotLayout.setVisibility(View.GONE);
			mAddViaDestButton.setBackgroundResource(R.drawable.btn_icon_plus);
			mAddViaDestButton.setEnabled(true);
			// Hiding the via row also clears the via slot.
			setPointTo(2, null);
		}

	}


	/**
	 * 現在地表示ボタンの状態を更新する
	 * @param isTouch true:タップ、false:Gps処理完了
	 */
	private void showMapToCurrentPos(boolean isTouch) {
		// A tap marks the GPS button as selected.
		if (isTouch) {
			if (mMapGpsSignalButton.getTag() != TagKey.MAP_TO_CURRENT_POS_SEL) {
				mMapGpsSignalButton.setTag(TagKey.MAP_TO_CURRENT_POS_SEL);
			}
		} else {
			// After GPS processing the button is updated only when a current point exists.
			if (mCurrentLocationData != null) {
				NaviLocationData nld = GpsManager.getInstance().getCurrentLocationData();
				
				int cur_x = nld.getTokyoLng();
				int cur_y = nld.getTokyoLat();
				
				int nld_x = 0;
				int nld_y = 0;
				if (mCurrentLocationData.getProjection() == Projection.TOKYO) {
					nld_x = mCurrentLocationData.getLng();
					nld_y = mCurrentLocationData.getLat();
				}
				else{
					nld_x = mCurrentLocationData.getTokyoLng();
					nld_y = mCurrentLocationData.getTokyoLat();
				}
					
				// Either axis may differ. Example: current (100,200), stored (101,203) gives dx=1,
				// dy=3, distance about 3.16, above 2.0, so the button is set to selected and panning
				// stops.
				if (cur_x != nld_x || cur_y != nld_y) {
					double dx = nld_x - cur_x;
					double dy = nld_y - cur_y;
					double distance = Math.sqrt((dx * dx) + (dy * dy));
					if (distance > 2.0) {
						if (mMapGpsSignalButton.getTag() != TagKey.MAP_TO_CURRENT_POS_SEL) {
							mMapGpsSignalButton.setTag(TagKey.MAP_TO_CURRENT_POS_SEL);
							mIsPanning = false;
						}
					}
				}
			}
		}
	}

	/**
	 * 地図上のルートマーカーを設定し直す
	 */
	private void resetRouteMarkersOverlay() {
		// Precondition: mMarkers is created in onCreate. Tracked markers are removed and the map
		// cleared before re-adding pins in departure, via, destination order.
		if(!mMarkers.isEmpty()) {
			for (Marker marker : mMarkers) {
				mMapView.remove(marker);

			}
			mMarkers.clear();
		}

		if(mMapView != null) {
			mMapView.clear();
			if (mMarkerOptionsDepature != null) {
				Marker markerDepature = mMapView.addMarker(mMarkerOptionsDepature);
				mMarkers.add(markerDepature);
			}

			if (mMarkerOptionsVia != null) {
				Marker markerVia = mMapView.addMarker(mMarkerOptionsVia);
				mMarkers.add(markerVia);
			}

			if (mMarkerOptionsDestination != null) {
				Marker markerDestination = mMapView.addMarker(mMarkerOptionsDestination);
				mMarkers.add(markerDestination);
			}
		}
	}

	/**
	 * nullまたは空文字の時は代替の文字を返す
	 */
	private String getTextToPreventBlank(String target, String res) {
		// Null or "" returns res; a string of spaces is returned unchanged.
		if(target == null || target.length() < 1) {
			return res;
		}
		return target;
	}

	@Override
	public void onMapReady(MapboxMap mapboxMap) {
		DLog.d(LOG_TAG, "onMapReady");
		// Kept for listeners and camera moves in other methods.
		mMapboxMap = mapboxMap;

		mMapboxMap.getUiSettings().setRotateGesturesEnabled(true);

		mMapboxMap.getStyle(new Style.OnStyleLoaded() {
			@Override
			public void onStyleLoaded(Style style) {
				// The shared location component is created once; later screens only reapply its
				// style.
				if(StaticMapView.locationComponent == null) {
					StaticMapView.initializeLocationComponent(mMapboxMap, RouteSettingViewActivity.this);
					setCameraMode(CameraMode.NONE);
				} else {
					StaticMapView.initializeLocationComponentStyle(mapboxMap, RouteSettingViewActivity.this);
				}
			}
		});
		mMapboxMap.addOnMoveListener(onMoveListener);
		mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
		mMapboxMap.addOnRotateListener(onRotateListener);
		mMapboxMap.setOnMarkerClickListener(markerClickListener);
		// Map 制御制限(チルト制御不可)
		mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);
		DLog.d(LOG_TAG, "setMapStyle false");
		// isNightMode is set right after the style so the first camera idle does not restyle the
		// map.
		StaticMapView.setMapStyle(false);
		isNightMode = Style.NIGHT_MODE;

		final LatLng latLngToMoveOnMap = GeoConverter.toLatLng(mCurrentLocationData);

		// カレントセッティング
		if (mMapViewExist) {
			mMapView.setZoom(isFromPjActivity ? MapConfig.LEVEL_INIT_NAVI_ACT: MapConfig.LEVEL_INIT_ROUTE_SETTING_ACT);
			mMapView.setAzimuth(MapConfig.BEARING_INIT);
			mMapView.setLatLng(new LatLng(latLngToMoveOnMap));
		}
		else {
			mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
					.target(new LatLng(latLngToMoveOnMap))
					.zoom(isFromPjActivity ? MapConfig.LEVEL_INIT_NAVI_ACT: MapConfig.LEVEL_INIT_ROUTE_SETTING_ACT)
					.bearing(MapConfig.BEARING_INIT)
					.tilt(MapConfig.TILT_INIT)
					.build()));
		}

		mMapView.updatePoiVisible(RouteSettingViewActivity.this);

        mMapView.updateCameraTimer(false);
		setRenderMode(RenderMode.NORMAL);
		setCameraMode(CameraMode.NONE);
		setLocationLayerEnabled(true);
		setAccuracyLayerEnabled(false);

		// 初期化処理
		switch (mPointSetType) {
			case POINT_SEARCH_RESULT:
			case POINT_PJ_SHOP:
			case POINT_EXTRA_RESULT:
			case POINT_PJ_NEW: {
				NaviLocationData data = makePointData(mPointSetType, false);
				if (isFromMap) {
					setPointTo(4, data);
				}
				else {
					if (data.getLocationType() == 1) {
						setPointTo(1, data);
					}
					else if (data.getLocationType() == 3) {
						setPointTo(2, data);
					}
					else {
						setPointTo(3, data);
					}
				}
			}
			break;

			case POINT_SETTING_LIST: {
				// List mode reads its search type and results from the intent and shows them as
				// POI pins.
				mSearchType = getIntent().getStringExtra("EXTRA_NEAR_SEARCH_TYPE");

				// ピンをセット
				mSearchResultList = getIntent().getParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH");
				if (mSearchResultList != null && !mSearchResultList.isEmpty()) {
					addNearSearchPin(mSearchResultList);
				}
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int[] location = new int[2];
		// Swipe area ends at the top edge of whichever toggle button is showing.
		if(topLayoutCloseBtn.getTag().equals("OPEN")){
			topLayoutCloseBtn.getLocationOnScreen(location);
		}else {
			topLayoutOpenBtn.getLocationOnScreen(location);
		}
		int y = location[1];
		boolean isSlidingUp = mSlidingUpPanel.isExpanded();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				firstYValue_dispatch = ev.getY();
				break;
			case MotionEvent.ACTION_UP: {
				// Only gestures starting above that edge, with the panel collapsed, count: edge
				// 600, down at 400, up at 150 gives 250, over 200, which closes an open layout.
				if(firstYValue_dispatch < y && !isSlidingUp) {
					if (firstYValue_dispatch - ev.getY() > 200 && topLayoutCloseBtn.getVisibility() == View.VISIBLE) {
						topLayoutToggle();
						return true;
					} else if (firstYValue_dispatch - ev.getY() < -300 && topLayoutOpenBtn.getVisibility() == View.VISIBLE) {
						topLayoutToggle();
						return true;
					}
				}
				break;
			}
		}
		// Unhandled events are dispatched normally.
		return super.dispatchTouchEvent(ev);
	}
	private void topLayoutToggle(){
		// Ignored while the bottom panel is sliding.
		if (!isSliding){
			int upDownSize = 0;
			// Slide distance is the combined height: 400 + 120 moves both views 520 px.
			upDownSize += mRouteSettingTopLayout.getMeasuredHeight();
			upDownSize += mRelativeLayoutRouteSettingButtons.getMeasuredHeight();
			if(topLayoutCloseBtn.getTag().equals("OPEN")){
				TranslateAnimation translateAnimationTemp1;
				// Closing slides up from 0 to −distance over 100 ms.
				translateAnimationTemp1 = new TranslateAnimation(0f, 0f, 0f, -upDownSize);
				translateAnimationTemp1.setDuration(100);
				mRouteSettingTopLayout.startAnimation(translateAnimationTemp1);
				mRelativeLayoutRouteSettingButtons.startAnimation(translateAnimationTemp1);
				translateAnimationTemp1.setAnimationListener(animationListener);

			} else {
				TranslateAnimation translateAnimationTemp1;
				// Opening slides down from −distance to 0.
				translateAnimationTemp1 = new TranslateAnimation(0f, 0f, -upDownSize, 0f);
				translateAnimationTemp1.setDuration(100);
				mRouteSettingTopLayout.startAnimation(translateAnimationTemp1);
				mRelativeLayoutRouteSettingButtons.startAnimation(translateAnimationTemp1);
				translateAnimationTemp1.setAnimationListener(animationListener);

			}
		}
	}

	/**
	 * 移動時間
	 */
	private void initializeTransferSetting() {
		// Writes the picker's time and mode into the calendar label and makes it open the picker.
		mTxtViewCalendar = (TextView) findViewById(R.id.txtView_calendar);
		if (mTxtViewCalendar != null) {
			CustomDatePicker calen = getCustomDatePicker();
			TransferTimeType type = calen.getTransferTimeType();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(calen.getTime());
			// First- and last-train modes use a different formatter from the other modes.
			if (TransferTimeType.FIRST_TIME != type &&
					TransferTimeType.LAST_TIME != type) {
				mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYear(calendar.getTime(),
						getResources().getString(R.string.ranger_navi_total_search_month),
						getResources().getString(R.string.ranger_navi_total_search_day),
						getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
						false));
			} else {
				mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYearTime(calendar.getTime(),
						getResources().getString(R.string.ranger_navi_total_search_month),
						getResources().getString(R.string.ranger_navi_total_search_day),
						getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
						false));
			}

			mTxtViewCalendar.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 時間のリフレッシュ
	 */
	private void refreshTransferCalendar() {
		// Resets the picker to now and rewrites the label for the current time.
		Calendar calendar = Calendar.getInstance();
		TransferTimeType type = getCustomDatePicker().getTransferTimeType();
		getCustomDatePicker().setTime(calendar.getTimeInMillis());

		if (TransferTimeType.FIRST_TIME != type &&
				TransferTimeType.LAST_TIME != type) {
			mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendar.getTime(),
					getResources().getString(R.string.ranger_navi_total_search_month),
					getResources().getString(R.string.ranger_navi_total_search_day),
					getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
					false));
		} else {
			mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendar.getTime(),
					getResources().getString(R.string.ranger_navi_total_search_month),
					getResources().getString(R.string.ranger_navi_total_search_day),
					getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
					false));
		}
		// The request time is fresh until a route result sets the flag again.
		isRefreshRequestTime = false;
	}

	private void initializeMarkerSettingView()
	{
		final LinearLayout markerSettingView			= (LinearLayout) mMapLayout.findViewById(R.id.container_markerSetting);
		final LinearLayout scopeDistanceSettingLayout	= (LinearLayout) mMapLayout.findViewById(R.id.containerScopeDistance);
		markerSettingView.getLayoutParams();

		// Both panels live inside the map overlay, so mMapLayout must be inflated first.
		scopeDistanceSettingManager = new ScopeDistanceSettingManager(scopeDistanceSettingLayout, ScopeDistanceSettingManager.EXTRA_RouteSetting, this);

		markerSettingManager	= new MarkerSettingManager(markerSettingView, GlobalConfig.isPaidUser(), new MarkerSettingManager.OnMarkerClickListener()
		{
			@Override
			public void onMarkerClick(int type)
			{
				// Panel choice 0 makes the map centre the departure, 1 the via point and 2 the
				// destination; isPanning true in makePointData takes the centre.
				if (type == 0)
				{
					if (GlobalConfig.NaviVersionSpecificIsPaidUser())
					{
						DLog.d(LOG_TAG, "출발지 설정 버튼");

						setPointTo(1, makePointData(mPointSetType, true));

						settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal(), RouteManager.getInstance().getPoint(1));

						// Once a point is chosen, camera moves stop rewriting the title with the
						// centre address.
						mIsReqAddress			= false;
						isFromMap				= false;

						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_DEPARTURE, null);
					}
					else
					{
						loginPopUp();
					}
				}
				else if (1 == type)
				{
					if (GlobalConfig.NaviVersionSpecificIsPaidUser())
					{
						DLog.d(LOG_TAG, "경유지 설정 버튼");

						setPointTo(2, makePointData(mPointSetType, true));

						settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal(), RouteManager.getInstance().getPoint(2));

						mIsReqAddress			= false;
						isFromMap				= false;

						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_VIADEST, null);
					}
					else
					{
						loginPopUp();
					}
				}

				else if (2 == type)
				{
					if (GlobalConfig.NaviVersionSpecificIsPaidUser())
					{
						DLog.d(LOG_TAG, "목적지 설정 버튼");

						setPointTo(3, makePointData(mPointSetType, true));

						settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal(), RouteManager.getInstance().getPoint(3));

						mIsReqAddress			= false;
						isFromMap				= false;

						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_DESTINATION, null);
					}
					else
					{
						loginPopUp();
					}
				}
				// Both panels close after any choice, the login popup included.
				markerSettingManager.hide();
				scopeDistanceSettingManager.hide();
			}
		});
	}
	public CustomDatePicker getCustomDatePicker(){
		return mCustomDatePicker;
	}

	public void onMapCenterChange(LatLng latLng, int what_get_address, boolean isPjPoi)
	{
		// Only one reverse geocode runs at a time; the earlier one is cancelled.
		if (null != posToAddressAsyncTask)
		{
			posToAddressAsyncTask.cancel(true);
			posToAddressAsyncTask = null;
		}

		// The result is posted to mRouteHandler with what_get_address as its message code.
		posToAddressAsyncTask	= new PosToAddressAsyncTask(this, mRouteHandler, what_get_address, isPjPoi);
		posToAddressAsyncTask.execute(latLng);
	}

	private void settingValue()
	{
		// Without point data the panels keep their current state.
		if (null == mCurrentLocationData)
		{
			return;
		}
		else
		{
			showMapToCurrentPos(false);
		}

		switch (mPointSetType)
		{
			case POINT_SETTING:
				{
					// POINT_SETTING shows EXTRA_ADDRESS, or the getting-address text, which
					// triggers a lookup.
					String address = getIntent().getStringExtra("EXTRA_ADDRESS");
					String gettingAddress = getResources().getString(R.string.getting_address);
					if(null == address)
					{
						address = gettingAddress;
					}

					mTxtViewPointTitle.setText(address);
					if (address.equals(gettingAddress))
					{
						if (mCurrentLocationData != null)
						{
							onMapCenterChange(GeoConverter.toLatLng(mCurrentLocationData), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
						}
					}
					break;
				}
			case POINT_PJ_NEW:
			case POINT_PJ_SHOP:
			case POINT_SEARCH_RESULT:
				{
					// Intent points go to the slot chosen by location type, or to slot 4 for map
					// arrivals.
					NaviLocationData departurePoint = makePointData(mPointSetType, false);
					if(isFromMap)
					{
						setPointTo(4, departurePoint);
					}
					else
					{
						if (departurePoint.getLocationType() == 1)
						{
							setPointTo(1, departurePoint);
						}
						else if(departurePoint.getLocationType() == 3)
						{
							setPointTo(2, departurePoint);
						}
						else
						{
							setPointTo(3, departurePoint);
						}
					}

					mSearchType = getIntent().getStringExtra("EXTRA_NEAR_SEARCH_TYPE");
					break;
				}
			// List mode only loads its data here; pins are added when the map is ready.
			case POINT_SETTING_LIST:

				mSearchType = getIntent().getStringExtra("EXTRA_NEAR_SEARCH_TYPE");
				mSearchResultList = getIntent().getParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH");
				break;
			case POINT_EXTRA_RESULT:
			{
				// Extra results always become the destination; without a name, the reverse geocode
				// later fills title, destination label and name.
				NaviLocationData departurePoint = makePointData(mPointSetType, false);
				mCurrentLocationData = departurePoint;
				setPointTo(3, departurePoint);

				if(departurePoint.getName() != null){

					mTxtViewPointTitle.setText(departurePoint.getName());
					mDestinationText.setText(departurePoint.getName());
				}
				else{
					onMapCenterChange(GeoConverter.toLatLng(departurePoint), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
				}
				break;
			}
		}

		// Draws both panels for the point.
		settingUi(mPointSetType, mCurrentLocationData);

	}

	public void updateDistance()
	{
		// With a destination: departure to destination when a departure exists, otherwise current
		// position to destination; without one, current position to the current point.
		if (RouteManager.getInstance().isValidPosition(3))
		{
			NaviLocationData destination	= RouteManager.getInstance().getPoint(3);
			int aboutMeterDistance;
			if (RouteManager.getInstance().isValidPosition(1))
			{
				NaviLocationData departure	= RouteManager.getInstance().getPoint(1);
				aboutMeterDistance	= MapUtil.getAboutMeterDistance(	departure.getIntLongitude(), departure.getIntLatitude()
																		,destination.getIntLongitude()	, destination.getIntLatitude());
			}
			else
			{
				NaviLocationData locationData	= GpsManager.getInstance().getCurrentLocationData();
				aboutMeterDistance	= MapUtil.getAboutMeterDistance(	locationData.getTokyoLng(), locationData.getTokyoLat()
																		, destination.getIntLongitude(), destination.getIntLatitude());

			}

			String	text			= RangerNaviStatic.GetDistance(aboutMeterDistance, "km", "m");
			mTxtViewDistance.setText(text);
			// mDistance, in metres, feeds the 40 km walking check.
			mDistance = aboutMeterDistance;
		}
		else if( mCurrentLocationData != null )
		{
			NaviLocationData locationData	= GpsManager.getInstance().getCurrentLocationData();
			int aboutMeterDistance	= MapUtil.getAboutMeterDistance(	locationData.getTokyoLng(), locationData.getTokyoLat(),
					mCurrentLocationData.getIntLongitude(),mCurrentLocationData.getIntLatitude());
			String	text			= RangerNaviStatic.GetDistance(aboutMeterDistance, "km", "m");
			mTxtViewDistance.setText(text);
			mDistance = aboutMeterDistance;
		}
	}


	private void settingUi(int pointSetType, NaviLocationData point)
	{

		// No point, no change.
		if (null == point)
		{
			return;
		}

		// True when the bottom panel should describe this point.
		boolean isCurrentPos		= false;

		// Point details are skipped for location types 1 and 3 once a destination is set
		if( point.getLocationType() == 1 || point.getLocationType() == 3)
		{
			if(!RouteManager.getInstance().isValidPosition(3))
			{
				isCurrentPos = true;
			}
		}
		else
		{
			isCurrentPos = true;
		}



		mRouteSettingTopLayout.setVisibility(View.VISIBLE);

		// The calendar is hidden for map, list, all-map and nearby-spot arrivals.
		if (isFromMap||(pointSetType == POINT_SETTING_LIST)|| isFromAllMapActivity || isSearchSpot)
		{
			mTxtViewCalendar.setVisibility(View.GONE);
			mRequestRouteButtons.setVisibility(View.VISIBLE);
			if (isFromAllMapActivity)
			{
				isFromAllMapActivity = false;
			}
		}
		else
		{
			if ( isCurrentPos )
			{
				mTxtViewCalendar.setVisibility(View.VISIBLE);
				txtRouteTitle.setVisibility(View.GONE);
				mRequestRouteButtons.setVisibility(View.VISIBLE);
			}
			else
			{
				mTxtViewCalendar.setVisibility(View.VISIBLE);
				txtRouteTitle.setVisibility(View.GONE);
				mRequestRouteButtons.setVisibility(View.VISIBLE);
			}
		}

		// POINT_SETTING shows the remove-pin button; other modes show the drop-pin button.
		if (pointSetType == 1)
		{
			mDropPin.setVisibility(View.INVISIBLE);
			mDropPinButton.setVisibility(View.GONE);
			mRemovePinButton.setVisibility(View.VISIBLE);
		}
		else
		{
			mDropPin.setVisibility(View.INVISIBLE);
			mDropPinButton.setVisibility(View.VISIBLE);
			mRemovePinButton.setVisibility(View.GONE);
		}

		if(true == isCurrentPos)
		{

			String mpoiId		= point.getMpoiId();

			// An id needs more than one character: "0" and "7" give false, "12345" gives true.
			mHasMpoi = (mpoiId != null && !mpoiId.isEmpty() && mpoiId.length() > 1);
			String pointNameStr = point.getName();
			String addressStr	= point.getAddress();

			LogUtil.d("mTxtViewPointTitle", "mHasMpoi : " + mHasMpoi);

			// Points without details, or whose id ends in "*", show name, then address, then
			// getting-address; the last starts a lookup.
			if (!mHasMpoi || (mpoiId != null && mpoiId.endsWith("*")))
			{
				mTxtViewPointTitle.setText((null != pointNameStr && !pointNameStr.isEmpty()) ? pointNameStr : (null != addressStr && !addressStr.isEmpty()) ? addressStr : getString(R.string.getting_address));
				if(getString(R.string.getting_address).equals(mTxtViewPointTitle.getText()))
				{
					onMapCenterChange(GeoConverter.toLatLng(point), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
				}
			}else
			{
				mTxtViewPointTitle.setText(String.format(Locale.JAPAN,
				"%s",
				pointNameStr));
			}

			mTxtViewPointSubtitle.setText(addressStr );
			mTxtViewPointSubtitle.setVisibility((null == addressStr || addressStr.isEmpty()) ? View.GONE
					: View.VISIBLE);
			// Subtitle hidden when it equals the name.
			if (null != pointNameStr && pointNameStr.equals(addressStr))
			{
				mTxtViewPointSubtitle.setVisibility(View.GONE);
			}
			String telStr		= point.getTelephone();
			mTxtViewPointTel.setText(telStr);
			mTxtViewPointTel.setVisibility((null == telStr || telStr.isEmpty()) ? View.GONE : View.VISIBLE);
			mStoreData = (PJStoreData) getIntent().getSerializableExtra("STORE_DATA");


			// The nearby list button appears only in POINT_SETTING_LIST mode.
			mNearListButton.setVisibility(3==pointSetType ? View.VISIBLE : View.GONE);

			if(mHasMpoi)
			{
				// An all-digit id reads in-house details; any other id, such as "abc123", reads
				// Google details.
				boolean isDualByte = Pattern.matches("^[0-9]+$", mpoiId);

				if (isDualByte)
				{
					mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
					mGoogleInfoParentLayout.setVisibility(View.GONE);
					mMpoiInfoLayout.setVisibility(View.VISIBLE);
					mShowInfoButton.setVisibility(View.VISIBLE);
					mMpoiNoInfoLayout.setVisibility(View.GONE);
				}
				else
				{
					mMpoiInfoParentLayout.setVisibility(View.GONE);
					mGoogleInfoParentLayout.setVisibility(View.VISIBLE);
				}

				HashMap<String, String> params = new HashMap<String, String>();

				params.put("mpoiId", mpoiId);

				if (isDualByte){

					mBtnMpoiUp.setVisibility(View.VISIBLE);
					mImgViewMpoiUp.setVisibility(View.VISIBLE);
					mShowInfoButton.setVisibility(View.INVISIBLE);

					mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_MPOI, params, true);
				}else{
					// The id is kept on the Google panel so settingDVD can skip a repeat request.
					mGoogleInfoParentLayout.setTag(GOOGLE_TAG_KEY, mpoiId);
					mShowInfoButton.setVisibility(View.INVISIBLE);
					mShowInfoButton.setText(R.string.checking);

					mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_MPOI_GOOGLE, params, true);

				}
				// A tap on the bottom layout toggles the panel and reports the direction.
				mRouteSettingBottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (mSlidingUpPanel.isExpanded())
						{
							mSlidingUpPanel.collapsePane();
						}
						else
						{
							mSlidingUpPanel.expandPane();
						}

						TagKey flag = !mSlidingUpPanel.isExpanded() ? TagKey.SLIDING_UP_FLAG : TagKey.SLIDING_DOWN_FLAG;
						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), view, flag, null);
					}
				});
			}
			else if((isSearchSpot)){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("latitude", String.valueOf(point.getLat()));
				params.put("longitude", String.valueOf(point.getLng()));
				params.put("radius", String.valueOf(getIntent().getIntExtra( "EXTRA_TO_SCROLL_RADUIS", 0)));
				params.put("iconType", "21");

				mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
				mGoogleInfoParentLayout.setVisibility(View.GONE);
				mMpoiInfoLayout.setVisibility(View.VISIBLE);
				mShowInfoButton.setVisibility(View.VISIBLE);
				mMpoiNoInfoLayout.setVisibility(View.GONE);
				mImgViewMpoiUp.setVisibility(View.VISIBLE);
				mBtnMpoiUp.setVisibility(View.VISIBLE);

				mShowInfoButton.setVisibility(View.INVISIBLE);

				mRouteSettingBottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (mSlidingUpPanel.isExpanded())
						{
							mSlidingUpPanel.collapsePane();
						}
						else
						{
							mSlidingUpPanel.expandPane();
						}

						TagKey flag = !mSlidingUpPanel.isExpanded() ? TagKey.SLIDING_UP_FLAG : TagKey.SLIDING_DOWN_FLAG;
						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), view, flag, null);
					}
				});
				if (null != searchResultNearSpotData)
				{
					mRouteHandler.sendEmptyMessage(SearchManager.HTTP_READ_TYPE_SCROLL_NEAR_SPOT);
				}
				else
				{
					mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_SCROLL_NEAR_SPOT, params);
				}
			}
			else if(6 == mPointSetType){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("latitude", String.valueOf(point.getLat()));
				params.put("longitude", String.valueOf(point.getLng()));
				params.put("radius", String.valueOf(getIntent().getIntExtra( "EXTRA_TO_SCROLL_RADUIS", 0)));
				params.put("iconType", "21");

				mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
				mGoogleInfoParentLayout.setVisibility(View.GONE);
				mMpoiInfoLayout.setVisibility(View.VISIBLE);
				mShowInfoButton.setVisibility(View.VISIBLE);
				mMpoiNoInfoLayout.setVisibility(View.GONE);
				mImgViewMpoiUp.setVisibility(View.VISIBLE);
				mBtnMpoiUp.setVisibility(View.VISIBLE);

				mShowInfoButton.setVisibility(View.INVISIBLE);

				mRouteSettingBottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (mSlidingUpPanel.isExpanded())
						{
							mSlidingUpPanel.collapsePane();
						}
						else
						{
							mSlidingUpPanel.expandPane();
						}

						TagKey flag = !mSlidingUpPanel.isExpanded() ? TagKey.SLIDING_UP_FLAG : TagKey.SLIDING_DOWN_FLAG;
						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), view, flag, null);
					}
				});
				if (null != searchResultNearSpotData)
				{
					mRouteHandler.sendEmptyMessage(SearchManager.HTTP_READ_TYPE_SCROLL_NEAR_SPOT);
				}
				else
				{
					mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_SCROLL_NEAR_SPOT, params);
				}

			}
			else
			{
				// No details: the button label follows profit store, then timetable types, then
				// EXTRA_TRANSFER, otherwise hidden.
				mGoogleInfoParentLayout.setVisibility(View.GONE);
				mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
				mMpoiInfoLayout.setVisibility(View.GONE);
				mImgViewMpoiUp.setVisibility(View.GONE);
				mBtnMpoiUp.setVisibility(View.GONE);

				mRouteSettingBottomLayout.setOnClickListener(null);


				if(mStoreData != null && mStoreData.isNews()){
					mShowInfoButton.setText(R.string.profit_info_spacing);
					mShowInfoButton.setVisibility(View.VISIBLE);
				}
				else if (null !=  mSearchType && (mSearchType.equals("107") || "110".equals(mSearchType) || mSearchType.equals("108") || mSearchType.equals("111")) )
				{
					mShowInfoButton.setText(R.string.time_table);
					mShowInfoButton.setVisibility(View.VISIBLE);
				}
				else if (getIntent().getBooleanExtra("EXTRA_TRANSFER", false))
				{
					mShowInfoButton.setVisibility(View.VISIBLE);
					mShowInfoButton.setText(getString(R.string.ranger_navi_total_search_transfer));
				}else{
					mShowInfoButton.setVisibility(View.GONE);
				}

				if (mIsPortrait)
				{
					mMpoiNoInfoLayout.setVisibility(View.GONE);
				}
				else
				{
					if (mRouteSettingTopLayout.getVisibility() == View.VISIBLE)
					{
						mMpoiNoInfoLayout.setVisibility(View.GONE);
					}
					else
					{
						mMpoiNoInfoLayout.setVisibility(View.VISIBLE);
					}
				}

			}

			// Sliding is enabled only when the up button is visible.
			activeSlidingPanel();
		}

		updateDistance();
		setRouteTopLayoutInfo();

		setHeightOfBottomPanel();

	}

    /**
     * Redraws both panels for the point being edited; msgWhat says which slot, NONE meaning the
     * map centre.
     */
    private void settingDVD(int msgWhat, NaviLocationData dat) {
        // Near-search pins are dropped for every redraw.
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
            // In map-centre mode the remove-pin button appears when a point is given, the drop-pin
            // button when it is null.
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
            if (mpoiId != null && !mpoiId.isEmpty() && mpoiId.length()>1){
                mHasMpoi = true;
            }else{
                mHasMpoi = false;
            }

            String name = dat.getName();
            String addr = dat.getAddress();

            // A point with details whose id does not end in "*" shows its name as title.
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
                        // The address comes back under msgWhat; the handler stores it on the slot
                        // and calls settingDVD again, which then finds an address and stops.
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
                    mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_MPOI, map, true);
                }else{
                    String _mpoiId = mpoiId;
                    // The same Google id as the last request sends nothing new; once the stored
                    // detail count reaches 60 an ERR_TYPE_GOOGLE_DETAIL message hides the Google
                    // panel.
                    String glvMpoiId = String.valueOf(mGoogleInfoParentLayout.getTag(GOOGLE_TAG_KEY));
                    if(_mpoiId != null && !_mpoiId.isEmpty() && _mpoiId.equals(glvMpoiId)){
                        int detailCnt = new GlobalValue(getApplicationContext()).getValue("GLOBALVALUE_GOOGLE_DETAIL_CNT",0);
                        if(detailCnt>= 60){
                            Message msg = mRouteHandler.obtainMessage();
                            msg.what= CommonWhat.ERR_MSG_SEARCH.getValue();
                            msg.arg1=CommonHandler.ERR_TYPE_GOOGLE_DETAIL;
                            mRouteHandler.sendMessage(msg);
                        }
                    }else{
                        mShowInfoButton.setVisibility(View.INVISIBLE);
                        mShowInfoButton.setText(R.string.checking);
                        mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_MPOI_GOOGLE, map, true);
                    }
                }

                // This toggle also swaps the arrow and button icons.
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
                mRouteSettingBottomLayout.setOnClickListener(null);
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

    private void setRouteTopLayoutInfo(){
        // Each label shows the slot's name, or its address when the name is empty, and is empty
        // for an invalid slot.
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

        // A valid via point reopens the via row.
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
            // POINT_EXTRA_RESULT sets the destination label itself, so it is left untouched here.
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

        // LIFE_RANGER: with both labels filled, walking is enabled under 40 km, transit always and
        // car for paying users; otherwise all are disabled.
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
            // LIFE_RANGER_NAVI enables any request only for paying users with both labels filled.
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
            // With no valid slot the screen closes; otherwise it shows the destination or an empty
            // map-centre panel.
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
            // Dropping a pin returns to point mode on the map centre with address lookup enabled.
            mIsReqAddress = true;
            mPointSetType = POINT_SETTING;
            settingDVD(MsgWhat.NONE.ordinal(), GeoConverter.toNaviLocationData(mMapView.getLatLng(),Projection.TOKYO));

            //地点入れ替え
        } else if(R.id.switch_spot_btn ==  viewId || R.id.switch_spot_no_bound_btn ==  viewId){
            setRouteTopLayoutInfo();
            //出発地削除
        } else if(R.id.departure_clear_btn == viewId) {
            // After clearing the departure the destination view stays if there is one; otherwise
            // an empty panel.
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
            // Clearing the destination goes back to the map centre with address lookup enabled.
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

        // Sliding is allowed only while the up button is visible.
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
        // Any key closes an open date picker and is consumed there.
        if(mCustomDatePicker.getDialogFlag()){
            mCustomDatePicker.finishPicker(RouteSettingViewActivity.this);
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    public Marker getSelMarker() {
        return selMarker;
    }

    public void setSelMarker(Marker selMarker) {
        this.selMarker = selMarker;
    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_STORAGE) {
            // Both requested permissions must be granted; the map then allows rotation and jumps
            // to the current position.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                LogUtil.d("Activity_권한", "허용: " + grantResults.length);
                if (mMapView != null) {
                    mMapView.setRotateGesturesEnabled(true);//回転ジェスチャー
                }
                StaticMapView.moveMapCurrentLocation = true;
                mapToCurrentLocation();//現在位置

            } else {
                LogUtil.d("Activity_권한", "허용안함 grantResults : " + grantResults.length);
                // A refusal with the fine-location rationale stored the refusal flag, whatever the
                // coarse rationale says.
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
        // A GPS settings screen returning OK asks the map to move to the current location.
        if (requestCode == GPS_REQUSET_STORAGE) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("onActivityResult","gps OK");
                StaticMapView.moveMapCurrentLocation = true;
            } else {
                LogUtil.d("onActivityResult","gps No");
            }
        }
    }

    /**
     * Turns async task results into view updates or screen changes by message code; it holds the
     * activity weakly.
     */
    private class RouteSettingHandler extends CommonHandler {
        private final WeakReference<RouteSettingViewActivity> activity;

        public RouteSettingHandler(RouteSettingViewActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RouteSettingViewActivity activity = this.activity.get();

            if (null == activity) return;
            // Messages arriving while paused or finishing are dropped.
            if (true == mIsActivityPause) return;
            if (activity.isFinishing()) return;

            if (msg.what == CommonWhat.ERR_MSG_SEARCH.getValue()) {
                // The Google detail limit hides the Google panel and its toggle.
                if (msg.arg1 == CommonHandler.ERR_TYPE_GOOGLE_DETAIL) {
                    mRouteSettingBottomLayout.setOnClickListener(null);
                    findViewById(R.id.relativeLayout_google).setVisibility(View.GONE);
                }
            } else if (msg.what == MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal()) {
                // arg1 1 means success.
                if (msg.arg1 == 1) {
                    TransferTimeType destinationTimeType = activity.mCustomDatePicker.getTransferTimeType();
                    boolean isCurrentTime = mTxtViewCalendar.getText().toString().contains(getString(R.string.current_time));

                    long time = 0;
                    if (activity.mCustomDatePicker != null) {
                        time = activity.mCustomDatePicker.getTime();
                    }
                    // First and last train modes, and the current-time label, use now; otherwise
                    // the picker's time.
                    if (destinationTimeType == TransferTimeType.FIRST_TIME
                            || destinationTimeType == TransferTimeType.LAST_TIME
                            || isCurrentTime) {
                        time = Calendar.getInstance().getTimeInMillis();
                    }

                    Intent intent = new Intent(activity, RoutePreviewActivity.class);

                    // The flag is true for every mode except ARRIVE.
                    intent.putExtra("EXTRA_KEY_ARRIVE_TIME",
                            destinationTimeType != TransferTimeType.ARRIVE);
                    intent.putExtra("EXTRA_KEY_TIME", time);
                    activity.startActivity(intent);
                    isRefreshRequestTime = true;
                }
            } else if (msg.what == MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal()) {
                if (msg.arg1 == 1) {
                    Intent i = new Intent(activity, TransferPreviewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Result data is attached only when it is a ResultSet.
                    if (msg.obj instanceof ResultSet) {
                        i.putExtra("EXTRA_TRANSFER_DATA", (ResultSet) msg.obj);
                    }

                    if (getCustomDatePicker() == null) {
                        TransferTimeType.LEAVE.AttachTo(i);
                    } else {
                        getCustomDatePicker().getTransferTimeType().AttachTo(i);
                    }

                    long time = Calendar.getInstance().getTimeInMillis();
                    boolean isCurrentTime = mTxtViewCalendar.getText().toString().contains(getString(R.string.current_time));
                    // The picker's time is used unless the label shows current time.
                    if (getCustomDatePicker() != null && !isCurrentTime) {
                        time = getCustomDatePicker().getTime();
                    }

                    i.putExtra("EXTRA_KEY_TIME", time);

                    i.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
                    i.putExtra("EXTRA_FROM_MAP", true);
                    activity.startActivity(i);

                    isRefreshRequestTime = true;
                }
            } else if (msg.what == MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal()) {
                if (msg.arg1 == 1) {
                    TransferTimeType destinationTimeType = activity.mCustomDatePicker.getTransferTimeType();
                    boolean isCurrentTime = mTxtViewCalendar.getText().toString().contains(getString(R.string.current_time));

                    long time = 0;
                    if (activity.mCustomDatePicker != null) {
                        time = activity.mCustomDatePicker.getTime();
                    }
                    if (destinationTimeType == TransferTimeType.FIRST_TIME
                            || destinationTimeType == TransferTimeType.LAST_TIME
                            || isCurrentTime) {
                        time = Calendar.getInstance().getTimeInMillis();
                    }

                    Intent intent = new Intent(activity, WalkPreviewActivity.class);

                    intent.putExtra("EXTRA_KEY_ARRIVE_TIME",
                            destinationTimeType == null || destinationTimeType != TransferTimeType.ARRIVE);
                    intent.putExtra("EXTRA_KEY_TIME", time);
                    activity.startActivity(intent);
                    isRefreshRequestTime = true;
                }
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) {
                // Defaults to the search manager's last value; msg.obj replaces it when arg1
                // carries the address code.
                String resultAddress = activity.mSearchManager.resultValue;
                if (msg.arg1 == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) {
                    resultAddress = String.valueOf(msg.obj);
                }

                // For extra results a non-empty address becomes the title, the destination label
                // and the point's name.
                if (activity.mPointSetType == POINT_EXTRA_RESULT) {
                    if (null != resultAddress && resultAddress.length() > 0) {
                        activity.mTxtViewPointTitle.setText(resultAddress);
                        mDestinationText.setText(resultAddress);
                        mCurrentLocationData.setName(resultAddress);
                    }
                }
                // Point mode replaces the title and hides the subtitle; list mode shows the
                // address as subtitle.
                if (activity.mPointSetType == POINT_SETTING) {
                    activity.mTxtViewPointTitle.setText(resultAddress);
                    if (activity.mTxtViewPointSubtitle.getVisibility() == View.VISIBLE) {
                        activity.mTxtViewPointSubtitle.setVisibility(View.GONE);
                    }
                } else if (activity.mPointSetType == POINT_SETTING_LIST) {
                    activity.mTxtViewPointSubtitle.setVisibility(View.VISIBLE);
                    activity.mTxtViewPointSubtitle.setText(resultAddress);
                }
                // Distance is refreshed with each address.
                activity.updateDistance();
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal()) {
                // The address is written onto the RouteManager slot and the panel redrawn.
                NaviLocationData tempNaviLocationData = RouteManager.getInstance().getPoint(1);
                tempNaviLocationData.setAddress(String.valueOf(msg.obj));
                settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal(), tempNaviLocationData);
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal()) {
                NaviLocationData tempNaviLocationData = RouteManager.getInstance().getPoint(2);
                tempNaviLocationData.setAddress(String.valueOf(msg.obj));
                settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal(), tempNaviLocationData);
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal()) {
                NaviLocationData tempNaviLocationData = RouteManager.getInstance().getPoint(3);
                tempNaviLocationData.setAddress(String.valueOf(msg.obj));
                settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal(), tempNaviLocationData);
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_MPOI.ordinal() || msg.what == SearchManager.HTTP_READ_TYPE_SCROLL_NEAR_SPOT) {
                DLog.d(LOG_TAG, "[인기스팟 검색] 결과 Route");
                // Data passed with the intent takes priority over the search manager's first
                // result.
                if (null != searchResultNearSpotData) {
                    if ((null != searchResultNearSpotData.getAddress()) && searchResultNearSpotData.getAddress().length() > 0) {
                        if (mTxtViewPointSubtitle.getVisibility() == View.GONE) {
                            mTxtViewPointSubtitle.setText(searchResultNearSpotData.getAddress());
                            mTxtViewPointSubtitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTxtViewPointSubtitle.setVisibility(View.GONE);
                    }

                    NaviLocationData currentNaviLocationData = GpsManager.getInstance().getCurrentLocationData();
                    int meterDistance = MapUtil.getAboutMeterDistance(
                            currentNaviLocationData.getTokyoLng(),
                            currentNaviLocationData.getTokyoLat(),
                            searchResultNearSpotData.getLongitude(),
                            searchResultNearSpotData.getLatitude());
                    mTxtViewDistance.setText(RangerNaviStatic.GetDistance(meterDistance, "km", "m"));

                    ((TextView) activity.findViewById(R.id.mpoi_open_day)).setText(getString(R.string.mpoi_open_day) + ": " + getTextToPreventBlank(searchResultNearSpotData.getBusinessDay(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_open_hour)).setText(getString(R.string.mpoi_open_hour) + ": " + getTextToPreventBlank(searchResultNearSpotData.getBusinessOpenTime(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_off_day)).setText(getString(R.string.mpoi_off_day) + ": " + getTextToPreventBlank(searchResultNearSpotData.getOffDay(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_price)).setText(getString(R.string.mpoi_preice) + ": " + getTextToPreventBlank(searchResultNearSpotData.getPrice(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_card)).setText(getString(R.string.mpoi_card) + ": " + getTextToPreventBlank(searchResultNearSpotData.getCardUse(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_parking)).setText(getString(R.string.mpoi_parking) + ": " + getTextToPreventBlank(searchResultNearSpotData.getParking(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_cmd)).setText(getTextToPreventBlank(searchResultNearSpotData.getShopCmd(), getResources().getString(R.string.no_info)));
                    String url = searchResultNearSpotData.getImfUrl();
                    ImageView imageview = (ImageView) activity.findViewById(R.id.mpoi_imageview);
                    imageview.setVisibility(View.VISIBLE);
                    // A URL longer than 2 characters is downloaded; otherwise no_img is shown.
                    if (null != url && url.length() > 2) {
                        new DownloadImageTask(imageview).execute(url);
                    } else {
                        try {
                            imageview.setImageResource(R.drawable.no_img);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Each field shows its label and value, or no_info when blank; "prices" is
                    // preferred over "price".
                    if (null != activity.mSearchManager.resultArrayList && activity.mSearchManager.resultArrayList.size() > 0) {
                        ((TextView) activity.findViewById(R.id.mpoi_open_day)).setText(getString(R.string.mpoi_open_day) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("businessDay"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_open_hour)).setText(getString(R.string.mpoi_open_hour) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("businessOpenTime"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_off_day)).setText(getString(R.string.mpoi_off_day) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("offDay"), getResources().getString(R.string.no_info)));
                        String prices = activity.mSearchManager.resultArrayList.get(0).get("prices");
                        if (prices != null) {
                            ((TextView) activity.findViewById(R.id.mpoi_price)).setText(getString(R.string.mpoi_preice) + ": " + getTextToPreventBlank(prices, getResources().getString(R.string.no_info)));
                        } else {
                            ((TextView) activity.findViewById(R.id.mpoi_price)).setText(getString(R.string.mpoi_preice) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("price"), getResources().getString(R.string.no_info)));
                        }
                        ((TextView) activity.findViewById(R.id.mpoi_card)).setText(getString(R.string.mpoi_card) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("cardUse"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_parking)).setText(getString(R.string.mpoi_parking) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("parking"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_cmd)).setText(getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("shopCmd"), getResources().getString(R.string.no_info)));
                        String url = activity.mSearchManager.resultArrayList.get(0).get("imfUrl");
                        ImageView imageview = (ImageView) activity.findViewById(R.id.mpoi_imageview);
                        imageview.setVisibility(View.VISIBLE);

                        if (null != url && url.length() > 2) {
                            new DownloadImageTask(imageview).execute(url);
                        } else {
                            try {
                                imageview.setImageResource(R.drawable.no_img);
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_MPOI_GOOGLE.ordinal()) {
                ((TextView) findViewById(R.id.txtView_url)).setText(String.format(Locale.JAPAN, "%s%s%s", getString(R.string.bracket_open), getString(R.string.url), getString(R.string.bracket_close)));
                ((TextView) findViewById(R.id.txtView_open_hour)).setText(String.format(Locale.JAPAN, "%s%s%s", getString(R.string.bracket_open), getString(R.string.mpoi_open_hour), getString(R.string.bracket_close)));
                ((TextView) findViewById(R.id.txtView_tel)).setText(String.format(Locale.JAPAN, "%s%s%s", getString(R.string.bracket_open), getString(R.string.mpoi_tel), getString(R.string.bracket_close)));

                // Every Google result entry updates the panel; later entries overwrite earlier
                // ones.
                for (HashMap<String, String> hashMap : activity.mSearchManager.resultArrayList) {
                    if (hashMap.get(GoogleMpoiType.IS_OPEN.name()) != null) {
                        int tempStatusOpen = Integer.parseInt(hashMap.get(GoogleMpoiType.IS_OPEN.name()));
                        // IS_OPEN 0 shows market_close, 1 market_open; any other value hides the
                        // Google details.
                        if (tempStatusOpen == 0 || tempStatusOpen == 1) {
                            mImgViewMpoiUp.setVisibility(View.VISIBLE);
                            mBtnMpoiUp.setVisibility(View.VISIBLE);
                            mShowInfoButton.setVisibility(View.VISIBLE);
                            mShowInfoButton.setText(tempStatusOpen == 0 ? R.string.market_close : R.string.market_open);
                            mShowInfoButton.setBackgroundResource(tempStatusOpen == 0 ? R.drawable.location_info_gray_sel : R.drawable.location_info_sel);
                        } else {
                            mImgViewMpoiUp.setVisibility(View.GONE);
                            mBtnMpoiUp.setVisibility(View.GONE);
                            mShowInfoButton.setVisibility(View.INVISIBLE);
                            mRouteSettingBottomLayout.setOnClickListener(null);
                            findViewById(R.id.relativeLayout_google).setVisibility(View.GONE);
                        }

                        activeSlidingPanel();
                        setHeightOfBottomPanel();
                    }

                    String strSite = hashMap.get(GoogleMpoiType.SITE.name());
                    if (strSite != null && !strSite.isEmpty()) {
                        ((TextView) findViewById(R.id.txtView_google_site)).setText(strSite);
                        // The site text is linkified for web URLs.
                        Linkify.addLinks(((TextView) findViewById(R.id.txtView_google_site)), Linkify.WEB_URLS);
                    } else {
                        ((TextView) findViewById(R.id.txtView_google_site)).setText(getString(R.string.no_info));
                    }

                    // COUNT_IMAGE entries are read as IMAGE_URL_0, IMAGE_URL_1 and so on; each
                    // view is sized like no_img_google.
                    if (hashMap.get(GoogleMpoiType.COUNT_IMAGE.name()) != null) {
                        int imageCount = Integer.parseInt(hashMap.get(GoogleMpoiType.COUNT_IMAGE.name()));
                        LinearLayout ly = (LinearLayout) findViewById(R.id.linearLayout_google_img_container);

                        if (ly != null && imageCount > 0) {
                            if (ly.getChildCount() != 0) {
                                ly.removeAllViews();
                            }

                            Bitmap imageResource = BitmapFactory.decodeResource(getResources(), R.drawable.no_img_google);
                            int padding = (int) getResources().getDimension(R.dimen.margin_base_half);

                            for (int i = 0; i < imageCount; i++) {
                                String name = hashMap.get(GoogleMpoiType.IMAGE_URL_.name() + i);

                                if (name != null && !name.isEmpty()) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.width = imageResource.getWidth();
                                    params.height = imageResource.getHeight();

                                    // Every image except the last gets a right margin: three
                                    // images give padding, padding, none.
                                    if (i == 0) {
                                        params.setMargins(0, 0, padding, 0);
                                    } else if (i == imageCount - 1) {
                                        params.setMargins(0, 0, 0, 0);
                                    } else {
                                        params.setMargins(0, 0, padding, 0);
                                    }

                                    ImageView imageItem = new ImageView(getApplicationContext());
                                    imageItem.setLayoutParams(params);
                                    imageItem.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ly.addView(imageItem);

                                    new DownloadImageTask(imageItem).execute(name);
                                }
                            }
                            // The bitmap was decoded only for its size.
                            imageResource.recycle();
                        }
                    }

                    String strOpenTime = hashMap.get(GoogleMpoiType.OPEN_TIME.name());
                    if (strOpenTime != null && !strOpenTime.isEmpty()) {
                        ((TextView) findViewById(R.id.txtView_google_business_time)).setText(strOpenTime);
                    } else {
                        ((TextView) findViewById(R.id.txtView_google_business_time)).setText(getString(R.string.no_info));
                    }

                    String strTel = hashMap.get(GoogleMpoiType.TEL.name());
                    if (strTel != null && !strTel.isEmpty()) {
                        ((TextView) findViewById(R.id.txtView_google_tel)).setText(strTel);
                        // The phone number is tappable and also shown in the main telephone line.
                        findViewById(R.id.txtView_google_tel).setOnClickListener(onClickListener);

                        mTxtViewPointTel.setVisibility(View.VISIBLE);
                        LogUtil.d("전화번호2", strTel);
                        mTxtViewPointTel.setText(strTel);
                    } else {
                        ((TextView) findViewById(R.id.txtView_google_tel)).setText(getString(R.string.no_info));
                    }
                }
            } else if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal()) {
                if (msg.obj instanceof STReqParams) {
                    STReqParams params = (STReqParams) msg.obj;

                    // Timetable results open ServiceTimeResultActivity at ROSEN depth, from route
                    // data or from a ResultSet.
                    if (params.object instanceof JordanData) {
                        JordanData rosenData = (JordanData) params.object;
                        if (msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                            Rosen rosen[] = rosenData.getRosens();

                            Intent intent = new Intent(RouteSettingViewActivity.this, ServiceTimeResultActivity.class);
                            // The route array replaces the raw data before the params are passed
                            // on.
                            params.object = rosen;

                            intent.putExtra(Key.PUT_KEYWORD.name(), params.keyword);
                            intent.putExtra(Key.PUT_ROSEN_NAME.name(), params.rosenName);
                            intent.putExtra(Key.PUT_DIV_NAME.name(), params.divName);
                            intent.putExtra(Key.PUT_TO_EKI_NAME.name(), "");

                            intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                            intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), params.type);
                            intent.putExtra(Key.PUT_REQ_PARAM.name(), params);
                            startActivity(intent);
                        }
                    } else if (params.object instanceof ResultSet) {
                        if (msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                            Intent intent = new Intent(RouteSettingViewActivity.this, ServiceTimeResultActivity.class);
                            intent.putExtra(Key.PUT_KEYWORD.name(), params.keyword);
                            intent.putExtra(Key.PUT_KEYWORD_CODE.name(), params.stationCode);

                            intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                            intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), params.type);
                            intent.putExtra(Key.PUT_REQ_PARAM.name(), params);
                            startActivity(intent);
                        }

                    }
                }
            } else if (msg.what == MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal()) {

                String resultAddress = activity.mSearchManager.resultValue;

                if (msg.arg1 == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) {
                    resultAddress = String.valueOf(msg.obj);
                }

                // Uses the screen centre, not the geocoded point, for the nearby search.
                LatLng latLng = mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2));
                Intent intent = new Intent(RouteSettingViewActivity.this, ScrollableNearActivity.class);
                intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);

                intent.putExtra("INTERFACE_PARAM", new NaviLocationData("", latLng.getLatitude(), latLng.getLongitude(), Projection.TOKYO));

                intent.putExtra("EXTRA_FROM_MAP", true);
                intent.putExtra("EXTRA_ADDRESS", resultAddress);
                startActivity(intent);
            } else if (msg.what == MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal()
                    || msg.what == MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal()
                    || msg.what == MsgWhat.ERR_MSG_NO_POPUP.ordinal()) {

                // When the error carries this activity, a no-error message with an empty
                // AroundData is posted instead.
                if (msg.obj instanceof RouteSettingViewActivity) {
                    Message message = this.obtainMessage();
                    message.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
                    message.obj = new AroundData();
                    this.sendMessage(message);
                }
            }
        }
    }

    /**
     * Downloads one image in the background and shows it, or no_img, on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            InputStream in = null;
            try {
                in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // a failed download leaves the placeholder image in onPostExecute
            } finally {
                // The stream is closed whether or not decoding worked.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A failed download shows no_img.
            if (result == null) {
                bmImage.setImageResource(R.drawable.no_img);
            } else {
                bmImage.setImageBitmap(result);
            }
        }
    }
}
