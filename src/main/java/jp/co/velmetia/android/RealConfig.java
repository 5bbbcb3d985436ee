/*
 * Central table of server addresses and small shared constants, chosen by app variant. Each getter
 * compares the variant against LIFE_RANGER and returns one of two fixed address strings.
 * GetVicsSite has three branches and appends its int argument; GetSafeZoneSite and GetMapSite
 * return a single address. Some getters read RealConfig.APP_TYPE and others read
 * AppTypeConfig.APP_TYPE directly. No getter uses its Context parameter. The public static fields
 * at the end hold mutable defaults that any reader shares.
 */
package jp.co.velmetia.android;

import android.content.Context;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;

public class RealConfig {

    /**
     * Copied once when this class is initialised. If AppTypeConfig.APP_TYPE is reassigned later,
     * this copy keeps the old variant, while getters that read AppTypeConfig.APP_TYPE directly see
     * the new one.
     */
    public static final AppType APP_TYPE = AppTypeConfig.APP_TYPE;

    // ----- API URL 설정 시작( 현업, 개발에 맞게 세팅 해야 함 ) ------------
    public static final String STG_URL_FRONTEND = (APP_TYPE == AppType.LIFE_RANGER) ? "https://stg01.vendor-alpha.example/MyCarNavi_iPhone_1009/getservice.aspx?" : "https://api-test.service-one.example/GetService.aspx?";
    /**
     * The ternary picks the production front-end base per variant. The string ends in '?' so
     * callers can append query parameters straight onto it.
     */
    public static final String HONBANG_URL_FRONTEND = (APP_TYPE == AppType.LIFE_RANGER) ? "https://api.service-one.example/MyCarNavi_iPhone_1009/getservice.aspx?" : "https://api.vendor-alpha.example/liferangernavi/getservice.aspx?";

    /**
     * Mutable and empty when the class loads; nothing in this class assigns it.
     */
    public static String LIFERANGER_ID = "";


    //포탈 팝업
    public static String GetQualefenDomain(Context context) {
        return (APP_TYPE == AppType.LIFE_RANGER) ? "https://web.service-one.example/Qualefen" : "https://lines.portal-two.example/linemap/Qualefen_Navi";
    }


    /**
     * userMapGroup is concatenated unformatted as the jamYearMonth value, so 7 gives
     * "jamYearMonth=7&uid=...". The LIFE_RANGER and fallback branches return identical strings,
     * and only LIFE_RANGER_NAVI switches host, uid and flags.
     */
    public static String GetVicsSite(Context context, int userMapGroup) {
        if (APP_TYPE == AppType.LIFE_RANGER) { //traffic
            return "https://weather.portal-two.example/mapsp/tmw/action.go?action=11625&jamYearMonth=" + userMapGroup + "&uid=YOUR_UID&launcherApp=1&mcFlg=1";
        } else if (APP_TYPE == AppType.LIFE_RANGER_NAVI) { //traininfo
            return "https://lines.portal-two.example/tmw/action.go?action=11625&jamYearMonth=" + userMapGroup + "&uid=NULLGWDOCOMO&trafficRouteFlg=1&lrnaviAppFlg=1";
        } else {
            return "https://weather.portal-two.example/mapsp/tmw/action.go?action=11625&jamYearMonth=" + userMapGroup + "&uid=YOUR_UID&launcherApp=1&mcFlg=1";
        }
    }

    // SNS에 보낼 주소
    public static String GetSnsSendUrl() {
        // With a null APP_TYPE both == checks fail, so the else branch returns the same address as
        // LIFE_RANGER.
        if (APP_TYPE == AppType.LIFE_RANGER) { //traffic
            return "http://web.service-one.example/Qualefen/lp/MyCarNavi/app.aspx";
        } else if (APP_TYPE == AppType.LIFE_RANGER_NAVI) { //traininfo
            return "https://lines.portal-two.example/linemap/Qualefen_Navi/lp/app.aspx";
        } else {
            return "http://web.service-one.example/Qualefen/lp/MyCarNavi/app.aspx";
        }
    }

