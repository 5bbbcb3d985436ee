/*
 * Shows the results of a phone-number or postal-code search handed in through the intent, each row
 * with its distance from the current position, and lets the user sort by distance or name, search
 * again with Enter, or pick a row. onCreate reads the TelZipParam, creates managers that all
 * report to one TelZipHandler, and fills the list from itemArrayList; onResume then applies the
 * sort order stored in that param. Tapping a row starts an HTTP request through SearchManager, and
 * the reply arrives as a Message in TelZipHandler. For search type 1 the reply opens the map
 * detail screen; for other types it opens the address screen. mAddressParam and tempItem are set
 * before a request and read when its reply comes back.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.telzip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.address.AddressMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.TelZipListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.TelZipListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.TelZipParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchInputManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

/**
 * 電話・郵便番号検索画面
 */
public class TelZipActivity extends GeneralSupportActivity {

    /** Activityへ渡す値 */
    public static final String EXTRA_TYPE_PARAM = "TELZIP_PARAM";

    /** Common */
    private Common mCommon = new Common();

    /** Handler */
    private TelZipHandler mTelZipHandler = new TelZipHandler();

    /** TelZipParam */
    private TelZipParam mTelZipParam = null;

    /** SearchManager */
    private SearchManager mSearchManager = null;
    private SearchInputManager mSearchInputManager = null;
    /**
     * Handles the Enter-key search, the resume and pause notices, and builds the intents for the
     * screen-change codes handled in TelZipHandler.
     */
    private SearchSettingManager mSearchSettingManager = null;

    /** ListView */
    private ArrayList<TelZipListViewItem> mTelZipListViewItem = new ArrayList<TelZipListViewItem>();
    /**
     * Holds the same list instance as mTelZipListViewItem, so sorting that list in place and
     * calling notifyDataSetChanged is enough to redraw the rows.
     */
    private TelZipListViewAdapter mTelZipListViewAdapter;

    /** AddressParam */
    private AddressParam mAddressParam;

    /** クリアボタン */
    private ImageView mClearButton;

    /** 入力テキスト */
    private EditText mInputEditText;

    /** 距離ボタン */
    private Button mDistanceButton;

    /** 名称ボタン */
    private Button mNameButton;

    /** ソート部レイアウト */
    private LinearLayout mSortLayout;

    /** 一時的に格納するポジション */
    private int tempPosition;

    /** 一時的に格納するアイテム */
    private TelZipListViewItem tempItem;

