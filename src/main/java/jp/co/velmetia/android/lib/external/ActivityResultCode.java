/*
 * Custom activity result and request codes, each computed from the previous field when the class
 * initialises.
 */
package jp.co.velmetia.android.lib.external;

public class ActivityResultCode {
    /**
     * RESULT_OK is 99999 and RESULT_CANCELED is 100000. These differ from Android's
     * Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so a receiver must compare against these
     * fields.
     */
    public static int RESULT_OK  = 99999;
    public static int RESULT_CANCELED = RESULT_OK + 1;

    /**
     * Request codes count up from 100: LICENSE 101, LOGIN 102, ROUTE_PREVIEW 103, and so on up to
     * LOGIN_REQUEST_TO_POINT_MAP at 117.
     */
    public static int PERMISSION_REQUEST = 100;
    public static int LICENSE_REQUEST    = PERMISSION_REQUEST+1;
    /**
     * The fields are non-final, but the chain is evaluated only once at load. Reassigning one
     * later does not renumber the fields after it.
     */
    public static int LOGIN_REQUEST      = LICENSE_REQUEST+1;

    public static int ROUTE_PREVIEW_REQUEST = LOGIN_REQUEST+1; //경로 요청
    public static int LOGIN_REQUEST_TO_MAP = ROUTE_PREVIEW_REQUEST+1;
    public static int LOGIN_REQUEST_TO_NEARSEARCH = LOGIN_REQUEST_TO_MAP+1;
    public static int LOGIN_REQUEST_TO_NAVISEARCH = LOGIN_REQUEST_TO_NEARSEARCH+1;
    public static int LOGIN_REQUEST_TO_EVACUATE    = LOGIN_REQUEST_TO_NAVISEARCH+1;    //안심존
    public static int LOGIN_REQUEST_TO_TRAIN_TIME    = LOGIN_REQUEST_TO_EVACUATE+1;    //열차시각표용 로그인
    public static int LOGIN_REQUEST_TO_BUS_TIME    = LOGIN_REQUEST_TO_TRAIN_TIME+1;    //버스시각표용 로그인
    public static int LOGIN_REQUEST_TO_ROUTE_PREVIEW    = LOGIN_REQUEST_TO_BUS_TIME+1;    //열차노선도용 로그인
    public static int LOGIN_REQUEST_TO_RUN_INFO    = LOGIN_REQUEST_TO_ROUTE_PREVIEW+1;    //열차운행정보용 로그인
    public static int LOGIN_REQUEST_TO_TRANSFER    = LOGIN_REQUEST_TO_RUN_INFO+1;    //환승로그인
    public static int LOGIN_REQUEST_TO_JAMSIMPLE    = LOGIN_REQUEST_TO_TRANSFER+1;    //몰림상황 심플 LOGIN
    public static int LOGIN_REQUEST_TO_REG_HOME = LOGIN_REQUEST_TO_JAMSIMPLE+1;//집주서 로그인
    public static int LOGIN_REQUEST_TO_SPOTSEARCH = LOGIN_REQUEST_TO_REG_HOME+1;
    public static int LOGIN_REQUEST_TO_ADDRESSSEARCH = LOGIN_REQUEST_TO_SPOTSEARCH+1;  //주소검색 ID 체크용
    public static int LOGIN_REQUEST_TO_POINT_MAP = LOGIN_REQUEST_TO_ADDRESSSEARCH + 1;

}
