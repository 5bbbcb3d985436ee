/*
 * Search page where the user ticks categories and picks a radius, then asks PJStoreSearchActivity
 * to open the results screen. The category list comes from PJDataManager. If none is available
 * yet, the page asks the activity to fetch it, and the activity calls updateCategoryList again
 * when the data arrives. The radius comes from a RadiusDialog that reports back through
 * NearHandler. The fragment must be hosted by PJStoreSearchActivity, since it casts getActivity()
 * to that type.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.pj.PJStoreCategoryListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.RadiusDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.PJStoreCategoryItem;

/**
 * 共有 周辺検索フラグメントクラス<br>
 */
public class PJStoreSearchFragment extends Fragment {
    /**
     * The hosting activity, set in onCreate and used for the dialogs and the list adapter.
     */
    private Context mContext;
    private Button mRadiusButton;
    private Button mSearchButton;
    private ListView mListView;

    private PJStoreCategoryListAdapter mListAdapter;

    /**
     * Replaced with a new dialog on every tap of the radius button.
     */
    private RadiusDialog mRadiusDialog = null;
    // ダイアログの半径選択インデックス
    private int mRadiusIndex = 0;
    // ダイアログの半径の値
    private int mRadiusValue = 2000;

    /**
     * Receives RADIUS_CHANGE messages from RadiusDialog and updates the radius fields and the
     * button text.
     */
    private NearHandler mHandler = new NearHandler();

    /**
     * Null until PJDataManager has a list. The entry at index 0 is skipped when checked items are
     * collected.
     */
    private ArrayList<PJStoreCategoryItem> mCategoryItemList;

    /**
     * クリックした時の処理
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mRadiusButton) {

                // 半径選択
                mRadiusDialog = new RadiusDialog(mContext, mHandler, 2);
                mRadiusDialog.show();
                // Preselects the index chosen last time, so the dialog opens on the current
                // radius.
                mRadiusDialog.onChoiceChange(mRadiusIndex, true);

            } else if (v == mSearchButton) {

                // An empty code after the loop means nothing was checked. Example: with items 2
                // and 4 checked, codes A and C and names X and Z, the result is code "'A', 'C'"
                // and name "X, Z".
                String categoryCode = "";
                String categoryName = "";
                // 先頭の項目はチェック対象外
                for (int i = 1; mCategoryItemList != null && i < mCategoryItemList.size(); i++) {

                    PJStoreCategoryItem item = mCategoryItemList.get(i);

                    if (item.isChecked() == true) {

                        if (!"".equals(categoryCode)) {
                            categoryCode += ", ";
                            categoryName += ", ";
                        }
                        categoryCode += "'" + item.getCatergoryCode() + "'";
                        categoryName += item.getCatergoryName();
                    }
                }

                // If no item is checked, a popup is shown instead of a search.
                if (!"".equals(categoryCode)) {
                    ((PJStoreSearchActivity) getActivity()).searchPJStore(categoryCode, mRadiusValue, categoryName);
                } else {
                    showNoCheckedItemPopup();
                }
            }

            // One tracking event is sent for every click, on either button.
            GoogleTrackerProc.SendEventObtainInfos(getActivity(), v, null, null);
        }
    };

    /**
     * リストアイテムをタッチした時の処理
     */
    private AdapterView.OnItemClickListener onCategoryItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row position is used directly as a list index, so adapter rows must map
            // one-to-one onto mCategoryItemList.
            PJStoreCategoryItem item = mCategoryItemList.get(position);

            // An all-search row starts a search at once with only its own code, ignoring any other
            // checked rows.
            if (item.isAllSearch()) {

                String categoryCode = "'" + item.getCatergoryCode() + "'";

                ((PJStoreSearchActivity) getActivity()).searchPJStore(categoryCode, mRadiusValue, item.getCatergoryName());
            } else {
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                // Redraws the rows so the new check state is visible.
                mListAdapter.notifyDataSetChanged();

            }

            GoogleTrackerProc.SendEventObtainInfos(getActivity(), item, position, null);
        }
    };

    /**
     * 半径選択ダイアログの結果受信ハンドラー<br>
     */
    class NearHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case RadiusDialog.RADIUS_CHANGE:
                    // arg1 is the dialog's selected index, which is reused to preselect it next
                    // time; arg2 is the radius value that is sent with the search.
                    mRadiusIndex = msg.arg1;
                    mRadiusValue = msg.arg2;
                    mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));
                    break;
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pjstore_search,
                container, false);

        mRadiusButton = (Button) view.findViewById(R.id.radiusButton);
        mRadiusButton.setOnClickListener(onClickListener);
        mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));

        mSearchButton = (Button) view.findViewById(R.id.searchButton);
        mSearchButton.setOnClickListener(onClickListener);

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(onCategoryItemClickListener);

        // Runs only once the list view exists, because the adapter is attached to it.
        updateCategoryList();

        return view;
    }

    public void updateCategoryList() {
        // Every call clears all checks, so a category reload resets the user's selection.
        mCategoryItemList = PJDataManager.getInstance().getCategoryItemList();
        // When there is no list, the fetch is delegated to the activity, whose handler calls this
        // method again on completion.
        if (mCategoryItemList != null) {

            for (PJStoreCategoryItem item : mCategoryItemList) {
                // チェックを全て外す
                item.setChecked(false);
            }

            mListAdapter = new PJStoreCategoryListAdapter(mContext, mCategoryItemList);
            mListView.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetInvalidated();
        } else {
            ((PJStoreSearchActivity) getActivity()).reqPJCategoryItemList();
        }
    }

    public void showNoCheckedItemPopup() {

        // Unlike the activity's error popup, this one only dismisses itself and leaves the screen
        // open.
        final AlertCustomDialog popup = new AlertCustomDialog(mContext);

        popup.setTitle(R.string.search_pj_store);
        popup.addContentView(R.layout.dialog_content_type1);
        popup.setContentText(mContext.getResources().getString(R.string.alert_no_checked_item));
        popup.addPositiveButton(1, R.drawable.popup_bottom_btn_sel,
                mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    public void onClick(View view) {

                        popup.dismiss();
                    }
                });

        popup.show();
    }
}
