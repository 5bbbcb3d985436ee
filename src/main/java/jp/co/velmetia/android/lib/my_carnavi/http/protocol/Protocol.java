package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import android.os.Build;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.TestSetting;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

/**
 * Base for request objects. A subclass sets mProtocol and supplies the body bytes, and this class
 * supplies the request URL.
 */
public abstract class Protocol {

	/**
	 * RESULT_FAIL and RESULT_FAIL_NORMAL_ROAD_LINK_ID share the value -1. A caller comparing
	 * against -1 cannot tell the two meanings apart, so the calling path decides which one
	 * applies.
	 */
	public static final int RESULT_SUCCESS = 1;					// 프로토콜 결과 성공값
	public static final int RESULT_FAIL = -1;						// 프로토콜 결과 실패값
	public static final int RESULT_FAIL_NORMAL_ROAD_LINK_ID = -1;	// 프로토콜에서 받은 link id 가 없는 경우 일반도로 값
	public static final int RESULT_FAIL_HIGHWAY_LINK_ID = -2;		// 프로토콜에서 받은 link id 가 없는 경우 고속도로 값

	// 검색 프로토콜
	public static final int PROTOCOL_ADDRESS_TO_POSITION 	= 100061; // 주소 --> 위치 좌표
	public static final int PROTOCOL_POSITION_TO_ADDRESS 	= 100060; // 위치 좌표 --> 주소

	public static final int PROTOCOL_SEARCH_ADDRESS_COUNTRY_VAR2 	= 100056;
	public static final int PROTOCOL_SEARCH_ADDRESS_MATCH_TEXT 		= 100058;
	public static final int PROTOCOL_SEARCH_ADDRESS_CHOME 				= 100052;
	public static final int PROTOCOL_SEARCH_ADDRESS_BANCHI 			= 100053;
	public static final int PROTOCOL_SEARCH_ADDRESS_GOU 				= 100054;

	// 우편번호 검색
	public static final int PROTOCOL_SEARCH_POST						= 100020;

	// 전화번호 검색
	public static final int PROTOCOL_SEARCH_TEL							= 100010;

	public static final int PROTOCOL_SEARCH_AROUND_GENRE						= 100041;
	public static final int PROTOCOL_SEARCH_AROUND_COUNT						= 100044;
	public static final int PROTOCOL_SEARCH_AROUND_DETAIL						= 100045;
	public static final int SEARCH_AROUND_EKIBUS_VAL							= 801100; //역부근 버스전용 검색

	public static final int PROTOCOL_SCROLL_NEAR_INFO							= 110040;

	// 프리워드 검색
	public static final int PROTOCOL_SEARCH_FREEWORD_STORE_DETAIL_VAR2 = 100039;
	public static final int PROTOCOL_SEARCH_FREEWORD_VAR3 = 100500;

	// 매플 POI 정보
	public static final int PROTOCOL_SEARCH_MAPPLE = 100410; // ( 기존 맵플 검색 )
	public static final int PROTOCOL_SEARCH_MAPPLE_MORE = 100411; // ( mapple 더보기 검색 )
	public static final int PROTOCOL_SIMPLIFIED_MAP = 2000000;

	public static final int PROTOCOL_SEARCH_FREEWORD_STATION = 100100;
	public static final int PROTOCOL_SEARCH_FREEWORD_BUS = 100101;
	// 맵매칭
	public static final int PROTOCOL_RUN_INFO = 400010; 	// 주행 정보 전송
	public static final int PROTOCOL_RUN_INFO_V2 = 400011; // 주행 정보 전송 V2

	public static final int PROTOCOL_LAND_PARK_ORBIS_INFO = 900033;

	// 고속도로 VICS
	public static final int PROTOCOL_VICS_INFO = 900031;			// 고속도로 VICS 요청 프로토콜
	public static final int PROTOCOL_VICS_INFO_GEOJSON = 900050;		// 고속도로 VICS 요청 프로토콜 (geojson)

	public static final int PROTOCOL_FREEWORD_SEARCH_MAPPLE	= 100412;

	// 계정 관련
	public static final int AOS_DOUBLE_CHARGE_CHK		= 701400;
	public static final int AOS_RECEIPT_INSERT 			= 701500;
	public static final int PAYMENT_LOGIN				= 701600;
	public static final int QUALEFEN_ACT_LOG_UNREGISTRATION_POPUP	= 700201;
	public static final int QUALEFEN_ACT_LOG_LOGIN_POPUP	= 900043;

