package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.NearMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;

/** The drawer's evacuation row: sites around the map centre (safe-zone JSON), nearest first, on the near map. */
public class EvacuationJobTest extends AppTestBase {

    @Test
    public void safeZoneRowShowsSitesNearestFirst() throws Exception {
        MainActivity main = openMap();
        SettingsJobTest.tapDrawerRow(main, main.getString(R.string.safe_zone) + main.getString(R.string.menu_free));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent near = shadowOf(main).getNextStartedActivity();
        assertEquals(NearMapActivity.class.getName(), near.getComponent().getClassName());
        assertTrue(near.getBooleanExtra("EXTRA_SFATEY_ZONE_MAP", false));
        ArrayList<IntegrationItem> sites = near.getParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH");
        assertTrue(sites.size() > 1);
        for (int i = 1; i < sites.size(); i++) {
            assertTrue(sites.get(i - 1).getDistance() <= sites.get(i).getDistance());
        }
        assertTrue(sites.get(sites.size() - 1).getDistance() <= 2000);
        assertFalse(sites.get(0).getName().isEmpty());

        open(NearMapActivity.class, near);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
