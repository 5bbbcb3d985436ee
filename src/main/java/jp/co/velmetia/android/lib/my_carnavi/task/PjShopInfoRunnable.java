/*
 * Fetches partner stores near a map point and decodes the binary reply into PJStoreData objects.
 * The constructor fixes the request center, search code and diameter. run sends them through
 * PJStoreSearchRequestProtocol, with coordinates scaled to integer ten-millionths of a degree, and
 * fills the instance list through parseData. Callers read getPjStoreDataList after run completes,
 * and getRequestedLatLng tells them which request the list answers. parseData walks the reply with
 * one running offset, reading most text fields as a 2-byte length followed by that many Shift_JIS
 * bytes. It measures each store's distance from the device, or from a fixed point when location is
 * unavailable.
 */
package jp.co.velmetia.android.lib.my_carnavi.task;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJStoreSearchRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

/**
 *　提携店検索結果取得Runnable
 */
public class PjShopInfoRunnable implements Runnable
{
    /**
     * Filled by run on whatever thread executes it and handed out as is by getPjStoreDataList; it
     * is complete only once run has returned.
     */
    private ArrayList<PJStoreData> pjStoreDataList;
    private String searchCode;
    /**
     * Sent to the server unchanged as the search extent.
     */
    private int diameter;
    private LatLng center;

    /**
     * コンストラクタ
     * @param searchCode リクエスト用 検索コード
     * @param diameter リクエスト用 半径
     * @param center リクエスト用 中心座標
     */
    public PjShopInfoRunnable(LatLng center, String searchCode, int diameter)
    {
        this.searchCode = searchCode;
        this.center = center;
        this.diameter = diameter;
        this.pjStoreDataList = new ArrayList<PJStoreData>();
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        
        // リクエスト
        PJStoreSearchRequestProtocol protocol = new PJStoreSearchRequestProtocol(Protocol.SEARCH_NEW_NEAR_PJ_STORE_V3);
        // Longitude goes before latitude, and both are truncated to int, e.g. 35.25 degrees
        // becomes 352500000.
        protocol.setData((int)(center.getLongitude() * 10000000), (int)(center.getLatitude() * 10000000), diameter, searchCode);
        HttpRequestManager httpRequestManager = new HttpRequestManager(protocol, false);
        byte[] b = httpRequestManager.getRequestData();
        
        if (b != null && b.length > 0) {
            // A null or empty reply leaves the list empty; parse errors are swallowed inside
            // parseData.
            parseData(b, pjStoreDataList);
        }
    }
    
