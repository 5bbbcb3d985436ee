package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.ListAdapter_MySpotDataOfEasyMap;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MySpotDataOfEasyMap;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityMapDataManager;

/**
 * 簡易地図のマイスポット一覧
 * <p>
 * A tap shows that spot: its centre goes into SimplicityMapGlobalConfig with map mode
 * MODE_MYSPOT and this screen closes, so EasyhighwaymapActivity moves there on resume. A long
 * press opens MySpotModify in edit mode (MODE 2). The list is read again on every resume.
 */
public class MySpot extends GeneralActivityGroup implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private final ArrayList<MySpotDataOfEasyMap> m_MySpotList = new ArrayList<MySpotDataOfEasyMap>();

	private ListAdapter_MySpotDataOfEasyMap m_Adapter;

	private TextView m_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplicity_my_spot);

		m_Title = (TextView) findViewById(R.id.simplicity_title);
		m_Adapter = new ListAdapter_MySpotDataOfEasyMap(this, m_MySpotList);
		ListView listView = (ListView) findViewById(R.id.simplicity_list);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SimplicityMapDataManager dataManager = new SimplicityMapDataManager(this);
		m_MySpotList.clear();
		m_MySpotList.addAll(dataManager.getMySpotList());
		dataManager.clear();
		m_Adapter.notifyDataSetChanged();
		m_Title.setText(m_MySpotList.isEmpty() ? R.string.carnav_new_simplicity_myspot_empty
				: R.string.carnav_new_simplicity_myspot_title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MySpotDataOfEasyMap data = m_MySpotList.get(position);
		SimplicityMapGlobalConfig.easyMapX = data.getX();
		SimplicityMapGlobalConfig.easyMapY = data.getY();
		SimplicityMapGlobalConfig.mapMode = SimplicityMapGlobalConfig.MODE_MYSPOT;
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MySpotModify.class);
		intent.putExtra("MODE", SimplicityMapGlobalConfig.MYSPOT_EASYMAP_EDIT);
		intent.putExtra("MYSPOT_DATA", m_MySpotList.get(position));
		startActivity(intent);
		return true;
	}
}
