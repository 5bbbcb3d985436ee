/*
 * Runs step 50 of the address search as a list screen. onCreateView takes an AddressParam from the
 * host activity, which must implement OnFragmentEventListener. It then fills mAddressListViewItem,
 * the list behind an AddressListViewAdapter, in one of two ways: from the stored step50ArrayList
 * with a leading choice row, or in free-word mode, where step50ArrayList is first rebuilt from
 * getArrayList and grouped under heading rows. A tap either starts a map activity through an
 * intent from SearchManager.onMoveMap, or asks the host to advance to step 60 through
 * onStepChange. setFromMap has to run before the view is created, because the choice row's label
 * is fixed when the list is built.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.AddressListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchInputManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

// 住所検索 ステップ50
public class AddressStep50Fragment extends Fragment {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 内部クラス
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *
     * Activityとフラグメント間の通り道を実装する為のインターフェイス
     * 子Activityからの操作をこちらに伝達
     */
    public interface OnFragmentEventListener {
        /**
         * Gives the shared search state that onCreateView reads. In free-word mode this fragment
         * also clears and refills that object's step50ArrayList.
         */
        AddressParam getAddressParam();
        /**
         * Here it is called with step 60, the tapped row's data id, its data value (blank for a
         * CHOME_NO row), and the row's coordinates.
         */
        void onStepChange(int stepNo, String json, String dataValue, int latitude, int longitude);
        /**
         * Called only when free-word results form exactly one changeName group, and it is passed
         * that group's name.
         */
        void onInputTextChange(String lowText);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // フィールド
    ////////////////////////////////////////////////////////////////////////////////////////////////
    OnFragmentEventListener mOnFragmentEventListener;
    /**
     * The click handler compares a row's data value to this literal. A match with no next count
     * opens the map, and otherwise the value sent to step 60 is blanked.
     */
    public static final String CHOME_NO = "丁目なし";
    private ListView mListView;
    private AddressListViewAdapter mAddressListViewAdapter;
    /**
     * Handed to SearchManager when onCreateView builds it.
     */
    private Common mCommon = new Common();
    private AddressParam mAddressParam = null;
    private SearchManager mSearchManager = null;
    private SearchInputManager mSearchInputManager = null;
    /**
     * The adapter holds this same list, so rows are appended here and then announced with
     * notifyDataSetChanged. Assigning a new list would detach it from the adapter.
     */
    private ArrayList<AddressListViewItem> mAddressListViewItem = new ArrayList<>();
    /**
     * Set through setFromMap. It picks the choice row's label and is added as EXTRA_FROM_MAP to
     * every map intent.
     */
    boolean isFromMap;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 継承フック
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     *
     * フラグメントがアタッチされた際に呼び出し元の子Activityと通信経路を結ぶ
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        // The host activity must implement OnFragmentEventListener, because onCreateView calls the
        // listener without checking it.
        super.onAttach(context);
        try {
            mOnFragmentEventListener = (OnFragmentEventListener) context;
        } catch (ClassCastException ex) {}
    }

    /**
     * The order matters here. mSearchInputManager must exist before a fill method calls
     * getChoiceData, and onInitListView must bind the adapter before either fill method notifies
     * it. Select mode always reads the stored list, and any other mode uses free-word mode only
     * when the move step is step 50.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // レイアウト設定
        View v = inflater.inflate(R.layout.fragment_address_type_1, container, false);

        // 入力パラメータ取得
        mAddressParam = mOnFragmentEventListener.getAddressParam();

        // 検索共通コンポーネントの作成
        mSearchManager = new SearchManager(this.getActivity(), mCommon, null);

        // 検索関連用ユーティリティインスタンス生成
        mSearchInputManager = new SearchInputManager(this.getActivity(), null);

        // リストビュー
        mListView = (ListView)v.findViewById(R.id.listView);

        // 初期化
        onInitListView();

        // 遷移モード
        if (mAddressParam.getMoveMode() == AddressMainActivity.ADDRESS_MODE_SELECT) {
            // 最初と同じ処理となる
            onDefaultDataReadListView();
        } else {
            // A free-word search lands here only when its target step is this one. Any other step
            // number means the user came by selecting, so the stored step 50 list is shown.
            if (mAddressParam.getMoveStepNo() == AddressMainActivity.TYPE_ADDRESS_STEP_50) {        // フリーワードから
                onInitListViewModeInput();
            } else {
                // 最初と同じ処理となる
                onDefaultDataReadListView();
            }
        }
        // The list is already filled and the adapter notified before the view is returned.
        return v;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // プライベートメソッド
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // スクロール判定用のタッチ開始位置
    private float oldYvalue;

    /**
     *
     * 初期化
     */
    private void onInitListView(){
        // The fragment's fields survive a rebuilt view. Without this clear, a second onCreateView
        // would show every row twice.
        mAddressListViewItem.clear();
        // アダプタ設定
        mAddressListViewAdapter = new AddressListViewAdapter(getActivity(), mAddressListViewItem, null);
        // A new adapter is created each time around the same backing list, so the rows appended
        // below show up after notifyDataSetChanged.
        mListView.setAdapter(mAddressListViewAdapter);

        // 項目選択時の処理
        mListView.setOnItemClickListener(onItemClickListener);

        // The touch listener only hides the keyboard and returns false, so item clicks still reach
        // onItemClickListener.
        mListView.setOnTouchListener(onTouchListener);

    }

    /**
     *
     * デフォルトデータを読み込み(ステップ50)
     */
    private void onDefaultDataReadListView(){


        // 一覧の作成
        if (mAddressParam.step50ArrayList != null) {

            // 先頭に決定用の項目を付加
            mAddressListViewItem.add(getChoiceData());


            // リスト表示
            for (int index = 0; index < mAddressParam.step50ArrayList.size(); index++) {
                // リスト項目分作成
                mAddressListViewItem.add(new AddressListViewItem(
                                            1,      // 識別用（１固定）
                                            index,  // ID
                                            mAddressParam.step50ArrayList.get(index).get("code"),
                                            mAddressParam.step50ArrayList.get(index).get("value"),
                                            // 印字項目(名称 + 番地件数)
                                            mAddressParam.step50ArrayList.get(index).get("value") +
                                            "(" + mAddressParam.step50ArrayList.get(index).get("banchiCount") + ")",
                                            // 次データ番地件数
                                            (mAddressParam.step50ArrayList.get(index).get("banchiCount").length() > 0) ? Integer.parseInt(mAddressParam.step50ArrayList.get(index).get("banchiCount")) : 0,
                                            "",         // 次データPKEY
                                            Integer.parseInt(mAddressParam.step50ArrayList.get(index).get("latitude")),
                                            Integer.parseInt(mAddressParam.step50ArrayList.get(index).get("longitude"))));
            }
        }
        // listView更新
        mAddressListViewAdapter.notifyDataSetChanged();
    }

    /**
     *
     * フリーワード検索(ステップ50)
     */
    private void onInitListViewModeInput(){

        // These hold the first result's fields. Every heading row reuses them, so each heading's
        // data value and coordinates come from entry 0, whichever group it heads.
        String wkFirstCode ="";
        String wkFirstValue = "";
        String wkFirstDataValue = "";
        // Coordinates stay as strings until the heading rows are built. They are then parsed with
        // Integer.parseInt, which throws on an empty or non-numeric value.
        String wkFirstLatitude = "";
        String wkFirstLongitude = "";
        // 変換後の項目名・件数
        int nextDataChangeNameCount =0;
        // 変換後の前回Key値
        String nextDataChangeNameOld ="";

        // Rebuilds step50ArrayList from the raw results, copying id to code, name to value, and
        // lowCount to banchiCount. The clear keeps repeated calls from doubling the entries, and
        // it needs step50ArrayList to be non-null.
        if (mAddressParam.getArrayList() != null) {
            mAddressParam.step50ArrayList.clear();
            for (int i = 0; i < mAddressParam.getArrayList().size(); i++) {
                // データ作成
                HashMap<String, String> checkListData = new HashMap<>();
                checkListData.put("code", mAddressParam.getArrayList().get(i).get("id"));
                checkListData.put("value", mAddressParam.getArrayList().get(i).get("name"));
                checkListData.put("changeName", mAddressParam.getArrayList().get(i).get("changeName"));
                checkListData.put("banchiCount", mAddressParam.getArrayList().get(i).get("lowCount"));
                checkListData.put("latitude", mAddressParam.getArrayList().get(i).get("latitude"));
                checkListData.put("longitude", mAddressParam.getArrayList().get(i).get("longitude"));
                mAddressParam.step50ArrayList.add(checkListData);
            }
        }

        // リスト表示
        if (mAddressParam.step50ArrayList != null) {
            // Each entry adds an optional heading row (type 2) and then its own row (type 1). For
            // example, changeNames A, A, B give: heading A, row 1, row 2, heading B, row 3, with a
            // group count of 2.
            for (int index = 0; index < mAddressParam.step50ArrayList.size(); index++) {
                if (index == 0){
                    // Only index 0 fills the wkFirst values.
                    wkFirstCode = mAddressParam.step50ArrayList.get(index).get("code");
                    // データ値 変換後の名称+名称
                    wkFirstValue = mAddressParam.step50ArrayList.get(index).get("changeName")
                            + mAddressParam.step50ArrayList.get(index).get("value");

                    wkFirstDataValue = mAddressParam.step50ArrayList.get(index).get("changeName");
                    wkFirstLatitude = mAddressParam.step50ArrayList.get(index).get("latitude");
                    wkFirstLongitude = mAddressParam.step50ArrayList.get(index).get("longitude");

                }

                // Only neighbouring entries are compared. A changeName that comes back after a
                // different one starts a second heading and counts as a second group.
                if (!mAddressParam.step50ArrayList.get(index).get("changeName").equals(nextDataChangeNameOld)) {
                    // 変換後の名称が変わったら見出し項目を付加
                    nextDataChangeNameCount++;
                        // The heading row prints this group's changeName and takes its next count
                        // from this entry's banchiCount. Its code, data value and coordinates are
                        // entry 0's.
                        mAddressListViewItem.add(new AddressListViewItem(
                                2,      // 識別用（２固定）
                                index,  // ID
                                wkFirstCode,
                                wkFirstValue,
                                // 印字項目(変換後の名称)
                                mAddressParam.step50ArrayList.get(index).get("changeName"),
                                // 次データ番地件数
                                (mAddressParam.step50ArrayList.get(index).get("banchiCount").length() > 0) ? Integer.parseInt(mAddressParam.step50ArrayList.get(index).get("banchiCount")) : 0,
                                "",         // 次データPKEY
                                Integer.parseInt(wkFirstLatitude),
                                Integer.parseInt(wkFirstLongitude)));
                }

                // The data value is changeName followed by value, and the printed text is "value
                // (banchiCount)". The next count is always 0 here, unlike the default path, which
                // parses banchiCount.
                mAddressListViewItem.add(new AddressListViewItem(
                        1,      // 識別用（１固定）
                        index,  // ID
                        mAddressParam.step50ArrayList.get(index).get("code"),
                        // データ値 変換後の名称+名称
                        mAddressParam.step50ArrayList.get(index).get("changeName")
                                + mAddressParam.step50ArrayList.get(index).get("value"),
                        // 印字項目（番地） 名称 + 件数
                        (mAddressParam.step50ArrayList.get(index).get("value") +
                                " (" + mAddressParam.step50ArrayList.get(index).get("banchiCount") + ")"),
                        // 次データ番地件数
                        0,
                        "",         // 次データPKEY
                        Integer.parseInt(mAddressParam.step50ArrayList.get(index).get("latitude")),
                        Integer.parseInt(mAddressParam.step50ArrayList.get(index).get("longitude"))));

                // Remembers this changeName, so the next entry starts a new group only if its
                // changeName differs.
                nextDataChangeNameOld = mAddressParam.step50ArrayList.get(index).get("changeName");
            }

            // With zero entries the count stays 0, and with two or more groups it is above 1. In
            // both cases the host is not told about any changeName.
            if (nextDataChangeNameCount == 1) {
                mOnFragmentEventListener.onInputTextChange(wkFirstDataValue);
            }
            // listView更新
            mAddressListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     *
     * 先頭に付加するデータの作成
     * @return
     */
    private AddressListViewItem getChoiceData() {

        // The label depends on isFromMap at build time. The click handler accepts either label, so
        // a later flag change still lets the row be recognised.
        String printValue;
        if (isFromMap){
            printValue = getString(R.string.search_address_choice_from_map);
        } else {
            printValue = getString(R.string.search_address_choice);
        }

        // The choice row has ID -1 and an empty code. Its data value is the full address built by
        // getFullSearchValue(50, …), and its coordinates are step 40's, so choosing it opens the
        // map at the position from the previous step.
        return new AddressListViewItem(
                1,      // 識別用
                -1,     // ID
                "",     // CODE
                mSearchInputManager.getFullSearchValue(50, mAddressParam),
                // 印字項目
                printValue,
                0,      // 次データ件数
                "",     // JSON
                mAddressParam.getStep40Latitude(),
                mAddressParam.getStep40Longitude());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // イベントコールバック
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /***********************************************************************************************
     *
     * 項目がクリック・タップされた時に処理される処理
     *
     **********************************************************************************************/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // The checks run in order. A CHOME_NO value with next count at or below 0 opens the map.
        // Then a row whose printed text equals either choice label opens the map at that row's
        // coordinates. Every other row goes on to step 60.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 地図の表示
            if (mAddressListViewAdapter.getItem(position).getDataValue().equals(CHOME_NO) &&
                    mAddressListViewAdapter.getItem(position).getNextDataCount() <= 0) {

                // This branch uses the full address and step 40's coordinates, not the tapped
                // row's own data value or position.
                String addressName = mSearchInputManager.getFullSearchValue(50, mAddressParam);

                // The intent comes from SearchManager.onMoveMap with the fixed arguments shown,
                // and it gets the EXTRA_FROM_MAP extra before it is started.
                Intent intent = mSearchManager.onMoveMap(
                        90101,
                        addressName,                // 地図表示パラメータ
                        addressName,
                        mAddressParam.getStep40Latitude(),           // 緯度
                        mAddressParam.getStep40Longitude(),           // 経度
                        "0",
                        mAddressParam.naviLocationData);

                // 地図からの呼び出しフラグ
                intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                startActivity(intent);

            } else {
                // 地図の表示
                if (mAddressListViewAdapter.getItem(position).getPrintValue().equals(getString(R.string.search_address_choice)) ||
                        mAddressListViewAdapter.getItem(position).getPrintValue().equals(getString(R.string.search_address_choice_from_map))){

                    // For the choice row this is the getFullSearchValue result stored by
                    // getChoiceData.
                    String address = mAddressListViewAdapter.getItem(position).getDataValue();

                    Intent intent = mSearchManager.onMoveMap(
                            90101,
                            address,                // 地図表示パラメータ
                            address,
                            mAddressListViewAdapter.getItem(position).getLatitude(),           // 緯度
                            mAddressListViewAdapter.getItem(position).getLongitude(),           // 経度
                            "0",
                            mAddressParam.naviLocationData);

                    // 地図からの呼び出しフラグ
                    intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                    startActivity(intent);
                } else {
                    // For example, a row with data value CHOME_NO and next count 3 arrives here
                    // and sends "" as the data value. Any other row sends its data value
                    // unchanged, together with its own id and coordinates.
                    mOnFragmentEventListener.onStepChange(
                            60,   // 次の検索ステップ
                            mAddressListViewAdapter.getItem(position).getDataId(),
                            mAddressListViewAdapter.getItem(position).getDataValue().equals(CHOME_NO) ? "" : mAddressListViewAdapter.getItem(position).getDataValue(),
                            mAddressListViewAdapter.getItem(position).getLatitude(),           // 緯度
                            mAddressListViewAdapter.getItem(position).getLongitude());           // 経度
                }
            }
        }
    };


    // 縦スクロール時にソフトキーボードを閉じる
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The activity is fetched on every touch, which depends on the fragment still being
            // attached while the list gets events.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // ACTION_DOWN records the starting Y, and later ACTION_MOVE events measure the drag
            // from that point.
            if (event.getAction()==MotionEvent.ACTION_DOWN) {
                oldYvalue = event.getY();

            } else if (event.getAction()==MotionEvent.ACTION_MOVE) {
                float newYvalue = event.getY();

                // For example, a drag from y=200 to y=260 gives 60, which is above 50, so the
                // keyboard is hidden if an input is accepting text. Any other action type is
                // ignored.
                if (Math.abs(oldYvalue-newYvalue) > 50) {
                    if(imm != null && imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    }
                }
            }
            // Returning false leaves the event unconsumed, so the ListView still scrolls and
            // reports item clicks.
            return false;
        }

    };
    /**
     * Returns this so the call can be chained when the fragment is created. It must run before
     * onCreateView for the choice row to get the matching label.
     */
    public AddressStep50Fragment setFromMap(boolean isFromMap) {
        this.isFromMap = isFromMap;
        return this;
    }
}
