/*
 * Gathers search results for the app, mostly by building a request protocol object, sending it
 * through HttpRequestManager and letting the protocol parse the returned bytes into lists of
 * string maps. Address selection is split into numbered steps: steps 10 to 30 read comma-separated
 * asset files, steps 40 to 70 query the server, and several steps tag rows with a group code by
 * matching prefixes from the Hiragana.txt asset. Requests counted under the GOOGLE preference keys
 * are capped per day or per hour, and getIntegrationData skips its daily cap for paid users.
 * Failures are never thrown to callers; they are recorded in mErrorType and mHttpResCode, which
 * callers read afterwards through getErrorType and getHttpResCode.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AddressBanchiSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AddressChomeSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AddressGouSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AddressTextSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AddressToPositionProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AddressTownSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AroundDetailSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.AroundGenreProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.ArroundFacilityCountProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.IntegrationSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.MappleSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.MoreMappleSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.MoreStoreSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.PositionToAddressProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.PostSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.ScrollNearInfoProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.ShopMpoiGoogleSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.ShopMpoiSearchProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.TelSearchProtocol;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.protocol.AroundProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.DataReqKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;

import kr.co.velvenix.ekispert.api.adapter.PointDeserializer;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Instances hold the Context used for assets, package info and GlobalValue, plus the last recorded
 * error. The error fields are reset only by the constructor, so a value set by one call is still
 * visible after later calls that succeed.
 */
public class SearchData{
    /**
     * Builds the class simple name into the tag, giving "[ Debug_SearchData ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", SearchData.class.getSimpleName());

    public static final int MAX_GOOGLE_SEARCH = 30;//검색 요청 회수
    /**
     * Cap on detail requests per clock hour in getMpoiGoogle. The check allows a call while the
     * stored count plus one is at most this value, so 60 requests pass in one hour and the 61st is
     * refused.
     */
    public static final int MAX_GOOGLE_DETAIL = 60;//상세 요청 회수

    /**
     * HTTP status taken from the HttpRequestManager of the latest request that returned no data;
     * successful calls and parse failures leave it unchanged.
     */
    private int mHttpResCode;
    /**
     * Starts as ERR_TYPE_NO_ERROR and is overwritten on each failure but never set back, so it
     * reflects the latest failure since construction rather than the latest call.
     */
    private int mErrorType;
    /**
     * Passed as the second argument of every HttpRequestManager built here, so all requests share
     * the same setting.
     */
    private final boolean RES_ARCHIVED = false;
    private Context context;

    public SearchData( Context context ){
        this.context = context;
        mErrorType = CommonHandler.ERR_TYPE_NO_ERROR;
    }

    /**
     * Runs the integrated search and sends the app's version code with the query. Paid users
     * always go to the server; free users are held to a daily count kept in GlobalValue, with
     * separate counters for nearest-first searches (orderByNear equal to "1") and other searches.
     * Returns the parsed rows, or an empty list when the request is refused, fails or cannot be
     * parsed, with the reason in mErrorType.
     */
    public ArrayList<HashMap<String, String> > getIntegrationData( HashMap<String, String> maps ){

        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        String version;
        String versionCode = "";
        // Uses getLongVersionCode on API 28 and later, where the int versionCode field is
        // deprecated, and versionCode before that. If the package cannot be found the version
        // stays an empty string and the request still goes out.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).getLongVersionCode());
            } else {
                versionCode = String.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        version = versionCode;

        final IntegrationSearchProtocol protocol = new IntegrationSearchProtocol();
        protocol.setData(maps, version);

        // Paid requests never read or write the counters, so switching a user to paid leaves the
        // stored free counts as they were.
        if(GlobalConfig.isPaidUser()) {//유료 유저
            HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
            byte[] data = reqMng.getRequestData();

            // An empty body is handled the same as no body: both record an HTTP error together
            // with the manager's response code.
            if(data != null && data.length > 0){
                try{
                    LogUtil.d("통신 성공", "유료유저");
                    arrayList = protocol.parseBytesData( arrayList, data );
                }catch (Exception e){
                    // This method records parse errors as the literal -2002 and HTTP errors as
                    // -2001, in both the paid and the free branch.
                    mErrorType = -2002;
                }
            }else{
                mErrorType = -2001;
                mHttpResCode = reqMng.getResponseCode();
            }
        }else{//무료유저
            //구글 검색 제한 걸기
            LogUtil.d("Google", "구글 검색 요청 횟수 체크");
            GlobalValue globalValue = new GlobalValue(context);
            // Day of year of the last attempt, or -1 when none has been stored yet, which always
            // counts as a new day.
            int oldDay = globalValue.getValue("GLOBALVALUE_GOOGLE_SEARCH_DAY", -1);//구글 검색 요청 체크용 : 일
            globalValue.getValue("GLOBALVALUE_GOOGLE_SEARCH_HOUR", -1);
            // Objects.equals keeps a missing orderByNear key from throwing and treats it as a
            // normal search.
            boolean isNear = Objects.equals(maps.get("orderByNear"), "1") ;
            String saveCountKey = "GLOBALVALUE_GOOGLE_SEARCH_CNT";
            int saveCount;
            // saveCountKey selects which counter is raised after a successful request, so near and
            // normal searches use up separate allowances.
            if(isNear) {
                saveCount = globalValue.getValue("GLOBALVALUE_GOOGLE_NEAR_SEARCH_CNT", 0);
                saveCountKey = "GLOBALVALUE_GOOGLE_NEAR_SEARCH_CNT";//주변 검색 카운트
            } else {
                saveCount = globalValue.getValue("GLOBALVALUE_GOOGLE_SEARCH_CNT", 0);//일반 검색 카운트
            }

            // The window is a calendar day by DAY_OF_YEAR; the hour is stored as well but plays no
            // part in this check.
            int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            boolean bReq = false;
            int freeMaxSearch = isNear?GlobalConfig.GOOGLE_FREE_SEARCH_NEAR_MAX:GlobalConfig.GOOGLE_FREE_SEARCH_MAX;

            // Same day: allow while one more request stays within the maximum, e.g. with a maximum
            // of 5 a stored count of 4 passes (4+1=5) and a count of 5 is refused. New day: both
            // counters go back to zero and the request passes.
            if (oldDay == nowDay) {
                if(saveCount + 1 > freeMaxSearch) bReq = false;
                else bReq = true;
            } else {
                globalValue.putValue("GLOBALVALUE_GOOGLE_SEARCH_CNT", 0);
                globalValue.putValue("GLOBALVALUE_GOOGLE_NEAR_SEARCH_CNT", 0);
                saveCount = 0;
                bReq = true;
            }

            // Day and hour are written even when the request is refused, so the stored day always
            // shows the latest attempt.
            globalValue.putValue("GLOBALVALUE_GOOGLE_SEARCH_DAY", nowDay);
            globalValue.putValue("GLOBALVALUE_GOOGLE_SEARCH_HOUR", nowHour);
            LogUtil.d("saveCountCheck", "saveCount : " + saveCount + ", freeMaxSearch : " + freeMaxSearch + ", isReq : " + bReq);

            if (bReq) {
                        LogUtil.d("getIntegration", "mapCheck : " + maps);
                        LogUtil.d("getIntegration", "RES_ARCHIVED : " + RES_ARCHIVED);
                        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
                        byte[] data = reqMng.getRequestData();
                        if (data != null && data.length > 0) {
                            try {
                                // The counter is raised as soon as data has arrived and before
                                // parsing, so a response that then fails to parse still uses up
                                // one request.
                                globalValue.putValue(saveCountKey, saveCount + 1);
                                arrayList = protocol.parseBytesData(arrayList, data);
                            } catch (Exception e) {
                                mErrorType = -2002;
                            }
                        } else {
                            mErrorType = -2001;
                            mHttpResCode = reqMng.getResponseCode();
                        }
                    }
                 else {
                // Distinct error value recorded when the free daily allowance is used up; no
                // request is sent in that case.
                mErrorType = -2147483642;
            }
        }
        return arrayList;
    }

