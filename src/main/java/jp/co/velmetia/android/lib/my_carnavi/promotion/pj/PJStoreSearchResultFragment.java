/*
 * Inflates the search result layout and keeps references to its list and title views.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.pj.PJStoreSearchResultListAdapter;

/**
 * 共有周辺検索結果フラグメントクラス<br>
 */
public class PJStoreSearchResultFragment extends Fragment
{
	/**
	 * The public no-argument constructor lets the framework recreate this fragment.
	 */
	public PJStoreSearchResultFragment() {}

	private TextView mTitleTextView;
    private ListView mListView;

    private PJStoreSearchResultListAdapter mListAdapter;

    private ArrayList<PJStoreData> mPJStoreSearchResultList;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pjstore_search_result, container, false);

        // The views are looked up in the freshly inflated view, because it is not attached to the
        // activity yet.
        mListView = (ListView)view.findViewById(R.id.listView);
        mTitleTextView = (TextView)view.findViewById(R.id.titleTextView);

        return view;
    }
}