    /** 通信結果メッセージ通知用Handler */
    class TelZipHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what names the request that finished; each case reads the result fields that
            // mSearchManager filled for that request.
            switch(msg.what) {
            case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP60:
                // 住所No.60へ
                if (mSearchManager.resultArrayList != null) {
                    // Replaced only when the reply produced a list; otherwise the list emptied in
                    // onAddressDataReadSetting is kept, so AddressMainActivity gets an empty list
                    // rather than the result of an earlier tap.
                    mAddressParam.step60ArrayList = mSearchManager.resultArrayList;
                }
                Intent intent = new Intent(TelZipActivity.this.getApplicationContext(), AddressMainActivity.class);
                // The key is the literal text "EXTRA_TYPE_PARAM", not the value of this class's
                // EXTRA_TYPE_PARAM constant, so the receiving screen must read it under that
                // literal.
                intent.putExtra("EXTRA_TYPE_PARAM", mAddressParam);
                startActivity(intent);
                break;
            // The reply is matched to the row through tempItem, which onItemClick set before
            // sending 20501, so a re-sort between the tap and this reply does not change it.
            case SearchManager.HTTP_READ_TYPE_ADDRESS:
                // マップ詳細へ
                startActivity(mSearchManager.onMoveMap(90401,
                                tempItem.getDataName(),
                                mSearchManager.resultValue,
                                tempItem.getTel(),
                                0,
                                "0",
                                tempItem.getLatitude(),
                                tempItem.getLongitude(),
                                mTelZipParam.naviLocationData));
                break;
            // These four codes ask SearchSettingManager for the intent of the target screen;
            // finish() then removes this screen so Back does not return to it.
            case 10101:
            case 10301:
            case 10202:
            case 10203:
                // 画面遷移
                startActivity(mSearchSettingManager.onMoveActivity(msg.what));
                finish();
                break;
            }
        }

    }


    // ===========================================================================
    // Android OS
    // ===========================================================================

    /**
     * 初期起動時
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telzip);

        // 電話・郵便番号検索パラメータを引き継ぐ
        mTelZipParam = (TelZipParam) getIntent().getSerializableExtra(EXTRA_TYPE_PARAM);
        // A fresh AddressParam is made for each screen instance, and onAddressDataReadSetting
        // overwrites its step-50 fields on every address tap.
        mAddressParam = new AddressParam();

        // All three managers get the same handler, so their replies and screen-change codes all
        // end up in TelZipHandler.handleMessage.
        mSearchManager = new SearchManager(this, mCommon, mTelZipHandler);
        mSearchInputManager = new SearchInputManager(this, mTelZipHandler);
        mSearchSettingManager = new SearchSettingManager(this, mCommon, mTelZipHandler);

        // TopBar
        addTopBar();

        // クリアボタンを初期化
        mClearButton = (ImageView)findViewById(R.id.clearButton);
        // One listener serves the clear button and both sort buttons; it tells them apart by
        // comparing view references.
        mClearButton.setOnClickListener(onClickListener);

        // 入力欄EditTextを初期化
        mInputEditText = (EditText) findViewById(R.id.inputEditText);
        mInputEditText.setOnKeyListener(onKeyListener);
        // The watcher is attached before onInitListView writes the search code into the field, so
        // that first setText already switches the clear and view icons.
        mInputEditText.addTextChangedListener(textChangedListener);
        mInputEditText.setHint(R.string.search_telzip_hint);

        // 音声入力を非表示
        findViewById(R.id.voiceButton_divider).setVisibility(View.INVISIBLE);

        // ソートボタンを初期化
        mDistanceButton = (Button) findViewById(R.id.distanceButton);
        mDistanceButton.setOnClickListener(onClickListener);
        mNameButton = (Button) findViewById(R.id.nameButton);
        mNameButton.setOnClickListener(onClickListener);
        // The order below matters: onInitListView writes into mInputEditText, so the field must be
        // looked up first. onDefaultDataReadListView notifies the adapter that onInitListView
        // creates.
        mSortLayout = (LinearLayout) findViewById(R.id.sortLayout);

        // ListView
        onInitListView();

        // 渡された検索文字列を設定・検索結果をリストに表示
        onDefaultDataReadListView();

        // リスト表示オブジェクトにリストアイテムが格納されていれば、ソートボタンを表示
        if (mTelZipListViewItem.size() > 0) {
            // The sort buttons appear only when at least one row was loaded; with a null or empty
            // item list they are removed from the layout.
            mSortLayout.setVisibility(View.VISIBLE);
        } else {
            mSortLayout.setVisibility(View.GONE);
        }

        // 電話・郵便番号画面に来たときは、数値入力に変更する
        mInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * onResume時
     */
    @Override
    protected void onResume() {
        super.onResume();

        mSearchSettingManager.sendActivityResumeMessage();

        // Each sort method reorders the list only when the stored flag names the other order, and
        // then flips the flag. The flag therefore records the list's current order, and because it
        // lives in mTelZipParam it also selects which button is highlighted on each resume.
        if (mTelZipParam.isSortDistance()) {
            // 距離 ソート
            onSortDistance();
        } else {
            // 名称 ソート
            onSortName();
        }
    }

    /**
     * onPause時
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Paired with sendActivityResumeMessage in onResume, so the setting manager sees each
        // pause and resume of this screen.
        mSearchSettingManager.sendActivityPauseMessage();

    }

    /**
     * トップバー部初期化
     */
    private void addTopBar(){
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(getString(R.string.search_telzip_title));
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
    }

    /**
     * ListView初期化
     */
    private void onInitListView() {
        // The adapter gets the handler as well as the list, so events raised inside rows can also
        // reach TelZipHandler.
        mTelZipListViewAdapter = new TelZipListViewAdapter(this, mTelZipListViewItem, mTelZipHandler);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mTelZipListViewAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        // Fills the input with the code that was searched, so the user can edit it and press Enter
        // to search again.
        mInputEditText.setText(mTelZipParam.getSearchCode());
    }

    /**
     * ListView デフォルトで表示データを読み込み
     */
    private void onDefaultDataReadListView() {

        if (mTelZipParam != null && mTelZipParam.itemArrayList != null) {

            // 東京測地系の現在地を取得
            int currentTokyoLng = GpsManager.getInstance().getCurrentTokyoLng();
            // The current position is read once, in Tokyo datum, and compared with every item's
            // integer longitude and latitude; MapUtil takes longitude before latitude.
            int currentTokyoLat = GpsManager.getInstance().getCurrentTokyoLat();

            // 緯度・経度を変換して、距離をセットする
            for (int i = 0; i < mTelZipParam.itemArrayList.size(); i++) {
                // Overwritten by getConvertDistance below; the empty initial value is never shown.
                String disStr = "";

                // 緯度・経度から距離を計算
                int aboutMeterDistance = MapUtil.getAboutMeterDistance(currentTokyoLng, currentTokyoLat,
                        Integer.parseInt(mTelZipParam.itemArrayList.get(i).get("longitude")),
                        Integer.parseInt(mTelZipParam.itemArrayList.get(i).get("latitude")));
                // 距離変換
                disStr = MapUtil.getConvertDistance(aboutMeterDistance);

                // Search type 1 is a phone search. Its rows carry the searched number formatted by
                // getTelParse, and the same number goes on every row. The index i records each
                // row's position in itemArrayList before any sorting. A missing or non-numeric
                // latitude, longitude or id value makes Integer.parseInt throw.
                if (mTelZipParam.getSearchType() == 1) {
                    mTelZipListViewItem.add(new TelZipListViewItem(1, i,
                            mTelZipParam.itemArrayList.get(i).get("name"),
                            getTelParse(mTelZipParam.getSearchCode()),
                            Integer.parseInt(mTelZipParam.itemArrayList.get(i).get("latitude")),
                            Integer.parseInt(mTelZipParam.itemArrayList.get(i).get("longitude")),
                            aboutMeterDistance,disStr));
                } else {
                    // Other search types build address rows instead, with the numeric id and the
                    // chomeId code that a tap later sends as the address search value.
                    mTelZipListViewItem.add(new TelZipListViewItem(1, i,
                            Integer.parseInt(mTelZipParam.itemArrayList.get(i).get("id")),
                            mTelZipParam.itemArrayList.get(i).get("chomeId"),
                            mTelZipParam.itemArrayList.get(i).get("name"),
                            Integer.parseInt(mTelZipParam.itemArrayList.get(i).get("latitude")),
                            Integer.parseInt(mTelZipParam.itemArrayList.get(i).get("longitude")),
                            aboutMeterDistance,disStr));
                }
            }
        }

        // Called even when nothing was added, so the adapter always reflects the list as filled
        // here.
        mTelZipListViewAdapter.notifyDataSetChanged();

    }

    /**
     * リストアイテムクリック時処理
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            // For a phone search the tapped row's coordinates are sent in an address request, and
            // the reply opens the map. For any other type, onAddressDataReadSetting first fills
            // mAddressParam from the row, then the step-60 request is sent, and the reply opens
            // the address screen.
            if (mTelZipParam.getSearchType() == 1) {
                // 電話番号の場合はマップを表示

                tempPosition = pos;
                // Kept so that handleMessage can read the row's name, number and coordinates when
                // the asynchronous reply arrives.
                tempItem = mTelZipListViewAdapter.getItem(pos);

                HashMap<String, String> requestParam = new HashMap<String, String>();
                requestParam.put("latitude", String.valueOf(mTelZipListViewAdapter.getItem(pos).getLatitude()));
                requestParam.put("longitude", String.valueOf(mTelZipListViewAdapter.getItem(pos).getLongitude()));
                // Returns before the reply; the result is handled in TelZipHandler under the same
                // request type.
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, requestParam);

            } else {
                // 住所設定
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP60,
                        onAddressDataReadSetting(mTelZipListViewAdapter.getItem(pos).getChomeCode(),
                                mTelZipListViewAdapter.getItem(pos).getDataName(),
                                mTelZipListViewAdapter.getItem(pos).getLatitude(),
                                mTelZipListViewAdapter.getItem(pos).getLongitude()));
            }
        }
    };

    /**
     * A 10-digit number is split 2-4-4, for example "0312345678" becomes "03-1234-5678". Any other
     * length, such as 11 digits, is returned unchanged.
     */
    private String getTelParse(String tel) {
        String copyStr = "";
        if (tel.length() == 10) {
            // 頭2文字"-"4文字"-"4文字
            copyStr = tel.substring(0, 2) + "-" + tel.substring(2, 6) + "-" + tel.substring(6, 10);
        } else {
            copyStr = tel;
        }

        return copyStr;
    }

    /**
     * ボタン処理
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text fires the TextWatcher, which hides the clear button again.
            if (v == mClearButton) {
                // クリアボタン
                mInputEditText.setText("");

            } else if (v == mDistanceButton) {
                // 距離ソート
                onSortDistance();

            } else if (v == mNameButton) {
                // 名称ソート
                onSortName();
            }
        }
    };

    /**
     * onKeyListener
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down event is handled, so one Enter press starts one search rather than
            // two.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                // Runs the integrated search with the current text, then returns false so the
                // event is not consumed and the EditText still handles the key itself.
                case KeyEvent.KEYCODE_ENTER:
                    // エンターキー押下時に検索を実行
                    mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_INTEGRATION, mTelZipParam.naviLocationData, mInputEditText.getText().toString());
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * textChangedListener
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Looked up again on every change rather than kept in a field.
            ImageView viewButton = (ImageView) findViewById(R.id.viewImageView);
            // The clear button is shown only while there is text. INVISIBLE rather than GONE keeps
            // its space in the layout, so the field does not shift when the button hides.
            if (s.length() > 0) {
                viewButton.setVisibility(View.GONE);
                mClearButton.setVisibility(View.VISIBLE);
            } else {
                viewButton.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 距離ソート
     */
    private void onSortDistance() {
        // Marks the distance button as selected and the name button as not selected; onSortName
        // does the reverse.
        mDistanceButton.setTextColor(getResources().getColor(R.color.font_white));
        mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn_s);
        mNameButton.setTextColor(getResources().getColor(R.color.font_gray));
        mNameButton.setBackgroundResource(R.drawable.total_search_result_btn);

        if (!mTelZipParam.isSortDistance()) {
            // Collections.sort is stable, so rows with equal distance keep their current relative
            // order.
            Collections.sort(mTelZipListViewItem, comparatorDistance);
            mTelZipListViewAdapter.notifyDataSetChanged();
            mTelZipParam.setSortDistance(true);
        }

    }

    /**
     * 距離ソート Comparator
     */
     public Comparator<TelZipListViewItem> comparatorDistance = new Comparator<TelZipListViewItem>() {
        // Returns -1, 0 or 1 by comparing the distances, so nearer rows come first. For example,
        // 300 against 1200 gives -1, and 300 is placed before 1200.
        public int compare(TelZipListViewItem send, TelZipListViewItem recv) {
            // 比較する
            return (send.getDistance() > recv.getDistance()) ? 1 : (send.getDistance() == recv.getDistance()) ? 0 : -1;
        }
     };

    /**
     * 名称ソート
     */
    private void onSortName() {
        mDistanceButton.setTextColor(getResources().getColor(R.color.font_gray));
        mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn);
        mNameButton.setTextColor(getResources().getColor(R.color.font_white));
        mNameButton.setBackgroundResource(R.drawable.total_search_result_btn_s);

        if (mTelZipParam.isSortDistance()) {
            Collections.sort(mTelZipListViewItem, comparatorName);
            mTelZipListViewAdapter.notifyDataSetChanged();
            mTelZipParam.setSortDistance(false);
        }
    }

    /**
     * 名称ソート Comparator
     */
     public Comparator<TelZipListViewItem> comparatorName = new Comparator<TelZipListViewItem>() {
        // String.compareTo orders by UTF-16 code units, not by locale collation, and a row with a
        // null name would throw here.
        public int compare(TelZipListViewItem send, TelZipListViewItem recv) {
            // 比較する
            return send.getDataName().compareTo(recv.getDataName());
        }
     };

    /**
     * 住所選択時のAddressParamのセットのための値取得
     * @param chomeCode
     * @param searchValue
     * @param latitude
     * @param longitude
     */
    private HashMap<String, String> onAddressDataReadSetting(String chomeCode, String searchValue, int latitude, int longitude) {
        // Fills mAddressParam with the tapped row and returns the request parameters. It has to
        // run before the request is sent, because handleMessage adds the reply to this same
        // object.
        HashMap<String, String> requestParam = new HashMap<String, String>();
        mAddressParam.setMoveMode(AddressMainActivity.ADDRESS_MODE_ZIP);
        mAddressParam.setStep50Code(chomeCode);
        mAddressParam.setStep50Value(searchValue);
        mAddressParam.setStep50Latitude(latitude);
        mAddressParam.setStep50Longitude(longitude);
        // Empties the result of any earlier tap, so a reply without a list cannot pass on old
        // rows.
        mAddressParam.step60ArrayList.clear();

        // マップ編集用を格納
        mAddressParam.naviLocationData = mTelZipParam.naviLocationData;
        // naviLocationData is shared by reference with mTelZipParam, not copied. Setting page type
        // 60 therefore also changes the object that the phone-search map call and the Enter search
        // pass on.
        mAddressParam.naviLocationData.setFromPageType(60);

        // 値をセットする
        requestParam.put("searchValue", mAddressParam.getStep50Code());

        // The request carries only the chome code, under the key "searchValue".
        return requestParam;
    }

}