    //노선도
    public static String GetTransferRouteMapUrl() { //현업
        // Any variant other than LIFE_RANGER, including null, gets the second host. The same rule
        // holds for the route-map and national-map getters below.
        if (AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) {
            return "https://web.service-one.example/Subway_Map/SubwayMap.aspx";
        } else {
            return "http://lines.portal-two.example/Subway_Map/SubwayMap.aspx";
        }
    }

    //운행 정보
    public static String GetRunInfoMapUrl() { //현업
        if (AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) {
            return "http://web.service-one.example/subway_map/traininfo_map_nontime.aspx";
        } else {
            return "http://lines.portal-two.example/subway_map/traininfo_map_nontime.aspx";
        }
    }

    //노선도
    public static String GetRouteMapTimeTableUrl() { //현업
        if (AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) {
            return "http://web.service-one.example/subway_map/traininfo_map_v2_time.aspx";
        } else {
            return "http://lines.portal-two.example/subway_map/traininfo_map_v2_time.aspx";
        }
    }


    /**
     * Plain mode numbers 1 to 3. They are public and non-final, so any code can reassign them for
     * every reader.
     */
    public static int VELVENIX_ROUTE_PAID_MODE = 1;
    public static int WAVEON_ROUTE_PAID_MODE = 2;
    public static int WAVEON_ROUTE_NON_PAID_MODE = 3;

    //운행 정보 (링크맵)
    public static String GetNationalMapUrl() { //현업
        if (AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) {
            return "http://web.service-one.example/subway_map/traininfo_map_v2.aspx";
        } else {
            return "http://lines.portal-two.example/subway_map/traininfo_map_v2.aspx";
        }
    }


    //안심존 접속
    public static String GetSafeZoneSite() //현업
    {
        return "https://legacy.service-one.example/poiApi/kitakuGeo.aspx";
    }


    //지도 사이트 접속
    public static String GetMapSite()  //현업
    {
        return "https://maps.service-one.example/GeoMap/";
    }


    /**
     * Returns exactly the same pair of addresses as GetNationalMapUrl for each variant.
     */
    public static  String GetRunInfoMapV2Url()  //현업
    {
        if (AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) {
        return  "http://web.service-one.example/subway_map/traininfo_map_v2.aspx";
        } else {
            return "http://lines.portal-two.example/subway_map/traininfo_map_v2.aspx";
        }
    }

    // ----- API URL 설정 끝 ------------

    public static final boolean IS_JACOCO = false;

    /**
     * NAVI_URL, MAP_POI_URL and WEATHER_URL below start with the same literal strings as these
     * _HONBANG constants. They are not references to them, so changing one field leaves the other
     * unchanged.
     */
    private static String WEATHER_URL_HONBANG = "http://web.service-one.example/Qualefen/lp/MyCarNavi/Default.aspx";
    private static String WEATHER_URL_TEST = "http://web-test.service-one.example/Qualefen/lp/MyCarNavi/Default.aspx";


    private static String NAVI_URL_HONBANG = "http://lines.portal-two.example/tmw/";
    private static String NAVI_URL_TEST = "http://lines-test.portal-two.example/tmw/";

    private static String MAP_POI_HONBANG = "https://web.service-one.example/layers_id_v2.csv";
    private static String MAP_POI_TEST = "https://web-test.service-one.example/layers_id_v2.csv";

    public static String NAVI_URL = "http://lines.portal-two.example/tmw/";
    public static String MAP_POI_URL = "https://web.service-one.example/layers_id_v2.csv";
    public static String WEATHER_URL = "http://web.service-one.example/Qualefen/lp/MyCarNavi/Default.aspx";

    /**
     * Separator strings for splitting text. Being non-final, a reassignment would change splitting
     * for every caller.
     */
    public static String SPLIT_COMMA = ",";
    public static String SPLIT_COLON = ":";
    public static String SPLIT_DIV = "/";

}
