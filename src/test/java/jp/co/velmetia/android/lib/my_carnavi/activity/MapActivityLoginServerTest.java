package jp.co.velmetia.android.lib.my_carnavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.manager.thread.LoginThread;
import stubserver.StubServer;

/** The start's popup check and login (LoginThread) against the front-end stand-in, parsed by MapActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityLoginServerTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Runs LoginThread on this thread and returns the messages it posts. */
    private static List<Message> login(MapActivity activity, String uuid) {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        new LoginThread(activity, handler, uuid).run();
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void newUserGetsAnIdAndStaysUnpaid() throws Exception {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).get();
        GlobalConfig.UUID = "";
        List<Message> messages = login(activity, "");
        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).what);

        activity.parsingLoginResultLRN((byte[]) messages.get(0).obj);
        assertEquals(36, GlobalConfig.UUID.length());
        assertEquals(0, GlobalConfig.IS_USER_100 + GlobalConfig.IS_USER_300 + GlobalConfig.IS_USER_380 + GlobalConfig.IS_USER_LRN_IOS);
        assertFalse(GlobalConfig.isPaidUser());
        assertFalse(GlobalConfig.NaviVersionSpecificIsPaidUser());
        assertEquals("", GlobalConfig.PAYMENT_EXPIRATION_DATE);
        assertEquals(1, GlobalConfig.IS_BILL_30);
        String mapVersion = new Common().globalValue(activity).getValue("map_ver", "");
        assertTrue(mapVersion, mapVersion.matches("\\d{4}\\.\\d+"));
    }

    @Test
    public void knownUserKeepsTheIdSent() throws Exception {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).get();
        List<Message> messages = login(activity, "user-1234");
        assertNotNull(messages.get(0).obj);
        activity.parsingLoginResultLRN((byte[]) messages.get(0).obj);
        assertEquals("user-1234", GlobalConfig.UUID);
        assertFalse(GlobalConfig.isPaidUser());
    }
}
