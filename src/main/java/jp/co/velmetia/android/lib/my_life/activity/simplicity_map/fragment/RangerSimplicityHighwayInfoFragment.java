/*
 * Tab fragment that embeds the Search activity and reports the HIGHWAY_INFO ordinal, so the base
 * class adds it as the "SimplicityType" extra.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment;

import android.app.Activity;
import android.content.res.Configuration;

import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.Search;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;

/**
 * かんたん経路案内機能 高速道路交通情報 タブ
 */
public class RangerSimplicityHighwayInfoFragment extends AbstractActivityFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        return Search.class;
    }

    @Override
    protected int getActivityType() {
        return SimplicityType.HIGHWAY_INFO.ordinal();
    }

    /**
     * Only passes the change on to the fragment; unlike the map tab, the embedded activity is not
     * notified here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
