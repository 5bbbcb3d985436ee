/*
 * Creates one TransferFacilityFragment per car in a ViewPager. The page count is the size of the
 * car-number list, and each page gets the Route.Car at its position. Only the visible page is
 * resumed.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TransferFacilityFragment;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * @brief ViewPagerAdapter Class
 * @details 道順画面車両情報のViewPagerAdapter
 */
public class TransferFacilityPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;

    private ArrayList<Route.Car> carData;

    public TransferFacilityPagerAdapter(FragmentManager fm){
        // With only this constructor, pageCount stays 0 and the pager shows nothing.
        super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Only the size of carNumber is used. When carData is non-null, it must hold at least that
     * many entries, because getItem calls carData.get(position).
     */
    public TransferFacilityPagerAdapter(FragmentManager fm, ArrayList<Route.Car> carData, ArrayList<Integer> carNumber){
        this(fm);

        this.carData = carData;

        //車両数を"Pageの数"として取得
        pageCount = carNumber.size();
    }

    @Override
    public Fragment getItem(int position) {
        TransferFacilityFragment fragment = new TransferFacilityFragment();
        if(carData != null){
            fragment.setSelectedCarData(carData.get(position));
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

}
