/*
 * Supplies RouteInfoFragment pages for the walking-route pager. Pages are created lazily and
 * cached in the inherited mPage map by position, so repeated getItem calls return the same
 * instance. Each page's arguments carry its route type, whether to show the option name, and
 * whether navigation is enabled.
 */
package jp.co.velmetia.android.lib.my_life.activity.walk.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.velmetia.android.lib.my_carnavi.fragment.RouteInfoFragment;
import jp.co.velmetia.android.lib.my_carnavi.fragment.RouteInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;

/**
 * 徒歩ルート情報用のPagerAdapter
 */
public class WalkInfoPagerAdapter extends RouteInfoPagerAdapter {

    public WalkInfoPagerAdapter(FragmentManager fm, boolean isSingleTabMode, int singleTabRouteType) {
        super(fm, isSingleTabMode, singleTabRouteType);
    }

    @Override
    public Fragment getItem(int position) {
        // 表示用フラグメント
        RouteInfoFragment fragment = mPage.get(position);

        // 要求された番目のフラグメントがなければ新規作成
        if(fragment == null) {
            fragment = new RouteInfoFragment();

            // RouteInfoFragmentにタブに設定されるルートタイプを渡す
            Bundle data = new Bundle();

            // Outside single-tab mode only position 0 gets the walk route type; other positions
            // get no route type at all.
            if(position == 0) {
                data.putInt("ROUTE_TYPE", RouteDataType.ROUTE_TYPE_WALK.ordinal());
            }

            // In single-tab mode every position gets mSingleTabRouteType, replacing any walk type
            // set just above.
            if (isSingleTabMode){
                data.remove("ROUTE_TYPE");

                // タブを一つのみ表示のルートタイプを付与し、オプション名を表示する
                data.putInt("ROUTE_TYPE", mSingleTabRouteType);
                data.putBoolean("SHOW_OPTION_NAME", true);
            }

            // RouteInfoFragmentにナビが可能かどうかを渡す
            data.putBoolean("NAIV_ENABLE", mIsNaviEnable);

            fragment.setArguments(data);

            // Because pages are cached, arguments are built once; a later change to mIsNaviEnable
            // does not reach an already created page.
            mPage.put(position, fragment);
        }

        return fragment;
    }
}
