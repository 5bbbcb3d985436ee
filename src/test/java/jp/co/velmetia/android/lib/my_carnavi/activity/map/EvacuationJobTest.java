package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.NearMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import stubserver.StubServer;

/** The drawer's evacuation row: sites around the map centre (safe-zone JSON), nearest first, on the near map. */
@RunWith(RobolectricTestRunner.class)
public class EvacuationJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void safeZoneRowShowsSitesNearestFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView menu = main.findViewById(R.id.list_menu);
        String label = main.getString(R.string.safe_zone) + main.getString(R.string.menu_free);
        int row = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(menu.getAdapter().getItem(i))) row = i;
        }
        assertTrue(row >= 0);
        menu.performItemClick(null, row, row);

        Intent near = null;
        for (int i = 0; i < 100 && near == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            near = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(near);
        assertEquals(NearMapActivity.class.getName(), near.getComponent().getClassName());
        assertTrue(near.getBooleanExtra("EXTRA_SFATEY_ZONE_MAP", false));
        ArrayList<IntegrationItem> sites = near.getParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH");
        assertTrue(sites.size() > 1);
        for (int i = 1; i < sites.size(); i++) {
            assertTrue(sites.get(i - 1).getDistance() <= sites.get(i).getDistance());
        }
        assertTrue(sites.get(sites.size() - 1).getDistance() <= 2000);

        Robolectric.buildActivity(NearMapActivity.class, near).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
