/*
 * Supplies one TotalFragment per result tab, each set up with the shared result set, handler, time
 * type, request data, source flags and the route data type at types[position]. The setters return
 * the adapter for chaining and should run before the pager first asks for pages, because getCount
 * reports only pageCount. getItemPosition pushes the current state into fragments the pager
 * already holds and reports every page as changed.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TotalFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

import kr.co.velvenix.ekispert.api.data.ResultSet;

public class TotalInfoPagerAdapter extends FragmentPagerAdapter {
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", TotalInfoPagerAdapter.class.getSimpleName() );

    int pageCount;//ViewPagerの総ページ数

    ResultSet resultSet;               // 経路探索結果
    int[] types; // 表示するシーン(経路の種類（時間順、安い順、スマート順）)
    Handler handler;
    TransferTimeType transferTimeType;
    boolean isFromTransferMenu;
    TransferReqData transferReqData;
    boolean isFromMap;

    public TotalInfoPagerAdapter(FragmentManager manager,TransferTimeType transferTimeType,boolean isFromTransferMenu) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state; the others stop at started.
        super(manager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.transferTimeType = transferTimeType;
        this.isFromTransferMenu = isFromTransferMenu;
    }

    public TotalInfoPagerAdapter setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
        return this;
    }

    public TotalInfoPagerAdapter setRouteDataTypes(int[] routeDataTypes) {
        this.types = routeDataTypes;
        return this;
    }

    public TotalInfoPagerAdapter setMainHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public TotalInfoPagerAdapter setTransferReqData(TransferReqData transferReqData) {
        this.transferReqData = transferReqData;
        return this;
    }

    public TotalInfoPagerAdapter setTransferTimeType(TransferTimeType transferTimeType) {
        this.transferTimeType = transferTimeType;
        return this;
    }
    public TotalInfoPagerAdapter setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }
    public TotalInfoPagerAdapter setFromMap(boolean fromMap) {
        isFromMap = fromMap;
        return this;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null ;
        // Positions at or past getCount yield null; types must hold at least pageCount entries or
        // types[position] throws.
        if (position < getCount()) {
            TotalFragment totalFragment = new TotalFragment();
            totalFragment.setMainHandler(handler);
            totalFragment.setResultSet( resultSet );
            totalFragment.setTransferTimeType(transferTimeType);
            totalFragment.setFromTransferMenu(isFromTransferMenu);
            totalFragment.setRouteDataType(types[position]);
            totalFragment.setTransferReqData(transferReqData);
            // The tab number passed to the fragment is the page position.
            totalFragment.setTabNo(position);
            totalFragment.setFromMap(isFromMap);
            fragment = totalFragment;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        // Stays 0, and so shows no pages, until setPageCount is called.
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // FragmentPagerAdapter reattaches a fragment it already created instead of calling getItem
        // again, so fresh values are set on that fragment here; POSITION_NONE makes
        // notifyDataSetChanged place every page again.
        if (object != null) {
            ((TotalFragment) object).setTransferTimeType(transferTimeType);
            ((TotalFragment) object).setTransferReqData(transferReqData);
            ((TotalFragment) object).setResultSet(resultSet);
        }
        return POSITION_NONE;
    }


}
