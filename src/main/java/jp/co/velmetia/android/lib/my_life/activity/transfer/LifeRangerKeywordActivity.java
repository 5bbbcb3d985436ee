/*
 * Lets the user pick a station or bus stop as the start, goal or via point of a route, or as the
 * point for the isTeiki flow, and then opens the next screen with it. Keystrokes in et_search are
 * copied into input_searchBar, whose watcher starts a KeywordAsyncTask once two characters are
 * typed. Results come back through SubHandler into handleMessage, which fills the suggestion
 * dropdown or opens a result screen. Two tabs share one list adapter: saved keyword history read
 * from LifeDBStatic, and nearby stops fetched by AroundAsyncTask from the current GPS location.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.ServiceTimeAutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Params;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TransferKeywordHistoryAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.KeywordAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferKeywordHistory;

import kr.co.velvenix.ekispert.api.data.Route;

public class LifeRangerKeywordActivity extends TabGeneralSupportActivity {
    /**
     * Routes background-task messages to the activity through a weak reference, so a queued
     * message does not keep a finished activity alive.
     */
    private static class SubHandler extends LifeRangerHandler {

        final WeakReference<LifeRangerKeywordActivity> activity;

        public SubHandler(LifeRangerKeywordActivity activity) {
            this.activity = new WeakReference<>(activity);
            setContext(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LifeRangerKeywordActivity activity = this.activity.get();
            // Messages are dropped, not queued, when the activity is gone or isOnPauseCall is set,
            // so a result that arrives while paused never starts a screen or touches views.
            if (activity != null && !activity.isOnPauseCall) {
                activity.handleMessage(msg);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // member
    //
    //////////////////////////////////////////////////////////////////////////////
    private static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", LifeRangerKeywordActivity.class.getSimpleName());

    private AutoCompleteTextView input_searchBar;
    private EditText et_search;
    private TextView txt_description1, txt_description2, txt_nearStop, txt_history, txt_no_data;
    private ImageView btn_clear;

    private ListView listView;

    private TransferKeywordHistoryAdapter adapter;
    private ServiceTimeAutoCompleteAdapter autoCompleteAdapter;

    /**
     * Holds an InputKeywordType ordinal taken from the intent, and is passed on to every task and
     * to every screen this activity starts.
     */
    private int inputKeywordType;
    private boolean isTeiki;

    /**
     * Only the latest keyword search is kept here; each new search overwrites it, so cancelling
     * later reaches only the newest task.
     */
    private KeywordAsyncTask keywordAsyncTask;
    private AroundAsyncTask aroundAsyncTask;

    private SubHandler subHandler;


    //////////////////////////////////////////////////////////////////////////////
    //
    // live-cycle
    //
    //////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_keyword);

        // The handler must exist before initializeActivity, because the history adapter is built
        // with it.
        subHandler = new SubHandler(this);

        // The type defaults to the NONE ordinal when the extra is missing, which leaves the hint
        // and description texts as set in the layout.
        inputKeywordType = getIntent().getIntExtra(Key.PUT_KEYWORD_TYPE.name(), InputKeywordType.NONE.ordinal());
        isTeiki = getIntent().getBooleanExtra("isTeiki", false);

        // Order matters: initializeActivity binds the views and adapter that the later steps use,
        // and its onClickTab call reads history straight away.
        initializeActivity();
        initializeAutoCompleteText();
        initializeInputKeyword();
        initializeTopBar();
        et_search.requestFocus();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPauseCall = false;
        // History is re-read only while its tab is active, because a point picked on the way out
        // may have added a new history row to the database.
        if (txt_history.isActivated()) {
            readTransferKeywordHistory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before any message can arrive, so SubHandler discards task results delivered while
        // paused.
        isOnPauseCall = true;
        // Only the keyword search is stopped on pause; a nearby-stop lookup keeps running until
        // the tab changes or the activity is destroyed.
        if (keywordAsyncTask != null && keywordAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
            keywordAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aroundAsyncTask != null && PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
            aroundAsyncTask.cancel(true);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // initialize
    //
    //////////////////////////////////////////////////////////////////////////////
    private void initializeActivity() {
        input_searchBar = (AutoCompleteTextView) findViewById(R.id.input_searchBar);
        txt_description1 = (TextView) findViewById(R.id.txt_description1);
        txt_description2 = (TextView) findViewById(R.id.txt_description2);
        txt_nearStop = (TextView) findViewById(R.id.txt_nearStop);
        txt_history = (TextView) findViewById(R.id.txt_history);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);

        listView = (ListView) findViewById(R.id.listView);

        et_search = (EditText) findViewById(R.id.et_search);

        // The isTeiki flag reaches the adapter twice, once through the constructor and once
        // through setTeiki.
        adapter = new TransferKeywordHistoryAdapter(this, subHandler, isTeiki, inputKeywordType);
        adapter.setTeiki(isTeiki);

        listView.setAdapter(adapter);
        // Starts on the history tab, which also fills the list from the database.
        onClickTab(txt_history);
    }

    private void initializeTopBar() {
        insertTopBar(R.layout.top_bar_img_layout, R.id.navigationBar);
        setTopBarTitleText(getResources().getString(R.string.life_navi_transfer_title));
        setTopBarImageVisibility(false);
        setTopBarBottomLineVisibility(true);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
    }

    /**
     * Any type other than START, GOAL or VIA leaves the layout's own hint and description texts in
     * place.
     */
    private void initializeInputKeyword() {
        if (inputKeywordType == InputKeywordType.START.ordinal()) {
            et_search.setHint(getResources().getString(R.string.transfer_departure_sub_keyword_hint));
            txt_description2.setText(getResources().getString(R.string.transfer_inputFrom));
            txt_description1.setText(getResources().getString(R.string.leave));

        } else if (inputKeywordType == InputKeywordType.GOAL.ordinal()) {
            et_search.setHint(getResources().getString(R.string.transfer_destination_sub_keyword_hint));
            txt_description2.setText(getResources().getString(R.string.transfer_inputUpTo));
            txt_description1.setText(getResources().getString(R.string.arrive));

        } else if (inputKeywordType == InputKeywordType.VIA.ordinal()) {
            et_search.setHint(getResources().getString(R.string.transfer_via_sub_keyword_hint));
            txt_description2.setText(getResources().getString(R.string.transfer_pass));
            txt_description1.setText("+");
        }
    }

    private void initializeAutoCompleteText() {
        if (autoCompleteAdapter == null) {
            // Built once with a null data set; handleMessage fills it later through
            // refreshDataSet.
            autoCompleteAdapter = new ServiceTimeAutoCompleteAdapter(this, R.layout.layout_auto_complete, R.id.textView,
                    null);
            autoCompleteAdapter.setTeiki(isTeiki);
        }
        input_searchBar.setDropDownBackgroundResource(R.drawable.shape_box_border);
        input_searchBar.setInputType(InputType.TYPE_CLASS_TEXT);
        input_searchBar.setAdapter(autoCompleteAdapter);
        input_searchBar.setFocusable(true);
        // The dropdown may open from one character, but onAutoCompleteChanged only starts a search
        // from two.
        input_searchBar.setThreshold(1);
        input_searchBar.setMaxEms(5);
        input_searchBar.setOnItemClickListener(this::onAutoCompleteItemClicked);
        input_searchBar.addTextChangedListener(onAutoCompleteChanged);
        // et_search is the field the user types in; its watcher copies the text into
        // input_searchBar, which is the field that actually drives the searches.
        et_search.addTextChangedListener(etSearchChanged);
        et_search.setOnKeyListener(this::onKeyEvent);
    }

    private void readTransferKeywordHistory() {
        ArrayList<HashMap<String, Object>> dataSet = new ArrayList<>();
        // Fills the fresh list from the keyword history table, passing 10 as the count argument.
        LifeDBStatic.ReadTransferKeywordHistory(this, dataSet, 10);
        // Type 2 marks the list as history; onItemClicked treats every type other than 1 this way.
        adapter.refreshDataSet(dataSet, 2);
        checkNoData();
    }

    private void searchKeyword(boolean retry) {
        // ユーザーの入力した検索単語を格納
        String keyword = input_searchBar.getText().toString().trim();
        if (!keyword.isEmpty()) {
            keywordAsyncTask = new KeywordAsyncTask(this, subHandler, EkispertType.NOT.ordinal(), inputKeywordType);
            // A search that needs another try calls back into onRetryListener, which repeats this
            // method with retry set to true.
            keywordAsyncTask.setOnRetryListener(onRetryListener);
            keywordAsyncTask.setRetry(retry);
            keywordAsyncTask.execute(Params.GetParams(ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(),
                    keyword, null, null));
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // helper
    //
    //////////////////////////////////////////////////////////////////////////////
    private void checkNoData() {
        // Swaps the list for the no-data text so that exactly one of the two is visible.
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private int getEkispertType(Route.Point point) {
        // Any type other than "train", including null-safe values such as "walk", counts as BUS; a
        // null type from getType would throw here.
        return point.station.getType().equals("train") ? EkispertType.TRAIN.ordinal() : EkispertType.BUS.ordinal();
    }

    private String getHashMapString(HashMap<String, Object> hashMap, String key) {
        // A missing key or null value becomes the text "null", not a null reference.
        return String.valueOf(hashMap.get(key));
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // merge message
    //
    //////////////////////////////////////////////////////////////////////////////
    private void handleMessage(Message msg) {
        // Suggestion results: train points are listed before bus points, each group keeping the
        // server's order, and points of any other type are dropped. For example [bus A, train B,
        // other C, train D] becomes [B, D, A].
        if (MsgWhat.ERR_TYPE_NO_SUGGEST_ERROR.ordinal() == msg.what) {
            if (msg.obj instanceof KeywordData) {
                KeywordData recvData = (KeywordData) msg.obj;

                ArrayList<Route.Point> dataSet = new ArrayList<>();
                if (recvData.arrayList != null && !recvData.arrayList.isEmpty()) {
                    ArrayList<Route.Point> arrayListTrain = new ArrayList<>();
                    ArrayList<Route.Point> arrayListBus = new ArrayList<>();
                    for (int i = 0; i < recvData.arrayList.size(); i++) {
                        Route.Point point = (Route.Point) recvData.arrayList.get(i);
                        if (point.station.getType().equals("bus")) {
                            arrayListBus.add(point);
                        } else if (point.station.getType().equals("train")) {
                            arrayListTrain.add(point);
                        }
                    }
                    dataSet.addAll(arrayListTrain);
                    dataSet.addAll(arrayListBus);
                }
                // The dropdown is refreshed and shown even when the list is empty, which clears
                // earlier suggestions.
                autoCompleteAdapter.refreshDataSet(dataSet);
                input_searchBar.showDropDown();
                checkNoData();
            }
        } else if (MsgWhat.ERR_TYPE_NO_ERROR.ordinal() == msg.what) {
            // A full search result, which also comes from onAutoCompleteItemClicked as a one-point
            // list.
            if (msg.obj instanceof KeywordData) {
                KeywordData recvData = (KeywordData) msg.obj;
                if (recvData.arrayList != null && !recvData.arrayList.isEmpty()) {
                    // A single match skips the result list and opens the next screen directly with
                    // that point, as the top activity with the CLEAR_TOP flag.
                    if (recvData.arrayList.size() == 1) {
                        if (recvData.arrayList.get(0) instanceof Route.Point) {
                            Route.Point point = (Route.Point) recvData.arrayList.get(0);
                            if (isTeiki) {
                                startActivity(LifeRangerStatic.GetTeikiActivity(this, inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            } else {
                                startActivity(LifeRangerStatic.GetTransferActivity(this, inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                // History is only written in the non-isTeiki flow, and only after
                                // the next screen has been started.
                                LifeDBStatic.AddTransferKeywordHistory(this, point.station.name, point.station.code, getEkispertType(point));
                            }
                        }
                    } else {
                        if (isTeiki) {
                            // Several matches open a result list that gets the whole KeywordData;
                            // the isTeiki variant also gets true.
                            startActivity(LifeRangerStatic.GetTransferKeywordResultTeikiActivity(this, inputKeywordType, msg.obj, true));
                        } else {
                            startActivity(LifeRangerStatic.GetTransferKeywordResultActivity(this, inputKeywordType, msg.obj));
                        }
                    }
                } else {
                    CommonPopupUtil.showNoSearchResultPopup(this);
                }
            } else if (msg.obj instanceof AroundData) {
                AroundData recvData = (AroundData) msg.obj;

                ArrayList<HashMap<String, Object>> dataSet = new ArrayList<>();
                // Each String-valued map is copied into a new Object-valued map so that it fits
                // the adapter's data type.
                for (HashMap<String, String> hashMap : recvData.arrayList) {
                    dataSet.add(new HashMap<>(hashMap));
                }
                // Type 1 marks the list as nearby stops, the branch onItemClicked reads by
                // latitude, longitude and id.
                adapter.refreshDataSet(dataSet, 1);
                checkNoData();
            }
        } else if (MsgWhat.HISTORY_DELETE.ordinal() == msg.what) {
            // A delete request from the history adapter; rows are removed by station name, so
            // every history row with that name goes at once.
            if (msg.obj instanceof HashMap<?, ?>) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;

                String data = getHashMapString(hashMap, TransferKeywordHistory.transfer_keyword_station_name.name());
                LifeDBStatic.DeleteHistory(this,
                        TransferKeywordHistory.transfer_keyword_history.name(),
                        TransferKeywordHistory.transfer_keyword_station_name.name(),
                        data);
                // The history list is read again so the deleted row disappears from the screen.
                readTransferKeywordHistory();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // callback
    //
    //////////////////////////////////////////////////////////////////////////////
    public void onClickTab(View view) {
        // Tab state is kept in the views' activated flag, which onResume also reads.
        if (view == txt_history) {
            txt_history.setActivated(true);
            txt_history.setTextColor(getResources().getColor(R.color.transfer_icon_text));
            txt_nearStop.setActivated(false);
            txt_nearStop.setTextColor(getResources().getColor(R.color.font_white));
            // Leaving the nearby tab stops a running lookup, so its late result cannot replace the
            // history list.
            if (aroundAsyncTask != null && PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
                aroundAsyncTask.cancel(true);
            }
            readTransferKeywordHistory();
        } else if (view == txt_nearStop) {
            txt_history.setActivated(false);
            txt_history.setTextColor(getResources().getColor(R.color.font_white));
            txt_nearStop.setActivated(true);
            txt_nearStop.setTextColor(getResources().getColor(R.color.transfer_icon_text));

            // A still-running lookup is cancelled before the new one starts, so the two results
            // cannot both fill the list.
            if (aroundAsyncTask != null && PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
                aroundAsyncTask.cancel(true);
            }

            aroundAsyncTask = new AroundAsyncTask(this, subHandler);
            // Searches around the current GPS location with AroundData.BASE_DISTANCE, with an
            // empty keyword and no icon filter.
            aroundAsyncTask.execute(new AroundData(HistoryPageID.AROUND.ordinal(), Icon.none.name(), "", AroundData.BASE_DISTANCE,
                    GpsManager.getInstance().getCurrentLocationData()));
        }
    }

    public void onClickRemoveKeyword(View view) {
        // Clearing et_search also clears input_searchBar through etSearchChanged, which hides
        // btn_clear and cancels a running search.
        et_search.setText("");
    }

    private void onItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        // Builds a Route.Point from the tapped row; the map keys used depend on whether the list
        // holds nearby stops (type 1) or history.
        if (adapter.getHistoryType() == 1) {
            HashMap<String, Object> hashMap = adapter.getItem(position);
            Route.Point point = new Route().new Point();

            point.type = inputKeywordType;
            // Coordinates and id are parsed from the map's text values; a missing value becomes
            // "null" and makes the parse throw NumberFormatException.
            point.geoPoint.lati_d = Double.parseDouble(String.valueOf(hashMap.get(AroundKey.latitude.name())));
            point.geoPoint.longi_d = Double.parseDouble(String.valueOf(hashMap.get(AroundKey.longitude.name())));

            point.station.name = String.valueOf(hashMap.get(AroundKey.name.name()));
            point.station.code = Integer.parseInt(String.valueOf(hashMap.get(AroundKey.id.name())));
            // The station type is taken as stored under the searchCode key; getEkispertType then
            // maps anything but "train" to BUS.
            point.station.type = String.valueOf(hashMap.get(AroundKey.searchCode.name()));

            if (isTeiki) {
                startActivity(LifeRangerStatic.GetTeikiActivity(this, inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                startActivity(LifeRangerStatic.GetTransferActivity(this, inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Picking a nearby stop also adds it to history, but only outside the isTeiki
                // flow.
                LifeDBStatic.AddTransferKeywordHistory(this, point.station.name, point.station.code, getEkispertType(point));
            }
        } else {
            HashMap<String, Object> hashMap = adapter.getItem(position);
            Route.Point point = new Route().new Point();

            point.type = inputKeywordType;
            point.station.code = Integer.parseInt(String.valueOf(hashMap.get(TransferKeywordHistory.transfer_keyword_station_code.name())));
            point.station.name = String.valueOf(hashMap.get(TransferKeywordHistory.transfer_keyword_station_name.name()));

            int number = Integer.parseInt(String.valueOf(hashMap.get(TransferKeywordHistory.transfer_keyword_station_type.name())));
            // Turns the stored EkispertType ordinal back into the type text getEkispertType
            // produced: TRAIN gives "train" and any other number gives "bus".
            point.station.type = number == EkispertType.TRAIN.ordinal() ? "train" : "bus";
            if (isTeiki) {
                startActivity(LifeRangerStatic.GetTeikiActivity(this, inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                // Picking a history row does not write history again.
                startActivity(LifeRangerStatic.GetTransferActivity(this, inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    private void onAutoCompleteItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        ArrayList<Route.Point> dataSet = new ArrayList<>();
        Route.Point point = autoCompleteAdapter.getPointObject(position);
        dataSet.add(point);
        // Wraps the chosen suggestion in a one-point list and posts it as ERR_TYPE_NO_ERROR, so
        // handleMessage takes its single-match path exactly as for a search with one result.
        KeywordData keywordData = new KeywordData(point.station.name, dataSet, getEkispertType(point));
        Message message = subHandler.obtainMessage();
        message.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
        message.obj = keywordData;
        subHandler.sendMessage(message);
    }

    private boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter starts a search, so one press searches once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            searchKeyword(false);
        }
        // Returning false lets the EditText still handle the key in its default way.
        return false;
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // listener
    //
    //////////////////////////////////////////////////////////////////////////////
    private TextWatcher onAutoCompleteChanged = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown only while the search text is not empty.
            if (s.length() > 0) {
                btn_clear.setVisibility(View.VISIBLE);
            } else {
                btn_clear.setVisibility(View.GONE);
            }

            // Every edit cancels the search still running, so only the newest text's result
            // reaches the handler.
            if (keywordAsyncTask != null && keywordAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                keywordAsyncTask.cancel(true);
            }

            // Search stations once at least two characters are entered.
            if (s.length() > 1) {
                // The extra true argument separates these typed-ahead searches from the Enter-key
                // search in searchKeyword.
                keywordAsyncTask = new KeywordAsyncTask(LifeRangerKeywordActivity.this, subHandler, EkispertType.NOT.ordinal(),
                        inputKeywordType, true);
                keywordAsyncTask.execute(Params.GetParams(ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(),
                        s.toString(), null, null));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher etSearchChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit copies the whole text across, which fires onAutoCompleteChanged on
            // input_searchBar.
            input_searchBar.setText(et_search.getText());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private KeywordAsyncTask.OnRetryListener onRetryListener = new KeywordAsyncTask.OnRetryListener() {
        @Override
        public void mustRetryRequest() {
            // The retry runs on the current text of input_searchBar, which may differ from the
            // text of the search that failed.
            searchKeyword(true);
        }

    };
}
