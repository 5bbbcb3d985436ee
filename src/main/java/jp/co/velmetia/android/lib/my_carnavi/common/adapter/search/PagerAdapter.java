package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * タブ（ViewPager）用のアダプタ。渡された Fragment を順に1ページずつ表示する。
 * The list is held as given, so getItem(i) returns the same fragment the caller put at i.
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
