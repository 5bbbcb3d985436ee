/*
 * Builds the pages of a commuter-pass result pager, one TeikiTotalFragment per page. Each fragment
 * gets its tab number, the route data type at that index in types, and the shared result map, cost
 * type, request data, menu flag and integer map. Only the current page's fragment is resumed, per
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT. To refresh results, a caller runs the chaining setters
 * and then notifyDataSetChanged. getItemPosition then pushes the new values into each fragment
 * already built and reports it as changed.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferCostTypeData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TeikiTotalFragment;

import kr.co.velvenix.ekispert.api.data.ResultSet;

public class TeikiTotalInfoPagerAdapter extends FragmentPagerAdapter {
    HashMap<String, ResultSet> hashMap;
    TransferReqData transferReqData;
    int teikiCostType;
    int[] types;
    int pageCount;
    boolean isFromTransferMenu;
    TransferCostTypeData transferCostTypeData;
    HashMap<String, Integer> hashMapT;

    /**
     * Leaves pageCount at 0 and types null, so the pager shows no pages until setPageCount is
     * called. The map, cost type and request data come from the setters.
     */
    public TeikiTotalInfoPagerAdapter(FragmentManager fm, boolean isFromMenu){
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        isFromTransferMenu = isFromMenu;
    }

    public TeikiTotalInfoPagerAdapter(FragmentManager fm, int size, int[] typeIds, HashMap<String, ResultSet> hashMap, int teikiCostType, TransferReqData transferReqData, boolean isFromMenu) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = size;
        this.types = typeIds;
        this.hashMap = hashMap;
        this.teikiCostType = teikiCostType;
        this.transferReqData = transferReqData;
        isFromTransferMenu = isFromMenu;
    }

    public TeikiTotalInfoPagerAdapter(FragmentManager fm, int size, int[] typeIds, HashMap<String, ResultSet> hashMap, int teikiCostType, TransferReqData transferReqData, boolean isFromMenu, TransferCostTypeData transferCostTypeData ) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = size;
        this.types = typeIds;
        this.hashMap = hashMap;
        this.teikiCostType = teikiCostType;
        this.transferReqData = transferReqData;
        isFromTransferMenu = isFromMenu;
        this.transferCostTypeData = transferCostTypeData;
    }
    /**
     * The only constructor that sets hashMapT, which getItem hands to every new fragment; with the
     * other constructors each fragment gets null.
     */
    public TeikiTotalInfoPagerAdapter(FragmentManager fm, int size, int[] typeIds, HashMap<String, ResultSet> hashMap, int teikiCostType, TransferReqData transferReqData, boolean isFromMenu, TransferCostTypeData transferCostTypeData,HashMap<String,  Integer> hashMapT) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = size;
        this.types = typeIds;
        this.hashMap = hashMap;
        this.teikiCostType = teikiCostType;
        this.transferReqData = transferReqData;
        isFromTransferMenu = isFromMenu;
        this.transferCostTypeData = transferCostTypeData;
        this.hashMapT = hashMapT;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every page as changed on each notifyDataSetChanged.
        // FragmentPagerAdapter finds fragments it has already added by tag and reuses them instead
        // of calling getItem, so the values pushed here are how those fragments receive new
        // results. Tab number, route type, menu flag and hashMapT are not refreshed this way.
        if (object != null) {
            // 既存のフラグメントに最新の検索結果を渡す
            ((TeikiTotalFragment) object).setHashMap(hashMap);
            ((TeikiTotalFragment) object).setTeikiCostType(teikiCostType);
            ((TeikiTotalFragment) object).setTransferReqData(transferReqData);
        }

        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        TeikiTotalFragment fCurrent;
        // Positions at or beyond getCount get null. Below it, types needs an entry at the
        // position, so pageCount 3 needs types of length at least 3.
        if (position < getCount()) {
            fCurrent = new TeikiTotalFragment();
            fCurrent.setTabNo(position);
            fCurrent.setRouteDataType(types[position]);
            fCurrent.setHashMap(hashMap);
            fCurrent.setTeikiCostType(teikiCostType);
            fCurrent.setTransferReqData(transferReqData);
            fCurrent.setFromTransferMenu(isFromTransferMenu);
            fCurrent.setHashMapT(hashMapT);
        } else {
            fCurrent = null;
        }

        return fCurrent;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The setters change no page on their own; notifyDataSetChanged makes getItemPosition pass the
     * new map, cost type and request data on.
     */
    public TeikiTotalInfoPagerAdapter setHashMap(HashMap<String, ResultSet> hashMap) {
        this.hashMap = hashMap;
        return this;
    }

    public TeikiTotalInfoPagerAdapter setTransferReqData(TransferReqData transferReqData) {
        this.transferReqData = transferReqData;
        return this;
    }

    /**
     * getCount reads this value directly, and ViewPager expects notifyDataSetChanged after the
     * count changes.
     */
    public TeikiTotalInfoPagerAdapter setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public TeikiTotalInfoPagerAdapter setTeikiCostType(int teikiCostType) {
        this.teikiCostType = teikiCostType;
        return this;
    }
}
