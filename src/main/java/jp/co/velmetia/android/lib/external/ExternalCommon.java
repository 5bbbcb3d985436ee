/*
 * Contract for an entry point that takes an incoming Intent. It holds path strings naming each
 * target screen, query keys for names, coordinates and search-option frames, and three methods:
 * read the Intent, check paid status from a token string, and open the menu.
 */
package jp.co.velmetia.android.lib.external;

import android.content.Intent;

public interface ExternalCommon {
    String EXTERNAL_MAP_PATH = "/map";
    String EXTERNAL_NEAR_SEARCH_PATH = "/nearsearch";
    String EXTERNAL_NAVI_SEARCH_PATH = "/navitop";
    String EXTERNAL_ROUTE_PREVIEW_PATH = "/navisearch";
    String EXTERNAL_EVACUATE_PATH = "/evacuate";
    String EXTERNAL_RUN_INFO_PATH = "/railwayinfo";
    String EXTERNAL_TRAIN_TIME_TABLE_PATH = "/traintimetable";
    String EXTERNAL_BUS_TIME_TABLE_PATH = "/bustimetable";
    String EXTERNAL_TRANSFER_PATH = "/transfer";
    String EXTERNAL_JAM_SIMPLE = "/jamsimple";  //줄서는 상황 심플유효화
    String EXTERNAL_REG_HOME = "/reghome";      //집주소 등록
    String EXTERNAL_SPOT_SEARCH = "/spotsearch"; //명칭검색
    String EXTERNAL_ADDRESS_SEARCH = "/addresssearch";//주소 검색
    String EXTERNAL_POINT_MAP = "/point_map";//포인트지도표시

    String TOKEN = "token";


    //검색옵션 브라우저 스킴용
    String FRM1 = "Frm1";
    String FRM2 = "Frm2";
    String FRM3 = "Frm3";
    String FRM4 = "Frm4";
    String FRM5 = "Frm5";

    /**
     * Keys for a single point (name, lat, lng) and for a start/end coordinate pair.
     */
    String NAME  = "name";
    String LAT  = "lat";
    String LNG  = "lng";
    String START_LAT  = "startlat";
    String START_LNG  = "startlng";
    String END_LAT  = "endlat";
    String END_LNG  = "endlng";



    /**
     * Only the method signatures are fixed here; each implementation decides how the Intent and
     * token are read.
     */
    void checkExternalValue(Intent intent);
    void checkPayUser(String token);

    void startMenuActivity();



}
