package kr.co.velvenix.ekispert.api.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Ekispert API 연결 클래스.
 */
public class EkispertAPIManager {

    static final int HTTP_REQ_READY = -1;

    /**
     * Formats to the fixed text "[ Debug_EkispertAPIManager ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "EkispertAPIManager");

    /**
     * 경로 조회 기본 요청 문자열.
     */
    private static final String EKISPERT = "https://api.ekispert.jp/v1/json/search/course?key=YOUR_API_KEY";

    /**
     * 경유점 지원 경로 탐색 요청 문자열.
     */
    private static final String EKISPERT_EXTREME =
            "https://api.ekispert.jp/v1/json" +
                    "/search/course/extreme" +  // 경유점 지원용 조회.
                    "?key=YOUR_API_KEY" +
                    "&addRailServiceInformation=rescuenow" +    // 열차 운행 정보 포함.
                    "&addChange=true" +         // 호선 변경 정보 추가.
                    "&answerCount=20" +
                    "&searchCount=20" +
                    "&addStop=true";            // 경로상 정차 정보 추가.

    /**
     * Same extreme course endpoint as EKISPERT_EXTREME but without answerCount and searchCount;
     * getCourseCondition appends viaList and conditionDetail to it.
     */
    private static final String EKISPERT_EXTREME_CONDITION =
            "https://api.ekispert.jp/v1/json" +
                    "/search/course/extreme" +
                    "?key=YOUR_API_KEY" +
                    "&addRailServiceInformation=rescuenow" +
                    "&addChange=true" +
                    "&addStop=true" ;

    /**
     * getCondition appends teikiKind to this endpoint.
     */
    private static final String EKISPERT_CONDITION =
            "https://api.ekispert.jp/v1/json" +
                    "/toolbox" +
                    "/course" +
                    "/condition" +
                    "?key=YOUR_API_KEY" ;

    /**
     * 노선 정차역 목록 요청 문자열.
     * sectionIndex, serializeData 를 붙여 사용합니다.
     */
    private static final String EKISPERT_COURSE_STATION =
            "https://api.ekispert.jp/v1/json" +
                    "/course/station" +
                    "?key=YOUR_API_KEY" ;

    /**
     * sectionIndex and serializeData are appended by GetCourseTimeTableStation.
     */
    private static final String EKISPERT_COURSE_TIME_TABLE =
            "https://api.ekispert.jp/v1/json" +
                    "/course/timetable" +
                    "?key=YOUR_API_KEY" ;


    /**
     * 역 검색 요청 문자열.
     */
    private static final String EKISPERT_STATION =
            "https://api.ekispert.jp/v1/json" +
                    "/station" +
                    "?key=YOUR_API_KEY" ;


    /**
     * 열차 운행 시간표 요청 문자열.
     */
    private static final String EKISPERT_STATION_TIME_TABLE =
            "https://api.ekispert.jp" +
                    "/v1/json/station/timetable" +
                    "?key=YOUR_API_KEY" ;


    /**
     * 역/노선 상세 정보 요청 문자열.
     */
    private static final String EKISPERT_BUS_ROSEN =
            "https://api.ekispert.jp" +
                    "/v1/json/station/info" +
                    "?key=YOUR_API_KEY" ;


    /**
     * 버스 운행 예정 요청 문자열.
     */
    private static final String EKISPERT_BUS_TIME_TABLE =
            "https://api.ekispert.jp" +
                    "/v1/json/bus/timetable" +
                    "?key=YOUR_API_KEY" ;

    /**
     * 좌표 기준 주변 역 검색 요청 문자열.
     */
    private static final String EKISPERT_AROUND =
            "https://api.ekispert.jp" +
                    "/v1/json" +
                    "/geo/station" +
                    "?key=YOUR_API_KEY" ;


