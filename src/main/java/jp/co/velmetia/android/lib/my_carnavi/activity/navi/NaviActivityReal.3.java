package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import java.util.Calendar;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.layout.AutoRepeatButton;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_life.ActivityCode;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;

/**
 * ルート案内画面。
 */
public class NaviActivityReal extends GeneralSupportActivity {

    private TextView mNaviDistanceTextView; // 距離
    private TextView mNaviTimeTextView; // 到着時間
    private TextView mNaviTimeAmPmTextView; // 到着時間 am pm
    private TextView mNaviRoadNameTextView; // 道路名
    private ImageView mNaviProgressBar; // ｲﾝｼﾞｹｰﾀ
    private TextView mAfterNextGuideDistanceTextView; // 次の次案内距離
    private TextView mAfterNextGuideDistanceUnitTextView; // 次の次案内距離の後にある単位
    private TextView mNextGuideDistanceTextView; // 次案内距離
    private TextView mNextGuideDistanceUnitTextView; // 次案内距離の後にある単位
    private TextView mNextGuideNameTextView; // 次案内名
    private TextView mNaviTimeIcon; // 時の情報
    private TextView mHwNameTextView; // 高速画像用_道路名
    private TextView mHwDistanceTextView; // 高速画像用_距離 表示名
    private TextView mHwNameExitTextView; // 高速画像用_出口名
    private TextView mHwNameIcTextView; // 高速画像用_IC名
    private ImageButton mOptionImageButton; // オプションボタン
    private ImageButton mHighwayViewButton; // 高速表示ｽｲｯﾁ

    ImageButton btnSolid; // 平面・立体

    private LinearLayout mNaviTimeAmPmLayout; // 到着時間 am pm 表示・非表示
    private LinearLayout mNaviProgressLayout; // ｲﾝｼﾞｹｰﾀ表示領域
    private RelativeLayout mGuideInfoLayout; // 分岐情報レイアウト
    private RelativeLayout mAfterNextGuideLayout; // 次の次分岐情報レイアウト
    private ImageView mAfterNextGuideDirectionImageView; // 次の次案内方向イメージ
    private ImageView mNextGuideDirectionImageView; // 次案内方向イメージ
    private ImageView mDestinationFlagView; // ゴール旗アイコン
    private LinearLayout mLaneGuideLayout; // レーン案内レイアウト
    private RelativeLayout mHwDistanceNameLayout; // 高速画像用_表示High-wayイメージ下レイアウト
    private RelativeLayout mHwImageLayout; // 高速画像用_表示High-wayのイメージ
    private ImageView[] mLaneGuideImgViewArray; // レーン案内用イメージ表示
    private ImageView mHwImageImgView; // 高速画像用_表示High-wayイメージ
    private LinearLayout mOptionPopupLayout; // オプションレイアウト
    private LinearLayout mNaviNearSearchLayout; // ラバーバンド_poi検索

    /*
     * デモ画面
     */
    private Button mDemoSoundButton;
    private Button mDemoFastButton;
    private Button mDemoSlowButton;
    private Button mDemoPlayButton;
    private TextView mDemoSpeedTextView; // デモ画面の速度

    /*
     * Map関連
     */
    protected ImageButton mMapCompassButton; // ｺﾝﾊﾟｽ(北方向固定)
    private AutoRepeatButton mMapZoomInButton; // ズームインボタン
    private AutoRepeatButton mMapZoomOutButton; // ズームアウトボタン
    private TextView mTxtViewZoomLv; // 地図レベル
    /**
     * Outside demo mode this keeps its initial value. Only demo mode renames it to "demo", giving
     * the demo its own map layer name.
     */
    private String CUSTOM_LAYER_TAG = "";

    private Calendar mCalendar;

    /*
     * flg
     */
    private boolean mIsDepartureTime; // 出発・到着時間フラグ

    public RouteHandler mRouteHandler; // 経路用ハンドラ
    private final MainHandler mHandler; // メイン用ハンドラ
    private GlobalValue mGlobalValue;

    private float highwayImageSize;
    private int highwayViewPortHeight;
    private int highwayViewLandWidth;

    private int maxProgressBarHeight;

    private SearchSettingManager mNearSearchManager;

