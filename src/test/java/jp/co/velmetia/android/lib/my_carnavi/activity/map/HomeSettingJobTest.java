package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.KeywordSearchJobTest;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

/** Home registration: the "home" popups (GeneralSupportActivity.startActivityHome with no home yet), then the home screen. */
public class HomeSettingJobTest extends AppTestBase {

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The popups up to the home screen, which shows the address of the current position. */
    private static Activity homeScreen() throws InterruptedException {
        // The map is this flavour's root screen (GeneralSupportActivity.startActivitySearch and the map set it so).
        GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.MAP;
        Activity map = open(SearchMainActivity.class, KeywordSearchJobTest.searchIntent());
        CommonPopupUtil.showHomeSettingPopup(map);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(menu, map.getString(R.string.carnav_new_home_set_current)).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(HomeSettingViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity home = open(HomeSettingViewActivity.class, intent);
        TextView address = home.findViewById(R.id.route_setting_address);
        await(() -> !home.getString(R.string.getting_address).contentEquals(address.getText()));
        home.findViewById(R.id.set_home).performClick();
        return home;
    }

    @Test
    public void currentPositionBecomesHomeAndTheMapReturns() throws Exception {
        Activity home = homeScreen();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HashMap<String, String> saved = new SearchManager(home, null).getHome();
        assertNotEquals("0", saved.get("HomeLatitude"));
        assertEquals(((TextView) home.findViewById(R.id.route_setting_address)).getText().toString(), saved.get("HomeAddress"));
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answeringNoSavesNoHome() throws Exception {
        Activity home = homeScreen();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String lat = new SearchManager(home, null).getHome().get("HomeLatitude");
        assertEquals(true, lat == null || lat.equals("0"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
