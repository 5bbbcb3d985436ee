package kr.co.velvenix.jordan.api.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kr.co.velvenix.jordan.xml.data.JordanData;
import kr.co.velvenix.jordan.xml.handler.JordanContentHandler;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Jordan(mti) 웹 메소드 (API) 클래스
 */
public class JordanAPIManager {
    /**
     * Tag text only; nothing in the code shown here reads it.
     */
    static final String LOG_TAG = "JordanAPIManager";

    /**
     * -1 lies outside the range of HTTP status codes, so it marks "no response code was obtained".
     * HttpURLConnection.getResponseCode also returns -1 when the reply is not valid HTTP, so the
     * two cases read the same to a caller.
     */
    static final int HTTP_REQ_READY = -1;

    /**
     * The three mode strings are joined by RAIL_MODE_FORMAT. Each one switches a mode off; an
     * enabled mode adds nothing.
     */
    public static final String RAIL_MODE_AIRLINE = "Airline=Off";     //国際線無し
    public static final String RAIL_MODE_EXPRESS_BUS = "Kousoku=Off";   //高速バス無し
    /**
     * This value contains commas of its own, so the joined mode string has more commas than the
     * three slots in RAIL_MODE_FORMAT.
     */
    public static final String RAIL_MODE_EXPRESS_TRAIN = "Exp_km=999,QExp_km=999,SExp_km=999,Kintetu_exp_km=999"; //特急 無し
    public static final String RAIL_MODE_FORMAT = "%s,%s,%s";

    /**
     * Mode 값 포맷
     * 사용하지 않는 모드만 Off 값으로 채우고, 사용하는 모드는 빈 문자열
     *
     * @param isOnUse_Airline      국제선 사용여부
     * @param isOnUse_ExpressBus   고속버스 사용여부
     * @param isOnUse_ExpressTrain 특급열차 사용여부
     */
    public static String GetRailMode(boolean isOnUse_Airline, boolean isOnUse_ExpressBus, boolean isOnUse_ExpressTrain) {
        // 3개의 국제선, 고속, 특급 상태인 part를 만들고 포맷으로 반환
        String airlinePart, expressBusPart, expressTrainPart;

        // An enabled mode becomes an empty slot, not a missing one. The two separating commas are
        // always present.
        airlinePart = isOnUse_Airline ? "" : RAIL_MODE_AIRLINE;
        expressBusPart = isOnUse_ExpressBus ? "" : RAIL_MODE_EXPRESS_BUS;
        expressTrainPart = isOnUse_ExpressTrain ? "" : RAIL_MODE_EXPRESS_TRAIN;

        // Only %s is used, so Locale.JAPAN changes nothing here. With all three enabled the result
        // is ",,". With only the airline off it is "Airline=Off,,".
        return String.format(Locale.JAPAN, RAIL_MODE_FORMAT,
                airlinePart,
                expressBusPart,
                expressTrainPart);
    }

    /**
     * GET 형식으로 웹 서버에 요청하고 반환된 xml을 파싱해 JordanData 세팅
     *
     * @param jordanData 웹 서버 요청해 가져온 xml 태그를 jordanData에 세팅
     * @param strURL     데이터 요청 주소(GET)
     * @return HTTP 응답 코드 (응답을 받기 전 실패시 HTTP_REQ_READY)
     */
    static int ProcHttpReqAndResXml(JordanData jordanData, String strURL) {
        // Stays -1 if anything fails before the status line is read, including a URL that is not
        // http or https.
        int iRc = HTTP_REQ_READY;
        HttpURLConnection connection = null;
        // Only used in the scheme check below.
        String protocol = "http://";

        try {
            if ((strURL.startsWith(protocol)) || (strURL.startsWith("https://"))) {
                // Open connection to that URL
                URL url = new URL(strURL);

                // Assign a connection to the URL.
                connection = (HttpURLConnection) url.openConnection();

                // Set the request method to GET.
                connection.setRequestMethod("GET");
                // Set headers for the request.
                connection.setRequestProperty("Accept", "application/xml");

                // Get the server response Code.
                iRc = connection.getResponseCode();
                // Only a 200 reply is parsed. For any other code that code is returned and
                // jordanData is left as the caller built it.
                if (HttpURLConnection.HTTP_OK == iRc) {
                    // if the response code is OK then get the data as an
                    // InputStream.
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    // A new factory and parser are made for every request. Nothing is shared
                    // between calls.
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    // 외부 엔티티 처리 차단
                    try {
                        // External entity expansion is turned off before any content is read. A
                        // parser that does not know a feature throws SAXException. That is
                        // swallowed, so parsing still goes ahead on such a parser.
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        // 해당 기능을 지원하지 않는 파서
                    }

                    // The handler writes into the caller's JordanData while parsing runs. If
                    // parsing fails partway, the data already written stays in place.
                    JordanContentHandler myXMLHandler = new JordanContentHandler(jordanData);
                    xr.setContentHandler(myXMLHandler);
                    // The parse runs on the connection's stream, so it must finish before
                    // disconnect in finally.
                    xr.parse(new InputSource(connection.getInputStream()));
                }
            } else {
                // This exception is caught by the general catch below and never reaches the
                // caller.
                throw new IllegalArgumentException("Invalid URL: " + strURL);
            }
        } catch (MalformedURLException e) {
            // 실패시 현재까지의 iRc 반환
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // connection is null when the URL was rejected before opening. Otherwise it is
            // released on success and on failure alike.
            if (connection != null) {
                // close connection
                connection.disconnect();
            }
        }

        // A 200 is returned even when parsing the body failed. The callers shown here discard this
        // value, so a failed request shows up only as an empty or partly filled JordanData.
        return iRc;
    }


