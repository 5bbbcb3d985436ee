/*
 * Builds one TeikiTotalSubFragment per page, and each page shows the course whose index equals its
 * position. The constructor only stores the shared result maps, request data, cost type, route
 * number and type, and cost-type data. getItem copies these into each new fragment.
 * getItemPosition pushes the current result map into fragments the pager still holds before the
 * parent decides their position.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferCostTypeData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TeikiTotalSubFragment;

import kr.co.velvenix.ekispert.api.data.ResultSet;

public class TeikiTotalSubPagerAdapter extends TeikiTotalInfoPagerAdapter {

    Activity activity;
    HashMap<String, ResultSet> hashMap;
    TransferReqData transferReqData;
    int teikiCostType;
    int routeNo;
    int routeDataType;
    TransferCostTypeData transferCostTypeData;
    HashMap<String, Integer> hashMapT;

    public TeikiTotalSubPagerAdapter(Activity activity, FragmentManager supportFragmentManager, HashMap<String, ResultSet> hashMap, TransferReqData transferReqData, int teikiCostType, int routeNo, int routeDataType, boolean isFromTransferMenu, TransferCostTypeData transferCostTypeData, HashMap<String, Integer> hashMapT) {
        super(supportFragmentManager, isFromTransferMenu);
        this.activity = activity;
        this.hashMap = hashMap;
        this.transferReqData = transferReqData;
        this.teikiCostType = teikiCostType;
        this.routeNo = routeNo;
        this.routeDataType = routeDataType;
        this.transferCostTypeData = transferCostTypeData;
        this.hashMapT = hashMapT;
    }

    /**
     * Returns null for i at or beyond the inherited pageCount; otherwise every page gets the same
     * settings and differs only in its course index.
     */
    @Override
    public TeikiTotalSubFragment getItem(int i) {
        TeikiTotalSubFragment detailPageFragment = null;
        if(i < this.pageCount){
            detailPageFragment = new TeikiTotalSubFragment();
            detailPageFragment.setHashMap(this.hashMap);
            detailPageFragment.setTeikiCostType(this.teikiCostType);
            detailPageFragment.setTransferReqData(this.transferReqData);
            detailPageFragment.setRouteNo(this.routeNo);
            detailPageFragment.setRouteDataType(this.routeDataType);
            detailPageFragment.setCourseIdx(i);
            detailPageFragment.setTransferCostTypeData(this.transferCostTypeData);
            detailPageFragment.setHashMapT(this.hashMapT);
        }
        return detailPageFragment;
    }
    /**
     * Refreshing the map here means a new hashMap followed by notifyDataSetChanged reaches
     * fragments the pager keeps, since the pager calls getItemPosition for each of them.
     */
    @Override
    public int getItemPosition(Object object) {
        TeikiTotalSubFragment detailPageFragment = (TeikiTotalSubFragment) object;
        if (detailPageFragment != null){
            detailPageFragment.setHashMap(this.hashMap);
        }
        return super.getItemPosition(object);
    }
}