    /**
     * True when the guide volume setting, which defaults to on, is off. It is only set in demo
     * mode.
     */
    private boolean isDemoMute;
    /**
     * Delay between demo updates in milliseconds. onCreate sets 1000, which gives one step per
     * second.
     */
    protected int mDemoDelay;

    /**
     * Reset to 0 in onCreate each time the screen is created.
     */
    private int mNaviLeadTime; // 時の値

    /**
     * Set to 1 in onCreate each time the screen is created.
     */
    private int mRouteStartType; // ルート始まり種別

    protected boolean mIsDemo; // デモ実行フラグ
    protected boolean mIsCompassNorthUp; // 北方向固定フラグ

    boolean mIsSetGuideDirectionImg; // 分岐案内時のガイドマーク表示
    boolean mIsNaviTingTong; // 案内終了通知
    boolean mIsNaviObis; // 制限速度情報
    boolean mIsNaviJoin; // 合流案内

    private CountDownTimer mAutoRerouteTimer; // 自動リルート用タイマ
    /**
     * onCreate creates and starts mAutoRerouteTimer only when this flag is true. Otherwise it
     * leaves the timer uncreated.
     */
    private boolean mIsConsideringVicsAutoRerouteSetting; // VICS自動追随設定考慮フラグ

    /**
     * Static, so the value is shared by every instance of this screen and outlives the activity.
     * Normal navigation resets it to false in initializeUI.
     */
    private static boolean mVolumeCheck = false;

    private int originVolumeSize;

    private ViewGroup mImgViewCross;
    private RelativeLayout mHighwayViewLayout;
    private ListView mHighwayViewListView;

    private AudioManager audioManager;

    Button btnNaviNearGas;   //加气站
    Button btnNaviNearPark;  //停车场
    Button btnNaviNearCon;   //便利店

    private NaviUiState mNaviUiState;// 导航UI状态

    boolean isShowNotice = false;

    /*
     * リスナー
     */
    private View.OnClickListener demoPopupButtonsListener;
    private View.OnClickListener naviPopupButtonsListener;
    private View.OnClickListener naviNearSearchListener;
    private View.OnClickListener onClickListener;

