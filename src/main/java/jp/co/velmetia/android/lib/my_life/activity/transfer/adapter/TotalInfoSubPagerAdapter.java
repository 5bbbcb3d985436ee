/*
 * Pages through the single courses of one result set, where page i gets a TotalSubFragment showing
 * course index i. All pages share the routeDataType, routeNo, detour settings and request time set
 * on this adapter. It reuses the parent's fields and setters, and adds its own chained setters for
 * values only these fragments take, which should all be set before the pager builds its pages.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import androidx.fragment.app.FragmentManager;

import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TotalSubFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

public class TotalInfoSubPagerAdapter extends TotalInfoPagerAdapter {

    private int routeDataType;
    private int routeNo;
    private boolean isDetourRoute;
    private String isDetourLineName;
    private String requestTimeString;
    public TotalInfoSubPagerAdapter(FragmentManager manager, TransferTimeType transferTimeType, boolean isFromTransferMenu) {
        super(manager,transferTimeType,isFromTransferMenu);
    }


    @Override
    public TotalSubFragment getItem(int position) {
        TotalSubFragment fragment = null ;
        // Compares against the pageCount field directly, the same value getCount returns.
        if (position < pageCount) {
            TotalSubFragment totalSubFragment = new TotalSubFragment();
            totalSubFragment.setResultSet( resultSet );
            // The course index equals the page position, so page 0 shows the first course.
            totalSubFragment.setCourseIdx(position);
            totalSubFragment.setMainHandler(handler);
            totalSubFragment.setTransferTimeType(transferTimeType);
            totalSubFragment.setFromTransferMenu(isFromTransferMenu);
            totalSubFragment.setRouteDataType(routeDataType);
            totalSubFragment.setTransferReqData(transferReqData);
            totalSubFragment.setFromMap(isFromMap);
            totalSubFragment.setDetourLineName(isDetourLineName);
            totalSubFragment.setDetourRoute(isDetourRoute);
            totalSubFragment.setRequestTimeString(requestTimeString);
            totalSubFragment.setRouteNo( routeNo );
            fragment = totalSubFragment;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Sets the result set, then the parent sets time type, request data and result set again
        // and returns POSITION_NONE.
        if (object != null) {
            ((TotalSubFragment) object).setResultSet(resultSet);
        }
        return super.getItemPosition(object);
    }

    public TotalInfoSubPagerAdapter setRouteDataType(int routeDataType) {
        this.routeDataType = routeDataType;
        return this;
    }

    public TotalInfoSubPagerAdapter setRouteNo(int routeNo) {
        this.routeNo = routeNo;
        return this;
    }


    public TotalInfoSubPagerAdapter setDetourRoute(boolean isDetourRoute) {
        this.isDetourRoute = isDetourRoute;
        return this;
    }

    /**
     * The stored name is passed to each fragment through setDetourLineName.
     */
    public TotalInfoSubPagerAdapter setIsDetourLineName(String isDetourLineName) {
        this.isDetourLineName = isDetourLineName;
        return this;
    }

    public TotalInfoSubPagerAdapter setRequestTimeString(String requestTimeString) {
        this.requestTimeString = requestTimeString;
        return this;
    }
}
