/*
 * Tab fragment that embeds EasyhighwaymapActivity and reports the MAP ordinal, so the base class
 * adds it as the "SimplicityType" extra.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment;

import android.app.Activity;
import android.content.res.Configuration;

import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.EasyhighwaymapActivity;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;

/**
 * かんたん経路案内機能 区間マップ タブ
 */
public class RangerSimplicityMapFragment extends AbstractActivityFragment {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        return EasyhighwaymapActivity.class;
    }

    @Override
    protected int getActivityType() {
        return SimplicityType.MAP.ordinal();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the activity currently running in the local activity
        // manager, so the embedded map can react to it.
        getLocalActivityManager().getCurrentActivity().onConfigurationChanged(newConfig);
    }


}
