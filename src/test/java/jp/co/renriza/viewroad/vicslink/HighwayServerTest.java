package jp.co.renriza.viewroad.vicslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import jp.co.velmetia.android.start.ApacheHttpTestRunner;

import jp.co.renriza.viewroad.vicslink.simplemap.MapPoint;
import jp.co.renriza.viewroad.vicslink.simplemap.data.DataDivInfo;
import stubserver.StubServer;

/** The highway maps' road information and coordinates, read by CommonLibrary through the proxy stand-in. */
@RunWith(ApacheHttpTestRunner.class)
public class HighwayServerTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
        // as SimpleMap and HighWayMap do with their "proxy_url" extra
        new CommonLibrary().setProxyURL("https://highwayproxy.example/getproxy.php");
    }

    // CommonLibrary waits for its request thread without a limit
    @Test(timeout = 120000)
    public void roadInfoGivesFacilitiesJamsAndWorksOfEverySection() {
        CommonLibrary lib = new CommonLibrary();
        for (int road = 1; road <= 12; road++) {
            // HighWayMap's default form carries accident dates, which shift every later field
            HighwayNodeList nodes = lib.getHighwayNodeList(road, (short) 1, true);
            assertNotNull("road " + road, nodes);
            int sections = nodes.getSectionCount();
            assertTrue(sections > 0);
            assertEquals(sections + 1, nodes.getNodeCount());
            assertEquals(sections, nodes.getRestrictions().size());
            assertEquals(sections, nodes.getCongestions().size());
            assertFalse(nodes.getHighWayNodeByIdx(sections).getName().isEmpty());
            int first = Integer.parseInt(nodes.getHighWayNodeByIdx(0).getId());
            int last = Integer.parseInt(nodes.getHighWayNodeByIdx(sections).getId());
            assertEquals(sections, Math.abs(last - first));
            assertNotNull(nodes.getRequiredTimeFromFacilityId(first, last));

            CongestionList congestion = lib.getCongestion(road, (short) 1);
            assertNotNull(congestion);
            assertEquals(road, congestion.getRoadId());
            // the congestion list keeps the jammed sections only
            int jammed = 0;
            for (Congestion c : nodes.getCongestions()) {
                jammed += c.getJamInfo().isEmpty() ? 0 : 1;
            }
            assertEquals(jammed, congestion.getCongestionItems().length);
        }
    }

    // CommonLibrary waits for its request thread without a limit
    @Test(timeout = 60000)
    public void parkingAreaWithoutServicesGivesNoInfoCodes() {
        // as HighWayMap asks on a tap of an area's info icon: going down, road 17's parking area 1702 offers none
        // of the 25 services
        SAPAFacilityList areas = new CommonLibrary().getSAPAFacilityList(17, 1702, (short) 1);
        assertNotNull(areas);
        assertEquals(0, areas.getFacility(1702).getInfoCodeArray().length);
    }

    @Test(timeout = 60000)
    public void areaCentreBecomesASimpleMapPoint() {
        MapPoint point = CommonLibrary.getSimpleMapCoordinate(35.69, 139.69);
        assertNotNull(point);
        assertTrue(DataDivInfo.isValidCoord((int) point.x, (int) point.y));
        assertTrue(point.x > point.y);
    }
}
