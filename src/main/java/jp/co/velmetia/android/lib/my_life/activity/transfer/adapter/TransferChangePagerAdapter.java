/*
 * Creates one TransferChangeFragment per ViewPager page for a single transfer. Each page receives
 * the formation at its position from the Route.Change, plus the station name. Fragments are built
 * new in getItem, and only the visible page is resumed.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TransferChangeFragment;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * @brief ViewPagerAdapter Class
 * @details 乗換画面乗り換え情報のViewPagerAdapter
 */
public class TransferChangePagerAdapter extends FragmentPagerAdapter {

    private int pageCount;

    private Route.Change changeData;

    private String stationName;

    public TransferChangePagerAdapter(FragmentManager fm){
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages below RESUMED. With only
        // this constructor, pageCount stays 0 and no pages appear.
        super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * getItem reads changeData.formations[position], so pageCount must not exceed the length of
     * formations.
     */
    public TransferChangePagerAdapter(FragmentManager fm, int pageCount, Route.Change changeData, String stationName){
        this(fm);

        this.stationName = stationName;
        this.pageCount = pageCount;
        this.changeData = changeData;
    }

    @Override
    public Fragment getItem(int position) {
        TransferChangeFragment fragment = new TransferChangeFragment();

        if(changeData != null)
            fragment.setChangeData(changeData.formations[position]);

        // A null station name or changeData leaves the fragment's own default for that value.
        if(stationName != null)
            fragment.setStationName(stationName);

        return fragment;
    }


    @Override
    public int getCount() {
        return pageCount;
    }
}
