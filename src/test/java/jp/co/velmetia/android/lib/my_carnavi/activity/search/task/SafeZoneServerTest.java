package jp.co.velmetia.android.lib.my_carnavi.activity.search.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.lib.geo.map.object.EmergencyData;
import jp.co.velmetia.android.lib.geo.map.object.Feature;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import stubserver.StubServer;

/** The evacuation-site search through SafeZoneAsyncTask against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SafeZoneServerTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static EmergencyData search(Activity activity, LatLng at, int radius) throws Exception {
        List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        new SafeZoneAsyncTask(activity, handler, at, radius).execute();
        long end = System.currentTimeMillis() + 15000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        assertEquals(MsgWhat.SETTING_TYPE_NEAR.getValue(), received.get(0).what);
        return (EmergencyData) received.get(0).obj;
    }

    @Test
    public void sitesLieWithinTheRadiusOfThePoint() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LatLng at = new LatLng(35.6812, 139.7671);
        EmergencyData near = search(activity, at, 1000);
        assertNotNull(near);
        assertEquals(at.getLatitude(), near.latLng.getLatitude(), 0);
        assertFalse(near.features.length == 0);
        for (Feature f : near.features) {
            double m = Math.hypot((f.geometry.getLatitude() - at.getLatitude()) * 111320,
                    (f.geometry.getLongitude() - at.getLongitude()) * 111320 * Math.cos(Math.toRadians(at.getLatitude())));
            assertTrue(m <= 1005);
            assertFalse(f.properties.title.isEmpty());
        }
        assertTrue(search(activity, at, 3000).features.length > near.features.length);
    }
}