    /**
     * 경로 요청.
     *
     * @param dep        출발지
     * @param via        경유지
     * @param dest       목적지
     * @param searchType 탐색 시간 파라미터.
     * @param date       탐색 시점.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetCourse(Route.Point dep, Route.Point via, Route.Point dest, String searchType, long date) {

        // viaList is the departure code, then ':' and the via code only when via is non-null, then
        // ':' and the destination code, e.g. 100:200 or 100:150:200. dep and dest are read outside
        // the try, so a null there throws instead of returning null. date and time are taken from
        // the same millis in the JVM default time zone.
        String ekispertCourseExtreme =
                String.format(Locale.JAPAN,
                        "%s&viaList=%s%s%s&searchType=%s&date=%s&time=%s",
                        EKISPERT_EXTREME,       // 경로 조회가 가능한 url 기본값.

                        dep.station.code,       // 출발지 관리코드.
                        null == via ? "" : String.format(Locale.JAPAN, ":%s", via.station.code),   // 경유지 관리코드.(값이 없을 경우 빈값)
                        String.format(Locale.JAPAN, ":%s", dest.station.code),     // 목적지 관리코드.
                        searchType,                                 // 시간 탐색 파라미터.

                        new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(new Date(date)),
                        new SimpleDateFormat("HHmm", Locale.JAPAN).format(new Date(date))
                );

        // ProcHttpReqAndResXml already turns every failure and any non-200 reply into null, so
        // callers of every method here only ever see null on failure.
        try {
            return ProcHttpReqAndResXml(ekispertCourseExtreme);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 경로 요청(GCS).
     *
     * @param dep        출발지
     * @param via        경유지
     * @param dest       목적지
     * @param searchType 탐색 시간 파라미터.
     * @param date       탐색 시점.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetCourseGcs(Route.Point dep, Route.Point via, Route.Point dest, String searchType, long date) {

        // Each point is written as latitude,longitude,gcs, with both angles converted to DMS text.
        // Points are joined by ':' as in GetCourse, and via is left out when null. geoPoint must
        // be non-null for every point that is given.
        String ekispertCourseExtreme =
                String.format(Locale.JAPAN,
                        "%s&viaList=%s%s%s&searchType=%s&date=%s&time=%s",
                        EKISPERT_EXTREME,       // 경로 조회가 가능한 url 기본값.

                        String.format(Locale.JAPAN, "%s,%s,%s",    // 출발지 좌표.
                                DegreeToDMS(dep.geoPoint.lati_d),
                                DegreeToDMS(dep.geoPoint.longi_d),
                                dep.geoPoint.gcs),
                        null == via ? "" : String.format(Locale.JAPAN, ":%s,%s,%s",    // 경유지 좌표.(값이 없을 경우 빈값)
                                DegreeToDMS(via.geoPoint.lati_d),
                                DegreeToDMS(via.geoPoint.longi_d),
                                via.geoPoint.gcs),

                        ":" + String.format(Locale.JAPAN, "%s,%s,%s",    // 목적지 좌표.
                                DegreeToDMS(dest.geoPoint.lati_d),
                                DegreeToDMS(dest.geoPoint.longi_d),
                                dest.geoPoint.gcs),
                        searchType,                                 // 시간 탐색 파라미터.

                        new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(new Date(date)),
                        new SimpleDateFormat("HHmm", Locale.JAPAN).format(new Date(date))
                );

        try {
            return ProcHttpReqAndResXml(ekispertCourseExtreme);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 노선운행예정정보 요청.
     *
     * @param sectionIndex 구간 index(노선별).
     * @param serSerializeData 탐색 결과값.
     * @return 응답 문자열, 실패 시 null
     */
    public static  String GetCourseTimeTableStation(int sectionIndex, String serSerializeData)
    {
        // sectionIndex goes in through %d. serializeData is inserted as given and is not
        // URL-encoded here, so it must already be safe for a query string.
        String ekispertCourseStation =
                String.format(Locale.JAPAN,
                        "%s&sectionIndex=%d&serializeData=%s",
                        EKISPERT_COURSE_TIME_TABLE,
                        sectionIndex,
                        serSerializeData
                );

        try {
            return ProcHttpReqAndResXml(ekispertCourseStation);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 노선별 구간 역 요청.
     *
     * @param sectionIndex 구간 index(노선별).
     * @param serSerializeData 탐색 결과값.
     * @return 응답 문자열, 실패 시 null
     */
    public static  String GetCourseStation(int sectionIndex, String serSerializeData)
    {
        String ekispertCourseStation =
                String.format(Locale.JAPAN,
                        "%s&sectionIndex=%d&serializeData=%s",
                        EKISPERT_COURSE_STATION,
                        sectionIndex,
                        serSerializeData
                );

        try {
            return ProcHttpReqAndResXml(ekispertCourseStation);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 역 정보 요청.
     *
     * @param name 역명.
     * @param type 역/노선 타입.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetStation( String name, String type )
    {
        // Only name is URL-encoded (UTF-8, spaces become '+'); type is inserted as given.
        String EkispertStationStation =
                String.format(Locale.JAPAN,
                        "%s&name=%s&type=%s",
                        EKISPERT_STATION,
                        encodeQueryValue(name),
                        type
                );

        try {
            return ProcHttpReqAndResXml(EkispertStationStation);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 열차운행정보 요청.
     *
     * @param code 역 코드.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetStationTimeTable( int code )
    {
        String EkispertRosenStation =
                String.format(Locale.JAPAN,
                        "%s&stationCode=%d",
                        EKISPERT_STATION_TIME_TABLE,
                        code
                );

        try {
            return ProcHttpReqAndResXml(EkispertRosenStation);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 열차운행정보 요청.
     *
     * @param code 역 코드.
     * @param codeType 지정 코드.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetStationTimeTableWithCode( int code, int codeType)
    {
        String EkispertRosenStation =
                String.format(Locale.JAPAN,
                        "%s&stationCode=%d&code=%d",
                        EKISPERT_STATION_TIME_TABLE,
                        code,
                        codeType
                );

        try {
            return ProcHttpReqAndResXml(EkispertRosenStation);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 열차운행정보 요청.
     *
     * @param code 역 코드.
     * @param codeType 지정 코드.
     * @param date 대상 날짜.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetStationTimeTableWithCode( int code, int codeType, long date )
    {
        // Only the date part is sent, as yyyyMMdd in the JVM default time zone; the time of day in
        // date is dropped.
        String EkispertRosenStation =
                String.format(Locale.JAPAN,
                        "%s&stationCode=%d&code=%d&date=%s",
                        EKISPERT_STATION_TIME_TABLE,
                        code,
                        codeType,
                        new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(new Date(date))
                );

        try {
            return ProcHttpReqAndResXml(EkispertRosenStation);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 노선 정보 요청.
     *
     * @param code 역/노선 코드.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetBusRosen( int code )
    {
        // type is always rail here, whatever the method name says.
        String EkispertRosenStation =
                String.format(Locale.JAPAN,
                        "%s&code=%d&type=rail",
                        EKISPERT_BUS_ROSEN,
                        code
                );

        try {
            return ProcHttpReqAndResXml(EkispertRosenStation);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 노선의 역 요청.
     *
     * @param railName 노선명.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetBusStopList( String railName )
    {
        // Uses the station search endpoint with a rail name instead of a station name; railName is
        // URL-encoded and direction is always none.
        String EkispertStationStoplist =
                String.format(Locale.JAPAN,
                        "%s&railName=%s&direction=none",
                        EKISPERT_STATION,
                        encodeQueryValue(railName)
                );

        try {
            return ProcHttpReqAndResXml(EkispertStationStoplist);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 운행 정보 요청.
     *
     * @param from 출발지 코드.
     * @param to 목적지 코드.
     * @param date 대상 날짜.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetBusTimeTable(int from, int to, long date)
    {
        // from and to are numeric codes; date is reduced to yyyyMMdd in the default time zone.
        String BusTimeTable =
                String.format(Locale.JAPAN,
                        "%s&from=%d&to=%d&date=%s",
                        EKISPERT_BUS_TIME_TABLE,
                        from,
                        to,
                        new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(new Date(date))
                );

        try {
            return ProcHttpReqAndResXml(BusTimeTable);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 주변 정류장 요청.
     *
     * @param geoPoint 좌표.
     * @param type 역 종류 목록.
     * @param gcs 좌표계.
     * @return 응답 문자열, 실패 시 null
     */
    public static String GetAround(Route.GeoPoint geoPoint, String[] type, int gcs)
    {
        // 종류 목록을 ':' 로 연결
        String strType = "";
        // Joins the types with ':', e.g. {"train", "bus"} gives "train:bus". An empty array gives
        // an empty type value, and a null array throws before any request is made.
        for (String item : type) {
            if (!strType.isEmpty()) {
                strType += ":";
            }

            strType += item;
        }

        // %f with Locale.JAPAN writes decimal degrees with a '.' separator and six decimals, e.g.
        // 139.7 becomes 139.700000. This differs from the DMS form used in GetCourseGcs.
        String ekispertAround =
                String.format(Locale.JAPAN,
                        "%s&geoPoint=%f,%f,%d&type=%s",
                        EKISPERT_AROUND,
                        geoPoint.lati_d,
                        geoPoint.longi_d,
                        gcs,
                        strType
                );

        try {
            return ProcHttpReqAndResXml(ekispertAround);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 조건 지정 경로 검색.
     *
     * @param dep        출발지 관리코드.
     * @param via        도착지 관리코드.
     * @param condition  탐색 조건.
     * @return Api 요청 returnString
     */
    public static String getCourseCondition(int dep, int via, String condition) {

        // viaList holds exactly two codes, dep:via. condition is inserted as given.
        String ekispertCourseExtremeCondition =
                String.format(Locale.JAPAN,
                        "%s&viaList=%d:%d&conditionDetail=%s",

                            EKISPERT_EXTREME_CONDITION,
                            dep,            // 출발지 관리코드
                            via,           // 도착지 관리코드
                            condition
                );

        try {
            return ProcHttpReqAndResXml(ekispertCourseExtremeCondition);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * 경로 관련 설정 정보 요청.
     *
     * @param teikiKind 정기권 종류
     * @return Api 요청 returnString
     */
    public static String getCondition(String teikiKind) {

        // teikiKind is inserted as given.
        String ekispertCondition =
                String.format(Locale.JAPAN,
                        "%s&teikiKind=%s",
                        EKISPERT_CONDITION,
                        teikiKind
                );

        try {
            return ProcHttpReqAndResXml(ekispertCondition);
        } catch (IOException e) {
            // 요청 실패 시 null 반환
        }

        return null;
    }

    /**
     * http 통신 후 리턴 된 데이터를 리턴하는 메서드.
     * 응답 코드가 200(success) 일 경우 데이터를 얻어 문자열로 추출하고, 그 문자열을 리턴합니다.
     * @param APIQuery - 요청할 url 문자열
     * @return APIOutput - 통신의 결과로 얻은 문자열 (JSON 포멧), 실패 시 null
     */
    static String ProcHttpReqAndResXml(String APIQuery) throws IOException {

        BufferedReader bufferedReader = null;           // 불러온 데이터를 읽기 위한 buffer reader
        StringBuilder stringBuilder = null;             // 문자열에 데이터를 붙이기 위한 string builder
        String APIOutput =  null;                       // 리턴값으로 사용될 변수
        HttpURLConnection urlConnection = null;         // http 통신을 위한 urlConnection

        try {
            // Any exception from here on, including a bad URL, is caught below and leads to null.
            urlConnection = (HttpURLConnection) new URL(APIQuery).openConnection();
            urlConnection.setRequestMethod("GET");

            /** 성공 : 200 */
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                // Reads the body as UTF-8 through a buffer of 8 chars.
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"), 8);
                stringBuilder = new StringBuilder();

                String line;
                // readLine strips line terminators, so each line is re-ended with "\n". CRLF
                // therefore becomes LF, and a non-empty body always ends with "\n".
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);             // 읽은 데이터를 stringBuilder에 붙임
                    stringBuilder.append("\n");             // 읽은 줄을 구별하기 위한 줄바꿈 문자 (\n)을 붙임
                }

                bufferedReader.close();
                APIOutput = stringBuilder.toString();               // 누적된 문자열을 문자열로 바꿈
            }
        } catch (Exception e) {
            // 통신 실패 시 null 반환
        } finally {
            // Disconnects on every path, whether the request succeeded, returned a non-200 code or
            // threw.
            if( null != urlConnection)
                urlConnection.disconnect();
        }

        // Non-null only after a 200 reply; an empty 200 body gives "" rather than null.
        return APIOutput;                               // 결과로 얻은 문자열을 리턴
    }

    /**
     * A null value stays null, and String.format then writes the text "null" into the query.
     */
    private static String encodeQueryValue(String value) {
        if (null == value) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Splits decimal degrees into degrees, minutes, seconds and thousandths of a second,
     * truncating each part instead of rounding. For example, 35.681236 gives 35.40.52.449.
     */
    private static String DegreeToDMS(double value){
        int intVal = (int) value;
        double tempVal = (value - intVal) * 60;
        int minutes = (int) tempVal;
        tempVal = (tempVal - minutes) * 60;
        int seconds = (int) tempVal;
        int milliseconds = (int) ((tempVal - seconds) * 1000);

        return String.format(Locale.JAPAN, "%d.%d.%d.%d", intVal, minutes, seconds, milliseconds);
    }
}
