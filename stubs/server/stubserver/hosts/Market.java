/*
 * Stand-in for the market API's app-history call (POST /apl/set_app_history with mtisess,
 * marketId and applyId, read by ApiUtils.callApi as {"result":{"code":..}}): I000 when the app
 * is recorded for the session, E001 without a session, E003 for another market, E000 without an
 * app id. The stand-in keeps what it recorded.
 */
package stubserver.hosts;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Market {

    static final String MARKET = "MKT00001";
    private static final Set<String> HISTORY = ConcurrentHashMap.newKeySet();

    private Market() {
    }

    static OtherHosts.Reply answer(Map<String, String> q) {
        String session = q.getOrDefault("mtisess", "").trim();
        String code;
        if (session.isEmpty()) {
            code = "E001";
        } else if (!MARKET.equals(q.get("marketId"))) {
            code = "E003";
        } else if (q.getOrDefault("applyId", "").trim().isEmpty()) {
            code = "E000";
        } else {
            HISTORY.add(session + "/" + q.get("applyId").trim());
            code = "I000";
        }
        return OtherHosts.Reply.text("application/json", "{\"result\":{\"code\":\"" + code + "\"}}");
    }
}