    /**
     * Fetches further store results through MoreStoreSearchProtocol with fixed extra arguments.
     * Unlike getIntegrationData it sends an empty version string and applies no paid check or
     * request limit, and it uses the CommonHandler error constants.
     */
    public ArrayList<HashMap<String, String> > getIntegrationDataMoreStore( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();
        final MoreStoreSearchProtocol protocol = new MoreStoreSearchProtocol();
        protocol.setData(maps, "", 2, (byte) 0, 0, 0);

            HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
            byte[] data = reqMng.getRequestData();

            if(data != null && data.length > 0){
                try{
                    arrayList = protocol.parseBytesData( arrayList, data );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }

        return arrayList;
    }

    /**
     * Loads the Hiragana.txt asset into HiraganaItem entries, one per line with at least four
     * comma-separated fields: the first three trimmed fields are passed as code, value and
     * topValue, and every remaining field, trimmed, as a list. Returns null if the asset cannot be
     * opened or read, unlike the address step readers, which return an empty list.
     */
    public ArrayList<HiraganaItem> getHiragana(){
        ArrayList<HiraganaItem> hiraeganaItem = new ArrayList<HiraganaItem>();
        InputStream assets;
        BufferedReader reader = null;
        try {
            assets = this.context.getAssets().open("Hiragana.txt");            //문자를 읽기 위해 BufferedReader
            reader = new BufferedReader(new InputStreamReader(assets, "UTF-8"));  //캐릭터셋을 통한 인코딩 처리
            //라인을 저장할 변수
            String line = reader.readLine();

            while (line != null){
                String[] token = line.split(",");

                // A line such as a,b,c,d,e yields the list [d, e]; a line with three or fewer
                // fields, such as a,b,c or a blank line, is dropped.
                if (token != null && token.length > 3) {

                    String code = token[0].trim();
                    String value = token[1].trim();
                    String topValue = token[2].trim();
                    ArrayList<String> subValueArray = new ArrayList<String>();


                    for (int i = 3;i < token.length ;i ++) {
                        subValueArray.add(token[i].trim());
                    }
                    hiraeganaItem.add(new HiraganaItem(code, value, topValue, subValueArray));
                }

                line = reader.readLine();
            }

        } catch (IOException e) {
            return null;

        }finally{
            // Closing the reader also closes the asset stream it wraps; a failure while closing is
            // ignored and the loaded list is still returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return hiraeganaItem;
    }

    /**
     * Runs a free-text address search for keyValue and decides which selection step should follow.
     * Returns null whenever mErrorType is not ERR_TYPE_NO_ERROR after the request; otherwise the
     * returned AddressParam holds the result rows, the search type and the step number.
     */
    public AddressParam getAddressDataKeyInput(String keyValue){
        AddressParam addressParam = new AddressParam();

        ArrayList<HashMap<String, String>> addressArrayList = new  ArrayList<HashMap<String, String>>();
        final AddressTextSearchProtocol protocol = new AddressTextSearchProtocol();

        protocol.setData(keyValue);
        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
        byte[] data = reqMng.getRequestData();

        if (data != null && data.length > 0) {
            try {
                addressArrayList = protocol.parseBytesData(addressArrayList, data);
                addressParam.setArrayList(addressArrayList);
            } catch (Exception e) {
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        } else {
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }

        if( mErrorType != CommonHandler.ERR_TYPE_NO_ERROR ) {
            return null;
        }
        else {
            // The last parsed row is read as a trailer whose dateType field holds the search type,
            // then removed so only result rows remain. Example: rows [A, B, {dateType=104}] give
            // search type 104 and rows [A, B]. A non-numeric dateType throws
            // NumberFormatException.
            addressParam.setSearchType(Integer.parseInt(addressParam.getArrayList().get(addressParam.getArrayList().size() - 1).get("dateType")));
            addressParam.getArrayList().remove(addressParam.getArrayList().size() - 1);

            //dateType이 102, 103일때만
            if (addressParam.getSearchType() == 102 || addressParam.getSearchType() == 103 ) {

                ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();

                ArrayList<HiraganaItem> hiraeganaItem = getHiragana();

                //결과값 처리전환
                for (int i = 0;i < addressParam.getArrayList().size(); i ++) {
                    HashMap<String, String> tmpMaps = addressParam.getArrayList().get(i);

                    boolean nextLoop = false;

                    for (int j = 0;j < hiraeganaItem.size(); j ++) {

                        for (int k = 0;k < hiraeganaItem.get(j).getValue().size(); k ++) {
                            String checkText = hiraeganaItem.get(j).getValue().get(k);
                            if (tmpMaps.get("indexCher").startsWith(checkText)) {
                                tmpMaps.put("indexId", hiraeganaItem.get(j).getCode());
                                nextLoop = true;
                                break;
                            }
                        }
                        if (nextLoop) {
                            break;
                        }
                    }
                    addressList.add(tmpMaps);
                }

                addressParam.setArrayList(addressList);
            }

            // Maps the search type to the next step number, e.g. 101 to 50, 104 to 60, 105 or 106
            // to 70, and unknown types to 0. An empty result list always gives 70, whatever the
            // type.
            if (addressParam.getArrayList() != null && addressParam.getArrayList().size() > 0) {
                switch (addressParam.getSearchType()) {
                    case 101://101 : 주소
                        addressParam.setMoveStepNo(50);
                        break;
                    case 102://102 : 주소(부분매칭)
                        addressParam.setMoveStepNo(40);
                        break;
                    case 103://103 : 주소(카나만)
                        addressParam.setMoveStepNo(30);
                        break;
                    case 104://104 : 역
                        addressParam.setMoveStepNo(60);
                        break;
                    case 105://105+106
                    case 106://106 : PA
                        addressParam.setMoveStepNo(70);
                        break;
                    case 107:
                        addressParam.setMoveStepNo(45);
                        break;
                    default:
                        addressParam.setMoveStepNo(0);
                        break;
                }
            } else {
                addressParam.setMoveStepNo(70);
            }

            return addressParam;
        }
    }

    /**
     * Runs AroundDetailSearchProtocol with the caller's map. The return value of parseBytesData is
     * not kept, so only rows the protocol adds to the list passed in reach the caller.
     */
    public ArrayList<HashMap<String, String> > getNearData( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final AroundDetailSearchProtocol protocol = new AroundDetailSearchProtocol();

        DLog.d(LOG_TAG, " 주차장 " + protocol + "  " +maps);

        protocol.setData( maps );

        HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){
                try{
                    protocol.parseBytesData( arrayList, data );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }

        return arrayList;
    }

    /**
     * Looks up nearby stops for the position and radius in maps, choosing train, bus or both from
     * searchCode. The reply holds one or two length-prefixed JSON blocks, which
     * getNearStopFromJson turns into rows keyed by AroundKey names.
     */
    public ArrayList<HashMap<String, String> > getNearData_Ekispert (HashMap<String, String> maps ){

        ArrayList<HashMap<String, String> > arrayList = new ArrayList< HashMap<String, String> >();

        kr.co.velvenix.ekispert.api.data.Route route = new kr.co.velvenix.ekispert.api.data.Route();
        kr.co.velvenix.ekispert.api.data.Route.GeoPoint geoPoint = route.new GeoPoint();
        // Coordinates arrive as integers scaled by 10^7, so "356812345" becomes 35.6812345
        // degrees. A missing or non-numeric latitude, longitude or radius throws
        // NumberFormatException out of this method.
        geoPoint.lati_d = Integer.parseInt(maps.get(DataReqKey.latitude.name())) / 10000000.0;
        geoPoint.longi_d = Integer.parseInt(maps.get(DataReqKey.longitude.name())) / 10000000.0;
        int radius = Integer.parseInt(maps.get(DataReqKey.radius.name()));
        String searchCode = maps.get( DataReqKey.searchCode.name() );

        // searchCode may be an Icon name or one of the codes "110" and "111"; any other value
        // leaves the type NOT, and the reply is then read as two blocks.
        int ekispertType = EkispertType.NOT.ordinal();

        if( Icon.train.name().equals( searchCode ) || "110".equals( searchCode ) ){
            ekispertType = EkispertType.TRAIN.ordinal();
        }
        else if( Icon.bus.name().equals( searchCode ) || "111".equals( searchCode ) ){
            ekispertType = EkispertType.BUS.ordinal();
        }

        final AroundProtocol protocol = new AroundProtocol( Protocol.SEARCH_AROUND_EKIBUS_VAL, geoPoint, radius, ekispertType );
        HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
        byte[] data = reqMng.getRequestData();

        if( data != null && data.length > 0 ){

            // Layout: a 4-byte length, that many bytes of JSON, and for type NOT a second 4-byte
            // length and JSON block. Example: a first length of 120 puts the first JSON at bytes 4
            // to 123, the second length at 124 and the second JSON from byte 128.
            int dataSize = HttpUtil.byteArrayToInt(data, 0); // int로 데이터 길이값 얻기
            int dataOffset = 4;//int

            if(dataSize > 0 ) {
                arrayList.addAll( getNearStopFromJson( maps, data, ekispertType, dataOffset, dataSize ) );
                dataOffset += dataSize;

                if ( EkispertType.NOT.ordinal() == ekispertType ){ // 철도, 버스를 모두 조회한 결과인 경우

                    dataSize = HttpUtil.byteArrayToInt(data, dataOffset); // int로 데이터 길이값 얻기

                    arrayList.addAll( getNearStopFromJson(maps, data, ekispertType, dataOffset + 4, dataSize) ); // json 문자열을 추출하기 위해 4byte++
                }
            }else{
                // A zero or negative first length returns an empty list without recording any
                // error.
                return  new ArrayList< HashMap<String, String> >();
            }

        } else {
            // Only the error type is recorded here; mHttpResCode keeps its previous value.
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
        }

        return arrayList;
    }

    /**
     * Decodes length bytes of data from offset as a string in the platform default charset, which
     * is UTF-8 on Android, parses it as JSON and maps each point of its ResultSet to a row. The
     * Gson instance registers PointDeserializer for Route.Point arrays. Malformed JSON makes the
     * parser throw, and nothing here catches it. A missing ResultSet records a parse error and
     * returns an empty list; no points returns an empty list without any error.
     */
    private ArrayList<HashMap<String, String> > getNearStopFromJson ( HashMap<String, String> maps, byte[] data, int ekispertType, int offset, int length ) {

        ArrayList<HashMap<String, String> > arrayList = new ArrayList< HashMap<String, String> >();

        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse( new String( data, offset, length ) ).getAsJsonObject();
        Gson gson = new GsonBuilder().registerTypeAdapter( kr.co.velvenix.ekispert.api.data.Route.Point[].class, new PointDeserializer() ).create();
        kr.co.velvenix.ekispert.api.data.ResultSet searchResultSet = gson.fromJson(jsonObject.get("ResultSet"), ResultSet.class);

        if( null == searchResultSet ) {
            mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
        }
        else{
            Route.Point[] points = searchResultSet.points;

            if(null == points || points.length == 0){
                return new ArrayList< HashMap<String, String> >(); // 결과 데이터가 없어서 빈 리스트를 리턴
            }

            for( Route.Point point: points ){
                HashMap<String, String> map = new HashMap< String, String >();

                // Points without a station get id "0" and take their name from the point itself.
                map.put( AroundKey.id.name(), null == point.station ? "0" : String.valueOf( point.station.code ) );

                // For bus searches the stop name and the genre text are derived by
                // LifeRangerStatic from the station name and detail type; for all other cases
                // genre is left empty.
                if( null != point.station && ekispertType ==  EkispertType.BUS.ordinal() ){

                    map.put( AroundKey.name.name(), LifeRangerStatic.GetBusStopNameByAround(point.station.name, point.station.getDetailType()) );
                    map.put( AroundKey.genre.name(), LifeRangerStatic.GetBusRosenNameByAround(point.station.name, point.station.getDetailType()));
                }
                else {
                    map.put( AroundKey.name.name(), null == point.station ? point.name : point.station.name );
                    map.put( AroundKey.genre.name(), "" );
                }

                // point.geoPoint is read without a null check; status, price and check get fixed
                // defaults so every row carries the same keys.
                map.put( AroundKey.latitude.name(), String.valueOf( point.geoPoint.getLatInt() ) );
                map.put( AroundKey.longitude.name(), String.valueOf( point.geoPoint.getLongInt() ) );
                map.put( AroundKey.distance.name(), String.valueOf( point.distance ) );
                map.put( AroundKey.status.name(), "" );
                map.put( AroundKey.price.name(), "" );
                map.put( AroundKey.check.name(), "0" );

                // The row's searchCode is the station type when it is bus or train, so rows from a
                // combined search say which kind they are. Otherwise the request map's value
                // stored under the AroundKey searchCode name is copied.
                if( null != point.station && ( "bus".equals( point.station.getType() ) || "train".equals( point.station.getType() ) ) ) {
                    map.put(AroundKey.searchCode.name(), point.station.getType());
                } else{
                    map.put( AroundKey.searchCode.name(), maps.get( AroundKey.searchCode.name() ) );
                }
                arrayList.add( map );
            }
        }

        return arrayList;
    }

    /**
     * Runs AroundGenreProtocol with the caller's map; as in getNearData, only rows the protocol
     * adds to the list passed in are returned.
     */
    public ArrayList<HashMap<String, String> > getNearGenreData( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final AroundGenreProtocol protocol = new AroundGenreProtocol();
        protocol.setData(maps);

        HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){

                try{
                    protocol.parseBytesData( arrayList, data );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }

        return arrayList;
    }


    /**
     * Runs ArroundFacilityCountProtocol; here the list returned by the parser replaces the local
     * one.
     */
    public ArrayList<HashMap<String, String> > getNearCountData( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final ArroundFacilityCountProtocol protocol = new ArroundFacilityCountProtocol();
        protocol.setData(maps);

            HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){
                try{
                    arrayList = protocol.parseBytesData( arrayList, data );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }

        return arrayList;
    }

    /**
     * Runs TelSearchProtocol with maps and returns its parsed rows, or an empty list with
     * mErrorType set on failure.
     */
    public ArrayList<HashMap<String, String> > getTelData( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final TelSearchProtocol protocol = new TelSearchProtocol();

        protocol.setData(maps);

            HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){
                try{
                    arrayList = protocol.parseBytesData( arrayList, data );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }

        return arrayList;
    }

    /**
     * Same request and parse pattern with PostSearchProtocol.
     */
    public ArrayList<HashMap<String, String> > getZipData( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final PostSearchProtocol protocol = new PostSearchProtocol();

        protocol.setData(maps);

            HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){
                try{
                    arrayList = protocol.parseBytesData( arrayList, data );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }

        return arrayList;
    }

    /**
     * Loads every line of the Address_Step_10.txt asset into a row with code, value and order. On
     * a read failure the rows already loaded are discarded and an empty list is returned.
     */
    public ArrayList<HashMap<String, String> > getAddressStep10Data( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > addressList = new ArrayList<HashMap<String, String> >();

        InputStream assets;
        BufferedReader reader = null;
        try {
            assets = this.context.getAssets().open("Address_Step_10.txt");            //문자를 읽기 위해 BufferedReader
            reader = new BufferedReader(new InputStreamReader(assets, "UTF-8"));  //캐릭터셋을 통한 인코딩 처리
            //라인을 저장할 변수
            String line = reader.readLine();

            while (line != null){
                String[] token = line.split(",");

                // Lines with any other field count, including blank lines (one field), are skipped
                // silently.
                if (token.length == 3) {
                    HashMap<String, String> addressHashMap = new HashMap<String, String>();
                    addressHashMap.put("code",token[0].trim());         //コード
                    addressHashMap.put("value",token[1].trim());        //住所
                    addressHashMap.put("order",token[2].trim());        //ソート順
                    addressList.add(addressHashMap);
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            addressList.clear();
        }finally{
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return addressList;
    }

    /**
     * Loads the Address_Step_20.txt rows whose first field equals the searchValue entry of maps,
     * from lines of exactly four fields. A missing searchValue key throws NullPointerException at
     * the first four-field line.
     */
    public ArrayList<HashMap<String, String> > getAddressStep20Data( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > addressList = new ArrayList<HashMap<String, String> >();

        InputStream assets;
        BufferedReader reader = null;
        try {
            assets = this.context.getAssets().open("Address_Step_20.txt");            //문자를 읽기 위해 BufferedReader
            reader = new BufferedReader(new InputStreamReader(assets, "UTF-8"));  //캐릭터셋을 통한 인코딩 처리
            //라인을 저장할 변수
            String line = reader.readLine();

            while (line != null){
                String[] token = line.split(",");

                // The length check runs first, so lines with another field count never reach the
                // searchValue comparison.
                if (token.length == 4 && maps.get("searchValue").equals(token[0].trim()) ) {
                    HashMap<String, String> addressHashMap = new HashMap<String, String>();
                    addressHashMap.put("topCode",token[0].trim());          //上位CODE
                    addressHashMap.put("code",token[1].trim());             //コード
                    addressHashMap.put("value",token[2].trim());            //住所
                    addressHashMap.put("order",token[3].trim());            //ソート順

                    addressList.add(addressHashMap);
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            addressList.clear();
        }finally{
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return addressList;
    }

    /**
     * Loads the Address_Step_30.txt rows for the parent code in searchValue and tags each with a
     * group taken from the Hiragana table by the fifth field. choiceGroupCode and choiceGroupValue
     * stay empty strings when no prefix matches.
     */
    public ArrayList<HashMap<String, String> > getAddressStep30Data( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > addressList = new ArrayList<HashMap<String, String> >();

        // The table is loaded once before the file loop; if getHiragana returns null, the first
        // matching line throws NullPointerException.
        ArrayList<HiraganaItem> hiraeganaItem = getHiragana();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(this.context.getAssets().open("Address_Step_30.txt"), "UTF-8"));

            String line = reader.readLine();

            while (line != null){
                String[] token = line.split(",");

                if (token != null && token.length == 5 && maps.get("searchValue").equals(token[0].trim()) ) {
                    HashMap<String, String> addressListHashMainMap = new HashMap<String, String>();
                    String choiceGroupCode = "";
                    String choiceGroupValue = "";

                    boolean nextLoop = false;

                    // The first HiraganaItem in file order that has any listed string the fifth
                    // field starts with supplies both code and top value; later items are not
                    // checked.
                    for (int j = 0;j < hiraeganaItem.size(); j ++) {
                        for (int k = 0;k < hiraeganaItem.get(j).getValue().size(); k ++) {
                            String checkText = hiraeganaItem.get(j).getValue().get(k);
                            if (token[4].trim().startsWith(checkText)) {
                                choiceGroupCode = hiraeganaItem.get(j).getCode();
                                choiceGroupValue = hiraeganaItem.get(j).getTopValue();
                                nextLoop = true;
                                break;
                            }
                        }
                        if (nextLoop == true) {
                            break;
                        }
                    }
                    addressListHashMainMap.put("topCode",token[0].trim());              //上位CODE
                    addressListHashMainMap.put("topValue",token[1].trim());             //上位値（ソート用）
                    addressListHashMainMap.put("code",token[2].trim());                 //コード
                    addressListHashMainMap.put("value",token[3].trim());                //住所
                    addressListHashMainMap.put("groupValue",token[4].trim());           //ソート順(値)
                    addressListHashMainMap.put("choiceGroupCode",choiceGroupCode);             //ソート順(コード)
                    addressListHashMainMap.put("choiceGroupValue",choiceGroupValue);           //上位値（ソート用）

                    addressList.add(addressListHashMainMap);

                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            addressList.clear();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return addressList;
    }

    /**
     * Runs the town search and re-keys each row for the selection list: id to code, name to value,
     * indexCher to choiceGroupValue, plus latitude and longitude, with empty topCode and topValue.
     * Each row also gets choiceGroupCode from the Hiragana prefix match, or no such key when
     * nothing matches. On failure the result is empty and mErrorType is set.
     */
    public ArrayList<HashMap<String, String> > getAddressStep40Data( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > addressList = new ArrayList<HashMap<String, String> >();
        ArrayList<HashMap<String, String> > addressListMain = new ArrayList<HashMap<String, String> >();

        final AddressTownSearchProtocol protocol = new AddressTownSearchProtocol();

        protocol.setData(maps);
        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
        byte[] data = reqMng.getRequestData();

        if (data != null && data.length > 0) {
            try {
                addressList = protocol.parseBytesData(addressList, data);
            } catch (Exception e) {
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        } else {
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }


        ArrayList<HiraganaItem> hiraeganaItem = getHiragana();


        // After a failure addressList is still the empty starting list, so the loop adds nothing;
        // the null test only matters if the parser itself returns null.
        if (addressList != null) {

            for (int i = 0; i < addressList.size() ; i++) {
                HashMap<String, String> addressListHashMainMap = new HashMap<String, String>();

                addressListHashMainMap.put("topCode","");                       //上位CODE
                addressListHashMainMap.put("topValue","");                      //上位値（ソート用）
                addressListHashMainMap.put("code",addressList.get(i).get("id"));                        //コード
                addressListHashMainMap.put("value",addressList.get(i).get("name"));                     //住所
                addressListHashMainMap.put("choiceGroupValue",addressList.get(i).get("indexCher"));     //所属グループ値
                addressListHashMainMap.put("latitude",addressList.get(i).get("latitude"));              //緯度
                addressListHashMainMap.put("longitude",addressList.get(i).get("longitude"));            //経度


                boolean nextLoop = false;

                for (int j = 0;j < hiraeganaItem.size(); j ++) {
                    for (int k = 0;k < hiraeganaItem.get(j).getValue().size(); k ++) {
                        String checkChar = hiraeganaItem.get(j).getValue().get(k);
                        // A row without indexCher throws NullPointerException here.
                        String targetChar = addressList.get(i).get("indexCher") ;
                        if (targetChar.startsWith(checkChar)) {
                            addressListHashMainMap.put("choiceGroupCode", hiraeganaItem.get(j).getCode());           //所属グループコード
                            nextLoop = true;
                            break;
                        }
                    }
                    if (nextLoop == true) {
                        break;
                    }
                }

                addressListMain.add(addressListHashMainMap);
            }
        }

        return addressListMain;
    }

    /**
     * Runs the chome search and re-keys the rows as code, value, latitude and longitude, passing
     * lowCount on as banchiCount.
     */
    public ArrayList<HashMap<String, String> > getAddressStep50Data( HashMap<String ,String> maps ){

        ArrayList<HashMap<String, String> > addressList = new ArrayList<HashMap<String, String> >();
        ArrayList<HashMap<String, String> > addressListMain = new ArrayList<HashMap<String, String> >();


        final AddressChomeSearchProtocol protocol = new AddressChomeSearchProtocol();

        protocol.setData(maps);
        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
        byte[] data = reqMng.getRequestData();

        if (data != null && data.length > 0) {
            try {
                addressList = protocol.parseBytesData(addressList, data);
            } catch (Exception e) {
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        } else {
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }

        if (addressList != null) {
            for (int i = 0; i < addressList.size() ; i++) {

                HashMap<String, String> addressListHashMainMap = new HashMap<String, String>();

                addressListHashMainMap.put("code",addressList.get(i).get("id"));                    //コード
                addressListHashMainMap.put("value",addressList.get(i).get("name"));                 //住所
                addressListHashMainMap.put("banchiCount",addressList.get(i).get("lowCount"));       //下位数
                addressListHashMainMap.put("latitude",addressList.get(i).get("latitude"));          //緯度
                addressListHashMainMap.put("longitude",addressList.get(i).get("longitude"));        //経度

                addressListMain.add(addressListHashMainMap);

            }
        }
        return addressListMain;
    }


    /**
     * Runs the banchi search with the same re-keying, passing lowCount on as gouCount.
     */
    public ArrayList<HashMap<String, String> > getAddressStep60Data( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > addressList = new ArrayList<HashMap<String, String> >();
        ArrayList<HashMap<String, String> > addressListMain = new ArrayList<HashMap<String, String> >();


        final AddressBanchiSearchProtocol protocol = new AddressBanchiSearchProtocol();

        protocol.setData(maps);
        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
        byte[] data = reqMng.getRequestData();

        if (data != null && data.length > 0) {
            try {
                addressList = protocol.parseBytesData(addressList, data);
            } catch (Exception e) {
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        } else {
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }


        if (addressList != null) {
            for (int i = 0; i < addressList.size() ; i++) {

                HashMap<String, String> addressListHashMainMap = new HashMap<String, String>();

                addressListHashMainMap.put("code",addressList.get(i).get("id"));                    //コード
                addressListHashMainMap.put("value",addressList.get(i).get("name"));                 //住所
                addressListHashMainMap.put("gouCount",addressList.get(i).get("lowCount"));          //下位数
                addressListHashMainMap.put("latitude",addressList.get(i).get("latitude"));          //緯度
                addressListHashMainMap.put("longitude",addressList.get(i).get("longitude"));        //経度

                addressListMain.add(addressListHashMainMap);

            }
        }
        return addressListMain;
    }

    /**
     * Runs the gou search with the same re-keying, without any count field.
     */
    public ArrayList<HashMap<String, String> > getAddressStep70Data( HashMap<String ,String> maps ){

        ArrayList<HashMap<String, String> > addressList = new ArrayList<HashMap<String, String> >();
        ArrayList<HashMap<String, String> > addressListMain = new ArrayList<HashMap<String, String> >();


        final AddressGouSearchProtocol protocol = new AddressGouSearchProtocol();

        protocol.setData(maps);
        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
        byte[] data = reqMng.getRequestData();

        if (data != null && data.length > 0) {
            try {
                addressList = protocol.parseBytesData(addressList, data);
            } catch (Exception e) {
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        } else {
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }


    if (addressList != null) {
        for (int i = 0; i < addressList.size() ; i++) {

            HashMap<String, String> addressListHashMainMap = new HashMap<String, String>();

            addressListHashMainMap.put("code",addressList.get(i).get("id"));                    //コード
            addressListHashMainMap.put("value",addressList.get(i).get("name"));                 //住所
            addressListHashMainMap.put("latitude",addressList.get(i).get("latitude"));          //緯度
            addressListHashMainMap.put("longitude",addressList.get(i).get("longitude"));        //経度

            addressListMain.add(addressListHashMainMap);

        }
    }

        return addressListMain;
    }

    /**
     * Converts a position into an address string: the address field of the first parsed row, or an
     * empty string when there are no rows or the request failed. Callers need getErrorType to tell
     * a failure from an empty answer.
     */
    public String getAddress( HashMap<String, String> maps){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final PositionToAddressProtocol protocol = new PositionToAddressProtocol();
        protocol.setData(maps);

        HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
        byte[] data = reqMng.getRequestData();

        if( data != null && data.length > 0 ){
            try{
                arrayList = protocol.parseBytesData( arrayList, data );
            }catch (Exception e){
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        }else{
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }

        // A first row without an address key yields null rather than an empty string.
        return (null != arrayList && arrayList.size() > 0)?arrayList.get(0).get("address"):"";
    }

    /**
     * Returns the position parsed from the reply, or null on an HTTP or parse failure, with
     * mErrorType set.
     */
    public Point getPosition(String address){
        Point point;

        final AddressToPositionProtocol protocol = new AddressToPositionProtocol();
        protocol.setData(address);

        HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
        byte[] data = reqMng.getRequestData();

        if( data != null && data.length > 0 ){
            try{
                point = protocol.parseBytesData( data );
                return point;
            }catch (Exception e){
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        }else{
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }

        return null;
    }

    /**
     * Runs ShopMpoiSearchProtocol; the null and size check replaces a null parser result with the
     * fresh empty list, so callers never get null.
     */
    public ArrayList<HashMap<String, String> > getMpoi( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();
        ArrayList<HashMap<String, String> > resultReturn = new ArrayList<HashMap<String, String> >();

        final ShopMpoiSearchProtocol protocol = new ShopMpoiSearchProtocol();

        protocol.setData(maps);

        HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
        byte[] data = reqMng.getRequestData();

        if( data != null && data.length > 0 ){
            try{
                arrayList = protocol.parseBytesData( arrayList, data );
            }catch (Exception e){
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        }else{
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }

        if(arrayList != null && arrayList.size() > 0){
            resultReturn = arrayList;
        }

        return resultReturn;
    }


    /**
     * Fetches details counted against MAX_GOOGLE_DETAIL per clock hour, for paid and free users
     * alike. The window is the pair of day of year and hour, so a change in either starts a new
     * count. Returns the rows the protocol adds to the list, or an empty list when refused or
     * failed.
     */
    public ArrayList<HashMap<String, String> > getMpoiGoogle( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();
        HttpRequestManager reqMng;
        //구글 디테일 제한 걸기
        GlobalValue globalValue = new GlobalValue(context);
        int oldDay = globalValue.getValue("GLOBALVALUE_GOOGLE_DETAIL_DAY", -1);//구글 상세 요청 체크용 : 일
        int oldHour = globalValue.getValue("GLOBALVALUE_GOOGLE_DETAIL_HOUR", -1);//구글 상세 요청 체크용 : 시
        int saveCount = globalValue.getValue("GLOBALVALUE_GOOGLE_DETAIL_CNT", 0);//0 ~ MAX_GOOGLE_DETAIL 상세 카운트
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        boolean bReq = false;
        // Example: with a stored count of 59 in the same hour, 59+1=60 passes; at 60 every request
        // is refused until the hour changes.
        if (oldDay == nowDay && oldHour == nowHour) {
            if(saveCount + 1 > MAX_GOOGLE_DETAIL) bReq = false;
            else bReq = true;
        } else {
            globalValue.putValue("GLOBALVALUE_GOOGLE_DETAIL_CNT", 0);
            saveCount = 0;
            bReq = true;
        }

        // Day and hour are written even on refusal, just as in getIntegrationData.
        globalValue.putValue("GLOBALVALUE_GOOGLE_DETAIL_DAY", nowDay);
        globalValue.putValue("GLOBALVALUE_GOOGLE_DETAIL_HOUR", nowHour);

        // When refused, a distinct error value is recorded and no request is sent.
        if(bReq)
        {
            final ShopMpoiGoogleSearchProtocol protocol = new ShopMpoiGoogleSearchProtocol();

            protocol.setData(maps);

            reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){
                try{
                     // The counter is raised only after parsing returns normally, unlike
                     // getIntegrationData, where it is raised before parsing.
                     protocol.parseBytesData( arrayList, data );
                    globalValue.putValue("GLOBALVALUE_GOOGLE_DETAIL_CNT", saveCount + 1);
                }catch (Exception e){
                    mErrorType = -2002;
                }
            }else{
                mErrorType = -2001;
                mHttpResCode = reqMng.getResponseCode();
            }
        }

        else
            mErrorType = -2147483641;
        return arrayList;


    }

    /**
     * Sends the app version code with the query through MappleSearchProtocol, following the same
     * request and parse flow as the paid branch of getIntegrationData, but with no paid-user check
     * or limit and with the CommonHandler error constants.
     */
    public ArrayList<HashMap<String, String>>  getMappleData( HashMap<String ,String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        String version;
        String versionCode = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).getLongVersionCode());
            } else {
                versionCode = String.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        version = versionCode;

        final MappleSearchProtocol protocol = new MappleSearchProtocol();
        protocol.setData(maps, version);

        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
        byte[] data = reqMng.getRequestData();

        if(data != null && data.length > 0){
            try
            {
                arrayList = protocol.parseBytesData( arrayList, data );
            }
            catch (Exception e)
            {
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        }
        else
        {
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }

        return  arrayList;
    }


    /**
     * Counterpart of getIntegrationDataMoreStore for MoreMappleSearchProtocol, with the same fixed
     * extra arguments and no request limit.
     */
    public ArrayList<HashMap<String, String> > getMappleDataMoreStore( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();
        final MoreMappleSearchProtocol protocol = new MoreMappleSearchProtocol();

        protocol.setData(maps, "", 2, (byte) 0, 0, 0);

        HttpRequestManager reqMng = new HttpRequestManager(protocol, RES_ARCHIVED);
        byte[] data = reqMng.getRequestData();

        if(data != null && data.length > 0){
            try
            {
                arrayList = protocol.parseBytesData( arrayList, data );
            }
            catch (Exception e)
            {
                mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
            }
        }
        else
        {
            mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
            mHttpResCode = reqMng.getResponseCode();
        }

        return arrayList;
    }

    /**
     * Runs ScrollNearInfoProtocol and passes the request's iconType to the parser, which fills the
     * given list; a missing iconType key is passed on as null.
     */
    public ArrayList<HashMap<String, String> > getScrollNearData( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final ScrollNearInfoProtocol protocol = new ScrollNearInfoProtocol();

        protocol.setData(maps);

            HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){
                try{
                    protocol.parseBytesData( arrayList, data, maps.get(DataReqKey.iconType.name()) );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }
        return arrayList;
    }

    /**
     * Identical in code to getScrollNearData, sending the same protocol and passing iconType the
     * same way.
     */
    public ArrayList<HashMap<String, String> > getScrollNearSpotData( HashMap<String, String> maps ){
        ArrayList<HashMap<String, String> > arrayList = new ArrayList<HashMap<String, String> >();

        final ScrollNearInfoProtocol protocol = new ScrollNearInfoProtocol();

        protocol.setData(maps);

        HttpRequestManager reqMng = new HttpRequestManager( protocol, RES_ARCHIVED );
            byte[] data = reqMng.getRequestData();

            if( data != null && data.length > 0 ){
                try{
                    protocol.parseBytesData( arrayList, data, maps.get(DataReqKey.iconType.name()) );
                }catch (Exception e){
                    mErrorType = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
                }
            }else{
                mErrorType = CommonHandler.ERR_TYPE_HTTP_ERROR;
                mHttpResCode = reqMng.getResponseCode();
            }
        return arrayList;
    }


    /**
     * Last error recorded since construction, not necessarily by the latest call.
     */
    public int getErrorType(){
        return mErrorType;
    }
    /**
     * Meaningful only after an HTTP error; it holds the status of the latest request that returned
     * no data.
     */
    public int getHttpResCode(){
        return mHttpResCode;
    }
}
