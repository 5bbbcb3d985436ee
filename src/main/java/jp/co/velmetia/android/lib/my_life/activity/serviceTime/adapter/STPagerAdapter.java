/*
 * Supplies one STSearchFragment per page. Each fragment receives the service-time type stored at
 * its index in serviceTimeTypes, and all of them share the same handler.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment.STSearchFragment;

public class STPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;
    private int[] serviceTimeTypes;
    private Handler handler;

    public STPagerAdapter(@NonNull FragmentManager fm, int pageCount, int[] serviceTimeTypes, Handler handler) {

        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
        this.serviceTimeTypes = serviceTimeTypes;
        this.handler = handler;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {

        STSearchFragment stSearchFragment = new STSearchFragment();

        // A non-null serviceTimeTypes array needs at least pageCount entries, or an index past its
        // end throws.
        if (serviceTimeTypes != null)
            stSearchFragment.setKeywordType(serviceTimeTypes[i]);

        if (handler != null) {

            stSearchFragment.setHandler(handler);
        }

        return stSearchFragment;
    }

    @Override
    public int getCount() {
        // The page count is fixed at construction.
        return pageCount;
    }
}
