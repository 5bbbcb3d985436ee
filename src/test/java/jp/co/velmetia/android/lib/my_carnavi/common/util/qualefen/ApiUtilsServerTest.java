package jp.co.velmetia.android.lib.my_carnavi.common.util.qualefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;

/** ApiUtils.callApi against the market API stand-in, with the parameters WebViewActivity sends. */
public class ApiUtilsServerTest extends AppTestBase {

    static final String URL = "https://api.market.example/apl/set_app_history";

    private static String code(String session, String market) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mtisess", session);
        params.put("marketId", market);
        params.put("applyId", "S00016");
        return ApiUtils.callApi(URL, params).getResult().getCode();
    }

    @Test
    public void appHistoryIsRecordedOnlyForASessionOfThisMarket() throws Exception {
        assertEquals("I000", code("a1b2c3", "MKT00001"));
        assertEquals("E001", code("", "MKT00001"));
        assertEquals("E003", code("a1b2c3", "MKT00002"));
    }
}
