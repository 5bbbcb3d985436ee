/*
 * Lists the results of a search that has already run, letting the user switch between distance
 * order and name order. It reads the result set from the host activity's intent, turns its station
 * and store entries into rows, and refreshes the adapter. onCreateView wires the views and then
 * calls onDefaultDataReadListView, which rebuilds mIntegrationListViewItem from
 * mIntegrationParam.integrationItem. The chosen order is kept in mIntegrationParam's
 * store-sort-distance flag. Both sort handlers read that flag to skip work when the order is
 * already in place, and write it after reordering.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.integration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

public class IntegrationMappleFragment extends IntegrationStoreFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integration, container, false);

        // The host activity must have been started with EXTRA_TYPE_PARAM, because the next lines
        // dereference the parameter without a null check.
        mIntegrationParam = (IntegrationParam) getActivity().getIntent().getSerializableExtra(IntegrationMappleMainActivity.EXTRA_TYPE_PARAM);
        mAddressParam = new AddressParam();
        mAddressParam.naviLocationData = mIntegrationParam.naviLocationData;

        // Both managers report back through the same mIntegrationStoreHandler.
        mSearchManager = new SearchManager(getActivity(), mCommon, mIntegrationStoreHandler);
        mSearchSettingManager = new SearchSettingManager(getActivity(), mCommon, mIntegrationStoreHandler);

        mSortLayout = (RelativeLayout) view.findViewById(R.id.sortLayout);
        mDistanceButton = (Button) view.findViewById(R.id.distanceButton);
        mDistanceButton.setOnClickListener(onClickListener);

        mNameButton = (Button) view.findViewById(R.id.nameButton);
        mNameButton.setOnClickListener(onClickListener);

        mBtnMapMove = (Button) view.findViewById(R.id.btn_map_view);
        mBtnMapMove.setOnClickListener(onClickListener);

        mListView = (ListView) view.findViewById(R.id.listView);

        // The sort bar starts hidden; onDefaultDataReadListView shows it only once at least one
        // row has been built.
        mSortLayout.setVisibility(View.GONE);

        mTxtViewInfo = (TextView) view.findViewById(R.id.txtView_info);

        // Inside IntegrationMappleMainActivity the header counts every entry in integrationItem,
        // not only those that become rows; five entries give the label, a colon, 5 and the suffix.
        // Any other host hides the text and shows the Google attribution image instead.
        if (getActivity() instanceof IntegrationMappleMainActivity) {
            view.findViewById(R.id.view_top_line).setVisibility(View.GONE);
            ArrayList<IntegrationItem> integrationItem = mIntegrationParam.integrationItem;
            int count = 0;
            if (integrationItem != null && !integrationItem.isEmpty()) count = integrationItem.size();
            mTxtViewInfo.setText(String.format(Locale.JAPAN, "%s: %d%s", getString(R.string.search_pj_store_result), count, getString(R.string.result_suffix)));
        } else {
            mTxtViewInfo.setText(getString(R.string.search_integration_mpoi));
            mTxtViewInfo.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.imageView_powered_by_google).setVisibility(View.VISIBLE);
        }

        onInitListView();
        onDefaultDataReadListView();

        // A recreated view keeps the stored order.
        onSortAsStored(savedInstanceState == null);

        return view;
    }

    /**
     * The buttons are restyled before the early return, so they match the choice even when the
     * list is already in distance order. Otherwise the current rows are sorted in place with
     * comparatorDistance, and then the flag is set.
     */
    @Override
    protected void onSortDistance() {
        // 距離順ボタンが押された場合

        mDistanceButton.setTextColor(getResources().getColor(R.color.font_white));
        mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn_s);
        mNameButton.setTextColor(getResources().getColor(R.color.black));
        mNameButton.setBackgroundResource(R.drawable.total_search_result_btn);


        // 現在ソートと同じならreturn
        if (mIntegrationParam.isStoreSortDistance()) {
            return;
        }

        Collections.sort(mIntegrationListViewItem, comparatorDistance);

        mIntegrationListViewAdapter.notifyDataSetChanged();

        mIntegrationParam.setStoreSortDistance(true);
    }

    /**
     * Mirrors onSortDistance for name order, but rebuilds the rows from the source data instead of
     * sorting the current ones. That rebuild ends with onSortNameBaseOnAccuracy ordering them
     * against the search value.
     */
    @Override
    protected void onSortName() {
        // 名前ボタンが押された場合

        mDistanceButton.setTextColor(getResources().getColor(R.color.black));
        mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn);
        mNameButton.setTextColor(getResources().getColor(R.color.font_white));
        mNameButton.setBackgroundResource(R.drawable.total_search_result_btn_s);

        // 現在ソートと同じならreturn
        if (!mIntegrationParam.isStoreSortDistance()) {
            return;
        }

        // The rebuild runs while the flag still says distance, so station rows take the distance
        // branch there. They are appended in source order, and no exact match is moved to the
        // front before the accuracy sort.
        onDefaultDataReadListView();

        mIntegrationListViewAdapter.notifyDataSetChanged();

        mIntegrationParam.setStoreSortDistance(false);
    }

    /**
     * Clears and refills the rows, keeping each entry's source index i. Station entries become
     * rows only when the search value ends in '駅'; store entries always do; other types are
     * skipped. The search value must not be empty, because charAt(length - 1) would then be
     * charAt(-1) and throw.
     */
    private void onDefaultDataReadListView() {
        String searchParam = mIntegrationParam.getSearchValue();
        int length = mIntegrationParam.getSearchValue().length();
        // 入力値が駅名かどうか
        boolean isStationName = (searchParam.charAt(length - 1) == '駅');

        mIntegrationListViewItem.clear();

        int addressCounter = 0;
        if (mIntegrationParam.integrationItem != null) {
            int size = mIntegrationParam.integrationItem.size();
            for (int i = 0; i < size; i++) {
                IntegrationItem itemInfo = mIntegrationParam.integrationItem.get(i);
                String station = "";
                if (isStationName && !mIntegrationParam.isStoreSortDistance()) {
                    if ("Station".equals(itemInfo.getType())) {
                        String stationName = itemInfo.getName();
                        int indexStart = stationName.indexOf('（');
                        int indexEnd = stationName.indexOf('）');
                        // Full-width brackets split a name such as 東京駅（JR） into station 東京駅 and
                        // name JR. An entry without both brackets, or one starting with '（', keeps
                        // its whole text as the name and an empty station, which never equals the
                        // non-empty search value.
                        if (indexStart > 0 && indexEnd > 0) {
                            station = stationName.substring(0, indexStart);
                            stationName = stationName.substring(indexStart + 1, indexEnd);
                        }
                        // In name order, an exact station match is inserted at index 0 and other
                        // stations are appended.
                        if (station.equals(mIntegrationParam.getSearchValue())) {
                            mIntegrationListViewItem.add(0, new IntegrationListViewItem(2, i, station, stationName, itemInfo.getLatitude(), itemInfo.getLongitude(), itemInfo.getOrigin(),
                                    itemInfo.getDistance(), MapUtil.getConvertDistance(itemInfo.getDistance())));
                        } else {
                            mIntegrationListViewItem.add(new IntegrationListViewItem(2, i, station, stationName, itemInfo.getLatitude(), itemInfo.getLongitude(), itemInfo.getOrigin(),
                                    itemInfo.getDistance(), MapUtil.getConvertDistance(itemInfo.getDistance())));
                        }

                        addressCounter++;
                    }
                } else if (isStationName && mIntegrationParam.isStoreSortDistance()) {
                    if ("Station".equals(itemInfo.getType())) {
                        String stationName = itemInfo.getName();
                        int indexStart = stationName.indexOf('（');
                        int indexEnd = stationName.indexOf('）');
                        if (indexStart > 0 && indexEnd > 0) {
                            station = stationName.substring(0, indexStart);
                            stationName = stationName.substring(indexStart + 1, indexEnd);
                        }
                        mIntegrationListViewItem.add(new IntegrationListViewItem(2, i, station, stationName, itemInfo.getLatitude(), itemInfo.getLongitude(), itemInfo.getOrigin(),
                                itemInfo.getDistance(), MapUtil.getConvertDistance(itemInfo.getDistance())));
                        addressCounter++;
                    }
                }

                // Store entries are added whatever the search value, after their plain name is
                // copied into the name-with-mpoi field.
                if (itemInfo.getType().equals("Store")) {
                    itemInfo.setNameWithMpoi(itemInfo.getName());
                    mIntegrationListViewItem.add(new IntegrationListViewItem(1, i, itemInfo.getName(), itemInfo.getNameWithMpoi(), itemInfo.getGenre(),
                            itemInfo.getAddress(), itemInfo.getTel(), itemInfo.getLatitude(), itemInfo.getLongitude(), itemInfo.getOrigin(), itemInfo.getMpoi(), itemInfo.getMpoiId(), itemInfo.getDistance(), MapUtil.getConvertDistance(itemInfo.getDistance())));
                    addressCounter++;
                }
            }

            if (addressCounter > 0) {
                mSortLayout.setVisibility(View.VISIBLE);
            }

            // addressCounter counts station and store rows alike; three stores and one station
            // store 4 and set the tab title to "4".
            mIntegrationParam.setStoreCurrentIndex(addressCounter);

            if (mOnFragmentEventListener != null) {
                mOnFragmentEventListener.setTabTitle(String.valueOf(mIntegrationParam.getStoreCurrentIndex()));
            }

            // length is reused as the row count, and a null item list counts as zero.
            length = addressCounter;
        } else {
            length = 0;
        }

        // An empty result gets a single row of type 0, so the list always has a row. The accuracy
        // sort runs only when real rows exist.
        if (length == 0) {
            mIntegrationListViewItem.add(new IntegrationListViewItem(0, 0));
        } else {
            onSortNameBaseOnAccuracy(mIntegrationListViewItem, mIntegrationParam.getSearchValue());
        }

        mIntegrationListViewAdapter.notifyDataSetChanged();
    }
}
