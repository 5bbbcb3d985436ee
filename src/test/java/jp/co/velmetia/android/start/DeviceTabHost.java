package jp.co.velmetia.android.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part (no test): Robolectric's own TabHost and TabSpec shadows keep the tabs and their indicators on the
 * TabHost, so its TabWidget has no tab views. These shadows have no methods, so the real TabHost code runs, as on a
 * device: addTab puts each tab's indicator into the TabWidget. Named in robolectric.properties (shadows=), they take
 * the place of Robolectric's for the tests and the start.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }
}
