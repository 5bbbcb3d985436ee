package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import stubserver.StubServer;

/** The VICS traffic overlay on the main map: the login popup for a free user, the lines (900031) and symbols (900050) behind the gate. */
@RunWith(RobolectricTestRunner.class)
public class VicsJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void unpaid() {
        GlobalConfig.IS_USER_100 = 0;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity openMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("IS_USER", false);
        MainActivity map = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    @Test
    public void aFreeUserGetsTheLoginPopupInsteadOfTraffic() {
        MainActivity map = openMap();
        assertEquals(View.GONE, map.findViewById(R.id.map_vics_layout).getVisibility());
        map.findViewById(R.id.btn_vics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != null && popup.isShowing());
        assertEquals("OFF", ((TextView) map.findViewById(R.id.map_vics_time)).getText().toString());
    }

    @Test
    public void behindTheGateTheToggleFetchesLinesAndSymbolsAndShowsTheirTime() throws Exception {
        // MainActivity.initializeMap reads GlobalConfig.isPaidUser() to offer the VICS toggle; a paid login reply sets this.
        GlobalConfig.IS_USER_100 = 1;
        MainActivity map = openMap();
        View toggle = map.findViewById(R.id.map_vics_layout);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        TextView time = map.findViewById(R.id.map_vics_time);
        toggle.performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_congestion_loading).getVisibility());
        waitFor(() -> time.getText().toString().matches("\\d{1,2}:\\d{2}")); // the data's time, in place of "--:--"
        waitFor(() -> map.findViewById(R.id.map_congestion_loading).getVisibility() == View.GONE);

        toggle.performClick();
        waitFor(() -> "OFF".equals(time.getText().toString()));
    }
}
