/*
 * Shows the courses of one cost type's result as swipeable pages and lets the user save the pass
 * of the course on screen. It extends the preview screen, so super.onCreate first runs the whole
 * parent setup; this class then swaps in its own layout and reads the same extras into its own
 * fields, plus the route number that picks the opening page. The save button stores the course's
 * data in GlobalValue, shows a dialog and two seconds later opens LifeRangerTransferActivity. The
 * back button and the back key reopen the preview screen with the type last chosen, whose
 * onNewIntent and onResume then fetch again if needed.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.TeikiDialog;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiTotalInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiTotalSubPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TeikiTotalSubFragment;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

public class TransferTeikiPreviewSubActivity extends TransferTeikiPreviewActivity implements ViewPager.OnPageChangeListener {

	RelativeLayout relSaveTeiki;
	
	/**
	 * Declared with the parent adapter type but holds a TeikiTotalSubPagerAdapter. The parent's
	 * field of the same name is private, so the parent's methods keep using their own.
	 */
	private TeikiTotalInfoPagerAdapter pagerAdapter;

	/**
	 * These fields are separate from the parent's private fields of the same names; only
	 * teikiCostType and transferCostTypeData are shared with the parent.
	 */
	TransferReqData transferReqData;
	ResultSet resultSet;
	HashMap<String, ResultSet> hashMap;
	private HashMap<String, Integer> hashMapT;
	TeikiDialog teikiDialog;
	/**
	 * Runs the delayed move to the next screen; popShow and onDestroy clear it.
	 */
	private final Handler saveHandler = new Handler();
	
	private int routeNo;
	private int routeDataType;
	private String startStationName;
	private String viaStationName;
	private String goalStationName;
	private GlobalValue globalValue;
	
	boolean isFromTransferMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs the parent's full setup, including its tabs and handler, before this layout
		// replaces the parent's.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teiki_transfer_sub_preview);
		
		globalValue = new GlobalValue(this);
		
		// Data first, because the top bar and the tabs read transferReqData and resultSet.
		initializeSubData();
		initializeSubTopBar();
		
		//TransferTeikiPreviewActivity에선 DATA 관련만 하고 SubActivity에 가꿈.
		initializeSubTab();		// pager Adapter 초기설정
		initializeSubUi();		// 정기보관 버튼 설정
		
		//go to menu
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
		
	}
	
	// TopBar 초기설정
	private void initializeSubTopBar() {
		
		insertTopBar(R.layout.transfer_preview_top_bar, R.id.navigationBar);
		setTransferTopBarTitleText(null, transferReqData, false);
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarButtonClickListener(true, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				moveEntryActivity();
			}
		});
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		// The left button uses the shared listener, which sends it to backPressed.
		setTopBarButtonClickListener(false, onClickListener);
		setTopBarTitleWrapContent();
		setTopBarBottomLineVisibility(true);
	}
	
	private void initializeSubTab() {
		// 탭의 갯수를 받아와 swipe 설정
		int len = resultSet.courseArrivalTime.length;
		String [] titles = new String[len];
		for(int i = 0; i < len; i++) {
			titles[i] = String.format(Locale.JAPAN, "%s%d", "", i+1);
		}
		
		if(len > 1) {
			initializeTabHost(new Bundle(), TeikiTotalSubFragment.class, android.R.id.tabhost, titles);
		}
		pagerAdapter = new TeikiTotalSubPagerAdapter(this, getSupportFragmentManager(), hashMap, transferReqData, teikiCostType, routeNo, routeDataType, isFromTransferMenu, transferCostTypeData, hashMapT);
		initializeViewPager(pagerAdapter);
		
		pagerAdapter.setHashMap(hashMap);
		pagerAdapter.setPageCount(len); // set page count
		pagerAdapter.setTeikiCostType(teikiCostType);
		pagerAdapter.setTransferReqData(transferReqData);
		pagerAdapter.notifyDataSetChanged();
		
		// Opens on the course that was chosen in the preview screen.
		setCurrentTab(routeNo);
	}
	
	private void initializeSubData() {

		hashMap = (HashMap<String, ResultSet>)getIntent().getSerializableExtra("EXTRA_TRANSFER_DATA");

		transferReqData = (TransferReqData)getIntent().getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
		teikiCostType = getIntent().getIntExtra("EXTRA_TRANSFER_TEIKI_COST_TYPE", 0);
		// The map must hold a result for the current type, because initializeSubTab reads its
		// courses directly.
		resultSet = hashMap.get(""+teikiCostType);

		routeNo = getIntent().getIntExtra("EXTRA_KEY_ROUTE_NO", 0);
		routeDataType = getIntent().getIntExtra("EXTRA_KEY_ROUTE_TYPE", RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal());
		isFromTransferMenu = (new GlobalValue(this)).getValue("EXTRA_FROM_TRANSFER_MENU", false);
		
		hashMapT = (HashMap<String, Integer>)getIntent().getSerializableExtra("teikiCost");
		
		//定期券表示ボトムのための駅名情報取得
		Route.Point start = transferReqData.getStartPoint();
		Route.Point via = transferReqData.getViaPoint();
		Route.Point goal = transferReqData.getGoalPoint();
		
		startStationName = start.station.name;
		
		// The via point is optional; without it viaStationName stays null and is saved as such.
		if(null != via) {
			viaStationName = via.station.name;
		}
		
		goalStationName = goal.station.name;
		
		}
	
	private void initializeSubUi() {	// 정기보관
		
		relSaveTeiki = (RelativeLayout)findViewById(R.id.rel_teiki_save);
		relSaveTeiki.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			
			if(R.id.rel_teiki_save == id) {
				ArrayList<ResultSet> arl = new ArrayList<ResultSet>();
				arl.add(transferCostTypeData.getResultSet());
				// The current page index selects the course. Only a course with pass data is
				// saved; otherwise a short toast is shown.
				if(transferCostTypeData.getResultSet().courseArrivalTime[viewPager.getCurrentItem()].teiki != null) {
					globalValue.putValue("EXTRA_COST_SERIALIZEDATA", transferCostTypeData.getResultSet().courseArrivalTime[viewPager.getCurrentItem()].teiki.getTeikiSerializeData());
					globalValue.setStringArrayPref("EXTRA_COST_COURSE_DATA", arl);
					globalValue.putValue("EXTRA_COST_TYPE", transferCostTypeData.getTransferCostType());
					globalValue.putValue("EXTRA_COST_START_STATION_NAME", startStationName);
					globalValue.putValue("EXTRA_COST_VIA_STATION_NAME", viaStationName);
					globalValue.putValue("EXTRA_COST_GOAL_STATION_NAME", goalStationName);
					globalValue.putValue("EXTRA_COST_ROUTE_DATA_TYPE", routeDataType);
					globalValue.putValue("EXTRA_COST_COURSE_IDX", viewPager.getCurrentItem());
					globalValue.putValue("TEIKI_TEXT", transferCostTypeData.getResultSet().courseArrivalTime[viewPager.getCurrentItem()].teiki.DisplayRoute);
					popShow();	//　定期券保存ポップアップ
				} else {
					Toast.makeText(TransferTeikiPreviewSubActivity.this, "정기권이 없습니다.(저장실패)", Toast.LENGTH_SHORT).show();
				}
			} else if(R.id.top_left_button == id) {
				backPressed();
			}
		}
	};
	//　定期券保存ポップアップ
	private void popShow() {
		
		// Dismissing the earlier dialog and clearing pending callbacks leaves only one delayed
		// move pending, even after repeated taps.
		if(teikiDialog != null) {
			teikiDialog.dismiss();
		}
		saveHandler.removeCallbacksAndMessages(null);
		teikiDialog = new TeikiDialog(this, 1);

		saveHandler.postDelayed(new Runnable() {
			public void run() {
				teikiDialog.dismiss();
				Intent intent = new Intent(getApplicationContext(), LifeRangerTransferActivity.class);
				// CLEAR_TOP closes the screens above an existing LifeRangerTransferActivity in the
				// stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}, 2000);
	}
	
	private void backPressed() {
		Intent intent = new Intent(TransferTeikiPreviewSubActivity.this, TransferTeikiPreviewActivity.class);
		
		intent.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
		// Sends the type last chosen. Setting EXTRA_TRANSFER_COURSE_DATA to true lets the preview
		// screen's onResume decide whether to fetch again.
		intent.putExtra("EXTRA_TRANSFER_TEIKI_COST_TYPE", hashMapT.get("teikiCost"));
		intent.putExtra("EXTRA_TRANSFER_DATA", hashMap);
		intent.putExtra("EXTRA_TRANSFER_COURSE_DATA", true);
		intent.putExtra("teikiCost", hashMapT);
		
		// With CLEAR_TOP and SINGLE_TOP, an existing preview instance below this one receives
		// onNewIntent instead of a new one being created, and this screen is finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key takes the same path as the top-left button and is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPageSelected(int position) {
		
		super.onPageSelected(position);
		
		// Finds the fragment of the selected page by tag and refreshes it with the type last
		// chosen; pages not yet created are skipped.
		TeikiTotalSubFragment teikiTotalSubFragment = (TeikiTotalSubFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +  position);
		
		if(teikiTotalSubFragment != null) {
			teikiTotalSubFragment.dataReflush(hashMapT.get("teikiCost"));
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
	}
	
	@Override
	protected void onDestroy() {
		// Removing the pending callback stops a delayed move from starting an activity after this
		// one is destroyed; the dialog is dismissed as well.
		saveHandler.removeCallbacksAndMessages(null);
		if(teikiDialog != null) {
			teikiDialog.dismiss();
		}
		super.onDestroy();
	}
}
