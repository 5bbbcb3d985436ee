package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.renriza.viewroad.vicslink.CommonLibrary;
import jp.co.renriza.viewroad.vicslink.simplemap.MapPoint;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.ListAdapter_Area;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.AreaData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MenuManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;

/**
 * 地域から探す
 * <p>
 * Lists the areas of the "AREA_DATA" extra. An area's centre is "longitude,latitude" in degrees;
 * choosing one converts it to simple-map coordinates (CommonLibrary.getSimpleMapCoordinate, a
 * request, so off the main thread), puts them into SimplicityMapGlobalConfig with map mode
 * MODE_MYSPOT and returns RESULT_OK, so Search closes too and EasyhighwaymapActivity moves the
 * map there on resume.
 */
public class SearchByArea extends GeneralActivityGroup implements AdapterView.OnItemClickListener {

	private ArrayList<AreaData> m_AreaData;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplicity_search_by_area);

		((TextView) findViewById(R.id.simplicity_title)).setText(R.string.search_by_area);

		m_AreaData = (ArrayList<AreaData>) getIntent().getSerializableExtra("AREA_DATA");
		if (m_AreaData == null) {
			m_AreaData = new ArrayList<AreaData>();
		}
		ListView listView = (ListView) findViewById(R.id.simplicity_list);
		listView.setAdapter(new ListAdapter_Area(this, m_AreaData));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AreaData area = m_AreaData.get(position);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean moved = moveToArea(area);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (moved && !isFinishing()) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 地域の中心（"経度,緯度"）を簡易地図座標にして地図の移動先にする。
	 * @return 移動先を設定できたか
	 */
	static boolean moveToArea(AreaData area) {
		String crsXY = area.getCrsXY();
		String[] lngLat = crsXY == null ? new String[0] : crsXY.split(",");
		if (lngLat.length != 2) {
			return false;
		}
		MapPoint point;
		try {
			point = CommonLibrary.getSimpleMapCoordinate(Double.parseDouble(lngLat[1].trim()),
					Double.parseDouble(lngLat[0].trim()));
		} catch (NumberFormatException e) {
			return false;
		}
		if (point == null) {
			return false;
		}
		SimplicityMapGlobalConfig.easyMapX = (int) point.x;
		SimplicityMapGlobalConfig.easyMapY = (int) point.y;
		SimplicityMapGlobalConfig.mapMode = SimplicityMapGlobalConfig.MODE_MYSPOT;
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MenuManager.finishThisAndPrevActivity(requestCode, resultCode, this, 1);
	}
}