    /**
     * 널 문자열과 빈 문자열 확인
     *
     * @param str 문자열
     * @return null 혹은 빈 문자열일시 true 반환
     */
    static boolean isEmptyOrNull(String str) {
        // Whitespace-only text has nonzero length and does not count as empty.
        return null == str || 0 == str.length();
    }

    /**
     * 리스트가 null 혹은 비었는지 여부만 반환
     *
     * @param list 리스트 자료구조
     * @return 빈 리스트 혹은 null 리스트일시 true 반환
     */
    static boolean isEmptyOrNull(List<?> list) {
        // Only a null or zero-size list is empty; a list holding only null elements is not.
        return null == list || list.isEmpty();
    }

    /**
     * 도분초 좌표를 밀리초 단위로 변환
     *
     * @param nDegree   도
     * @param nMinutes  분
     * @param nSeconds  초
     * @param nSeconds2 초 (1/100)
     * @return 변환된 좌표값 (밀리초)
     */
    public static float GetDmsToMs(float nDegree, float nMinutes, float nSeconds, float nSeconds2) {
        // Formula: ((degrees * 3600) + (minutes * 60) + seconds + hundredths / 100) * 1000.
        // Example: 35, 39, 29, 15 gives 128369.15 seconds, then 128369150.
        float nDMS = 0;
        nDMS = nDegree;
        nDMS *= 3600.0f;
        nDMS += (nMinutes * 60);
        nDMS += nSeconds;
        // The fourth argument is in hundredths of a second, hence 0.01.
        nDMS += (nSeconds2 * 0.01f);
        // The result is a float. Above 2^24 (16777216) a float cannot hold every integer, so near
        // 1.28e8 the result lands on the nearest multiple of 8. The example above gives 128369152.
        nDMS *= 1000.0f;
        return nDMS;
    }

