/*
 * Drives a train or bus service-time search screen made of a keyword field with autocomplete, a
 * departure-time picker and a pager of history pages (keyword history, my time, around). Keyword
 * lookups, nearby-stop searches and service-time searches run on async tasks that post their
 * results to SubHandler, which hands them to handleMessage. handleMessage either refreshes the
 * autocomplete list, fills the around page, starts a route search for a single hit, or opens
 * ServiceTimeResultActivity. keywordType has to be set before onCreate, because onCreate picks the
 * titles, hint and tab IDs from it. The view-building code then reads the objects onCreate
 * creates.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabFragment;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeOption;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STHistoryPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.InputKeyword;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.AutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.BusType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

public class STSearchFragment extends TabFragment {
    /**
     * toEkiName and rosenName get no value in this class; their getters only copy whatever they
     * hold, null by default, into the result-screen intent.
     */
    String toEkiName;
    String rosenName;
    /**
     * Has a setter, and like the two fields above it is only read when building the result-screen
     * intent.
     */
    String divName;
    /**
     * Station code of the single keyword hit; it is saved to keyword history and passed to the
     * result screen together with keyword.
     */
    private int keywordCode;
    private String keyword;
    private InputKeyword inputKeyword;
    private STAsyncTask stAsyncTask;
    private AroundAsyncTask aroundAsyncTask;
    /**
     * Holds an EkispertType ordinal (TRAIN or BUS); onCreate, the adapter choice and the history
     * pages all branch on it.
     */
    private int keywordType;
    private Handler handler;
    private STReqParams stReqParams;
    private CustomDatePicker customDatePicker;
    /**
     * Page IDs passed to the pager adapter, one per entry in titles.
     */
    private int[] tabHostIDs;
    private String[] titles;

    /** AutoCompleteTextView に表示するヒント文字列 */
    private String hint;

    /**
     * Receives every result message of the keyword, around and service-time tasks started here.
     */
    private SubHandler subHandler;
    /**
     * Bus suggestion names, kept in step with stationCodes by index; the bus autocomplete adapter
     * is built on this same list instance.
     */
    private ArrayList<String> stationList = new ArrayList<>();
    /**
     * Replaced with a new array on every suggestion update, so the adapter is given the new array
     * through setFullCodeList instead of relying on the one passed at construction.
     */
    private int[] stationCodes = new int[]{};

    /**
     * Builds the settings dialog; the settings button that would open it is hidden in
     * initializeCalendarKeyword.
     */
    ServiceTimeOption serviceTimeOption;

    /**
     * Prefix for DLog output, e.g. "[ Debug_STSearchFragment ] ".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN,"[ Debug_%s ] ", "STSearchFragment");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only TRAIN and BUS fill titles, hint and tabHostIDs; for any other keywordType titles
        // stays null and onCreateView builds no tabs or pager.
        if (keywordType == EkispertType.TRAIN.ordinal()) {
            titles = new String[3];
            titles[0] = getResources().getString(R.string.life_navi_service_time_search_sub_title_history);
            titles[1] = getResources().getString(R.string.life_navi_service_time_search_sub_title_mytime);
            titles[2] = getResources().getString(R.string.life_navi_service_time_search_sub_title_around_train);
            /** AutoCompleteTextView 表示文字列*/
            hint = getResources().getString(R.string.life_navi_service_time_search_train_hint);

            // The three IDs line up with titles by index: history, my time, around.
            tabHostIDs = new int[]{
                    HistoryPageID.KEYWORD.ordinal(),
                    HistoryPageID.TIME.ordinal(),
                    HistoryPageID.AROUND.ordinal()};

        } else if (keywordType == EkispertType.BUS.ordinal()) {
            titles = new String[3];
            titles[0] = getResources().getString(R.string.life_navi_service_time_search_sub_title_history);
            titles[1] = getResources().getString(R.string.life_navi_service_time_search_sub_title_mytime);
            titles[2] = getResources().getString(R.string.life_navi_service_time_search_sub_title_around_bus);
            /** AutoCompleteTextView 表示文字列*/
            hint = getResources().getString(R.string.life_navi_service_time_search_bus_hint);

            tabHostIDs = new int[]{
                    HistoryPageID.KEYWORD.ordinal(),
                    HistoryPageID.TIME.ordinal(),
                    HistoryPageID.AROUND.ordinal()};
        }
        // The same instance is later given to the pager adapter and filled in handleMessage, so
        // pages and search share one set of request parameters.
        stReqParams = new STReqParams();

        // キーワード入力フラグメントからのメッセージ受信ハンドラの準備
        subHandler = new SubHandler(this);
        // Created before the view exists so initializeCalendarKeyword can attach the calendar text
        // view to it and read its time.
        customDatePicker = new CustomDatePicker(null, TransferTimeType.LEAVE, true);
        // getContext() is usable here because onCreate runs after the fragment is attached.
        serviceTimeOption = new ServiceTimeOption(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();

        // The around tab shows a result list and takes no typing, so the keyboard is shown on
        // every other tab and hidden there.
        if (tabHost != null) {
            if (HistoryPageID.AROUND.ordinal() != getCurrentTab()) {
                inputKeyword.showKeyboard();
            } else {
                inputKeyword.hideKeyboard();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any progress dialog the keyword input still has open so it does not outlive the
        // fragment.
        if (inputKeyword != null)
            inputKeyword.dismissProgress();

        /** 実行中の周辺検索タスクを中止する */
        if (aroundAsyncTask != null) {
            // Only a RUNNING task is cancelled; a task that finished or never started is left as
            // is.
            if (PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
                aroundAsyncTask.cancel(true);
            }
        }
        /** 実行中のサービス時間検索タスクを中止する */
        if (stAsyncTask != null) {
            if (stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                stAsyncTask.cancel(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 候補リストを閉じる
        if (getInputKeyword() != null) {
            // Closes the suggestion drop-down so it is not left attached to a screen that is no
            // longer in front.
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) getInputKeyword().getEditTxtInputKeyword();
            if (autoCompleteTextView != null) {
                autoCompleteTextView.dismissDropDown();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup layout = (ViewGroup) getView();

        if (layout != null) {
            // Portrait stacks the calendar and keyword input vertically; landscape puts them side
            // by side.
            LinearLayout linearLayout = layout.findViewById(R.id.linearLayout_service_time_calendar_keyword);
            if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

        CustomDatePicker datePicker = getCustomDatePicker();
        // An open picker dialog is rebuilt for the new configuration; the time is first read back
        // from whichever picker kind is showing, so the rebuilt dialog opens on the value the user
        // had set.
        if (datePicker != null && datePicker.isShowing()) {
            // ダイアログが表示中の場合は表示しているカレンダーも戻す (1: スクロール式, 0: ホイール式)
            if (1 == datePicker.CURRENT_PICKER_TYPE) {
                datePicker.setTime(datePicker.getScrollableDateTimePicker().getCalendar().getTimeInMillis());
            } else if (0 == datePicker.CURRENT_PICKER_TYPE) {
                datePicker.setTime(datePicker.getDateTimePicker().getCalendar().getTimeInMillis());
            }

            // いったんダイアログを消去してから再表示する
            datePicker.dismiss();
            datePicker.createDatePicker(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The calendar and keyword row has to be built before the pager, because the pager adapter
        // is given getInputKeyword(), which is only set inside initializeCalendarKeyword.
        View view = inflater.inflate(R.layout.fragment_service_time_search, container, false);

        // カレンダーとキーワード 画面レイアウト
        initializeCalendarKeyword(inflater, view);

        if (titles != null && titles.length > 0) {
            initializeTabHost(getActivity(), new Bundle(), STHistoryFragment.class, view, android.R.id.tabhost, titles);
            // The pager adapter receives the same STReqParams and InputKeyword instances this
            // fragment uses, so history pages act on the shared search state.
            initializeViewPager(view, new STHistoryPagerAdapter(getChildFragmentManager(), titles.length, getKeywordType(), tabHostIDs, getStReqParams(), getInputKeyword()));
        }
        return view;
    }

    /**
     * Builds the keyword input, calendar text view and settings button inside the inflated layout
     * and stores the new InputKeyword; returns the view it was given.
     */
    public View initializeCalendarKeyword(LayoutInflater inflater, View view) {
        // カレンダーとキーワード (1: 縦向き, 9: 逆縦向き)
        LinearLayout linearLayout = view.findViewById(R.id.linearLayout_service_time_calendar_keyword);
        // Portrait and reverse portrait give a vertical row; every other orientation value,
        // including unspecified ones, gives a horizontal row.
        if (getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }


        //region キーワード
        InputKeyword tmpInputKeyword = new InputKeyword(getSubHandler(), InputKeywordType.NONE.ordinal(), getKeywordType()
                , (keywordType == EkispertType.TRAIN.ordinal() ?
                new AutoCompleteAdapter(getActivity(), R.layout.auto_complete_data, R.id.textView, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.auto_complete_search_value)))
                        , new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.auto_complete_listview_value))), getResources().getIntArray(R.array.auto_complete_code_value)) :
                (keywordType == EkispertType.BUS.ordinal() ? new AutoCompleteAdapter(getActivity(), R.layout.auto_complete_data, R.id.textView, stationList, stationList, stationCodes) :
                        null)));

        // TRAIN gets an adapter over three resource arrays (search values, display values, codes);
        // BUS gets one over stationList for both lists plus stationCodes, which stay empty until
        // handleMessage fills them from suggestion results; any other type gets a null adapter.
        tmpInputKeyword.setContext(getActivity());
        // The returned view gets focus at once, which is what onResume relies on when it shows the
        // keyboard.
        tmpInputKeyword.createView(inflater,
                (ViewGroup) view.findViewById(R.id.relativeLayout_keyword_input), R.layout.layout_transfer_keyword,
                R.drawable.common_search_icon, getHint(), true, false).requestFocus();
        setInputKeyword(tmpInputKeyword);
        //endregion

        //region カレンダー
        TextView txtView = view.findViewById(R.id.txtView_calendar);
        if (txtView != null) {
            // Defaults to now; when a date picker exists its stored time is shown instead.
            Calendar calendar = Calendar.getInstance();
            CustomDatePicker datePicker = getCustomDatePicker();
            if (datePicker != null) {
                datePicker.setTxtViewCalendar(txtView);
                calendar.setTimeInMillis(getCustomDatePicker().getTime());
            }

            // The leave label is appended after a space, e.g. the month/day time text followed by
            // " " and the leave string.
            String timeString = " " + getResources().getString(R.string.leave);
            txtView.setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendar.getTime(),
                    getResources().getString(R.string.ranger_navi_total_search_month),
                    getResources().getString(R.string.ranger_navi_total_search_day), timeString, false));

            // Each tap builds a fresh picker dialog and reports the tap to analytics.
            txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CustomDatePicker datePicker = getCustomDatePicker();
                    if (datePicker != null) {
                        datePicker.createDatePicker(getActivity());
                        // [ Googleアナリティクス用送信 ]
                        GoogleTrackerProc.SendEventTimeTable(getActivity(), getKeywordType(), view, null, null);
                    }
                }
            });

            // Text turns orange while pressed and back to black on ACTION_UP; returning false lets
            // the click listener still fire.
            txtView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean selected = view.isPressed();
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        selected = false;
                    }
                    ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), (selected ? R.color.font_orange : R.color.black)));
                    return false;
                }
            });

            // measure(0, 0) measures with unspecified specs because layout has not run yet, so
            // getHeight would still be 0 at this point.
            view.findViewById(R.id.relativeLayout_keyword_input).measure(0, 0);
            //TextViewの高さをキーワード入力のレイアウトと揃える
            txtView.setHeight(view.findViewById(R.id.relativeLayout_keyword_input).getMeasuredHeight());
        }

        //endregion

        //region 設定の表示非表示と挙動
        TextView btnSetting = (TextView) view.findViewById(R.id.txtView_service_setting);

        // Both branches hide the settings button and, when present, the vertical divider next to
        // it.
        if (keywordType == EkispertType.TRAIN.ordinal()) {
            btnSetting.setVisibility(View.GONE);
            if (view.findViewById(R.id.imgView_vertical_line) != null) {
                view.findViewById(R.id.imgView_vertical_line).setVisibility(View.GONE);
            }

        } else {
            btnSetting.setVisibility(View.GONE);
            if (view.findViewById(R.id.imgView_vertical_line) != null) {
                view.findViewById(R.id.imgView_vertical_line).setVisibility(View.GONE);
            }
        }

        // Each click inflates a new settings view and a new GlobalValue and hands both to
        // ServiceTimeOption to show.
        btnSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ServiceTimeOption option = getServiceTimeOption();
                if (option != null) {
                    final View settingView = View.inflate(getContext(), R.layout.dialog_servicetime_setting, null);
                    final GlobalValue globalValue = new GlobalValue(getContext());
                    option.createView(getActivity(), settingView, globalValue);

                    // [ Googleアナリティクス用送信 ]
                    GoogleTrackerProc.SendEventTimeTable(getActivity(), getKeywordType(), view, null, null);
                }
            }
        });
        // Swaps the icon to the pressed drawable while held and back on ACTION_UP; returning false
        // keeps the click working.
        btnSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean selected = view.isPressed();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    selected = false;
                }
                view.setBackgroundResource((selected ? R.drawable.option_setting_icon_c : R.drawable.option_setting_icon));
                return false;
            }
        });

        //endregion
        return view;
    }

    /**
     * Must be called before onCreate; later calls no longer change the titles, hint, tabs or
     * adapter already built.
     */
    public void setKeywordType(int keywordType) {
        this.keywordType = keywordType;
    }

    public int getKeywordType() {
        return keywordType;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public STReqParams getStReqParams() {
        return stReqParams;
    }

    public String getHint() {
        return hint;
    }

    public CustomDatePicker getCustomDatePicker() {
        return customDatePicker;
    }

    public InputKeyword getInputKeyword() {
        return inputKeyword;
    }

    public void setInputKeyword(InputKeyword inputKeyword) {
        this.inputKeyword = inputKeyword;
    }

    public SubHandler getSubHandler() {
        return subHandler;
    }

    public String getToEkiName() {
        return toEkiName;
    }

    public String getRosenName() {
        return rosenName;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public int getKeywordCode() {
        return keywordCode;
    }

    public void setKeywordCode(int keywordCode) {
        this.keywordCode = keywordCode;
    }

    /**
     * Each time the user switches pages: the around page starts a new nearby search and hides the
     * keyboard, any other page shows it, and the switch is reported to analytics.
     */
    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);

        // Looks the page up by the tag form FragmentPagerAdapter uses, "android:switcher:" + pager
        // ID + ":" + index; a page not yet created gives null and nothing happens.
        STHistoryFragment fragment = (STHistoryFragment) getChildFragmentManager().findFragmentByTag(("android:switcher:" + R.id.viewpager + ":" + index));
        if (fragment != null) {
            if (fragment.getPageType() == HistoryPageID.AROUND.ordinal()) {
                // 周辺検索
                GpsManager gpsManager = GpsManager.getInstance();
                // A running around search is cancelled so only the newest one can post a result.
                if (aroundAsyncTask != null) {
                    if (PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
                        aroundAsyncTask.cancel(true);
                    }
                }
                // index is stored in AroundData as its position, which handleMessage uses to find
                // the same page again when the result arrives.
                aroundAsyncTask = new AroundAsyncTask(getActivity(), getSubHandler());
                if (fragment.getKeywordType() == EkispertType.TRAIN.ordinal()) {
                    // 周辺駅情報 駅周辺検索
                    aroundAsyncTask.execute(new AroundData(fragment.getPageType(), index, Icon.train.name(), "", AroundData.BASE_DISTANCE, GpsManager.getInstance().getCurrentLocationData()));
                } else if (fragment.getKeywordType() == EkispertType.BUS.ordinal()) {
                    // バス停周辺検索
                    aroundAsyncTask.execute(new AroundData(fragment.getPageType(), index, Icon.bus.name(), "", AroundData.BASE_DISTANCE, gpsManager.getCurrentLocationData()));
                }
                // Same keyboard rule as in onResume: hidden on the around page, shown elsewhere.
                inputKeyword.hideKeyboard();
            } else {
                //キーワード入力
                inputKeyword.showKeyboard();
            }
            // [Googleアナリティクス用送信]
            GoogleTrackerProc.SendEventTimeTablePageSelected(getActivity(), fragment.getKeywordType(), fragment.getPageType(), null);
        }
    }

    /**
     * Called on the handler's thread for every task result; msg.what picks the case:
     * ERR_TYPE_NO_SUGGEST_ERROR refreshes autocomplete, ERR_TYPE_NO_ERROR handles a KeywordData,
     * AroundData or STReqParams payload, and any other what is ignored.
     */
    private void handleMessage(Message msg) {
        Intent intent = null;

        // Suggestion update: the points are split into train and bus, then stored with all train
        // entries first and bus entries after.
        if (MsgWhat.ERR_TYPE_NO_SUGGEST_ERROR.ordinal() == msg.what) {
            if (msg.obj instanceof KeywordData) {
                KeywordData keywordData = (KeywordData) msg.obj;
                setKeyword(keywordData.keyword);
                if (keywordData.arrayList != null && !keywordData.arrayList.isEmpty()) {
                    stationList.clear();
                    // The array is sized to the whole result, so the loop below fills every slot
                    // from the two code lists.
                    stationCodes = new int[keywordData.arrayList.size()];
                    ArrayList<String> trainStationList = new ArrayList<>();
                    ArrayList<String> busStationList = new ArrayList<>();
                    ArrayList<Integer> trainStationCodes = new ArrayList<>();
                    ArrayList<Integer> busStationCodes = new ArrayList<>();
                    // Example: points A (train), B (bus), C (train) give stationList [A, C, B] and
                    // code lists train [a, c], bus [b].
                    for (int index = 0; index < keywordData.arrayList.size(); index++) {
                        Route.Point station = (Route.Point) keywordData.arrayList.get(index);
                        String name = station.station.name;
                        int code = station.station.code;

                        if (station.station.type.equals("bus")) {
                            busStationList.add(name);
                            busStationCodes.add(code);
                        } else {
                            trainStationList.add(name);
                            trainStationCodes.add(code);
                        }
                    }
                    stationList.addAll(trainStationList);
                    stationList.addAll(busStationList);

                    //駅一覧に対応したコード一覧を作る。
                    int listSize = trainStationCodes.size();
                    // Continuing the example, listSize is 2, so slots 0 and 1 take a and c and
                    // slot 2 takes busStationCodes.get(2 - 2) = b, matching stationList by index.
                    for (int i = 0; i < stationCodes.length; i++) {
                        if (i < listSize) {
                            stationCodes[i] = trainStationCodes.get(i);
                        } else {
                            stationCodes[i] = busStationCodes.get(i - listSize);
                        }
                    }
                } else {
                    // A null or empty result clears the suggestions so stale entries disappear.
                    stationList.clear();
                    stationCodes = new int[0];
                }

                // Pushes the rebuilt list and the new code array to the adapter, then redraws the
                // drop-down.
                inputKeyword.getAdapter().setFullList(stationList);
                inputKeyword.getAdapter().setFullCodeList(stationCodes);
                inputKeyword.getAdapter().notifyDataSetChanged();
            }
        } else if (MsgWhat.ERR_TYPE_NO_ERROR.ordinal() == msg.what) {
            if (msg.obj instanceof KeywordData) {
                KeywordData keywordData = (KeywordData) msg.obj;
                setKeyword(keywordData.keyword);
                STReqParams stReqParam;
                // Falls back to a new object when stReqParams is null, so the rest of this branch
                // always has parameters to fill.
                if (getStReqParams() == null) {
                    stReqParam = new STReqParams();
                } else {
                    stReqParam = getStReqParams();
                }
                if (keywordData.arrayList != null && !keywordData.arrayList.isEmpty()) {
                    DLog.d(LOG_TAG, "키워드 검색 결과 ");
                    TextView txtViewCalendar = customDatePicker.getTxtViewCalendar();
                    String nowTimeDay = getString(R.string.current_time);
                    // When the calendar still shows the current-time label, the picker time is
                    // reset to now so the search does not use the moment the screen was opened.
                    if (txtViewCalendar != null && txtViewCalendar.getText().toString().contains(nowTimeDay)) {
                        getCustomDatePicker().setTime(Calendar.getInstance().getTimeInMillis());
                    }

                    // 結果 が　1件だったら経路駅画面へ
                    if (keywordData.arrayList.size() == 1) {
                        DLog.d(LOG_TAG, "키워드 검색 결과 1건");
                        Route.Point station = (Route.Point) keywordData.arrayList.get(0);
                        setKeyword(station.station.name);
                        setKeywordCode(station.station.code);
                        stReqParam.depth = ViewDepth.ROSEN.ordinal();
                        stReqParam.type = getKeywordType();
                        stReqParam.keyword = getKeyword();
                        stReqParam.stationCode = station.station.code;
                        // Uses the picker time when a picker exists, otherwise the current time.
                        stReqParam.time = (getCustomDatePicker() != null) ? getCustomDatePicker().getTime() : Calendar.getInstance().getTimeInMillis();
                        // Cancels a running search first so two results cannot race to open the
                        // result screen.
                        if (stAsyncTask != null) {
                            if (stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                stAsyncTask.cancel(true);
                            }
                        }
                        stAsyncTask = new STAsyncTask(getActivity(), getSubHandler());
                        stAsyncTask.execute(stReqParam);

                        // 検索キーワード履歴にキーワードを追加
                        BusType busType;
                        // Detail type "bus" is stored as local; any other detail type, train
                        // stations included, is stored as highway.
                        if (Icon.bus.name().equals(station.station.getDetailType())) {
                            busType = BusType.local;
                        } else {
                            busType = BusType.highway;
                        }
                        LifeDBStatic.AddKeywordHistory_V2(getActivity(), getKeywordType(), getKeyword(), getKeywordCode(),
                                busType.ordinal());
                    } else {
                        // 結果 が　更に絞り込みへ
                        DLog.d(LOG_TAG, "키워드 검색 결과 x건");
                        // Several hits open the result screen at KEYWORD depth with the whole
                        // KeywordData as its payload, so the user narrows the choice there.
                        stReqParam.depth = ViewDepth.KEYWORD.ordinal();
                        stReqParam.keyword = getKeyword();
                        stReqParam.object = keywordData;
                        stReqParam.time = (getCustomDatePicker() != null) ? getCustomDatePicker().getTime() : Calendar.getInstance().getTimeInMillis();
                        intent = new Intent(getActivity(), ServiceTimeResultActivity.class);
                        // backstackの中で一度だけ画面生成を行う
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Key.PUT_KEYWORD.name(), stReqParam.keyword);
                        intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), stReqParam.depth);
                        intent.putExtra(Key.PUT_DATA_TYPE.name(), stReqParam.type);
                        intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), getKeywordType());
                        intent.putExtra(Key.PUT_REQ_PARAM.name(), stReqParam);
                        startActivity(intent);
                    }
                } else {
                    // A null or empty list shows the no-result popup; the analytics event below is
                    // still sent.
                    CommonPopupUtil.showNoSearchResultPopup(getActivity());
                }

                // [Googleアナリティクス送信]
                GoogleTrackerProc.SendEventTimeTableSearchReq(getActivity(), getKeywordType(), null);
            } else if (msg.obj instanceof AroundData) {
                AroundData aroundData = (AroundData) msg.obj;

                // position holds the page index given in onPageSelected, so the result reaches the
                // page that asked for it.
                STHistoryFragment fragment = (STHistoryFragment) getChildFragmentManager().findFragmentByTag(("android:switcher:" + R.id.viewpager + ":" + aroundData.position));

                if (fragment != null) {
                    // The page's own list is cleared and refilled in place so the adapter already
                    // bound to it sees the new rows after notifyDataSetChanged.
                    ArrayList<HashMap<String, String>> arrayList = fragment.getArrayList();
                    arrayList.clear();
                    for (final HashMap<String, String> map : aroundData.arrayList) {
                        arrayList.add(map);
                    }
                    BaseAdapter adapter = (BaseAdapter) fragment.getListView().getAdapter();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            } else if (msg.obj instanceof STReqParams) {
                STReqParams stReqParam = (STReqParams) msg.obj;
                // Only a ResultSet payload is handled; at ROSEN depth an intent is built, at any
                // other depth intent stays null and nothing is opened.
                if (stReqParam.object instanceof ResultSet) {
                    ResultSet resultSet = (ResultSet) stReqParam.object;
                    if (msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                        intent = new Intent(getActivity(), ServiceTimeResultActivity.class);
                    } else {
                        resultSet = null;
                    }

                    if (intent != null) {
                        // The intent carries the keyword, its code, the name fields, depth from
                        // arg1, data type from arg2 and the filled request parameters.
                        stReqParam.object = resultSet;
                        stReqParam.keyword = getKeyword();
                        intent.putExtra(Key.PUT_KEYWORD.name(), getKeyword());
                        intent.putExtra(Key.PUT_KEYWORD_CODE.name(), getKeywordCode());
                        intent.putExtra(Key.PUT_ROSEN_NAME.name(), getRosenName());
                        intent.putExtra(Key.PUT_DIV_NAME.name(), getDivName());
                        intent.putExtra(Key.PUT_TO_EKI_NAME.name(), getToEkiName());
                        intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                        intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                        intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), getKeywordType());
                        intent.putExtra(Key.PUT_REQ_PARAM.name(), stReqParam);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * May be null only before onCreate has run.
     */
    public ServiceTimeOption getServiceTimeOption() {
        return serviceTimeOption;
    }

    /**
     * Holds the fragment through a WeakReference so pending task messages do not keep a destroyed
     * fragment alive.
     */
    private static class SubHandler extends LifeRangerHandler {
        final WeakReference<STSearchFragment> fragment;

        public SubHandler(STSearchFragment fragment) {
            super();
            this.fragment = new WeakReference<>(fragment);
            // The context is taken once at construction from the activity the fragment is attached
            // to at that time.
            setContext(fragment.getActivity());
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handler always runs first; the fragment only sees the message if it has not
            // been collected yet, otherwise the message is dropped.
            super.handleMessage(msg);
            STSearchFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }
}
