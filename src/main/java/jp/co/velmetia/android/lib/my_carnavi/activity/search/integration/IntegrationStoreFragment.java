/*
 * Shows store and station search results as a sortable list, reading an IntegrationParam from the
 * host activity's intent. onCreateView wires views and managers, fills mIntegrationListViewItem
 * through onDefaultDataReadListView, then picks the order with onSortAsStored. The
 * storeSortDistance flag on the shared IntegrationParam records the current order: onSortDistance
 * and onSortName return early when the list already matches it and set it after reordering, so the
 * flag and the rows must stay in step. Tapping a store row opens the map through
 * SearchManager.onMoveMap. Tapping a station row first requests an address, whose reply comes back
 * through IntegrationStoreHandler.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.integration;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.NearMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.IntegrationListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.item.FamousSpotItem;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

/**
 * 統合結果一覧表示のお店 Fragment
 */
public class IntegrationStoreFragment extends Fragment {

    /**
     * Tag for the DLog debug output written when a spot is added to the history table.
     */
    final String LOG_TAG = IntegrationStoreFragment.class.getSimpleName();

    /**
     * Intent extra key under which the host activity must put the serialized IntegrationParam
     * before this fragment builds its view.
     */
    public static final String EXTRA_TYPE_PARAM = "INTEGRATION_PARAM";

    /**
     * Callback the host activity may implement to receive the row count, as a decimal string, for
     * its tab title.
     */
    public interface OnFragmentEventListener {
        public void setTabTitle(String number);
    }

