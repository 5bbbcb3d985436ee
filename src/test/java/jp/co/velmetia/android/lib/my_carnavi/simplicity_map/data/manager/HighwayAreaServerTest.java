package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.AreaData;

/** The simple map's area list (ReqCmd 100071) read by SimplicityMapHttpDataRequest from the stand-in. */
public class HighwayAreaServerTest extends AppTestBase {

    @Test
    public void areasCarryTheirCentre() throws Exception {
        SimplicityMapHttpDataRequest request = new SimplicityMapHttpDataRequest(100071, null);
        ArrayList<AreaData> areas = request.getAreaList();
        assertEquals(200, request.getResponseCode());
        assertFalse(areas.isEmpty());
        for (AreaData area : areas) {
            String[] lngLat = area.getCrsXY().split(",");
            assertTrue(area.getAreaName(), Double.parseDouble(lngLat[0]) > 127 && Double.parseDouble(lngLat[1]) < 46);
        }
    }
}
