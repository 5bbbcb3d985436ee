/*
 * Drives one level of a drill-down timetable search, with the level taken from the
 * PUT_SCREEN_DEPTH extra. At KEYWORD depth the search bar is shown: typing fetches suggestions
 * through KeywordAsyncTask, and pressing Enter runs a full keyword search. Tapping a list row
 * fills an STReqParams and runs STAsyncTask. SubHandler passes every result back into
 * handleMessage. That method starts ServiceTimeResultActivity again for ROSEN or STOP_LIST, or
 * ServiceTimeTableActivity for SERVICE_TIME, and sends the updated STReqParams along as an intent
 * extra. A keyword search result comes back with FLAG_ACTIVITY_SINGLE_TOP, so it can arrive in
 * onNewIntent, which reloads the data and rebuilds the list.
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STResultAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.ServiceTimeAutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.OperationType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Params;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.KeywordAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;

import kr.co.velvenix.ekispert.api.data.Information;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.TimeTable;

public class ServiceTimeResultActivity extends GeneralSupportActivity {
    // log tag
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "ServiceTimeResultActivity");

    /**
     * メンバ変数
     */
    private ConstraintLayout container_searchBar;
    /**
     * Holds the query that suggestion requests and searchKeyword read. The user types into
     * et_search, and etSearchChanged copies each change into this field.
     */
    private AutoCompleteTextView input_searchBar;
    private EditText et_search;
    private ImageView btn_clear;
    /**
     * Row labels for ROSEN and STOP_LIST depths, rebuilt on each initializeListView call. At
     * KEYWORD depth it stays empty, so the single-row auto-select never fires there.
     */
    private ArrayList<Object> arrayList;
    /**
     * Shared by suggestion requests and the Enter search. Starting either kind of request cancels
     * a running task of the other kind.
     */
    private KeywordAsyncTask keywordAsyncTask;
    /**
     * Only tasks started from the list listener are stored here, so onDestroy and later taps can
     * cancel them.
     */
    private STAsyncTask stAsyncTask;
    private String keyword, rosenName, divName, toEkiName;
    /**
     * The ResultSet carried in stReqParams.object. List positions index into it through
     * getTimeTables, getTimeTable, getLine and getPoint.
     */
    private ResultSet resultSet;
    /**
     * viewDepth holds a ViewDepth ordinal. rosenSelIdx is the timeTableSort group picked at ROSEN
     * depth, read back from the request params at STOP_LIST depth.
     */
    private int viewDepth, rosenSelIdx, keywordCode, toEkiNameCode;
    private SubHandler subHandler;
    /**
     * Search time in epoch milliseconds. It comes from the request params when they are present,
     * otherwise from the clock when the screen is built, and it is forwarded unchanged to the next
     * level.
     */
    private long time;
    /**
     * Deserialized from the intent and may be null. getKeywordType then reports EkispertType.NOT,
     * and several branches fall back to a fresh STReqParams.
     */
    private STReqParams stReqParams;
    /**
     * Created once and reused, so refreshDataSet in handleMessage always updates the adapter
     * attached to input_searchBar.
     */
    private ServiceTimeAutoCompleteAdapter autoCompleteAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. subHandler must exist before initializeActivity, because the list may
        // auto-select its only row and start a request at once. initializeData must also run
        // before any view setup that reads viewDepth, keyword or stReqParams.
        super.onCreate(savedInstanceState);

        // view-bind
        setContentView(R.layout.activity_service_time_search_result);

        // init admob
        initializeAdContainer(AdManager.TIMETABLE_SEARCH_RESULT, R.id.container_ad);
        // handler
        subHandler = new SubHandler(this);
        // init
        initializeData(getIntent());
        // Binds the views and builds the list. This can call the item listener straight away when
        // exactly one row exists.
        initializeActivity();
        initializeTopBar();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
        initializeListViewHeader();
        // The search bar is wired only at KEYWORD depth. The drop-down is closed right after setup
        // so no suggestions show when the screen first appears.
        if (getViewDepth() == ViewDepth.KEYWORD.ordinal()) {
            initializeAutoCompleteText();
            input_searchBar.dismissDropDown();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any suggestion drop-down left open, for example when returning from a deeper
        // screen.
        input_searchBar.dismissDropDown();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when the keyword search relaunches this screen with FLAG_ACTIVITY_SINGLE_TOP.
        // Only the ad container, the fields and the list are refreshed. The top bar, the list
        // header and the search bar keep their onCreate setup.
        super.onNewIntent(intent);
        // init admob
        initializeAdContainer(AdManager.TIMETABLE_SEARCH_RESULT, R.id.container_ad);
        // init
        initializeData(intent);
        initializeListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only tasks still RUNNING are cancelled with interrupt. Tasks that are finished, pending
        // or never created are left alone.
        if (null != keywordAsyncTask && keywordAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
            keywordAsyncTask.cancel(true);
        }
        if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
            stAsyncTask.cancel(true);
        }
    }


    /**
     * Reads every extra once. A missing keyword code becomes -1, a missing depth becomes NO_DEPTH,
     * and missing string extras stay null.
     */
    private void initializeData(Intent intent) {
        keyword = intent.getStringExtra(Key.PUT_KEYWORD.name());
        keywordCode = intent.getIntExtra(Key.PUT_KEYWORD_CODE.name(), -1);
        rosenName = intent.getStringExtra(Key.PUT_ROSEN_NAME.name());
        divName = intent.getStringExtra(Key.PUT_DIV_NAME.name());
        toEkiName = intent.getStringExtra(Key.PUT_TO_EKI_NAME.name());
        viewDepth = intent.getIntExtra(Key.PUT_SCREEN_DEPTH.name(), ViewDepth.NO_DEPTH.ordinal());
        stReqParams = (STReqParams) intent.getSerializableExtra(Key.PUT_REQ_PARAM.name());
        // With no request params the search time is "now". For example, opening at 08:30 fixes
        // time at 08:30 for every later level.
        time = (null == getStReqParams()) ? Calendar.getInstance().getTimeInMillis() : getStReqParams().time;
    }


    private void initializeActivity() {
        container_searchBar = (ConstraintLayout) findViewById(R.id.container_searchBar);
        input_searchBar = (AutoCompleteTextView) findViewById(R.id.input_searchBar);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        // The listener is attached before the list is built. Later et_search text changes,
        // including setText calls, are then mirrored into input_searchBar.
        et_search.addTextChangedListener(etSearchChanged);
        initializeListView();

    }

    /**
     * Picks the adapter from the type of stReqParams.object. KeywordData gives the
     * suggestion-style adapter with train points before bus points. A ResultSet gives text rows
     * chosen by keyword type and depth. Any other object leaves the ListView without a new
     * adapter.
     */
    private void initializeListView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        final Object object = null == stReqParams ? null : stReqParams.object;
        if (null != listView) {
            arrayList = new ArrayList<>();
            if (object instanceof KeywordData) {
                KeywordData data = (KeywordData) object;
                ServiceTimeAutoCompleteAdapter adapter = new ServiceTimeAutoCompleteAdapter(getApplicationContext(),
                        R.layout.layout_auto_complete, R.id.textView, getSortedList(data.arrayList));
                adapter.setArrowImage(R.drawable.arrow_icon);
                listView.setAdapter(adapter);

            } else {
                if (object instanceof ResultSet) {
                    resultSet = (ResultSet) object;
                    if (getKeywordType() == EkispertType.TRAIN.ordinal()) {
                        if (viewDepth == ViewDepth.ROSEN.ordinal()) {
                            if (null != resultSet.timeTableSort) {
                                // 路線リストを作成
                                for (TimeTable[] timeTable : resultSet.timeTableSort) {
                                    // Each timeTableSort group becomes one row, labelled with the
                                    // first line name of its first timetable. Three groups give
                                    // three rows.
                                    arrayList.add(String.format(Locale.JAPAN, "%s", timeTable[0].lines[0].name));
                                }
                            }
                        } else if (viewDepth == ViewDepth.STOP_LIST.ordinal()) {
                            // Uses the group index chosen at ROSEN depth. Each timetable in that
                            // group becomes one row showing its first line's direction.
                            rosenSelIdx = getStReqParams().rosenSelIdx;
                            if (null != resultSet.timeTableSort) {
                                // 行き先リストを作成
                                for (TimeTable timeTable : resultSet.timeTableSort[rosenSelIdx]) {
                                    arrayList.add(String.format(Locale.JAPAN, "%s", timeTable.lines[0].direction));
                                }
                            }
                        }
                    } else if (getKeywordType() == EkispertType.BUS.ordinal()) {
                        if (viewDepth == ViewDepth.ROSEN.ordinal()) {
                            if (null != resultSet.information) {
                                // 路線リストを作成
                                for (Information information : resultSet.information) {
                                    // Lines are flattened across all Information entries in order.
                                    // Entries with 2 and 3 lines give 5 rows, matching the
                                    // position walk in getLine.
                                    for (Line line : information.lines) {
                                        arrayList.add(LifeRangerStatic.GetBusRosenName(line.name, line.getTypeDetail()));
                                    }
                                }
                            }
                        } else if (viewDepth == ViewDepth.STOP_LIST.ordinal()) {
                            if (null != resultSet.points) {
                                // バス停リストを作成
                                for (Route.Point point : resultSet.points) {
                                    arrayList.add(LifeRangerStatic.GetBusStopNameByAround(point.station.name, point.station.getDetailType()));
                                }
                            }
                        }
                    }
                    // An empty adapter results when the depth or type matches none of the branches
                    // above.
                    listView.setAdapter(new STResultAdapter(getApplicationContext(), arrayList));
                }
            }
            listView.setOnItemClickListener(onItemClickListener);
        }
        // 候補が1件だけなら自動で選択する
        if (null != listView && null != arrayList && arrayList.size() == 1) {
            onItemClickListener.onItemClick(listView, null, 0, 0);
        }
    }


    private void initializeTopBar() {
        insertTopBar(R.layout.servicetime_top_bar_layout, R.id.navigationBar);
        this.setTopBarImageVisibility(false);
        // The keyword is used as the title only when it is present and the type is TRAIN or BUS.
        // In every other case the fixed transfer-time title resource is used.
        if (keyword != null && (EkispertType.TRAIN.ordinal() == getKeywordType() || EkispertType.BUS.ordinal() == getKeywordType())) {
            this.setTopBarTitleText(keyword);
        } else {
            this.setTopBarTitleText(getResources().getString(R.string.ranger_navi_total_transfer_time_title));
        }
        this.setTopBarTitleWrapContent();
        this.setTopBarRightBtnBackground(R.drawable.transfer_close);
        this.setTopBarLeftBtnBackground(R.drawable.transfer_back);
        this.setTopBarBottomLineVisibility(true);

    }

    private void initializeAutoCompleteText() {
        if (autoCompleteAdapter == null) {
            // The adapter starts with a null list and is filled later by handleMessage when
            // suggestions arrive.
            autoCompleteAdapter = new ServiceTimeAutoCompleteAdapter(getApplicationContext(),
                    R.layout.layout_auto_complete, R.id.textView, null);
        }
        container_searchBar.setVisibility(View.VISIBLE);
        input_searchBar.setDropDownBackgroundResource(R.drawable.shape_box_border);
        input_searchBar.setInputType(InputType.TYPE_CLASS_TEXT);
        input_searchBar.setAdapter(autoCompleteAdapter);
        input_searchBar.setFocusable(true);
        // Lets the view filter after one typed character. Network suggestion requests start only
        // at two characters, in onAutoCompleteChanged.
        input_searchBar.setThreshold(1);
        input_searchBar.setMaxEms(5);
        // This copies the keyword into input_searchBar through etSearchChanged. The suggestion
        // watcher is added only afterwards, so the initial text sends no request.
        et_search.setText(getKeyword());
        input_searchBar.setOnItemClickListener(this::onAutoCompleteItemClicked);
        input_searchBar.addTextChangedListener(onAutoCompleteChanged);
        // Enter in et_search runs the full keyword search, not a suggestion request.
        et_search.setOnKeyListener(this::onKeyEvent);

    }

    /**
     * Hidden at KEYWORD and SERVICE_TIME depths and for any type other than TRAIN or BUS. EKI_BUS
     * shows a header only for bus. ROSEN and STOP_LIST show separate train and bus strings. Any
     * other depth keeps the layout's own visibility.
     */
    private void initializeListViewHeader() {
        TextView txtView_header = (TextView) findViewById(R.id.txtView_header);
        if (null == txtView_header) {
            return;
        }


        if (ViewDepth.KEYWORD.ordinal() == getViewDepth()) {
            txtView_header.setVisibility(View.GONE);
        } else if (ViewDepth.EKI_BUS.ordinal() == getViewDepth()) {
            if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
                txtView_header.setVisibility(View.GONE);
            } else if (EkispertType.BUS.ordinal() == getKeywordType()) {
                txtView_header.setVisibility(View.VISIBLE);
                txtView_header.setText(getResources().getString(R.string.life_navi_service_time_search_result_bus_1));
            } else {
                txtView_header.setVisibility(View.GONE);
            }
        } else if (ViewDepth.ROSEN.ordinal() == getViewDepth()) {
            if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
                txtView_header.setVisibility(View.VISIBLE);
                txtView_header.setText(getResources().getString(R.string.life_navi_service_time_search_result_train_1));
            } else if (EkispertType.BUS.ordinal() == getKeywordType()) {
                txtView_header.setVisibility(View.VISIBLE);
                txtView_header.setText(getResources().getString(R.string.life_navi_service_time_search_result_bus_2));
            } else {
                txtView_header.setVisibility(View.GONE);
            }
        } else if (ViewDepth.STOP_LIST.ordinal() == getViewDepth()) {
            if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
                txtView_header.setVisibility(View.VISIBLE);
                txtView_header.setText(getResources().getString(R.string.life_navi_service_time_search_result_train_2));
            } else if (EkispertType.BUS.ordinal() == getKeywordType()) {
                txtView_header.setVisibility(View.VISIBLE);
                txtView_header.setText(getResources().getString(R.string.life_navi_service_time_search_result_bus_3));
            } else {
                txtView_header.setVisibility(View.GONE);
            }
        } else if (ViewDepth.SERVICE_TIME.ordinal() == getViewDepth()) {
            txtView_header.setVisibility(View.GONE);

        }
    }


    private void searchKeyword(boolean isRetry) {
        // Reads input_searchBar rather than et_search. The two hold the same text because
        // etSearchChanged copies every edit across.
        String keyword = input_searchBar.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        // Unlike the suggestion request, this task gets the activity context and no fifth
        // constructor argument. It also takes a retry listener that calls back here with isRetry
        // true.
        keywordAsyncTask = new KeywordAsyncTask(this, subHandler, EkispertType.NOT.ordinal(), InputKeywordType.NONE.ordinal());
        keywordAsyncTask.setOnRetryListener(onRetryListener);
        keywordAsyncTask.setRetry(isRetry);
        keywordAsyncTask.execute(Params.GetParams(ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(), keyword, null, null));

    }


    private int getEkispertType(Route.Point point) {
        // Only the exact string "train" maps to TRAIN. "bus" and any other value map to BUS.
        final EkispertType type = point.station.getType().equals("train") ? EkispertType.TRAIN : EkispertType.BUS;
        return type.ordinal();
    }


    private int getDayTypeFromTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        // Only the day of week in the default time zone decides the result: Sunday gives HOLIDAY,
        // Saturday gives SATURDAY, and Monday to Friday give WEEKDAY even on public holidays.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return OperationType.HOLIDAY.getDayType();
            case Calendar.SATURDAY:
                return OperationType.SATURDAY.getDayType();
            default:
                return OperationType.WEEKDAY.getDayType();
        }
    }


    /**
     * Stable partition: train points keep their relative order and come first, then bus points.
     * Points of any other type are dropped. For example, [bus A, train B, bus C, train D] becomes
     * [B, D, A, C]. An empty input gives an empty list. Every element is cast to Route.Point.
     */
    private ArrayList<Route.Point> getSortedList(ArrayList arrayList) {
        ArrayList<Route.Point> sortedList = new ArrayList<>();

        if (!arrayList.isEmpty()) {
            ArrayList<Route.Point> tranList = new ArrayList<>();
            ArrayList<Route.Point> busList = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {

                Route.Point p = (Route.Point) arrayList.get(i);
                if (p.station.getType().equals("bus")) {

                    busList.add(p);
                } else if (p.station.getType().equals("train")) {

                    tranList.add(p);
                }


            }

            sortedList.addAll(tranList);
            sortedList.addAll(busList);
        }


        return sortedList;
    }

    private void handleMessage(Message msg) {
        // Suggestion results are sorted with the same train-first partition as getSortedList. A
        // null or empty list still refreshes the adapter with nothing and opens the drop-down.
        if (MsgWhat.ERR_TYPE_NO_SUGGEST_ERROR.ordinal() == msg.what) {
            if (msg.obj instanceof KeywordData) {
                KeywordData obj = (KeywordData) msg.obj;
                ArrayList<Route.Point> adapterList = new ArrayList<>();
                if (obj.arrayList != null && !obj.arrayList.isEmpty()) {
                    ArrayList<Route.Point> tranList = new ArrayList<>();
                    ArrayList<Route.Point> busList = new ArrayList<>();
                    for (int i = 0; i < obj.arrayList.size(); i++) {

                        Route.Point p = (Route.Point) obj.arrayList.get(i);
                        if (p.station.getType().equals("bus")) {

                            busList.add(p);
                        } else if (p.station.getType().equals("train")) {

                            tranList.add(p);
                        }


                    }

                    adapterList.addAll(tranList);
                    adapterList.addAll(busList);

                }

                autoCompleteAdapter.refreshDataSet(adapterList);
                input_searchBar.showDropDown();
            }
        } else if (MsgWhat.ERR_TYPE_NO_ERROR.ordinal() == msg.what) {
            if (msg.obj instanceof STReqParams) {
                STReqParams obj = (STReqParams) msg.obj;

                if (obj.object instanceof ResultSet) {
                    ResultSet resultSet = (ResultSet) obj.object;
                    Intent intent = null;
                    // msg.arg1 is the depth of the next screen. ROSEN and STOP_LIST reopen this
                    // activity, and SERVICE_TIME opens the timetable screen. Any other value
                    // clears resultSet and leaves intent null, so nothing starts.
                    if (msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                        intent = new Intent(getApplicationContext(), ServiceTimeResultActivity.class);

                    } else if (msg.arg1 == ViewDepth.STOP_LIST.ordinal()) {
                        intent = new Intent(getApplicationContext(), ServiceTimeResultActivity.class);

                    } else if (msg.arg1 == ViewDepth.SERVICE_TIME.ordinal()) {
                        intent = new Intent(getApplicationContext(), ServiceTimeTableActivity.class);
                        intent.putExtra("hideSearchBusStationButton", true);
                    } else {
                        resultSet = null;
                    }
                    if (intent != null) {
                        // The returned params are overwritten with this screen's keyword, route
                        // name, result set and search time, so the next level inherits them.
                        obj.keyword = getKeyword();
                        obj.rosenName = getRosenName();
                        obj.object = resultSet;
                        obj.time = getTime();
                        // Only the timetable screen gets the time moved forward by one minute. For
                        // example, 08:30:00 becomes 08:31:00.
                        if (msg.arg1 == ViewDepth.SERVICE_TIME.ordinal()) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(obj.time);
                            cal.add(Calendar.MINUTE, 1);
                            obj.time = cal.getTimeInMillis();
                        }
                        // The watcher is detached before et_search changes, so the mirrored text
                        // does not start a suggestion request. It is re-attached only at KEYWORD
                        // depth, the only depth that attached it in onCreate.
                        input_searchBar.removeTextChangedListener(onAutoCompleteChanged);
                        et_search.setText(getKeyword());
                        et_search.setSelection(et_search.getText().length());
                        input_searchBar.dismissDropDown();
                        if (getViewDepth() == ViewDepth.KEYWORD.ordinal()) {
                            input_searchBar.addTextChangedListener(onAutoCompleteChanged);
                        }
                        intent.putExtra(Key.PUT_KEYWORD.name(), obj.keyword);
                        intent.putExtra(Key.PUT_KEYWORD_CODE.name(), obj.stationCode);
                        intent.putExtra(Key.PUT_ROSEN_NAME.name(), obj.rosenName);
                        intent.putExtra(Key.PUT_DIV_NAME.name(), getDivName());
                        intent.putExtra(Key.PUT_TO_EKI_NAME.name(), getToEkiName());
                        intent.putExtra(Key.PUT_TO_EKI_NAME_CODE.name(), getToEkiNameCode());
                        // arg1 becomes the next screen's depth and arg2 its PUT_DATA_TYPE. This
                        // screen's keyword type goes as PUT_DATA_TYPE_OTHER.
                        intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                        intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                        intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), getKeywordType());
                        intent.putExtra(Key.PUT_REQ_PARAM.name(), obj);
                        startActivity(intent);
                    }
                }

            } else if (msg.obj instanceof KeywordData) {
                // A keyword search result is wrapped as KEYWORD-depth params, reusing this
                // screen's params object when there is one. It relaunches this activity, where
                // initializeListView shows the matches from the KeywordData.
                KeywordData obj = (KeywordData) msg.obj;
                setKeyword(obj.keyword);
                STReqParams stReqParams = (null == getStReqParams()) ? new STReqParams() : getStReqParams();
                stReqParams.depth = ViewDepth.KEYWORD.ordinal();
                stReqParams.keyword = getKeyword();
                stReqParams.object = obj;

                Intent intent = new Intent(this, ServiceTimeResultActivity.class);
                // With SINGLE_TOP, an existing top instance gets the intent in onNewIntent instead
                // of a new screen opening.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(Key.PUT_KEYWORD.name(), stReqParams.keyword);
                intent.putExtra(Key.PUT_KEYWORD_CODE.name(), stReqParams.stationCode);
                intent.putExtra(Key.PUT_ROSEN_NAME.name(), stReqParams.rosenName);
                intent.putExtra(Key.PUT_TO_EKI_NAME.name(), stReqParams.toEki);
                intent.putExtra(Key.PUT_DIV_NAME.name(), stReqParams.type);
                intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), stReqParams.depth);
                intent.putExtra(Key.PUT_DATA_TYPE.name(), stReqParams.type);
                intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), getKeywordType());
                intent.putExtra(Key.PUT_REQ_PARAM.name(), stReqParams);
                startActivity(intent);
            }
        }
    }


    /**
     * Holds the activity only weakly, so queued results do not keep a destroyed screen in memory.
     * Messages that arrive after the activity has been collected still run the base handler but
     * skip handleMessage.
     */
    private static class SubHandler extends LifeRangerHandler {
        final WeakReference<ServiceTimeResultActivity> activity;

        public SubHandler(ServiceTimeResultActivity activity) {
            super();
            this.activity = new WeakReference<>(activity);
            setContext(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceTimeResultActivity act = this.activity.get();
            if (act != null) {
                act.handleMessage(msg);
            }
        }
    }

    private TextWatcher onAutoCompleteChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button follows the text: shown for one or more characters, hidden when
            // empty.
            if (s.length() > 0) {
                btn_clear.setVisibility(View.VISIBLE);
            } else {
                btn_clear.setVisibility(View.INVISIBLE);
            }
            // A still-running keyword task is cancelled first. That includes an Enter search,
            // because both share keywordAsyncTask.
            if (keywordAsyncTask != null && keywordAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                keywordAsyncTask.cancel(true);
            }
            // Requests go out only from two characters on: "a" sends nothing, "ab" sends a query.
            // The trailing true argument separates this request from the Enter search built in
            // searchKeyword.
            if (s.length() > 1) {
                keywordAsyncTask = new KeywordAsyncTask(getApplicationContext(), subHandler, EkispertType.NOT.ordinal(), InputKeywordType.NONE.ordinal(), true);
                keywordAsyncTask.execute(Params.GetParams(ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(), s.toString(), null, null));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN half of Enter searches, so one key press searches once. Returning
        // false leaves the event to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            searchKeyword(false);
        }
        return false;
    }

    private void onAutoCompleteItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The tapped suggestion is read from the drop-down's own adapter by position.
        Route.Point point = ((ServiceTimeAutoCompleteAdapter) parent.getAdapter()).getPointObject(position);
        int code = point.station.code;
        // Modifies this screen's stReqParams in place and moves the keyword field to the chosen
        // station name, before requesting the ROSEN level at the current time.
        stReqParams.depth = ViewDepth.ROSEN.ordinal();
        stReqParams.type = getEkispertType(point);
        stReqParams.stationCode = code;
        stReqParams.keyword = keyword = point.station.name;
        stReqParams.time = Calendar.getInstance().getTimeInMillis();
        new STAsyncTask(this, subHandler).execute(stReqParams);
        // Each chosen suggestion is recorded in service time history with its name, code and
        // derived type.
        LifeDBStatic.AddServiceTimeHistory(getApplicationContext(), point.station.name, point.station.code, getEkispertType(point));
    }

    /**
     * Builds the request for the next level from the tapped row, according to the current depth
     * and keyword type. A failed lookup returns early and sends nothing. KEYWORD depth starts from
     * fresh params, while deeper levels reuse and modify this screen's params object.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            STReqParams stReqParams = new STReqParams();
            if (getViewDepth() == ViewDepth.KEYWORD.ordinal()) {
                // At KEYWORD depth the list holds the suggestion adapter set up by
                // initializeListView from KeywordData.
                Route.Point point = ((ServiceTimeAutoCompleteAdapter) parent.getAdapter()).getPointObject(position);

                int code = point.station.code;
                stReqParams.depth = ViewDepth.ROSEN.ordinal();
                stReqParams.type = getEkispertType(point);
                stReqParams.stationCode = code;
                stReqParams.keyword = keyword = point.station.name;
                stReqParams.time = Calendar.getInstance().getTimeInMillis();
                LifeDBStatic.AddServiceTimeHistory(getApplicationContext(), point.station.name, point.station.code, getEkispertType(point));

            } else if (getViewDepth() == ViewDepth.ROSEN.ordinal()) {
                if (getKeywordType() == EkispertType.TRAIN.ordinal()) {
                    TimeTable[] timeTables = getTimeTables(position);
                    if (null == timeTables) {
                        return;
                    }
                    // The route name is the first line name of the first timetable in the tapped
                    // group, the same label shown in the row.
                    setRosenName(timeTables[0].lines[0].name);

                    stReqParams = (null == getStReqParams()) ? new STReqParams() : getStReqParams();
                    stReqParams.depth = ViewDepth.STOP_LIST.ordinal();
                    stReqParams.type = getKeywordType();
                    stReqParams.rosenName = getRosenName();
                    // keywordO carries the chosen object onward: TimeTable[] for a train route,
                    // Line for a bus route, TimeTable for a train direction, and Route.Point for a
                    // bus stop.
                    stReqParams.keywordO = timeTables;
                    stReqParams.rosenSelIdx = position;
                    stReqParams.time = getTime();
                    stReqParams.object = resultSet;

                    GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_STATION_DIREC, null, false);
                } else if (getKeywordType() == EkispertType.BUS.ordinal()) {
                    // Position is looked up across the lines of all Information entries, in order.
                    Line line = getLine(position);
                    if (null == line) {
                        return;
                    }
                    setRosenName(line.name);
                    stReqParams = (null == getStReqParams()) ? new STReqParams() : getStReqParams();
                    stReqParams.depth = ViewDepth.STOP_LIST.ordinal();
                    stReqParams.type = getKeywordType();
                    stReqParams.rosenName = line.name;
                    stReqParams.keywordO = line;
                    stReqParams.rosenSelIdx = position;
                    stReqParams.time = getTime();
                    stReqParams.object = resultSet;

                    GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_BUS_ROSEN, null, false);
                }
            } else if (getViewDepth() == ViewDepth.STOP_LIST.ordinal()) {

                if (getKeywordType() == EkispertType.TRAIN.ordinal()) {
                    // rosenSelIdx was loaded from the request params in initializeListView, so the
                    // row is resolved inside the group chosen one level earlier.
                    TimeTable timeTable = getTimeTable(rosenSelIdx, position);
                    if (null == timeTable) {
                        return;
                    }
                    setToEkiName(timeTable.lines[0].direction);
                    setToEkiNameCode(timeTable.code);

                    stReqParams = (null == getStReqParams()) ? new STReqParams() : getStReqParams();
                    stReqParams.depth = ViewDepth.SERVICE_TIME.ordinal();
                    stReqParams.type = getKeywordType();
                    stReqParams.rosenName = getRosenName();
                    stReqParams.keywordO = timeTable;
                    stReqParams.directionCode = getToEkiNameCode();
                    stReqParams.time = getTime();
                    // Only the train path sets dayType, derived from the carried search time's day
                    // of week.
                    stReqParams.dayType = getDayTypeFromTime(getTime());
                } else if (getKeywordType() == EkispertType.BUS.ordinal()) {
                    Route.Point point = getPoint(position);
                    if (null == point) {
                        return;
                    }
                    setToEkiName(point.station.name);
                    setToEkiNameCode(point.station.code);

                    stReqParams = (null == getStReqParams()) ? new STReqParams() : getStReqParams();
                    stReqParams.depth = ViewDepth.SERVICE_TIME.ordinal();
                    stReqParams.type = getKeywordType();
                    stReqParams.rosenName = getRosenName();
                    stReqParams.keywordO = point;
                    // A bus request needs both ends. The screen's keyword and keyword code are the
                    // origin, and the tapped stop is the destination.
                    stReqParams.fromEki = getKeyword();
                    stReqParams.toEki = getToEkiName();
                    stReqParams.fromCode = getKeywordCode();
                    stReqParams.toCode = getToEkiNameCode();
                    stReqParams.time = getTime();
                    // 出発と到着が同じバス停の場合は検索しない
                    if (getKeywordCode() == point.station.code) {
                        AlertCustomDialog alertCustomDialog = new AlertCustomDialog(ServiceTimeResultActivity.this);
                        alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                        alertCustomDialog.setTitle(getString(R.string.error_popup_title));
                        alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                        alertCustomDialog.setContentText(getString(R.string.alert_service_time_equal));
                        alertCustomDialog.addPositiveButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.ok_non_eng),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertCustomDialog.dismiss();
                                    }
                                });
                        alertCustomDialog.show();

                        // Clearing the local params is what stops the request at the end of this
                        // method. The tracking event below is still sent.
                        stReqParams = null;
                    }

                    GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_BUS_DIREC, null, false);
                }
            }

            if (null != stReqParams) {
                input_searchBar.removeTextChangedListener(onAutoCompleteChanged);
                // Text from the first full-width slash onward is cut off before display. For
                // example, "A／B" shows as "A", and a keyword without the slash is shown whole.
                if (getKeyword().contains("／")) {
                    et_search.setText(getKeyword().substring(0, getKeyword().indexOf("／")));
                } else {
                    et_search.setText(getKeyword());
                }
                if (getViewDepth() == ViewDepth.KEYWORD.ordinal()) {
                    input_searchBar.addTextChangedListener(onAutoCompleteChanged);
                    // The clear button is synced by hand because the text was set while the
                    // watcher was detached.
                    btn_clear.setVisibility(input_searchBar.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                // A still-running earlier request is cancelled so only the latest tap produces a
                // result in handleMessage.
                if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                    stAsyncTask.cancel(true);
                }
                stAsyncTask = new STAsyncTask(ServiceTimeResultActivity.this, getSubHandler());
                stAsyncTask.execute(stReqParams);
            }
        }
    };

    private KeywordAsyncTask.OnRetryListener onRetryListener = new KeywordAsyncTask.OnRetryListener() {
        @Override
        public void mustRetryRequest() {
            // Repeats the keyword search with whatever text the search bar holds now, flagged as a
            // retry.
            searchKeyword(true);
        }
    };


    // private listener
    private TextWatcher etSearchChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole et_search text is copied on every edit. When input_searchBar's watcher is
            // attached, each copy goes on to drive the clear button and the suggestion requests.
            input_searchBar.setText(et_search.getText());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };


    // onClick
    public void onClickRemoveKeyword(View v) {
        // Clearing et_search is mirrored into input_searchBar. Its watcher then hides the clear
        // button and cancels any running keyword task.
        et_search.setText("");
    }


    /**
     * public get set method
     */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRosenName() {
        return rosenName;
    }

    public void setRosenName(String rosenName) {
        this.rosenName = rosenName;
    }

    public int getViewDepth() {
        return viewDepth;
    }

    public int getKeywordType() {
        // Without request params the type is NOT, which sends initializeListView, the top bar
        // title and the header to their fallback branches.
        return (null == stReqParams) ? EkispertType.NOT.ordinal() : stReqParams.type;
    }

    public int getKeywordCode() {
        return keywordCode;
    }

    public Object getArrayList(int id) {
        // Negative positions and a missing list give null. Other positions index the list
        // directly.
        if ((null == arrayList) || (0 > id)) {
            return null;
        }
        return arrayList.get(id);
    }

    public TimeTable[] getTimeTables(int id) {
        // Returns the whole timeTableSort group at the given position, or null when there is no
        // result set or the position is negative.
        if ((null == resultSet) || (0 > id)) {
            return null;
        }
        return resultSet.timeTableSort[id];
    }

    public TimeTable getTimeTable(int rosenSelIdx, int id) {
        // Returns one timetable inside a group, indexed first by group and then by row. A missing
        // result set or any negative index gives null.
        if ((null == resultSet) || (0 > rosenSelIdx) || (0 > id)) {
            return null;
        }
        return resultSet.timeTableSort[rosenSelIdx][id];
    }

    public Line getLine(int id) {
        if ((null == resultSet) || (0 > id)) {
            return null;
        }
        // Walks the Information entries and subtracts each entry's line count until the position
        // falls inside one. With entries of 2 and 3 lines, position 3 becomes
        // information[1].lines[1], and position 5 passes every entry and gives null.
        for (Information information : resultSet.information) {
            if (id < information.lines.length) {
                return information.lines[id];
            }
            id -= information.lines.length;
        }
        return null;
    }

    public Route.Point getPoint(int id) {
        // Positions map one-to-one onto resultSet.points, the same order used for the bus stop
        // rows.
        if ((null == resultSet) || (0 > id)) {
            return null;
        }
        return resultSet.points[id];
    }


    public SubHandler getSubHandler() {
        // Returned so the list listener starts STAsyncTask with this screen's handler, which sends
        // the result to this screen's handleMessage.
        return subHandler;
    }

    public STReqParams getStReqParams() {
        return stReqParams;
    }

    public long getTime() {
        // The search time fixed in initializeData. Item taps and handleMessage forward it to the
        // next level.
        return time;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public String getToEkiName() {
        return toEkiName;
    }

    public void setToEkiName(String toEkiName) {
        this.toEkiName = toEkiName;
    }

    public int getToEkiNameCode() {
        return toEkiNameCode;
    }

    public void setToEkiNameCode(int toEkiNameCode) {
        this.toEkiNameCode = toEkiNameCode;
    }

}
