/*
 * Shows the results of a free-word search split into store, station, bus-stop and address tabs,
 * and lets the user search again from the same screen. onCreate reads the IntegrationParam from
 * the launching intent and builds a TabHost and a ViewPager whose pages are added in the same
 * order as the tabs. onTabChanged and onPageSelected keep the tab and page selection in step. The
 * input, search and setting managers all post back to one shared handler, which opens the address
 * screen or the next screen chosen by the setting manager. When address hits exist, choosing the
 * address tab or swiping to its page calls onMoveAddress instead of showing address results.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.integration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.address.AddressMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.PagerAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchInputManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

/**
 * 総合検索トップ画面.
 *
 */
public class IntegrationMainActivity extends GeneralSupportActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, IntegrationStoreFragment.OnFragmentEventListener {
	final String LOG_TAG = "IntegrationMainActivity";
	/** タブタイプ 所在地.　*/
	public static final String TAB_TYPE_ADDRESS  = "ADDRESS";
	/** タブタイプ 路線情報.　*/
	public static final String TAB_TYPE_STATION  = "STATION";
	/** タブタイプ 店舗情報.　*/
	public static final String TAB_TYPE_STORE    = "STORE";
	/** タブタイプ バス停.　*/
	public static final String TAB_TYPE_BUS      = "BUS";
	/** 画面遷移時の引数 タイプパラメータ. */
	public static final String EXTRA_TYPE_PARAM  = "INTEGRATION_PARAM";

	/** ナビ検索からか.　*/
	protected boolean isNaviSearch;

	private Common mCommon = new Common();

	/** タブホスト. */
	private TabHost mTabHost;

	/** ビューページャー. */
	private ViewPager mViewPager;

	/** フリーワード入力フィールド. */
	private EditText mInputEditText;

	/** フリーワードの文字列クリアボタン. */
	private ImageView mClearButton;

	/*  Threadで処理された結果を元にUI処理を行う */
    private IntegrationMainHandler mIntegrationMainHandler = new IntegrationMainHandler();

	/** 親画面からのパラメータ取得インスタンス. */
	private IntegrationParam mIntegrationParam = null;
	/**
	 * Address-search parameters passed to AddressMainActivity; onCreate seeds its location from
	 * the incoming IntegrationParam, and onAddressDataReadSetting resets it before an address HTTP
	 * read.
	 */
	private AddressParam     mAddressParam     = null;
	/**
	 * Taken from the INTERFACE_PARAM extra, or a new NaviLocationData when that extra is absent,
	 * so it is non-null once onCreate has run.
	 */
	private NaviLocationData mNaviLocationData = null;

	/**  フリーワード入力管理クラス. */
	private SearchInputManager   mSearchInputManager   = null;
	/**  検索マネージャ. */
	private SearchManager        mSearchManager        = null;
	/**  検索設定マネージャ. */
	private SearchSettingManager mSearchSettingManager = null;

	/** 並び順 */
	private String orderByNear = "1";
	/** 画面構築. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//内容設定
		setContentView(R.layout.activity_integration_main);
		isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
		isNaviSearch = getIntent().getBooleanExtra("EXTRA_FROM_NAVI_SEARCH", false);

		/************************************************************************************
		 **               メンバー変数の引数取得と内部参照設定
		 ********************************************************************************** */
		orderByNear = getIntent().getStringExtra("EXTRA_ORDER_BY_NEAR");

		/* 引数データ取得 */
		mIntegrationParam = (IntegrationParam) getIntent().getSerializableExtra(EXTRA_TYPE_PARAM);
		mAddressParam = new AddressParam();
		// The intent must carry an IntegrationParam under EXTRA_TYPE_PARAM; if it is missing, this
		// dereference throws a NullPointerException and the screen fails to start.
		mAddressParam.naviLocationData = mIntegrationParam.naviLocationData;

		/* 入力マネージャー作成 */
		mSearchInputManager = new SearchInputManager(this, mIntegrationMainHandler);
		// All three managers share mIntegrationMainHandler, so their results arrive in
		// IntegrationMainHandler.handleMessage on the thread that created the activity.
		mSearchManager = new SearchManager(this, mCommon, mIntegrationMainHandler);
		mSearchSettingManager = new SearchSettingManager(this, mCommon, mIntegrationMainHandler);



