package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;
import stubserver.StubServer;

/** Search requests and SearchDataParse against the front-end stand-in, over HttpRequestManager. */
@RunWith(RobolectricTestRunner.class)
public class SearchServerTest {

    static final int LAT = 356580000, LNG = 1397010000; // Shinjuku, 1e-7 degree

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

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
    public void keywordFindsNamedPlacesAroundThePosition() throws Exception {
        IntegrationSearchProtocol protocol = new IntegrationSearchProtocol();
        protocol.setData(keyword("ラーメン"), "1");
        ArrayList<HashMap<String, String>> result = send(protocol);

        assertTrue(rows(result, "Station").isEmpty()); // a kind of shop names no station
        List<HashMap<String, String>> stores = rows(result, "Store");
        assertEquals(rows(result, "StoreCount").get(0).get("count"), String.valueOf(stores.size()));
        for (HashMap<String, String> store : stores) {
            assertTrue(store.get("name"), store.get("name").startsWith("ラーメン "));
            assertTrue(meters(store, LAT, LNG) <= 5000);
            assertTrue(store.get("address"), store.get("address").startsWith("東京都"));
        }

        protocol = new IntegrationSearchProtocol();
        protocol.setData(keyword("新宿"), "1");
        result = send(protocol);
        assertTrue(rows(result, "Station").get(0).get("name").startsWith("新宿駅"));
        assertTrue(rows(result, "Bus").get(0).get("name").startsWith("新宿"));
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
    public void spotFromGuidebookSearchHasItsDetail() throws Exception {
        MappleSearchProtocol protocol = new MappleSearchProtocol();
        protocol.setData(keyword("高尾"), "1");
        HashMap<String, String> spot = rows(send(protocol), "Store").get(0);
        assertEquals("1", spot.get("mpoi"));

        ShopMpoiSearchProtocol detail = new ShopMpoiSearchProtocol();
        detail.setData(map("mpoiId", spot.get("mpoiId")));
        ArrayList<HashMap<String, String>> info = send(detail);
        assertEquals(1, info.size());
        assertTrue(info.get(0).get("businessOpenTime").contains("〜"));
    }

    @Test
    public void addressOfAPositionLeadsBackToItsBlock() throws Exception {
        PositionToAddressProtocol toAddress = new PositionToAddressProtocol();
        toAddress.setData(map("longitude", "" + LNG, "latitude", "" + LAT));
        String address = send(toAddress).get(0).get("address");
        assertTrue(address, address.startsWith("東京都新宿区") && address.contains("丁目"));

        AddressToPositionProtocol toPosition = new AddressToPositionProtocol();
        toPosition.setData(address);
        Point p = toPosition.parseBytesData(new HttpRequestManager(toPosition, false).getRequestData());
        PositionToAddressProtocol again = new PositionToAddressProtocol();
        again.setData(map("longitude", "" + (p.x + 15000), "latitude", "" + (p.y + 15000)));
        String back = send(again).get(0).get("address");
        assertEquals(address.substring(0, address.indexOf("丁目")), back.substring(0, back.indexOf("丁目")));
    }

    @Test
    public void addressDrillDownNarrowsEachStep() throws Exception {
        AddressTownSearchProtocol towns = new AddressTownSearchProtocol();
        towns.setData(map("searchValue", "13104"));
        HashMap<String, String> town = send(towns).get(0);

        AddressChomeSearchProtocol chome = new AddressChomeSearchProtocol();
        chome.setData(map("searchValue", town.get("id"), "latitude", town.get("latitude"), "longitude", town.get("longitude")));
        ArrayList<HashMap<String, String>> chomes = send(chome);
        assertEquals("1丁目", chomes.get(0).get("name"));

        AddressBanchiSearchProtocol banchi = new AddressBanchiSearchProtocol();
        banchi.setData(map("searchValue", chomes.get(1).get("id")));
        ArrayList<HashMap<String, String>> banchis = send(banchi);
        assertEquals(chomes.get(1).get("lowCount"), String.valueOf(banchis.size()));

        AddressGouSearchProtocol gou = new AddressGouSearchProtocol();
        gou.setData(map("banchiId", banchis.get(0).get("id"), "chomeId", chomes.get(1).get("id")));
        ArrayList<HashMap<String, String>> gous = send(gou);
        assertEquals(banchis.get(0).get("lowCount"), String.valueOf(gous.size()));
        assertEquals("1号", gous.get(0).get("name"));
        assertTrue(meters(gous.get(0), Integer.parseInt(chomes.get(1).get("latitude")), Integer.parseInt(chomes.get(1).get("longitude"))) < 1000);
    }

    @Test
    public void freeTextAddressGivesCitiesOrNothing() throws Exception {
        AddressTextSearchProtocol city = new AddressTextSearchProtocol();
        city.setData("大阪府");
        ArrayList<HashMap<String, String>> cities = send(city);
        assertEquals("大阪府", cities.get(0).get("changeName"));
        assertEquals("大阪市北区", cities.get(0).get("name"));
        assertEquals("103", cities.get(cities.size() - 1).get("dateType"));

        AddressTextSearchProtocol none = new AddressTextSearchProtocol();
        none.setData("どこでもない");
        ArrayList<HashMap<String, String>> nothing = send(none);
        assertEquals(1, nothing.size());
        assertEquals("-1", nothing.get(0).get("dateType"));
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
    public void categoryScrollAnswersPlacesOrSpots() throws Exception {
        ScrollNearInfoProtocol shops = new ScrollNearInfoProtocol();
        HashMap<String, String> req = map("iconType", "3", "longitude", "" + LNG, "latitude", "" + LAT, "radius", "2000");
        shops.setData(req);
        ArrayList<HashMap<String, String>> list = shops.parseBytesData(new ArrayList<>(), new HttpRequestManager(shops, true).getRequestData(), "3");
        assertTrue(list.get(0).get("name").startsWith("コンビニ"));
        assertEquals("3", list.get(0).get("icon"));

        ScrollNearInfoProtocol spots = new ScrollNearInfoProtocol();
        req.put("iconType", "21");
        spots.setData(req);
        ArrayList<HashMap<String, String>> spotList = spots.parseBytesData(new ArrayList<>(), new HttpRequestManager(spots, true).getRequestData(), "21");
        assertTrue(spotList.get(0).get("address").startsWith("東京都"));
    }

    @Test
    public void phoneAndPostcodeNameThePlace() throws Exception {
        TelSearchProtocol tel = new TelSearchProtocol();
        tel.setData(map("searchCode", "023-1234-5678"));
        assertTrue(send(tel).get(0).get("name").contains("02312345678"));

        PostSearchProtocol zip = new PostSearchProtocol();
        zip.setData(map("searchCode", "1600022"));
        assertTrue(send(zip).get(0).get("name").startsWith("〒160-0022"));

        PostSearchProtocol bad = new PostSearchProtocol();
        bad.setData(map("searchCode", "16"));
        assertTrue(send(bad).isEmpty());
    }
}