    /**
     * Set in onAttach and left null when the host does not implement the interface;
     * onDefaultDataReadListView checks for null before calling it.
     */
    OnFragmentEventListener mOnFragmentEventListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes the cast throw ClassCastException.
        // The exception is caught, so the fragment still attaches and only the tab title update is
        // skipped.
        try {
            mOnFragmentEventListener = (OnFragmentEventListener) context;
        } catch (ClassCastException e) {
            // 握り潰し
        }
    }

    protected RelativeLayout mSortLayout;
    protected Button mDistanceButton;
    protected Button mNameButton;
    protected Button mBtnMapMove;

    protected Common mCommon = new Common();
    /**
     * Handed to both managers, so their HTTP replies are posted here. It is created with the
     * no-argument constructor, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    protected IntegrationStoreHandler mIntegrationStoreHandler = new IntegrationStoreHandler();

    /**
     * Assigned in onCreateView and shared with the rest of the class: it supplies the raw items,
     * the search value, the stored sort flag and the row count shown as the tab title.
     */
    protected IntegrationParam mIntegrationParam = null;
    protected AddressParam mAddressParam = null;
    protected SearchManager mSearchManager = null;
    protected SearchSettingManager mSearchSettingManager = null;

    protected ListView mListView;
    protected TextView mTxtViewInfo;

    protected IntegrationListViewAdapter mIntegrationListViewAdapter;
    /**
     * Backing list given to the adapter. It is cleared and refilled in place and never reassigned.
     */
    protected ArrayList<IntegrationListViewItem> mIntegrationListViewItem = new ArrayList<IntegrationListViewItem>();

    /**
     * Station row clicked last; the handler reads its name and coordinates when the address reply
     * arrives.
     */
    private IntegrationListViewItem tempItem;
    private boolean isFromMap;
    /**
     * When true, onSortDistance also reorders each group of equal distance by how closely the name
     * matches the search value.
     */
    private boolean isMappleSearch;
    /**
     * When true, a store tap is recorded in the spothistory table and the map is opened with
     * request code -90401 and an extra flag.
     */
    private boolean isFamousSpot;
    private boolean isNaviSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integration, container, false);
        // The cast result is used on the next line without a null check, so a missing extra makes
        // view creation throw.
        mIntegrationParam =  (IntegrationParam) getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_PARAM);
        mAddressParam = new AddressParam();
        mAddressParam.naviLocationData = mIntegrationParam.naviLocationData;
        // Both managers share mCommon and mIntegrationStoreHandler, so a reply from either one
        // arrives in the same handleMessage.
        mSearchManager = new SearchManager(getActivity(), mCommon, mIntegrationStoreHandler);
        mSearchSettingManager = new SearchSettingManager(getActivity(), mCommon, mIntegrationStoreHandler);
        mSortLayout = (RelativeLayout) view.findViewById(R.id.sortLayout);
        mDistanceButton = (Button) view.findViewById(R.id.distanceButton);
        mDistanceButton.setOnClickListener(onClickListener);
        mNameButton = (Button) view.findViewById(R.id.nameButton);
        mNameButton.setOnClickListener(onClickListener);
        mBtnMapMove = (Button) view.findViewById(R.id.btn_map_view);
        mBtnMapMove.setOnClickListener(onClickListener);

        getActivity().getIntent().getBooleanExtra("EXTRA_TO_SCROLL_NEAR", false);

        mListView = (ListView) view.findViewById(R.id.listView);
        // The sort bar starts hidden; onDefaultDataReadListView shows it once at least one row has
        // been read.
        mSortLayout.setVisibility(View.GONE);
        mTxtViewInfo = (TextView) view.findViewById(R.id.txtView_info);
        // INVISIBLE rather than GONE keeps the text view's layout space.
        mTxtViewInfo.setVisibility(View.INVISIBLE);
        // With an IntegrationMappleMainActivity host, the label counts every entry in
        // integrationItem, of any type. Any other host gets a fixed label and the attribution
        // image.
        if (getActivity() instanceof IntegrationMappleMainActivity) {
            ArrayList<IntegrationItem> mItems = mIntegrationParam.integrationItem;
            int count = 0;
            if (mItems != null && !mItems.isEmpty()) {
                count = mItems.size();
            }
            // For example, 12 items produce the result label, then ": 12", then the suffix.
            // Locale.JAPAN fixes the digit format.
            mTxtViewInfo.setText(String.format(Locale.JAPAN, "%s: %d%s",
                    getString(R.string.search_pj_store_result), count, getString(R.string.result_suffix)));
        } else {
            mTxtViewInfo.setText(getString(R.string.search_integration_mpoi));
            view.findViewById(R.id.imageView_powered_by_google).setVisibility(View.VISIBLE);
        }

        // A view created again, e.g. when the user returns to this tab, keeps the stored order.
        boolean firstView = savedInstanceState == null && mIntegrationListViewItem.isEmpty();
        // Order matters here. The adapter must exist before the read step calls
        // notifyDataSetChanged, and the sort must run after the rows are read.
        onInitListView();
        onDefaultDataReadListView();
        onSortAsStored(firstView);

        return view;
    }

    /**
     * Builds the adapter over mIntegrationListViewItem and attaches the click and touch listeners
     * to the list.
     */
    protected void onInitListView() {
        mIntegrationListViewAdapter = new IntegrationListViewAdapter(getActivity(), mIntegrationListViewItem,
                mIntegrationStoreHandler);
        mListView.setAdapter(mIntegrationListViewAdapter);
        // 項目クリック
        mListView.setOnItemClickListener(onItemClickListener);

        mListView.setOnTouchListener(onTouchListener);
    }

    /**
     * Y coordinate of the last ACTION_DOWN, kept between touch events so a later ACTION_MOVE can
     * measure the drag.
     */
    private float oldYvalue;

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The start point is recorded on the down event; each later move is measured against
            // it.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                oldYvalue = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A vertical drag of more than 50 pixels hides the keyboard. For example, a touch
                // down at y=200 that moves to y=260 gives 60 > 50, so the keyboard is hidden if it
                // is accepting text.
                float offsetY = 50f;//基準値
                if (Math.abs(oldYvalue - event.getY()) > offsetY) {
                    if(inputMethodManager!=null){
                        if(inputMethodManager.isAcceptingText()){
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); 
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the list still scrolls and reports
            // clicks.
            return false;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are dispatched by type. Stations go through an HTTP address lookup first;
            // stores open the map at once.
            IntegrationListViewItem item = mIntegrationListViewAdapter.getItem(position);
            // The placeholder row added when nothing was read ignores taps.
            if (item.getRowType() == IntegrationListViewAdapter.ROW_TYPE_NO_DATA) {
                // noop
            } else if (item.getRowType() == IntegrationListViewAdapter.ROW_TYPE_STATION) {
                // 地図へ移動
                tempItem = item;
                // The coordinates are sent as strings under the keys "latitude" and "longitude".
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("latitude", String.valueOf(item.getLatitude()));
                hashMap.put("longitude", String.valueOf(item.getLongitude()));
                // The station position arrives asynchronously. The reply is handled in
                // IntegrationStoreHandler under the same code, 20501, and uses tempItem.
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, hashMap);
            } else {
                if (isFamousSpot) {
                    // 人気スポット履歴に未登録なら追加
                    DatabaseManager db = new DatabaseManager(getContext());
                    db.open();

                    // The history is scanned row by row to find out whether this spot is already
                    // recorded.
                    Cursor mCursor = db.read("spothistory", "_id", false);

                    boolean isExist = false;
                    if (mCursor != null) {
                        // The cursor is moved to the first row, and the loop runs getCount()
                        // times, reading a row and then advancing. An empty table gives a count of
                        // 0, so the loop body never runs.
                        mCursor.moveToFirst();
                        for (int i = 0; i < mCursor.getCount(); i++) {
                            FamousSpotItem spotItem = new FamousSpotItem();

                            // 登録名を設定
                            spotItem.setSpotName(mCursor.getString(mCursor.getColumnIndex("title")).trim());
                            // 住所を設定
                            spotItem.setSpotAddress(mCursor.getString(mCursor.getColumnIndex("address")).trim());
                            // 緯度を設定
                            spotItem.setSpotLatitude(mCursor.getString(mCursor.getColumnIndex("latitude")).trim());
                            // 経度を設定
                            spotItem.setSpotLongitude(mCursor.getString(mCursor.getColumnIndex("longitude")).trim());
                            // データベースの次の位置に移動
                            mCursor.moveToNext();

                            // A match needs all four fields equal. The stored coordinates are
                            // parsed with Integer.parseInt, so a stored value that is not an
                            // integer string throws NumberFormatException. The loop does not stop
                            // at a match, and isExist only ever changes from false to true.
                            if (item.getLatitude() == Integer.parseInt(spotItem.getSpotLatitude())
                                    && item.getLongitude() == Integer.parseInt(spotItem.getSpotLongitude())
                                    && item.getName().equals(spotItem.getSpotName())
                                    && item.getAddress().equals(spotItem.getSpotAddress())) {
                                isExist = true;
                            }
                        }

                        // The cursor is closed before any insert through the same DatabaseManager.
                        mCursor.close();
                    }

                    // A new row is inserted only when no stored row matched, so tapping the same
                    // spot again adds no duplicate.
                    if (!isExist) {
                        DLog.d(LOG_TAG, "인기 스팟 히스토리 DB 추가");
                        ContentValues values = new ContentValues();
                        values.put("title", item.getName());
                        values.put("address", item.getAddress());
                        values.put("latitude", item.getLatitude());
                        values.put("longitude", item.getLongitude());
                        values.put("tel", item.getTel());
                        values.put("ismpoi", item.getMpoi());
                        values.put("mpoiId", item.getMpoiId());

                        db.add("spothistory", values);
                    }

                    // The database is closed on both paths, whether or not a row was inserted.
                    db.close();
                }

                // The sign of the request code tells which kind of tap opened the map: -90401 for
                // a famous-spot tap, 90401 otherwise.
                int requestCode = isFamousSpot ? -90401 : 90401;
                Intent intent = mSearchManager.onMoveMap(requestCode, item.getName(), item.getAddress(),
                        item.getTel(), item.getMpoi(), item.getMpoiId(), item.getLatitude(), item.getLongitude(), mIntegrationParam.naviLocationData.copyByValue());
                if (isFamousSpot) {
                    intent.putExtra("EXTRA_FROM_FAMOUS_SPOT", true);
                }
                // Every store tap passes a radius extra of 100 to the map screen.
                intent.putExtra("EXTRA_TO_SCROLL_RADUIS", 100);
                startActivity(intent);
            }
        }
    };

    /**
     * One listener serves all three buttons and tells them apart by object identity.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mDistanceButton) {
                onSortDistance();
            } else if (v == mNameButton) {
                onSortName();
            } else if (v == mBtnMapMove) {
                // The map button opens NearMapActivity with every integration item ordered by
                // distance and with the current GPS position as the centre.
                Intent intent = new Intent(getActivity(), NearMapActivity.class);
                // Sorting a copy leaves mIntegrationParam.integrationItem in its original order.
                // onDefaultDataReadListView stores each item's index in that list on its row.
                ArrayList<IntegrationItem> integrationItem = new ArrayList<IntegrationItem>(mIntegrationParam.integrationItem);
                Collections.sort(integrationItem, comparatorIntegrationItemDistance);
                NaviLocationData data = new NaviLocationData();
                // Both coordinates are taken in the Tokyo datum and tagged Projection.TOKYO, so
                // the values and their projection agree.
                data.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
                data.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
                data.setProjection(Projection.TOKYO);
                intent.putParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH", integrationItem);
                intent.putExtra("DATA", data);
                intent.putExtra("EXTRA_NEAR_SEARCH_TYPE", "Store");
                intent.putExtra("EXTRA_FROM_INTEGRATION", true);
                startActivity(intent);
            }
        }
    };

    /**
     * リストの初期データを読み込む
     */
    private void onDefaultDataReadListView() {
        // Station rows are shown only when the search value ends in the character 駅. An empty
        // search value makes substring(-1) throw, so a non-empty value is a precondition.
        boolean isStation = mIntegrationParam.getSearchValue().substring(mIntegrationParam.getSearchValue().length() - 1).equals("駅");
        // The list is cleared first because onSortName calls this method again, and re-reading
        // must not duplicate rows.
        mIntegrationListViewItem.clear();

        int storeResultSize = 0;
        if (mIntegrationParam.integrationItem != null) {
            int size = mIntegrationParam.integrationItem.size();
            for (int i = 0; i < size; i++) {
                IntegrationItem item = mIntegrationParam.integrationItem.get(i);
                // Outside distance order, a station whose base name equals the search value goes
                // to the front and other stations keep their read position.
                if (isStation && !mIntegrationParam.isStoreSortDistance()) {
                    if ("Station".equals(item.getType())) {
                        String name = item.getName();
                        String yomi = name;
                        String station = "";
                        // A name such as 東京（とうきょう） splits at the full-width brackets into station
                        // 東京 and yomi とうきょう. Without both brackets, or with the opening bracket
                        // first, station stays empty and yomi is the whole name.
                        int index = name.indexOf('（');
                        int index2 = name.indexOf('）');
                        if (index > 0 && index2 > 0) {
                            station = name.substring(0, index);
                            yomi = name.substring(index + 1, index2);
                        }

                        // 検索語と一致する駅は先頭に追加
                        if (station.equals(mIntegrationParam.getSearchValue())) {
                            mIntegrationListViewItem.add(0, new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_STATION, i, station, yomi, item.getLatitude(), item.getLongitude(), item.getOrigin(), item.getDistance(), MapUtil.getConvertDistance(item.getDistance())));
                            storeResultSize++;
                        } else {
                            // お店一覧の途中の駅はそのまま追加
                            mIntegrationListViewItem.add(new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_STATION, i, station, yomi, item.getLatitude(), item.getLongitude(), item.getOrigin(), item.getDistance(), MapUtil.getConvertDistance(item.getDistance())));
                            storeResultSize++;
                        }
                    }
                } else if (isStation && mIntegrationParam.isStoreSortDistance()) {
                    if ("Station".equals(item.getType())) {
                        // お店一覧の途中の駅はそのまま追加
                        String name = item.getName();
                        String yomi = name;
                        String station = "";
                        int index = name.indexOf('（');
                        int index2 = name.indexOf('）');
                        if (index > 0 && index2 > 0) {
                            station = name.substring(0, index);
                            yomi = name.substring(index + 1, index2);
                        }
                        mIntegrationListViewItem.add(new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_STATION, i, station, yomi, item.getLatitude(), item.getLongitude(), item.getOrigin(), item.getDistance(), MapUtil.getConvertDistance(item.getDistance())));
                        storeResultSize++;
                    }
                }

                // リスト形成
                // お店データをリストに追加
                if (item.getType().equals("Store")) {

                    item.setNameWithMpoi(item.getName());

                    // i, the item's index in integrationItem, is kept on each row.
                    mIntegrationListViewItem.add(new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_STORE, i, item.getName(), item.getNameWithMpoi(),
                            item.getGenre(), item.getAddress(), item.getTel(), item.getLatitude(), item.getLongitude(),
                            item.getOrigin(), item.getMpoi(), item.getMpoiId(), item.getDistance(), MapUtil.getConvertDistance(item.getDistance())));
                    storeResultSize++;
                }
            }
            if(storeResultSize > 0 ) {
                mSortLayout.setVisibility(View.VISIBLE);
            }
            // storeCurrentIndex receives the count of rows read, stations included, and that count
            // becomes the tab title. With a null integrationItem this block is skipped and neither
            // is updated.
            mIntegrationParam.setStoreCurrentIndex(storeResultSize);
            if (mOnFragmentEventListener != null ) {
                mOnFragmentEventListener.setTabTitle(String.valueOf(mIntegrationParam.getStoreCurrentIndex()));
            }
        }

        // A null or empty result, or one with no usable types, yields a single NO_DATA placeholder
        // row.
        if (storeResultSize == 0) {
            // リスト形成
            mIntegrationListViewItem.add(new IntegrationListViewItem(IntegrationListViewAdapter.ROW_TYPE_NO_DATA, 0));
        } else {
            // An IntegrationMappleMainActivity host keeps read order. Any other host sorts by
            // NameDescCompare, which yields ascending Japanese collation order.
            if (getActivity() instanceof IntegrationMappleMainActivity) {

            } else {
                // 名前順
                Collections.sort(mIntegrationListViewItem, new NameDescCompare());
            }
        }
        mIntegrationListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the rows that a new view has read: by distance on the first view, else in the order
     * that the stored flag names.
     */
    protected void onSortAsStored(boolean firstView) {
        // The flag is cleared before onSortDistance because that method returns early when the
        // flag is already true. The rows were just rebuilt in read or name order, so without
        // clearing a stored true flag they would stay unsorted. When the flag is false, onSortName
        // only styles the buttons, because the rows are already in name order.
        if (firstView || mIntegrationParam.isStoreSortDistance()) {
            mIntegrationParam.setStoreSortDistance(false);
            onSortDistance();
        } else {
            onSortName();
        }
    }

    protected void onSortDistance() {
        // The buttons are restyled before the early return, so the highlight is correct even when
        // the order does not change.
        mDistanceButton.setTextColor(getResources().getColor(R.color.font_white));
        mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn_s);
        mNameButton.setTextColor(getResources().getColor(R.color.font_gray));
        mNameButton.setBackgroundResource(R.drawable.total_search_result_btn);
        if (mIntegrationParam.isStoreSortDistance()) {
            return;
        }

        // Collections.sort is stable, so rows with equal distance keep their earlier relative
        // order.
        Collections.sort(mIntegrationListViewItem, comparatorDistance);
        // The groups for the Mapple search are found here. Distances 300, 300, 450, 1020, 1080 and
        // 1150 give groups starting at indices 0, 2, 3 and 5. Under 1000 the distances must match
        // exactly; when both are 1000 or more they are compared in 100-metre buckets, so 1020 and
        // 1080 fall in bucket 10 and 1150 in bucket 11.
        if (isMappleSearch) {
            // 同じ距離（1km以上は100m単位）のまとまりごとに、検索語との一致度で並べ替える
            ArrayList<Integer> chageStartPos = new ArrayList<>();
            for (int i = 0; i < mIntegrationListViewItem.size(); i++) {
                int beforeDistance = mIntegrationListViewItem.get(i).getDistance();
                if (chageStartPos.size() == 0) {
                    chageStartPos.add(i);
                } else {
                    int lastDistance = mIntegrationListViewItem.get(i - 1).getDistance();
                    // Integer division by 100 puts both neighbours in a bucket only when both are
                    // at least 1000. A pair straddling 1000 is compared exactly.
                    if (beforeDistance >= 1000 && lastDistance >= 1000) {
                        int n = lastDistance / 100;
                        int m = beforeDistance / 100;
                        if (n != m) {
                            chageStartPos.add(i);
                        }
                    } else {
                        if (lastDistance != beforeDistance) {
                            chageStartPos.add(i);
                        }
                    }
                }
            }

            ArrayList<IntegrationListViewItem> newItems = new ArrayList<>();
            int chageStartPosSize = chageStartPos.size();
            for (int j = 0; j < chageStartPosSize; j++) {
                int startIndex = chageStartPos.get(j);
                // The last group runs to the end of the list; every other group ends where the
                // next one starts.
                int endIndex = (j == chageStartPosSize - 1) ? mIntegrationListViewItem.size() : chageStartPos.get(j + 1);
                ArrayList<IntegrationListViewItem> elements = new ArrayList<>();
                for (int k = startIndex; k < endIndex; k++) {
                    IntegrationListViewItem element = mIntegrationListViewItem.get(k);
                    elements.add(element);
                }

                // Each group is reordered in place, and the groups are appended in distance order,
                // so the distance order between groups is kept.
                onSortNameBaseOnAccuracy(elements, mIntegrationParam.getSearchValue());
                newItems.addAll(elements);
            }
            // The list is refilled in place, so the adapter's list reference stays the same.
            mIntegrationListViewItem.clear();
            mIntegrationListViewItem.addAll(newItems);
        }
        mIntegrationListViewAdapter.notifyDataSetChanged();
        // The flag is set only after the reorder, so the next distance request returns early.
        mIntegrationParam.setStoreSortDistance(true);
    }

    /**
     * Re-reading restores read order for an IntegrationMappleMainActivity host and name order
     * otherwise, undoing the distance sort. The re-read also resets storeCurrentIndex and the tab
     * title.
     */
    protected void onSortName() {
        mDistanceButton.setTextColor(getResources().getColor(R.color.font_gray));
        mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn);
        mNameButton.setTextColor(getResources().getColor(R.color.font_white));
        mNameButton.setBackgroundResource(R.drawable.total_search_result_btn_s);
        // The rows are already in name order, so only the button styling changes.
        if (!mIntegrationParam.isStoreSortDistance()) {
            return;
        }

        onDefaultDataReadListView();

        mIntegrationListViewAdapter.notifyDataSetChanged();
        mIntegrationParam.setStoreSortDistance(false);
    }

    /**
     * Splits items into exact, prefix and other matches against key, after removing full-width and
     * half-width spaces from both. For example, key カフェ 東京 with name カフェ東京本店 is a prefix match.
     * Items with a null name are left out of every bucket and so are dropped from the list.
     */
    protected void onSortNameBaseOnAccuracy(ArrayList<IntegrationListViewItem> items, String key) {
        ArrayList<IntegrationListViewItem> likePartial = new ArrayList<>();
        ArrayList<IntegrationListViewItem> likeHeading = new ArrayList<>();
        ArrayList<IntegrationListViewItem> equivalent = new ArrayList<>();
        for (IntegrationListViewItem item : items) {
            String name = item.getName();
            if (name != null) {
                String searchValXZK = key.replace("　", "");
                String getNameXZK = name.replace("　", "");
                searchValXZK = searchValXZK.replace(" ", "");
                getNameXZK = getNameXZK.replace(" ", "");
                if (getNameXZK.equals(searchValXZK)) {
                    equivalent.add(item);
                } else if (getNameXZK.length() >= searchValXZK.length()) {
                    // The substring cannot overrun because the length check above guarantees the
                    // name is at least as long as the key.
                    if (getNameXZK.substring(0, searchValXZK.length()).equals(searchValXZK)) {
                        likeHeading.add(item);
                    } else {
                        likePartial.add(item);
                    }
                } else {
                    // A name shorter than the key can only be a partial match.
                    likePartial.add(item);
                }
            }
        }

        // 完全一致、前方一致、その他の順
        Collections.sort(likeHeading, new NameDescCompare());
        Collections.sort(likePartial, new NameDescCompare());
        equivalent.addAll(likeHeading);
        equivalent.addAll(likePartial);

        // The caller's list is overwritten in place, which is how onSortDistance receives the
        // result.
        items.clear();
        items.addAll(equivalent);
    }

    /**
     * 経緯度距離が近い順
     */
    private Comparator<IntegrationItem> comparatorIntegrationItemDistance = new Comparator<IntegrationItem>() {
        @Override
        public int compare(IntegrationItem agr0, IntegrationItem agr1) {
            // Ascending distance; used only to order the copy passed to NearMapActivity.
            return Integer.compare(agr0.getDistance(), agr1.getDistance());
        }
    };

    /**
     * 経緯度距離が近い順
     */
    public Comparator<IntegrationListViewItem> comparatorDistance = new Comparator<IntegrationListViewItem>() {
        @Override
        public int compare(IntegrationListViewItem aIntegrationListViewItem, IntegrationListViewItem bIntegrationListViewItem) {
            // Ascending distance: returns 1, 0 or -1 so that nearer rows come first.
            return (aIntegrationListViewItem.getDistance() > bIntegrationListViewItem.getDistance()) ? 1 : (aIntegrationListViewItem.getDistance() == bIntegrationListViewItem.getDistance()) ? 0 : -1;
        }
    };

    /**
     * Read by onSortDistance each time the distance order is applied, so it needs to be set before
     * the view is created for the first sort to use it.
     */
    public void setMappleSearch(boolean mappleSearch) {
        this.isMappleSearch = mappleSearch;
    }

    public void setFromMap(boolean fromMap) {
        isFromMap = fromMap;
    }
    public void setNaviSearch(boolean naviSearch) {
        this.isNaviSearch = naviSearch;
    }

    /**
     * Read on each store tap, so it affects the history insert and the map request code.
     */
    public void setFamousSpot(boolean famousSpot) {
        this.isFamousSpot = famousSpot;
    }

    /**
     * Receives the manager replies on the handler's looper; only the address-lookup reply code is
     * acted on.
     */
    private class IntegrationStoreHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Opens the map for the station row recorded in tempItem when the request was sent,
            // using mSearchManager.resultValue as its second argument. A re-sort before the reply
            // does not change that row.
            if (msg.what == SearchManager.HTTP_READ_TYPE_ADDRESS) {
                // 地図画面へ
                startActivity(mSearchManager.onMoveMap(90401, tempItem.getName(),
                        mSearchManager.resultValue, tempItem.getLatitude(), tempItem.getLongitude(), "0", mIntegrationParam.naviLocationData));
            }
        }
    }

    /**
     * Orders rows by name in ascending Japanese collation, ignoring half-width spaces only.
     * Full-width spaces still count, unlike in onSortNameBaseOnAccuracy. A row with a null name
     * makes compare throw.
     */
    static class NameDescCompare implements Comparator<IntegrationListViewItem> {
        //Collatorクラスのインスタンスを取得
        final Collator collator = Collator.getInstance(Locale.JAPANESE);
        
        @Override
        public int compare(IntegrationListViewItem p0, IntegrationListViewItem p1) {
            // 半角スペースを除いて比較
            String p0Name = p0.getName();
            String p1Name = p1.getName();
            // Removing only half-width spaces means 東京 駅 and 東京駅 compare as equal.
            p0Name =  p0Name.replace(" ", "");
            p1Name =  p1Name.replace(" ", "");

            return this.collator.compare(p0Name, p1Name);
        }
    }
}
