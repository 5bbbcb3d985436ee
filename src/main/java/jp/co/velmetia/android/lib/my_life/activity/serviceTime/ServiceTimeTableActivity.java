/*
 * Shows a station or bus-stop timetable split into weekday, Saturday and holiday pages, with a
 * ViewPager, a tab host and a radio group kept on the same page index. onCreate reads the search
 * values from the Intent, builds the pager and header, and opens the page whose day type matches
 * the display time. Selecting a page that has no saved search starts an STAsyncTask. Messages
 * reaching SubHandler go to handleMessage: a STReqParams result fills the matching page fragment,
 * and a ResultSet opens ServiceTimeTableDetailActivity. A local "dateChange" broadcast replaces
 * the display time, clears every page's saved data and reloads the page for the new day.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.halfbit.de.PinnedSectionListView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.AllMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.NoDataAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STHeaderListAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STOperationPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment.STOperationFragment;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.layout.SideIndexListViewLayout;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.OperationType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;

import kr.co.velvenix.ekispert.api.data.ResultSet;

/**
 * 時刻表の開始画面.<br>
 *
 */
public class ServiceTimeTableActivity extends TabGeneralSupportActivity {
    /** ログ用TAG */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "ServiceTimeTableActivity");
    /** アプリケーション終了のダイアログ. */
    private AlertCustomDialog applicationExitDialog;
    /** タブホストID. */
    int[] tabHostIDs;
    /**キーワード. */
    String keyword;
    /**キーワードコード. */
    int keywordCode;
    /**路線ルート. */
    String rosenName;
    /**運行会社名. */
    String divName;

    /**行き先（乗車系）. */
    String toEkiName;
    /**行き先（乗車系）コード. */
    int toEkiNameCode;

    /**
     * Tab titles in the same order as tabHostIDs. The date-change receiver also uses their count
     * as the number of pager pages to clear.
     */
    String[] titles;

    /**画面深度. */
    int viewDepth;
    /**キーワード種類(路線ルート名か降車駅名). */
    int inputKeywordType;
    /**キーワードの種別). */
    int keywordType;
    /**検索データ,アドバンス、時刻指定用. */
    STReqParams stReqParams;
    /**現在のラジオボタンポジション時間表示用.変数格納. */
    private int currentPageNum;

    /** 表示時刻(UnixTime). */
    long time;
    /** 駅フラグ(true:駅候補選択あり、false:駅候補選択なし) */
    boolean blnEkiFlag;
    /** 編集日付選択用. */
    private CustomDatePicker customDatePicker;
    /** ラジオボタン. */
    private RadioGroup rg;
    /** 編集フラグ. */
    private boolean selFlag = true;
    /** Androidフレームワーク上のUIスレッドに存在するハンドラ. */
    SubHandler subHandler;

    /** 時刻表検索用. */
    private STAsyncTask stAsyncTask;

    /**日付選択ボタン. */
    private Button dateSelBtn;

    /**時刻表リスト. */
    PinnedSectionListView listView;

    /**
     * Order matters here. Intent values and the handler must exist before the pager adapter is
     * built, and the pager and radio group must exist before the first page is chosen from the
     * display time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_transfer_time_v2);

        // Pairs with the unregister call in onDestroy. The receiver reads customDatePicker, which
        // is only created further down.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("dateChange"));

        // 広告用コンテナの初期化
        initializeAdContainer(AdManager.TIMETABLE_MAIN, R.id.container_ad);
        // グローバルメニューの初期化
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        /// 画面間で受け渡されたデータを取得
        Intent mIntent = this.getIntent();
        // キーワード
        keyword = mIntent.getStringExtra(Key.PUT_KEYWORD.name());
        // キーワードコード
        keywordCode = mIntent.getIntExtra(Key.PUT_KEYWORD_CODE.name(), -1);
        // 路線ルート
        rosenName = mIntent.getStringExtra(Key.PUT_ROSEN_NAME.name());
        // 運行会社名
        divName = mIntent.getStringExtra(Key.PUT_DIV_NAME.name());

        // 行き先駅
        toEkiName = mIntent.getStringExtra(Key.PUT_TO_EKI_NAME.name());

        // 画面深度のDEPTH
        viewDepth = mIntent.getIntExtra(Key.PUT_SCREEN_DEPTH.name(),
                ViewDepth.NO_DEPTH.ordinal());
        // キーワードタイプ路線か駅名の
        inputKeywordType = mIntent
                .getIntExtra(Key.PUT_DATA_TYPE.name(), InputKeywordType.NONE.ordinal());
        // キーワードの種別(駅情報／路線情報も含む)
        keywordType = mIntent
                .getIntExtra(Key.PUT_DATA_TYPE_OTHER.name(), EkispertType.NOT.ordinal());
        // 時刻表検索用のリクエストパラメーター
        stReqParams = (STReqParams) mIntent
                .getSerializableExtra(Key.PUT_REQ_PARAM.name());

        // 表示時刻をきめる(指定が無ければ現在時刻)
        if (getStReqParams() != null && getStReqParams().time > 0) {
            // A time from the caller's search parameters wins. A missing params object or a time
            // of zero or less falls back to the current clock.
            time = getStReqParams().time;
        } else {
            time = Calendar.getInstance().getTimeInMillis();
        }

        // 駅フラグ(true:駅候補選択あり、false:駅候補選択なし)
        blnEkiFlag = new GlobalValue(this).getValue("GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG", false);
        // 行き先駅コード
        toEkiNameCode = mIntent.getIntExtra(Key.PUT_TO_EKI_NAME_CODE.name(), -1);

        //ハンドラーを設定する
        subHandler = new SubHandler(this);

        /* 平日、土曜、休日の順で表示 */
        setTabHostIDs(new int[]{OperationType.WEEKDAY.ordinal(), OperationType.SATURDAY.ordinal(), OperationType.HOLIDAY.ordinal()});
        // Each branch advances i only on a match, so the titles stay packed in tabHostIDs order.
        // All three ids set above match one branch, so no entry is left null.
        titles = new String[tabHostIDs.length];
        int i = 0;
        for (int tabHostID : tabHostIDs) {
            if (tabHostID == OperationType.WEEKDAY.ordinal()) {
                titles[i++] = getResources().getString(R.string.weekday);
            } else if (tabHostID == OperationType.SATURDAY.ordinal()) {
                titles[i++] = getResources().getString(R.string.saturday);
            } else if (tabHostID == OperationType.HOLIDAY.ordinal()) {
                titles[i++] = getResources().getString(R.string.holiday);
            }
        }

        // 各ページ
        STOperationPagerAdapter stOperationPagerAdapter = new STOperationPagerAdapter(getSupportFragmentManager(), subHandler, titles.length, Integer.valueOf(keywordType), tabHostIDs, stReqParams, rosenName);

        initializeViewPager(stOperationPagerAdapter);

        // トバーの初期化
        initializeTopBar();
        // 説明ログの初期化
        initializeDescription();

        // 日付選択
        customDatePicker = new CustomDatePicker((LinearLayout) findViewById(R.id.date_picker_view), (TextView) findViewById(R.id.txtView_top_bar_transfer_date), TransferTimeType.LEAVE, true);

        // ラジオボタンの各ページの順番
        rg = (RadioGroup) findViewById(R.id.radioGroup_option);
        // 日付選択ボタンのクリックリスナー
        dateSelBtn = findViewById(R.id.sel_date_btn);
        // Only opens the picker. A date change is applied later, when the "dateChange" broadcast
        // reaches mBroadcastReceiver.
        dateSelBtn.setOnClickListener(v -> customDatePicker.createDatePicker(ServiceTimeTableActivity.this));
        // ラジオボタンの選択にリスナー
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            // 選択されたボタンに対応するページを表示
            if (checkedId == group.getChildAt(0).getId()) {
                // currentPageNum is written only here. handleMessage later uses it to find the
                // fragment that supplies train route details for the detail screen.
                currentPageNum = 0;
                viewPager.setCurrentItem(0);
            } else if (checkedId == group.getChildAt(1).getId()) {
                currentPageNum = 1;
                viewPager.setCurrentItem(1);
            } else {
                // Any checked id other than the first two children falls to page 2, the holiday
                // page.
                currentPageNum = 2;
                viewPager.setCurrentItem(2);
            }
        });

        // 初期表示、当日が含まれるページの時刻表をセット
        for (int count = 0; count < tabHostIDs.length; count++) {
            // Compares the day type of the display time with each tab id. For example, a Saturday
            // time matches index 1, so the Saturday radio is checked and the listener moves the
            // pager there.
            if (getOperationTypeOfDay(getTime()) == tabHostIDs[count]) {
                setCurrentRadio(count);
                break;
            }
        }

        // キーワード種別に応じたトラッキング送信
        if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
            // Only train and bus keyword types send tracking. Any other type sends nothing.
            GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_service_time_table_activity_train, "", null);
            GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_STATION_TIMEBLE, null, false);
        } else if (EkispertType.BUS.ordinal() == getKeywordType()) {
            GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_service_time_table_activity_bus, "", null);
            GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_BUS_TIMETABLE, null, false);
        }
    }

    /**
     * トップバーを初期化する.
     */
    private void initializeTopBar() {
        // The top bar layout must be inserted before the title and visibility setters below can
        // act on it.
        insertTopBar(R.layout.servicetime_top_bar_layout, R.id.navigationBar);

        setTopBarImageVisibility(false);
        setTopBarTitleText(keyword);
        setTopBarBottomLineVisibility(true);
    }

    /**
     * 説明ログの初期化.
     */
    private void initializeDescription() {
        // 説明ログを入れ込むレイアウトを取得
        RelativeLayout mLayout = (RelativeLayout) findView(R.id.relativeLayout_description);
        // If the description container is absent, the whole header, including the save and map
        // buttons, is skipped.
        if (mLayout != null) {
            // サービスタイムの説明ログレイウアウトを生成し、RelativeLayoutの中に格納
            View mView = getLayoutInflater().inflate(
                    R.layout.layout_service_time_description,
                    mLayout);
            // 路線名
            final TextView mRosenName = mView
                    .findViewById(R.id.txtView_top_bar_transfer_name);
            if (mRosenName != null) {
                if (getRosenName() != null) {
                    String rosenName = getRosenName();
                    // For bus keywords the route name is reformatted by
                    // LifeRangerStatic.GetBusRosenName. Other types show it unchanged, and a null
                    // name shows the "not found" string.
                    if (EkispertType.BUS.ordinal() == getKeywordType() && rosenName != null) {
                        mRosenName.setText(LifeRangerStatic.GetBusRosenName(getRosenName(), true));
                    } else {
                        mRosenName.setText(getRosenName());
                    }
                } else {
                    mRosenName.setText(R.string.name_not_found);
                }
            }

            // 利用路線
            final TextView mLineName = mView
                    .findViewById(R.id.txtView_top_bar_transfer_line);
            final TextView mLineName2 = mView.findViewById(R.id.txtView_top_bar_transfer_line2);
            final TextView mArrow = mView.findViewById(R.id.txtView_top_bar_arrow);

            // All three text views and a keyword are required. Otherwise the route line keeps its
            // layout defaults.
            if (mLineName != null && mLineName2 != null && mArrow != null && getKeyword() != null) {
                char[] chars = getKeyword().toCharArray();
                StringBuilder str = new StringBuilder();
                for (char ch : chars) {
                    // 全角英字の場合
                    if (('\uFF21' <= ch && ch <= '\uFF3A') || ('\uFF41' <= ch && ch <= '\uFF5A')) {
                        // Full-width Latin letters and digits sit 65248 (0xFEE0) above their ASCII
                        // forms. For example, 'Ａ' (U+FF21) becomes 'A' (U+0041) and '１' (U+FF11)
                        // becomes '1'. Every other character is copied unchanged.
                        str.append((char) (ch - 65248)); // 半角に変換
                        // 全角数字の場合
                    } else if ('\uFF10' <= ch && ch <= '\uFF19') {
                        str.append((char) (ch - 65248)); // 半角に変換
                    } else {
                        str.append(ch);
                    }
                }

                String sheetString = str.toString();

                if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
                    // When a station candidate was chosen, the converted keyword plus the "start"
                    // suffix fills the single line, and the second line and arrow are hidden.
                    if (blnEkiFlag) {
                        mLineName.setText(String.format(Locale.JAPAN, "%s%s", sheetString, getString(R.string.ranger_navi_total_search_start_short)));
                        mLineName2.setVisibility(View.GONE);
                        mArrow.setVisibility(View.GONE);
                    } else {
                        mLineName.setText(String.format(Locale.JAPAN, "%s ", sheetString));
                        // The direction line adds the direction suffix after the destination name.
                        mLineName2.setText(String.format(Locale.JAPAN, " %s%s", getToEkiName(), getString(R.string.direction_suffix)));
                    }
                } else if (EkispertType.BUS.ordinal() == getKeywordType()) {
                    String keyword;
                    String ekiName;

                    // A bus keyword keeps only the text before the first full-width slash. For
                    // example, "A／B" shows "A ".
                    if (sheetString.contains("／")) {
                        keyword = sheetString.substring(0, sheetString.indexOf("／"));
                    } else {
                        keyword = sheetString;
                    }
                    mLineName.setText(String.format(Locale.JAPAN, "%s ", keyword));

                    String keyword2 = getToEkiName();
                    // The destination keeps the text before its last "(". For example, "A(B)(C)"
                    // gives "A(B)". If there is no parenthesis it keeps the text before the first
                    // full-width slash.
                    if (keyword2.contains("(")) {
                        ekiName = keyword2.substring(0, keyword2.lastIndexOf("("));
                    } else if (keyword2.contains("／")) {
                        ekiName = keyword2.substring(0, keyword2.indexOf("／"));
                    } else {
                        ekiName = keyword2;
                    }

                    mLineName2.setText(String.format(Locale.JAPAN, " %s", ekiName));
                } else {
                    // Keyword types other than train and bus show both names without any suffix.
                    mLineName.setText(String.format(Locale.JAPAN, "%s ", sheetString));
                    mLineName2.setText(String.format(Locale.JAPAN, " %s", getToEkiName()));
                }
            }

            // 出発日時
            final TextView mDate = mView.findViewById(R.id.txtView_top_bar_transfer_date);
            if (mDate != null) {
                // calendarのアイコンをセット
                mDate.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.calendar_icon, null), null,
                        null, null);

                // The date label is built from the display time chosen in onCreate and omits the
                // year.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(getTime());
                mDate.setText(RangerNaviStatic.GetDateFormatWithoutYearTime(calendar.getTime(),
                        getResources().getString(R.string.ranger_navi_total_search_month),
                        getResources().getString(R.string.ranger_navi_total_search_day), "", Boolean.FALSE));
            }

            // マイタイムボタン
            LinearLayout mymaTime = mView.findViewById(R.id.linearLayout_mytime);
            // Saves the current search as a history entry stamped with the current time. For bus
            // keywords, each name is first reduced with LifeRangerStatic.GetBusStopName. The
            // argument order is keyword name, destination name, route name, followed by both
            // codes.
            mymaTime.setOnClickListener(v -> {
                String rosenNameString = getRosenName();
                String stationName1 = EkispertType.BUS.ordinal() == getKeywordType() ? LifeRangerStatic.GetBusStopName(rosenNameString): rosenNameString;
                String keywordString = getKeyword();
                String stationName2 = EkispertType.BUS.ordinal() == getKeywordType() ? LifeRangerStatic.GetBusStopName(keywordString): keywordString;
                String ekiNameString = getToEkiName();
                String stationName3 = EkispertType.BUS.ordinal() == getKeywordType() ? LifeRangerStatic.GetBusStopName(ekiNameString): ekiNameString;
                int keywordCode = getKeywordCode();
                int toEkiNameCode = getToEkiNameCode();
                LifeDBStatic.AddServiceTimeHistory(getApplicationContext(), getKeywordType(), stationName2, stationName3, stationName1, "", Calendar.getInstance().getTimeInMillis(), keywordCode, toEkiNameCode);
                Toast.makeText(this, getResources().getString(R.string.save_complete), Toast.LENGTH_LONG).show();
            });

            STReqParams stReqParams = getStReqParams();

            final Button busButton = findViewById(R.id.btn_search_bus_station);

            Intent intent = getIntent();
            Boolean searchBusEnabled = intent.getBooleanExtra("hideSearchBusStationButton", false);
            if (searchBusEnabled) {
                busButton.setVisibility(View.VISIBLE);
            } else {
                busButton.setVisibility(View.GONE);
            }
            busButton.setVisibility(View.GONE);
            // The map button is shown only when the search result is a ResultSet whose first
            // timetable entry, first line and departure state all carry a pole.
            if (stReqParams.object instanceof ResultSet) {
                final ResultSet stResult = (ResultSet) stReqParams.object;
                if (stResult.timeTable != null && stResult.timeTable.length > 0 && stResult.timeTable[0].lines != null && stResult.timeTable[0].lines.length > 0 && stResult.timeTable[0].lines[0].departureState != null && stResult.timeTable[0].lines[0].departureState.pole != null) {
                    busButton.setVisibility(View.VISIBLE);
                    busButton.setOnClickListener(view -> {
                        // The pole's latitude and longitude are stored as strings and parsed to
                        // doubles here, when the button is clicked.
                        LatLng latLng = new LatLng(Double.parseDouble(stResult.timeTable[0].lines[0].departureState.pole.geoPoint.lati_d), Double.parseDouble(stResult.timeTable[0].lines[0].departureState.pole.geoPoint.longi_d));
                        Intent locationIntent = new Intent(ServiceTimeTableActivity.this, AllMapActivity.class);
                        // The coordinates are passed as Tokyo-datum values, without route drawing
                        // or bound zooming, to AllMapActivity.
                        NaviLocationData naviLocationData = new NaviLocationData("BusStation", latLng.latitude, latLng.longitude, Projection.TOKYO).setBoundZoom(false);
                        naviLocationData.setAddLine(false);
                        locationIntent.putExtra("EXTRA_GO_TO_MAP_TRANSFER", naviLocationData);
                        startActivity(locationIntent);
                    });
                }
            }
        }
    }

    /**
     * キーワードを返す.
     *
     * @return キーワード
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 路線ルートを返す.
     *
     * @return 路線ルート
     */
    public String getRosenName() {
        return rosenName;
    }

    /**
     * キーワードの種別を返す.
     *
     * @return キーワードの種別
     */
    public int getKeywordType() {
        return keywordType;
    }

    /**
     * 検索データ,アドバンス、時刻指定用を返す.
     *
     * @return 検索データ,アドバンス、時刻指定用
     */
    public STReqParams getStReqParams() {
        return stReqParams;
    }

    /**
     * 表示時刻を返す.
     *
     * @return 表示時刻
     */
    public long getTime() {
        return time;
    }

    /**
     * 行き先駅を返す.
     *
     * @return 行き先駅
     */
    public String getToEkiName() {
        return toEkiName;
    }

    /**
     * 時刻表リストを返す.
     *
     * @return 時刻表リスト
     */
    public PinnedSectionListView getListView() {
        return listView;
    }

    /**
     * 時刻表リストをセットする.
     *
     * @param listView 時刻表リスト
     */
    public void setListView(PinnedSectionListView listView) {
        this.listView = listView;
    }

    /**
     * キーワードコードを返す.
     *
     * @return キーワードコード
     */
    public int getKeywordCode() {
        return keywordCode;
    }

    /**
     * 行き駅コードを返す.
     *
     * @return 行き駅コード
     */
    public int getToEkiNameCode() {
        return toEkiNameCode;
    }

    /**
     * タブホストIDを返す. <br>
     * 0,1,2 == 平日,土曜,休日
     *
     * @return タブホストID
     */
    public int[] getTabHostIDs() {
        return tabHostIDs;
    }

    /**
     * タブホストIDをセットする. <br>
     * 0,1,2 == 平日,土曜,休日
     *
     * @param tabHostIDs タブホストID
     */
    public void setTabHostIDs(int[] tabHostIDs) {
        this.tabHostIDs = tabHostIDs;
    }

    /**
     * Runs for pager swipes, for radio changes that move the pager, and directly from the
     * date-change receiver. It keeps the tab host and radio group on the same index.
     */
    @Override
    public void onPageSelected(int position) {
        if (tabHost != null) {
            setCurrentTab(position);
        }

        // ラジオボタンもセット
        setCurrentRadio(position);

        // リストポジションは元のポジションに戻す
        STOperationFragment mFragment = (STOperationFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        if (mFragment != null) {
            // A null STReqParams on the fragment means the page has no saved result. This is true
            // at start-up and after the date-change receiver clears every page.
            if (mFragment.getStReqParams() == null) {
                // 日付変更前に当日のページを選択した時は何もしない
                boolean skipFlag = false;
                // selFlag stays true until the first date change. Until then, the page for today's
                // day type is left alone and no request is sent.
                if (getOperationTypeOfDay(getTime()) == getTabHostIDs()[position] && selFlag) {
                    skipFlag = true;
                }
                if (skipFlag) {
                    return;
                }
                // 以降のセットは通信処理で行う
                // 前回の通信処理が終了していなければ終了させる
                if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                    // Only one timetable request runs at a time. A request still running for an
                    // earlier page is cancelled first.
                    stAsyncTask.cancel(true);
                }
                stAsyncTask = new STAsyncTask(this, subHandler);
                // 前回の通信処理が終了していなければ終了させる
                if (stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                    stAsyncTask.cancel(true);
                }

                // 時刻表検索用のパラメーター
                STReqParams params = new STReqParams();
                int operationType = getTabHostIDs()[position];
                // The new request copies the route and station identifiers from the caller's
                // parameters. Only the day type and time differ per page.
                params.depth = stReqParams.depth;
                params.type = stReqParams.type;
                params.stationCode = stReqParams.stationCode;
                params.directionCode = stReqParams.directionCode;

                params.fromCode = stReqParams.fromCode;
                params.toCode = stReqParams.toCode;

                // Trains keep the display time and select the timetable by dayType. Other keyword
                // types move the time to the first day of the page's type instead. For example, a
                // Wednesday time on the Saturday page becomes the coming Saturday.
                if (getKeywordType() == EkispertType.TRAIN.ordinal()) {
                    if (operationType == OperationType.WEEKDAY.ordinal()) {
                        params.dayType = OperationType.WEEKDAY.getDayType();
                    } else if (operationType == OperationType.SATURDAY.ordinal()) {
                        params.dayType = OperationType.SATURDAY.getDayType();
                    } else if (operationType == OperationType.HOLIDAY.ordinal()) {
                        params.dayType = OperationType.HOLIDAY.getDayType();
                    }
                    // 表示するページが決まり時刻のセット
                    params.time = getTime();
                } else {
                    // 表示するページが決まり時刻のセット
                    params.time = findOperationDayType(operationType, getTime());
                }
                stAsyncTask.execute(params);
                // キーワード種別に応じたトラッキング送信
                if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
                    GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_STATION_TIMEBLE, null, false);
                } else if (EkispertType.BUS.ordinal() == getKeywordType()) {
                    GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_BUS_TIMETABLE, null, false);
                }
            } else {
                /// 時刻表リストビューを取得
                PinnedSectionListView timeTableListView = mFragment.getListView();
                // Taken before the adapter check so the side-index fade can be started on the
                // parent layout.
                ViewParent mPageConListParent = timeTableListView.getParent();

                // 取得済みのページは選択時刻の位置までスクロール
                if (timeTableListView.getAdapter() != null) {
                    // 選択時刻の位置まで一度スクロール
                    timeTableListView.scrollToItem(((STHeaderListAdapter) timeTableListView.getAdapter()).getSelectedTimeIndex(), timeTableListView.getHeightofListViewItem(timeTableListView, 0));
                    // フェイドアウトスタート
                    if (mPageConListParent instanceof SideIndexListViewLayout) {
                        ((SideIndexListViewLayout) mPageConListParent).startFadeOut();
                    }
                }
            }
        }
    }

    /**
     * The tab count before this tab is added equals its own index. Comparing that index with the
     * OperationType ordinals gives each of the three tabs its own background drawable.
     */
    @Override
    protected View createTabIndicatorView(Context context, String tabLabel) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.time_table_tab_sel, null);
        int count = tabHost.getTabWidget().getTabCount();
        if (count == OperationType.WEEKDAY.ordinal()) {
            contentView.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_time_table_weekday));
        } else if (count == OperationType.SATURDAY.ordinal()) {
            contentView.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_time_table_saturday));
        } else if (count == OperationType.HOLIDAY.ordinal()) {
            contentView.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_time_table_holiday));
        }

        TextView tabLabelText = contentView.findViewById(R.id.tabTextView);
        tabLabelText.setText(tabLabel);

        return contentView;
    }

    /**
     * ラジオボタン表示のセット.
     *
     * @param count 表示するテキストのポジション
     */
    private void setCurrentRadio(int count) {
        // ページの表示に順番に合わせてチェックを反映
        RadioGroup mRadio = findViewById(R.id.radioGroup_option);
        // Checking the radio fires the group's listener, which updates currentPageNum and moves
        // the pager to the same index.
        RadioButton mButton = (RadioButton) mRadio.getChildAt(count);
        mButton.setChecked(true);
    }

    /**
     * 指定日以降で、表示するページの運行種別にあたる最初の日を求める.
     *
     * @param ordinal 表示するページポジション
     * @param time    出発時刻
     * @return 表示日付
     */
    private long findOperationDayType(int ordinal, long time) {
        // Works on a copy of the given time, moving whole days forward and keeping the clock time.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);

        // 平日予定
        if (ordinal == OperationType.WEEKDAY.ordinal()) {
            // A weekday page on a weekend steps forward to Monday. For example, a Saturday at 9:00
            // becomes the following Monday at 9:00. A time that is already a weekday is returned
            // unchanged.
            if (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                while ((mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            // 土曜日予定
        } else if (ordinal == OperationType.SATURDAY.ordinal()) {
            // Steps forward to the first Saturday on or after the time, at most six days. The
            // holiday branch does the same for Sunday.
            while (mCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // 休日予定
        } else if (ordinal == OperationType.HOLIDAY.ordinal()) {
            while (mCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return mCalendar.getTimeInMillis();
    }

    /**
     * Maps a time to a tab id using only the day of the week. Sunday gives HOLIDAY, Saturday gives
     * SATURDAY, and every other day gives WEEKDAY. Public holidays that fall on weekdays therefore
     * count as weekdays.
     */
    private int getOperationTypeOfDay(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);

        int sCount = mCalendar.get(Calendar.DAY_OF_WEEK);
        // 日曜日
        if (Calendar.SUNDAY == sCount) {
            return OperationType.HOLIDAY.ordinal();
        }
        // 土曜日
        else if (Calendar.SATURDAY == sCount) {
            return OperationType.SATURDAY.ordinal();
        }

        // 平日
        return OperationType.WEEKDAY.ordinal();
    }

    /**
     * サブ非同期処理コールバック.
     *
     * @param mMsg メッセージ
     */
    private void handleMessage(Message mMsg) {
        // 非同期処理後のコールバックで時刻表をセットする
        if (mMsg.obj instanceof STReqParams) {
            // For trains the page comes from the returned dayType, and an unknown dayType falls
            // back to page 0. For other types it comes from the returned time, which
            // findOperationDayType already moved to a day of the right type.
            int ordinal;
            // 選択データの日付
            STReqParams params = (STReqParams) mMsg.obj;
            // 列車の場合は運行日種別からページを決める
            if (getKeywordType() == EkispertType.TRAIN.ordinal()) {
                int dayType = params.dayType;
                if (dayType == OperationType.WEEKDAY.getDayType()) {
                    ordinal = OperationType.WEEKDAY.ordinal();
                } else if (dayType == OperationType.SATURDAY.getDayType()) {
                    ordinal = OperationType.SATURDAY.ordinal();
                } else if (dayType == OperationType.HOLIDAY.getDayType()) {
                    ordinal = OperationType.HOLIDAY.ordinal();
                } else {
                    ordinal = 0;
                }
            } else {
                ordinal = getOperationTypeOfDay(params.time);
            }

            if (params.object instanceof ResultSet) {
                /// リストビューを取得
                STOperationFragment mFragment = (STOperationFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + ordinal);
                if (mFragment != null) {
                    // 検索パラメーターを保持
                    mFragment.setStReqParams(params);
                    // ページレイアウトセット
                    mFragment.setSavedData(((STOperationPagerAdapter) pagerAdapter).getTimeTableData(params));
                    // リストフレームの設定
                    mFragment.initializeTimeTable(viewPager, ServiceTimeTableActivity.this);
                    // 時刻表リスト
                    STHeaderListAdapter mAdapter = (STHeaderListAdapter) mFragment.getListView().getAdapter();
                    NoDataAdapter mNodataAdapter = (NoDataAdapter) mFragment.getNoDataListView().getAdapter();
                    // Whichever list holds the content is refreshed: the timetable list when it
                    // has rows, otherwise the no-data list.
                    if (mAdapter != null && mAdapter.getCount() > 0) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mNodataAdapter.notifyDataSetChanged();
                    }
                    // ページアダプターに変更を通知
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            // 時刻表リストクリックで時刻表詳細へ
        } else if (mMsg.obj instanceof ResultSet) {
            // A ResultSet message stands for a tapped timetable row and opens its detail screen.
            Intent iIntent = new Intent(getApplicationContext(), ServiceTimeTableDetailActivity.class);
            // 表示時刻
            iIntent.putExtra("EXTRA_KEY_TIME", getStReqParams() != null && getStReqParams().time > 0 ? getStReqParams().time : Calendar.getInstance().getTimeInMillis());
            iIntent.putExtra("EXTRA_TRANSFER_DATA", (ResultSet) mMsg.obj);
            // キーワードの種別
            iIntent.putExtra("EXTRA_TYPE_CALL_PAGE", keywordType);
            // 行き先駅コード
            iIntent.putExtra(Key.PUT_TO_EKI_NAME_CODE.name(), toEkiNameCode);
            // 出発駅コード
            iIntent.putExtra(Key.PUT_KEYWORD_CODE.name(), keywordCode);
            // 路線名
            iIntent.putExtra(Key.PUT_ROSEN_NAME.name(), rosenName);
            // 行き先駅
            iIntent.putExtra(Key.PUT_TO_EKI_NAME.name(), toEkiName);
            // 出発駅
            iIntent.putExtra(Key.PUT_KEYWORD.name(), keyword);
            // 列車時刻表でルートや方向を利用
            if (EkispertType.TRAIN.ordinal() == keywordType) {

                // Train details come from the fragment of the last page chosen through the radio
                // group, which is tracked by currentPageNum.
                STOperationFragment mFragment = (STOperationFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + currentPageNum);
                iIntent.putExtra(Key.PUT_DEPARTURE_NUMBER.name(), mFragment.getDepartureNo());
                iIntent.putExtra(Key.PUT_DIRECTION.name(), mFragment.getLinedirection());
                iIntent.putExtra(Key.PUT_SELECTED_TIME.name(), mFragment.getSelectedTime());
            }

            startActivity(iIntent);

        }
    }

    /** 日付変更を受け取るレシーバー. */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The picked date becomes the display time and is also written into the caller's
            // parameters. The header date and the detail screen read that same value.
            time = customDatePicker.getScrollableDateTimePicker().getDate().getTime();
            stReqParams.time = time;
            // Turns off the "today's page" skip in onPageSelected, so the reload below always
            // sends a request.
            selFlag = false;
            // キャッシュを削除
            for (int z = 0; z < titles.length; z++) {
                // Clears every created page, so each is fetched again with the new date the next
                // time it is selected.
                STOperationFragment mFragment = (STOperationFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + z);
                if (mFragment != null) {
                    mFragment.setStReqParams(null);
                    mFragment.setSavedData(null);
                }
            }

            // Loads only the page whose day type matches the new date. For example, picking a
            // Sunday reloads the holiday page and checks its radio.
            for (int i = 0; i < tabHostIDs.length; i++) {
                if (tabHostIDs[i] == getOperationTypeOfDay(getTime())) {
                    onPageSelected(i);
                    return;
                }
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ピッカーダイアログのときは戻らない
        if (customDatePicker.getDialogFlag()) {
            customDatePicker.finishPicker(this);
            return false;
        }
        // 上記以外はデフォルト
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the broadcast receiver and cancels any running timetable request, so no
        // result or date change is handled after the activity is destroyed.
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
            stAsyncTask.cancel(true);
        }
    }

    /**
     * Androidフレームワーク上のUIスレッドに存在するハンドラ.
     */
    private static class SubHandler extends LifeRangerHandler {
        /**
         * A static nested class holds no implicit reference to the activity. The weak reference
         * lets a destroyed activity be collected, and messages arriving after that are dropped by
         * the null check in handleMessage.
         */
        private final WeakReference<ServiceTimeTableActivity> activity;

        private SubHandler(ServiceTimeTableActivity target) {
            activity = new WeakReference<>(target);
            setContext(target);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handler always processes the message first. The activity only sees it while
            // it is still reachable.
            super.handleMessage(msg);
            ServiceTimeTableActivity target = activity.get();
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
