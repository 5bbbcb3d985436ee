/*
 * Hosts a two-page store search screen in which a TabHost row and a ViewPager are kept in step. A
 * tab change moves the pager, and a page selection moves the tab and sends a tracking event. The
 * map centre from the launching intent is held here and forwarded to the result screen when the
 * search page calls searchPJStore. Data work is handed to PJDataManager along with MainHandler,
 * whose messages come back to refresh the category list, refresh the my-shop list, or show an
 * error popup that closes the screen. The pages reach this activity by casting getActivity() and
 * calling its public methods.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.PagerAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;

public class PJStoreSearchActivity extends GeneralSupportActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener
{
	public static final String TAB_TYPE_SEARCH = "SEARCH";
	public static final String TAB_TYPE_MYSHOP = "MYSHOP";

	public static final int TAB_IDX_SEARCH = 0;
	public static final int TAB_IDX_MYSHOP = 1;

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;

	/**
	 * Map centre read from the "latitude" and "longitude" extras; it is never changed here and is
	 * passed unchanged to the result screen.
	 */
	private int mMapCenterLat;
	private int mMapCenterLng;

	/**
	 * Set to true by updateMyShopListView and not reset anywhere here; once it is true, every
	 * configuration change refreshes the my-shop list.
	 */
	private boolean mIsMyShowShown = false;
	/**
	 * Built at field initialisation with a weak reference to this activity, so a message still in
	 * the queue does not keep a finished activity alive.
	 */
	private final MainHandler mMainHandler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pjstore_search);
		mMainHandler.setContext(this);

		// getExtras() must be non-null, or this line throws; if a key is missing, getInt returns
		// 0.
		mMapCenterLng = getIntent().getExtras().getInt("longitude");
		mMapCenterLat = getIntent().getExtras().getInt("latitude");

		addTopBar();

		// Both the tabs and the pager have to exist before onCreate returns, because
		// onRestoreInstanceState later switches the tab, which fires onTabChanged and then uses
		// mViewPager.
		initializeTabHost(savedInstanceState);

		initializeViewPager();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the tab tag that onSaveInstanceState stored under "tab". This runs after
		// onStart, when the restored pages have their views again.
		mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
	}

	private void addTopBar() {
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		setTopBarTitleText(getString(R.string.profit_info));
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarBottomLineVisibility(true);
	}

	private void initializeTabHost(Bundle savedInstanceState)
	{
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		// setup() must run before any tab is added, because this TabHost is not owned by a
		// TabActivity.
		mTabHost.setup();

		// 周辺検索タブ
		addTab(this, mTabHost, mTabHost.newTabSpec(TAB_TYPE_SEARCH).setIndicator(createTabIndicatorView(mTabHost.getContext(), getString(R.string.search_pj_store))));

		// マイショップタブ
		addTab(this, mTabHost, mTabHost.newTabSpec(TAB_TYPE_MYSHOP).setIndicator(createTabIndicatorView(mTabHost.getContext(), getString(R.string.my_shop))));

		// The listener is attached only after both tabs exist, so adding the tabs does not trigger
		// onTabChanged.
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Each tab gets an empty placeholder as its content, because the real page content lives in
	 * the ViewPager.
	 */
	private static void addTab(PJStoreSearchActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec)
	{
		tabSpec.setContent(activity.new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	private static View createTabIndicatorView(Context context, String title) {
		View tabView = LayoutInflater.from(context).inflate(R.layout.total_search_tab_sel, null);

		TextView tabTextView = (TextView)tabView.findViewById(R.id.tabTextView);
		tabTextView.setText(title);

		return tabView;
	}

	/**
	 * Returns a blank zero-size View for every tag, so the TabHost shows only its indicators.
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}
		public View createTabContent(String tag) {
			View view = new View(mContext);
			view.setMinimumWidth(0);
			view.setMinimumHeight(0);
			return view;
		}
	}

	private void initializeViewPager() {

		// The list order is the page order: index 0 must be the search page and index 1 the
		// my-shop page, matching TAB_IDX_SEARCH and TAB_IDX_MYSHOP, because later casts depend on
		// it.
		List<Fragment> fragments = new Vector<Fragment>();

		// After a recreation the pages that the fragment manager restored are used, so that the
		// pages this activity calls are the ones shown.
		Fragment search = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + TAB_IDX_SEARCH);
		Fragment myShop = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + TAB_IDX_MYSHOP);
		// New pages are created through the FragmentFactory by class name, so each page class
		// needs a public no-argument constructor.
		fragments.add(search != null ? search : getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), PJStoreSearchFragment.class.getName()));
		fragments.add(myShop != null ? myShop : getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), PJMyShopFragment.class.getName()));

		this.mPagerAdapter  = new PagerAdapter(super.getSupportFragmentManager(), fragments);
		this.mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
		this.mViewPager.setAdapter(this.mPagerAdapter);
		this.mViewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The list is refreshed only after the my-shop page has been shown at least once.
		if(mIsMyShowShown) {
			((PJMyShopFragment)mPagerAdapter.getItem(TAB_IDX_MYSHOP)).updateMyShopListView(mMainHandler);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// This does not loop: setCurrentTab fires onTabChanged only when the index changes, and
		// that handler then asks the pager for the page it is already on.
		mTabHost.setCurrentTab(position);

		// Stays null for any position other than 0 or 1, and is sent as null in that case.
		TagKey tagKey = null;

		if(position == TAB_IDX_MYSHOP) {
			((PJMyShopFragment)mPagerAdapter.getItem(TAB_IDX_MYSHOP)).updateMyShopListView(mMainHandler);

			tagKey = TagKey.OBTAINS_TAB_IDX_MYSHOP;
		} else if(position == TAB_IDX_SEARCH) {
			tagKey = TagKey.OBTAINS_TAB_IDX_SEARCH;
		}

		GoogleTrackerProc.SendEventObtainInfosPageSelected(getApplicationContext(), tagKey, null);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The index is taken from the tab host rather than parsed from tabId, so it matches the
		// pager's page order.
		int position = mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(position);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves "SEARCH" or "MYSHOP", which onRestoreInstanceState reads back.
		outState.putString("tab", mTabHost.getCurrentTabTag()); //save the tab selected
		super.onSaveInstanceState(outState);
	}

	// カテゴリリストの取得
	public void reqPJCategoryItemList() {
		// The reply arrives on mMainHandler as CATEGORY_RECV_COMPLETE or CATEGORY_RECV_ERROR.
		PJDataManager.getInstance().requestPJCategoryItemList(mMainHandler, this);
	}

	// カテゴリリストの更新
	public void updateCategoryList(){
		// Page 0 of the adapter must be the search page for this cast to hold.
		PJStoreSearchFragment fragment = (PJStoreSearchFragment) mPagerAdapter.getItem(TAB_IDX_SEARCH);
		fragment.updateCategoryList();
	}

	// 検索結果画面の表示
	public void searchPJStore(String code, int radius, String title) {

		Intent intent = new Intent(PJStoreSearchActivity.this, PJStoreSearchResultActivity.class);
		// code is the quoted, comma-separated list built by the search page, for example "'A',
		// 'C'".
		intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_CODE, code);
		intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_RADIUS, radius);
		intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_TITLE, title);
		intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_LON, mMapCenterLng);
		intent.putExtra(PJStoreSearchResultActivity.EXTRA_TYPE_SEARCH_LAT, mMapCenterLat);
		startActivity(intent);
	}

	// マイショップ登録ポップアップ
	public void showMyShopRegPopup(PJStoreData data) {
		// On success the handler receives MYSHOP_REG_COMPLETE, which refreshes the my-shop list.
		PJDataManager.getInstance().showMyShopRegPopup(data, mMainHandler, this);
	}

	// マイショップ削除ポップアップ
	public void showMyShopDelPopup(PJStoreData data) {
		PJDataManager.getInstance().showMyShopDelPopup(data, mMainHandler, this);
	}

	// マイショップ一覧の表示
	public void updateMyShopListView() {

		// Switching the tab runs onTabChanged, then onPageSelected, which refreshes the list
		// itself. The direct refresh is needed only when the tab is already current.
		if(mTabHost.getCurrentTab() != TAB_IDX_MYSHOP) {
			mTabHost.setCurrentTab(TAB_IDX_MYSHOP);
		} else {
			((PJMyShopFragment)mPagerAdapter.getItem(TAB_IDX_MYSHOP)).updateMyShopListView(mMainHandler);
		}

		mIsMyShowShown = true;
	}

	@Override
	public void showErrorPopup(String errorMessage) {

		final AlertCustomDialog errorPopupDialog = new AlertCustomDialog(this);

		errorPopupDialog.setTitle(R.string.error_popup_title);
		errorPopupDialog.setTitleSymbol(R.drawable.popup_icon_info);
		errorPopupDialog.addContentView(R.layout.dialog_content_type1);
		errorPopupDialog.setContentText(errorMessage);
		errorPopupDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Any error shown here ends the screen once OK is pressed.
				PJStoreSearchActivity.this.finish();

				errorPopupDialog.dismiss();
			}
		});
		errorPopupDialog.show();
	}

	private static class MainHandler extends CommonHandler
	{
		private final WeakReference<PJStoreSearchActivity> mWeakActivity;

		private MainHandler(PJStoreSearchActivity activity) {
			mWeakActivity = new WeakReference<PJStoreSearchActivity>(activity);
		}


		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			PJStoreSearchActivity activity = mWeakActivity.get();
			if (activity == null) {
				return;
			}

			// mIsActivityPause comes from CommonHandler. Messages that arrive while the activity
			// is paused are dropped, not retried.
			if(mIsActivityPause) {
				return;
			}

			switch(msg.what){
				// エラー表示
				case PJDataManager.CATEGORY_RECV_ERROR:
				{
					// Generic message by default. For an HTTP-type error (arg1), it is replaced by
					// the text that getSearchErrorMessage picks from arg2.
					String errorMessage = activity.getResources().getString(R.string.error_1003);

					if(msg.arg1 == CommonHandler.ERR_TYPE_HTTP_ERROR) {
						errorMessage = getSearchErrorMessage(msg.arg2);
					}

					activity.showErrorPopup(errorMessage);
				}
				break;

				// カテゴリリスト取得
				case PJDataManager.CATEGORY_RECV_COMPLETE: {
					activity.updateCategoryList();
				}
				break;

				// マイショップ一覧の更新
				case PJDataManager.MYSHOP_UPD_COMPLETE:
				// Update, register and delete completions all lead to the same list refresh.
				case PJDataManager.MYSHOP_REG_COMPLETE:
				case PJDataManager.MYSHOP_DEL_COMPLETE:
				{
					activity.updateMyShopListView();
				}
				break;

				default:
				break;
			}
		}
	}
}
