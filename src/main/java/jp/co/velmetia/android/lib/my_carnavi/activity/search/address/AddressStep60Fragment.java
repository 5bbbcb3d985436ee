/*
 * Runs step 60 of the address search as a list screen. It follows the same pattern as step 50 but
 * works on step60ArrayList and gouCount. onCreateView takes AddressParam from the host activity,
 * binds an AddressListViewAdapter to mAddressListViewItem, and picks the fill path from the move
 * mode: the stored list with a leading choice row, or a free-word rebuild grouped by changeName. A
 * tap opens a map through SearchManager.onMoveMap when the row is the choice row or has no next
 * count; otherwise it asks the host for step 70 through onStepChange. isFromMap must be set
 * through setFromMap before the view is built.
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

// 住所検索 ステップ60
public class AddressStep60Fragment extends Fragment {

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
         * Gives the shared search state. Free-word mode clears and refills that object's
         * step60ArrayList.
         */
        AddressParam getAddressParam();
        /**
         * Here it is called with step 70, the tapped row's data id and data value, and the row's
         * coordinates.
         */
        void onStepChange(int stepNo, String json, String dataValue, int latitude, int longitude);
        /**
         * Called only when the free-word results fall under exactly one changeName, and it is
         * passed that name.
         */
        void onInputTextChange(String lowText);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // フィールド
    ////////////////////////////////////////////////////////////////////////////////////////////////
    OnFragmentEventListener mOnFragmentEventListener;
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
     * The adapter holds this same list. Rows are appended here and then announced with
     * notifyDataSetChanged, so the list must not be replaced.
     */
    private ArrayList<AddressListViewItem> mAddressListViewItem = new ArrayList<>();
    /**
     * It picks the choice row's label and is added as EXTRA_FROM_MAP to every map intent.
     */
    private boolean isFromMap;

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
        super.onAttach(context);
        try {
            // The host activity must implement OnFragmentEventListener, because onCreateView calls
            // it without checking.
            mOnFragmentEventListener = (OnFragmentEventListener) context;
        } catch (ClassCastException ex) {}
    }

    /**
     * mSearchInputManager and the adapter have to exist before the fill step runs. A move mode
     * outside the three cases below leaves the list empty, showing no rows at all, not even the
     * choice row.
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
        switch (mAddressParam.getMoveMode()) {
            // Select mode always shows the stored step 60 list.
            case AddressMainActivity.ADDRESS_MODE_SELECT:
                // 最初と同じ処理となる
                onDefaultDataReadListView();
                break;
            // Input mode uses free-word data only when its target step is step 60. Otherwise the
            // user reached this step by selecting, so the stored list is shown.
            case AddressMainActivity.ADDRESS_MODE_INPUT:
                // フリーワード
                if (mAddressParam.getMoveStepNo() == AddressMainActivity.TYPE_ADDRESS_STEP_60) {
                    onInitListViewModeInput();
                } else {        // 選択されたリスト
                    onDefaultDataReadListView();
                }
                break;
            // Zip mode also shows the stored step 60 list.
            case AddressMainActivity.ADDRESS_MODE_ZIP:
                onDefaultDataReadListView();
                break;
        }

        // The view is returned with the list already filled and notified.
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
        // アダプタ設定
        mAddressListViewItem.clear();
        // A new adapter is created around the same cleared list. The clear on the line above stops
        // rows from doubling when the view is rebuilt.
        mAddressListViewAdapter = new AddressListViewAdapter(getActivity(), mAddressListViewItem, null);
        mListView.setAdapter(mAddressListViewAdapter);

        // 項目選択時の処理
        mListView.setOnItemClickListener(onItemClickListener);

        // The touch listener returns false, so item clicks still reach onItemClickListener.
        mListView.setOnTouchListener(onTouchListener);

    }


    /**
     *
     * デフォルトデータを読み込み(ステップ60)
     */
    private void onDefaultDataReadListView(){

        // 一覧の作成
        if (mAddressParam.step60ArrayList != null) {
            // 先頭に決定用の項目を付加
            mAddressListViewItem.add(getChoiceData());

            // リスト表示
            for (int i = 0; i < mAddressParam.step60ArrayList.size(); i++) {
                // リスト項目分作成

                mAddressListViewItem.add(new AddressListViewItem(
                                            1,      // 識別用（１固定）
                                            i,  // ID
                                            mAddressParam.step60ArrayList.get(i).get("code"),
                                            mAddressParam.step60ArrayList.get(i).get("value"),
                                            // 印字項目(名称 + 号件数)
                                            mAddressParam.step60ArrayList.get(i).get("value") +
                                            "(" + mAddressParam.step60ArrayList.get(i).get("gouCount") + ")",
                                            // 次データ号件数
                                            (mAddressParam.step60ArrayList.get(i).get("gouCount").length() > 0) ? Integer.parseInt(mAddressParam.step60ArrayList.get(i).get("gouCount")) : 0,
                                            "",         // 次データPKEY
                                            Integer.parseInt(mAddressParam.step60ArrayList.get(i).get("latitude")),
                                            Integer.parseInt(mAddressParam.step60ArrayList.get(i).get("longitude"))));
            }
        }
        // listView更新
        mAddressListViewAdapter.notifyDataSetChanged();
    }

    /**
     *
     * フリーワード検索(ステップ60)
     */
    private void onInitListViewModeInput(){

        // These hold entry 0's fields. Every heading row reuses them, whichever group it heads.
        String wkFirstCode ="";
        String wkFirstValue = "";
        String wkFirstDataValue = "";
        // These are parsed with Integer.parseInt when heading rows are built, and an empty or
        // non-numeric value throws.
        String wkFirstLatitude = "";
        String wkFirstLongitude = "";

        // Counts changeName groups. A value of exactly 1 makes the host receive the group name.
        int nextDataChangeNameCount =0;
        String nextDataChangeNameOld ="";

        // Rebuilds step60ArrayList from the raw results, copying id to code, name to value, and
        // lowCount to gouCount. The clear needs a non-null step60ArrayList and stops entries from
        // doubling.
        if (mAddressParam.getArrayList() != null) {
            mAddressParam.step60ArrayList.clear();
            for (int i = 0; i < mAddressParam.getArrayList().size(); i++) {
                // データ作成
                HashMap<String, String> checkListData = new HashMap<>();
                checkListData.put("code", mAddressParam.getArrayList().get(i).get("id"));
                checkListData.put("value", mAddressParam.getArrayList().get(i).get("name"));
                checkListData.put("changeName", mAddressParam.getArrayList().get(i).get("changeName"));
                checkListData.put("gouCount", mAddressParam.getArrayList().get(i).get("lowCount"));
                checkListData.put("latitude", mAddressParam.getArrayList().get(i).get("latitude"));
                checkListData.put("longitude", mAddressParam.getArrayList().get(i).get("longitude"));
                mAddressParam.step60ArrayList.add(checkListData);
            }
        }

        if (mAddressParam.step60ArrayList != null) {
            // Each entry may add a heading row (type 2) and always adds its own row (type 1). For
            // example, changeNames X, Y, Y give: heading X, row 0, heading Y, row 1, row 2, with a
            // count of 2.
            for (int i = 0; i < mAddressParam.step60ArrayList.size(); i++) {
                // Only the first entry fills the wkFirst values.
                if (i == 0){
                    wkFirstCode = mAddressParam.step60ArrayList.get(i).get("code");
                    // データ値 変換後の名称+名称
                    wkFirstValue = mAddressParam.step60ArrayList.get(i).get("changeName")
                            + mAddressParam.step60ArrayList.get(i).get("value");
                    wkFirstDataValue = mAddressParam.step60ArrayList.get(i).get("changeName");
                    wkFirstLatitude = mAddressParam.step60ArrayList.get(i).get("latitude");
                    wkFirstLongitude = mAddressParam.step60ArrayList.get(i).get("longitude");

                }

                // Only neighbouring entries are compared, so a changeName that returns after
                // another one adds a new heading and a new group.
                if (!mAddressParam.step60ArrayList.get(i).get("changeName").equals(nextDataChangeNameOld)) {
                    // 変換後の名称が変わったら見出し項目を付加
                    nextDataChangeNameCount++;
                        // The heading prints its group's changeName and takes its next count from
                        // this entry's gouCount. Its code, data value and coordinates are entry
                        // 0's.
                        mAddressListViewItem.add(new AddressListViewItem(
                                2,      // 識別用（２固定）
                                i,  // ID
                                wkFirstCode,
                                // データ値 変換後の名称+名称
                                wkFirstValue,
                                // 印字項目(変換後の名称)
                                mAddressParam.step60ArrayList.get(i).get("changeName"),
                                // 次データ号件数
                                (mAddressParam.step60ArrayList.get(i).get("gouCount").length() > 0) ? Integer.parseInt(mAddressParam.step60ArrayList.get(i).get("gouCount")) : 0,
                                "",         // 次データPKEY
                                Integer.parseInt(wkFirstLatitude),
                                Integer.parseInt(wkFirstLongitude)));
                }

                // Unlike step 50's free-word rows, this row keeps its parsed gouCount. A tap on it
                // can therefore go on to step 70 when gouCount is above 0.
                mAddressListViewItem.add(new AddressListViewItem(
                        1,      // 識別用（１固定）
                        i,  // ID
                        mAddressParam.step60ArrayList.get(i).get("code"),
                        // データ値 変換後の名称+名称
                        mAddressParam.step60ArrayList.get(i).get("changeName")
                                + mAddressParam.step60ArrayList.get(i).get("value"),
                        // 印字項目  名称 + 件数
                        mAddressParam.step60ArrayList.get(i).get("value") +
                                " (" + mAddressParam.step60ArrayList.get(i).get("gouCount") + ")",
                        // 次データ号件数
                        (mAddressParam.step60ArrayList.get(i).get("gouCount").length() > 0) ? Integer.parseInt(mAddressParam.step60ArrayList.get(i).get("gouCount")) : 0,
                        "",         // 次データPKEY
                        Integer.parseInt(mAddressParam.step60ArrayList.get(i).get("latitude")),
                        Integer.parseInt(mAddressParam.step60ArrayList.get(i).get("longitude"))));
                // Remembers this changeName, so the next entry opens a group only if its
                // changeName differs.
                nextDataChangeNameOld = mAddressParam.step60ArrayList.get(i).get("changeName");

            }

            // Empty results leave the count at 0, so the host is not told about any changeName.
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
        // The label is fixed when the list is built. The click handler accepts either label.
        String printValue;
        if (isFromMap){
            printValue = getString(R.string.search_address_choice_from_map);
        } else {
            printValue = getString(R.string.search_address_choice);
        }

        // The choice row has ID -1 and an empty code. Its data value is the full address from
        // getFullSearchValue(60, …), and its coordinates come from step 50.
        return new AddressListViewItem(
                1,      // 識別用
                -1,     // ID
                "",     // CODE
                mSearchInputManager.getFullSearchValue(60, mAddressParam),
                // 印字項目
                printValue,
                0,      // 次データ件数
                "",     // JSON
                mAddressParam.getStep50Latitude(),
                mAddressParam.getStep50Longitude());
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
        // The choice row is checked first, by comparing printed text against both labels. Any
        // other row opens the map when its next count is 0 or below, and otherwise goes on to step
        // 70.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 地図の表示
            if (mAddressListViewAdapter.getItem(position).getPrintValue().equals(getString(R.string.search_address_choice)) ||
                    mAddressListViewAdapter.getItem(position).getPrintValue().equals(getString(R.string.search_address_choice_from_map))){

                // For the choice row this is the full address stored by getChoiceData.
                String address = mAddressListViewAdapter.getItem(position).getDataValue();

                // The intent is built by SearchManager.onMoveMap with the fixed arguments shown,
                // and it gets EXTRA_FROM_MAP before it starts.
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

                // 地図の表示
                if (mAddressListViewAdapter.getItem(position).getNextDataCount() <= 0) {
                    // The row's data value is appended to the full search value. For a free-word
                    // row that value already holds changeName followed by value.
                    String addressName = mSearchInputManager.getFullSearchValue(60, mAddressParam) + mAddressListViewAdapter.getItem(position).getDataValue();

                    Intent intent = mSearchManager.onMoveMap(
                            90101,
                            addressName,                // 地図表示パラメータ
                            addressName,
                            mAddressListViewAdapter.getItem(position).getLatitude(),           // 緯度
                            mAddressListViewAdapter.getItem(position).getLongitude(),           // 経度
                            "0",
                            mAddressParam.naviLocationData);

                    // 地図からの呼び出しフラグ
                    intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                    // Starts the map for a row that has nothing further to show, at that row's own
                    // coordinates.
                    startActivity(intent);

                } else {
                    // 次ステップのリスト表示
                    mOnFragmentEventListener.onStepChange(
                            70,   // 次の検索ステップ
                            mAddressListViewAdapter.getItem(position).getDataId(),
                            mAddressListViewAdapter.getItem(position).getDataValue(),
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
            // The activity is fetched on each touch, which depends on the fragment being attached
            // while the list receives events.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // The starting Y is recorded here, and ACTION_MOVE measures the drag against it.
            if (event.getAction()==MotionEvent.ACTION_DOWN) {
                oldYvalue = event.getY();

            } else if (event.getAction()==MotionEvent.ACTION_MOVE) {
                float newYvalue = event.getY();

                // For example, a drag from y=400 to y=330 gives 70, which is above 50, so an
                // active keyboard is hidden. A drag of 50 or less does nothing.
                if (Math.abs(oldYvalue-newYvalue) > 50) {
                    if(imm != null && imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    }
                }
            }
            // The event is not consumed, so the ListView still scrolls and reports item clicks.
            return false;
        }

    };
    /**
     * Returns this so the call can be chained. It must run before onCreateView for the choice row
     * to get the matching label.
     */
    public AddressStep60Fragment setFromMap(boolean isFromMap) {
        this.isFromMap = isFromMap;
        return this;
    }
}
