/*
 * Serves a fixed number of pages. It creates a TotalCostFragment for each position, and each one
 * shares a single cost-type data object and is told its own page index.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferCostTypeData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TotalCostFragment;

public class TotalCostPagerAdapter extends FragmentPagerAdapter {

    private TransferCostTypeData costTypeData;
    private int itemSize;

    public TotalCostPagerAdapter(FragmentManager fragmentManager, TransferCostTypeData costTypeData,int itemSize) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the others
        // stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.costTypeData = costTypeData;
        this.itemSize = itemSize;
    }

    @Override
    public Fragment getItem(int position) {

        TotalCostFragment totalCostFragment;
        totalCostFragment = new TotalCostFragment();
        totalCostFragment.setCostTypeData(costTypeData);
        totalCostFragment.setPagerIndex(position);
        return totalCostFragment;
    }

    @Override
    public int getCount() {
        // Fixed at construction with no setter, so a different page count needs a new adapter.
        return itemSize;
    }
}
