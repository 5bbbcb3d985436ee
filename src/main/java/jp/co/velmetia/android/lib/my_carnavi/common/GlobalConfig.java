/*
 * Holds the app's process-wide settings: fixed codes (search types, handler messages, address
 * data, facility and scroll categories, file names, URLs) and mutable static fields that other
 * classes write and read, such as IDs, payment flags, permission and UI state, and count limits.
 * Nothing here loads or saves these values, so whatever code sets the mutable fields must run
 * before the code that reads them, and every reader sees the same copy. The only logic is a group
 * of static checks that turn the IS_USER_* flags into paid-user answers, three of which first log
 * all five flags at debug level.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

/**
 * 設定定数一覧クラスです。
 * 変数を変更した場合、共通からmergeして下さい。
 * 変数はSceneの数分閲覧するので、スペルミス等注意すること！！
 */
public class GlobalConfig {

	/** 地図座標をWGS84で扱うかどうか */
	public static final boolean IS_MAP_WGS84 = false;

	/**
	 * アプリのバージョン
	 */
	public static int APP_VER_CODE = 1;

	/** 段差フラグKEY */
	public static int GAP_FALG = 0;

	public static final int DETOUR_CODE = 3;

	/** 地図拡大率 */
	public static double minZoom = 3.0f;
	public static double maxZoom = 16.99f;

	// シムプリィ用
	public static final String JAPAN_ENCODING = "SJIS";
	public static String SIMPLICITY_ENQUETE_URL = "";

	/**
	 * These three ints have no initializer, so they read 0 until some other code assigns them.
	 */
	public static int SIMPLICITY_FREE_FLAG;
	public static int SIMPLICITY_AI_ACTIVE_FLAG;
	public static int SIMPLICITY_ENQUETE_ACTIVE_COUNT;

	public static boolean isNaviCallSoundMute = false; // navicall音声ミュートフラグ
	public static boolean isShowingNaviCall = false;// navicall表示フラグ

    public static String SOUND_PATH = "";
    public static String IMAGE_PATH = "";
    public static final String IMG_EXPEND = ".png";
    public static final int DUMP_MEMORY_HEAP_SIZE = 5;

	public static final short MEMORY_THRESHOLD_SIZE = 20; // メモリ閾値

	public static final int HTTP_CONNECTION_TIMEOUT = 10000;

	/*
	 * 定数 START
	 */
	public static final double TO_DOUBLE = 10000000.0;
	/**
	 * TO_DOUBLE and POSINTEGERDEGREE both equal 10,000,000; dividing an int by the double keeps
	 * the fraction, so 1,234,567,890 / TO_DOUBLE gives 123.456789, while dividing by the int
	 * truncates to 123.
	 */
	public static final int POSINTEGERDEGREE = 10000000;

	public static final short SEARCH_FREEWORD_MODE_BY_GENERAL = 2;


	public static final String PJ_IMG_NAMES_FILE = "PJ_IMG_NAMES_FILE";
	public static final String PJ_IMG_VERSION_FILE = "PJ_IMG_VERSION_FILE";
	/*
	 * サーバー URL START
	 */
	public static final short NTT_SERVER_ISLABO = 0;
	public static final String NTT_PROXY_URL = "https://proxy.example/getproxy.php";
	/*
	 * サーバー URL END
	 */

	public static String ZEUS = "";
	public static boolean SUSUKINO_STORE_MENU_EASTER_EGG = false;

	/**
	 * 検索DataSize
	 */
	public static final int SEARCH_DATA_MAX = 3000;
	public static final int SEARCH_DATA_ADD = 30;


	/**
	 * 検索タイプ
	 *
	 */
	public static final int SEARCH_TYPE_INTEGRATION = 100;

	public static final int SEARCH_TYPE_INTEGRATION_MORE_STORE = 110;
	public static final int SEARCH_HIGHWAY_FREEWORD = 100070;
	public static final int HIGHWAY_AREA_LIST = 100071;
	public static final int SEARCH_HIGHWAY_AREA = 100072;
	public static final int SEARCH_HIGHWAY_HIRA = 100073;