    /**
     * 提携店検索結果解析
     * @param responseData レスポンスデータ
     * @param storeList 店舗リスト
     * @return 実行結果
     */
    public int parseData(byte[] responseData, ArrayList<PJStoreData> storeList) {
        try {
            // 件数
            int cnt = HttpUtil.byteArrayToInt(responseData, 0);
            if (cnt <= 0) {
                return 1;
            }
            
            int index = 4;
            // These hold the previous store's hours. The constructor below receives them (empty
            // for the first store), and setWeekdayHour and setWeekendHour then overwrite them with
            // this store's values.
            String weekdaySales = "";
            String weekendSales = "";
            for (int i = 0; i < cnt; i++) {
                // 店舗コード
                short fileSize = HttpUtil.byteArrayToShort(responseData, index);
                index += 2;
                String pjStoreCode = new String(responseData, index, fileSize, "SJIS");
                
                // 緯度
                index += fileSize;
                // index is advanced before each int read, so latitude comes from four bytes past
                // the end of the code and longitude from the four after that. With a code length
                // of 3 read at offset 4, the code occupies bytes 6 to 8. Latitude is then read at
                // 13, longitude at 17 and the name length at 21.
                int pjStoreLat = HttpUtil.byteArrayToInt(responseData, index += 4);
                // 経度
                int pjStoreLon = HttpUtil.byteArrayToInt(responseData, index += 4);
                
                // 距離
                int pjStoreDistance = 0;
                // When the location service is usable, distance is measured from the device's
                // current position; otherwise it is measured from a fixed longitude and latitude
                // converted by MapUtil. Longitude is passed before latitude in both calls.
                if (GpsManager.getInstance().isUsableLocationService()) {
                    NaviLocationData mynaviLocationData = GpsManager.getInstance().getCurrentLocationData();
                    pjStoreDistance = MapUtil.getAboutMeterDistance(
                            mynaviLocationData.getTokyoLng(),
                            mynaviLocationData.getTokyoLat(),
                            pjStoreLon,
                            pjStoreLat);
                } else {
                    pjStoreDistance = MapUtil.getAboutMeterDistance(
                            MapUtil.getTokyoLngFromWgs84(141.353322, 43.055478),
                            MapUtil.getTokyoLatFromWgs84(141.353322, 43.055478),
                            pjStoreLon,
                            pjStoreLat);
                }
                
                // 店名
                fileSize = HttpUtil.byteArrayToShort(responseData, index += 4);
                // From here each text field follows the same pattern: skip the previous field's
                // bytes, read a 2-byte length, step past it and decode that many bytes.
                String pjStoreName = new String(responseData, index += 2, fileSize, "SJIS");
                
                // 住所
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String pjStoreAddress = new String(responseData, index += 2, fileSize, "SJIS");
                
                // 電話番号
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String pjStoreTel = new String(responseData, index += 2, fileSize, "SJIS");
                
                // FAX番号
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String pjStoreFax = new String(responseData, index += 2, fileSize, "SJIS");
                
                // 店舗付加情報
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String pjStoreInfo1 = new String(responseData, index += 2, fileSize, "SJIS");
                
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String pjStoreInfo2 = new String(responseData, index += 2, fileSize, "SJIS");
                
                // ON/OFF
                boolean isActive = HttpUtil.byteArrayToInt(responseData, index += fileSize) == 0 ? false : true;
                
                // ホームページ
                fileSize = HttpUtil.byteArrayToShort(responseData, index += 4);
                String homepageUrl = new String(responseData, index += 2, fileSize, "SJIS");
                
                // 決済方法
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String settlementWay = new String(responseData, index += 2, fileSize, "SJIS");
                
                // 店舗情報取得
                PJStoreData pjStoreData = new PJStoreData(
                        pjStoreCode,
                        pjStoreName,
                        homepageUrl,
                        pjStoreAddress,
                        weekdaySales,
                        weekendSales,
                        "",
                        pjStoreDistance,
                        pjStoreLat,
                        pjStoreLon,
                        isActive,
                        settlementWay,
                        pjStoreTel,
                        pjStoreFax,
                        pjStoreInfo1,
                        pjStoreInfo2,
                        null);
                
                // 平日営業時間帯
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                weekdaySales = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setWeekdayHour(weekdaySales);
                
                // 土曜営業時間帯
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                weekendSales = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setWeekendHour(weekendSales);
                
                // 日祝営業時間帯
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                pjStoreData.setHolidayHour(new String(responseData, index += 2, fileSize, "SJIS"));
                
                // その他休業日
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                pjStoreData.setEtcOpenHour(new String(responseData, index += 2, fileSize, "SJIS"));
                
                // 画像URL
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                pjStoreData.setStoreImgUrl(new String(responseData, index += 2, fileSize, "SJIS"));
                
                // その他
                String[] etcArr = new String[5];
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                etcArr[0] = new String(responseData, index += 2, fileSize, "SJIS");
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                etcArr[1] = new String(responseData, index += 2, fileSize, "SJIS");
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                etcArr[2] = new String(responseData, index += 2, fileSize, "SJIS");
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                etcArr[3] = new String(responseData, index += 2, fileSize, "SJIS");
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                etcArr[4] = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setEtc(etcArr);
                
                // ニュースタイトル
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String newsTitle = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setNewsTitle(newsTitle);
                
                // ニュース本文
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String newsMessage = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setNewsMessage(newsMessage);
                
                // ニュース画像URL
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String newsImgUrl = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setNewsImgUrl(newsImgUrl);
                
                // ニュースURL
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String newsUrl = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setNewsUrl(newsUrl);
                
                // ニュースその他
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String newsEtc = new String(responseData, index += 2, fileSize, "SJIS");
                pjStoreData.setNewsEtc(newsEtc);
                
                // クーポン開始日
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                // Only the part before the first space is kept, e.g. a date followed by a time
                // keeps the date; an empty field yields one empty string.
                String[] couponStartDateTime = new String(responseData, index += 2, fileSize, "SJIS").split(" ");
                pjStoreData.setCouponStartDate(couponStartDateTime[0]);
                
                // クーポン終了日
                fileSize = HttpUtil.byteArrayToShort(responseData, index += fileSize);
                String[] couponEndDateTime = new String(responseData, index += 2, fileSize, "SJIS").split(" ");
                pjStoreData.setCouponEndDate(couponEndDateTime[0]);
                
                // Steps past the last field so that index points at the next store's record.
                index += fileSize;
                
                // 提携店リスト登録
                storeList.add(pjStoreData);
                
            }
        } catch (Exception e) {
        }
        // Any overrun on a malformed reply ends parsing silently. Stores already added remain, the
        // partly read one is dropped, and the result is 1 in every case.
        return 1;
    }
    /**
     * 提携店検索結果取得
     * @return storeDataList 店舗リスト
     */
    public ArrayList<PJStoreData> getPjStoreDataList()
    {
        // Returns the live list rather than a copy, so changes made by the caller affect this
        // object.
        return this.pjStoreDataList;
    }
    /**
     * リクエストしたLatlngの取得
     * @return
     */
    public LatLng getRequestedLatLng()
    {
        // The center given to the constructor; run never changes it.
        return this.center;
    }
}
