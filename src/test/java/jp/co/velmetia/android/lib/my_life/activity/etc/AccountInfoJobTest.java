package jp.co.velmetia.android.lib.my_life.activity.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.AppInfoActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.LoginActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.POI;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.task.PoiDataRunnable;
import stubserver.StubServer;

/** Help/info screens: icon legend, registration and restore for an unpaid user, purchase status, map symbol switches. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Taps the row with this item id, as the user taps it, and starts the screen it asks for. */
    static Activity tap(Activity screen, long itemId) {
        ListView list = screen.findViewById(R.id.helpListView);
        ListAdapter adapter = list.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            if (adapter.getItemId(p) == itemId) {
                list.performItemClick(null, p, itemId);
                Intent next = shadowOf(screen).getNextStartedActivity();
                try {
                    return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    @Test
    public void helpListShowsIconLegendAndOffersUnpaidUserRegistration() {
        Activity help = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        Activity icons = tap(help, 14);
        ListView legend = icons.findViewById(R.id.listView);
        assertTrue(legend.getAdapter().getCount() > 10);
        legend.performItemClick(null, legend.getAdapter().getCount() - 1, 0); // the hidden switch on the last row
        assertTrue(new GlobalValue(icons).getValue("EXTRA_EASTER_EGG_KEY", false));

        assertTrue(tap(help, 18) instanceof LoginActivity); // not paid: registration, no purchase status
        assertNull(tap(help, 17));
        assertTrue(tap(help, 19) instanceof RestoreLoginActivity);
    }

    @Test
    public void restoreRefusesAnUnpaidIdAndIgnoresAnEmptyOne() throws Exception {
        Activity restore = Robolectric.buildActivity(RestoreLoginActivity.class).setup().get();
        restore.findViewById(R.id.btn_restore_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        String before = new FileUtil(restore).getUuid();
        ((EditText) restore.findViewById(R.id.et_restore_token)).setText("user-1234");
        restore.findViewById(R.id.btn_restore_login).performClick();
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CommonPopopDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle);
        assertNotNull(title);
        assertEquals(restore.getString(R.string.restore_failed_title), title.getText().toString());
        assertEquals(before, new FileUtil(restore).getUuid());
        assertNull(shadowOf(restore).getNextStartedActivity());
    }

    @Test
    public void purchaseStatusOfUnpaidUserShowsNoExpiry() {
        Activity status = Robolectric.buildActivity(LoginPaymentActivity.class).setup().get();
        assertEquals("none", ((TextView) status.findViewById(R.id.tv_available)).getText().toString());
    }

    @Test
    public void symbolGroupSwitchesAllItsSymbolsOnThenOff() {
        new PoiDataRunnable(RuntimeEnvironment.getApplication(), RealConfig.MAP_POI_URL).run(); // as the start does
        Activity groups = Robolectric.buildActivity(SymbolOnOffActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        Intent items = shadowOf(groups).getNextStartedActivity();
        Activity group = Robolectric.buildActivity(SymbolOnOffActivity.class, items).setup().get();
        ListView symbols = group.findViewById(R.id.listView);
        assertTrue(symbols.getAdapter().getCount() > 0);
        GlobalValue stored = new GlobalValue(group);
        for (boolean shown : new boolean[] {true, false}) { // some start hidden: "all" shows them all, then hides them all
            group.findViewById(R.id.imgBtn_all).performClick();
            for (int p = 0; p < symbols.getAdapter().getCount(); p++) {
                String shpId = ((POI) symbols.getAdapter().getItem(p)).shpId;
                assertEquals(shpId, shown, stored.getValue(shpId, !shown));
            }
        }
    }
}