    /**
     * Order matters here. mIsDemo and the settings are read before initializeUI runs, because
     * initializeUI and setBottomUI branch on mIsDemo to choose the option layout and which buttons
     * are visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, and marks this screen as NAVI.
        mActivityCode = ActivityCode.NAVI;
        setContentView(R.layout.activity_navi);
        isShowNotice = true;
        // 画面がスリープしないようにフラグを設定します
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Restores the bar height that a previous instance saved under the key "height".
        if (savedInstanceState != null) {
            maxProgressBarHeight = savedInstanceState.getInt("height");
        }
        //路径处理handler设定context
        mRouteHandler.setContext(this);
        //UI状态实例化
        mNaviUiState = new NaviUiState();
        //到达时间初期化
        mNaviLeadTime = 0;
        //进入导航界面的类型初期化
        mRouteStartType = 1;
        //初期化导航状态Global信息
        mGlobalValue = new Common().globalValue(NaviActivityReal.this);
        // 分岐案内時のガイドマークの有無を判断します。
        mIsSetGuideDirectionImg = mGlobalValue.getValue("GLOBALVALUE_GUIDE_SIGN_IMAGE",
                true);
        // 案内終了を通知するか否かを判断します。
        mIsNaviTingTong = mGlobalValue.getValue("SettingNaviTingTong", true);

        // 制限速度情報を利用するか否かを判断します。
        mIsNaviObis = mGlobalValue.getValue("SettingNaviSpeedCaution", true);

        // 合流案内を利用するか否かを判断します。
        mIsNaviJoin = mGlobalValue.getValue("SettingNaviJoin", true);

        // デモモードでこのActivityが実行されているかを確認します。
        mIsDemo = getIntent().getBooleanExtra("IS_DEMO", false);

        // Demo mode skips the usage log, the running flag, the reroute timer and the stored
        // destination data. It only sets mute, update delay, compass mode and the layer name.
        if (mIsDemo) {
            // デモモードでこのActivityが実行されている場合。
            // デモ時のミュート設定
            isDemoMute = !mGlobalValue.getValue(GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[1],
                    true);
            // デモの更新間隔(ms)
            mDemoDelay = 1000;
            // デモ画面は北方向固定にしません。
            mIsCompassNorthUp = false;

            // デモモード用に、Maplayerの名前が変更します。
            CUSTOM_LAYER_TAG = "demo";

        } else {
            // 利用ログを記録します
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The database is opened, written once and closed within this call. This entry
                    // is recorded only outside demo mode.
                    final UserLogDataBase database = new UserLogDataBase(
                            NaviActivityReal.this);
                    database.open();
                    database.createNote("actlogtime", 4);
                    database.close();
                }
            };
            // run() is called directly, so the log write happens on the calling thread and
            // finishes before the steps below. No new thread is started.
            runnable.run();

            // Set only for real navigation. Demo runs leave this flag as it was.
            GlobalConfig.isNaviRunning = true;

            // VICS自動追随設定を考慮する場合には自動追随タイマを開始します。
            if (mIsConsideringVicsAutoRerouteSetting) {
                // タイマーのインスタンスを生成
                createAutoRerouteTimer();
                // タイマーのスタート
                mAutoRerouteTimer.start();
            }

            // 目的地座標、目的地名称、経路検索オプションを保存します。
            final RouteReqData routeInfo = RouteManager
                    .getInstance()
                    .getNaviRouteReqData();

            // 目的地座標を設定します。
            mGlobalValue.putValue("NaviInfoDestinationLng",
                    routeInfo.getDestination().getIntLongitude());
            // routeInfo, its destination and its via destination are all dereferenced without
            // checks, so real navigation needs a route request with both points set. Coordinates
            // are stored as the integer forms from getIntLongitude and getIntLatitude.
            mGlobalValue.putValue("NaviInfoDestinationLat",
                    routeInfo.getDestination().getIntLatitude());

            // 途中地点座標を設定します。
            mGlobalValue.putValue(
                    "NaviInfoViaDestLng", routeInfo
                            .getViaDest().getIntLongitude());
            // The via point is stored the same way as the destination, under its own Lng and Lat
            // keys.
            mGlobalValue.putValue("NaviInfoViaDestLat",
                    routeInfo.getViaDest().getIntLatitude());

            // 経路検索のオプションを設定します。
            mGlobalValue.putValue("NaviInfoRouteOption",
                    routeInfo.getRouteOption());

            // 目的地点名を設定します。
            mGlobalValue.putValue("NaviInfoDestinationName",
                    (routeInfo.getDestination().getName()));

            // Set only for real navigation, together with the destination data above.
            mGlobalValue.putValue("CompulsiveNaviStop", true);

            // 地図方向を決めます
            mIsCompassNorthUp = !mGlobalValue.getValue("SettingHeadingUp",
                    true);
        }

        // 大地図スタイルでの高速画像と高速リスト表示領域のサイズの調整
        //加大屏幕处理
        if (GlobalConfig.isUsingLargeMdpi) {
            /*
             * 高速画像サイズ
             */
            highwayImageSize = getResources().getDimension(R.dimen.HighwayImage_Tablet_Size);
            /*
             * 高速画像表示領域のサイズ
             */
            highwayViewPortHeight = (int) getResources().getDimension(
                    R.dimen.HighwayView_Port_Tablet_Height);
            // The cast drops the fractional pixel, so for example 180.5 px becomes 180.
            // highwayImageSize stays a float.
            highwayViewLandWidth = (int) getResources().getDimension(
                    R.dimen.HighwayView_Land_Tablet_Width);
        } else {
            /*
             * 高速画像サイズ
             */
            highwayImageSize = getResources().getDimension(R.dimen.HighwayImage_Size);
            /*
             * 高速画像表示領域のサイズ
             */
            highwayViewPortHeight = (int) getResources().getDimension(
                    R.dimen.HighwayView_Port_Height);
            // Same truncation as in the large-screen branch.
            highwayViewLandWidth = (int) getResources().getDimension(R.dimen.HighwayView_Land_Width);
        }

        // お知らせチェック
        onNoticeCheck(1);

        // 地図のインスタンスを生成します。
        initializeMap(savedInstanceState);

        // 地図やボタン等の各種UIの初期化を行います。
        initializeUI();

        // 道路名表示の初期化
        initializeRoadNameDisplay();

        // グローバルメニューは表示しません
        initializeGlobalMenu(GlobalMenuFragment.MenuType.NO_DISPLAY);

        // 到着・出発時間フラグを取得します。
        mIsDepartureTime = getIntent().getBooleanExtra(
                "EXTRA_KEY_ARRIVE_TIME", true);

        // 到着・出発時間を取得します。
        final long calendarTime = getIntent().getLongExtra(
                "EXTRA_KEY_TIME", 0);
        // Starts at the current time. It keeps that time when the extra is missing, because both
        // the default and the "not set" value are 0.
        mCalendar = Calendar.getInstance();

        if (calendarTime != 0) {
            // 0以外の場合には到着・出発時間を設定します。
            mCalendar.setTimeInMillis(calendarTime);
        }
        // 音声ガイドの初期化
        RouteManager.getInstance().initializeGuideSoundForDemo();

        mNearSearchManager = new SearchSettingManager(this, new Common(), mRouteHandler);

        //获取地图级别的TextView实例
        mTxtViewZoomLv = (TextView) findViewById(R.id.txtView_zoomLv);
        // The music stream volume is read once, after all UI setup, and kept in originVolumeSize.
        audioManager = ((AudioManager) getSystemService(Service.AUDIO_SERVICE));
        originVolumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Posted last, after the views, settings and original volume are all in place.
        mHandler.sendEmptyMessage(30002);
    }

    /**
     * 地図やボタン等の各種UIを初期化します。
     */
    private void initializeUI() {

        // コンパスボタン
        mMapCompassButton = (ImageButton) this.findViewById(R.id.map_compass_btn);
        // The compass, the VICS time area, the zoom buttons and the bottom bar buttons all share
        // onClickListener, which has to tell them apart by view.
        mMapCompassButton.setOnClickListener(onClickListener);

        findViewById(R.id.map_vics_time_layout).setOnClickListener(onClickListener);
        // VICS情報更新時間
        mTxtViewVicsTime = (TextView) findViewById(R.id.map_vics_time);

        // 分岐案内レイアウト
        mGuideInfoLayout = (RelativeLayout) findViewById(R.id.guide_info_layout);

        // 次の次の案内
        mAfterNextGuideLayout = (RelativeLayout) findViewById(R.id.after_next_guide_layout);

        // 次の次案内距離
        mAfterNextGuideDistanceTextView = (TextView) findViewById(R.id.after_next_guide_distance);

        // 次の次案内距離の後にある単位
        mAfterNextGuideDistanceUnitTextView = (TextView) findViewById(R.id.after_next_guide_distance_unit);

        // 次案内距離
        mNextGuideDistanceTextView = (TextView) findViewById(R.id.next_guide_distance);

        // 次案内距離の後にある単位
        mNextGuideDistanceUnitTextView = (TextView) findViewById(R.id.next_guide_distance_unit);

        // 次案内名
        mNextGuideNameTextView = (TextView) findViewById(R.id.next_guide_name);

        // 次の次案内矢印
        mAfterNextGuideDirectionImageView = (ImageView) findViewById(R.id.after_next_guide_direction_img);

        // 次案内矢印
        mNextGuideDirectionImageView = (ImageView) findViewById(R.id.next_guide_direction_img);
        // ゴール旗
        mDestinationFlagView = (ImageView) findViewById(R.id.next_guide_destination_flag);

        // レーン案内レイアウト
        mLaneGuideLayout = (LinearLayout) findViewById(R.id.lane_guide_layout);

        // レーン案内用のイメージ表示
        mLaneGuideImgViewArray = new ImageView[8];

        // レーン1
        mLaneGuideImgViewArray[0] = (ImageView) findViewById(R.id.lane_guide_img_1);

        // レーン2
        mLaneGuideImgViewArray[1] = (ImageView) findViewById(R.id.lane_guide_img_2);

        // レーン3
        mLaneGuideImgViewArray[2] = (ImageView) findViewById(R.id.lane_guide_img_3);

        // レーン4
        mLaneGuideImgViewArray[3] = (ImageView) findViewById(R.id.lane_guide_img_4);

        // レーン5
        mLaneGuideImgViewArray[4] = (ImageView) findViewById(R.id.lane_guide_img_5);

        // レーン6
        mLaneGuideImgViewArray[5] = (ImageView) findViewById(R.id.lane_guide_img_6);

        // レーン7
        mLaneGuideImgViewArray[6] = (ImageView) findViewById(R.id.lane_guide_img_7);

        // レーン8
        mLaneGuideImgViewArray[7] = (ImageView) findViewById(R.id.lane_guide_img_8);

        // 交差点案内領域
        mImgViewCross = (ViewGroup) findViewById(R.id.imgView_cross);

        // 高速画像用_表示High-wayイメージレイアウト
        mHwImageLayout = (RelativeLayout) findViewById(R.id.hw_image_layout);

        // 高速画像用_表示High-wayイメージ
        mHwImageImgView = (ImageView) findViewById(R.id.hw_image_imgview);

        // 高速画像用_表示High-wayイメージ文字レイアウト
        mHwDistanceNameLayout = (RelativeLayout) findViewById(R.id.hw_distance_name_layout);

        // 高速画像用_道路名
        mHwNameTextView = (TextView) findViewById(R.id.hw_name_textview);

        // 高速画像用_距離
        mHwDistanceTextView = (TextView) findViewById(R.id.hw_distance_textview);

        // 高速画像用_出口名
        mHwNameExitTextView = (TextView) findViewById(R.id.hw_name_exit_textview);

        // 高速画像用_IC名
        mHwNameIcTextView = (TextView) findViewById(R.id.hw_name_ic_textview);

        // 高速道路表示レイアウト
        mHighwayViewLayout = (RelativeLayout) findViewById(R.id.highway_view_layout);

        // 高速用リスト
        mHighwayViewListView = (ListView) findViewById(R.id.highway_view_listview);

        // ズームインボタン
        mMapZoomInButton = (AutoRepeatButton) findViewById(R.id.map_zoomin_btn);
        mMapZoomInButton.setIsRepeat(true);
        mMapZoomInButton.setOnClickListener(onClickListener);

        // ズームアウトボタン
        mMapZoomOutButton = (AutoRepeatButton) findViewById(R.id.map_zoomout_btn);
        mMapZoomOutButton.setIsRepeat(true);
        mMapZoomOutButton.setOnClickListener(onClickListener);

        btnSolid = (ImageButton) findViewById(R.id.map_gps_signal_btn);
        btnSolid.setOnClickListener(onClickListener);
        // デモ画面の場合
        if (mIsDemo) {
            btnSolid.setBackground(getDrawable(R.drawable.btn_navi_current_location));
            // デモの場合はボタンを非表示にします
            btnSolid.setVisibility(View.GONE);

        } else {// 通常ナビの場合

            // ボリュームチェック実施しない
            mVolumeCheck = false;

        }

        mHighwayViewButton = (ImageButton) findViewById(R.id.highwayview_btn);
        mHighwayViewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHighwayViewBtnClicked();
            }
        });

        // ﾌﾟﾛｸﾞﾚｽﾊﾞｰレイアウト
        mNaviProgressLayout = (LinearLayout) findViewById(R.id.navi_progress_layout);

        // プログレスバー
        mNaviProgressBar = (ImageView) findViewById(R.id.navi_progress_bar);// bar

        // 最大バーの長さ
        maxProgressBarHeight = mNaviProgressBar.getHeight();

        // オプションボタンのポップアップレイアウト
        if (mIsDemo) {//如果是demo模式
            // mOptionPopupLayout refers to either the demo panel or the navigation panel, never
            // both. Only that panel's buttons are wired in this branch.
            mOptionPopupLayout = (LinearLayout) this.findViewById(R.id.demo_option_layout);
            // デモ画面
            // 初期化デモボタン
            mDemoSoundButton = (Button) findViewById(R.id.demo_sound_btn);
            mDemoFastButton = (Button) findViewById(R.id.demo_fast_btn);
            mDemoSlowButton = (Button) findViewById(R.id.demo_slow_btn);
            mDemoPlayButton = (Button) findViewById(R.id.demo_play_btn);
            // デモ画面の速度
            mDemoSpeedTextView = (TextView) findViewById(R.id.demo_speed_textview);
            // デモ画面ボタンクリックイベントを設定します。
            mDemoSoundButton.setOnClickListener(demoPopupButtonsListener);
            mDemoFastButton.setOnClickListener(demoPopupButtonsListener);
            mDemoSlowButton.setOnClickListener(demoPopupButtonsListener);
            mDemoPlayButton.setOnClickListener(demoPopupButtonsListener);
            // スローボタンは初期状態で無効
            mDemoSlowButton.setEnabled(false);
            // The demo exit button goes to the shared onClickListener, not to the demo popup
            // listener.
            findViewById(R.id.demo_exit_btn).setOnClickListener(onClickListener);

        } else {//如果不是demo模式
            // In normal navigation, reroute, highway toggle, route list and exit all share
            // naviPopupButtonsListener, which has to tell them apart by view.
            mOptionPopupLayout = (LinearLayout) this.findViewById(R.id.navi_option_layout);
            // 即時再検索
            findViewById(R.id.navi_reroute).setOnClickListener(naviPopupButtonsListener);
            // 高速道路⇔一般道
            findViewById(R.id.navi_simple_highway).setOnClickListener(naviPopupButtonsListener);
            // 経路一覧
            findViewById(R.id.navi_show_route).setOnClickListener(naviPopupButtonsListener);

            // ナビ終了ボタン
            findViewById(R.id.navi_exit).setOnClickListener(naviPopupButtonsListener);

        }
        // 設定
        findViewById(R.id.navi_setting).setOnClickListener(naviPopupButtonsListener);

        // ラバーバンド_poi検索
        mNaviNearSearchLayout = (LinearLayout) findViewById(R.id.navi_near_search_layout);

        // 周辺ガソリンスタンド、駐車場、コンビニ、さらに、すべて
        btnNaviNearGas = (Button) findViewById(R.id.navi_search_gas);
        btnNaviNearPark = (Button) findViewById(R.id.navi_search_parking);
        btnNaviNearCon = (Button) findViewById(R.id.navi_search_cvs);

        // The three category buttons, "all" and the sound setting share one listener, which has to
        // tell them apart by view.
        btnNaviNearGas.setOnClickListener(naviNearSearchListener);
        btnNaviNearPark.setOnClickListener(naviNearSearchListener);
        btnNaviNearCon.setOnClickListener(naviNearSearchListener);
        findViewById(R.id.navi_search_all).setOnClickListener(naviNearSearchListener);
        // 音声設定
        findViewById(R.id.navi_set_sound).setOnClickListener(naviNearSearchListener);

        // 画面下の情報のUI
        setBottomUI();

        // 高速view用layout
        setHighwayViewUI();

        mMapScaleDistanceTextView = (TextView) findViewById(R.id.zoom_ration_distance);
        mMapScaleImageView = (ImageView) findViewById(R.id.map_scale_imgview);

        mMapScaleCongestionTextView = (TextView) findViewById(R.id.navi_congestion_loading);

        // This runs last because it recolours the scale views that are looked up just above.
        // Calling it before those lookups would leave those fields unset.
        nightModeStyle(GlobalType.onReadMapType(this));
    }


    /**
     * 夜间模式的显示设置
     *
     * @param isOnNightMode
     */
    private void nightModeStyle(boolean isOnNightMode) {

        // The mode is stored on the activity as well as applied to the views below.
        this.isNightMode = isOnNightMode;

        if (isOnNightMode) {
            mMapContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.map_background_night));
            mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, R.color.map_scale_text_night));
            mMapScaleCongestionTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
            mMapScaleImageView.setBackgroundResource(R.drawable.map_scale_night);
        } else {
            mMapContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.map_background));
            mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, R.color.map_scale_text));
            mMapScaleCongestionTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
            mMapScaleImageView.setBackgroundResource(R.drawable.map_scale);
        }
    }

    /**
     * 画面下の各種情報のUIの設定
     */
    private void setBottomUI() {

        // All four are assigned in both branches, so none of them is unset when the listeners are
        // attached below.
        LinearLayout naviTimeLayout;
        ImageButton naviSimpleHighwayBtn;
        ImageButton imgBtnNaviQuestion;
        ImageButton imgBtnToNavi;

        // Both bottom layouts exist in the layout file. One is shown, and the shared fields are
        // bound to its views, so later writes go to whichever orientation is visible.
        if (mIsPortrait) {
            findViewById(R.id.bottom_port_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_land_layout).setVisibility(View.GONE);

            // 距離
            mNaviDistanceTextView = (TextView) findViewById(R.id.navi_distance);

            // 到着時間レイアウト
            naviTimeLayout = (LinearLayout) findViewById(R.id.navi_time_layout);

            // 到着時間
            mNaviTimeTextView = (TextView) findViewById(R.id.navi_time);

            // 到着時間 am pm 表示の為のレイアウト
            mNaviTimeAmPmLayout = (LinearLayout) findViewById(R.id.navi_time_am_pm_layout);

            // 到着時間 am pm
            mNaviTimeAmPmTextView = (TextView) findViewById(R.id.navi_time_am_pm);

            // 道路名
            mNaviRoadNameTextView = (TextView) findViewById(R.id.navi_road_name);

            // オプションボタン
            mOptionImageButton = (ImageButton) findViewById(R.id.option_btn);

            // 一般・高速道路切り替えボタン
            naviSimpleHighwayBtn = (ImageButton) findViewById(R.id.normal_highway_convert_btn);

            // 時の情報
            mNaviTimeIcon = (TextView) findViewById(R.id.txtView_navi_time_icon);

            // 【？】ボタン縦画面
            imgBtnNaviQuestion = (ImageButton) findViewById(R.id.imgBtn_navi_question_port);

            // デモ画面から通常ナビ画面に切替えボタン
            imgBtnToNavi = (ImageButton) findViewById(R.id.imgBtn_demo_to_navi_port);

            // ***************** 横画面の場合 *****************
        } else {

            // Landscape binds the same fields to the _land views. The highway switch button uses
            // the same id in both orientations.
            findViewById(R.id.bottom_port_layout).setVisibility(View.GONE);
            findViewById(R.id.bottom_land_layout).setVisibility(View.VISIBLE);
            // 距離
            mNaviDistanceTextView = (TextView) findViewById(R.id.navi_distance_land);

            // 到着時間レイアウト
            naviTimeLayout = (LinearLayout) findViewById(R.id.navi_time_layout_land);

            // 到着時間
            mNaviTimeTextView = (TextView) findViewById(R.id.navi_time_land);

            // 到着時間 am pm 表示の為のレイアウト
            mNaviTimeAmPmLayout = (LinearLayout) findViewById(R.id.navi_time_am_pm_layout_land);

            // 到着時間 am pm
            mNaviTimeAmPmTextView = (TextView) findViewById(R.id.navi_time_am_pm_land);

            // 道路名
            mNaviRoadNameTextView = (TextView) findViewById(R.id.navi_road_name_land);

            // オプションボタン
            mOptionImageButton = (ImageButton) findViewById(R.id.option_btn_land);

            // 一般・高速道路切り替えボタン
            naviSimpleHighwayBtn = (ImageButton) findViewById(R.id.normal_highway_convert_btn);

            // 時の情報
            mNaviTimeIcon = (TextView) findViewById(R.id.txtView_navi_time_icon_land);

            // 【？】ボタン横画面
            imgBtnNaviQuestion = (ImageButton) findViewById(R.id.imgBtn_navi_question_land);

            // デモ画面から通常ナビ画面に切替えボタン
            imgBtnToNavi = (ImageButton) findViewById(R.id.imgBtn_demo_to_navi_land);
        }

        // デモモードの場合
        if (mIsDemo) {

            // Demo mode uses its own option icon and hides the highway switch.
            mOptionImageButton.setBackgroundResource(R.drawable.demo_option_expand);
            // ***高速切替ボタン
            naviSimpleHighwayBtn.setVisibility(View.GONE);

            // The question button is hidden in both modes. Only the demo-to-navi button differs
            // between demo and normal navigation.
            imgBtnNaviQuestion.setVisibility(View.GONE);
            imgBtnToNavi.setVisibility(View.VISIBLE);
        } else {
            mOptionImageButton.setBackgroundResource(R.drawable.route_option_expand_up);
            // High-Way/一般道切り替えボタン
            naviSimpleHighwayBtn.setVisibility(View.VISIBLE);
            imgBtnNaviQuestion.setVisibility(View.GONE);
            imgBtnToNavi.setVisibility(View.GONE);
        }

        // ****************************************
        // ****** High-Way/一般道切り替え *****
        // ****************************************
        // 高速切替ボタン リスナー
        naviSimpleHighwayBtn.setOnClickListener(onClickListener);
        // 【？】ボタン リスナー
        imgBtnNaviQuestion.setOnClickListener(onClickListener);
        // デモ画面ボタン リスナー
        imgBtnToNavi.setOnClickListener(onClickListener);

        // ****************************************
        // ************ [option] ボタン ***********
        // ****************************************
        mOptionImageButton.setOnClickListener(onClickListener);

        // 到着時間のUIエリア リスナー
        naviTimeLayout.setOnClickListener(onClickListener);

    }

}
