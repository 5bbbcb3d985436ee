/*
 * Supplies the route-info pages to a ViewPager. In normal mode it shows five RouteInfoFragments,
 * one per route type; in single-tab mode it shows one page for the chosen type. getItem builds
 * each fragment once, with an argument bundle carrying the type, single-tab flag, navi-enabled
 * flag, departure mode and time, and caches it in mPage. instantiateItem overwrites that cache
 * with the fragment the FragmentManager actually uses. The setters' values are copied into the
 * bundle only when a page is first built, so they must be set before then.
 */
package jp.co.velmetia.android.lib.my_carnavi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

public class RouteInfoPagerAdapter extends FragmentPagerAdapter {

    protected boolean mIsNaviEnable;
    /**
     * The constructor always overwrites this with 5, or with 1 in single-tab mode.
     */
    protected int mPageCount = 4;
    protected boolean isSingleTabMode = false;
    protected int mSingleTabRouteType = 2;
    private Handler mMainHandler;
    private boolean mIsDeparture;
    private long mTime;

    /**
     * Maps position to fragment, so the getters can reach each page's views.
     */
    protected HashMap<Integer,RouteInfoFragment> mPage = new HashMap<>();

    public RouteInfoPagerAdapter(FragmentManager fm,boolean isSinleTabMode,int type) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        isSingleTabMode = isSinleTabMode;
        mSingleTabRouteType = type;
        mPageCount = 5;

        if( isSingleTabMode ) mPageCount = 1;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged treat every page as removed, so the pager asks for
     * them again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        //notifyDataSetChanged 시 모든 페이지를 다시 생성하도록 함
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(final int position) {
        RouteInfoFragment fragment = mPage.get(position);
        if( null == fragment ) {
            fragment = new RouteInfoFragment();
            fragment.setHandler(mMainHandler);
            Bundle bundle = new Bundle();
            // Page order by position is 0→2, 1→0, 2→1, 3→4, 4→3. Any other position leaves the key
            // unset, so the fragment uses its default of 2.
            switch( position )
            {
                case 0:
                    bundle.putInt(RouteInfoFragment.ROUTE_TYPE_KEY,2);
                    break;
                case 1:
                    bundle.putInt(RouteInfoFragment.ROUTE_TYPE_KEY,0);
                    break;
                case 2:
                    bundle.putInt(RouteInfoFragment.ROUTE_TYPE_KEY,1);
                    break;
                case 3:
                    bundle.putInt(RouteInfoFragment.ROUTE_TYPE_KEY,4);
                    break;
                case 4:
                    bundle.putInt(RouteInfoFragment.ROUTE_TYPE_KEY,3);
                    break;
            }

            // In single-tab mode, every position gets the chosen type, with the option label shown
            // and both arrows hidden.
            if( isSingleTabMode )
            {
                bundle.remove(RouteInfoFragment.ROUTE_TYPE_KEY);
                bundle.putInt(RouteInfoFragment.ROUTE_TYPE_KEY, mSingleTabRouteType);
                bundle.putBoolean(RouteInfoFragment.SHOW_OPTION_NAME_KEY,true);
                bundle.putBoolean(RouteInfoFragment.SINGLE_TAB,true);
            }
            else
            {
                bundle.putBoolean(RouteInfoFragment.SINGLE_TAB,false);
            }

            bundle.putBoolean(RouteInfoFragment.NAIV_ENABLE_KEY,mIsNaviEnable);
            bundle.putBoolean(RouteInfoFragment.DEPARTURE,mIsDeparture);
            bundle.putLong(RouteInfoFragment.TIME,mTime);
            fragment.setArguments(bundle);
            mPage.put(position,fragment);
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The superclass may return a fragment the FragmentManager already holds rather than one
        // from getItem. Storing it keeps the getters pointing at the page actually displayed.
        RouteInfoFragment fragment = (RouteInfoFragment) super.instantiateItem(container,position);
        mPage.put(position,fragment);
        return fragment;
    }

    public void setNaviEnable(boolean isNaviEnable) {
        mIsNaviEnable = isNaviEnable;
    }

    public void setHandler(Handler handler){
        mMainHandler = handler;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    /**
     * The page must already be instantiated; otherwise mPage has no entry for it. The result is
     * null if that page had no route data.
     */
    public ListView getPageListView(int pageNum){
        return mPage.get(pageNum).getRouteListView();
    }

    public RelativeLayout getPagerView(int pageNum){
        return mPage.get(pageNum).getPager();
    }

    public void setIsDeparture(boolean isDeparture) {
        mIsDeparture = isDeparture;
    }

    public void setTime(long time){
        mTime = time;
    }

    /**
     * Replaces the count set by the constructor. Positions beyond 4 get pages of the default type.
     */
    public void setPageCount(int i){mPageCount = i;}
}
