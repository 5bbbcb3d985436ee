package jp.co.velmetia.android.lib.my_life.activity.run_info.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.run_info.data.RunInfoListViewItem;
import jp.co.velmetia.android.lib.my_life.activity.run_info.data.RunInfoResult;
import stubserver.StubServer;

/** Train operation information (400011) through RunInfoProtocol against the front-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RunInfoServerTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void recordsParseWithTheirAreaGroupsAndTheUpdateTime() {
        RunInfoProtocol protocol = new RunInfoProtocol();
        byte[] data = new HttpRequestManager(protocol, true).getRequestData();
        assertNotNull(data);
        RunInfoResult result = protocol.parseBytesData(data);

        assertTrue(result.getDataUpdateTime().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        List<RunInfoListViewItem> items = result.getRunInfoListViewItem();
        assertFalse(items.isEmpty());
        String area = null;
        for (int i = 0; i < items.size(); i++) {
            RunInfoListViewItem item = items.get(i);
            assertEquals(i + 1, item.rowId);
            assertEquals(!item.area.equals(area), item.showAreaLinear);
            area = item.area;
            assertTrue(item.content.contains("駅"));
            assertTrue(item.infoCode.startsWith(item.lineCode) && item.sectionCode.startsWith(item.lineCode));
        }
    }
}
