package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol.PaymentCheckProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.protocol.PaymentLoginProtocol;

/** Notice and payment requests and their parsers against the front-end stand-in. */
public class AccountServerTest extends AppTestBase {

    @Test
    public void noticesCoverTodayAndCarryTheVersionSent() {
        NoticeProtocol protocol = new NoticeProtocol();
        HashMap<String, String> request = new HashMap<>();
        request.put("VERSION_NAME", "3.2.1");
        protocol.setData(request);
        ArrayList<HashMap<String, String>> notices = protocol.parseBytesData(new HttpRequestManager(protocol, true).getRequestData());
        assertEquals(2, notices.size());
        long now = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
        for (HashMap<String, String> notice : notices) {
            assertEquals("321", notice.get("notiVer"));
            assertTrue(Long.parseLong(notice.get("startDate")) <= now && now <= Long.parseLong(notice.get("endDate")));
            assertEquals("0", notice.get("type"));
        }
        assertEquals("321", protocol.mapWebToonNoti.get("notiVer"));
    }

    @Test
    public void paymentServerKnowsNoPurchase() throws Exception {
        PaymentCheckProtocol check = new PaymentCheckProtocol("user-1");
        assertTrue(check.parseBytesData(new HttpRequestManager(check, false).getRequestData()));

        PaymentLoginProtocol login = new PaymentLoginProtocol("web-account-7", "muid-1");
        assertEquals("web-account-7", login.parseBytesData(new HttpRequestManager(login, false).getRequestData()));
    }
}
