package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;

/** The VICS traffic overlay on the main map: the login popup for a free user, the lines (900031) and symbols (900050) behind the gate. */
public class VicsJobTest extends AppTestBase {

    @After
    public void unpaid() {
        GlobalConfig.IS_USER_100 = 0;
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
        await(() -> time.getText().toString().matches("\\d{1,2}:\\d{2}")); // the data's time, in place of "--:--"
        await(() -> map.findViewById(R.id.map_congestion_loading).getVisibility() == View.GONE);

        toggle.performClick();
        await(() -> "OFF".equals(time.getText().toString()));
    }
}
