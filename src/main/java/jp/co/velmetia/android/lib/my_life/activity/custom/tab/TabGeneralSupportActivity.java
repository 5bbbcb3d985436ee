/*
 * Base activity that keeps a TabHost and a ViewPager on the same index. The initializeTabHost
 * overloads fill the TabHost with indicator views built by the createTabIndicatorView overloads,
 * and initializeViewPager binds the pager with this activity as its listener. A tab change reaches
 * onTabChanged, which moves the pager through setCurrentPage; a page change reaches
 * onPageSelected, which moves the tab through setCurrentTab. Each direction stops once both
 * already show the same index. Only the image overload fills indicatorTextViews, whose views are
 * restyled on each tab switch, and while setPagerFinish(true) holds, a long rightward swipe on the
 * first page finishes the activity.
 */
package jp.co.velmetia.android.lib.my_life.activity.custom.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;

/**
 * TabHostを使用できるActivityのベースとなるCustomActivityクラス
 */
public class TabGeneralSupportActivity extends GeneralSupportActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
	/** TabHost ----------- */
	/** 
	 * TabHost
	 */
	protected TabHost tabHost;
	
	/** 
	 * TextView配列 ※ TabHostと同じくらいの大きさ、
	 * タブのインジケータ内の文字列を参照する.
	 * @see TabGeneralSupportActivity#initializeTabHost(android.os.Bundle, Class, int, String[], int[], int[]) 
	 */
	protected TextView[] indicatorTextViews;
	
	/** ViewPager---------- */
	/** 
	 * ViewPager
	 */
	protected ViewPager viewPager;
	/** 
	 * ViewPagerAdapter
	 */
	protected FragmentPagerAdapter pagerAdapter;

	/** 開始位置設定 */
	protected boolean enabled;

	/** TAG */
	final String LOG_TAG = TabGeneralSupportActivity.class.getSimpleName();

	/**
	 * Tabを使用する際のTabHostの初期化を行う.
	 * tabHostを参照する、
	 * setIndicator(String)メソッドによって作成されるので、return null、
	 * 必要なときはindicatorTextViewsを参照する。
	 * @param tabHostId TabHostがあるか確認
	 * @param tabTitle TabTitle内容
	 * 
	 */
	protected void initializeTabHost(int tabHostId, String[] tabTitle) {
		// A null title array returns before tabHost is looked up, so any earlier tabHost and its
		// tabs stay as they were.
		if (tabTitle == null) {
			return;
		}
		
		// TabHost取得
		tabHost = (TabHost)findViewById(tabHostId);
		
		// If the id finds no view, tabHost is now null; getCurrentTab then reports 0 and
		// setCurrentTab skips the TabHost.
		if (tabHost == null) {
			return;
		}

		// setup() must run before tabs are added to a TabHost obtained by findViewById;
		// clearAllTabs then drops tabs from any earlier call so a second initialization does not
		// append duplicates.
		tabHost.setup();
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		TabHost.TabSpec spec;
		
		// Each title becomes both the tab tag, which onTabChanged receives and compares against
		// string resources, and the indicator text.
		for (String aTabTitle : tabTitle) {
			spec = tabHost.newTabSpec(aTabTitle)
					.setIndicator(createTabIndicatorView(tabHost.getContext(), aTabTitle));
			spec.setContent(new TabFactory(TabGeneralSupportActivity.this));
			tabHost.addTab(spec);
		}
		
		// The listener is registered after the tabs exist, so adding the first tab, which selects
		// it, does not reach onTabChanged.
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Tabを使用する際のTabHostの初期化を行う.
	 *
	 * @param savedInstanceState Bundle
	 * @param tabHostId 使用しない
	 * @param layoutId TabHost setup用ID
	 * @param tabTitle Tab名
     */
	protected void initializeTabHost(Bundle savedInstanceState, Class<?> tabHostId, int layoutId,
									 String[] tabTitle) {
		// Same steps as initializeTabHost(int, String[]); savedInstanceState and tabHostId are not
		// read, and layoutId is the TabHost view id.
		if (tabTitle == null) {
			return;
		}

		// TabHost取得
		tabHost = (TabHost)findViewById(layoutId);

		if (tabHost == null) {
			return;
		}

		tabHost.setup();
		// 始まりページ設定
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		TabHost.TabSpec spec;

		for (String aTabTitle : tabTitle) {
			spec = tabHost.newTabSpec(aTabTitle)
					.setIndicator(createTabIndicatorView(tabHost.getContext(), aTabTitle));
			spec.setContent(new TabFactory(TabGeneralSupportActivity.this));
			tabHost.addTab(spec);
		}

		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Tabを使用する際のTabHostの初期化を行う.
	 *
	 * @param savedInstanceState Bundle
	 * @param tabHostId 使用しない
	 * @param layoutId TabHost setup用ID
	 * @param tabTitle Tab名
	 * @param layoutFlagArray 現在の表示レイアウト位置
     */
	protected void initializeTabHost(Bundle savedInstanceState, Class<?> tabHostId, int layoutId,
									 String[] tabTitle, boolean[] layoutFlagArray) {
		// Same setup as the other overloads, but layoutFlagArray must have at least as many
		// entries as tabTitle, since entry i picks the train or bus indicator for tab i.
		if (tabTitle == null) {
			return;
		}

		// TabHost取得
		tabHost = (TabHost)findViewById(layoutId);

		if (tabHost == null) {
			return;
		}

		tabHost.setup();
		// 始まりページ設定
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();

		for (int i = 0; i < tabTitle.length; i++) {
			// The indicator shows no title text; the title serves only as the tab tag that
			// onTabChanged compares.
			TabHost.TabSpec spec = tabHost.newTabSpec(tabTitle[i]).setIndicator(createTabIndicatorView(tabHost.getContext(),
					layoutFlagArray[i]));
			spec.setContent(new TabFactory(TabGeneralSupportActivity.this));
			tabHost.addTab(spec);
		}
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * TabHostを使用する際のTabHostの初期化を行う.
	 * indicatorTextViewsを参照する、
	 * Tabと同時にViewPagerの現在のPageIndexを調整する
	 * @see TabGeneralSupportActivity#initializeTabHost(int, String[]) 
	 * @param savedInstanceState Bundle
	 * @param tabHostId 使用しない
	 * @param layoutId TabHost setup用ID
	 * @param tabTitle Tab名
	 * @param tabImageNormal すべてのTabの画像を普通のsame
	 * @param tabImageEnable 現在選択されたTabの画像
     */
	protected void initializeTabHost(Bundle savedInstanceState, Class<?> tabHostId, int layoutId,
									 String[] tabTitle, int[] tabImageNormal, int[] tabImageEnable) {
		// Only this overload fills indicatorTextViews, so only tabs built here get their text
		// color and icon switched by activateIndicatorTextView.
		if (tabTitle == null) {
			return;
		}
		
		// TabHost取得
		tabHost = (TabHost)findViewById(layoutId);
		if (tabHost == null) {
			return;
		}
		
		tabHost.setup();
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		// One slot per title; tabImageNormal and tabImageEnable must each be at least
		// tabTitle.length long.
		indicatorTextViews = new TextView[tabTitle.length];

		for (int i=0; i < tabTitle.length; i++) {
			View view = createTabIndicatorView(tabHost.getContext(), tabTitle[i], tabImageNormal[i], tabImageEnable[i]);
			// Keeps the indicator's text view, whose tag holds the two drawable ids, so it can be
			// restyled on later switches.
			indicatorTextViews[i] = (TextView)view.findViewById(R.id.tabTextView);
			TabHost.TabSpec spec = tabHost.newTabSpec(tabTitle[i]).setIndicator(view);
			spec.setContent(new TabFactory(TabGeneralSupportActivity.this));
			tabHost.addTab(spec);
		}

		tabHost.setOnTabChangedListener(this);
		
		// Freshly inflated views are not activated, so this call styles tab 0 as selected and
		// every other tab as unselected.
		setCurrentTab(0);
	}

	/**
	 * TabHostと同時にViewPagerの設定を行う.
	 * @param adapter セットされたFragmentPagerAdapter
     */
	protected void initializeViewPager(FragmentPagerAdapter adapter) {
		// A pager bound by an earlier call has its page views removed before it is looked up again
		// and given the new adapter.
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
		
		pagerAdapter = adapter;
		// The layout must contain a view with id viewpager; this activity becomes its page
		// listener and its page transformer, whose transformPage does nothing.
		viewPager = (ViewPager)super.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setPageTransformer(false, this);
	}

	/**
	 * TabHostと同時にViewPagerの設定を行う.
	 *
	 * @param adapter セットされたFragmentPagerAdapter
	 * @param notifyAdapter notifyDataSetChanged()実行判別用
     */
	protected void initializeViewPager(FragmentPagerAdapter adapter, boolean notifyAdapter) {
		if (viewPager != null) {
			viewPager.removeAllViews();
		}

		pagerAdapter = adapter;

		// With notifyAdapter true the adapter is told its data changed before the pager is bound
		// to it.
		if (notifyAdapter) {
			pagerAdapter.notifyDataSetChanged();
		}

		viewPager = (ViewPager)super.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setPageTransformer(false, this);
	}

	/**
	 * 後で変更必要
	 * タブのレイアウトを作成する 
	 * @param context 参照するcontext
	 * @param title タブのタイトルに表示する文字列
	 * @return タブの領域をきめるView
	 */
	protected View createTabIndicatorView(Context context, String title) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; the TabHost adds it to its tab widget when the spec is added.
		final View tabIndicator = inflater.inflate(R.layout.total_search_detail_tab_sel, null);
		TextView tabTextView = (TextView)tabIndicator.findViewById(R.id.tabTextView);
		tabTextView.setText(title);
		return tabIndicator;
	}

	/**
	 *
	 * タブのレイアウトを作成する 
	 * @param context 参照するcontext
	 * @param tabTitle タブのタイトルに表示する文字列
	 * @return タブの領域を決めるView
	 */
	protected View createTabIndicatorView(Context context, String tabTitle, int tabImgNormal, int tabImgActive) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View tabIndicator = inflater.inflate(R.layout.total_search_icon_tab_sel, null);

		TextView tabTextView = (TextView)tabIndicator.findViewById(R.id.tabTextView);
		tabTextView.setText(tabTitle);
		// The pair is read back by activateIndicatorTextView: its first value is set on the
		// selected tab's text, its second on all others.
		Pair<Integer, Integer> tabImg = new Pair<>(tabImgNormal, tabImgActive);
		tabTextView.setTag(tabImg);

		return tabIndicator;
	}

	/**
	 * タブのレイアウトを作成する
	 * @param context 参照するcontext
	 * @param tabTitle タブのタイトルに表示する文字列
	 * @return タブの領域を決めるView
     */
	protected View createTabIndicatorView(Context context, String tabTitle, boolean layoutFlag) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View tabIndicator = inflater.inflate(R.layout.total_service_time_tab_sel, null);

		// True shows the station text with the first background and hides the bus text; false
		// shows the bus text with the second background and hides the station text.
		if (layoutFlag) {
			TextView tabTextView = (TextView) tabIndicator.findViewById(R.id.tabTextStationView);
			TextView tabBackgroundView = (TextView)tabIndicator.findViewById(R.id.tab_txt_background);
			tabTextView.setText(tabTitle);
			tabBackgroundView.setBackgroundResource(R.drawable.total_search_list_btn_menu_sel_v2_1);
			View tabBusTextView = (TextView)tabIndicator.findViewById(R.id.tabTextBusView);
			tabBusTextView.setVisibility(View.GONE);
		} else {
			TextView tabTextView = (TextView) tabIndicator.findViewById(R.id.tabTextBusView);
			TextView tabBackgroundView = (TextView)tabIndicator.findViewById(R.id.tab_txt_background);
			tabTextView.setText(tabTitle);
			tabBackgroundView.setBackgroundResource(R.drawable.total_search_list_btn_menu_sel_v2_2);
			View tabStationTextView = (TextView)tabIndicator.findViewById(R.id.tabTextStationView);
			tabStationTextView.setVisibility(View.GONE);
		}
		return tabIndicator;
	}

	/**
	 * Builds the same two-way indicator as the overload above, but with a train or bus image
	 * instead of title text; no text is set.
	 */
	protected View createTabIndicatorView(Context context, boolean layoutFlag) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View tabIndicator = inflater.inflate(R.layout.total_service_time_tab_sel, null);

		// True shows the train image and hides the bus image and bus text; false shows the bus
		// image and hides the train image and station text.
		if (layoutFlag) {
			ImageView tabTrainImgView = (ImageView) tabIndicator.findViewById(R.id.tab_img_train_view);
			ImageView tabBusImgView = (ImageView) tabIndicator.findViewById(R.id.tab_img_bus_view);
			tabTrainImgView.setVisibility(View.VISIBLE);
			tabBusImgView.setVisibility(View.GONE);

			TextView tabBackgroundView = (TextView) tabIndicator.findViewById(R.id.tab_txt_background);
			tabBackgroundView.setBackgroundResource(R.drawable.total_search_list_btn_menu_sel_v2_1);
			View tabBusTextView = (TextView) tabIndicator.findViewById(R.id.tabTextBusView);
			tabBusTextView.setVisibility(View.GONE);
		} else {
			ImageView tabTrainImgView = (ImageView) tabIndicator.findViewById(R.id.tab_img_train_view);
			ImageView tabBusImgView = (ImageView) tabIndicator.findViewById(R.id.tab_img_bus_view);
			tabTrainImgView.setVisibility(View.GONE);
			tabBusImgView.setVisibility(View.VISIBLE);

			TextView tabBackgroundView = (TextView) tabIndicator.findViewById(R.id.tab_txt_background);
			tabBackgroundView.setBackgroundResource(R.drawable.total_search_list_btn_menu_sel_v2_2);
			View tabStationTextView = (TextView) tabIndicator.findViewById(R.id.tabTextStationView);
			tabStationTextView.setVisibility(View.GONE);
		}
		return tabIndicator;
	}
	
	/**
	 * TabHostに追加する
	 * @param context 参照するcontext
	 * @param tabHost タブを追加するtabHost
	 * @param tabSpec 追加するタブ
	 */
	protected void addTab(Context context, TabHost tabHost, TabHost.TabSpec tabSpec)
	{
		// Unlike the initializeTabHost overloads, the content factory here gets the given context
		// rather than this activity.
		tabSpec.setContent(new TabFactory(context));
		tabHost.addTab(tabSpec);
	}
	
	/**
	 * 現在表示されているタブのインデックスを取得
	 * @return 現在表示されているタブのインデックス
	 */
	protected int getCurrentTab() {
		return tabHost == null ? 0 : tabHost.getCurrentTab();
	}
	
	/**
	 * タブを切替
	 * @param position 切替先のタブインデックス
	 * 
	 */
	protected void setCurrentTab(int position) {
		
		// Each step is skipped when its target is missing, so this can be called before either
		// initialization has run.
		if (tabHost != null) {
			tabHost.setCurrentTab(position);			
		}
		
		if (indicatorTextViews != null) {
			activateIndicatorTextView(position);	
		}
	}
	
	/**
	 * アクティベートしているタブの状態 を実行する.
	 * @param position 切替先のタブインデックス
	 */
	public void activateIndicatorTextView(int position) {
		
		// Returning early for an already activated view skips restyling when the same tab is
		// selected again.
		if (indicatorTextViews[position].isActivated()) {
			return;
		}
		
		// With three tabs and position 1, view 1 is activated, gets the transfer_icon_text color
		// and its pair's first drawable on the left; views 0 and 2 are deactivated and get
		// font_white and their pair's second drawable. Position must be below
		// indicatorTextViews.length.
		for (int i = 0; i < indicatorTextViews.length; i++) {
			final TextView textView = indicatorTextViews[i];
			if (i == position) {
				textView.setActivated(true);
				textView.setTextColor(getResources().getColor(R.color.transfer_icon_text));
				textView.setCompoundDrawablesWithIntrinsicBounds(((Pair<Integer,Integer>)textView.getTag()).first, 0, 0, 0);
			} else {
				textView.setActivated(false);		
				textView.setTextColor(getResources().getColor(R.color.font_white));
				textView.setCompoundDrawablesWithIntrinsicBounds(((Pair<Integer,Integer>)textView.getTag()).second, 0, 0, 0);
			}
		}
	}
	
	/**
	 * 指定したIndexのページをCurrentItemとする
	 * @param position 切替先のページインデックス
	 */
	protected void setCurrentPage(int position)
	{ 
		// Requires initializeViewPager to have run, since viewPager is dereferenced; with no
		// adapter the pager does not move.
		final PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		
		final	int count = adapter.getCount();
		// Positions past the last page go to the last page, e.g. count 3 and position 5 gives 2;
		// the move is not animated.
		viewPager.setCurrentItem((position >= count)? count-1 : position, false);	
	}

	/**
	 * ViewPagerの第一ページの場合、ページ遷移を無効化
	 * @param position the position of the first page currently being displayed
	 * @param positionOffset the number of pixels to offset the content of the page at
	 *                       (position + 1) by
	 * @param positionOffsetPixels the number of pixels to offset the content of the page
	 *                             at (position + 1) by
     */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only after setPagerFinish(true): the swipe-to-close touch listener is installed while
		// page 0 is fully at rest (no pixel offset) and removed as soon as the pager scrolls or
		// shows another page.
		if (enabled) {
			if (position == 0 && positionOffsetPixels == 0) {
				viewPager.setOnTouchListener(onTouchListener);
			} else {
				if (viewPager != null) {
					viewPager.setOnTouchListener(null);
				}
			}
		}
	}
	
	/**
	 *　アクティベートタブを設定する
	 */
	@Override
	public void onPageSelected(int position) {
		if (tabHost != null && viewPager != null) {
			final PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null) {
				final int count = adapter.getCount();
				// The page index is clamped to the adapter count as in setCurrentPage before
				// selecting the tab, which also restyles indicator views when present.
				setCurrentTab(position >= count? count-1 : position);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) { }
	
	/**
	 * タブの表示制限
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Tab changes do not move anything until initializeViewPager has set viewPager.
		if (viewPager != null) {
			// 現在のページに対象にしてViewPagerの表示状態の更新
			if ((tabId.equals(getResources().getString(R.string.life_navi_simplicity_map_title))
					|| tabId.equals(getResources().getString(R.string.searching_road)))) {
				// Tabs whose tag equals the simplicity map title or the searching road string are
				// locked when mIsPayUser is false and GlobalConfig.SIMPLICITY_FREE_FLAG is not 1:
				// loginPopUp is shown and tab 0 is selected instead of moving the pager.
				if (!mIsPayUser && GlobalConfig.SIMPLICITY_FREE_FLAG != 1) {
					loginPopUp();
					// When another tab was current, selecting tab 0 calls onTabChanged again for
					// tab 0, and that call moves the pager.
					tabHost.setCurrentTab(0);
				} else {
					setCurrentPage(getCurrentTab());
				}
			} else {
				setCurrentPage(getCurrentTab());
			}
		}
	}

	/**
	 * マップ系画面が開始位置にいることを判別
	 *
	 * @param enable 開始位置にいるか判別
     */
	public void setPagerFinish(boolean enable) {
		// Read by onPageScrolled on each scroll callback; setting false leaves whatever touch
		// listener was last set in place.
		enabled = enable;
	}

	/**
	 * トランザクションアニメえーしょんセッティングする
	 */
	@Override
	public void transformPage(View page, float position) {

	}

	/**
	 * X of the last ACTION_DOWN, kept between touch events so ACTION_UP can measure the swipe.
	 */
	private float oldXValue = 0.0f;
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A swipe over 400 pixels to the right closes the screen: down at x=100 and up at
			// x=600 gives 100-600 = -500, below -400, so finish() runs; down at 100 and up at 400
			// gives -300 and nothing happens.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				oldXValue = event.getX();
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				float newXValue = event.getX();
				// 右方向にしきい値以上移動している場合は画面を閉じる
				if (oldXValue - newXValue < -400.0f) {
					finish();
				}
			}
			// Returning false leaves the event to the ViewPager, so normal paging still runs.
			return false;
		}
	};


}
