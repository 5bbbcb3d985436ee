/*
 * Splits one list of nearby spots into three category lists by genre code and serves each list to
 * its own NearSpotCategoryFragment page in a ViewPager. Sorting happens lazily the first time
 * getItem needs data, and again whenever refreshCategoryDataSet is called. The three lists are
 * held by this adapter and refilled in place. instantiateItem records each page's fragment tag, so
 * getFragment can later find live fragments through the FragmentManager and refreshCategoryDataSet
 * can push new data into them.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.fragment.NearSpotCategoryFragment;
import jp.co.velmetia.android.lib.my_carnavi.type.NearSpotCategoryType;

/**
 * 周辺スポットのカテゴリ別ViewPagerを司るクラス
 */
public class NearSpotCategoryPagerAdapter extends FragmentPagerAdapter {
	/** 検索結果制御ハンドラ */
	private Handler handler;

	/** 表示データ全て */
	private ArrayList<SearchResultListViewItem> dataSet;

	/** 娯楽のジャンルコード */
	private String[] entertainmentGenre = {"1", "2", "4", "6", "7"};

	/** 飲食のジャンルコード */
	private String[] restaurantGenre = {"3"};

	/** 宿泊のジャンルコード */
	private String[] accommodationGenre = {"5"};

	/** 娯楽のデータセット */
	private ArrayList<SearchResultListViewItem> entertainmentDataSet = new ArrayList<>();

	/** 飲食のデータセット */
	private ArrayList<SearchResultListViewItem> restaurantDataSet = new ArrayList<>();

	/** 宿泊のデータセット */
	private ArrayList<SearchResultListViewItem> accommodationDataSet = new ArrayList<>();

	/** タブ数 */
	private int pageCount;

	/** タブ上のid */
	private String fragmentIdArray[];

	/** Fragmentマネージャー */
	private FragmentManager fragmentManager;

	/**
	 * コンストラクタ
	 * @param manager FragmentManager
	 * @param handler 検索結果制御ハンドラ
	 * @param dataSet 表示データ
	 * @param pageCount タブ数
	 */
	public NearSpotCategoryPagerAdapter(FragmentManager manager, Handler handler, ArrayList<SearchResultListViewItem> dataSet, int pageCount) {
		// With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is moved to
		// the resumed state.
		super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		fragmentIdArray = new String[pageCount];
		fragmentManager = manager;
		this.pageCount = pageCount;
		this.handler = handler;
		this.dataSet = dataSet;
	}

	@Override
	public Fragment getItem(int position) {
		NearSpotCategoryFragment fragment = new NearSpotCategoryFragment();

		// Sorting runs only while all three lists are empty, so it normally runs once. If no item
		// matches any genre, it runs again on every call.
		if(entertainmentDataSet.size() == 0 &&
				accommodationDataSet.size() == 0 && restaurantDataSet.size() == 0){
			sortCategoryData(dataSet);
		}

		// Pages map to categories by NearSpotCategoryType ordinal, so the enum order defines the
		// tab order.
		if(NearSpotCategoryType.ENTERTAINMENT.ordinal() == position){
			fragment.setSearchResultListViewItem(entertainmentDataSet);
		} else if(NearSpotCategoryType.RESTAURANT.ordinal() == position){
			fragment.setSearchResultListViewItem(restaurantDataSet);
		} else if(NearSpotCategoryType.ACCOMMODATION.ordinal() == position){
			fragment.setSearchResultListViewItem(accommodationDataSet);
		}

		fragment.setSearchResultHandler(handler);
		fragment.setCategoryType(position);
		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// This builds the same tag that FragmentPagerAdapter gives to the fragments it adds,
		// combining the container id and position, so findFragmentByTag can locate the page later.
		fragmentIdArray[position] = "android:switcher:" + container.getId() + ":" + position;
		return super.instantiateItem(container, position);
	}

	/**
	 * ViewPageからフラグメントを取得する
	 * @param position ViewPageの位置
	 * @return Fragment
	 */
	public Fragment getFragment(int position) {
		return fragmentManager.findFragmentByTag(fragmentIdArray[position]);
	}

	/**
	 * 各カテゴリのフラグメントの表示データを更新する
	 * @param searchResultListViewItem 表示データ
	 */
	public void refreshCategoryDataSet(ArrayList<SearchResultListViewItem> searchResultListViewItem) {
		// Re-sorts into the same list objects and then hands them to every page fragment that
		// currently exists. Pages not yet instantiated pick up the new lists through getItem.
		sortCategoryData(searchResultListViewItem);

		for (int i = 0; i < getCount(); i++) {
			Fragment fragment = getFragment(i);

			// getFragment can return null for a page that has not been created, and the instanceof
			// check skips it.
			if (fragment instanceof NearSpotCategoryFragment) {
				NearSpotCategoryFragment categoryFragment = ((NearSpotCategoryFragment) fragment);
				if(NearSpotCategoryType.ENTERTAINMENT.ordinal() == categoryFragment.getCategoryType()){
					categoryFragment.initializeAdapter(entertainmentDataSet);
				} else if(NearSpotCategoryType.RESTAURANT.ordinal() == categoryFragment.getCategoryType()){
					categoryFragment.initializeAdapter(restaurantDataSet);
				} else if(NearSpotCategoryType.ACCOMMODATION.ordinal() == categoryFragment.getCategoryType()){
					categoryFragment.initializeAdapter(accommodationDataSet);
				}
			}
		}
	}

	/**
	 * ジャンル毎にデータを仕分ける
	 * @param searchResultListViewItem 表示データ全て
	 */
	private void sortCategoryData(ArrayList<SearchResultListViewItem> searchResultListViewItem){

		entertainmentDataSet.clear();
		restaurantDataSet.clear();
		accommodationDataSet.clear();

		// Each item goes to the first group containing its genre. For example, genre "4" goes to
		// entertainment, "3" to restaurant, "5" to accommodation, and "8" to none.
		for (SearchResultListViewItem searchResultItem : searchResultListViewItem) {
			if (isContain(entertainmentGenre, searchResultItem.getGenre())) {
				entertainmentDataSet.add(searchResultItem);
			} else if (isContain(restaurantGenre, searchResultItem.getGenre())) {
				restaurantDataSet.add(searchResultItem);
			} else if (isContain(accommodationGenre, searchResultItem.getGenre())) {
				accommodationDataSet.add(searchResultItem);
			}
		}
	}

	/**
	 * ジャンルコードがジャンルグループに含まれるかどうか判定
	 * @param array ジャンルグループ
	 * @param c ジャンルコード
	 * @return 含まれている場合はtrue
	 */
	private boolean isContain(String[] array, String c) {
		for (String s : array) {
			// Comparing as s.equals(c) means a null genre simply does not match.
			if (s.equals(c)) {
				return true;
			}
		}
		return false;
	}
}
