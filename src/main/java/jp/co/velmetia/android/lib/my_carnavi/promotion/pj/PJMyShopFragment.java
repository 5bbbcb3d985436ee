/*
 * Shows the favourite-shop list held by PJDataManager, newest-first, in a ListView, with a
 * no-result label when it is empty. updateMyShopListView either asks the manager to refresh, which
 * redraws nothing in that call, or redraws only when the manager's data version differs from the
 * one last drawn. It uses views bound in onCreateView, so it must not be called before that.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.pj.PJMyShopListAdapter;

/**
 * プロモーション お気に入りフラグメント.
 */
public class PJMyShopFragment extends Fragment {
    private ListView mListView;
    private TextView mNoResultTextView;
    // プロモーションお気に入り情報リスト(現在値; 逆順で格納)
    private ArrayList<PJStoreData> mPJMyShopList = new ArrayList<>();
    // サーバーから読み出ししたプロモーションデータリスト
    private ArrayList<PJStoreData> mRawListFromServer = new ArrayList<>();
    private PJMyShopListAdapter mListAdaptor;
    /**
     * Version of the data last drawn. It starts at 0, so a manager version of 0 on first call
     * takes the no-rebuild branches.
     */
    private int mMyShopListVersion = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pj_myshop, container, false);

        //listviewバインド
        mListView = (ListView) view.findViewById(R.id.listView);
        mNoResultTextView = (TextView) view.findViewById(R.id.no_result_textview);
        return view;
    }

    /**
     * お気に入りリストの更新
     */
    public void updateMyShopListView(Handler handler) {
        // Only triggers the refresh, passing the handler. The list is redrawn on a later call once
        // no update is needed.
        if (PJDataManager.getInstance().doNeedMyShopDataUpdate()) {
            PJDataManager.getInstance().updateMyShopData(handler, getActivity());
        } else {
            // データバージョンが変化するまでは、再表示の処理を行わない
            int currVer = PJDataManager.getInstance().getMyShopDataVersion();
            boolean isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (currVer != mMyShopListVersion) {
                mRawListFromServer = PJDataManager.getInstance().getMyShopDataList();
                // A null list leaves mMyShopListVersion unchanged, so the next call tries the
                // rebuild again.
                if (mRawListFromServer != null) {
                    mPJMyShopList.clear();
                    // Copies in reverse: a server list [A, B, C] is shown as [C, B, A].
                    for (int i = mRawListFromServer.size() - 1; i > -1; i--) {
                        mPJMyShopList.add(mRawListFromServer.get(i));
                    }
                    if (mPJMyShopList.size() == 0) {
                        mNoResultTextView.setVisibility(View.VISIBLE);
                        // The old adapter is kept and notified, because the list object it was
                        // built with is the one just cleared.
                        if (mListAdaptor != null) mListAdaptor.notifyDataSetChanged();
                    } else {
                        mNoResultTextView.setVisibility(View.GONE);
                        // PJMyshopAdapter生成
                        mListAdaptor = new PJMyShopListAdapter(this.getActivity(), mPJMyShopList);
                        mListAdaptor.setIsPortrait(isPortrait);
                        mListView.setAdapter(mListAdaptor);
                        mListAdaptor.notifyDataSetChanged();
                    }
                    mMyShopListVersion = currVer;
                }
            } else if (mListView.getAdapter() == null) {
                if (mPJMyShopList.size() == 0) {
                    mNoResultTextView.setVisibility(View.VISIBLE);
                } else {
                    mNoResultTextView.setVisibility(View.GONE);
                    mListAdaptor.setIsPortrait(isPortrait);
                    mListView.setAdapter(mListAdaptor);
                    mListAdaptor.notifyDataSetChanged();
                }
            } else {
                // Nothing changed, so only the orientation flag is refreshed for rows drawn later.
                mListAdaptor.setIsPortrait(isPortrait);
            }
        }
    }
}