	public static final int PROTOCOL_LOGIN_TOTAL_V2_1	= 700103;

	// 공지정보
	public static final int PROTOCOL_NOTICE				= 700303;		// 공지 정보
	public static final int PROTOCOL_NOTICE_EMERGENCY	= 700310;		// 긴급 공지
	public static final int PROTOCOL_NOTICE_NAVI		= 700503;		// 네비게이션 연동 공지

	// 로그 전송
	public static final int ACT_LOG_WRITE							= 900040;	// 로그 남기기
	public static final int QUALEFEN_ACT_LOG							= 900042;	// qualefen 로그 프로토콜

	// 매장 관련
	public static final int HOME_DB = 200020; // 홈 용 DB
	public static final int GET_DETAIL_PJ_STORE = 100081; // 매칭 매장 디테일 데이터 조회
	public static final int GET_NEW_DETAIL_PJ_STORE = 100084; // 매장 디테일 V2
	public static final int GET_SHOP_DATA_FROM_SHOP_CODE = 100086; // 매장코드로 매장데이터 가져옴
	public static final int GET_SHOP_DATA_FROM_VALUE_PUSH = 100087;
	public static final int SEARCH_NEW_NEAR_PJ_STORE_V2_1 = 100088; // 주변 매장 검색 V2.1
	public static final int SEARCH_NEW_NEAR_PJ_STORE_V3 = 100089; // 주변 매장 검색 V3
	public static final int GET_SHOP_IMAGES = 100090; // 매장 이미지 URL  을 가져옵니다.
	public static final int SEND_SHOP_CODE = 100091;
	public static final int SEARCH_PROMOTION_STORE_CATEGORY = 100085;


	// 나의 매장 관리
	public static final int SEARCH_MYSHOP_LIST_V2 = 100094;	// 나의 매장 리스트 V2
	public static final int SEARCH_MYSHOP_INSERT = 100096;	// 나의 매장 추가
	public static final int SEARCH_MYSHOP_DEL = 100097;	    // 나의 매장 삭제
	public static final int SEARCH_MYLIST_URL_ACT_LOG	= 100098;	// 나의 매장 즐겨찾기 로그 남기기


	public static final int PROTOCOL_SEARCH_SHOPMPOI_DETAIL = 100082; //mapple리스트 개별 호출

	public static final int PROTOCOL_SEARCH_SHOPMPOI_GOOGLE_DETAIL = 100401;//구글플레이스

	// 경로
	public static final int PROTOCOL_ROUTE_TRANSFER_SHP_VAL = 801240;
	public static final int PROTOCOL_ROUTE_TRANSFER_SHP_VAL_Walk = 801241;
	public static final int PROTOCOL_ROUTE_IMG = 800133;
	public static final int PROTOCOL_ROUTE_CROSS	= 800134;							// 경로교차점 이미지
	public static final int PROTOCOL_ROUTE_VOICE = 800331;	// 경로 음성정보

	public static final int PROTOCOL_TRANSFER_ROSEN = 800201;
	public static final int PROTOCOL_TRANSFER_ROSEN_EKISPERT = 801201;
	public static final int PROTOCOL_TRANSFER_EKIBUS_EKISPERT = 801202;

	public static final int PROTOCOL_TRANSFER_STOP_LIST 	= 800202;				//루트 구간 리스트
	public static final int PROTOCOL_TRANSFER_STOP_LIST_EKISPERT 	= 801401;				//루트 구간 리스트 (EKISPERT)

	public static final int PROTOCOL_TRANSFER_TIME_TABLE = 800300;		// 루폿 시간표 정보 요청
	public static final int PROTOCOL_TRANSFER_TIME_TABLE_BUS_EKISPERT = 801400;		// 루폿 시간표 정보 요청 (BUS EKISPERT)
	public static final int PROTOCOL_TRANSFER_TIME_TABLE_TRAIN_EKISPERT = 801300;		// 루폿 시간표 정보 요청 (TRAIN EKISPERT)
	public static final int PROTOCOL_TRANSFER_TIME_TABLE_SECTION_INFO_EKISPERT = 801500;		// 루폿 시간표 구간 정보 요청 (EKISPERT)
	public static final int PROTOCOL_TRANSFER_TIME_TABLE_DETAIL = 801600;		// 루폿 시간표 상세 정보 요청

