package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.MarkerSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.ScopeDistanceSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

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
    
    private boolean isFromAllMapActivity;
    /** 新着詳細のデータクラス */
    private PJStoreData mStoreData;

    /** MPOI表示中          true: MPOI表示中  false:MPOI無し */
    private boolean mHasMpoi = false;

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
    private View txtRouteTitle;
    private RelativeLayout mMpoiInfoLayout;
    private RelativeLayout mMpoiInfoParentLayout;
    private ImageView mMpoiNoInfoLayout;
    private RelativeLayout mGoogleInfoParentLayout;

    /** 地図右下の近いスポットボタン */
    private Button mNearListButton;

    /** 周辺スポットのデータ */
    private SearchResultListViewItem searchResultNearSpotData;

    /** 乗換検索リクエストデータ */
    TransferReqData transferReqData;

    /** 乗換検索タスク */
    private TransferAsyncTask transferAsyncTask;

    private STAsyncTask stAsyncTask;

    /** リクエスト時刻更新フラグ **/
    private boolean isRefreshRequestTime;

    /** キャンペーン画像UI/Down **/
    private ImageView mImgViewMpoiUI;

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
    private RelativeLayout mRequestWalkRouteButton;
    private RelativeLayout mRequestTotalRouteButton;

    private LinearLayout mRequestRouteButtons;

    private LinearLayout mRouteSettingTopLayout;
    private RelativeLayout mRouteSettingBottomLayout;
    /** トップバー **/
    private RelativeLayout mTopBar;

    /** アプリ終了確認ダイアログ **/
    private AlertCustomDialog applicationExitDialog;

    /** スポットボタン切り替え */
    private RelativeLayout mSnsButton;
    private RelativeLayout mRelativeLayoutRouteSettingButtons;
    private RelativeLayout mFavoritButton;
    private RelativeLayout mProfitShop;

    /** ピン削除ボタン */
    private ImageButton mRemovePinButton;

    /** markerSetting **/
    private MarkerSettingManager markerSettingManager;

    /** 周辺スポット条件設定 **/
    private ScopeDistanceSettingManager scopeDistanceSettingManager;

    /** 有名スポットフラグ／PJ画面からの遷移フラグ */
    private boolean isFamousSpot;
    private boolean isFromPjActivity;

    /** 周辺スポット範囲設定*/
    private ImageView mScopeImageView;

    private boolean mMapViewExist = false;
    private boolean isSearchSpot = false;
    private float firstYValue;
    private float firstYValue_dispatch;
    private boolean isSliding = false;

    private LinearLayout mLinearLayoutDVD;
    Marker selMarker;
    PosToAddressAsyncTask posToAddressAsyncTask;
    private SlidingUpPanelLayout mSlidingUpPanel;

    private LinearLayout topLayoutOpenBtn;
    private LinearLayout topLayoutCloseBtn;
    private TextView mTxtViewWalk;
    private TextView mTxtViewCar;
    private TextView mTxtViewTransfer;
    private TextView mTxtViewCalendar;
    private TextView mTxtViewFavorit;
    private TextView mTxtViewSns;
    private TextView mTxtViewProfitShop;
    static final int GOOGLE_TAG_KEY = Integer.MAX_VALUE;


    /**
     * Handler for GPS messages that reaches the activity only through a WeakReference and returns
     * early once the activity is gone or finishing.
     */
    private class GpsHandler extends Handler {
        /**
         * get() returns null once the activity has been garbage-collected, so every use must be
         * null-checked first.
         */
        private final WeakReference<RouteSettingViewActivity> activity;

        private GpsHandler(RouteSettingViewActivity baseActivity) {
            activity = new WeakReference<RouteSettingViewActivity>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Read the reference once into a local, so the null check and every later use see the
            // same object. A second get() could return null after the check had passed.
            final RouteSettingViewActivity mRouteSettingViewActivity = activity.get();
            if (mRouteSettingViewActivity == null)
                return;
            // Messages still queued when the activity starts finishing are dropped here.
            if (mRouteSettingViewActivity.isFinishing())
                return;

        }
    }
}
