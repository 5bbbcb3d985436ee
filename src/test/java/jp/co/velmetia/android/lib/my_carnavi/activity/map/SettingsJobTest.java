package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.Style;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.SettingActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.SettingType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

/** Settings from the map's drawer: day/night mode stored, followed by the map's style and read back; brightness stored and applied, but needs write access. */
public class SettingsJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity map;

    /** The main map, set as the start screen. */
    @Before
    public void open() {
        new GlobalValue(app).putValue("MainViewSetting", 1);
        map = openMap();
    }

    /** Taps a row of a list as the user does: the row's own view, by the id the screen gives it. */
    static void tapRow(ListView list, long id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, id);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Opens the drawer on the map and taps the row with this label. */
    static void tapDrawerRow(MainActivity map, String label) {
        map.findViewById(R.id.main_top_back_button).performClick();
        ListView menu = map.findViewById(R.id.list_menu);
        int row = map.menuNaviListData().indexOf(label);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
    }

    /** Opens the drawer on the map and taps the row with the given title; returns the screen it opens. */
    static <T extends Activity> T fromDrawer(MainActivity map, int title, Class<T> type) {
        tapDrawerRow(map, map.getString(title));
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Opens the day/night dialog from its row, picks a mode and presses OK. */
    private static Dialog chooseDayMode(ListView rows, int mode) {
        tapRow(rows, SettingType.NIGHT_NODE.getValue());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(mode).performClick();
        dialog.findViewById(R.id.dialogBottom).findViewWithTag(0).performClick(); // OK
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dayOrNightIsStoredSwitchesTheMapStyleAndIsShownAgain() {
        SettingActivity setting = fromDrawer(map, R.string.setting, SettingActivity.class);
        ListView rows = setting.findViewById(R.id.settingListViewApp);

        Dialog dialog = chooseDayMode(rows, R.id.relativeLayout_night);
        assertTrue(((CheckedTextView) dialog.findViewById(R.id.checkTxtView_night)).isChecked());
        assertFalse(dialog.isShowing());
        assertEquals(2, new GlobalValue(app).getValue("SettingDayMode", 0));
        assertTrue(Style.NIGHT_MODE); // the shared map now loads the night style

        dialog = chooseDayMode(rows, R.id.relativeLayout_day);
        assertTrue(((CheckedTextView) dialog.findViewById(R.id.checkTxtView_day)).isChecked());
        assertEquals(1, new GlobalValue(app).getValue("SettingDayMode", 0));
        assertFalse(Style.NIGHT_MODE);

        tapRow(rows, SettingType.NIGHT_NODE.getValue()); // shown again as stored
        assertTrue(((CheckedTextView) ShadowDialog.getLatestDialog().findViewById(R.id.checkTxtView_day)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        // brightness (write access allowed): the seek bar's level is stored and given to the system
        tapRow(rows, SettingType.SCREEN_LIGHT.getValue());
        Dialog seek = ShadowDialog.getLatestDialog();
        assertTrue(seek.findViewById(R.id.contentImage).isShown());
        ((SeekBar) seek.findViewById(R.id.seekBar)).setProgress(100);
        seek.findViewById(R.id.button2).performClick(); // OK
        assertEquals(100, new GlobalValue(app).getValue("SettingBrightness", -1));
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));

        // back leads to the map, the start screen set above
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void resetStillShowsTheHomeRowsText() {
        SettingActivity setting = fromDrawer(map, R.string.setting, SettingActivity.class);
        setting.findViewById(R.id.resetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = setting.findViewById(R.id.settingListViewApp);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItemId(i) == SettingType.HOME.getValue()) {
                TextView shown = rows.getAdapter().getView(i, null, rows).findViewById(R.id.textViewAdditionText);
                assertEquals(setting.getString(R.string.not_found_home_info), shown.getText().toString()); // no home set
                return;
            }
        }
        fail("no home row");
    }

    @Test
    public void brightnessWithoutWriteAccessAsksForItAndStoresNothing() {
        // the user has not let the app write system settings
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingActivity setting = fromDrawer(map, R.string.setting, SettingActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(setting.findViewById(R.id.settingListViewApp), SettingType.SCREEN_LIGHT.getValue());

        Intent asked = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(-1, new GlobalValue(app).getValue("SettingBrightness", -1));
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
