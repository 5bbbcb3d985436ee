/*
 * Lists POI symbol groups parsed from the stored GLOBALVALUE_MAP_POI string, in one of two modes
 * chosen by the POI_GROUP_TYPE extra. In group mode (0) each group appears once, and a tap
 * relaunches this activity in item mode with the group's index and name. In item mode it lists
 * every record with that index, with each record's visibility read from GlobalValue under its
 * shpId. The all button flips all of them at once and saves each one. Records are split by
 * SPLIT_DIV and fields by SPLIT_COMMA.
 */
package jp.co.velmetia.android.lib.my_life.activity.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.PoiGroupItemViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.PoiGroupViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.POI;

public class  SymbolOnOffActivity extends GeneralSupportActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_icon_info);

		Intent intent = getIntent();
		// A missing extra gives 0, so the first launch opens group mode.
		int groupType = intent.getIntExtra(POI_GROUP_TYPE, 0);

		String title = getString(R.string.shop_info_poi_map);
		if(groupType != 0)
		{
			// In item mode the title is the group name sent by the parent list.
			title = getIntent().getStringExtra(POI_GROUP_TITLE);
		}

		this.initializeTopBar(title);

		// グローバルメニュー
		this.initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

		final Button btnAll = (Button)findViewById(R.id.imgBtn_all);
		btnAll.setVisibility( groupType==0 ? View.GONE : View.VISIBLE );

		String strPoi  = new GlobalValue(getApplicationContext()).getValue("GLOBALVALUE_MAP_POI", null);
		// With nothing stored, the screen keeps its top bar and menu but gets no list adapter, and
		// in item mode the all button stays without a listener.
		if (strPoi == null || strPoi.isEmpty())
		{
			return;
		}

		final ArrayList<POI> poiGroups = new ArrayList<POI>();
		String[] aryPois = strPoi.split(RealConfig.SPLIT_DIV);

		if(groupType == 0)
		{
			for (String gp : aryPois)
			{
				// カンマで分割
				String[] aryGroup = gp.split(RealConfig.SPLIT_COMMA);

				// Dobis のPOI_GROUPを省く
				if(aryGroup.length >= 8){
					// Records whose fields 4 to 7 equal these literals are left out of the group
					// list only; item mode still parses them.
					if("Dobis".equals(aryGroup[4]) && "Dobis".equals(aryGroup[5]) && "250".equals(aryGroup[6]) && "0".equals(aryGroup[7]))
					{
						continue;
					}
				}

				POI gpItem = new POI();

				// Any field after the ones handled is ignored, and a non-numeric index or
				// sub-index throws NumberFormatException out of onCreate.
				for (int i = 0; i < aryGroup.length; i++) {

					// BOM除去
					String strGrp = aryGroup[i].replace("\ufeff", "");

					if (i == 0) {

						gpItem.index = Integer.parseInt(strGrp);

					} else if (i == 1){

						gpItem.indexSub = Integer.parseInt(strGrp);

					} else if (i == 2) {

						gpItem.groupName = strGrp;

					} else if (i == 3) {

						gpItem.layerName = strGrp;

					} else if (i == 5) {
						gpItem.symbolNames = strGrp.split(RealConfig.SPLIT_COLON);
					}
				}

				// indexは途中抜けチェック
				while(poiGroups.size() <= gpItem.index)
				{
					poiGroups.add(null);
				}

				// A record fills its slot only when its sub-index is a multiple of 100, such as
				// 200 but not 201. A later record of that kind with the same index overwrites the
				// earlier one.
				if(poiGroups.size() > gpItem.index && gpItem.indexSub % 100 == 0)
				{
					poiGroups.set(gpItem.index, gpItem);

				}else if(gpItem.indexSub % 100 == 0){

					poiGroups.add(gpItem);
				}
			}

			PoiGroupViewAdapter poiGroupsAdapter = new PoiGroupViewAdapter(getApplicationContext(), poiGroups);

			ListView lvGroup = (ListView) findViewById(R.id.listView);

			lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{

					POI item = (POI) parent.getAdapter().getItem(position);

					Intent intent = new Intent(SymbolOnOffActivity.this, SymbolOnOffActivity.class);

					// Opens a child screen in item mode; the group index selects which records it
					// lists.
					intent.putExtra(POI_GROUP_TYPE, POI_GROUP_ITEMS );
					intent.putExtra(POI_GROUP_TITLE, item.groupName);
					intent.putExtra(POI_GROUP_ITEM_TYPE, item.index);

					startActivity(intent);
				}

			});

			lvGroup.setAdapter(poiGroupsAdapter);

		}
		else
		{
			final GlobalValue globalInstance = new GlobalValue(getApplicationContext());

			// Group index to filter by; it defaults to 0 if the extra is missing.
			int poiGroup = intent.getIntExtra(POI_GROUP_ITEM_TYPE, 0);

			for (String gp : aryPois)
			{

				// カンマで分割
				String[] aryGroup = gp.split(RealConfig.SPLIT_COMMA);

				POI gpItem = new POI();

				for (int i = 0; i < aryGroup.length; i++) {

					// BOM除去
					String strGrp = aryGroup[i].replace("\ufeff", "");

					if (i == 0) {

						gpItem.index = Integer.parseInt(strGrp);

					} else if (i == 1){

						gpItem.indexSub = Integer.parseInt(strGrp);

					} else if (i == 2) {

						gpItem.groupName = strGrp;

					} else if (i == 3) {

						gpItem.layerName = strGrp;

					} else if (i == 4) {

						gpItem.shpId = strGrp;

					} else if (i == 5) {

						gpItem.symbolNames = strGrp.split(RealConfig.SPLIT_COLON);

					} else if (i == 6) {

						gpItem.iconId = Integer.parseInt(strGrp);

					}
				}

				// Only the index is compared here, so records with any sub-index are listed.
				if(gpItem.index == poiGroup)
				{
					// True is passed as the default, so a shpId with no saved value is shown as
					// visible.
					gpItem.visible = globalInstance.getValue(gpItem.shpId, true);
					poiGroups.add(gpItem);
				}
			}

			final PoiGroupItemViewAdapter poiGroupItemsAdapter = new PoiGroupItemViewAdapter(getApplicationContext(), poiGroups);
			poiGroupItemsAdapter.setBtnAllSelect(btnAll);

			ListView lvGroupItem = (ListView) findViewById(R.id.listView);

			lvGroupItem.setAdapter(poiGroupItemsAdapter);

			// The label names the action that the next tap will perform: all_invisible when every
			// item is already selected.
			btnAll.setText(getString(poiGroupItemsAdapter.isAllSelected() ? R.string.all_invisible : R.string.all_visible));
			btnAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Read before any change is made. If every item is visible, each one is set to
					// false, saved under its shpId, and the label becomes all_visible.
					boolean isSelected = poiGroupItemsAdapter.isAllSelected();

					for(POI item : poiGroups)
					{
						item.visible = !isSelected;
						globalInstance.putValue(item.shpId, item.visible);
					}

					Button btn = (Button) v;
					btn.setText(getString(isSelected ? R.string.all_visible : R.string.all_invisible));

					// Redraws the rows so they show the new visibility values.
					poiGroupItemsAdapter.notifyDataSetChanged();
				}
			});
		}
	}


	private void initializeTopBar(String title)
	{
		this.insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		this.setTopBarTitleText(title);
		this.setTopBarRightBtnBackground(R.drawable.transfer_close);
		this.setTopBarLeftBtnBackground(R.drawable.transfer_back);
		this.setTopBarBottomLineVisibility(true);
	}

	/**
	 * Intent extra keys shared between the launching and the launched instance of this screen.
	 */
	final String POI_GROUP_TYPE = "POI_GROUP_TYPE";
	final String POI_GROUP_ITEM_TYPE = "POI_GROUP_ITEM_TYPE";
	final String POI_GROUP_TITLE = "POI_GROUP_TITLE";

	final int POI_GROUP = 0;
	/**
	 * Any non-zero group type selects item mode; the group list sends this value.
	 */
	final int POI_GROUP_ITEMS = 1;

}
