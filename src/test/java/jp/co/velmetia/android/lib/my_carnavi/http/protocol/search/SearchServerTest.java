package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

/** Search requests and SearchDataParse against the front-end stand-in, over HttpRequestManager. */
public class SearchServerTest extends AppTestBase {

    static final int LAT = 356580000, LNG = 1397010000; // Shinjuku, 1e-7 degree

    private static ArrayList<HashMap<String, String>> send(SearchProtocol protocol) throws Exception {
        byte[] data = new HttpRequestManager(protocol, true).getRequestData();
        assertNotNull(data);
        return protocol.parseBytesData(new ArrayList<>(), data);
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static double meters(Map<String, String> row, int lat, int lng) {
        double dLat = (Integer.parseInt(row.get("latitude")) - lat) / 1e7 * 111320;
        double dLng = (Integer.parseInt(row.get("longitude")) - lng) / 1e7 * 111320 * Math.cos(Math.toRadians(lat / 1e7));
        return Math.hypot(dLat, dLng);
    }

    private static List<HashMap<String, String>> rows(List<HashMap<String, String>> all, String type) {
        List<HashMap<String, String>> out = new ArrayList<>();
        for (HashMap<String, String> r : all) {
            if (type.equals(r.get("type"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static HashMap<String, String> keyword(String word) {
        return map("searchValue", word, "searchAreaCode", "", "orderByNear", "1", "longitude", "" + LNG, "latitude", "" + LAT,
                "homeAddress", "", "homeLatitude", "0", "homeLongitude", "0");
    }

    @Test
    public void keywordNamingAStationFindsItsStationStopAndPlacesAroundIt() throws Exception {
        IntegrationSearchProtocol protocol = new IntegrationSearchProtocol();
        protocol.setData(keyword("渋谷"), "1");
        ArrayList<HashMap<String, String>> result = send(protocol);

        HashMap<String, String> station = rows(result, "Station").get(0);
        assertEquals("渋谷駅（しぶや）", station.get("name"));
        assertEquals("渋谷駅前", rows(result, "Bus").get(0).get("name"));
        List<HashMap<String, String>> stores = rows(result, "Store");
        assertEquals(rows(result, "StoreCount").get(0).get("count"), String.valueOf(stores.size()));
        for (HashMap<String, String> store : stores) {
            assertTrue(store.get("name"), store.get("name").startsWith("渋谷 "));
            assertTrue(meters(store, Integer.parseInt(station.get("latitude")), Integer.parseInt(station.get("longitude"))) <= 5000);
        }
    }

    @Test
    public void morePageContinuesTheList() throws Exception {
        MoreStoreSearchProtocol protocol = new MoreStoreSearchProtocol();
        protocol.setData(map("searchValue", "カフェ", "startIndex", "10", "endIndex", "19"), "", 2, (byte) 0, LAT, LNG);
        List<HashMap<String, String>> stores = rows(send(protocol), "Store");
        assertEquals(10, stores.size());
        assertEquals("カフェ 本店2", stores.get(0).get("name"));

        MoreStoreSearchProtocol past = new MoreStoreSearchProtocol();
        past.setData(map("searchValue", "カフェ", "startIndex", "40", "endIndex", "49"), "", 2, (byte) 0, LAT, LNG);
        assertTrue(send(past).isEmpty());
    }

    @Test
    public void nearCountsMatchTheNearList() throws Exception {
        ArroundFacilityCountProtocol count = new ArroundFacilityCountProtocol();
        count.setData(map("searchCode", "105", "longitude", "" + LNG, "latitude", "" + LAT, "radius", "1000"));
        HashMap<String, String> parking = send(count).get(0);
        assertEquals("105", parking.get("id"));

        AroundDetailSearchProtocol detail = new AroundDetailSearchProtocol();
        detail.setData(map("searchCode", "105", "genreCode", "", "longitude", "" + LNG, "latitude", "" + LAT, "radius", "1000"));
        ArrayList<HashMap<String, String>> places = send(detail);
        assertEquals(parking.get("value"), String.valueOf(places.size()));
        for (HashMap<String, String> place : places) {
            assertEquals("駐車場", place.get("genre"));
            assertTrue(Integer.parseInt(place.get("distance")) <= 1000);
        }
    }

    @Test
    public void postcodeNamesThePlace() throws Exception {
        PostSearchProtocol zip = new PostSearchProtocol();
        zip.setData(map("searchCode", "1600022"));
        assertTrue(send(zip).get(0).get("name").startsWith("〒160-0022"));
    }
}
