/*
 * Shows a route result for one of three cost types, chosen through three tab buttons, in a
 * one-page ViewPager. The request data, a map of results keyed by the cost-type ordinal as a
 * string, and the chosen type all arrive as intent extras. Tapping a different tab highlights it,
 * stores the type in the request data and runs TransferTeikiAsyncTask, passing any result already
 * cached for that type. The task reports back through SubHandler, and handleMessage caches the
 * ResultSet under the current type and pushes it into the page fragment. When the sub screen
 * brings this instance back through onNewIntent, onResume repeats the fetch if the type chosen
 * there differs.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiTotalInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferCostTypeData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TeikiTotalFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferTeikiAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.CostType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;

import kr.co.velvenix.ekispert.api.data.ResultSet;

public class TransferTeikiPreviewActivity extends TabGeneralSupportActivity {

	/**
	 * Handler of the most recent request. SubHandler forwards a message only while it is still the
	 * handler held here, so replacing it before each new task drops results from older tasks.
	 */
	TransferTeikiPreviewActivity.SubHandler subHandler;
	
	/**
	 * Route data types shown as pages. initializeTab fills it with only the arrival-time sort
	 * type, so the pager has a single page.
	 */
	int [] types;
	
	private RelativeLayout relTeikiNormal;
	private RelativeLayout relTeikiUniversity;
	private RelativeLayout relTeikiHighschool;
	
	private TextView txtTeikiNormal;
	private TextView txtTeikiUniversity;
	private TextView txtTeikiHighschool;
	
	private TeikiTotalInfoPagerAdapter pagerAdapter;
	
	private TransferReqData transferReqData;
	/**
	 * Results per cost type, keyed by the ordinal as a string ("0", "1", "2"). Entries act as a
	 * cache that is handed to the async task and filled in by handleMessage.
	 */
	private HashMap<String, ResultSet> hashMap;
	/**
	 * Holds the last chosen cost type under the key "teikiCost". It is handed to the pager adapter
	 * and travels to and from the sub screen as an extra.
	 */
	private HashMap<String, Integer> hashMapT;
	
	String [] titles;
	
	/**
	 * 定期経路検索制御クラス
	 */
	public TransferCostTypeData transferCostTypeData;
	
	public int teikiCostType;	//選択した定期種類を保持
	/**
	 * Set only in onNewIntent; onResume compares it with teikiCostType to decide whether to fetch
	 * again.
	 */
	public int teikiCostTypeSub; // この変数に選択した定期種類を保持し合い。

	boolean isFromTransferMenu = false;
	/**
	 * Read from the EXTRA_TRANSFER_COURSE_DATA extra, and cleared once a result has reached the
	 * page fragment.
	 */
	boolean isFromSubCheck = false;	//TransferTeikiPreviewSubActivityから戻った時に使用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transfer_teiki_preview);
		// Order matters here. initializeData must run first because the top bar and the tabs read
		// transferReqData and hashMap, and initializeTab must run before initializeTabBg, which
		// uses the views it looks up.
		initializeData();
		initializeTopBar();
		
		initializeTab();
		
		initializeTabBg(teikiCostType);	// 現在の定期タブの背景設定
		//go to menu
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When the sub screen brings this instance back, onNewIntent runs before onResume, so the
		// extras it read are already in place. On a fresh start isFromSubCheck is false and
		// nothing happens here; the fetch is also skipped when the type is unchanged.
		if(isFromSubCheck && teikiCostType != teikiCostTypeSub) {
			// A new handler makes any task still running for the old type report to a handler that
			// SubHandler ignores.
			subHandler = new SubHandler(this);
			TransferTeikiAsyncTask transferTeikiAsyncTask = new TransferTeikiAsyncTask(this,subHandler, hashMap.get(""+teikiCostTypeSub));
			transferTeikiAsyncTask.execute(transferReqData);
			
			initializeTabBg(teikiCostTypeSub);						// 현재 정기タブ背景設定
			// handleMessage reads teikiCostType when the result arrives, so this update makes the
			// result be cached under the new type's key.
			teikiCostType = teikiCostTypeSub;						// 選択した定期種類を反映
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the data with what the sub screen sent back. teikiCostType is left alone here
		// so that onResume can compare the old type with the new one.
		transferReqData = (TransferReqData)intent.getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
		hashMap = (HashMap<String, ResultSet>)intent.getSerializableExtra("EXTRA_TRANSFER_DATA");
		hashMapT = (HashMap<String, Integer>)intent.getSerializableExtra("teikiCost");
		teikiCostTypeSub = intent.getIntExtra("EXTRA_TRANSFER_TEIKI_COST_TYPE", 0);
		isFromSubCheck = intent.getBooleanExtra("EXTRA_TRANSFER_COURSE_DATA", false);
	}
	
	private void initializeTab() {
		//初期定期種類設定
		relTeikiNormal = (RelativeLayout)findViewById(R.id.container_teiki_normal);
		relTeikiUniversity = (RelativeLayout)findViewById(R.id.container_teiki_university);
		relTeikiHighschool = (RelativeLayout)findViewById(R.id.container_teiki_highschool);
		txtTeikiNormal = (TextView)findViewById(R.id.txt_teiki_normal);
		txtTeikiUniversity = (TextView)findViewById(R.id.txt_teiki_university);
		txtTeikiHighschool = (TextView)findViewById(R.id.txt_teiki_highschool);

		relTeikiNormal.setOnClickListener(onClickListener);
		relTeikiUniversity.setOnClickListener(onClickListener);
		relTeikiHighschool.setOnClickListener(onClickListener);
		
		// Only one route type is used, so titles gets exactly one entry and cnt ends at 1.
		int [] type = {RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal()};
		types = type;
		
		titles = new String[types.length];
		int cnt = 0;
		for(int i : types) {
			if( i == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal()) {
				titles[cnt] = getResources().getString(R.string.teiki_tab_1);
				cnt++;
			}
		}
		
		initializeTabHost(new Bundle(), TeikiTotalFragment.class, android.R.id.tabhost, titles);
		pagerAdapter = new TeikiTotalInfoPagerAdapter(getSupportFragmentManager(), titles.length, types, hashMap, teikiCostType, transferReqData, isFromTransferMenu, transferCostTypeData, hashMapT);
		initializeViewPager(pagerAdapter, isFromSubCheck);
		
		pagerAdapter.setHashMap(hashMap);
	}
	
	private void initializeData() {
		
		transferCostTypeData = new TransferCostTypeData();

		transferReqData = (TransferReqData)getIntent().getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
		hashMap = (HashMap<String, ResultSet>)getIntent().getSerializableExtra("EXTRA_TRANSFER_DATA");
		hashMapT = (HashMap<String, Integer>)getIntent().getSerializableExtra("teikiCost");
		teikiCostType = getIntent().getIntExtra("EXTRA_TRANSFER_TEIKI_COST_TYPE", 0);
		
		
		// Created here so that a handler exists before any tab tap replaces it.
		subHandler = new SubHandler(this);
		
	}
	
	private void initializeTopBar() {
		
		insertTopBar(R.layout.transfer_preview_top_bar, R.id.navigationBar);
		setTransferTopBarTitleText(null, transferReqData, false);
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		
		setTopBarBottomLineVisibility(true);
	}
	
	/**
	 * All three tab buttons go to selectTapBg, which tells them apart again by id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			int id = v.getId();

			if(R.id.container_teiki_normal == id) {
				selectTapBg(v);
			} else if(R.id.container_teiki_university == id) {
				selectTapBg(v);
			} else if(R.id.container_teiki_highschool == id) {
				selectTapBg(v);
			}
		}
	};
	
	/**
	 * Highlights the tab for cost type i, greys out the other two, and writes i into the request
	 * data; a value matching none of the three ordinals changes nothing. It starts no fetch, so it
	 * is used for the initial tab and on return from the sub screen.
	 */
	private void initializeTabBg(int i) {	// 選択した定期タブの背景設定
		
		// 通勤
		if(i == CostType.BUSSINESS.ordinal()) {						// 選択した定期種類が0なら
			relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn, null));
			relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			
			txtTeikiNormal.setTextColor(getResources().getColor(R.color.white));
			txtTeikiUniversity.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiHighschool.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			transferReqData.setCostType(CostType.BUSSINESS.ordinal());	// 現在選択した定期種類を保存
		// 通学
		} else if(i == CostType.UNIVERSITY.ordinal()) {				// 選択した定期種類が1なら
			relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn, null));
			relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			
			txtTeikiNormal.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiUniversity.setTextColor(getResources().getColor(R.color.white));
			txtTeikiHighschool.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			transferReqData.setCostType(CostType.UNIVERSITY.ordinal());	// 現在選択した定期種類を保存
		// 通学
		} else if(i == CostType.HIGHSCHOOL.ordinal()) {				// 選択した定期種類が2なら
			relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn, null));
			
			txtTeikiNormal.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiUniversity.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiHighschool.setTextColor(getResources().getColor(R.color.white));
			transferReqData.setCostType(CostType.HIGHSCHOOL.ordinal());	// 現在選択した定期種類を保存
		}
	}
	
	/**
	 * A tap on the tab already selected does nothing. Otherwise it repaints the tabs, saves the
	 * type in transferReqData, teikiCostType and hashMapT, and starts a fetch; with no cached
	 * result for the type, the task is built without one. Example: with type 0 shown, tapping the
	 * high-school tab sets the type to 2 and looks up key "2".
	 */
	private void selectTapBg(View v) {			// 現在選択した定期タブの背景設定
		int id = v.getId();

		//現在選択した定期が０以外でタップした場合
		if(R.id.container_teiki_normal == id && teikiCostType != CostType.BUSSINESS.ordinal()) {
			relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn, null));
			relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			
			txtTeikiNormal.setTextColor(getResources().getColor(R.color.white));
			txtTeikiUniversity.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiHighschool.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			
			transferReqData.setCostType(CostType.BUSSINESS.ordinal());	// 現在選択した定期種類を保存
			teikiCostType = CostType.BUSSINESS.ordinal();
			// The handler is replaced so that a still-running task for the previous type reports
			// to a handler that SubHandler will ignore.
			subHandler = new SubHandler(this);
			if(hashMap.get("0") == null) {
				TransferTeikiAsyncTask transferTeikiAsyncTask = new TransferTeikiAsyncTask(this,subHandler);
				transferTeikiAsyncTask.execute(transferReqData);
			} else {
				TransferTeikiAsyncTask transferTeikiAsyncTask = new TransferTeikiAsyncTask(this,subHandler, hashMap.get("0"));
				transferTeikiAsyncTask.execute(transferReqData);
			}
			
			// hashMapT is shared with the pager adapter and sent on to the sub screen, so both see
			// the type last chosen.
			hashMapT.put("teikiCost", teikiCostType);
		//現在選択した定期が１以外でタップした場合
		} else if(R.id.container_teiki_university == id && teikiCostType != CostType.UNIVERSITY.ordinal()) {
			relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn, null));
			relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			
			txtTeikiNormal.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiUniversity.setTextColor(getResources().getColor(R.color.white));
			txtTeikiHighschool.setTextColor(getResources().getColor(R.color.zeplin_text_black));	
			
			transferReqData.setCostType(CostType.UNIVERSITY.ordinal());	// 現在選択した定期種類を保存
			teikiCostType = CostType.UNIVERSITY.ordinal();
			subHandler = new SubHandler(this);
			if(hashMap.get("1") == null) {
				TransferTeikiAsyncTask transferTeikiAsyncTask = new TransferTeikiAsyncTask(this,subHandler);
				transferTeikiAsyncTask.execute(transferReqData);
			} else {
				TransferTeikiAsyncTask transferTeikiAsyncTask = new TransferTeikiAsyncTask(this,subHandler, hashMap.get("1"));
				transferTeikiAsyncTask.execute(transferReqData);
			}
			
			hashMapT.put("teikiCost", teikiCostType);
		//現在選択した定期が２以外でタップした場合
		} else if(R.id.container_teiki_highschool == id && teikiCostType != CostType.HIGHSCHOOL.ordinal()) {
			relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1, null));
			relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn, null));
			
			txtTeikiNormal.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiUniversity.setTextColor(getResources().getColor(R.color.zeplin_text_black));
			txtTeikiHighschool.setTextColor(getResources().getColor(R.color.white));
			transferReqData.setCostType(CostType.HIGHSCHOOL.ordinal());	// 現在選択した定期種類を保存
			teikiCostType = CostType.HIGHSCHOOL.ordinal();
			subHandler = new SubHandler(this);
			if(hashMap.get("2") == null) {
				TransferTeikiAsyncTask transferTeikiAsyncTask = new TransferTeikiAsyncTask(this,subHandler);
				transferTeikiAsyncTask.execute(transferReqData);
			} else {
				TransferTeikiAsyncTask transferTeikiAsyncTask = new TransferTeikiAsyncTask(this,subHandler, hashMap.get("2"));
				transferTeikiAsyncTask.execute(transferReqData);
			}
			
			hashMapT.put("teikiCost", teikiCostType);
		}
	}
	
	/**
	 * Acts only on a route result message whose arg1 is 1. The result is cached even when the page
	 * fragment cannot be found, so a later tap on this type passes it to the task.
	 */
	public void handleMessage(Message msg) {
		
		if(MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what && msg.arg1 == 1) {
			// Looks up the fragment of page 0 by its "android:switcher:<pager id>:<position>" tag.
			// The result is null when that page has not been created yet.
			TeikiTotalFragment teikiTotalFragment = (TeikiTotalFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +  0);
			
			if(msg.obj instanceof ResultSet) {										// hashMap저장
				// Stored under the current type, e.g. key "2" after the high-school tab was
				// chosen.
				hashMap.put(""+teikiCostType, (ResultSet)msg.obj);	// hashMapに定期種類ごとに格納する
			}
			
			if(teikiTotalFragment != null) {
				teikiTotalFragment.setHashMap(hashMap);
				teikiTotalFragment.setTeikiCostType(teikiCostType);
				teikiTotalFragment.setTransferReqData(transferReqData);
				teikiTotalFragment.setRouteDataType(0);
				teikiTotalFragment.listR(true);
				// Cleared only when the fragment was actually refreshed.
				isFromSubCheck = false;
			}
		}
	}

	/**
	 * 乗換経路案内のサブハンドラ
	 */
	private static class SubHandler extends LifeRangerHandler {
		
		/**
		 * A weak reference, so pending messages do not keep a finished activity alive.
		 */
		private final WeakReference<TransferTeikiPreviewActivity> activity;
		

		/**
		 * コンストラクタ<br>
		 * 引数のアクティビティのインスタンスを保持する。
		 * 
		 * @param activity
		 */
		private SubHandler(TransferTeikiPreviewActivity activity) {
			this.activity = new WeakReference<TransferTeikiPreviewActivity>(
					activity);
			setContext(activity);
		}

		/**
		 * メッセージを処理するメソッド<br>
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			TransferTeikiPreviewActivity activity = this.activity.get();

			// Drops the message if the activity is gone, or if a newer request has replaced this
			// handler.
			if (activity != null && activity.subHandler == this) {
				activity.handleMessage(msg);
			}
		}
	}

	/**
	 * 路線結果セット返し
	 * 
	 * @return
	 */
	public HashMap<String, ResultSet> getHashMap() {
		// Callers get the same map instance, not a copy, so changes made on either side are seen
		// by both.
		return hashMap;
	}
}
