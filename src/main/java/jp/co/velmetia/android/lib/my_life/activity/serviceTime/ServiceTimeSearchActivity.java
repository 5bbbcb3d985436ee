/*
 * Runs a station search screen: the user types a name into a text field that is mirrored into an
 * autocomplete field, picks from suggestions, nearby train or bus stops found from the current
 * location, or a history list read from the local database. Background tasks post their results to
 * SubHandler, which forwards them to handleMessage; that method dispatches on msg.what and on the
 * runtime type of msg.obj, then fills adapters or starts a result or timetable activity. The flags
 * preSearch and checkItemClick are shared between the code that sets the text itself and the
 * autocomplete TextWatcher, so such text changes skip one suggestion request. onCreate must run
 * initializeActivity first, because later steps use the views and adapters it creates.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.search.NearStopCache;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.MenuAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.ServiceTimeAutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.ServiceTimeHistoryAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.ServiceTimeHistoryAdapter.HistoryType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.ServiceTimeNearStopAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Params;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.KeywordAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STBusMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.ServiceTimeHistory;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.jordan.xml.data.Eki;
import kr.co.velvenix.jordan.xml.data.EkiDivType;

/**
 * 始発終電時刻検索画面
 */
public class ServiceTimeSearchActivity extends GeneralSupportActivity {
    /* ================================================================================================
     * Constant
     * ================================================================================================*/

    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "ServiceTimeSearchActivity");

    /**
     * マイ時刻表用比較関数
     *
     * 降順
     */
    private static final Comparator<HashMap<String, Object>> comparatorTime = (v1, v2) -> {
        // The "time" value is turned into text with String.valueOf and then parsed, so a missing
        // key or a non-numeric value throws NumberFormatException during sorting.
        long time1 = Long.parseLong(String.valueOf(v1.get("time")));
        long time2 = Long.parseLong(String.valueOf(v2.get("time")));
        // The arguments are swapped to give descending order: for times 100 and 200, compare(200,
        // 100) is positive, so the entry with time 200 sorts first.
        return Long.compare(time2, time1);
    };

    /* ================================================================================================
     * Member Variables
     * ================================================================================================*/

    /**
     * Drawer
     */
    private DrawerLayout drawerLayout;
    /**
     * This is the panel that topBarClickListener opens when the top-left button is tapped.
     */
    private View drawerView;

    /**
     * Other
     */
    private AroundAsyncTask aroundAsyncTask;
    /**
     * These task references are kept so that a running task can be cancelled before a new one
     * replaces it; onDestroy cancels the keyword and around tasks.
     */
    private KeywordAsyncTask keywordAsyncTask;
    private STAsyncTask stAsyncTask;
    private MenuAdapter menuAdapter;

    /**
     * View
     */
    private TextView txt_trainNearStop;
    private TextView txt_busNearStop;
    private TextView txt_myTimeTable;
    private TextView txt_no_data1;
    private TextView txt_no_data2;
    private TextView txt_history;

    private AutoCompleteTextView input_searchBar;

    private EditText et_search;

    private ImageView btn_clear;

    private Button btn_search;

    private ListView historyListView;
    private ListView nearStopListView;

    /**
     * Adapter
     */
    private ServiceTimeHistoryAdapter historyListAdapter;
    private ServiceTimeNearStopAdapter nearListAdapter;
    private ServiceTimeAutoCompleteAdapter autoCompleteAdapter;

    private SubHandler subHandler;

    /**
     * This is set by initSetEditSearch just before it fills the field from history, so the
     * resulting text change does not start a suggestion request. onAutoCompleteChanged clears it
     * after every change.
     */
    private boolean preSearch = false;
    /**
     * This is set before the field is filled with a chosen result, so the chained TextWatcher
     * skips one suggestion request. It is cleared after each autocomplete text change and by
     * onClickRemoveKeyword.
     */
    private boolean checkItemClick = false;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable. Messages that arrive after the activity is collected are
     * dropped once the base handler has seen them.
     */
    private static class SubHandler extends LifeRangerHandler {
        private WeakReference<ServiceTimeSearchActivity> activityWeakReference;

        private SubHandler(ServiceTimeSearchActivity activity) {
            activityWeakReference = new WeakReference<>( activity );

            setContext( activity );
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handler gets every message first, even when the activity is gone.
            super.handleMessage( msg );
            ServiceTimeSearchActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.handleMessage( msg );
            }
        }
    }

    /* ================================================================================================
     * Override Method
     * ================================================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * LAYOUT
         */
        setContentView( R.layout.activity_service_time_search );

        // The keyboard stays hidden when the screen opens, and the layout is not resized when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                                     WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        initializeAdContainer( AdManager.TIMETABLE_SEARCH_MAIN, R.id.container_ad );
        // Order matters here: initializeActivity creates et_search and historyListAdapter, and
        // initializeAutoCompleteText uses et_search. initSetEditSearch reads the keyword history
        // that activeHistoryTab has already loaded.
        initializeActivity();
        initializeTopBar();
        initializeAutoCompleteText();
        initSetEditSearch();

        // グローバルメニュー用画面番号セット
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // メニュー初期化
        initDrawerLayout();

        // The null check covers onResume running before any adapter exists. After onCreate, the
        // adapter's current tab chooses which history is reloaded.
        if (null != historyListAdapter) {
            searchHistory(historyListAdapter.getHistoryType());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only tasks whose status is RUNNING are cancelled; finished or pending ones are left
        // alone.
        if (keywordAsyncTask != null) {
            if (PriorityAsyncTask.Status.RUNNING == keywordAsyncTask.getStatus()) {
                keywordAsyncTask.cancel(true);
            }
        }

        if (aroundAsyncTask != null) {
            if (PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
                aroundAsyncTask.cancel(true);
            }
        }
    }

    /* ================================================================================================
     * Initialize
     * ================================================================================================*/

    private void initializeActivity() {
        /**
         * findViewId
         */
        txt_trainNearStop = findViewById(R.id.txt_trainNearStop);
        txt_busNearStop = findViewById(R.id.txt_busNearStop);
        txt_myTimeTable = findViewById(R.id.txt_myTimeTable);
        txt_no_data1 = findViewById(R.id.txt_no_data1);
        txt_no_data2 = findViewById(R.id.txt_no_data2);
        txt_history = findViewById(R.id.txt_history);
        input_searchBar = findViewById(R.id.input_searchBar);
        nearStopListView = findViewById(R.id.nearSpotListView);
        historyListView = findViewById(R.id.historyListView);
        btn_search = findViewById(R.id.btn_search);
        btn_clear = findViewById(R.id.btn_clear);

        /**
         * Handler
         */
        subHandler = new SubHandler( this );

        /**
         * 駅名入力欄
         */
        et_search = findViewById(R.id.et_search);
        // Every edit to et_search is copied into input_searchBar by etSearchChanged, and that copy
        // triggers onAutoCompleteChanged.
        et_search.addTextChangedListener(etSearchChanged);

        /**
         * 最寄駅一覧タップ
         */
        nearStopListView.setOnItemClickListener( this::onClickNearStop );

        /**
         * Adapter
         */
        historyListAdapter = new ServiceTimeHistoryAdapter( subHandler, this );
        nearListAdapter = new ServiceTimeNearStopAdapter( this );

        historyListView.setAdapter( historyListAdapter );
        nearStopListView.setAdapter( nearListAdapter );

        /**
         * タブ切り替え
         */
        activeNearStopTab( txt_trainNearStop );
        activeHistoryTab( txt_history );
    }

    private void initializeTopBar() {
        /* TOP-Bar */
        insertTopBar( R.layout.route_map_topbar, R.id.navigationBar );

        /* 画面名 */
        setTopBarTitleText( getResources().getString( R.string.ranger_navi_total_transfer_time_title ) );

        /* 左ボタンの有効化 */
        setTopBarButtonClickListener( true, topBarClickListener );

        /* 左ボタン */
        setTopBarLeftBtnBackground( R.drawable.transfer_menu );

        /* ボトムライン */
        setTopBarBottomLineVisibility( true );
    }

    /**
     * DrawerLayout初期化
     */
    private void initDrawerLayout() {
        // vics_flag goes to MenuAdapter and, together with the PJ visitor setting, decides which
        // top-left menu icon is drawn.
        int vics_flag = viceNoticeOpenDB();
        boolean pj_visitor_flag = isShowingPjShopMenu() && new GlobalValue(getApplicationContext()).getValue("EXTRA_CHECK_PJ_VISITOR", true);
        boolean simp_free_flag = GlobalConfig.SIMPLICITY_FREE_FLAG == 1 && vics_flag == 0;
        /** Drawer */
        drawerLayout = findViewById( R.id.drawer_layout );
        // The listener is removed before it is added, so calling this on every onResume does not
        // register it twice.
        drawerLayout.removeDrawerListener( drawerListener );
        drawerLayout.addDrawerListener( drawerListener );

        /** Drawer View */
        drawerView = findViewById( R.id.drawer );

        setDrawerLayout( drawerLayout );
        /**
         * Top-Bar Left Button
         */
        ImageView top_left_button = findViewById( R.id.top_left_button );
        top_left_button.setBackground( (pj_visitor_flag || simp_free_flag) ? getDrawable( R.drawable.transfer_menu_vics ) : getDrawable( R.drawable.transfer_menu ) );
        top_left_button.setOnClickListener( topBarClickListener );

        ImageView iv = findViewById( R.id.menu_title );
        iv.setOnClickListener( topBarClickListener );
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            iv.setBackground( getResources().getDrawable( R.drawable.logo_icon_navi, null ) );
        }

        /**
         * Menu
         */
        menuListView = findViewById( R.id.list_menu );
        // If the app type is neither LIFE_RANGER nor LIFE_RANGER_NAVI, the adapter stays null and
        // the menu list is given a null adapter.
        menuAdapter = null;

        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            menuAdapter = new MenuAdapter( this,
                    vics_flag,
                    menuRangerListData(),
                    AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER,
                    isShowingPjShopMenu() );
        } else if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            menuAdapter = new MenuAdapter( this,
                    vics_flag,
                    menuNaviListData(),
                    AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER,
                    isShowingPjShopMenu() );
        }

        menuListView.setAdapter( menuAdapter );
        menuListView.setOnItemClickListener( new OnMenuClickListener() );
    }

    private void initializeAutoCompleteText() {
        /**
         * Adapter
         */
        if (autoCompleteAdapter == null) {
            // The adapter is created only once and starts with null data; handleMessage fills it
            // through refreshDataSet.
            autoCompleteAdapter = new ServiceTimeAutoCompleteAdapter( getApplicationContext(), R.layout.layout_auto_complete, R.id.textView, null );
        }

        /**
         * Set AutoCompleteAdapter
         */
        /* 表示するリストのバックグランドの指定 */
        input_searchBar.setDropDownBackgroundResource( R.drawable.shape_box_border );
        /* 入力種別をテキストに */
        input_searchBar.setInputType( InputType.TYPE_CLASS_TEXT );
        /* 入力欄にAdapterをセット */
        input_searchBar.setAdapter( autoCompleteAdapter );
        /* 入力欄をフォーカス可能にする */
        input_searchBar.setFocusable( true );
        /* 何文字以上入力した時に表示するか */
        input_searchBar.setThreshold( 1 );
        /* 最大幅（em単位） */
        input_searchBar.setMaxEms( 5 );

        input_searchBar.setOnItemClickListener( this::onAutoCompleteItemClicked );
        input_searchBar.addTextChangedListener( onAutoCompleteChanged );

        // The Enter key listener is attached to et_search, not to the autocomplete field.
        et_search.setOnKeyListener( this::onKeyEvent );
    }

    /* ================================================================================================
     * Search
     * ================================================================================================*/

    /**
     * 現在地から最寄駅を検索する
     *
     * @param type EkispertType
     */
    private void searchNearStop(int type) {
        // The location is read once, when the task starts.
        GpsManager gpsManager = GpsManager.getInstance();

        /**
         * 実行中の場合はキャンセル
         */
        if (aroundAsyncTask != null) {
            if (PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
                aroundAsyncTask.cancel( true );
            }
        }

        // A new task is built on every call; only the TRAIN and BUS ordinals execute it, each with
        // its matching icon name.
        aroundAsyncTask = new AroundAsyncTask( this, subHandler );

        if (EkispertType.TRAIN.ordinal() == type) {
            aroundAsyncTask.execute( new AroundData( type, Icon.train.name(), gpsManager.getCurrentLocationData() ) );
        } else if (EkispertType.BUS.ordinal() == type) {
            aroundAsyncTask.execute( new AroundData( type, Icon.bus.name(), gpsManager.getCurrentLocationData() ) );
        }

    }

    /**
     * キーワード検索
     */
    private void searchKeyword(boolean isRetry) {
        /**
         *  キーワード取得
         *  「╱」は全角スラッシュに置き換える
         */
        String word = input_searchBar.getText().toString().trim();
        // The character "╱" is replaced with the full-width "／" before the word is sent.
        if (word.contains("╱")) {
            word = word.replace("╱", "／");
        }

        // An empty or whitespace-only input does nothing: no analytics event and no request.
        if (!word.isEmpty()) {
            sendAnalyticEvent(getString(R.string.sc07_jikoku_search_button), getString(R.string.fa_timetable));

            // Unlike the suggestion request in onAutoCompleteChanged, this task is built without
            // the trailing true argument and gets a retry listener. On retry, onRetryListener
            // calls this method again with isRetry true.
            keywordAsyncTask = new KeywordAsyncTask( this,
                    subHandler,
                    EkispertType.NOT.ordinal(),
                    InputKeywordType.NONE.ordinal() );
            keywordAsyncTask.setOnRetryListener(onRetryListener);
            keywordAsyncTask.setRetry(isRetry);
            keywordAsyncTask.execute( Params.GetParams( ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(), word, null, null ) );
        }
    }

    /**
     * 履歴検索
     */
    private void searchHistory(int type) {
        // Tab values other than KEYWORD and MY_SERVICE_TIME leave the list and the placeholders
        // unchanged.
        if (HistoryType.KEYWORD == type) {
            /**
             * 始発終電時刻 履歴検索
             */
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();

            // Reads into a new list with a limit argument of 10, then replaces the adapter's data
            // and records which tab is shown.
            LifeDBStatic.ReadServiceTimeHistory( getApplicationContext(), list, 10 );
            historyListAdapter.refreshDataSet( list, type );

            checkNoData();
        } else if (HistoryType.MY_SERVICE_TIME == type) {
            /**
             * マイ時刻表 履歴検索
             */
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            readMyTimeHistory( list );
            historyListAdapter.refreshDataSet( list, type );
            checkNoData();
        }
    }

    /**
     * Each list is shown only when its adapter has rows; otherwise its placeholder text is shown
     * instead. For an empty history, the placeholder message depends on the adapter's current
     * history type.
     */
    private void checkNoData() {
        /**
         * 駅一覧
         */
        if (nearListAdapter.getCount() > 0) {
            nearStopListView.setVisibility( View.VISIBLE );
            txt_no_data1.setVisibility( View.GONE );
        } else {
            nearStopListView.setVisibility( View.GONE );
            txt_no_data1.setVisibility( View.VISIBLE );
        }
        /**
         * 履歴一覧
         */
        if (historyListAdapter.getCount() > 0) {
            historyListView.setVisibility( View.VISIBLE );
            txt_no_data2.setVisibility( View.GONE );
        } else {
            historyListView.setVisibility( View.GONE );
            txt_no_data2.setVisibility( View.VISIBLE );

            if (historyListAdapter.getHistoryType() == HistoryType.KEYWORD) {
                txt_no_data2.setText( getResources().getString( R.string.info_no_service_time_history ) );
            } else {
                txt_no_data2.setText( getResources().getString( R.string.info_no_my_service_time_history ) );
            }
        }
    }

    /**
     * Reads train rows and then bus rows for the TIME page, each call with a limit of 10, and tags
     * each row with its EkispertType ordinal under searchCode. The merged list is sorted newest
     * first by comparatorTime.
     */
    private void readMyTimeHistory(ArrayList<HashMap<String, Object>> list) {
        /**
         * マイ時刻表 履歴検索
         *
         * 制限は電車10件、バス10件
         */
        ArrayList<HashMap<String, Object>> temp = new ArrayList<>();

        // Train
        LifeDBStatic.ReadHistoryKeywordST( getApplicationContext(), EkispertType.TRAIN.ordinal(), HistoryPageID.TIME.ordinal(), temp, 10 );
        for (HashMap<String, Object> map : temp) {
            // The searchCode tag is what the history adapter and the delete message can use to
            // tell train rows from bus rows.
            map.put( AroundKey.searchCode.name(), EkispertType.TRAIN.ordinal() );
        }
        list.addAll( temp );

        // Bus
        LifeDBStatic.ReadHistoryKeywordST( getApplicationContext(), EkispertType.BUS.ordinal(), HistoryPageID.TIME.ordinal(), temp, 10 );
        for (HashMap<String, Object> map : temp) {
            map.put( AroundKey.searchCode.name(), EkispertType.BUS.ordinal() );
        }
        list.addAll( temp );

        // Sort
        Collections.sort( list, comparatorTime );
    }

    /* ================================================================================================
     * Getter-Setter
     * ================================================================================================*/

    private String getHashMapString(HashMap<String, Object> map, String key) {
        // A missing key or a null value gives the text "null", not an empty string.
        return String.valueOf( map.get( key ) );
    }

    /**
     * Empty text becomes "0", and text that cannot be parsed gives 0. For example, "12" gives 12,
     * while a missing key gives "null", which fails to parse and also gives 0.
     */
    private int getHashMapInt(HashMap<String, Object> map, String key) {
        String tmp = String.valueOf( map.get( key ) );

        if (tmp.length() == 0) {
            tmp = "0";
        }

        int data = 0;

        try {
            data = Integer.parseInt( tmp );
        } catch (NumberFormatException e) {
            return data;
        }

        return data;
    }

    private int getEkispertType(Route.Point point) {
        // Any station type other than "train" is treated as BUS.
        return point.station.getType().equals("train")
               ? EkispertType.TRAIN.ordinal()
               : EkispertType.BUS.ordinal();
    }

    /* ================================================================================================
     * Message-Handler
     * ================================================================================================*/

    private void handleMessage(Message msg) {
        // Suggestion results arrive with ERR_TYPE_NO_SUGGEST_ERROR; keyword, nearby stop and
        // timetable results share ERR_TYPE_NO_ERROR and are told apart by the class of msg.obj.
        if (MsgWhat.ERR_TYPE_NO_SUGGEST_ERROR.ordinal() == msg.what) {
            /**
             * サジェスト 成功
             */
            if (msg.obj instanceof KeywordData) {
                // Data
                KeywordData data = (KeywordData) msg.obj;

                /**
                 * 電車を先、バスを後に並べる
                 */
                ArrayList<Route.Point> list = new ArrayList<>();

                // Only points whose type is "bus" or "train" are kept, with trains first. For
                // example, [bus A, train B, bus C] becomes [B, A, C].
                if (null != data.arrayList && !data.arrayList.isEmpty()) {
                    /**
                     * 電車・バスに振り分け
                     */
                    ArrayList<Route.Point> list_train = new ArrayList<>();
                    ArrayList<Route.Point> list_bus = new ArrayList<>();

                    for (int i = 0; i < data.arrayList.size(); i++) {
                        Route.Point point = (Route.Point) data.arrayList.get( i );
                        if (point.station.getType().equals( "bus" )) {
                            list_bus.add( point );
                        } else if (point.station.getType().equals( "train" )) {
                            list_train.add( point );
                        }
                    }

                    list.addAll( list_train );
                    list.addAll( list_bus );
                }

                // The dropdown is shown even when the filtered list is empty.
                autoCompleteAdapter.refreshDataSet( list );

                input_searchBar.showDropDown();
                checkNoData();
            }
        } else if (MsgWhat.ERR_TYPE_NO_ERROR.ordinal() == msg.what) {
            /**
             * 始発終電検索 成功
             */
            if (msg.obj instanceof KeywordData) {
                /**
                 * キーワード
                 */
                KeywordData result = (KeywordData) msg.obj;
                // A keyword result leads down one of three paths: no hits shows a popup, exactly
                // one hit starts a timetable search directly, and several hits open
                // ServiceTimeResultActivity with the whole result.
                STReqParams param = new STReqParams();

                /**
                 * キーワード検索
                 */
                if (null == result.arrayList || result.arrayList.isEmpty()) {
                    /**
                     * 検索結果なし
                     */
                    CommonPopupUtil.showNoSearchResultPopup( this );
                } else if (result.arrayList.size() == 1) {

                    DLog.d( LOG_TAG, "\ud0a4\uc6cc\ub4dc \uac80\uc0c9 \uacb0\uacfc 1\uac74" );

                    /**
                     * 検索結果が1件の場合
                     */
                    Route.Point point = (Route.Point) result.arrayList.get( 0 );

                    // For a single hit, the station's code, name and train or bus type fill a
                    // ROSEN-depth request stamped with the current time.
                    int code = point.station.code;
                    String word = point.station.name;

                    param.depth = ViewDepth.ROSEN.ordinal();
                    param.type = getEkispertType( point );
                    param.stationCode = code;
                    param.keyword = word;
                    param.time = Calendar.getInstance().getTimeInMillis();

                    // This text is copied through etSearchChanged into the autocomplete field; the
                    // dropdown is then dismissed, and the cursor is moved to the end.
                    et_search.setText( word );
                    et_search.setSelection( et_search.getText().length() );

                    input_searchBar.dismissDropDown();

                    // A running timetable task is cancelled, so only the newest request posts a
                    // result.
                    if (stAsyncTask != null) {
                        if (PriorityAsyncTask.Status.RUNNING == stAsyncTask.getStatus()) {
                            stAsyncTask.cancel( true );
                        }
                    }

                    stAsyncTask = new STAsyncTask( this, subHandler );
                    stAsyncTask.execute( param );
                } else {
                    /**
                     * 複数の場合
                     */
                    DLog.d( LOG_TAG, "\ud0a4\uc6cc\ub4dc \uac80\uc0c9 \uacb0\uacfc x\uac74" );

                    // The KeywordData itself goes into param.object, so the next screen gets all
                    // the hits.
                    param.depth = ViewDepth.KEYWORD.ordinal();
                    param.keyword = result.keyword;
                    param.object = result;
                    param.time = Calendar.getInstance().getTimeInMillis();

                    /* EditTextにキーワードをセット */
                    checkItemClick = true;
                    // checkItemClick was set just before this line, so the chained text change
                    // skips one suggestion request.
                    et_search.setText( param.keyword );

                    Intent intent = new Intent( getApplicationContext(), ServiceTimeResultActivity.class );
                    // If ServiceTimeResultActivity is already in the task, the activities above it
                    // are cleared rather than a second copy being stacked.
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

                    intent.putExtra( Key.PUT_KEYWORD.name(), param.keyword );
                    intent.putExtra( Key.PUT_SCREEN_DEPTH.name(), param.depth );
                    intent.putExtra( Key.PUT_DATA_TYPE.name(), param.type );
                    intent.putExtra( Key.PUT_DATA_TYPE_OTHER.name(), EkispertType.NOT.ordinal() );
                    intent.putExtra( Key.PUT_REQ_PARAM.name(), param );

                    startActivity( intent );
                }
            } else if (msg.obj instanceof AroundData) {
                /**
                 * 周辺駅
                 */
                AroundData data = (AroundData) msg.obj;

                /**
                 * 周辺駅検索
                 */
                if (data.type == EkispertType.TRAIN.ordinal()) {
                    /* ▽ 鉄道 - 現在表示中の鉄道駅キャッシュ（保持） */
                    NearStopCache.getTrainCache().clear();
                    // The cache is cleared and refilled, and the adapter is given the cache list
                    // itself rather than data.arrayList. Types other than TRAIN and BUS are
                    // ignored.
                    NearStopCache.getTrainCache().addAll( data.arrayList );

                    nearListAdapter.refreshDataSet( NearStopCache.getTrainCache() );
                    checkNoData();
                } else if (data.type == EkispertType.BUS.ordinal()) {
                    /* ▽ バス - 現在表示中のバス停キャッシュ（保持） */
                    NearStopCache.getBusCache().clear();
                    NearStopCache.getBusCache().addAll( data.arrayList );

                    nearListAdapter.refreshDataSet( NearStopCache.getBusCache() );
                    checkNoData();
                }
            } else if (msg.obj instanceof STReqParams) {
                /**
                 * 始発終電検索
                 */
                STReqParams param = (STReqParams) msg.obj;

                // Only a ResultSet payload leads anywhere; any other object in param.object is
                // ignored.
                if (param.object instanceof ResultSet) {
                    Intent intent = null;

                    // msg.arg1 holds the depth: SERVICE_TIME opens the timetable and ROSEN opens
                    // the result list. Any other depth leaves intent null and nothing happens.
                    if (msg.arg1 == ViewDepth.SERVICE_TIME.ordinal()) {
                        intent = new Intent( getApplicationContext(), ServiceTimeTableActivity.class );

                        /**
                         * 検索時刻を1分進める
                         */
                        Calendar calendar = Calendar.getInstance();
                        // The request time moves forward one minute before it is passed on; for
                        // example, 08:15:30 becomes 08:16:30.
                        calendar.setTimeInMillis( param.time );
                        calendar.add( Calendar.MINUTE, 1 );

                        param.time = calendar.getTimeInMillis();
                    } else if (msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                        intent = new Intent( getApplicationContext(), ServiceTimeResultActivity.class );
                    }

                    if (null != intent) {
                        // Set before setText, so the mirrored text change does not trigger a
                        // suggestion request.
                        checkItemClick = true;
                        /* EditTextにキーワードをセット */
                        et_search.setText( param.keyword );

                        intent.putExtra( Key.PUT_KEYWORD.name(), param.keyword );
                        intent.putExtra( Key.PUT_KEYWORD_CODE.name(), param.stationCode );
                        intent.putExtra( Key.PUT_ROSEN_NAME.name(), param.rosenName );
                        intent.putExtra( Key.PUT_DIV_NAME.name(), param.divName );
                        intent.putExtra( Key.PUT_TO_EKI_NAME.name(), param.toEki );
                        // The depth and data type come from the message arguments, while
                        // param.type is sent separately as the other data type.
                        intent.putExtra( Key.PUT_SCREEN_DEPTH.name(), msg.arg1 );
                        intent.putExtra( Key.PUT_DATA_TYPE.name(), msg.arg2 );
                        intent.putExtra( Key.PUT_DATA_TYPE_OTHER.name(), param.type );
                        intent.putExtra( Key.PUT_TO_EKI_NAME_CODE.name(), param.directionCode );
                        intent.putExtra( Key.PUT_REQ_PARAM.name(), param );

                        startActivity( intent );
                    }
                }
            }
        } else if (MsgWhat.HISTORY_DELETE.ordinal() == msg.what) {
            // 履歴削除
            HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
            // HISTORY_DELETE carries the removed row in obj, the history tab in arg1 and the
            // EkispertType ordinal in arg2; the cast to HashMap is unchecked.
            int tab = msg.arg1;
            int type = msg.arg2;

            if (null != data) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();

                switch (tab) {
                    case HistoryType.MY_SERVICE_TIME:
                        /**
                         * マイ時刻表
                         */
                        String path = getHashMapString( data, STTrainMyTimeHistory.rosen_name.name() );

                        // My-timetable rows are deleted by rosen_name from the train or the bus
                        // table, chosen by arg2. The name is read with the train column key for
                        // both types.
                        if (EkispertType.TRAIN.ordinal() == type) {
                            LifeDBStatic.DeleteHistory(
                                    getApplicationContext(),
                                    STTrainMyTimeHistory.st_history_train_mytime_v2.name(),
                                    STTrainMyTimeHistory.rosen_name.name(),
                                    path
                            );
                        } else if (EkispertType.BUS.ordinal() == type) {
                            LifeDBStatic.DeleteHistory(
                                    getApplicationContext(),
                                    STBusMyTimeHistory.st_history_bus_mytime_v2.name(),
                                    STBusMyTimeHistory.rosen_name.name(),
                                    path
                            );
                        }

                        // Both tabs reread their data after deleting. A tab value other than these
                        // two leaves the list empty, so the placeholder is shown.
                        readMyTimeHistory( list );
                        break;
                    case HistoryType.KEYWORD:
                        /**
                         * 始発終電
                         */
                        String path2 = getHashMapString( data, ServiceTimeHistory.service_time_station_name.name() );

                        // Every keyword history row whose station name matches is deleted, then up
                        // to 10 rows are read back.
                        LifeDBStatic.DeleteHistory(
                                getApplicationContext(),
                                ServiceTimeHistory.service_time_history.name(),
                                ServiceTimeHistory.service_time_station_name.name(),
                                path2
                        );

                        LifeDBStatic.ReadServiceTimeHistory(
                                getApplicationContext(),
                                list,
                                10
                        );
                        break;
                }

                /**
                 * Refresh
                 */
                historyListAdapter.refreshDataSet( list, tab );
                // refreshDataSet also stores the tab, so checkNoData picks the placeholder message
                // for the tab just changed.
                checkNoData();
            }
        }
    }

    /* ================================================================================================
     * Listener - onClick
     * ================================================================================================*/

    /**
     * タブ - 駅一覧
     */
    public void activeNearStopTab(View v) {
        // Any view other than the train tab, including the bus tab, selects bus; each tap starts a
        // new nearby stop search.
        if (v == txt_trainNearStop) {
            txt_trainNearStop.setActivated( true );
            txt_trainNearStop.setTextColor( getResources().getColor( R.color.transfer_icon_text ) );
            txt_busNearStop.setActivated( false );
            txt_busNearStop.setTextColor( getResources().getColor( R.color.font_white ) );
            searchNearStop( EkispertType.TRAIN.ordinal() );
        } else {
            txt_trainNearStop.setActivated( false );
            txt_trainNearStop.setTextColor( getResources().getColor( R.color.font_white ) );
            txt_busNearStop.setActivated( true );
            txt_busNearStop.setTextColor( getResources().getColor( R.color.transfer_icon_text ) );
            searchNearStop( EkispertType.BUS.ordinal() );
        }
    }

    /**
     * タブ - 履歴
     */
    public void activeHistoryTab(View v) {
        // Views that are not TextViews are ignored; any other TextView besides txt_history selects
        // the my-timetable tab.
        if (!(v instanceof TextView)) {
            return;
        }

        if (v == txt_history) {
            txt_history.setActivated( true );
            txt_history.setTextColor( getResources().getColor( R.color.transfer_icon_text ) );
            txt_myTimeTable.setActivated( false );
            txt_myTimeTable.setTextColor( getResources().getColor( R.color.font_white ) );
            searchHistory( HistoryType.KEYWORD );
        } else {
            txt_history.setActivated( false );
            txt_history.setTextColor( getResources().getColor( R.color.font_white ) );
            txt_myTimeTable.setActivated( true );
            txt_myTimeTable.setTextColor( getResources().getColor( R.color.transfer_icon_text ) );
            searchHistory( HistoryType.MY_SERVICE_TIME );
        }
    }

    /**
     * エンターキーによるキーワード検索
     */
    private boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one Enter press runs one search. Returning false lets
        // the key event continue to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    /* キーワード検索 */
                    searchKeyword( false );
                    break;
            }
        }
        return false;
    }

    /**
     * 検索ボタン押下
     */
    public void onClickSearchKeyword(View v) {
        /* キーワード検索 */
        searchKeyword( false );
    }

    /**
     * 周辺駅タップ
     */
    private void onClickNearStop(AdapterView<?> parent, View view, int position, long id) {
        // The station map comes from nearListAdapter. Its id entry is parsed with
        // Integer.parseInt, which throws if the entry is missing or not numeric.
        ServiceTimeNearStopAdapter adapter = (ServiceTimeNearStopAdapter) parent.getAdapter();

        /* ▷ 駅情報 */
        HashMap<String, String> map = nearListAdapter.getItem( position );
        STReqParams param = new STReqParams();

        String word = adapter.getStationName( position );
        String type = String.valueOf( map.get( AroundKey.genre.name() ) );
        String searchCode = String.valueOf( map.get( AroundKey.searchCode.name() ) );
        int stationCode = Integer.parseInt( String.valueOf( map.get( AroundKey.id.name() ) ) );
        long time = Calendar.getInstance().getTimeInMillis();

        /**
         * 最寄駅の種別（searchCode）に応じて路線を検索
         */
        Eki eki = new Eki();
        eki.setEkiName( word );

        // searchCode chooses the path: for "bus", genre becomes the route name and the Eki
        // division is R; for "train", genre becomes the Eki division name and the division is B.
        // Any other value does nothing.
        if ("bus".equals( searchCode )) {
            eki.setEkiDiv( EkiDivType.R.name() );

            /* バス停 */
            param.depth = ViewDepth.ROSEN.ordinal();
            param.type = EkispertType.BUS.ordinal();
            param.keyword = word;
            param.rosenName = type;
            param.keywordO = eki;
            param.time = time;
            param.stationCode = stationCode;

            if (stAsyncTask != null) {
                if (PriorityAsyncTask.Status.RUNNING == stAsyncTask.getStatus()) {
                    stAsyncTask.cancel( true );
                }
            }

            stAsyncTask = new STAsyncTask( this, subHandler );
            stAsyncTask.execute( param );

            // The history row is added after the timetable task has started, so a failed search
            // still leaves an entry.
            LifeDBStatic.AddServiceTimeHistory(
                    getApplicationContext(),
                    word,
                    stationCode,
                    EkispertType.BUS.ordinal()
            );
        } else if ("train".equals( searchCode )) {
            eki.setEkiDiv( EkiDivType.B.name() );
            eki.setDivName( type );

            /* 鉄道駅 */
            param.depth = ViewDepth.ROSEN.ordinal();
            param.type = EkispertType.TRAIN.ordinal();
            param.keyword = word;
            param.keywordO = eki;
            param.time = time;
            param.stationCode = stationCode;

            if (stAsyncTask != null) {
                if (PriorityAsyncTask.Status.RUNNING == stAsyncTask.getStatus()) {
                    stAsyncTask.cancel( true );
                }
            }

            stAsyncTask = new STAsyncTask( this, subHandler );
            stAsyncTask.execute( param );

            LifeDBStatic.AddServiceTimeHistory(
                    getApplicationContext(),
                    word,
                    stationCode,
                    EkispertType.TRAIN.ordinal()
            );
        }
    }

    /**
     * キーワードクリア
     */
    public void onClickRemoveKeyword(View v) {
        /* 駅名 - clear */
        et_search.setText( "" );
        // Clearing et_search also clears the autocomplete field through the mirror watcher, which
        // hides the clear button and disables the search button.
        checkItemClick = false;
    }

    /* ================================================================================================
     * Listener
     * ================================================================================================*/

    /**
     * AutoCompleteClickListener
     */
    private void onAutoCompleteItemClicked(AdapterView<?> parent, View v, int position, long id) {
        // A one-element KeywordData is posted as ERR_TYPE_NO_ERROR, so handleMessage takes the
        // single-hit path on a later loop pass. The history row is written straight away.
        ArrayList<Route.Point> list = new ArrayList<>();
        Route.Point point = autoCompleteAdapter.getPointObject( position );
        list.add( point );

        KeywordData result = new KeywordData( point.station.name,
                list,
                getEkispertType( point )
        );

        Message msg = subHandler.obtainMessage();
        msg.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
        msg.obj = result;

        subHandler.sendMessage( msg );

        LifeDBStatic.AddServiceTimeHistory(
                getApplicationContext(),
                point.station.name,
                point.station.code,
                getEkispertType( point )
        );
    }

    /**
     * 駅名AutoComplete変換
     */
    private TextWatcher onAutoCompleteChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button stays in the layout (INVISIBLE, not GONE) when the text is empty.
            if (s.length() > 0) {
                btn_clear.setVisibility( View.VISIBLE );
            } else {
                btn_clear.setVisibility( View.INVISIBLE );
            }

            // Any running suggestion request is cancelled on every change, so only the newest text
            // can fill the dropdown.
            if (keywordAsyncTask != null) {
                if (PriorityAsyncTask.Status.RUNNING == keywordAsyncTask.getStatus()) {
                    keywordAsyncTask.cancel( true );
                }
            }

            // A request starts only for two or more characters when neither flag is set; for
            // example, "a" sends nothing and "ab" sends a request.
            if (s.length() > 1 && !preSearch && !checkItemClick) {
                keywordAsyncTask = new KeywordAsyncTask( getApplicationContext(),
                        subHandler,
                        EkispertType.NOT.ordinal(),
                        InputKeywordType.NONE.ordinal(),
                        true );
                keywordAsyncTask.execute( Params.GetParams( ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(), s.toString(), null, null ) );
            }

            // Both flags are reset after every change, so each one suppresses exactly one change.
            btn_search.setEnabled( s.length() > 0 );
            preSearch = false;
            checkItemClick = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 駅名変換
     */
    private TextWatcher etSearchChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Copies the whole current text of et_search into input_searchBar on every change; that
        // copy triggers onAutoCompleteChanged.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            /* オートコンプリートにもキーワードを処理 */
            input_searchBar.setText( et_search.getText() );
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 左ボタンタップ
     */
    private View.OnClickListener topBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // menu_title also uses this listener, but only the top-left button opens the drawer.
            if (v.getId() == R.id.top_left_button) {
                drawerLayout.openDrawer( drawerView );
            }
        }
    };

    /**
     * API - Retry
     */
    private KeywordAsyncTask.OnRetryListener onRetryListener = new KeywordAsyncTask.OnRetryListener() {
        @Override
        public void mustRetryRequest() {
            // Repeats the keyword search with isRetry set, taking the word again from the
            // autocomplete field.
            searchKeyword(true);
        }
    };

    /**
     * 履歴の先頭の駅名を入力欄にセットする
     */
    private void initSetEditSearch() {
        // preSearchを立ててサジェスト検索を行わないようにする
        if ((historyListAdapter.getCount() > 0) && !checkItemClick) {
            // Takes the station name from the first history row. This only works after the keyword
            // history has been loaded in initializeActivity; with empty history the field stays
            // blank.
            preSearch = true;
            et_search.setText( (historyListAdapter.getHashMapString( historyListAdapter.getItem( 0 ), ServiceTimeHistory.service_time_station_name.name() )) );
        }
    }

}
