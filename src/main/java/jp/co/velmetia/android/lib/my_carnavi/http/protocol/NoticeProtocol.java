/*
 * Sends an 8-byte notice request made of a numeric app version and a paid-user flag.
 * parseBytesData reads the reply with the shared position cursor. It parses two notice records in
 * sequence and then a webtoon record, which it stores in mapWebToonNoti. Because the readers share
 * position, they must run in that order, and parseBytesData resets the cursor first.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

public class NoticeProtocol extends Protocol {

    private final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug-%s ]", NoticeProtocol.class.getSimpleName());
    private HashMap<String, String> mHashMap;

    // 応答データの読み取り位置
    int position = 0;

    public NoticeProtocol() {
        // LIFE_RANGER_NAVI uses the navi notice command, and every other app type uses the general
        // one.
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            mProtocol = PROTOCOL_NOTICE_NAVI;
        } else {
            mProtocol = PROTOCOL_NOTICE;
        }
    }

    /**
     * Filled as a side effect of parseBytesData. It stays null before the first parse and becomes
     * null when the webtoon section fails to parse.
     */
    public HashMap<String, String> mapWebToonNoti = null;

    /**
     * The map must contain VERSION_NAME, because getSendData reads it.
     */
    public void setData(HashMap<String, String> map) {
        mHashMap = map;
    }

    @Override
    public byte[] getSendData() throws Exception {

        // Two 4-byte ints: the version number and the paid flag.
        ByteBuffer dos = ByteBuffer.allocate(8);

        // int32 のバージョン
        String ver_str = mHashMap.get("VERSION_NAME");
        // The dots are dropped and the parts joined, so "1.2.10" becomes "1210" and is sent as
        // 1210. A non-digit part makes parseInt throw out of getSendData.
        String[] ver_split = ver_str.split("\\.");
        StringBuilder sb = new StringBuilder();
        for (String s : ver_split) {
            sb.append(s);
        }
        dos.putInt(Integer.parseInt(sb.toString()));

        // The flag is 1 if any of the five user flags is 1, and 0 otherwise.
        int am_Sum = 0;
        if (GlobalConfig.IS_USER_100 == 1 ||
                GlobalConfig.IS_USER_300 == 1 ||
                GlobalConfig.IS_USER_380 == 1 ||
                GlobalConfig.IS_USER_580 == 1 ||
                GlobalConfig.IS_USER_LRN_IOS == 1
        ) {
            am_Sum = 1;
        }

        dos.putInt(am_Sum);

        LogUtil.d("NoticeProtocol", "isPaidUser: " + am_Sum);

        return dos.array();
    }

    /**
     * Returns zero to two notice maps. A record that fails to parse is left out rather than added
     * as null.
     */
    public ArrayList<HashMap<String, String>> parseBytesData(byte[] bytes) {
        ArrayList<HashMap<String, String>> br = new ArrayList<>();

        // Resetting the cursor lets the same instance parse a new reply from byte 0.
        position = 0;
        HashMap<String, String> mDataBrTo = getNoticeData(bytes, 0);
        HashMap<String, String> mDataApp = getNoticeData(bytes, 1);
        // The webtoon record begins where the second notice ended, so it depends on both earlier
        // reads advancing position.
        mapWebToonNoti = getWebToonNoticeData(bytes);

        if (mDataBrTo != null)
            br.add(mDataBrTo);
        if (mDataApp != null)
            br.add(mDataApp);

        return br;
    }


    /**
     * Reads three strings (type, image URL and version), each a 2-byte length followed by that
     * many SJIS bytes. It returns null if any read fails.
     */
    public HashMap<String, String> getWebToonNoticeData(byte[] retByte) {

        HashMap<String, String> data = new HashMap<String, String>();
        try {
            short length = HttpUtil.byteArrayToShort(retByte, position);
            position += 2;
            // For example, a length of 3 at offset 0 moves position to 2, reads three bytes, and
            // then moves it to 5.
            String Type = new String(retByte, position, length, "SJIS");

            position += length;
            short imgUrlLength = HttpUtil.byteArrayToShort(retByte, position);
            position += 2;
            String imgUrl = new String(retByte, position, imgUrlLength, "SJIS");
            position += imgUrlLength;
            short notiVerLength = HttpUtil.byteArrayToShort(retByte, position);
            position += 2;
            String notiVer = new String(retByte, position, notiVerLength, "SJIS");
            position += notiVerLength;

            data.put("type", Type);
            data.put("url", imgUrl);
            data.put("notiVer", notiVer);
        } catch (Exception e) {
            return null;
        }
        return data;

    }


    /**
     * Reads five length-prefixed SJIS strings (start date, end date, type, image URL and version)
     * and then two 2-byte numbers for browser type and open count. startPosi records the cursor so
     * that a failed read can rewind it.
     */
    public HashMap<String, String> getNoticeData(byte[] responseData, int num) {
    	int startPosi = position;
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            short startDateLength = HttpUtil.byteArrayToShort(responseData, position);
            position += 2;
            String startDate = new String(responseData, position, startDateLength, "SJIS");

            position += startDateLength;
            short endDateLength = HttpUtil.byteArrayToShort(responseData, position);
            position += 2;
            String endDate = new String(responseData, position, endDateLength, "SJIS");

            position += endDateLength;
            short typeLength = HttpUtil.byteArrayToShort(responseData, position);

            position += 2;
            String Type = new String(responseData, position, typeLength, "SJIS");

            position += typeLength;
            short imgUrlLength = HttpUtil.byteArrayToShort(responseData, position);
            position += 2;
            String imgUrl = new String(responseData, position, imgUrlLength, "SJIS");

            // The stored url is the server string with the user flags and ids added as a query,
            // not the raw value from the reply.
            imgUrl += "?user100=" + GlobalConfig.IS_USER_100
                    + "&user300=" + GlobalConfig.IS_USER_300
                    + "&user380=" + GlobalConfig.IS_USER_380
                    + "&user400=" + GlobalConfig.IS_USER_LRN_IOS
                    + "&user580=" + GlobalConfig.IS_USER_580
                    + "&site=" + GlobalConfig.LIFERANGER_ID
                    + "&lrnid=" + GlobalConfig.UUID
                    + "&LRNInquiryId=" + GlobalConfig.LIFERANGER_ID;


            position += imgUrlLength;
            short notiVerLength = HttpUtil.byteArrayToShort(responseData, position);
            position += 2;
            String notiVer = new String(responseData, position, notiVerLength, "SJIS");
            position += notiVerLength;

            // Both trailing numbers are stored as decimal strings under browserType and openCount.
            short browserType = HttpUtil.byteArrayToShort(responseData, position);
            position += 2;

            short openCnt = HttpUtil.byteArrayToShort(responseData, position);
            position += 2;


            data.put("startDate", startDate);
            data.put("endDate", endDate);
            data.put("type", Type);
            data.put("url", imgUrl);
            data.put("notiVer", notiVer);
            data.put("browserType", browserType + "");
            data.put("openCount", openCnt + "");
        } catch (Exception e) {
        	// Rewinding means the next reader starts at the same offset this record started at.
        	position = startPosi;
            return null;
        }
        return data;
    }

}
