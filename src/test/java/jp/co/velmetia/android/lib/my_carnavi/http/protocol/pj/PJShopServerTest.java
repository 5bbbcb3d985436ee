package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import stubserver.StubServer;

/** Partner-shop search, detail and "my shops" requests and their parsers against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PJShopServerTest {

    static final int LAT = 430554780, LNG = 1413533220; // Sapporo

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static byte[] send(Protocol protocol) {
        return new HttpRequestManager(protocol, true).getRequestData();
    }

    private static ArrayList<PJStoreData> search(String category) {
        PJStoreSearchRequestProtocol protocol = new PJStoreSearchRequestProtocol();
        protocol.setData(LNG, LAT, 3000, category);
        assertEquals(1, protocol.parseData(send(protocol)));
        return protocol.getSearchResultData();
    }

    @Test
    public void searchFindsShopsOfTheCategoryNearby() {
        ArrayList<PJStoreData> all = search("");
        assertFalse(all.isEmpty());
        for (PJStoreData shop : all) {
            assertTrue(shop.getDistance() <= 3000);
        }
        ArrayList<PJStoreData> food = search("01");
        assertFalse(food.isEmpty());
        for (PJStoreData shop : food) {
            assertTrue(shop.getStoreName(), shop.getStoreName().startsWith("グルメ"));
            assertTrue(shop.getAddress(), shop.getAddress().startsWith("北海道札幌市中央区"));
        }
    }

    @Test
    public void detailOfAFoundShopIsThatShop() {
        PJStoreData found = search("02").get(0);
        PJStoreDetailInfoRequestProtocol detail = new PJStoreDetailInfoRequestProtocol();
        detail.setData(found.getStoreCode());
        assertEquals(1, detail.parseData(send(detail)));
        assertEquals(found.getStoreName(), detail.getStoreData().getStoreName());
        assertTrue(detail.getStoreData().getStoreImg().length > 0);
    }

    @Test
    public void myShopsKeepWhatWasAdded() {
        String code = search("03").get(0).getStoreCode();
        PJMyShopInsertProtocol insert = new PJMyShopInsertProtocol();
        insert.setData(code, "pj-user");
        assertEquals(1, insert.parseData(send(insert)));

        PJMyShopListRequestProtocol list = new PJMyShopListRequestProtocol();
        list.setData("pj-user", LNG, LAT);
        assertEquals(1, list.parseData(send(list)));
        assertEquals(code, list.getMyShopList().get(0).getStoreCode());

        PJMyShopDeleteProtocol delete = new PJMyShopDeleteProtocol();
        delete.setData(code, "pj-user");
        assertEquals(1, delete.parseData(send(delete)));
        PJMyShopDeleteProtocol again = new PJMyShopDeleteProtocol();
        again.setData(code, "pj-user");
        assertEquals(-1, again.parseData(send(again)));
    }
}