	/* 住所データタイプ */
	public static final int TYPE_DATA_ADDRESS_CHOME = 101;
	public static final int TYPE_DATA_ADDRESS_EUP = 102;
	public static final int TYPE_DATA_ADDRESS_CITY = 103;
	public static final int TYPE_DATA_ADDRESS_BANCHI = 104;
	public static final int TYPE_DATA_ADDRESS_GOU = 105;
	public static final int TYPE_DATA_ADDRESS_GOU_SINGLE = 106;
	public static final int TYPE_DATA_ADDRESS_EUP_MULTI = 107;

	/* 統合検索タイプ */
	/** 駅の数 */
	public static final String TYPE_DATA_INTEGRATION_STATION_COUNT = "StationCount";
	/** 駅列表示用のキー */
	public static final String TYPE_DATA_INTEGRATION_STATION = "Station";
	/** バス停の数 */
	public static final String TYPE_DATA_INTEGRATION_BUS_COUNT = "BusCount";
	/** バス停列表示用のキー */
	public static final String TYPE_DATA_INTEGRATION_BUS = "Bus";

	/** 住所の数 */
	public static final String TYPE_DATA_INTEGRATION_ADDRESS_COUNT = "AddressCount";
	/** 店舗列表示用のキー */
	public static final String TYPE_DATA_INTEGRATION_STORE = "Store";

	public static final String TYPE_DATA_INTEGRATION_STORE_COUNT = "StoreCount";

	// ハイウェイ名取得
	public static final int GET_HIGHWAY_NAME = 100074;
	public static final int ACCESS_LOGGING = 700025;

	/**
	 * Handlerメッセージタイプ
	 */
	public static final int HANDLER_SEARCH_INPUT_END = 20;
	public static final int HANDLER_SEARCH_SELECT_END = 30;
	/**
	 * The start and end codes for the "more" step are 40 and 49, and no other handler code in this
	 * group falls between them.
	 */
	public static final int HANDLER_SEARCH_MORE_START = 40;
	public static final int HANDLER_SEARCH_MORE_END = 49;
	public static final int HANDLER_DIALOG = 10;
	/**
	 * Handler codes share one int range with the other groups here: HANDLER_DIALOG_ALERT is 101,
	 * the same value as TYPE_DATA_ADDRESS_CHOME, so a code only has meaning when checked against
	 * the constants of its own group.
	 */
	public static final int HANDLER_DIALOG_ALERT = 101;
	public static final int HANDLER_DIALOG_ALERT_OK = 10101;

	public static final int HANDLER_DIALOG_ALERT_YES = 10102;
	public static final int HANDLER_DIALOG_ALERT_NO = 10103;

	public static final int HANDLER_LISTVIEW_CHECK = 91;
	public static final int HANDLER_LISTVIEW_TRASH = 92;
	public static final int HANDLER_LISTVIEW_GROUP = 93;
	public static final int HANDLER_LISTVIEW_EDIT = 94;

	/**
	 * 施設タイプ
	 */
	public static final String NEAR_TYPE_ALL = "204,202,203,201,205";
	/**
	 * NEAR_TYPE_ALL above is exactly the DINER, LOOK, PURCHASE, PLAY and HOTEL codes joined by
	 * commas in that order, so changing one of those five means changing that list as well.
	 */
	public static final String NEAR_TYPE_DINER = "204";
	public static final String NEAR_TYPE_CONVENIENCE = "101";
	public static final String NEAR_TYPE_LOOK = "202";
	public static final String NEAR_TYPE_PURCHASE = "203";
	public static final String NEAR_TYPE_PLAY = "201";
	public static final String NEAR_TYPE_HOTEL = "205";
	public static final String NEAR_TYPE_GAS = "106";
	public static final String NEAR_TYPE_PARKING = "105";
	public static final String NEAR_TYPE_STATION = "107";
	public static final String NEAR_TYPE_BUS = "108";
	public static final String NEAR_TYPE_STATION_JORDAN = "109";
	public static final String NEAR_TYPE_STATION_EKISPERT = "110";
	public static final String NEAR_TYPE_BUS_EKISPERT = "111";
	/**
	 * Of these six codes, 107, 108, 105 and 106 match STATION, BUS, PARKING and GAS above, while
	 * 206 and 104 have no constant of their own in this class.
	 */
	public static final String NEAR_TYPE_FACILITIES = "107,108,206,104,105,106";
	public static final String NEAR_TYPE_SAFEZONE = "9999998";
	public static final String NEAR_TYPE_SAFEZONE_MAP = "9999999";

