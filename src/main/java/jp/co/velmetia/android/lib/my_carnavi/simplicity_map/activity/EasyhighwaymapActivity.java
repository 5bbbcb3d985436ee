/*
 * Hosts a highway traffic map by embedding a SimpleMap activity through LocalActivityManager. The
 * map is set up entirely through intent extras: icons for each enabled setting, fonts, colors and
 * screen size. On configuration changes the map is rebuilt and the visible range is kept. Redraws
 * go through redrawRoad, which picks current traffic, a time-shifted prediction or an AI
 * prediction from m_VicsPredictTimeType, then shows a progress dialog for two seconds. The
 * prediction dialog, the AI 30/60 buttons and onResume change that type or the shared prediction
 * date and time strings in SimplicityMapGlobalConfig before calling redrawRoad, and AI button use
 * is counted in the vicsnotice table, which decides when a survey web page pops up.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.ListAdapter_Setting;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MySpotDataOfEasyMap;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SettingData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityMapDataManager;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.SimplicityVicsAdapter;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;
import jp.co.renriza.viewroad.vicslink.SimpleMap;
import jp.co.renriza.viewroad.vicslink.SimpleMapListener;
import jp.co.renriza.viewroad.vicslink.data.Facility;
import jp.co.renriza.viewroad.vicslink.data.Road;
import jp.co.renriza.viewroad.vicslink.simplemap.MapRange;

/**
 * イージーハイウェイマップ画面のアクティビティ
 */
public class EasyhighwaymapActivity extends GeneralActivityGroup implements SimpleMapListener {

    /**
     * Tag for the DLog lines written by redrawRoad.
     */
    final String LOG_TAG = EasyhighwaymapActivity.class.getSimpleName();

    // 変数の定義
    private boolean isFromNavi;

    // 汎用メッセージ表示ダイアログ共通クリックリスナー
    public static DialogInterface.OnClickListener m_GeneralClickListener = new DialogInterface.OnClickListener() {
        // Shared listener that only closes the dialog it is attached to. Being static, it holds no
        // reference to any activity instance.
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    };

    /**
     * Both layouts are looked up in onCreate. bottom_bar's layout params are replaced when the
     * launching intent asks for a bottom margin.
     */
    private RelativeLayout global_menu = null;
    private RelativeLayout bottom_bar = null;
    private TextView tvVicsTime;
    private ImageButton btnEasymapHere;
    private ImageView btnUpdate, btnUpdateline;

    /**
     * Instance of the embedded map activity, fetched from LocalActivityManager under the id
     * "maptest". createEasyMapView and onConfigurationChanged replace it, and onDestroy sets it to
     * null; the range-restoring thread in showEasyMapView checks it for null before use.
     */
    private SimpleMap mSimpleMap = null;
    /**
     * Decor view of the embedded map, added to and removed from the R.id.child layout.
     */
    private View m_SimpleMapView;
    private short EASYMAP_LEVEL = 4;

    /**
     * Kept after creation so onConfigurationChanged can restart the map with the same extras,
     * changing only width and height.
     */
    private Intent m_SimpleMapIntent;
    /**
     * Set when the prediction dialog opens. onResume then redraws at once instead of after a delay
     * and clears it; the dialog's cancel button also clears it.
     */
    private boolean m_VicsSetting = false;
    /**
     * Selects the redraw source in redrawRoad: 0 is current traffic, 1 to 4 a forecast 3, 6, 9 or
     * 12 hours ahead, 5 a user-chosen date and time, and 6 and 7 the AI forecast for 30 or 60
     * minutes ahead.
     */
    private int m_VicsPredictTimeType = 0;
    /**
     * Toggled by the regulation icon button and pushed to the map each time the map is created or
     * the button is toggled.
     */
    private boolean m_RegiconVisible = false;
    /**
     * Holds 0 or 1, is flipped by the facility name priority button, and is reapplied to every new
     * map instance.
     */
    private int m_FacnamePriority = 0;