    /**
     * 근처 버스 정류장 검색
     *
     * @param pStrServiceName 웹서비스명
     * @param pStrMethodName  웹메소드명
     * @param pStrLicenseCode 라이선스 코드 (부분)
     * @param pStrGuid        인증요청 코드(GUID)
     * @param nX              중심의 X좌표 ＊緯度 3600×1/1000의 2승秒
     * @param nY              중심의 Y좌표 ＊경도 3600×1/1000의 2승秒
     * @param nDistance       중심으로부터 거리(m)
     * @return the nearest bus xy
     */
    public static JordanData GetZNearestBusXY(String pStrServiceName,// 웹서비스명
                                              String pStrMethodName,// 웹메소드명
                                              String pStrLicenseCode,// 라이선스코드（부분）
                                              String pStrGuid,// 인증요청코드（GUID）
                                              float nX,// 중심의 X좌표＊위도3600×1/1000값
                                              float nY,// 중심의 Y좌표＊경도3600×1/1000값
                                              int nDistance// 중심으로부터 거리(m)
    ) {
        // Returned as-is (empty) when a required argument is missing, so the caller cannot tell
        // that case from a failed request.
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_X = "intX";
        final String PARAM_Y = "intY";
        final String PARAM_DISTANCE = "intDistance";
        // Third path segment of the request, after the service and method names. It must match the
        // server's operation name exactly.
        String strHTTPName = "GetNearesetBusXYEx";

        String strURLData = "";
        // Only the four connection arguments are checked. The coordinates and distance are sent
        // whatever their value, including zero or negative.
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)) {
            return api_data;
        }

        // %f prints six decimals, e.g. "128369152.000000". Locale.JAPAN keeps '.' as the decimal
        // separator whatever the device locale is.
        strURLData = String.format(Locale.JAPAN, "%s/%s/%s?%s=%s&%s=%s&%s=%f&%s=%f&%s=%d", pStrServiceName,
                pStrMethodName, strHTTPName, PARAM_LICENSE_CODE, pStrLicenseCode, PARAM_GUID, pStrGuid, PARAM_X,
                nX, PARAM_Y, nY, PARAM_DISTANCE, nDistance);

        // The response code is not checked; the result is only visible through api_data.
        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }

    /**
     * 경로 검색
     *
     * @param pStrServiceName      웹서비스명(各認証コードで異なります。MRWebService：서비스, mtiWebService：API)
     * @param pStrMethodName       웹메소드명(웹메소드명은「GetZ…」(従前형)또는「GetY…」(신형)형식)
     * @param pStrLicenseCode      라이선스 코드(부분)
     * @param pStrGuid             인증요청 코드(GUID)
     * @param pDteYMD              탑승일(기본0)
     * @param pIntHour             출발 시(기본0)
     * @param pIntMinute           출발 분(기본0)
     * @param pStrFromEki          출발역
     * @param pStrFromType         출발역구분(R=역、T=터미널)
     * @param pStrToEki            도착역
     * @param pStrToType           도착역구분(R=역、T=터미널)
     * @param pStrPassEki1         경유역1
     * @param pStrPassType1        경유역1구분(R=역、T=터미널)
     * @param pStrPassEki2         경유역2
     * @param pStrPassType2        경유역2구분(R=역、T=터미널)
     * @param pStrPassEki3         경유역3
     * @param pStrPassType3        경유역3구분(R=역、T=터미널)
     * @param pStrPassEki4         경유역4
     * @param pStrPassType4        경유역4구분(R=역、T=터미널)
     * @param pIntSeatType         좌석구분(0：일반、1：그린석、2：그린차량이동)
     * @param pBlnOufuku           true：왕복탐색 시행
     * @param pBlnArrival          true：도착시간 받아오기 시행
     * @param pStrRailMode         鉄道モード設定（ブランクで設定値無し＝全てのモード利用）
     * @param pIntSortDiv          소팅 구분( 0：소요 시간 순、1：환승 회수 순、2：요금 순 )
     * @return 出発전력→到着전력 형식 노선정보 JordanData
     */
    public static JordanData GetZSearchRouteDiagramEX(String pStrServiceName,
                                                  String pStrMethodName,
                                                  String pStrLicenseCode,     // 라이선스코드（부분）
                                                  String pStrGuid,            // 인증요청코드（GUID）
                                                  String pDteYMD,             // 승차일（기본０）
                                                  int pIntHour,               // 출발시（기본０）
                                                  int pIntMinute,             // 출발분（기본０）
                                                  String pStrFromEki,         // 출발역
                                                  String pStrFromType,        // 출발역구분（Ｒ＝역、Ｔ＝터미널）
                                                  String pStrToEki,           // 도착역
                                                  String pStrToType,          // 도착역구분（Ｒ＝역、Ｔ＝터미널）
                                                  String pStrPassEki1,        // 경유역１
                                                  String pStrPassType1,       // 경유역１구분（Ｒ＝역、Ｔ＝터미널）
                                                  String pStrPassEki2,        // 경유역２
                                                  String pStrPassType2,       // 경유역２구분（Ｒ＝역、Ｔ＝터미널）
                                                  String pStrPassEki3,        // 경유역３
                                                  String pStrPassType3,       // 경유역３구분（Ｒ＝역、Ｔ＝터미널）
                                                  String pStrPassEki4,        // 경유역４
                                                  String pStrPassType4,       // 경유역４구분（Ｒ＝역、Ｔ＝터미널）
                                                  int pIntSeatType,           // 좌석구분（０＝일반、１＝그린석、２＝그린차량까지의 이동）
                                                  boolean pBlnOufuku,         // true＝왕복탐색 실행
                                                  boolean pBlnArrival,        // true＝도착시간에서 찾기 실행
                                                  String pStrRailMode,        // 鉄道モード設定（ブランクで設定値無し＝全てのモード利用）
                                                  int pIntSortDiv)            // 소트구분( ０＝소요시간순、１＝환승회수순、２＝운임순 )
    {
        // The same empty-result rule applies as in the other search methods.
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_YMD = "dteYMD";
        final String PARAM_HH = "intHour";
        final String PARAM_MM = "intMinute";
        final String PARAM_FROM_EKI = "strFromEki";
        final String PARAM_FROM_TYPE = "strFromType";
        final String PARAM_TO_EKI = "strToEki";
        final String PARAM_TO_TYPE = "strToType";
        final String PARAM_PASS_EKI1 = "strPassEki1";
        final String PARAM_PASS_TYPE1 = "strPassType1";
        final String PARAM_PASS_EKI2 = "strPassEki2";
        final String PARAM_PASS_TYPE2 = "strPassType2";
        final String PARAM_PASS_EKI3 = "strPassEki3";
        final String PARAM_PASS_TYPE3 = "strPassType3";
        final String PARAM_PASS_EKI4 = "strPassEki4";
        final String PARAM_PASS_TYPE4 = "strPassType4";
        final String PARAM_SEAT_TYPE = "intSeatType";
        final String PARAM_OUFUKU = "blnOufuku";
        final String PARAM_ARRIVAL = "blnArrival";
        final String PARAM_RAIL_MODE = "strRailMode";
        final String PARAM_SORT_DIF = "intSortDiv";
        // The operation name is fixed here. pStrMethodName is only the second path segment.
        String strHTTPName = "GetZSearchRouteDiagramEX";

        String strURLData = "";
        // Station, type, date and rail mode strings are not checked. A null one is formatted by %s
        // as the text "null".
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)) {
            return api_data;
        }

        // Three path slots plus 22 name=value pairs. Each value must stay next to its parameter
        // name in the argument list, or names and values shift. Booleans are sent as the literals
        // "true" or "false".
        strURLData = String.format(Locale.JAPAN,
                "%s/%s/%s?%s=%s&%s=%s&%s=%s&%s=%d&%s=%d&%s=%s&%s=%s&%s=%s&"
                        + "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&"
                        + "%s=%s&%s=%d&%s=%s&%s=%s&%s=%s&"
                        + "%s=%d", pStrServiceName, pStrMethodName, strHTTPName,
                PARAM_LICENSE_CODE, pStrLicenseCode, PARAM_GUID, pStrGuid,
                PARAM_YMD, pDteYMD, PARAM_HH, pIntHour, PARAM_MM,
                pIntMinute, PARAM_FROM_EKI, pStrFromEki, PARAM_FROM_TYPE,
                pStrFromType, PARAM_TO_EKI, pStrToEki, PARAM_TO_TYPE,
                pStrToType, PARAM_PASS_EKI1, pStrPassEki1,
                PARAM_PASS_TYPE1, pStrPassType1, PARAM_PASS_EKI2,
                pStrPassEki2, PARAM_PASS_TYPE2, pStrPassType2,
                PARAM_PASS_EKI3, pStrPassEki3, PARAM_PASS_TYPE3,
                pStrPassType3, PARAM_PASS_EKI4, pStrPassEki4,
                PARAM_PASS_TYPE4, pStrPassType4, PARAM_SEAT_TYPE,
                pIntSeatType, PARAM_OUFUKU, (pBlnOufuku ? "true"
                        : "false"), PARAM_ARRIVAL,
                (pBlnArrival ? "true" : "false"), PARAM_RAIL_MODE,
                pStrRailMode, PARAM_SORT_DIF, pIntSortDiv);

        // The same handling of the response as the other searches.
        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }

    /**
     * 테스트 서버에 고정된 출발역/도착역으로 경로 검색
     *
     * @param dteYMD      the dte ymd
     * @param intHour     the int hour
     * @param intMinute   the int minute
     * @param intSeatType the int seat type
     * @param blnOufuku   the bln oufuku
     * @param blnArrival  the bln arrival
     * @param strRailMode the str rail mode
     * @param sortDiv     the sort div
     * @return the jordan data
     */
    public static JordanData GetZSearchRouteDiagramEX(
            String dteYMD,
            int intHour,
            int intMinute,
            int intSeatType,
            boolean blnOufuku,
            boolean blnArrival,
            String strRailMode,
            int sortDiv
    ) {
        // 테스트 서버 요청 주소
        String req = "http://testex.norikae-xml.jp/mti/norikaeWebService/NSearchRouteExWebService.asmx/GetZSearchRouteDiagramEX?strLicenseCode=YOUR_LICENSE_CODE&strGUID=YOUR_GUID&dteYMD="
                + dteYMD
                + "&intHour="
                + intHour
                + "&intMinute="
                + intMinute
                + "&strFromEki=%E5%88%9D%E5%8F%B0&strFromType=R&strToEki=%E8%A6%8B%E5%A5%88%E8%89%AF&strToType=R&strPassEki1=&strPassType1=&strPassEki2=&strPassType2=&strPassEki3=&strPassType3=&strPassEki4=&strPassType4=&intSeatType="
                + intSeatType + "&blnOufuku=" + (blnOufuku ? "true" : "false")
                + "&blnArrival=" + (blnArrival ? "true" : "false")
                + "&strRailMode=" + strRailMode
                + "&intSortDiv=" + sortDiv;

        // No argument checks are made here. A null strRailMode or dteYMD is concatenated as the
        // text "null".
        JordanData api_data = new JordanData();
        // Returns api_data whatever the request outcome.
        ProcHttpReqAndResXml(api_data, req);

        return api_data;
    }

    /**
     * @param pStrServiceName  웹서비스명(各認証コードで異なります。MRWebService：서비스, mtiWebService：API)
     * @param pStrMethodName   웹메소드명(웹메소드명은「GetZ…」(従前형)또는「GetY…」(신형)형식)
     * @param pStrLicenseCode  라이선스 코드(부분)
     * @param pStrGuid         인증요청 코드(GUID)
     * @param pDteYMD          탑승일(기본0)
     * @param pIntHour         출발 시(기본0)
     * @param pIntMinute       출발 분(기본0)
     * @param pStrFromEki      출발역
     * @param pStrToEki        도착역
     * @param pStrFromType     출발역구분(R=역、T=터미널)
     * @param pStrToType       도착역구분(R=역、T=터미널)
     * @param pBlnArrival      true：도착시간 받아오기 시행
     * @param pStrRailMode     鉄道モード設定（ブランクで設定値無し＝全てのモード利用）
     * @param pStrBusNameLabel 보기쉬운 노선명 라벨
     */
    public static void GetZSearchRouteDiagramBusEX(
            String pStrServiceName,
            String pStrMethodName,
            String pStrLicenseCode,
            String pStrGuid,
            String pDteYMD,
            int pIntHour,
            int pIntMinute,
            String pStrFromEki,
            String pStrToEki,
            String pStrFromType,
            String pStrToType,
            boolean pBlnArrival,
            String pStrRailMode,
            int pStrBusNameLabel
    ) {
    }

    /**
     * 운행상황 취득
     *
     * @param pStrServiceName 웹서비스명(各認証コードで異なります。MRWebService：서비스, mtiWebService：API)
     * @param pStrMethodName  웹메소드명(웹메소드명은「GetZ…」(従前형)또는「GetY…」(신형)형식)
     * @param pStrLicenseCode 라이선스코드（부분）
     * @param pStrGuid        인증요청코드（GUID）
     */
    public static void GetRailTraffic(String pStrServiceName,
                                      String pStrMethodName,
                                      String pStrLicenseCode,
                                      String pStrGuid) {
    }

    /**
     * 지정된 코드의 운행상황 취득
     *
     * @param pStrServiceName 웹서비스명(各認証コードで異なります。MRWebService：서비스, mtiWebService：API)
     * @param pStrMethodName  웹메소드명(웹메소드명は「GetZ…」(従前형)または「GetY…」(신형)형식)
     * @param pStrLicenseCode 라이선스 코드(부분)
     * @param pStrGuid        인증요청 코드(GUID)
     * @param pStrLineCodes   노선코드 예）"Jk-Kose,Jk-Tokai"
     */
    public static void GetSelectRosenTraffic(String pStrServiceName,
                                             String pStrMethodName,
                                             String pStrLicenseCode,
                                             String pStrGuid,
                                             String pStrLineCodes) {

    }

    /**
     * @param pStrServiceName  웹서비스명(各認証コードで異なります。MRWebService：서비스, mtiWebService：API)
     * @param pStrMethodName   웹메소드명(웹메소드명은「GetZ…」(従前형)また は「GetY…」(신형)형식)
     * @param pStrLicenseCode  라이선스 코드(부분)
     * @param pStrGuid         인증요청 코드(GUID)
     * @param pStrDiagramLimit 시각제한（예）"1830"）
     */
    public static void GetSelectAreaRailTraffic(String pStrServiceName,
                                                String pStrMethodName,
                                                String pStrLicenseCode, String pStrGuid, String pStrDiagramLimit) {

    }

    /**
     * 출구 정보 포함 근처 역/버스 검색 (항상 null 반환)
     *
     * @param pStrServiceName  the p str service name
     * @param pStrMethodName   the p str method name
     * @param pStrLicenseCode  the p str license code
     * @param pStrGuid         the p str guid
     * @param pStrKeyWord      the p str key word
     * @param pIntStartCount   the p int start count
     * @param pIntDisplayCount the p int display count
     * @param pIntParkingStart 先頭駐車場위치
     * @param pIntParkingWidth 駐車場폭
     * @param pIntDistance     the p int distance
     * @return null
     */
    public static JordanData GetZNearestEkiBusXYToExitInfo(
            String pStrServiceName,// 웹서비스명(各認証コードで異なります。MRWebService：서비스,
            // mtiWebService：API)
            String pStrMethodName,// 웹메소드명은「GetZ…」(従前형)また
            // は「GetY…」(신형)형식
            String pStrLicenseCode, // 라이선스코드(부분)
            String pStrGuid, // 인증요청코드(GUID)
            String pStrKeyWord,// 검색용 키워드
            int pIntStartCount,// 개시레코드 번호
            int pIntDisplayCount,// 취득할 레코드 수
            String pIntParkingStart,// 先頭駐車場위치
            int pIntParkingWidth,// 駐車場폭
            int pIntDistance// 중심으로부터 거리(m)
    ) {
        // Always returns null, unlike the other search methods, which return an empty JordanData.
        // Callers must null-check.
        return null;
    }

    /**
     * 키워드로 버스 정류장 검색
     *
     * @param pStrServiceName 웹서비스명
     * @param pStrMethodName  웹메소드명
     * @param pStrLicenseCode 라이선스코드（부분）
     * @param pStrGuid        인증요청코드（GUID）
     * @param pStrKeyWord     검색어
     * @param strArea         지역(ALL、SPBUS、ANBUS、HKBUS 또는 TOHOKU), 없으면 빈 문자열
     */
    public static JordanData GetZExpandBus(String pStrServiceName, // 웹서비스명(各認証コードで異なりま
            // す。MRWebService：서비스、mtiWebService：API)
            String pStrMethodName, // 웹메소드명은「GetZ…」(従前형)また
            // は「GetY…」(신형)형식
            String pStrLicenseCode, String pStrGuid, String pStrKeyWord, String strArea// 지역(ALL、SPBUS、ANBUS、HKBUS
    // 또는TOHOKU)
    ) {
        // The service, method, license, GUID and keyword are required. Without them an empty
        // JordanData comes back.
        JordanData api_data = new JordanData();
        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_KEY_WORD = "strKeyWord";
        final String PARAM_AREA = "strArea";

        String strHTTPName = "GetZExpandBus";

        String strURLData = "";

        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode)
                || isEmptyOrNull(pStrGuid)
                || isEmptyOrNull(pStrKeyWord)
                ) {
            return api_data;
        }

        // A null area is replaced by "" so the query carries "strArea=" rather than
        // "strArea=null".
        if (isEmptyOrNull(strArea)) {
            strArea = "";
        }

        // Four name=value pairs follow the three path segments.
        strURLData = String.format(Locale.JAPAN, "%s/%s/%s?%s=%s&%s=%s&%s=%s&%s=%s",
                pStrServiceName, pStrMethodName, strHTTPName,
                PARAM_LICENSE_CODE, pStrLicenseCode,
                PARAM_GUID, pStrGuid, PARAM_KEY_WORD, pStrKeyWord,
                PARAM_AREA, strArea
        );

        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }

    /**
     * @param pStrServiceName  the p str service name
     * @param pStrMethodName   the p str method name
     * @param pStrLicenseCode  the p str license code
     * @param pStrGuid         the p str guid
     * @param pStrKeyWord      the p str key word
     * @param pIntStartCount   개시레코드 번호
     * @param pIntDisplayCount 취득할 레코드 수
     * @param pIntSortDiv      소트 구분
     * @param nX               중심의 X좌표
     * @param nY               중심의 Y좌표
     */
    public static void GetExpandNearestBusXYEx(
            String pStrServiceName,// 웹서비스명(各認証コードで異なります。MRWebService：서비스,
            // mtiWebService：API)
            String pStrMethodName,// 웹메소드명は「GetZ…」(従前형)また
            // は「GetY…」(신형)형식
            String pStrLicenseCode,
            String pStrGuid,
            String pStrKeyWord,
            int pIntStartCount,// 개시레코드 번호
            int pIntDisplayCount,// 취득할 레코드 수
            int pIntSortDiv,// 소트 구분( 0：운행목록순、1：역명의
            // 가나다순→역급(JR우선、다음은 사철 순))
            int nX,// 중심의 X좌표＊緯度3600×1/1000の승수秒
            int nY// 중심의 Y좌표＊경도3600×1/1000의 승수秒
    ) {
    }


    /* SEARCH METHODS */

    /**
     * 근처 역 검색
     *
     * @param pStrServiceName 웹서비스명（各認証コードで異なります。MRWebService：서비스、mtiWebService：API)
     * @param pStrMethodName  웹메소드명(웹메소드명は「GetZ…」(従前형)또는「GetY…」(신형)형식)
     * @param pStrLicenseCode 라이선스 코드(부분)
     * @param pStrGuid        인증요청 코드(GUID)
     * @param nX              중심의 X좌표 ＊緯度 3600×1/1000의 2승秒
     * @param nY              중심의 Y좌표 ＊경도 3600×1/1000의 2승秒
     * @param nDistance       중심으로부터 거리(m)
     * @return the nearest eki xy
     */
    public static JordanData GetZNearestEkiXY(String pStrServiceName,// 웹서비스명(각認証コードで異なります。MRWebService：서비스、mtiWebService：API)
                                              String pStrMethodName,// 웹메소드명은(「GetZ…」(従前형)または「GetY…」(신형)형식
                                              String pStrLicenseCode,// 라이선스코드（부분）
                                              String pStrGuid,// 인증요청코드（GUID）
                                              float nX,// 중심의 X좌표＊위도3600×1/1000의 승수秒
                                              float nY,// 중심의 Y좌표＊경도3600×1/1000의 승수秒
                                              int nDistance// 중심으로부터 거리(m)
    ) {
        // The same contract as GetZNearestBusXY, but with this method's operation name.
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_X = "intX";
        final String PARAM_Y = "intY";
        final String PARAM_DISTANCE = "intDistance";
        String strHTTPName = "GetNearesetEkiXYEx";

        String strURLData = "";
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)) {
            return api_data;
        }

        // Coordinates are floats printed with six decimals, as in the bus search.
        strURLData = String.format(Locale.JAPAN, "%s/%s/%s?%s=%s&%s=%s&%s=%f&%s=%f&%s=%d",
                pStrServiceName, pStrMethodName, strHTTPName, PARAM_LICENSE_CODE, pStrLicenseCode,
                PARAM_GUID, pStrGuid, PARAM_X, nX, PARAM_Y, nY,
                PARAM_DISTANCE, nDistance);

        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }

    /**
     * 출발지/도착지 근처 역・버스 정류장 가져오기
     *
     * @param pStrServiceName   the p str service name
     * @param pStrMethodName    the p str method name
     * @param pStrLicenseCode   the p str license code
     * @param pStrGuid          the p str guid
     * @param pIntFromX_Coord   the p int from x coordinate
     * @param pIntFromY_Coord   the p int from y coordinate
     * @param pIntFromDistance  the p int from distance
     * @param pIntToX_Coord     the p int to x coordinate
     * @param pIntToY_Coord     the p int to y coordinate
     * @param pIntToDistance    the p int to distance
     */
    public static JordanData GetZNearestEkiBusXYEx(
            String pStrServiceName, //웹서비스명(各認証コードで異なります。MRWebService：서비스、mtiWebService：API)
            String pStrMethodName, //웹메소드명は「GetZ…」(従前형)または「GetY…」(신형)
            String pStrLicenseCode,
            String pStrGuid,
            int pIntFromX_Coord,
            int pIntFromY_Coord,
            int pIntFromDistance,
            int pIntToX_Coord,
            int pIntToY_Coord,
            int pIntToDistance
    ) {
        // Unlike the float searches, the coordinates here are ints and are printed with %d, with
        // no decimals.
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_FROMX = "intFROMX";
        final String PARAM_FROMY = "intFROMY";
        final String PARAM_FROMDISTANCE = "intFROMDistance";
        final String PARAM_TOX = "intTOX";
        final String PARAM_TOY = "intTOY";
        final String PARAM_TODISTANCE = "intTODistance";

        String strHTTPName = "GetZNearesetEkiBusXYEx";

        // Starts as null, but it is always assigned before use once the argument check passes.
        String strURLData = null;
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)) {
            return api_data;
        }

        // Six integer pairs, all formatted with %d, so Locale.JAPAN adds no grouping separators.
        strURLData = String
                .format(Locale.JAPAN,
                        "%s/%s/%s?%s=%s&%s=%s&%s=%d&%s=%d&%s=%d&%s=%d&%s=%d&%s=%d",
                        pStrServiceName, pStrMethodName, strHTTPName,
                        PARAM_LICENSE_CODE, pStrLicenseCode, PARAM_GUID,
                        pStrGuid, PARAM_FROMX, pIntFromX_Coord, PARAM_FROMY,
                        pIntFromY_Coord, PARAM_FROMDISTANCE, pIntFromDistance,
                        PARAM_TOX, pIntToX_Coord, PARAM_TOY, pIntToY_Coord,
                        PARAM_TODISTANCE, pIntToDistance);

        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }

    /**
     * Z diagramto3
     * <p>
     * 시간표 검색
     *
     * @param pStrServiceName 웹서비스명(各認証コードで異なります。MRWebService：서비스、mtiWebService：API)
     * @param pStrMethodName  웹메소드명は(「GetZ…」(従前형)または「GetY…」(신형)형식
     * @param pStrLicenseCode 라이선스코드（부분）
     * @param pStrGuid        인증요청코드（GUID）
     * @param pStrYMD         탑승일（기본０）
     * @param pStrFromEki     출발역
     * @param pStrToEki       도착역
     * @param pStrRosen       노선명
     * @param pBlnEkiType     출발역 검색(true)/도착역 검색(false)
     * @param pBlnEkiFlg      평일・주말 검색＊정보제공 노선만(true)
     * @param pIntHint        検索ヒント
     */
    public static JordanData GetZDiagramTo3(String pStrServiceName, // 웹서비스명(各認証コードで異なります。MRWebService：서비스、mtiWebService：API)
                                            String pStrMethodName, // 웹메소드명은「GetZ…」(従前형)また는
            // 「GetY…」(신형)형식
                                            String pStrLicenseCode, // 라이선스코드（부분）
                                            String pStrGuid, // 인증요청코드（GUID）
                                            String pStrYMD, // 탑승일（기본０）
                                            String pStrFromEki, // 출발역
                                            String pStrToEki, // 도착역
                                            String pStrRosen, // 노선명
                                            boolean pBlnEkiType, // 출발역 검색（true） / 도착역 검색(false)
                                            boolean pBlnEkiFlg, // ＝평일・주말 검색 ＊정보제공 노선만
                                            int pIntHint// 検索ヒント
    ) {

        // Only the four connection arguments are checked. The date, station and route strings pass
        // through unchecked.
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_YMD = "dteYMD";
        final String PARAM_FROM_EKI = "strFromEki";
        final String PARAM_TO_EKI = "strToEki";
        final String PARAM_ROSEN = "strRosen";
        final String PARAM_EKI_TYPE = "blnEkiType";
        final String PARAM_EKI_FLG = "blnEkiFlg";
        final String PARAM_HINT = "intHint";

        String strHTTPName = "GetZDiagramTo3";

        String strURLData = "";
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)) {
            return api_data;
        }

        // The literal is split inside "%s=" + "%s". Joined, it reads "...&%s=%s&%s=%d", giving
        // nine pairs in total.
        strURLData = String
                .format(Locale.JAPAN,
                        "%s/%s/%s?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s="
                                + "%s&%s=%d", pStrServiceName, pStrMethodName,
                        strHTTPName, PARAM_LICENSE_CODE, pStrLicenseCode,
                        PARAM_GUID, pStrGuid, PARAM_YMD, pStrYMD,
                        PARAM_FROM_EKI, pStrFromEki, PARAM_TO_EKI, pStrToEki,
                        PARAM_ROSEN, pStrRosen, PARAM_EKI_TYPE,
                        (pBlnEkiType ? "true" : "false"), PARAM_EKI_FLG,
                        (pBlnEkiFlg ? "true" : "false"), PARAM_HINT, pIntHint);

        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }

    /**
     * Gets z eki Rosen mix
     *
     * @param pStrServiceName 웹서비스명(各認証コードで異なります。MRWebService：서비스、mtiWebService：API)
     * @param pStrMethodName  웹메소드명は(「GetZ…」(従前형)または「GetY…」(신형)형식
     * @param pStrLicenseCode 라이선스코드（부분）
     * @param pStrGuid        인증요청코드（GUID）
     * @param pStrEKI         역명
     * @param pStrEKIDIV      検索タイプ（완전일치、전방일치、부분일치、후방일치）
     */
    public static JordanData GetZEkiRosenMix(String pStrServiceName, String pStrMethodName, String pStrLicenseCode, String pStrGuid
            , String pStrEKI, String pStrEKIDIV) {
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_EKI = "strEki";
        final String PARAM_EKIDIV = "strEKIDIV";
        String strHTTPName = "GetZEkiRosenMix";

        String strURLData = "";
        // All six strings are required here, including the station name and the search type.
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)
                || isEmptyOrNull(pStrEKI) || isEmptyOrNull(pStrEKIDIV)
                ) {
            return api_data;
        }

        strURLData = String.format(Locale.JAPAN, "%s/%s/%s?%s=%s&%s=%s&%s=%s&%s=%s",
                pStrServiceName, pStrMethodName, strHTTPName, PARAM_LICENSE_CODE, pStrLicenseCode,
                PARAM_GUID, pStrGuid, PARAM_EKI, pStrEKI, PARAM_EKIDIV, pStrEKIDIV);

        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }


    /* FIND EXPAND METHODS */

    /**
     * 키워드로 역 검색
     *
     * @param pStrServiceName 웹서비스명(各認証コードで異なります。MRWebService：서비스、mtiWebService：API)
     * @param pStrMethodName  웹메소드명は(「GetZ…」(従前형)または「GetY…」(신형)형식
     * @param pStrLicenseCode 라이선스코드（부분）
     * @param pStrGuid        인증요청코드（GUID）
     * @param pStrKeyWord     역명의 검색어
     */
    public static JordanData GetExpandEki2(String pStrServiceName, String pStrMethodName, String pStrLicenseCode, String pStrGuid, String pStrKeyWord) {
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_KEY_WORD = "strKeyWord";
        String strHTTPName = "GetExpandEki2";

        // The keyword is required as well, so an empty search term never reaches the server.
        String strURLData = "";
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)
                || isEmptyOrNull(pStrKeyWord)) {
            return api_data;
        }

        strURLData = String.format(Locale.JAPAN, "%s/%s/%s?%s=%s&%s=%s&%s=%s",
                pStrServiceName, pStrMethodName, strHTTPName, PARAM_LICENSE_CODE, pStrLicenseCode,
                PARAM_GUID, pStrGuid, PARAM_KEY_WORD, pStrKeyWord);

        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }


    /**
     * Gets eki
     *
     * @param pStrServiceName 웹서비스명(各認証コードで異なります。MRWebService：서비스、mtiWebService：API)
     * @param pStrMethodName  웹메소드명は(「GetZ…」(従前형)または「GetY…」(신형)형식
     * @param pStrLicenseCode 라이선스코드（부분）
     * @param pStrGuid        인증요청코드（GUID）
     * @param pStrRosen       노선코드
     */
    public static JordanData GetEki(String pStrServiceName, String pStrMethodName, String pStrLicenseCode, String pStrGuid
            , String pStrRosen) {
        JordanData api_data = new JordanData();

        final String PARAM_LICENSE_CODE = "strLicenseCode";
        final String PARAM_GUID = "strGuid";
        final String PARAM_ROSEN = "strRosen";
        String strHTTPName = "GetEki";

        String strURLData = "";
        // The route code is required; without it no request is made.
        if (isEmptyOrNull(pStrServiceName) || isEmptyOrNull(pStrMethodName)
                || isEmptyOrNull(pStrLicenseCode) || isEmptyOrNull(pStrGuid)
                || isEmptyOrNull(pStrRosen)
                ) {
            return api_data;
        }

        // The request carries three name=value pairs after the service, method and operation path
        // segments.
        strURLData = String.format(Locale.JAPAN, "%s/%s/%s?%s=%s&%s=%s&%s=%s",
                pStrServiceName, pStrMethodName, strHTTPName, PARAM_LICENSE_CODE, pStrLicenseCode,
                PARAM_GUID, pStrGuid, PARAM_ROSEN, pStrRosen);

        ProcHttpReqAndResXml(api_data, strURLData);

        return api_data;
    }

}
