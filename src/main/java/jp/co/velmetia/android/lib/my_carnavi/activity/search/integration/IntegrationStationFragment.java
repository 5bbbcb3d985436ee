/*
 * Shows a list of station search results handed over in the hosting activity's intent, and opens a
 * map for the station the user taps. onCreateView reads the IntegrationParam, creates a
 * SearchManager that reports back through IntegrationStationHandler, and fills the list. A tap
 * does not move to the map directly: it starts an address lookup through SearchManager. The
 * handler's reply then uses tempPosition, saved at tap time, to pick the row and start the map
 * activity. The list must be bound to its adapter before rows are loaded, because loading ends by
 * notifying that adapter.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.integration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.IntegrationListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

//----------------------------------------------------------------------------------------------------------------------
//IntegrationStationFragment
//
//【概要】
//統合画面(駅)
//----------------------------------------------------------------------------------------------------------------------
public class IntegrationStationFragment extends Fragment {

    // クラス名(ログ出力用)
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "IntegrationStationFragment");
    // 駅パラメータ
    public static final String EXTRA_TYPE_PARAM         = "INTEGRATION_PARAM";                       //駅

    // 共通クラス
    private Common mCommon = new Common();
    // ハンドラ
    private IntegrationStationHandler mIntegrationStationHandler = new IntegrationStationHandler();

    // 統合画面パラメーター
    private IntegrationParam mIntegrationParam = null;
    // 施設周辺検索マネージャー
    private SearchManager mSearchManager = null;

    // ソート用レイアウト
    private RelativeLayout mSortLayout;

    // リストビュー変数
    private ListView mListView;                                                         // リストビュー
    /**
     * Built once in onInitListView around mIntegrationListViewItem and the handler; later reloads
     * only refill the list and call notifyDataSetChanged on this adapter.
     */
    private IntegrationListViewAdapter mIntegrationListViewAdapter;                     // 統合リストビューアダプター
    /**
     * The same list object is passed to the adapter and then cleared and refilled in place, so it
     * must never be replaced with a new list after onInitListView.
     */
    private ArrayList<IntegrationListViewItem> mIntegrationListViewItem = new ArrayList<>(); // 統合リストビューアイテム

    // 一時リスト位置変数
    private int tempPosition;
    // マップからの遷移フラグ
    private boolean isFromMap;
    // ナビ設定画面からの遷移かどうか
    private boolean isNaviSearch;

    //----------------------------------------------------------------------------------------------------------------------
    //onCreate
    //
    //【機能】
    // onCreate実行時の処理
    //
    //【引数】
    // Bundle savedInstanceState
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 処理なし
    }

    //----------------------------------------------------------------------------------------------------------------------
    //onCreateView
    //
    //【機能】
    // onCreateView実行時の処理
    //
    //【引数】
    // LayoutInflater inflater
    // ViewGroup container
    // Bundle savedInstanceState
    //
    //【戻り値】
    // View(実行結果)
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The hosting activity's intent must carry an IntegrationParam under EXTRA_TYPE_PARAM,
        // because onDefaultDataReadListView reads its stationItems field without a null check on
        // the param itself.
        View view = null;

        // レイアウト生成
        view = inflater.inflate(R.layout.fragment_integration, container, false);

        // 設定項目データを取得
        mIntegrationParam = (IntegrationParam) getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_PARAM);
        // 施設周辺検索実行マネージャー生成
        mSearchManager = new SearchManager(getActivity(), mCommon, mIntegrationStationHandler);

        // ソートレイアウト
        mSortLayout = view.findViewById(R.id.sortLayout);
        // リストビュー
        mListView = view.findViewById(R.id.listView);

        // ソートボタンは非表示
        mSortLayout.setVisibility(View.GONE);
        // リストビュー初期化
        onInitListView();
        // リストビューデータ読み込み
        onDefaultDataReadListView();

        return view;
    }

    // 初期化処理
    // リストビュー初期化
    private void onInitListView(){
        // リストビュー初期化
        mIntegrationListViewAdapter = new IntegrationListViewAdapter(getActivity(), mIntegrationListViewItem,mIntegrationStationHandler);
        // リストビューにアダプタを設定
        mListView.setAdapter(mIntegrationListViewAdapter);
        // リストクリック
        mListView.setOnItemClickListener(onItemClickListener);
    }


    // リストビューにデータをセットしてアダプタに設定
    private void onDefaultDataReadListView(){
        // 統合リストビューをクリア
        mIntegrationListViewItem.clear();
        // Counts the rows added. It is also the loop's start index, which is 0 here, so every
        // station is visited.
        int itemCount = 0;

        // 周辺検索結果アイテム(駅)を統合リストアイテムに落とす
        if (mIntegrationParam.stationItems != null){
            int count = mIntegrationParam.stationItems.size();
            for (int i = itemCount; i < count; i++) {
                IntegrationItem item = mIntegrationParam.stationItems.get(i);
                String itemName;
                String itemOrigin;
                String name = item.getName();
                // The full-width brackets split a name such as "東京（JR）": '（' is at 2 and '）' is at
                // 5, giving the name "東京" and the origin "JR".
                int bFrontStart = name.indexOf('（');
                int bBackStart = name.indexOf('）');
                // Both indexes must be above 0, so a name with no brackets, or one that starts
                // with '（', keeps its whole name and the item's own origin.
                if (bFrontStart > 0 && bBackStart > 0){
                    itemName = name.substring(0, bFrontStart);
                    itemOrigin = name.substring(bFrontStart + 1, bBackStart);
                } else {
                    itemName = item.getName();
                    itemOrigin = item.getOrigin();
                }
                // Each row keeps its source index i, the split name and origin, the coordinates,
                // the item's own origin, the raw distance and its converted text. The station code
                // is attached through the chained setter.
                mIntegrationListViewItem.add(new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_STATION, i, itemName, itemOrigin, item.getLatitude(), item.getLongitude(), item.getOrigin(), item.getDistance(), MapUtil.getConvertDistance(item.getDistance())).setEkispertCode(item.getEkispertCode()));
                itemCount ++;
            }
            // Records how many stations were turned into rows. That count equals the list size,
            // because the loop starts at 0.
            mIntegrationParam.setStationCurrentIndex(itemCount);

        }

        // With no station rows, whether the list was null or empty, a single NO_DATA row is shown,
        // and the click listener ignores that row.
        if (itemCount == 0){
            // 該当なし
            IntegrationListViewItem item = new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_NO_DATA, 0);
            mIntegrationListViewItem.add(item);
        }

        // データ更新
        mIntegrationListViewAdapter.notifyDataSetChanged();
    }

    //----------------------------------------------------------------------------------------------------------------------
    // データリストビュークリック
    //----------------------------------------------------------------------------------------------------------------------
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 該当なし行以外
            if (mIntegrationListViewAdapter.getItem(position).getRowType() != IntegrationListViewAdapter.ROW_TYPE_NO_DATA){
                // The lookup reply does not carry the row, so the position is kept here. A second
                // tap before the reply arrives overwrites it, and the reply then uses the later
                // row.
                tempPosition = position;
                HashMap<String, String> map =  new HashMap<>();
                map.put("latitude", String.valueOf(mIntegrationListViewAdapter.getItem(position).getLatitude()));
                // Only the tapped row's latitude and longitude are sent, as strings, under the
                // keys "latitude" and "longitude".
                map.put("longitude", String.valueOf(mIntegrationListViewAdapter.getItem(position).getLongitude()));
                // 施設周辺結果取得(駅) APIを実行
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, map);
            }
        }
    };


    //----------------------------------------------------------------------------------------------------------------------
    //IntegrationStationHandler
    //
    //【概要】
    // 統合画面(駅)ハンドラ処理
    //----------------------------------------------------------------------------------------------------------------------
    private class IntegrationStationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the address-lookup reply is handled, and any other message code is ignored. The
            // row is read again from the adapter by the saved tempPosition, so the list must not
            // have changed since the tap.
            if (msg.what == SearchManager.HTTP_READ_TYPE_ADDRESS){
                // A null or empty station code is stored as 0 in the navigation data. The map
                // intent gets the row's name and coordinates, the manager's resultValue, and a
                // copy made by copyByValue of the navigation data.
                IntegrationListViewItem tmpItem = mIntegrationListViewAdapter.getItem(tempPosition);

                // ナビ設定の駅コードを登録
                mIntegrationParam.naviLocationData.setEkispertCode(tmpItem.getEkispertCode() != null && !tmpItem.getEkispertCode().isEmpty() ? Integer.parseInt(tmpItem.getEkispertCode()) : 0);
                // 独自ID
                int searchSpotId = 90601;
                // 地図Fragment起動
                Intent intent = mSearchManager.onMoveMap(searchSpotId, tmpItem.getName(), mSearchManager.resultValue, tmpItem.getLatitude(), tmpItem.getLongitude(), "0", mIntegrationParam.naviLocationData.copyByValue());
                // Marks the opened map as not reached from another map screen. The flag is set
                // just before the start call so it travels with the intent.
                intent.putExtra("EXTRA_FROM_MAP", false);
                startActivity(intent);
            }
        }
    }

    // マップからの遷移かどうか
    public void setFromMap(boolean isFromMap) {
        // Only stores the caller-supplied flag in isFromMap. Nothing in the list-building or tap
        // handling above reads it.
        this.isFromMap = isFromMap;
    }

    // ナビ設定からの遷移かどうか
    public void setNaviSearch(boolean naviSearch) {
        this.isNaviSearch = naviSearch;
    }

}