	public static final String NAVI_NEAR_TEMP_MARKER = "22";
	public static final String NAVI_NEAR_GOAL_PARK = "21";
	public static final String SCROLL_TYPE_CONVENIENCE = "3"; // コンビニ
	public static final String SCROLL_TYPE_FESTFOOD = "4"; // ファーストフード
	public static final String SCROLL_TYPE_DINER = "5"; // 飲食店
	public static final String SCROLL_TYPE_BACKYEN = "6"; // 100円ショップ
	public static final String SCROLL_TYPE_DISPENSARY = "7"; // 薬局
	public static final String SCROLL_TYPE_BANK = "8"; // 銀行
	public static final String SCROLL_TYPE_COFFEE = "9"; // 喫茶
	public static final String SCROLL_TYPE_SUSHI = "10"; // 寿司
	public static final String SCROLL_TYPE_GYODONG = "11"; // 牛丼

	public static final String SCROLL_TYPE_CLOTHING = "12"; // 衣服
	public static final String SCROLL_TYPE_ELECTRONIC = "13"; // 家電
	public static final String SCROLL_TYPE_MOBILE = "14"; // 携帯ショップ

	public static final String SCROLL_TYPE_GARAOKE = "15"; // カラオケ
	public static final String SCROLL_TYPE_KARSHOP = "18"; // カーショップ
	public static final String SCROLL_TYPE_RENTCAR = "19"; // レンタカー
	public static final String SCROLL_TYPE_SPOT = "21"; // 観光地

	/*
	 * 独自仕様ファイル名
	 */
	public static final String SEARCH_HIRAGANA_FILE_NAME = "Hiragana.txt";
	public static final String SEARCH_ADDRESS_STEP_10_FILE_NAME = "Address_Step_10.txt";
	public static final String SEARCH_ADDRESS_STEP_20_FILE_NAME = "Address_Step_20.txt";
	public static final String SEARCH_ADDRESS_STEP_30_FILE_NAME = "Address_Step_30.txt";

	/** ライフレンジャー課金ユーザー確認で使用 */
	public static int IS_USER_100 = 0;
	/**
	 * Each IS_USER_* field starts at 0. The checks below count the four numbered flags as paid
	 * only when one equals exactly 1, and IS_USER_LRN_IOS only when it is 3 or 4, so any other
	 * value counts as unpaid.
	 */
	public static int IS_USER_300 = 0;
	public static int IS_USER_380 = 0;
	public static int IS_USER_580 = 0;
	public static int IS_USER_LRN_IOS = 0;

	/** 課金有効期限 */
	public static String PAYMENT_EXPIRATION_DATE = "";
	/** 課金ログイン確認中フラグ */
	public static boolean paymentLoginChecking;
	/** 電話機能利用可否 */
	public static boolean isAvailableTelephony = false;

	/** お知らせ有無フラグ */
    public static int IS_NOTICE = 0;
    /** お知らせテキスト */
    public static String NOTICE_TEXT;

	/*
	 * WEBTOON START
	 */
	public static final String WEBTOON_CANCEL = "close.aspx";
	public static final String NONE_WEBTOON_PATH = "banner_none.aspx";
	public static final String WEBTOON_PATH = "comic.aspx";
	public static final String TRANSFER_WEBTOON_URL = "https://webtoon.example/toonpage/banner.aspx";

	public static String UUID = "";

	/**
	 * LIFERANGER API用の匿名ID
	 */
	public static String MUID = "";
	/*
	 * ライフレンジャID
	 */
	public static String LIFERANGER_ID = "";

    /**
     * Unlike the ID strings above, which start empty, frm1 to frm5 start as null, so a reader must
     * handle null until they are assigned.
     */
    public static String frm1;
    public static String frm2;
    public static String frm3;
    public static String frm4;
    public static String frm5;
    /** app run count */
    public static int appRunCount = -1;

	public static boolean PERMISSION_FLAG = false;
	public static boolean PERMISSION_COARSE = false;

	/**
	 * AppRatePopupが表示中ならtrueにする.
	 */
	public static boolean isActiveAppRatePopUp = false;
	/** ユーザーがレートアクションを行ったらtrueにする */
	public static boolean isUserRatedApp = false;