	// 단일 루트 요청
	public static final int PROTOCOL_REQUEST_SINGLE_ROUTE 				= TestSetting.SINGLE_ROUTE_SERVICE_CODE;

	// 다중 루트 요청
	public static final int PROTOCOL_REQUEST_MULTI_ROUTE 				= TestSetting.MULTI_ROUTE_SERVICE_CODE;

	// 링크 ID 요청
	public static final int PROTOCOL_REQUEST_LINK_ID	 				= TestSetting.LINK_ID_SERVICE_CODE;

	// 다중 대중교통 루트 요청
	public static final int PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE 			= TestSetting.TOTAL_MULTI_ROUTE_SERVICE_CODE;

	/**
	 * These route codes come from TestSetting rather than literals, so what goes out as REQCMD for
	 * route requests depends on that class.
	 */
	public static final int PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE_EKISPERT_V2 	=  TestSetting.TRANSFER_ROUTE_REDUCE_VAL_V2;

	public static final int PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE_EKISPERT	= TestSetting.TRANSFER_ROUTE_VAL_V2;
	public static final int PROTOCOL_TOTAL_REQUEST_MULTI_TEIKI_EKISPERT	= 801221;

	// 단일 도보 루트 요청
	public static final int PROTOCOL_WALK_REQUEST_SINGLE_ROUTE 			= TestSetting.WALK_SINGLE_ROUTE_SERVICE_CODE;


	/**
	 * Sent as REQCMD by getUrl. It stays 0 unless a subclass or setProtocol assigns it.
	 */
	public int mProtocol;

	/**
	 * 프로토콜을 보낸 쪽에서 해당 프로토콜을 표시할 값.
	 * (1개의 세트로 2개 이상의 프로토콜을 보낸 경우 구분해 줄 수 있는 값.)
	 */
	public int mFlag;

	public final String STG_URL_FRONTEND = RealConfig.STG_URL_FRONTEND;
	public final String HONBANG_URL_FRONTEND = RealConfig.HONBANG_URL_FRONTEND;
	/**
	 * 프로토코롷의 URL주소. (생성시 세팅된다.)
	 */
	public String mFEUrl = HONBANG_URL_FRONTEND;

	/**
	 * 프로토콜 생성자.
	 */
	public Protocol()  {
		// Field initializers run before this body, so mFEUrl already holds HONBANG_URL_FRONTEND
		// here. The first parameter is appended with no separator, so that base must already end
		// where a query parameter can begin; the rest are joined with '&'. The values are copied
		// at construction, and later changes to GlobalConfig.UUID or APP_VER_CODE do not reach
		// this instance.
		this.mFEUrl += "PHONE_TYPE=Android";
		this.mFEUrl += "&OS_VERSION=" + Build.VERSION.SDK_INT;
		this.mFEUrl += "&USER_ID=" + GlobalConfig.UUID;
		this.mFEUrl += "&APP_VERSION=" + GlobalConfig.APP_VER_CODE;
	}

	/**
	 * 프로토콜 URL 을 얻어옴.
	 * @return	URL
	 */
	public String getUrl() {
		// REQCMD is appended on each call instead of in the constructor, so a number set after
		// construction still reaches the URL. mFEUrl itself is not changed, so repeated calls do
		// not repeat the parameter.
		return this.mFEUrl + "&REQCMD=" + this.mProtocol;
	}

	/**
	 * Unlike getUrl, this returns the shared parameters without REQCMD.
	 */
	public String getFEUrl() {
		return this.mFEUrl;
	}

	/**
	 * 프로토콜에 넣을 데이터를 생성해서 리턴한다.
	 * @return	전송 바이트 데이터
	 */
	public abstract byte[] getSendData() throws Exception;

	/**
	 * 프로토콜 번호 get
	 */
	public int getProtocol(){
		return mProtocol;
	}

	/**
	 * 프로토콜 번호 세팅
	 */
	public void setProtocol(int protocolNo){
		LogUtil.d("protocol","setProtocol : "+protocolNo);
		mProtocol = protocolNo;
	}
}