    	addTopBar();
		mNaviLocationData =  (NaviLocationData) getIntent().getSerializableExtra("INTERFACE_PARAM");
		if (mNaviLocationData == null){
			mNaviLocationData = new NaviLocationData();
		}

		mClearButton = (ImageView) findViewById(R.id.clearButton);
		mClearButton.setOnClickListener(onClickListener);

		//検索ボタンON,OFFイベントセット
		mInputEditText = (EditText) findViewById(R.id.inputEditText);
		mInputEditText.setOnKeyListener (onKeyListener);
		// The watcher is registered before setText is called further down, so the initial search
		// text already sets the clear button and divider visibility.
		mInputEditText.addTextChangedListener(textChangedListener);

		//タブ設定実施
	    this.initializeTabHost(savedInstanceState);

	    //ビューページャー設定実施
	    initializeViewPager();
	    if (savedInstanceState != null) {
	      // This can only run after initializeTabHost and initializeViewPager, because the saved
	      // tag matches a tab only once the tabs exist, and onTabChanged moves the pager.
	      mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
	    }

	    // 共通グローバルメニュー
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

		// 共通フリーワード広告表示
		initializeAdContainer(AdManager.FREE_WORD, R.id.rl_ad_free_word);
	    //アドレス検索結果が存在した場合はそのタブをクリックした場合所在地検索へ遷移する
	    int addressCount = mIntegrationParam.getAddressCount();
		if (addressCount > 0) {
			// Child 3 is the address tab because initializeTabHost adds store, station, bus and
			// address in that order. Replacing its click listener makes a tap call onMoveAddress
			// instead of switching tabs; this is done only when there is at least one address hit.
			mTabHost.getTabWidget().getChildAt(3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onMoveAddress();
						}
					});
		}

		mInputEditText.setText(mIntegrationParam.getSearchValue());

		// 最初のタブを選択
		setCurrentTab();

		//Google Analytics用計測
		GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_search_freeword_result, "", null);
		GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_integration_main_activity, "", null);
	}


	/**
	 * 画面再開.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		 //検索設定マネージャーリザルトクラスにメッセージ送信
		mSearchSettingManager.sendActivityResumeMessage();
	}

	/**
	 * 画面停止.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		 //検索設定マネージャーリザルトクラスにメッセージ送信
		mSearchSettingManager.sendActivityPauseMessage();
	}

	/**
	 * 画面破棄.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();

		// Both result lists are emptied when the screen is destroyed; integrationItemMore is
		// dereferenced only when integrationItem is non-null.
		if (mIntegrationParam.integrationItem != null) {
			if (mIntegrationParam.integrationItem.size() > 0) {
				mIntegrationParam.integrationItem.clear();
			}
			if (mIntegrationParam.integrationItemMore.size() > 0){
				mIntegrationParam.integrationItemMore.clear();
			}
	    }

	}

	/**
	 * トップバーを追加.
	 */
	private void addTopBar() {

		/* Append top bar */
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		setTopBarTitleText(getString(R.string.search_integration_title));
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarBottomLineVisibility(true);

	}

	/**
	 * 選択中のタブを保存する.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tag saved here is read back in onCreate after the tabs have been rebuilt.
		outState.putString("tab", mTabHost.getCurrentTabTag()); // save the tab selected
		super.onSaveInstanceState(outState);
	}




	/**
	 * ビューページャーの初期化.
	 */
	private void initializeViewPager() {

		List<Fragment> fragments = new Vector<Fragment>();

		// ビューページャー設定
		IntegrationStationFragment    integrationStationFragment    = (IntegrationStationFragment) getSupportFragmentManager().getFragmentFactory().instantiate(
				getClassLoader(), IntegrationStationFragment.class.getName());
		// Each page fragment is created through the fragment manager's FragmentFactory, then
		// configured with setters before being handed to the adapter.
		IntegrationStoreFragment      integrationStoreFragment      = (IntegrationStoreFragment) getSupportFragmentManager().getFragmentFactory().instantiate(
				getClassLoader(), IntegrationStoreFragment.class.getName());
		IntegrationBusFragment        integrationBusFragment        = (IntegrationBusFragment) getSupportFragmentManager().getFragmentFactory().instantiate(
				getClassLoader(), IntegrationBusFragment.class.getName());
		IntegrationAddressFragment    integrationAddressFragment    = (IntegrationAddressFragment) getSupportFragmentManager().getFragmentFactory().instantiate(
				getClassLoader(), IntegrationAddressFragment.class.getName());

		integrationStoreFragment.setMappleSearch(!mIsPayUser);

		//地図画面から呼び出されているか

		integrationStationFragment.setFromMap(isFromMap);
		integrationStoreFragment.setFromMap(isFromMap);
		integrationBusFragment.setFromMap(isFromMap);
		integrationAddressFragment.setFromMap(isFromMap);

		//ナビ検索画面から呼び出されているか

		integrationStationFragment.setNaviSearch(isNaviSearch);
		integrationStoreFragment.setNaviSearch(isNaviSearch);
		integrationBusFragment.setNaviSearch(isNaviSearch);
		integrationAddressFragment.setNaviSearch(isNaviSearch);

		mIntegrationParam.getStationCount();

		// Pages must be added in the same order as the tabs (store 0, station 1, bus 2, address
		// 3), because onTabChanged and onPageSelected use the tab index and the page index
		// interchangeably.
		fragments.add(integrationStoreFragment);
	    fragments.add(integrationStationFragment);
	    fragments.add(integrationBusFragment);
	    fragments.add(integrationAddressFragment);

	    PagerAdapter mPagerAdapter  = new PagerAdapter(super.getSupportFragmentManager(), fragments);

	    this.mViewPager = (ViewPager)super.findViewById(R.id.viewpager);
	    this.mViewPager.setAdapter(mPagerAdapter);
	    this.mViewPager.addOnPageChangeListener(this);

	}

	/** タブホストの初期化処理.
	 * <pre>
	 *   所在地、路線検索、店舗情報、バス停情報のタブを作成
	 * </pre>
	 * @param args Bundle
	 **/
	private void initializeTabHost(Bundle args) {
		// setup() must run before any addTab call when the TabHost comes from a layout rather than
		// a TabActivity.
		this.mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		this.mTabHost.setup();

		TabHost.TabSpec spec;

		/* 店舗情報表示 */
		spec = mTabHost.newTabSpec(TAB_TYPE_STORE).setIndicator(createTabIndicatorView(mTabHost.getContext(), getString(R.string.search_integration_store)+ ":" +mIntegrationParam.getStoreCount() + getString(R.string.result_suffix), TAB_TYPE_STORE));
		AddTab(this, mTabHost, spec);
		/* 路線情報表示 */
		spec = mTabHost.newTabSpec(TAB_TYPE_STATION).setIndicator(createTabIndicatorView(mTabHost.getContext(), getString(R.string.search_integration_station) + ":" +mIntegrationParam.getStationCount() + getString(R.string.result_suffix), TAB_TYPE_STATION));
		AddTab(this, mTabHost, spec);
		/* バス停検索 */
		spec = mTabHost.newTabSpec(TAB_TYPE_BUS).setIndicator(createTabIndicatorView(mTabHost.getContext(), getString(R.string.ranger_navi_total_transfer_time_title_bus_station)+ ":" +mIntegrationParam.getBusCount() + getString(R.string.result_suffix), TAB_TYPE_BUS));
		AddTab(this, mTabHost, spec);

		/* 所在地検索 */
		spec = mTabHost.newTabSpec(TAB_TYPE_ADDRESS).setIndicator(createTabIndicatorView(mTabHost.getContext(), getString(R.string.search_integration_address)+ ":" +mIntegrationParam.getAddressCount() + getString(R.string.result_suffix), TAB_TYPE_ADDRESS));
		AddTab(this, mTabHost, spec);

		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * タブの追加.
	 * @param activity IntegrationMainActivity
	 * @param tabHost タブホスト
	 * @param tabSpec TabHost.TabSpec
	 */
	private static void AddTab(IntegrationMainActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
	    // Every tab gets an empty placeholder from TabFactory; the visible content comes from the
	    // ViewPager.
	    tabSpec.setContent(activity.new TabFactory(activity));
	    tabHost.addTab(tabSpec);
	}

	/**
	 * タブインジケータビューの作成.
	 * @param context コンテキスト
	 * @param text タブタイトル
	 * @return View
	 */
	private static View createTabIndicatorView(Context context, String text) {
		// This overload always uses the plain tab layout, whatever the result count.
		View tabIndicator = LayoutInflater.from(context).inflate(R.layout.total_search_tab_sel, null);

		TextView tabTextView = (TextView) tabIndicator.findViewById(R.id.tabTextView);
		tabTextView.setText(text);

		return tabIndicator;
	}

	/**
	 * タブインジケータビューの作成.
	 * @param context コンテキスト
	 * @param text タブタイトル
	 * @param tabType タブタイプ
	 * @return View タブ
	 */
	private View createTabIndicatorView(Context context, String text, String tabType) {
		// Station and bus tabs use the plain layout when their count is 0 and the black count
		// layout otherwise; store and address tabs always use the plain layout. For example, a
		// station count of 0 gives total_search_tab_sel and a count of 3 gives
		// total_search_tab_black_count_sel.
		View tabIndicator = null;
		// 駅とバス停は件数により背景を変える
		if (tabType.equals(TAB_TYPE_STATION)) {
			// 駅が０の場合は、白背景にする
			if (mIntegrationParam.getStationCount() == 0) {
				tabIndicator = LayoutInflater.from(context).inflate(R.layout.total_search_tab_sel, null);
			} else {
				tabIndicator = LayoutInflater.from(context).inflate(R.layout.total_search_tab_black_count_sel, null);
			}
		}
		else if (tabType.equals(TAB_TYPE_BUS)) {
			// バスが０の場合は、白背景にする
			if (mIntegrationParam.getBusCount() == 0) {
				tabIndicator = LayoutInflater.from(context).inflate(R.layout.total_search_tab_sel, null);
			} else {
				tabIndicator = LayoutInflater.from(context).inflate(R.layout.total_search_tab_black_count_sel, null);
			}
		}
		else {
			tabIndicator = LayoutInflater.from(context).inflate(R.layout.total_search_tab_sel, null);
		}

		TextView tabTextView = (TextView) tabIndicator.findViewById(R.id.tabTextView);
		tabTextView.setText(text);
		return tabIndicator;
	}

	/**
	 * タブ切替時に表示ページを合わせる.
	 */
	@Override
	public void onTabChanged(String arg0) {
		// The current tab index is used directly as the page index, which works only while tabs
		// and pages share the same order.
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}

	/** タブの空コンテンツを生成する. */
	class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		public View createTabContent(String tag) {
			// A plain View with zero minimum size, used only because TabHost requires content for
			// each tab.
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Scroll events are ignored; only page selection is used to keep the tabs in step.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
			// Swiping to page 3 (address) with address hits starts the address route and switches
			// to the bus-stop tab; onTabChanged then moves the pager back to page 2. With no
			// address hits, the address page stays selected.
			mTabHost.setCurrentTab(position);
			int addressCount = mIntegrationParam.getAddressCount();
			if (position == 3 && addressCount > 0) {
				onMoveAddress();
				mTabHost.setCurrentTab(2);
			}
	}

	/** 駅・店舗・バス停タブの最初の要素を選択.
	 * <pre>
	 *   結果が１件以上のとき
	 * </pre>
	 */
	private void setCurrentTab() {
		// Counts come from the item types, not from the getters used in the tab titles. Example:
		// types Station, Bus, Bus give stationCount 1 and busStopCount 2, so tab 1 is chosen; only
		// Bus items choose tab 2; neither type leaves the current tab unchanged.
		int stationCount = 0;
		int busStopCount = 0;

		if (mIntegrationParam.integrationItem != null && mIntegrationParam.integrationItem.size() > 0) {
			for (int i = 0; i < mIntegrationParam.integrationItem.size(); i++) {
				if ("Station".equals(mIntegrationParam.integrationItem.get(i).getType())) {
					stationCount++;
				} else if ("Bus".equals(mIntegrationParam.integrationItem.get(i).getType())) {
					busStopCount++;
				}
			}
		} else {
			// With no items at all the address route is tried; onMoveAddress does nothing when the
			// address count is 0.
			onMoveAddress();
		}

		// 駅があれば駅タブを選択
		if (stationCount > 0) {
			// This runs after onCreate restores the saved tab, so any station or bus hit overrides
			// the restored selection.
			mTabHost.setCurrentTab(1);
		}
		else {
			// バス停タブを選択
			if (busStopCount > 0) {
				mTabHost.setCurrentTab(2);
			}
		}
	}

	/**
	 * 所在地検索画面へ遷移.
	 */
	private void onMoveAddress() {
		// 500 or more address hits only show a too-many-results popup; 1 to 499 start an address
		// text search for the original search value; 0 does nothing.
		if (mIntegrationParam.getAddressCount() >= 500) {
			CommonPopupUtil.showSimpleMessagePopup(this,
					R.string.search_integration_title,
					R.drawable.popup_icon_info, this
					.getString(R.string.too_many_result),
					R.string.ok);
		}
		else if (mIntegrationParam.getAddressCount() > 0) {
			mSearchInputManager.onAddressTextSearch(mIntegrationParam.getSearchValue(), 2, mAddressParam);
		}
	}


	/**
	 * 再検索.
	 *
	 * @param searchNumStr String
	 */
	private void onReSearch(String searchNumStr) {
		String searchValue = mInputEditText.getText().toString();//画面の文字取得
		// searchNumStr must be a decimal integer; Integer.parseInt throws NumberFormatException
		// for anything else, including null.
		int searchNum = Integer.parseInt(searchNumStr);
		// A new search is attempted only when the fragment reports 0 or fewer results, every
		// category count is 0 or below, and the input box is not empty.
		if (searchNum <= 0 &&  mIntegrationParam.getStationCount() <=0 && mIntegrationParam.getAddressCount() <= 0 && mIntegrationParam.getBusCount() <= 0 &&  searchValue.length() > 0) {
			int spaceCount = 0;
			for(int i=0;i<searchValue.length();i++) {
				if (searchValue.charAt(i) == ' ') {
					spaceCount = spaceCount + 1;
				}
			}
			// Only plain spaces are counted, but once there are 3 or more, every character matched
			// by \p{Space} (including tabs and line breaks) is removed. Example: "a b c d" has 3
			// spaces and is searched again as "abcd"; "a b c" has 2, so nothing happens.
			if (spaceCount >= 3){
				searchValue = searchValue.replaceAll("\\p{Space}","");
				mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_INTEGRATION, mIntegrationParam.naviLocationData, searchValue);
			}
		}
	}

	/** 所在地検索用のパラメータ設定. */
	private HashMap<String,String>  onAddressDataReadSetting(boolean BrowseHomeMode)
	{
		// The returned map is always empty; the real work is the change to mAddressParam, which is
		// put in select mode, has earlier step10 results cleared, and takes mNaviLocationData with
		// the given home-mode flag.
		HashMap<String,String>  param   = new HashMap<String,String>();

		mAddressParam.setMoveMode(AddressMainActivity.ADDRESS_MODE_SELECT);
		mAddressParam.step10ArrayList.clear();
		mAddressParam.naviLocationData = mNaviLocationData;
		// mAddressParam now refers to the same object as mNaviLocationData, so the home-mode flag
		// set here also stays on mNaviLocationData.
		mAddressParam.naviLocationData.setHomeMode(BrowseHomeMode);
		return param;
	}

	private class IntegrationMainHandler extends Handler {

	   	@Override
	   	public void handleMessage(Message msg) {
	   		super.handleMessage(msg);

			// メインハンドラーで裁いていく
			switch(msg.what){

			// The input manager has finished; the intent it builds opens the address screen and
			// carries the from-map flag.
			case GlobalConfig.HANDLER_SEARCH_INPUT_END:
				//所在地画面へ遷移
				Intent addressMoveIntent = mSearchInputManager.onAddressMoveActivity();
				addressMoveIntent.putExtra("EXTRA_FROM_MAP", isFromMap);
				startActivity(addressMoveIntent);
				break;

			case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP10:
				//*****************************************************************************
					//  所在地周辺を検索
					//******************************************************************************

					//マネージャ取得

					if (mSearchManager.resultArrayList != null)
					{
						// Results replace step10ArrayList only when non-null; otherwise the list
						// already on mAddressParam is sent unchanged.
						mAddressParam.step10ArrayList = mSearchManager.resultArrayList;
					}

					//ログ書き込み
					UserLogDataBase userLogDataBase = new UserLogDataBase(getApplicationContext());
					// The log database is opened and closed around a single entry for each address
					// search.
					userLogDataBase.open();
					userLogDataBase.createNote("actlogtime", UserLogDataBase.ID_SEARCH_ADDRESS);
					userLogDataBase.close();

					//所在地画面へ遷移
					Intent addressIntentIn = new Intent(IntegrationMainActivity.this, AddressMainActivity.class);
					addressIntentIn.putExtra("EXTRA_TYPE_PARAM", mAddressParam);
					addressIntentIn.putExtra("EXTRA_FROM_MAP",isFromMap);
					startActivity(addressIntentIn);

				break;

			// These four codes share one path: the setting manager supplies the next intent, which
			// always gets EXTRA_FROM_MAP set to false, and this screen finishes after starting it.
			case 10101:
			case 10301:
			case 10202:
			case 10203:
				//最近の履歴保存, バックグランド通信実行、エリア設定画面へ

				Intent	intentHistory = mSearchSettingManager.onMoveActivity(msg.what);
				intentHistory.putExtra("EXTRA_FROM_MAP",false);
				startActivity(intentHistory);

				// 終了
				finish();
				return;

			}

	   	}
	}

	/** ボタンのクリックリスナー. */
	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener(){
		public void onClick(View v) {

			// Clearing the text triggers textChangedListener, which hides the clear button and
			// shows the divider again.
			if (v == mClearButton){
				// クリアボタン
				mInputEditText.setText("");
				return;
			}

			//連絡先ボタン選択
			if (v.getId() == R.id.imgBtn_Contacts) {
				isConnectPermissions(Manifest.permission.READ_CONTACTS, IntegrationMainActivity.this);
				return;
			}

			// 所在地選択
			if (v.getId() == R.id.imgBtn_address) {

				// 周辺地点所在地検索
				//マネージャーに検索処理を依頼
				mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP10, onAddressDataReadSetting(false));
			}
		}
	};

	/** フリーワード入力のリターンキーで検索を実行する. */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		// Only the ACTION_DOWN of Enter is handled, so the matching key-up does not start a second
		// search. Returning false lets the EditText's default key handling continue.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

	    	//フリーワード入力画面

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// リターンキー受信時
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// The trimmed text only decides whether to search; the untrimmed text is
						// what gets sent to the setting manager.
						String searchText = mInputEditText.getText().toString().trim();
				        if (searchText.length() > 0) {
				        	//マネージャーに検索処理を依頼
				        	mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_INTEGRATION, mIntegrationParam.naviLocationData, mInputEditText.getText().toString());
				        }
					}

				}
			return false;

		}
	};


	/** textChangedListener フリーワード文字変化を監視するリスナー.
	 * <pre>
	 *   区切りの線とクリアボタンの表示を切り替える
	 * </pre>
	 */
	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {/* 処理無し */}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// The divider and clear button swap visibility on every change; INVISIBLE keeps the
			// clear button's layout space, while GONE removes the divider's.
			ImageView imageVew = (ImageView) findViewById(R.id.viewImageView);
			if (s.length() > 0) {

				//区切りの線を消す
				imageVew.setVisibility(View.GONE);

				//クリアボタン表示
				mClearButton.setVisibility(View.VISIBLE);
			} else {

				//区切りの線を表示する
				imageVew.setVisibility(View.VISIBLE);

				//クリアボタン非表示
				mClearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * フラグメント側からの件数通知で再検索する.
	 */
	@Override
	public void setTabTitle(String searchNumStr) {
		// Fragments call this with their result count as a string; it leads to onReSearch rather
		// than changing any tab title.
		onReSearch(searchNumStr);
	}
}
