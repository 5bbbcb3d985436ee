package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.ListAdapter_Road;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.HighwaySearchResult;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MenuManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SearchResultData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityDialogManager;

/**
 * 高速道路の検索結果
 * <p>
 * Lists the roads of the "RESULT_DATA" extra under a title made from "SEARCH_FREEWORD". Choosing a
 * road asks for the direction and then the kind of information (SimplicityDialogManager), which
 * opens VicsStringInfo or HighwayInfo.
 */
public class HighmapSearchResultOfFreeWord extends GeneralActivityGroup implements AdapterView.OnItemClickListener {

	private final ArrayList<SearchResultData> m_ResultList = new ArrayList<SearchResultData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplicity_search_result_of_freeword);

		String freeWord = getIntent().getStringExtra("SEARCH_FREEWORD");
		((TextView) findViewById(R.id.simplicity_title)).setText(
				getString(R.string.carnav_new_simplicity_result_title, freeWord == null ? "" : freeWord));

		HighwaySearchResult result = (HighwaySearchResult) getIntent().getSerializableExtra("RESULT_DATA");
		if (result != null) {
			for (int i = 0; i < result.getResultDataSize(); i++) {
				m_ResultList.add(result.getResultData(i));
			}
		}
		ListView listView = (ListView) findViewById(R.id.simplicity_list);
		listView.setAdapter(new ListAdapter_Road(this, m_ResultList));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchResultData data = m_ResultList.get(position);
		// 見出し行は選択できない
		if (data.getType() == SimplicityMapGlobalConfig.ITEM_TYPE_DATA) {
			SimplicityDialogManager.showSelectDirectionDialog(this, data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MenuManager.finishThisAndPrevActivity(requestCode, resultCode, this, 1);
	}
}
