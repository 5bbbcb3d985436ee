/*
 * Supplies the run-info pager's fragments by position, using RunInfoType ordinals to choose
 * between the list and the map fragment. instantiateItem records the tag FragmentPagerAdapter
 * gives each page, and getFragment uses those tags to find the live fragment for a position. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.velmetia.android.lib.my_life.activity.run_info.fragment.RunInfoFragment;
import jp.co.velmetia.android.lib.my_life.activity.run_info.fragment.RunInfoMapFragment;
import jp.co.velmetia.android.lib.my_life.activity.run_info.type.RunInfoType;

public class RunInfoPagerAdapter extends FragmentPagerAdapter {

    /** Fragment管理クラス */
    private FragmentManager fragmentManager;

    /** Fragmentづけ配列 */
    private String[] fragmentIdArray;

    /** ページ総数 */
    private int pageCount;

    /**
     *
     * コンストラクタ
     *
     * @param fm - fragmentManager
     * @param _pageCount - ページ総数
     */
    public RunInfoPagerAdapter(FragmentManager fm, int _pageCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // One tag slot per page, indexed by position.
        this.fragmentIdArray = new String[_pageCount];
        this.fragmentManager = fm;
        this.pageCount = _pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        
        // Any position other than the two RunInfoType ordinals yields null.
        if(RunInfoType.RUN_INFO.ordinal() == position) {
            fragment = new RunInfoFragment();
        } else if(RunInfoType.RUN_INFO_MAP.ordinal() == position) {
            fragment = new RunInfoMapFragment();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * remember the fragment tag for the position
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Mirrors FragmentPagerAdapter's default tag format, whose item id equals the position, so
        // the tag matches the fragment it adds.
        fragmentIdArray[position] = "android:switcher:" + container.getId() + ":" + position;
        return super.instantiateItem(container, position);
    }

    /**
     * get fragment
     * @param position
     * @return
     */
    public Fragment getFragment(int position){
        // Finds a fragment only after instantiateItem has run for that position.
        return fragmentManager.findFragmentByTag(fragmentIdArray[position]);
    }
}