	public static boolean isNaviRunning = false;

	public static boolean isUsingLargeMdpi = false;

	/**
	 * スピーカーモード
	 */
	public static boolean isSpeakerMode = true;

	/**
	 * True only when IS_USER_LRN_IOS is 3 or 4; none of the other IS_USER_* flags are read.
	 */
	public static boolean isPaidOnlyGoogleUser() {
		return IS_USER_LRN_IOS == 3 || IS_USER_LRN_IOS == 4;
	}
	/**
	 * True when any of IS_USER_100, IS_USER_300, IS_USER_380 or IS_USER_580 equals 1; a value such
	 * as 2 does not count.
	 */
	public static boolean isPaidQualefenUser() {
		return IS_USER_100 == 1 || IS_USER_300 == 1 || IS_USER_380 == 1 || IS_USER_580 == 1;
	}
	/**
	 * Needs a paid flag among the four numbered ones and rejects an IS_USER_LRN_IOS of 3 or 4, so
	 * IS_USER_300 = 1 with IS_USER_LRN_IOS = 3 gives false here.
	 */
	public static boolean isPaidQualefenOnlyUser() {
		LogUtil.d("isPaidQualefenOnlyUser","IS_USER_100 : " + IS_USER_100 + ", IS_USER_300 : " + IS_USER_300 + ", IS_USER_380 : " + IS_USER_380 + ",\n IS_USER_580 : " + IS_USER_580 + ", IS_USER_LRN_IOS : " + IS_USER_LRN_IOS);
		return isPaidQualefenUser() && !isPaidOnlyGoogleUser();
	}
	/**
	 * True if either check passes, so the same example (IS_USER_300 = 1, IS_USER_LRN_IOS = 3)
	 * gives true, and so does IS_USER_LRN_IOS = 4 with every other flag at 0.
	 */
	public static boolean isPaidUser() {
		LogUtil.d("isPaidUser","IS_USER_100 : " + IS_USER_100 + ", IS_USER_300 : " + IS_USER_300 + ", IS_USER_380 : " + IS_USER_380 + ",\n IS_USER_580 : " + IS_USER_580 + ", IS_USER_LRN_IOS : " + IS_USER_LRN_IOS);
		return isPaidQualefenUser() || isPaidOnlyGoogleUser();
	}
	// ナビバージョンごとの有料ユーザー判定
	public static boolean NaviVersionSpecificIsPaidUser() {
		// The app-type test comes first, so for that type the result is true whatever the flags
		// hold. Unlike isPaidQualefenUser, this check does not read IS_USER_580: with only
		// IS_USER_580 == 1 it returns false for other app types, while isPaidUser returns true.
		LogUtil.d("NaviVersionSpecificIsPaidUser","IS_USER_100 : " + IS_USER_100 + ", IS_USER_300 : " + IS_USER_300 + ", IS_USER_380 : " + IS_USER_380 + ",\n IS_USER_580 : " + IS_USER_580 + ", IS_USER_LRN_IOS : " + IS_USER_LRN_IOS);
		// ライフレンジャーは無料ユーザーでも有料扱い
		return (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) || IS_USER_100 == 1 || IS_USER_300 == 1 || IS_USER_380 == 1 || isPaidOnlyGoogleUser();
	}


	public static int IS_BILL_30 = 0;
	public static int IS_BILL_90 = 0;

	/**
	 * These limits are mutable statics, so any code may change them at run time, and every later
	 * reader sees the new value.
	 */
	public static int MAX_MYLOG_COUNT = 300;
	public static int MAX_HISTORY_COUNT = 50;
	public static int MAX_INTEGRATION_COUNT = 10;
	public static int MAX_MYROUTE_COUNT = 10;
	public static int MAX_MYSPOT_COUNT = 100;

	// ハイウェイマップアクセスログ解析用ID
	public static final String LOG_ID_HIGHWAYMAP = "10001";
	public static String QUALEFEN_URL;

	// 無料ユーザーの検索件数上限
	public static int GOOGLE_FREE_SEARCH_MAX = 30;
	/**
	 * The two free-user search limits are 30 and 5; like the limits above, they are mutable.
	 */
	public static int GOOGLE_FREE_SEARCH_NEAR_MAX = 5;

}