    // AI予測表示
    private View container_vics_ai;
    /**
     * The 30 and 60 buttons keep their on/off state as a Boolean view tag. A null tag counts as
     * off.
     */
    private ImageView img_simplicity_ai;
    private ImageView img_simplicity_30;
    private ImageView img_simplicity_60;
    // プログレスダイアログ変数宣言
    private ProgressCustomDialog progressCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simplicity_map_main);

        //ボトムバー表示有無を収得
        Intent intent = this.getIntent();
        // The launching intent must carry extras: getExtras() returns null when none were put, and
        // the bottomMargin read would then throw.
        Bundle args = intent.getExtras();
        boolean bottomMargin = args.getBoolean("bottomMargin");
        // A missing SimplicityType extra reads as -1, which never equals an ordinal, so only an
        // explicit MAP type clears isFromNavi. That flag later decides whether the search button
        // opens Search or IntroInfo.
        if(intent.getIntExtra("SimplicityType", -1) == SimplicityType.MAP.ordinal()) {
            isFromNavi = false;
        }else{
            isFromNavi = true;
        }

        btnUpdate = ((ImageView) findViewById(R.id.map_updating_btn));
        btnUpdateline = (ImageView) findViewById(R.id.map_updating_btn_line);
        btnEasymapHere = ((ImageButton) findViewById(R.id.easymap_here));

        container_vics_ai = findViewById(R.id.container_vics_ai);

        // Outside the navigation flow the search button gets a different image, and its click
        // opens IntroInfo instead of Search.
        if (!isFromNavi) {
            ((ImageView) findViewById(R.id.map_search_btn)).setImageResource(R.drawable.fmenu_map_exemplification);
        }

        View easyMapContentLayout = findViewById(R.id.easymap_content_layout);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);


        tvVicsTime = ((TextView) findViewById(R.id.tv_vics_time));
        // tvVicsTime must be found before this block because showEasyMapView calls
        // updateEasyMapRedraw, which writes the time label. createEasyMapView must run first so
        // mSimpleMap exists for the scroll thread and for redrawRoad. After this, mapMode is set
        // to 1, which onResume compares against 3.
        createEasyMapView();
        initializeAIContainer();
        showEasyMapView(null);

        // 通常表示フラグセット
        SimplicityMapGlobalConfig.mapMode = 1;

        //画面スリープ設定を無効化する
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //GoogleAnalytics用　PV：イージーハイウェイマップ画面
        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_show_simple_highway_map, "", null);
        //GoogleAnalytics用　STATS：VICS_INFO情報
        GoogleTrackerProc.SendEventVicsInfoStats(getApplicationContext(), jp.co.velmetia.android.lib.google.gap.TagKey.STATS_VICS_INFO_EASY_HIGHWAY_MAP, null);

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
        this.global_menu = (RelativeLayout)this.findViewById(R.id.global_menu);

        this.bottom_bar = (RelativeLayout)this.findViewById(R.id.bottom_bar);
        // With bottomMargin, the global menu is removed from the layout and the bottom bar gets
        // fresh wrap-content params pinned to the parent bottom. Otherwise the menu is only made
        // invisible and still takes up its space.
        if (bottomMargin) {
            this.global_menu.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.bottom_bar.setLayoutParams(lp);
            // The rule is added after setLayoutParams and still takes effect, because the bar
            // holds this same params object and reads it on its next layout pass.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        } else {
            this.global_menu.setVisibility(View.INVISIBLE);
        }



    }

    /**
     * When SIMPLICITY_AI_ACTIVE_FLAG is 0 the AI container is hidden and no listeners are set. The
     * image fields are still assigned, so showVicPSetDialog can reset their backgrounds in either
     * case.
     */
    private void initializeAIContainer() {
        // 初期化
        img_simplicity_ai = (ImageView)findViewById(R.id.img_simplicity_ai);
        img_simplicity_30 = (ImageView)findViewById(R.id.img_simplicity_30);
        img_simplicity_60 = (ImageView)findViewById(R.id.img_simplicity_60);

        // フラグ
        if (GlobalConfig.SIMPLICITY_AI_ACTIVE_FLAG == 0) {
            container_vics_ai.setVisibility(View.GONE);
        } else {
            container_vics_ai.setVisibility(View.VISIBLE);

            // イベント
            img_simplicity_ai.setOnClickListener(aiContainerClickListener);
            img_simplicity_30.setOnClickListener(aiContainerClickListener);
            img_simplicity_60.setOnClickListener(aiContainerClickListener);
        }
    }

    //イージーハイウェイマップのビューを生成する
    private void createEasyMapView() {
        //easymapが生成済なら一度廃棄する
        if( mSimpleMap != null ) {
            // An earlier map is cleared and finished before the field is overwritten, so the old
            // instance is released before a new one is started under the same id.
            mSimpleMap.clearPool();
            mSimpleMap.clearVics();
            mSimpleMap.finish();
            mSimpleMap = null;
        }

        //--------------------------------------------------------
        //simplemap設定
        //--------------------------------------------------------
        //イージーハイウェイマップマップ生成
        m_SimpleMapIntent = new Intent(getApplicationContext(),SimpleMap.class);
        m_SimpleMapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        m_SimpleMapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        //----------------------------------
        //サーバ情報
        //----------------------------------
        m_SimpleMapIntent.putExtra("server_islabo", (short)0);
        m_SimpleMapIntent.putExtra("proxy_url", "https://highwayproxy.example/getproxy.php");

        //----------------------------------
        //高速矢印
        //----------------------------------
        m_SimpleMapIntent.putExtra("r_type_lump",R.drawable.point_ic_jct);
        // The lump, ic, jct and tg road point types share R.drawable.point_ic_jct; pa and sa share
        // R.drawable.point_sa_pa.
        m_SimpleMapIntent.putExtra("r_type_ic",R.drawable.point_ic_jct);
        m_SimpleMapIntent.putExtra("r_type_jct",R.drawable.point_ic_jct);
        m_SimpleMapIntent.putExtra("r_type_pa",R.drawable.point_sa_pa);
        m_SimpleMapIntent.putExtra("r_type_sa",R.drawable.point_sa_pa);
        m_SimpleMapIntent.putExtra("r_type_tg",R.drawable.point_ic_jct);

        //----------------------------------
        //規制アイコン
        //----------------------------------
        SimplicityMapDataManager dbManager = new SimplicityMapDataManager(this);
        // Each icon group is added only when its stored setting reads 1, with 1 also passed as the
        // second argument to getSettingState. For any other setting value the group's keys are
        // absent from the intent. Within a group several sub-codes, including 255, often map to
        // the same drawable.
        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_NO_PASSING, 1) == 1){
            m_SimpleMapIntent.putExtra("r_kisei_1_0",R.drawable.r_kisei_1_0);
            m_SimpleMapIntent.putExtra("r_kisei_1_1",R.drawable.r_kisei_1_1);
            m_SimpleMapIntent.putExtra("r_kisei_1_255",R.drawable.r_kisei_1_0);
            m_SimpleMapIntent.putExtra("r_kisei_1_2",R.drawable.r_kisei_1_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_SPEED_LIMIT, 1) == 1){
            m_SimpleMapIntent.putExtra("r_kisei_3_1",R.drawable.r_kisei_3_1);
            m_SimpleMapIntent.putExtra("r_kisei_3_2",R.drawable.r_kisei_3_2);
            m_SimpleMapIntent.putExtra("r_kisei_3_3",R.drawable.r_kisei_3_3);
            m_SimpleMapIntent.putExtra("r_kisei_3_4",R.drawable.r_kisei_3_4);
            m_SimpleMapIntent.putExtra("r_kisei_3_5",R.drawable.r_kisei_3_5);
            m_SimpleMapIntent.putExtra("r_kisei_3_6",R.drawable.r_kisei_3_6);
            m_SimpleMapIntent.putExtra("r_kisei_3_7",R.drawable.r_kisei_3_7);
            m_SimpleMapIntent.putExtra("r_kisei_3_8",R.drawable.r_kisei_3_8);
            m_SimpleMapIntent.putExtra("r_kisei_3_14",R.drawable.r_kisei_3_14);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_LANE_RESTRICTION, 1) == 1){
            m_SimpleMapIntent.putExtra("r_kisei_4_0",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_1",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_2",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_3",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_4",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_5",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_6",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_7",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_8",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_9",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_10",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_11",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_12",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_13",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_14",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_15",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_16",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_17",R.drawable.r_kisei_4_0);
            m_SimpleMapIntent.putExtra("r_kisei_4_255",R.drawable.r_kisei_4_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_ONE_SIDE_RESTRICTION, 1) == 1){
            m_SimpleMapIntent.putExtra("r_kisei_5_1",R.drawable.r_kisei_5_1);
            m_SimpleMapIntent.putExtra("r_kisei_5_3",R.drawable.r_kisei_5_3);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_CHAIN_RESTRICTION, 1) == 1){
            m_SimpleMapIntent.putExtra("r_kisei_6_0",R.drawable.r_kisei_6_0);
            m_SimpleMapIntent.putExtra("r_kisei_6_1",R.drawable.r_kisei_6_0);
            m_SimpleMapIntent.putExtra("r_kisei_6_2",R.drawable.r_kisei_6_0);
            m_SimpleMapIntent.putExtra("r_kisei_6_3",R.drawable.r_kisei_6_0);
            m_SimpleMapIntent.putExtra("r_kisei_6_4",R.drawable.r_kisei_6_0);
            m_SimpleMapIntent.putExtra("r_kisei_6_5",R.drawable.r_kisei_6_0);
            m_SimpleMapIntent.putExtra("r_kisei_6_6",R.drawable.r_kisei_6_0);
            m_SimpleMapIntent.putExtra("r_kisei_6_255",R.drawable.r_kisei_6_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_HIGHWAY_ENTRANCE_RESTRICTION, 1) == 1){
            m_SimpleMapIntent.putExtra("r_kisei_7_1",R.drawable.r_kisei_7_1);
            m_SimpleMapIntent.putExtra("r_kisei_7_2",R.drawable.r_kisei_7_2);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_LARGE_CAR_RESTRICTION, 1) == 1){
            m_SimpleMapIntent.putExtra("r_kisei_8_0",R.drawable.r_kisei_8_0);
            m_SimpleMapIntent.putExtra("r_kisei_8_1",R.drawable.r_kisei_8_0);
            m_SimpleMapIntent.putExtra("r_kisei_8_2",R.drawable.r_kisei_8_0);
            m_SimpleMapIntent.putExtra("r_kisei_8_3",R.drawable.r_kisei_8_0);
            m_SimpleMapIntent.putExtra("r_kisei_8_255",R.drawable.r_kisei_8_0);
        }
        //----------------------------------
        //事象アイコン
        //----------------------------------
        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_ACCIDENT, 1) == 1){
            m_SimpleMapIntent.putExtra("r_jisyo_1_0",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_1",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_2",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_3",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_4",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_5",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_6",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_7",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_8",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_9",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_10",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_11",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_12",R.drawable.r_jisyo_1_0);
            m_SimpleMapIntent.putExtra("r_jisyo_1_255",R.drawable.r_jisyo_1_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_DISABLED_CAR, 1) == 1){
            m_SimpleMapIntent.putExtra("r_jisyo_3_0",R.drawable.r_jisyo_3_0);
            m_SimpleMapIntent.putExtra("r_jisyo_3_1",R.drawable.r_jisyo_3_0);
            m_SimpleMapIntent.putExtra("r_jisyo_3_255",R.drawable.r_jisyo_3_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_OBSTACLE, 1) == 1){
            m_SimpleMapIntent.putExtra("r_jisyo_4_0",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_1",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_2",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_3",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_4",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_5",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_6",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_7",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_8",R.drawable.r_jisyo_4_0);
            m_SimpleMapIntent.putExtra("r_jisyo_4_255",R.drawable.r_jisyo_4_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_CONSTRUCTION, 1) == 1){
            m_SimpleMapIntent.putExtra("r_jisyo_5_0",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_1",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_2",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_3",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_4",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_5",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_6",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_7",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_8",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_9",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_10",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_11",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_14",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_15",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_16",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_17",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_18",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_19",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_20",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_21",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_22",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_23",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_24",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_25",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_26",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_27",R.drawable.r_jisyo_5_0);
            m_SimpleMapIntent.putExtra("r_jisyo_5_255",R.drawable.r_jisyo_5_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_WORK, 1) == 1){
            m_SimpleMapIntent.putExtra("r_jisyo_6_0",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_1",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_2",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_3",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_4",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_5",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_6",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_7",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_8",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_9",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_10",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_11",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_12",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_13",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_14",R.drawable.r_jisyo_6_0);
            m_SimpleMapIntent.putExtra("r_jisyo_6_255",R.drawable.r_jisyo_6_0);
        }

        if(dbManager.getSettingState(SimplicityMapGlobalConfig.SETTING_WEATHER_CONDITION, 1) == 1){
            m_SimpleMapIntent.putExtra("r_jisyo_8_6",R.drawable.r_jisyo_8_7);
        }

        //----------------------------------
        //文字アイコンの設定
        //----------------------------------
        //施設名のフォント(size,color,typeface,style,outlineColor,outsquareColor)
        m_SimpleMapIntent.putExtra("facility_font_size",36);
        // Colors are passed as strings of three space-separated numbers, each from 0 to 255.
        m_SimpleMapIntent.putExtra("facility_font_color","89 87 87");
        m_SimpleMapIntent.putExtra("facility_font_typeface","normal");
        m_SimpleMapIntent.putExtra("facility_font_style",4);
        m_SimpleMapIntent.putExtra("facility_font_outlinecolor","255 255 255");
        m_SimpleMapIntent.putExtra("facility_font_outsquarecolor","0 0 0");

        //道路名のフォント(size,color,typeface,style,outlineColor,outsquareColor)
        m_SimpleMapIntent.putExtra("roadname_font_size",36);
        m_SimpleMapIntent.putExtra("roadname_font_color","99 145 58");
        m_SimpleMapIntent.putExtra("roadname_font_typeface","normal");
        m_SimpleMapIntent.putExtra("roadname_font_style",4);
        m_SimpleMapIntent.putExtra("roadname_font_outlinecolor","255 255 255");
        m_SimpleMapIntent.putExtra("roadname_font_outsquarecolor","0 0 0");

        //----------------------------------
        //画面サイズ、高さ(width,height)
        //----------------------------------
        DisplayMetrics dm = new DisplayMetrics();
        // The map is sized to the full display in pixels, not to the R.id.child container.
        // onConfigurationChanged refreshes these two extras after the change.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int dispWidth = dm.widthPixels;
        int dispHeight = dm.heightPixels;
        m_SimpleMapIntent.putExtra("width",dispWidth);
        m_SimpleMapIntent.putExtra("height", dispHeight);

        //----------------------------------
        //道路線のスタイル設定
        //----------------------------------
        m_SimpleMapIntent.putExtra("roadline_color","100 100 100");
        // Jam lines are drawn at width 8, twice the width-4 road line. Jam levels 0 and 1 share
        // the same white value, while levels 2 and 3 each get their own color.
        m_SimpleMapIntent.putExtra("roadline_width",4);
        m_SimpleMapIntent.putExtra("jamline_width",8);
        m_SimpleMapIntent.putExtra("jamline_color","255 255 255");

        //----------------------------------
        //渋滞色 レベル0
        //----------------------------------
        m_SimpleMapIntent.putExtra("jamline_level0_color","255 255 255");

        //----------------------------------
        //渋滞色 レベル1
        //----------------------------------
        m_SimpleMapIntent.putExtra("jamline_level1_color","255 255 255");

        //----------------------------------
        //渋滞色 レベル2
        //----------------------------------
        m_SimpleMapIntent.putExtra("jamline_level2_color","255 128 0");

        //----------------------------------
        //渋滞色 レベル3
        //----------------------------------
        m_SimpleMapIntent.putExtra("jamline_level3_color","255 0 0");

        //----------------------------------
        //その他カラー指定
        //----------------------------------
        m_SimpleMapIntent.putExtra("roadoutline_color","164 139 120");
        m_SimpleMapIntent.putExtra("boundaryline_color","122 106 86");
        m_SimpleMapIntent.putExtra("waterline_color","117 160 189");
        m_SimpleMapIntent.putExtra("water_color","117 160 189");
        m_SimpleMapIntent.putExtra("groundline_color","117 160 189");
        m_SimpleMapIntent.putExtra("ground_color","196 185 159");
        m_SimpleMapIntent.putExtra("background_color","196 185 159");

        //----------------------------------
        //施設種別の表示優先順位
        //----------------------------------
        m_SimpleMapIntent.putExtra("facility_priority","4 7 8 5 6 2 3 9");

        //----------------------------------
        //道路番号のフォントサイズ
        //----------------------------------
        m_SimpleMapIntent.putExtra("roadno_font_size",36);

        //----------------------------------
        //道路番号アイコン
        //----------------------------------
        m_SimpleMapIntent.putExtra("r_roadno_1",R.drawable.r_roadno_1);
        m_SimpleMapIntent.putExtra("r_roadno_2",R.drawable.r_roadno_2);


        // The map runs as a child activity. Its decor view is added to R.id.child, then the
        // activity object is fetched by the same "maptest" id so this class can register as its
        // SimpleMapListener and push the current toggle states.
        LocalActivityManager mLamMap = getLocalActivityManager();
        m_SimpleMapView = mLamMap.startActivity("maptest", m_SimpleMapIntent).getDecorView();
        LinearLayout map_layout = (LinearLayout)findViewById(R.id.child);
        map_layout.addView(m_SimpleMapView);
        map_layout.setLongClickable(true);
        m_SimpleMapView.setLongClickable(true);
        mSimpleMap = (SimpleMap) mLamMap.getActivity("maptest");
        mSimpleMap.setSimpleMapListener(this);
        // Reapplying the two toggles keeps the button states and a newly created map in agreement.
        mSimpleMap.setRegulationIconVisible(m_RegiconVisible);
        mSimpleMap.setFacilityNamePriority(m_FacnamePriority);
    }

    //画面回転時に呼ばれるメソッド
    public void onConfigurationChanged(Configuration newConfig){
        //回転直前のイージーハイウェイマップの表示情報を取得
        final MapRange displayRange = mSimpleMap.getDisplayRange();

        // The display range is read before the map activity is destroyed, because it is needed
        // afterwards to scroll the new map back to the same place.
        LocalActivityManager mLamMap = getLocalActivityManager();
        mLamMap.destroyActivity("maptest", true);

        LinearLayout map_layout = (LinearLayout)findViewById(R.id.child);
        map_layout.removeView(m_SimpleMapView);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int dispWidth = dm.widthPixels;
        int dispHeight = dm.heightPixels;
        // Only width and height are updated. Every other extra from createEasyMapView is reused
        // unchanged, so the icon groups are the ones read when the map was first created.
        m_SimpleMapIntent.putExtra("width",dispWidth);
        m_SimpleMapIntent.putExtra("height", dispHeight);

        m_SimpleMapView = mLamMap.startActivity("maptest", m_SimpleMapIntent).getDecorView();
        map_layout.addView(m_SimpleMapView);
        map_layout.setLongClickable(true);
        mSimpleMap = (SimpleMap) mLamMap.getActivity("maptest");
        mSimpleMap.setSimpleMapListener(this);

        mSimpleMap.setRegulationIconVisible(m_RegiconVisible);
        mSimpleMap.setFacilityNamePriority(m_FacnamePriority);

        m_SimpleMapView.setLongClickable(true);

        // With a non-null range, showEasyMapView only scrolls and redraws on a worker thread. It
        // skips the GPS lookup and the time label reset.
        showEasyMapView(displayRange);

        // super is called last, after the map has been rebuilt.
        super.onConfigurationChanged(newConfig);
    }

    //イージーハイウェイマップを表示する（イージーハイウェイマップの移動が終わった時点でredrawを呼ぶ）
    private void showEasyMapView(final MapRange mapRange) {
        // A given range, as passed from onConfigurationChanged, restores that range's x0 and y0 at
        // level 3. A null range centres on the GPS point or a fixed point, then resets to current
        // traffic through updateEasyMapRedraw. initScrollMap and redraw run on a new thread each
        // time.
        if(mapRange != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(mSimpleMap != null) {
                        // The null check covers the field being cleared by onDestroy before the
                        // thread runs.
                        mSimpleMap.initScrollMap(mapRange.x0, mapRange.y0, (short)3);
                        mSimpleMap.redraw();
                    }
                }
            }).start();
        } else {
            Point p = GpsManager.getInstance().getCurrentPoint();
            // 中心をスクロールさせる
            final int x, y;
            Thread t = null;

            // A point counts as set only when both coordinates are positive. Each coordinate is
            // scaled by 0.36 and truncated, so x 1000 becomes 360 and x 1001 also becomes 360
            // (from 360.36).
            if( p.x > 0 && p.y > 0 ) {
                // 現在値が設定されていたら
                x = (int)(p.x * 0.36);
                y = (int)(p.y * 0.36);
                t = new Thread(new Runnable(){
                    public void run(){
                        mSimpleMap.initScrollMap(x, y, (short)3);
                        mSimpleMap.redraw();
                    }
                });
            }
            else {
                // Fallback coordinates, scaled by the same 0.36 factor as GPS points.
                int xy[] = { 1396887050, 356829560 };
                x = (int)(xy[0] * 0.36);
                y = (int)(xy[1] * 0.36);
                // 現在値が無ければ既定の座標を使う
                t = new Thread(new Runnable(){
                    public void run(){
                        mSimpleMap.initScrollMap(x, y, (short)3);
                        mSimpleMap.redraw();
                    }
                });
            }
            // The worker is started first, and updateEasyMapRedraw then runs on the calling thread
            // without waiting for it.
            t.start();
            updateEasyMapRedraw();
        }

    }

    //イージーハイウェイマップの更新ボタン、または更新処理を行う
    private void updateEasyMapRedraw(){
        // Returns to current traffic: type 0, the current-time label, and redrawRoad's current
        // branch.
        m_VicsPredictTimeType = 0;
        tvVicsTime.setText(getTime());
        redrawRoad(null);
    }

    private void moveEasyMap(){
        // Uses the same centring as showEasyMapView's null-range path, except that the worker only
        // scrolls and does not call redraw. The redraw comes from updateEasyMapRedraw, which here
        // runs before the worker is started.
        Point p = GpsManager.getInstance().getCurrentPoint();
        // 中心をスクロールさせる
        final int x, y;
        Thread t = null;

        if( p.x > 0 && p.y > 0 ) {
            // 現在値が設定されていたら
            x = (int)(p.x * 0.36);
            y = (int)(p.y * 0.36);
            t = new Thread(new Runnable(){
                public void run(){
                    mSimpleMap.initScrollMap(x, y, (short)3);
                }
            });
        }
        else {
            int xy[] = { 1396887050, 356829560 };
            x = (int)(xy[0] * 0.36);
            y = (int)(xy[1] * 0.36);
            // 現在値が無ければ既定の座標を使う
            t = new Thread(new Runnable(){
                public void run(){
                    mSimpleMap.initScrollMap(x, y, (short)3);
                }
            });
        }

        updateEasyMapRedraw();
        t.start();
    }

    @Override
    public void onScrollEnd(MapRange mapRange){
        // When scrolling ends, the current-location button gets its easymap_here_d image.
        // OnEasyMapClickHandler sets easymap_here_n when the button is tapped.
        this.btnEasymapHere.setImageResource(R.drawable.easymap_here_d);
    }

    /**
     * The remaining SimpleMapListener callbacks have empty bodies, so resize ends, server read
     * errors and facility or road selections cause no action here.
     */
    @Override
    public void onResizeEnd(MapRange mapRange){}

    @Override
    public void onReadDataFromServerError(){}

    @Override
    public void onSelectFacility(Facility[] facility){}

    @Override
    public void onSelectroad(Road[] road){}

    /**
     * Every call first sets the map's download VICS status and ends with the forced progress
     * dialog, even when the prediction branch redraws nothing because its checks fail. The View
     * argument is never read, so callers pass null.
     */
    public void redrawRoad(View v) {
        mSimpleMap.setDownLoadVicsStatus(true);

        // Types 6 and 7 request the AI layer named "30" or "60" and label the time as now plus
        // that offset.
        if( m_VicsPredictTimeType > 5 ) {
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            String folderName = "";

            // Worked example: at 23:45 with type 6, minute becomes 75, then 15 with hour 24; the
            // next check turns hour to 0 and moves cal one day ahead, so month and day follow.
            // Type 7 adds only the hour and leaves the minute as it is.
            if( m_VicsPredictTimeType == 6 ) {
                folderName = "30";
                minute += 30;
                if( minute >= 60 ) {
                    minute -= 60;
                    hour += 1;
                }
            }
            else if( m_VicsPredictTimeType == 7 ) {
                folderName = "60";
                hour += 1;
            }

            if( hour >= 24 ) {
                hour -= 24;
                cal.add(Calendar.DATE, 1);
                month = cal.get(Calendar.MONTH) + 1;
                day = cal.get(Calendar.DATE);
            }

            // The result of redrawAIRoad is only logged; the time label is set either way.
            boolean redraw = mSimpleMap.redrawAIRoad(folderName);
            if( redraw ) {
                DLog.d(LOG_TAG, String.format(Locale.JAPAN,"%s분 AI 작동", folderName));
            }
            else {
                DLog.d(LOG_TAG, String.format(Locale.JAPAN,"%s분 AI 에러", folderName));
            }
            tvVicsTime.setText(String.format(Locale.JAPAN,"%02d/%02d %02d:%02d　(予測)", month, day, hour, minute));
        }
        else if( m_VicsPredictTimeType > 0 ) {
            // CheckVicsPredictUpdate is evaluated last. When it passes, it rewrites
            // m_VicsPredictDate and m_VicsPredictTime before they are split below, so types 1 to 4
            // use a fresh now-plus-offset time. For type 5 it may show an alert and return false,
            // leaving the map unchanged.
            if( SimplicityMapGlobalConfig.m_VicsPredictDate != null
                    && SimplicityMapGlobalConfig.m_VicsPredictTime != null
                    && CheckVicsPredictUpdate(this, m_VicsPredictTimeType) )
            {
                // yyyymmdd
                String dateValue = "";
                // A "yyyy/MM/dd" date splits into three parts, joined as yyyyMMdd. With fewer than
                // three parts the date portion stays empty.
                String dateStr[] = SimplicityMapGlobalConfig.m_VicsPredictDate.split("/");
                if (dateStr.length > 2) {
                    dateValue = dateStr[0] + dateStr[1] + dateStr[2];
                }
                // yyyymmddhhmm
                String timeStr[] = SimplicityMapGlobalConfig.m_VicsPredictTime.split(":");
                // For a time such as "09:05:00" this appends "0905", giving a yyyyMMddHHmm key.
                // Without three time parts only the date is used.
                String PredURL_new = timeStr.length > 2 ? dateValue + timeStr[0] + timeStr[1] : dateValue;

                mSimpleMap.redrawSPRoad(PredURL_new);
                tvVicsTime.setText(getTime_predict());
                DLog.d(LOG_TAG, "통계 요청");
            }
        }
        else {
            // Type 0: the map redraws current traffic and the label shows the current time.
            DLog.d(LOG_TAG, "현재 요청");
            mSimpleMap.redrawRoad();
            tvVicsTime.setText(getTime());

        }

        // プログレスを強制的に表示する
        forcedActivateProgressDialog();
    }

    /**
     * Edits go to copies of the global settings, so nothing changes until the dialog's negative
     * button (labelled ok) is pressed.
     */
    private void showSettingDialog() {
        // Index 0 of setting_data is skipped. Entry i is copied into slot i-1, so the list shows
        // length-1 items.
        SettingData[] m_tempSettingData = new SettingData[SimplicityMapGlobalConfig.setting_data.length-1];
        for( int i=1;i<SimplicityMapGlobalConfig.setting_data.length;i++ ) {
            m_tempSettingData[(i-1)] = new SettingData(SimplicityMapGlobalConfig.setting_data[i]);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_simplicity_map_setting_info, null);
        ListView settingListView = (ListView)view.findViewById(R.id.setting_listview);
        settingListView.setAdapter(new ListAdapter_Setting(this, m_tempSettingData));
        settingListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SettingData data = (SettingData) adapterView.getItemAtPosition(position);
                // The row's CheckBox is taken from the row view's tag. Each tap flips the box and
                // writes 1 or 0 into the copied item's state.
                CheckBox chk = (CheckBox)view.getTag();
                if(chk.isChecked()){
                    chk.setChecked(false);
                    data.state = 0;
                }else{
                    chk.setChecked(true);
                    data.state = 1;
                }
            }
        });

        // The negative button, labelled ok, copies each edited item back into setting_data at
        // index i and saves through SimplicityMapDataManager. The positive button, labelled
        // cancel, discards the copies and asks the map to reload traffic.
        new AlertDialog.Builder(this)
                .setTitle(R.string.easymap_setting)
                .setView(view)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 設定の保存
                        if( SimplicityMapGlobalConfig.setting_data != null ) {
                            for( int i=1;i<SimplicityMapGlobalConfig.setting_data.length;i++ ) {
                                SimplicityMapGlobalConfig.setting_data[i] = null;
                                SimplicityMapGlobalConfig.setting_data[i] = new SettingData( m_tempSettingData[(i-1)] );
                            }
                        }
                        SimplicityMapDataManager dbManager = new SimplicityMapDataManager(EasyhighwaymapActivity.this);
                        dbManager.saveSettingData();
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //VICSを再読み込みする
                        mSimpleMap.setDownLoadVicsStatus(true);
                        mSimpleMap.redrawRoad();
                    }
                })
                .create()
                .show();
    }

    /**
     * Dispatches by view id. The location and settings buttons send a null analytics tag; the two
     * toggles send a tag for their new state.
     */
    public void OnEasyMapClickHandler(View view) {
        TagKey tag = null;

        if(view.getId() == R.id.easymap_here){
            this.btnEasymapHere.setImageResource(R.drawable.easymap_here_n);
            moveEasyMap();
        }else if(view.getId() == R.id.easymap_setting){
            showSettingDialog();
        }else if(view.getId() == R.id.easymap_regicon_visible){
            // Each toggle flips its field, swaps the button background, and pushes the new value
            // to the embedded map at once.
            if( m_RegiconVisible ) {
                view.setBackgroundResource(R.drawable.easymap_regicon_visible_off);
                m_RegiconVisible = false;
                tag = TagKey.EASY_HIGHWAY_REG_ICON_INVISIBLE;
            }
            else {
                view.setBackgroundResource(R.drawable.easymap_regicon_visible_on);
                m_RegiconVisible = true;
                tag = TagKey.EASY_HIGHWAY_REG_ICON_VISIBLE;
            }
            //simplemapActivityにセット
            mSimpleMap.setRegulationIconVisible(m_RegiconVisible);
        }else if(view.getId() == R.id.easymap_facname_priority ) {
            if( m_FacnamePriority == 0 ) {
                view.setBackgroundResource(R.drawable.easymap_facname_priority_road);
                m_FacnamePriority = 1;
                tag = TagKey.EASY_HIGHWAY_FAC_NAME_ROAD;
            }
            else {
                view.setBackgroundResource(R.drawable.easymap_facname_priority_ic);
                m_FacnamePriority = 0;
                tag = TagKey.EASY_HIGHWAY_FAC_NAME_IC;
            }
            //simplemapActivityにセット
            mSimpleMap.setFacilityNamePriority(m_FacnamePriority);
        }

        //GoogleAnalytics用　EVENT：イージーハイウェイマップ画面
        GoogleTrackerProc.SendEventEasyHighwayMap(getApplicationContext(), view, tag, null);

    }

    /**
     * The analytics tag comes from the view's tag when that tag is a TagKey. The search button
     * overrides it with a tag for the screen it opens.
     */
    public void oneasyMapBottomBarClickHandler(View view) {
        TagKey tag = null;
        Object tagObj = view.getTag();
        if ( tagObj instanceof TagKey){
            tag = (TagKey) tagObj;
        }

        int i = view.getId();
        if (i == R.id.map_updating_btn) {
            updateEasyMapRedraw();

        } else if (i == R.id.map_prediction_btn) {
            showVicPSetDialog(EasyhighwaymapActivity.this);

        } else if (i == R.id.map_registration_btn) {
            // After confirmation, the current display range's x0, y0 and zm are packed into a
            // MySpotDataOfEasyMap and passed to MySpotModify with MODE 1. Nothing happens if the
            // map has already been released.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.easymap_my_spot_regist)
                    .setNegativeButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if( mSimpleMap != null )
                                    {
                                        MapRange mapRange = mSimpleMap.getDisplayRange();
                                        MySpotDataOfEasyMap registData = new MySpotDataOfEasyMap(mapRange.x0, mapRange.y0, mapRange.zm);

                                        Intent intent = new Intent(EasyhighwaymapActivity.this, MySpotModify.class);
                                        intent.putExtra("MODE", 1);
                                        intent.putExtra("MYSPOT_DATA", registData);
                                        EasyhighwaymapActivity.this.startActivity(intent);
                                    }
                                }
                            })
                    .setPositiveButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();

        } else if (i == R.id.map_myspot_btn) {
            startActivity(new Intent(getApplicationContext(), MySpot.class));

        } else if (i == R.id.map_search_btn) {
            // Inside the navigation flow the button opens Search, otherwise IntroInfo. Both are
            // started for a result with request code 10001.
            if(isFromNavi){
                this.showSearch();
                tag = TagKey.HIGHWAY_INFO;

            }else{
                this.showIntroInfo();
                tag = TagKey.HIGHWAY_ROAD_SEARCH;
            }
        }

        //GoogleAnalytics用　EVENT：イージーハイウェイマップ画面
        GoogleTrackerProc.SendEventEasyHighwayMap(getApplicationContext(), view, tag, null);
    }



    private void showSearch(){
        Intent i = new Intent(this, Search.class);
        startActivityForResult(i, 10001);

    }

    private void showIntroInfo(){
        Intent i = new Intent(this, IntroInfo.class);
        startActivityForResult(i, 10001);

    }

    /**
     * Lists six choices, with the current type handed to SimplicityVicsAdapter. Choices 0 to 4
     * store now plus 0, 3, 6, 9 or 12 hours as the prediction date and time and redraw at once.
     * Choice 5 stores the current time, sets type 5, opens SettingVicsPredictDetail and leaves the
     * redraw to onResume. Every choice turns the AI buttons off.
     */
    public void showVicPSetDialog(Activity mActivity) {
        // 選択肢を設定
        final String[] choices = { "現在", "3時間後", "6時間後", "9時間後", "12時間後", "別の日付を設定" };

        // Lets onResume redraw immediately when the screen comes back, for example from
        // SettingVicsPredictDetail.
        m_VicsSetting = true;
        // viewとの連携のためInflaterを生成
        final LayoutInflater mLayoutInflater = getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.dialog_simplicity_vics, null);

        final AlertDialog m_SettingDialog = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int witch){
                        // Cancelling clears the flag and also drops the dialog reference stored in
                        // SimplicityMapGlobalConfig.
                        m_VicsSetting = false;

                        SimplicityMapGlobalConfig.m_VicsPredictDialog = null;
                        dialog.dismiss();
                    }
                })
                .setView(view)
                .create();


        final ListView VicsListView = (ListView)view.findViewById(R.id.listView_simplicityVics);
        final SimplicityVicsAdapter VicsAdapter = new SimplicityVicsAdapter(choices, this.m_VicsPredictTimeType);
        VicsListView.setAdapter(VicsAdapter);

        VicsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long idLong){
                Calendar cal = Calendar.getInstance();
                // Positions 0 and 5 leave cal at the current time.
                switch(position){
                    case 0:
                        m_VicsPredictTimeType = 0;
                        break;
                    case 1:
                        cal.add(Calendar.HOUR_OF_DAY, 3);
                        m_VicsPredictTimeType = 1;
                        break;
                    case 2:
                        cal.add(Calendar.HOUR_OF_DAY, 6);
                        m_VicsPredictTimeType = 2;
                        break;
                    case 3:
                        cal.add(Calendar.HOUR_OF_DAY, 9);
                        m_VicsPredictTimeType = 3;
                        break;
                    case 4:
                        cal.add(Calendar.HOUR_OF_DAY, 12);
                        m_VicsPredictTimeType = 4;
                        break;
                }

                SimplicityMapGlobalConfig.m_VicsPredictDate = 
                        cal.get(Calendar.YEAR) + "/"
                                + setDateTime(cal.get(Calendar.MONTH) + 1) + "/"
                                + setDateTime(cal.get(Calendar.DATE));
                SimplicityMapGlobalConfig.m_VicsPredictTime = 
                        setDateTime(cal.get(Calendar.HOUR_OF_DAY)) + ":"
                                + setDateTime(cal.get(Calendar.MINUTE)) + ":"
                                + setDateTime(cal.get(Calendar.SECOND));

                // Example: choosing position 2 at 21:30 stores the next day's date and a time of
                // 03:30 plus the current seconds, with type 2. redrawRoad then runs
                // CheckVicsPredictUpdate, which recomputes the same offset from the clock.
                if( position<5) {
                    m_SettingDialog.dismiss();

                    // 再描画を行う
                    SimplicityMapGlobalConfig.m_VicsPredictDialog = null;

                    // redrawRoad reads the type and the date and time strings just stored.
                    redrawRoad(null);

                }
                if( position==5 ) {
                    // The type becomes 5 only here, after the strings were written from the
                    // unchanged cal, so they hold the current time until the detail screen changes
                    // them.
                    m_VicsPredictTimeType = 5;
                    m_SettingDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(),SettingVicsPredictDetail.class);
                    startActivity(intent);
                }

                // 初期化
                img_simplicity_ai.setBackground(getResources().getDrawable(R.drawable.simplicity_ai_off, null));
                // Choosing any item turns all AI images off and clears both Boolean tags, matching
                // the non-AI type just chosen.
                img_simplicity_30.setBackground(getResources().getDrawable(R.drawable.simplicity_30_off, null));
                img_simplicity_60.setBackground(getResources().getDrawable(R.drawable.simplicity_60_off, null));
                img_simplicity_30.setTag(false);
                img_simplicity_60.setTag(false);

                GoogleTrackerProc.SendEventEasyHighwayMap( getApplicationContext(), position, null);
            }
        });
        // The dialog is published in SimplicityMapGlobalConfig while it is open. Choices 0 to 4
        // and the cancel button set that reference back to null.
        SimplicityMapGlobalConfig.m_VicsPredictDialog = m_SettingDialog;
        m_SettingDialog.show();
    }

    /**
     * Formats epoch milliseconds in the default time zone: for a time of 09:05, GetMinute returns
     * "05" and GetHour returns "09".
     */
    public static String GetMinute(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("mm");
        Date date = new Date(time);
        return format1.format(date);
    }

    public static String GetHour(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("HH");
        Date date = new Date(time);
        return format1.format(date);
    }

    /**
     * Month and day are not zero-padded here, unlike in getTime.
     */
    public static String GetDate() {
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.get(Calendar.MONTH) + 1) + "/"
                + String.valueOf(cal.get(Calendar.DATE));
    }
    /**
     * Left-pads single-character strings with one zero: 7 gives "07", 12 stays "12", and longer
     * values such as a four-digit year pass through unchanged.
     */
    public static final String setDateTime(int dateTime) {
        String s = String.valueOf(dateTime);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }
    public static final String getTime() {

        long time1 = System.currentTimeMillis();
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        Date date = new Date(time1);
        // 現在時間を取得
        // [HH:MM]

        Calendar cal = Calendar.getInstance();
        String time = "";
        time += setDateTime((cal.get(Calendar.MONTH) + 1)) + "/"
                + setDateTime(cal.get(Calendar.DATE));
        time += " " + format1.format(date) + "　(現在)";

        return time;
    }

    public static final String getTime_predict() {
        String data;
        if(SimplicityMapGlobalConfig.m_VicsPredictDate != null
                && SimplicityMapGlobalConfig.m_VicsPredictDate.length() > 9){
            data = SimplicityMapGlobalConfig.m_VicsPredictDate.substring(5,10);
        }else{
            data = "";
        }
        if(SimplicityMapGlobalConfig.m_VicsPredictTime != null
                && SimplicityMapGlobalConfig.m_VicsPredictTime.length() > 7){
            data = data + " " + SimplicityMapGlobalConfig.m_VicsPredictTime.substring(0,5);
        }
        return data + "　(予測)";
    }



    /**
     * Parses the shared prediction strings into a Calendar, rounds the minute to a multiple of
     * five, and returns "yyyyMMdd HHmmss". Null strings, too few parts or any parse exception give
     * an empty string.
     */
    public static final String setVicsPredictTime() {
        Calendar cal = Calendar.getInstance();
        int year, month, day, hour, min, sec, time;
        String strDate = "";

        try {
            if( SimplicityMapGlobalConfig.m_VicsPredictDate != null
                    && SimplicityMapGlobalConfig.m_VicsPredictTime != null ) {
                String[] date = SimplicityMapGlobalConfig.m_VicsPredictDate.split("/");
                String[] time_line = SimplicityMapGlobalConfig.m_VicsPredictTime.split(":");
                if(date.length > 2 && time_line.length > 2){
                    cal.set(Calendar.YEAR, Integer.parseInt(date[0]));
                    cal.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
                    cal.set(Calendar.DATE, Integer.parseInt(date[2]));

                    time = Integer.parseInt(time_line[1]);
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time_line[0]));
                    cal.set(Calendar.MINUTE, time);
                    cal.set(Calendar.SECOND, Integer.parseInt(time_line[2]));

                    // 分を5分単位に丸める
                    if( time%5 < 3 ) {
                        // Remainders 0 to 2 round down and 3 or 4 round up: 12 becomes 10, 13
                        // becomes 15, and 58 becomes 60, which Calendar.add carries into the next
                        // hour and, if needed, the next day.
                        cal.add(Calendar.MINUTE, -(time%5));
                    }
                    else {
                        cal.add(Calendar.MINUTE, (5-(time%5)));
                    }

                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH)+1;
                    day = cal.get(Calendar.DATE);

                    hour = cal.get(Calendar.HOUR_OF_DAY);
                    min = cal.get(Calendar.MINUTE);
                    sec = cal.get(Calendar.SECOND);

                    // The date and time groups are joined by one space, and every field except the
                    // year is padded to two digits.
                    strDate = String.valueOf(year) + setDateTime(month) + setDateTime(day) + " "
                            + setDateTime(hour) + setDateTime(min) + setDateTime(sec);

                }
            }
        }catch( Exception ex) {
            // failが発生した場合は、strDateは空欄を返す
        }

        return strDate;
    }

    /**
     * month goes straight into Calendar.MONTH, which is zero-based, so callers pass January as 0.
     * The current time of day is kept, and the default lenient Calendar rolls an out-of-range day
     * into the next month. Returns a one-kanji weekday name.
     */
    public static final String getDateOfWeek(int year , int month , int day ) {
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        String week = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week="日";
                break;
            case Calendar.MONDAY:
                week="月";
                break;
            case Calendar.TUESDAY:
                week="火";
                break;
            case Calendar.WEDNESDAY:
                week="水";
                break;
            case Calendar.THURSDAY:
                week="木";
                break;
            case Calendar.FRIDAY:
                week="金";
                break;
            case Calendar.SATURDAY:
                week="土";
                break;
        }

        return week;
    }

    /**
     * Decides whether the prediction for predictTimeType may be loaded. When it may and the type
     * is positive, it rewrites the shared date and time strings from the computed Calendar. Types
     * 1 to 4 always pass, using now plus 3, 6, 9 or 12 hours; type 5 passes only if the stored
     * time is not earlier than now; every other type passes without changing the strings.
     */
    public static final boolean CheckVicsPredictUpdate(Activity context,int predictTimeType) {
        Calendar cal = Calendar.getInstance();
        boolean isUpdateFlag = false;
        //読み込む予測情報の日付変更確認
        switch(predictTimeType){
            case 1:
                cal.add(Calendar.HOUR_OF_DAY, 3);
                isUpdateFlag = true;
                break;
            case 2:
                cal.add(Calendar.HOUR_OF_DAY, 6);
                isUpdateFlag = true;
                break;
            case 3:
                cal.add(Calendar.HOUR_OF_DAY, 9);
                isUpdateFlag = true;
                break;
            case 4:
                cal.add(Calendar.HOUR_OF_DAY, 12);
                isUpdateFlag = true;
                break;
            // Type 5 reads the shared strings, so they must be non-null; redrawRoad checks this
            // before calling. Missing parts leave the corresponding fields at 0.
            case 5:
                int setYear = 0;
                int setMonth = 0;
                int setDay = 0;
                int setHour = 0;
                int setMinute = 0;

                Calendar cal_now = Calendar.getInstance();
                cal_now.set(Calendar.SECOND,0);

                String[] date = SimplicityMapGlobalConfig.m_VicsPredictDate.split("/");
                if(date != null && date.length > 2){
                    setYear = Integer.parseInt(date[0]);
                    setMonth = Integer.parseInt(date[1]);
                    setDay = Integer.parseInt(date[2]);
                }

                String[] time = SimplicityMapGlobalConfig.m_VicsPredictTime.split(":");
                if(time != null && time.length > 2){
                    setHour = Integer.parseInt(time[0]);
                    setMinute = Integer.parseInt(time[1]);
                }

                // The month is converted back to zero-based for Calendar, and seconds are set to
                // 0.
                cal.set(setYear,setMonth-1,setDay,setHour,setMinute,00);

                // A chosen time in the past shows an alert on context and returns false, so
                // redrawRoad neither redraws nor updates the label.
                if(cal.before(cal_now)){
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(R.string.vics_date_alert3_title)
                            .setMessage(R.string.vics_date_alert3)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).create().show();
                }else{
                    isUpdateFlag = true;
                }
                break;
            // redrawRoad only calls this for types 1 to 5, so this branch serves other callers.
            // The positive-type guard below keeps type 0 from rewriting the strings.
            default:
                isUpdateFlag = true;
                break;
        }

        //更新可能な設定であれば実行
        if(isUpdateFlag && predictTimeType > 0) {
            //共通にセットする。
            int year = cal.get(Calendar.YEAR);
            // For types 1 to 4 this stores now plus the offset; for type 5 it stores the chosen
            // time with seconds 0. The results are formatted as "yyyy/MM/dd" and "HH:mm:ss" with
            // setDateTime padding.
            int month = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DATE);

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);

            SimplicityMapGlobalConfig.m_VicsPredictDate =
                    setDateTime(year) + "/"
                            + setDateTime(month) + "/"
                            + setDateTime(day);

            SimplicityMapGlobalConfig.m_VicsPredictTime =
                    setDateTime(hour) + ":"
                            + setDateTime(min) + ":"
                            + setDateTime(sec);
        }
        return isUpdateFlag;
    }

    /**
     * 使用リソースを削除する
     */
    public static final void cleanupView(View view)
    {
        // Clears drawables from the view according to its type, then recurses depth-first into the
        // children of any ViewGroup. ImageButton is tested before ImageView because it is a
        // subclass. A WebView is stopped, detached from its clients and destroyed.
        if (view instanceof ImageButton)
        {
            ((ImageButton) view).setImageDrawable(null);
        }
        else if (view instanceof ImageView)
        {
            ((ImageView) view).setImageDrawable(null);
        }
        else if	(view instanceof SeekBar)
        {
            SeekBar seekbar = (SeekBar)view;
            seekbar.setProgressDrawable(null);
            seekbar.setThumb(null);
        }
        else if(view instanceof LinearLayout)
        {
            ((LinearLayout) view).setBackground(null);
        }
        else if(view instanceof RelativeLayout)
        {
            ((RelativeLayout) view).setBackground(null);
        }
        else if(view instanceof ListView)
        {
            ((ListView) view).setBackground(null);
        }else if (view instanceof Button)
        {
            ((Button) view).setBackground(null);
        }else if (view instanceof WebView)
        {
            WebView web = (WebView)view;
            web.stopLoading();
            web.setWebChromeClient(null);
            web.setWebViewClient(null);
            web.destroy();
        }

        if (view instanceof ViewGroup)
        {
            // Children are visited by index, from 0 up to the count taken before the loop.
            ViewGroup viewGroup = (ViewGroup) view;
            int nCount = viewGroup.getChildCount();
            for(int i=0; i<nCount; i++)
            {
                EasyhighwaymapActivity.cleanupView(viewGroup.getChildAt(i));
            }
        }


    }

    /**
     * Calls finish() on each element of SimplicityMapGlobalConfig.at in order. Returns true only
     * if the loop completes without an exception, and false otherwise.
     */
    public static boolean ClearActivityList(){
        boolean isRet = false;
        try{
            for(int i=0; i<SimplicityMapGlobalConfig.at.size(); i++){
                SimplicityMapGlobalConfig.at.get(i).finish();
            }
            isRet = true;
        }catch(Exception e){
            e.toString();
        }

        return isRet;
    }


    /**
     * Map mode 3 scrolls to the stored easyMapX/easyMapY, queues a redraw after 100 ms, and resets
     * the mode to 1. Separately, a redraw follows at once when m_VicsSetting is set, or after 300
     * ms otherwise, so mode 3 produces two redraws. Exceptions inside the delayed redraws are
     * swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 例示表示モードの場合は指定座標へ移動する
        if( SimplicityMapGlobalConfig.mapMode == 3 ) {
            // This runs on the UI thread, unlike the scroll calls in showEasyMapView, and easyMapX
            // and easyMapY are used without the 0.36 scaling.
            mSimpleMap.initScrollMap(SimplicityMapGlobalConfig.easyMapX, SimplicityMapGlobalConfig.easyMapY, (short)3);

            // 100ms待って再描画
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        redrawRoad(null);
                    } catch(Exception e) {}
                }
            }, 100);

            // 通常表示フラグセット
            SimplicityMapGlobalConfig.mapMode = 1;
        }

        if( m_VicsSetting ) {
            redrawRoad(null);
            m_VicsSetting = false;
        }else {
            try {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            redrawRoad(null);
                        } catch(Exception e) {}
                    }
                }, 300);
            }catch( Exception ex ){
            }
        }
    }

    /**
     * Releases resources of the R.id.ease_map tree, drops the references to the map and its
     * intent, removes this activity from SimplicityMapGlobalConfig.at when present, and requests
     * garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        View vh = findViewById(R.id.ease_map);
        this.cleanupView(vh);

        mSimpleMap = null;
        tvVicsTime = null;

        m_SimpleMapView = null;
        //simpleMapActivity用Intentの破棄
        m_SimpleMapIntent = null;

        if(SimplicityMapGlobalConfig.at != null && SimplicityMapGlobalConfig.at.contains(this)){
            SimplicityMapGlobalConfig.at.remove(this);
        }

        System.gc();
    }

    /**
     * The location callbacks have empty bodies; the screen reads the position through
     * GpsManager.getCurrentPoint instead.
     */
    public void onProviderEnabled(String provider){}

    public void onProviderDisabled(String provider){}

    public void onStatusChanged(String provider, int status, Bundle extras){}

    public void onLocationChanged(Location location){

    }


    /**
     * AI予測ボタンのクリックリスナー
     * */
    private View.OnClickListener aiContainerClickListener = new View.OnClickListener() {

        // The AI button acts only when the 30 or 60 button is on: it turns all three off, returns
        // to type 0 and redraws current traffic. Tapping 30 or 60 while it is off switches it on,
        // gives the other its off_side image, sets type 6 or 7, counts the use for the survey and
        // redraws. Tapping one that is already on does nothing.
        @Override
        public void onClick(View v) {
            TagKey tag = null;
            if(R.id.img_simplicity_ai == v.getId()) {
                // getTag() is null until a button has been toggled once, so null reads as off.
                boolean SIMPLICITY_AI_30_ACTIVE_FLAG = img_simplicity_30.getTag() != null && (boolean)img_simplicity_30.getTag();
                boolean SIMPLICITY_AI_60_ACTIVE_FLAG = img_simplicity_60.getTag() != null && (boolean)img_simplicity_60.getTag();
                if(SIMPLICITY_AI_30_ACTIVE_FLAG || SIMPLICITY_AI_60_ACTIVE_FLAG) {
                    img_simplicity_30.setBackground(getResources().getDrawable(R.drawable.simplicity_30_off, null));
                    img_simplicity_30.setTag(false);
                    img_simplicity_60.setBackground(getResources().getDrawable(R.drawable.simplicity_60_off, null));
                    img_simplicity_60.setTag(false);
                    img_simplicity_ai.setBackground(getResources().getDrawable(R.drawable.simplicity_ai_off, null));
                    m_VicsPredictTimeType = 0;

                    redrawRoad(null);
                }
            }
            else {
                boolean SIMPLICITY_AI_ACTIVE_FLAG = v.getTag() != null && (boolean)v.getTag();
                if(!SIMPLICITY_AI_ACTIVE_FLAG) {

                    if(R.id.img_simplicity_30 == v.getId()) {
                        img_simplicity_60.setBackground(getResources().getDrawable(R.drawable.simplicity_60_off_side, null));
                        img_simplicity_60.setTag(false);
                        img_simplicity_30.setBackground(getResources().getDrawable(R.drawable.simplicity_30_on, null));
                        img_simplicity_30.setTag(true);
                        m_VicsPredictTimeType = 6;
                    }
                    else if(R.id.img_simplicity_60 == v.getId()) {
                        img_simplicity_30.setBackground(getResources().getDrawable(R.drawable.simplicity_30_off_side, null));
                        img_simplicity_30.setTag(false);
                        img_simplicity_60.setBackground(getResources().getDrawable(R.drawable.simplicity_60_on, null));
                        img_simplicity_60.setTag(true);
                        m_VicsPredictTimeType = 7;
                    }

                    img_simplicity_ai.setBackground(getResources().getDrawable(R.drawable.simplicity_ai_on, null));
                    // The use is counted, and a survey may be opened, before the AI redraw starts.
                    checkEnquetePopUp();
                    redrawRoad(null);
                }
            }

            // tag is never assigned in this listener, so the analytics event carries null.
            GoogleTrackerProc.SendEventEasyHighwayMap(getApplicationContext(), v , tag, null);
        }
    };


    /**
     * アンケートのDBを更新する。
     * aiアクティブ回数加算とチェック終了フラグ
     * @param aiActiveCount	更新するカウント
     * @param isFinish   	true:チェック終了 / false:未実施
     */
    private void modifyEnqueteDatabase(int aiActiveCount, boolean isFinish) {

        // DB接続
        DatabaseManager dbManager = new DatabaseManager(getApplicationContext());
        // Only the first row of vicsnotice is read and updated, matched by its _id; with no rows
        // nothing is written. surveyState is stored as 1 when finished and 0 otherwise.
        dbManager.open();

        // 検索
        Cursor cursor = dbManager.read("vicsnotice");

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int cursorIdIndex = cursor.getColumnIndex("_id");
            int id = cursor.getInt(cursorIdIndex);

            // DB値更新
            ContentValues values = new ContentValues();
            values.put("aiActiveCount", aiActiveCount);
            values.put("surveyState", isFinish ? 1 : 0);
            dbManager.modify("vicsnotice", "_id", String.valueOf(id), values);
        }

        cursor.close();
        dbManager.close();
    }

    /**
     * アンケートのポップアップを作成する。
     * */
    private void createEnquetePopUp(final int aiActiveCount) {
        // 宣言
        final AlertDialog enqueteDialog = new AlertDialog.Builder(this).create();
        // The dialog is created first so the WebViewClient can dismiss it. Every intercepted
        // navigation writes back aiActiveCount, as it was when the popup was made, together with
        // the finish flag decided by the URL.
        WebView webView = new WebView(getApplicationContext());
        webView.loadUrl(GlobalConfig.SIMPLICITY_ENQUETE_URL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs without the link marker load in the same WebView; among those, cancel.go
                // closes the popup as unfinished and cancel_chk.go closes it as finished. URLs
                // with the marker close the popup as finished and open in an external browser with
                // the marker removed.
                final String ENQUETE_LINK_SIGN = "___target=_blank";
                final String ENQUETE_CANCEL_SIGN = "cancel.go";
                final String ENQUETE_CANCEL_CHK_SIGN = "cancel_chk.go";
                boolean isFinish = false;

                // 外部リンク
                if (!url.contains(ENQUETE_LINK_SIGN)) {

                    view.loadUrl(url);

                    // キャンセルクリック時にポップアップを閉じる
                    if (url.contains(ENQUETE_CANCEL_SIGN)) {
                        isFinish = false;
                        enqueteDialog.dismiss();
                    } else if (url.contains(ENQUETE_CANCEL_CHK_SIGN)) {
                        isFinish = true;
                        enqueteDialog.dismiss();
                    }

                } else {
                    isFinish = true;
                    enqueteDialog.dismiss();

                    // 重複パラメータ削除
                    String realUrl = url.replaceAll(ENQUETE_LINK_SIGN, "");

                    // 外部ブラウザ処理
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl));
                    startActivity(browserIntent);
                }

                // DB更新
                modifyEnqueteDatabase(aiActiveCount, isFinish);
                // Returning true tells the WebView that the navigation was handled here; the
                // in-view loads above are done explicitly with loadUrl.
                return true;
            }
        });

        // アンケート設定
        enqueteDialog.setView(webView, 0, 0, 0, 0);

        // 表示
        enqueteDialog.show();
    }

    /**
     * アンケートをチェックし、アンケート表示を行う。
     * */
    private void checkEnquetePopUp() {
        // DB接続
        DatabaseManager dbManager = new DatabaseManager(getApplicationContext());
        // Reads the count and finish flag from the first vicsnotice row and stores the count plus
        // one. The survey is shown when the survey is unfinished and the incremented count is a
        // multiple of SIMPLICITY_ENQUETE_ACTIVE_COUNT. A setting of 0 disables the survey and
        // avoids a modulo by zero.
        dbManager.open();

        // テータ取得
        Cursor cursor = dbManager.read("vicsnotice");
        int count = cursor.getCount();

        // AI起動回数
        int aiActiveCount = 0;
        // アンケート完了
        boolean isSurveyFinish = false;
        // アンケート起動状態
        boolean isStartEnquete = false;


        if (count > 0) {

            cursor.moveToFirst();

            // アンケート回数取得
            int cursorActiveCountIndex = cursor.getColumnIndex("aiActiveCount");
            aiActiveCount = cursor.getInt(cursorActiveCountIndex);

            // アンケート終了プラグ(0：未実施 , 1：実施済み)
            int cursorSurveyStateIndex = cursor.getColumnIndex("surveyState");
            int surveyState = cursor.getInt(cursorSurveyStateIndex);
            isSurveyFinish = surveyState != 0;

            // アンケート終了とアンケート回数に応じたアンケート起動をチェック
            if (!isSurveyFinish) {
                if (GlobalConfig.SIMPLICITY_ENQUETE_ACTIVE_COUNT != 0) {
                    int requestActiveCount = GlobalConfig.SIMPLICITY_ENQUETE_ACTIVE_COUNT;
                    // Example with an active count of 5: a stored count of 4 gives (4+1)%5 == 0,
                    // so the survey opens. Stored counts 5 to 8 do not open it, and 9 does again.
                    isStartEnquete = (aiActiveCount + 1) % requestActiveCount == 0;
                }
            }

        }
        // With an empty table the count becomes 1, but modifyEnqueteDatabase finds no row to
        // update.
        aiActiveCount += 1;

        // DB値更新
        modifyEnqueteDatabase(aiActiveCount, isSurveyFinish);

        cursor.close();
        dbManager.close();

        // アンケートチェックに応じたポップアップ表示
        if (isStartEnquete) {
            createEnquetePopUp(aiActiveCount);
        }
    }

    /**
     * プログレス強制初期化
     * */
    private void forcedActivateProgressDialog() {
        // プログレス初期化
        if(this.progressCustomDialog == null){
            // One dialog is reused: it is created on the first call, then dismissed and shown
            // again on later calls.
            this.progressCustomDialog = new ProgressCustomDialog(this);
        }else{
            this.progressCustomDialog.dismiss();
        }

        // The cancel button is hidden when present, and setCancelable(false) blocks back and
        // outside taps, so only the delayed dismiss closes the dialog.
        View cancelButton = this.progressCustomDialog.findViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        this.progressCustomDialog.setObject(this);
        // バック押下，プログレス外側押下ではキャンセルされない
        this.progressCustomDialog.setCancelable(false);
        this.progressCustomDialog.show();

        Handler mHandler = new Handler();
        // Each call posts its own 2000 ms dismiss. If a second call comes 1500 ms after the first,
        // the first call's timer closes the reshown dialog 500 ms after it appears.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressCustomDialog.dismiss();
            }
        }, 2000);
    }

}
