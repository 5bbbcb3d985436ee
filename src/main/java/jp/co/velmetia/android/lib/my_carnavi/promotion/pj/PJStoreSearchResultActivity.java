/*
 * Results screen that reads the search code, radius, title and map centre from the intent extras
 * sent by PJStoreSearchActivity.searchPJStore. It starts the search through PJDataManager in
 * onCreate and fills the list when MainHandler receives SEARCH_COMPLETE. The current orientation
 * is passed to the list adapter when the adapter is built and again on each configuration change.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.pj.PJStoreSearchResultListAdapter;

/**
 * PJ店舗検索結果画面アクティビティクラス
 */
public class PJStoreSearchResultActivity extends GeneralSupportActivity {

    /**
     * Extra keys shared with PJStoreSearchActivity.searchPJStore, which fills them before starting
     * this screen.
     */
    public static final String EXTRA_TYPE_SEARCH_CODE = "SEARCH_CODE";
    public static final String EXTRA_TYPE_SEARCH_RADIUS = "SEARCH_RADIUS";
    public static final String EXTRA_TYPE_SEARCH_TITLE = "SEARCH_TITLE";
    public static final String EXTRA_TYPE_SEARCH_LON = "SEARCH_LON";
    public static final String EXTRA_TYPE_SEARCH_LAT = "SEARCH_LAT";

    /**
     * Defaults that onCreate overwrites. getString returns null when the extra is missing.
     */
    private String mSearchCode = "";
    private int mSearchRadius = 0;
    private String mSearchTitle = "";
    private int mMapCenterLat;
    private int mMapCenterLng;

    private TextView mTitleTextView;
    private ListView mListView;

    private PJStoreSearchResultListAdapter mListAdapter;

    private ArrayList<PJStoreData> mPJStoreSearchResultList;
    private final MainHandler mMainHandler = new MainHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pjstore_search_result);
        mMainHandler.setContext(this);

        // getExtras() must be non-null here, or onCreate throws.
        mSearchCode = getIntent().getExtras().getString(EXTRA_TYPE_SEARCH_CODE);
        mSearchRadius = getIntent().getExtras().getInt(EXTRA_TYPE_SEARCH_RADIUS);
        mSearchTitle = getIntent().getExtras().getString(EXTRA_TYPE_SEARCH_TITLE);
        mMapCenterLng = getIntent().getExtras().getInt(EXTRA_TYPE_SEARCH_LON);
        mMapCenterLat = getIntent().getExtras().getInt(EXTRA_TYPE_SEARCH_LAT);

        mListView = (ListView) findViewById(R.id.listView);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);

        addTopBar();

        // 周辺検索要求
        PJDataManager.getInstance().searchPJStore(mSearchCode, mSearchRadius, mMapCenterLng, mMapCenterLat, mMainHandler, this);
    }

    private void addTopBar() {
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(getString(R.string.search_pj_store_result));
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {

        // Any orientation other than portrait, landscape included, counts as not portrait.
        boolean isPortrait = false;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }

        // 検索結果の受信前はアダプタが未生成
        if (mListAdapter != null) {
            mListAdapter.setIsPortrait(isPortrait);
        }
        super.onConfigurationChanged(newConfig);
    }

    public void updateSearchResultList() {

        // The list must be non-null, since its size is used in the title. Example: title "X" with
        // 12 stores gives "X : 12" followed by the result suffix.
        mPJStoreSearchResultList = PJDataManager.getInstance().getPJStoreSearchResultList();
        mTitleTextView.setText(String.format(Locale.JAPAN, "%s : %d%s", mSearchTitle, mPJStoreSearchResultList.size(), getString(R.string.result_suffix)));
        // A new adapter is built for each result, and it is null until the first result arrives.
        mListAdapter = new PJStoreSearchResultListAdapter(this, mPJStoreSearchResultList);

        boolean isPortrait = false;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }

        mListAdapter.setIsPortrait(isPortrait);

        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetInvalidated();

    }

    // マイショップ登録ポップアップ
    public void showMyShopRegPopup(PJStoreData data) {
        // No case in MainHandler handles the registration reply, so that message falls through to
        // default.
        PJDataManager.getInstance().showMyShopRegPopup(data, mMainHandler, this);
    }

    /**
     * Holds the activity weakly, so a late search reply does not keep a closed screen alive.
     */
    private static class MainHandler extends CommonHandler {
        private final WeakReference<PJStoreSearchResultActivity> mWeakActivity;

        private MainHandler(PJStoreSearchResultActivity activity) {
            mWeakActivity = new WeakReference<PJStoreSearchResultActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            PJStoreSearchResultActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }

            // A result that arrives while the activity is paused is dropped, and the list stays
            // empty.
            if(mIsActivityPause) {
                return;
            }

            switch (msg.what) {
                // 周辺検索結果の受信
                case PJDataManager.SEARCH_COMPLETE:
                    activity.updateSearchResultList();
                    break;

                default:
                    break;
            }
        }
    }
}
