/*
 * Stand-in for the front end's account commands: emergency popup 700310, login 700103, notices
 * 700303/700503, activity logs 900042/900043/700201/100098/100091, payment 701400/701500/701600,
 * home point 200020 and the easy-map log 2000000. It knows no purchases: every user is answered
 * as one who has not paid, and a receipt is never accepted.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

final class AccountCommands {

    /** Versions of the map and route data this stand-in serves. */
    static final String MAP_VERSION = "2026.12";
    static final String ROUTE_VERSION = "2026.12.1";

    private AccountCommands() {
    }

    static void register(Map<Integer, FrontEnd.Command> c) {
        c.put(700310, (in, q) -> new Bin.Out().b(0).bytes()); // no emergency popup in force
        c.put(700103, (in, q) -> login(in));
        c.put(700303, (in, q) -> notices(in));
        c.put(700503, (in, q) -> notices(in));
        c.put(900042, (in, q) -> actLog(in));
        c.put(900043, (in, q) -> { in.str(); return null; });
        c.put(700201, (in, q) -> { in.str(); in.s(); return null; });
        c.put(100098, (in, q) -> { in.str(); in.str(); return null; });
        c.put(100091, (in, q) -> { in.str(); in.str(); return null; });
        c.put(701400, (in, q) -> { in.str(); return new Bin.Out().b(1).bytes(); }); // nothing paid: no double charge
        c.put(701500, (in, q) -> receipt(in));
        c.put(701600, (in, q) -> { String paymentLogin = in.str(); in.str(); return new Bin.Out().str(paymentLogin).bytes(); });
        c.put(200020, (in, q) -> home(in));
        c.put(2000000, (in, q) -> { in.bytes(in.left()); return null; });
    }

    /** MapActivity.parsingLoginResultLRN: an unpaid user, the given or a new id, the data versions. */
    private static byte[] login(Bin.In in) {
        String uuid = in.str();
        int appId = in.i();
        in.str(); // device model
        String versionCode = in.str();
        if (appId != 1000 && appId != 1003) {
            throw new IllegalArgumentException("app id " + appId);
        }
        if (uuid.trim().isEmpty() || "NotData_NoLogin".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        Bin.Out out = new Bin.Out();
        out.b(0).b(0).b(0).b(0); // paid 100 / 300 / 380 / store: none
        out.b(0);
        out.str(versionCode).str(MAP_VERSION).str(ROUTE_VERSION);
        out.i(0); // no carrier periods
        out.str("").i(0).b(0).b(0);
        out.i(0).i(0); // no login notices, then the skipped word
        out.str(""); // zeus
        out.str(uuid);
        out.str(""); // muid: not signed in
        out.str(""); // LifeRanger id
        out.b(0).b(0).b(0).b(0); // user state: not a paying user
        out.i(0); // notice version
        out.s(0); // simple map not free
        out.s(0); // enquete after n uses: off
        out.str("");
        out.s(0); // AI prediction off
        out.str(""); // no expiry: nothing bought
        out.i(1).i(1); // 30- and 90-day purchases on offer
        out.i(0); // no purchase notice
        out.str("");
        return out.bytes();
    }

    /** NoticeProtocol.parseBytesData: top and app notices plus the webtoon notice; none is due. */
    private static byte[] notices(Bin.In in) {
        int version = in.i();
        in.i(); // paid flag
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Bin.Out out = new Bin.Out();
        for (int i = 0; i < 2; i++) {
            out.str(day + "0000").str(day + "2359");
            out.str("0"); // type 0: nothing to show
            out.str("").str(Integer.toString(version));
            out.s(0).s(0);
        }
        out.str("0").str("").str(Integer.toString(version));
        return out.bytes();
    }

    private static byte[] actLog(Bin.In in) {
        in.str();
        int n = in.s();
        for (int i = 0; i < n; i++) {
            in.i();
            in.str();
        }
        return null;
    }

    /** GooglePaymentProtocol.parseBytesData: this stand-in verifies no receipt (user flag 2). */
    private static byte[] receipt(Bin.In in) {
        String uuid = in.str();
        in.bytes(in.left());
        return new Bin.Out().b(2).s(0).str("").str("購入を確認できませんでした").str(uuid).bytes();
    }

    private static byte[] home(Bin.In in) {
        in.str(); // user id
        in.str(); // car type
        in.i();
        in.i();
        return new Bin.Out().b(1).bytes(); // saved
    }
}
