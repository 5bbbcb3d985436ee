/*
 * Shows the station candidates for a typed keyword and lets the user either search again or pick
 * one. The first list comes from the intent's KeywordData, sorted trains before buses. Typing in
 * et_search is copied into input_searchBar, whose watcher starts a KeywordAsyncTask for dropdown
 * suggestions, while Enter starts a full search. Task results come back as Messages through
 * SubHandler to handleMessage. That method either fills the dropdown, opens the teiki or transfer
 * screen for a single point, or opens another result screen for several hits. keywordAsyncTask
 * holds the latest task: each new keystroke cancels one that is still running, and so does
 * onDestroy.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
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
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.ServiceTimeAutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Params;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.KeywordAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;

import kr.co.velvenix.ekispert.api.data.Route;

public class LifeRangerKeywordResultActivity extends TabGeneralSupportActivity {

    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", LifeRangerKeywordResultActivity.class.getSimpleName());

    // Handler
    private SubHandler subHandler = null;

    // Async Task
    private KeywordAsyncTask keywordAsyncTask;

    // View
    private EditText et_search;
    private ListView listView;
    private ImageView btn_clear;
    private TextView txt_description1, txt_description2, txt_no_data;
    /**
     * autoCompleteAdapter feeds the suggestion dropdown of input_searchBar; listViewAdapter feeds
     * the main candidate list and also shows an arrow image.
     */
    private ServiceTimeAutoCompleteAdapter autoCompleteAdapter, listViewAdapter;
    private AutoCompleteTextView input_searchBar;

    // キーワード種別(出発地・目的地)
    private int inputKeywordType;

    //駅検索データ保持
    private KeywordData keywordData = null;

    //定期券
    private boolean isTeiki;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_keyword_result);
        // Created before any task is started, because every KeywordAsyncTask and
        // onAutoCompleteItemClicked post their results to this handler.
        subHandler = new SubHandler(this);

        // インテントデータの取得
        inputKeywordType = getIntent().getIntExtra(Key.PUT_KEYWORD_TYPE.name(), InputKeywordType.NONE.ordinal());
        // initializeListView reads keywordData.arrayList without a null check, so the intent is
        // expected to carry PUT_DATA.
        keywordData = (KeywordData) getIntent().getSerializableExtra(Key.PUT_DATA.name());
        isTeiki = getIntent().getBooleanExtra("isTeiki",false);

        // 基本情報の初期化
        initializeActivity();

        // TopBar情報の初期化
        initializeTopBar();

        // 入力ワード情報の初期化
        initializeInputKeyword();

        // イベントのセット
        initializeAutoCompleteText();
        initializeListView();

        et_search.requestFocus();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a task still in RUNNING state is cancelled, so a finished task is left as it is.
        if (keywordAsyncTask != null && keywordAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
            keywordAsyncTask.cancel(true);
        }
    }

    // 基本情報の初期化
    private void initializeActivity() {

        input_searchBar = (AutoCompleteTextView) findViewById(R.id.input_searchBar);

        // 入力情報
        txt_description1 = (TextView)findViewById(R.id.txt_description1);
        txt_description2 = (TextView)findViewById(R.id.txt_description2);

        // 該当なし
        txt_no_data = (TextView)findViewById(R.id.txt_no_data);

        // 一覧表示
        btn_clear = (ImageView)findViewById(R.id.btn_clear);
        listView = (ListView)findViewById(R.id.listView);
        // If inputKeywordType matches none of START, GOAL or VIA (for example the NONE default),
        // hint and description texts keep their layout values.
        et_search = (EditText)findViewById(R.id.et_search);
    }

    // TopBar情報の初期化
    private void initializeTopBar() {
        insertTopBar(R.layout.top_bar_img_layout, R.id.navigationBar);
        setTopBarTitleText(getResources().getString(R.string.life_navi_transfer_title));

        setTopBarImageVisibility(false);
        setTopBarBottomLineVisibility(true);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
    }

    // 入力ワード情報の初期化
    private void initializeInputKeyword() {

        // 入力キーワード種別（出発）チェック
        if(inputKeywordType == InputKeywordType.START.ordinal()) {
            et_search.setHint(getResources().getString(R.string.transfer_departure_sub_keyword_hint));
            txt_description2.setText(getResources().getString(R.string.transfer_inputFrom));
            txt_description1.setText(getResources().getString(R.string.leave));
        }
        // 入力キーワード種別（目的）チェック
        else if(inputKeywordType == InputKeywordType.GOAL.ordinal()) {
            et_search.setHint(getResources().getString(R.string.transfer_destination_sub_keyword_hint));
            txt_description2.setText(getResources().getString(R.string.transfer_inputUpTo));
            txt_description1.setText(getResources().getString(R.string.arrive));
        }
        // 入力キーワード種別（経由）チェック
        else if(inputKeywordType == InputKeywordType.VIA.ordinal()) {
            et_search.setHint(getResources().getString(R.string.transfer_via_sub_keyword_hint));
            txt_description2.setText(getResources().getString(R.string.transfer_pass));
            txt_description1.setText("+");
        }
    }

    // AutoCompleteTextViewの初期化
    private void initializeAutoCompleteText() {

        // AutoCompleteTextViewのアダプターを生成
        if (autoCompleteAdapter == null) {
            autoCompleteAdapter = new ServiceTimeAutoCompleteAdapter(getApplicationContext(), R.layout.layout_auto_complete, R.id.textView, null);
            autoCompleteAdapter.setTeiki(isTeiki);
        }
        input_searchBar.setDropDownBackgroundResource(R.drawable.shape_box_border);
        // 入力制限
        input_searchBar.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        // AutoCompleteTextViewのアダプタを設定
        input_searchBar.setAdapter(autoCompleteAdapter);
        // AutoCompleteTextViewのフォーカスON
        input_searchBar.setFocusable(true);
        // AutoCompleteTextViewの表示条件(1文字目から実行)
        input_searchBar.setThreshold(1);
        // AutoCompleteTextViewの表示文字数
        input_searchBar.setMaxEms(5);
        // AutoCompleteTextViewのクリックイベント
        input_searchBar.setOnItemClickListener(this::onAutoCompleteItemClicked);

        // AutoComplete　　表示処理
        input_searchBar.addTextChangedListener(onAutoCompleteChanged);
        // etSearch　　表示処理
        et_search.addTextChangedListener(etSearchChanged);
        // etSearch　　発展処理
        et_search.setOnKeyListener(this::onKeyEvent);


    }

    // ListViewの初期化
    private void initializeListView() {

        if (listViewAdapter == null) {
            listViewAdapter = new ServiceTimeAutoCompleteAdapter(getApplicationContext(), R.layout.layout_auto_complete, R.id.textView, null);
            listViewAdapter.setArrowImage(R.drawable.arrow_icon);
            listViewAdapter.setTeiki(isTeiki);
        }
        // ListViewのクリックイベント
        listView.setOnItemClickListener(this::onItemClicked);
        // ListViewのセット
        listView.setAdapter(listViewAdapter);


        // ListViewの表示処理
        listViewAdapter.refreshDataSet(getSortedList(keywordData.arrayList));

        // An empty result list hides the ListView and shows the no-data text instead, so exactly
        // one of the two is visible.
        if(listViewAdapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            txt_no_data.setVisibility(View.GONE);
        }else {
            txt_no_data.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    private void searchKeyword(boolean isRetry) {

        // The keyword is read from input_searchBar, which holds the mirrored et_search text, and
        // is trimmed so an all-space entry sends no request.
        String keyword = input_searchBar.getText().toString().trim();

        if(!keyword.isEmpty()) {

            keywordAsyncTask = new KeywordAsyncTask(LifeRangerKeywordResultActivity.this, subHandler, EkispertType.NOT.ordinal(), inputKeywordType);
            // The retry listener calls back into this method with isRetry true, so a retried
            // request goes through the same path with the flag set.
            keywordAsyncTask.setOnRetryListener(onRetryListener);
            keywordAsyncTask.setRetry(isRetry);
            keywordAsyncTask.execute(Params.GetParams(ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(),
                    keyword, null, null));
        }
    }

    // エキスパートtypeの取得
    private int getEkispertType(Route.Point ekispertPoint) {
        // Any type other than "train" is treated as a bus, including unknown types.
        if( ekispertPoint.station.getType().equals("train") ) {
            return EkispertType.TRAIN.ordinal();
        }else {
            return EkispertType.BUS.ordinal();
        }
    }

    // AutoCompleteリスト整理
    private ArrayList<Route.Point> getSortedList(ArrayList arrayList){
        // Splits points into trains and buses, each keeping its input order, and returns trains
        // first. For example, [bus A, train B, train C] gives [B, C, A]. Points whose type is
        // neither "bus" nor "train" are dropped, and an empty input gives an empty list. Elements
        // are cast to Route.Point, so the raw list must hold only those.
        ArrayList<Route.Point> data = new ArrayList<>();
        if(!arrayList.isEmpty()) {
            ArrayList<Route.Point> trainList = new ArrayList<>();
            ArrayList<Route.Point> busList = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                Route.Point point = (Route.Point) arrayList.get(i);
                if (point.station.getType().equals("bus")) {
                    busList.add(point);
                } else if (point.station.getType().equals("train")) {
                    trainList.add(point);
                }
            }
            data.addAll(trainList);
            data.addAll(busList);
        }
        return data;
    }

    // 処理ハンドラー
    private void handleMessage(Message msg) {

        // 候補表示の場合
        if(MsgWhat.ERR_TYPE_NO_SUGGEST_ERROR.ordinal() == msg.what) {

            if (msg.obj instanceof KeywordData) {

                KeywordData data = (KeywordData)msg.obj;
                autoCompleteAdapter.refreshDataSet(getSortedList(data.arrayList));
                input_searchBar.showDropDown();
            }
        }else if(MsgWhat.ERR_TYPE_NO_ERROR.ordinal() == msg.what){

            if (msg.obj instanceof KeywordData) {

                KeywordData data = (KeywordData)msg.obj;

                // 出発地・到着地・にヒット情報を設定済みの場合
                if(data.arrayList.size() == 1){
                    if(data.arrayList.get(0) instanceof Route.Point) {
                        Route.Point point = (Route.Point)data.arrayList.get(0);
                        // 通勤定期券
                        if (isTeiki) {
                            startActivity(LifeRangerStatic.GetTeikiActivity(getApplicationContext(), inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } else {
                            startActivity(LifeRangerStatic.GetTransferActivity(getApplicationContext(), inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            // 履歴の登録
                            LifeDBStatic.AddTransferKeywordHistory(getApplicationContext(), point.station.name, point.station.code, getEkispertType(point));
                        }
                    }

                }else{
                    // 複数候補の場合は候補一覧画面へ
                    if (isTeiki) {
                        // Several hits reopen this kind of result screen with the whole
                        // KeywordData, so the user can choose again.
                        startActivity(LifeRangerStatic.GetTransferKeywordResultTeikiActivity(getApplicationContext(), inputKeywordType, msg.obj, isTeiki));
                    } else {
                        startActivity(LifeRangerStatic.GetTransferKeywordResultActivity(getApplicationContext(), inputKeywordType, msg.obj));
                    }

                }
            }
        }
    }

    // Xボタン押下時
    public void onClickRemoveKeyword(View v) {
        // Clearing et_search propagates to input_searchBar through the mirror watcher, whose
        // length-0 branch then hides btn_clear.
        et_search.setText("");
    }

    // キーワード検索（ENTERボタンのみ）
    private boolean onKeyEvent(View v, final int keyCode, final KeyEvent event) {
        // キーワード検索
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchKeyword(false);
        }
        // Returns false even for Enter, so the key event still reaches the view's default handling
        // after the search starts.
        return false;
    }

    // 一覧タップ処理
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {

        // ListViewの場合の履歴登録
        Route.Point point = listViewAdapter.getPointObject(position);
        // 通勤定期券
        if (isTeiki) {
            startActivity(LifeRangerStatic.GetTeikiActivity(getApplicationContext(), inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            startActivity(LifeRangerStatic.GetTransferActivity(getApplicationContext(), inputKeywordType, point, Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // 履歴の登録
            LifeDBStatic.AddTransferKeywordHistory(getApplicationContext(), point.station.name, point.station.code, getEkispertType(point));
        }
    }

    // オートコンプリート処理
    private void onAutoCompleteItemClicked(AdapterView<?> parent, View view, int position, long id) {

        // Wraps the tapped suggestion in a one-element KeywordData and sends it as
        // ERR_TYPE_NO_ERROR. This reuses the single-hit branch of handleMessage instead of
        // navigating here.
        ArrayList<Route.Point> pointList = new ArrayList<>();
        Route.Point point = autoCompleteAdapter.getPointObject(position);
        pointList.add(point);

        KeywordData data = new KeywordData(point.station.name, pointList, getEkispertType(point));
        Message msg = subHandler.obtainMessage();
        msg.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
        msg.obj = data;
        this.subHandler.sendMessage(msg);

    }

    // オートコンプリート処理
    private TextWatcher onAutoCompleteChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The clear button is shown only while there is text to clear.
            if(s.length() > 0) {
                btn_clear.setVisibility(View.VISIBLE);
            }else {
                btn_clear.setVisibility(View.GONE);
            }

            // Any running suggestion or search task is cancelled before a new one starts, so an
            // older keyword cannot overwrite newer results.
            if (keywordAsyncTask != null && keywordAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                keywordAsyncTask.cancel(true);
            }

            //検索文字が2文字以上の場合
            if(s.length() > 1) {

                // Suggestion requests use the application context and no retry listener, unlike
                // searchKeyword, which passes the activity and sets one.
                keywordAsyncTask = new KeywordAsyncTask(LifeRangerKeywordResultActivity.this.getApplicationContext(), subHandler, EkispertType.NOT.ordinal(), inputKeywordType, true);
                keywordAsyncTask.execute(Params.GetParams(ViewDepth.NO_DEPTH.ordinal(), EkispertType.NOT.ordinal(), s.toString(), null, null));
            }

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}

    };

    // KeywordAutoCompleteの処理を引き渡し
    private TextWatcher etSearchChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Copies the whole et_search text into input_searchBar on every change, which in turn
            // fires onAutoCompleteChanged.
            input_searchBar.setText(et_search.getText());
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}

    };


    // 再通信処理（引数の時注意）
    private KeywordAsyncTask.OnRetryListener onRetryListener = new KeywordAsyncTask.OnRetryListener() {

        @Override
        public void mustRetryRequest() {
            // 再通信
            searchKeyword(true);
        }

    };

    /**
     * Holds the activity only through a WeakReference, so a pending message does not keep a
     * destroyed activity alive. Once the activity is collected, the message is dropped after the
     * base handling.
     */
    private static class SubHandler extends LifeRangerHandler {

        final WeakReference<LifeRangerKeywordResultActivity> activity;

        public SubHandler(LifeRangerKeywordResultActivity activity) {
            this.activity = new WeakReference<>(activity);
            setContext(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base LifeRangerHandler sees every message first, before the activity-specific
            // dispatch.
            super.handleMessage(msg);

            LifeRangerKeywordResultActivity ac = activity.get();
            if (ac != null) {
                ac.handleMessage(msg);
            }
        }
    }

}
