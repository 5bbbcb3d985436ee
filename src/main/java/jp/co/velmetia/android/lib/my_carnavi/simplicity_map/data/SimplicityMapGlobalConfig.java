/*
 * Holds the constants and process-wide state shared by the simplified map code: handler message
 * codes, VICS row-type and category codes, display-setting ids with their icons and labels, a
 * facility icon table, search and list constants, and My Spot result and mode codes. Every member
 * is static, so all callers read and write the same values without creating an instance. The two
 * VICS label maps start empty and are filled only by setVicsStringRegInfo1 and
 * setVicsStringRegInfo2, so those must run before any lookup. The mutable fields carry screen
 * state such as map position, zoom, the selected highway and prediction date between the classes
 * that use them.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * Every member is static, so callers use the class name directly and never need an instance.
 */
public class SimplicityMapGlobalConfig {
	/**
	 * アクティビティスタックカウント：スタート
	 */
	public static final int ACTIVITY_START = 99999998;

	/**
	 * アクティビティスタックカウント：ストップ
	 */
	public static final int ACTIVITY_STOP = 99999999;
	
	/**
	 * ハンドラコマンド：アラートダイアログ
	 */
	public static final short ALERT = 10000;

	/**
	 * ハンドラコマンド：プログレスダイアログ
	 */
	public static final short PROGRESS = 10001;

	/**
	 * ハンドラコマンド：選択肢ダイアログ
	 */
	public static final short YESNO = 10002;

	/**
	 * ハンドラコマンド：リストダイアログ
	 */
	public static final short LIST = 10003;

	/**
	 * ハンドラコマンド：ナビ連携
	 */
	public static final short PAY = 10004;

	/**
	 * ハンドラコマンド：ナビ連携
	 */
	public static final short NAVI = 10005;

	/**
	 * ハンドラコマンド：HTTPエラーダイアログ
	 */
	public static final short HTTP_ERROR = 10006;

	/**
	 * ハンドラコマンド：デモナビダイアログ
	 */
	public static final short DEMO_NAVI = 10007;

	/**
	 * ハンドラコマンド：自声住所固定ポプアップ
	 */
	public static final short VOICE_ADDR_POPUP = 10008;

	/**
	 * ハンドラコマンド：経路案内情報
	 */
	public static final short MY_ROUTE_1 = 10009;

	/**
	 * ハンドラコマンド：アンケート
	 */
	public static final short ENQUETE_1 = 10010;

	/**
	 * ハンドラコマンド：掲示板連携
	 */
	public static final short BOARD_LINK = 10011;

	/**
	 * ハンドラコマンド：NEWフラグダイアログ
	 */
	public static final short ALERT_NEW = 10012;

	/**
	 * ハンドラコマンド：アラートダイアログ（地図なし）
	 */
	public static final short ALERT_MAP = 10013;

	/**
	 * ハンドラコマンド：WEBポプアップ
	 */
	public static final short ALERT_WEB_POPUP = 10014;

	/**
	 * ハンドラコマンド：経路案内情報
	 */
	public static final short MY_ROUTE_2 = 10016;

	/**
	 * VICS規制情報:タイプ：データなし
	 */
	public static final int VICS_TYPE_NODATA = 0;

	/**
	 * VICS規制情報:タイプ：ヘッダ（規制）
	 */
	public static final int VICS_TYPE_HEADER_CON = 1;

	/**
	 * VICS規制情報:タイプ：明細（規制）
	 */
	public static final int VICS_TYPE_ITEM_CON = 2;

	/**
	 * VICS規制情報:タイプ：ヘッダ（規制）
	 */
	public static final int VICS_TYPE_HEADER_REG = 3;

	/**
	 * VICS規制情報:タイプ：明細（規制）
	 */
	public static final int VICS_TYPE_ITEM_REG = 4;

	/**
	 * VICS規制情報:区分コード：불명
	 */
	public static final int VICS_KUBUNCODE_UNKNOWN = 0;
	
	/**
	 * VICS規制情報:区分コード：規制
	 */
	public static final int VICS_KUBUNCODE_REG = 1;
	
	/**
	 * VICS規制情報:区分コード：渋滞（開始）
	 */
	public static final int VICS_KUBUNCODE_CON1 = 2;
	
	/**
	 * VICS規制情報:区分コード：渋滞（終了）
	 */
	public static final int VICS_KUBUNCODE_CON2 = 3;

	/**
	 * VICS表示 :通行止め(リンク通行不可)＜規制＞
	 */
	public static final int SETTING_NO_PASSING = 1001;
	
	/**
	 * VICS表示 :速度規制(速度規制)＜規制：交通規制＞
	 */
	public static final int SETTING_SPEED_LIMIT = 1003;
	
	/**
	 * VICS表示 :車線規制(車線規制)＜規制＞
	 */
	public static final int SETTING_LANE_RESTRICTION = 1004;
	
	/**
	 * VICS表示 :片側交互通行(片側交互通行)＜規制＞
	 */
	public static final int SETTING_ONE_SIDE_RESTRICTION = 1005;
	
	/**
	 * VICS表示 :チェーン規制(チェーン規制)＜規制＞
	 */
	public static final int SETTING_CHAIN_RESTRICTION = 1006;
	
	/**
	 * VICS表示 :オンランプ規制(オンランプ規制)＜規制＞
	 */
	public static final int SETTING_HIGHWAY_ENTRANCE_RESTRICTION = 1007;
	
	/**
	 * VICS表示 :大型通行止め(大型通行止め)＜規制＞
	 */
	public static final int SETTING_LARGE_CAR_RESTRICTION = 1008;
	
	/**
	 * VICS表示 :事故(事故(障害含む))＜事象＞
	 */
	public static final int SETTING_ACCIDENT = 2001;

	/**
	 * VICS表示 :故障車(故障車)＜事象＞
	 */
	public static final int SETTING_DISABLED_CAR = 2003;

	/**
	 * VICS表示 :路上障害物(路上障害物)＜事象＞
	 */
	public static final int SETTING_OBSTACLE = 2004;
	
	/**
	 * VICS表示 :工事中(工事中)＜事象：工事＞
	 */
	public static final int SETTING_CONSTRUCTION = 2005;
	
	/**
	 * VICS表示 :作業中(作業中)＜事象：工事＞
	 */
	public static final int SETTING_WORK = 2006;
	
	/**
	 * VICS表示 :気象条件(気象条件)＜事象＞
	 */
	public static final int SETTING_WEATHER_CONDITION = 2008;

	/**
	 * VICS表示 :渋滞情報表示方法
	 */
	public static final int SETTING_SHOW_VICS_POPUP = 10000;

	/**
	 * アイコン・ファサードIDの対応表
	 */
	public static final FacilityInfoData[] FACILITY_INFO_DATA = { 
			new FacilityInfoData(0, 0, ""), 
			new FacilityInfoData(1,R.drawable.ic_facility_gas,"ガソリンスタンド"), 
			new FacilityInfoData(2,R.drawable.ic_facility_disabled,"障害者用トイレ"),
			new FacilityInfoData(3,R.drawable.ic_facility_restrant,"レストラン"), 
			new FacilityInfoData(4,R.drawable.ic_facility_shopping,"ショッピング\nコーナー"), 
			new FacilityInfoData(5,R.drawable.ic_facility_break,"休憩所"), 
			new FacilityInfoData(6,R.drawable.ic_facility_nap,"仮眠休憩所"),
			new FacilityInfoData(7,R.drawable.ic_facility_info,"インフォメーション"), 
			new FacilityInfoData(8,R.drawable.ic_facility_shower,"シャワールーム"), 
			new FacilityInfoData(9,R.drawable.ic_facility_laundry,"コインランドリー"),
			new FacilityInfoData(10,R.drawable.ic_facility_bath,"風呂"), 
			new FacilityInfoData(11,R.drawable.ic_facility_fax,"FAX"), 
			new FacilityInfoData(12,R.drawable.ic_facility_post,"郵便ポスト"),
			new FacilityInfoData(13,R.drawable.ic_facility_cd,"キャッシュサービス"), 
			new FacilityInfoData(14,R.drawable.ic_facility_toilet,"トイレ"), 
			new FacilityInfoData(15,R.drawable.ic_facility_snack,"スナックコーナー"), 
			new FacilityInfoData(16,R.drawable.ic_facility_terminal,"ハイウェイ情報\nターミナル"), 
			new FacilityInfoData(17,R.drawable.ic_facility_forest,"ハイウェイオアシス"), 
			new FacilityInfoData(18,R.drawable.ic_facility_convenience,"チェーン店"), 
			new FacilityInfoData(19,R.drawable.ic_facility_dog,"ドッグラン") 
	};
	
	/**
	 * Each entry's last argument is its SETTING_* id above. The array is not final, so it can be
	 * replaced at run time.
	 */
	public static SettingData setting_data[] ={
			new SettingData(R.drawable.ic_reg_blocked,"渋滞情報表示方法",1,SETTING_SHOW_VICS_POPUP),
			new SettingData(R.drawable.ic_reg_blocked,"通行止め",1,SETTING_NO_PASSING),
			new SettingData(R.drawable.ic_reg_30k, "速度規制", 1, SETTING_SPEED_LIMIT),
			new SettingData(R.drawable.ic_reg_lane, "車線規制", 1, SETTING_LANE_RESTRICTION),
			new SettingData(R.drawable.ic_reg_alternating, "片側規制", 1, SETTING_ONE_SIDE_RESTRICTION),
			new SettingData(R.drawable.ic_reg_chain, "チェーン規制", 1, SETTING_CHAIN_RESTRICTION),
			new SettingData(R.drawable.ic_reg_blocked, "オンランプ規制", 1, SETTING_HIGHWAY_ENTRANCE_RESTRICTION),
			new SettingData(R.drawable.ic_reg_large, "大型通行止め", 1, SETTING_LARGE_CAR_RESTRICTION),
			new SettingData(R.drawable.ic_reg_accident, "事故", 1, SETTING_ACCIDENT),
			new SettingData(R.drawable.ic_reg_failure, "故障車", 1, SETTING_DISABLED_CAR),
			new SettingData(R.drawable.ic_reg_obstacle, "路上障害物", 1, SETTING_OBSTACLE),
			new SettingData(R.drawable.ic_reg_construction, "工事中", 1, SETTING_CONSTRUCTION),
			new SettingData(R.drawable.ic_reg_work, "作業中", 1, SETTING_WORK),
			new SettingData(R.drawable.ic_reg_frozen, "気象条件", 1, SETTING_WEATHER_CONDITION),
	};
	
	/**
	 * 表示行数
	 */
	public static final int MAX_RESULT_PER_SEARCH = 100;
	/**
	 * MORE_RESULT, like the other static final primitives here, is a compile-time constant, so
	 * javac copies its value into each class that reads it; after changing a value, recompile
	 * every class that uses it, or they keep the old number.
	 */
	public static final int MORE_RESULT = 30;

	/**
	 * SEARCH_TYPE_NONE is -1, which keeps it outside the contiguous 0 to 3 range of the real
	 * search types.
	 */
	public static final int SEARCH_TYPE_NONE = -1;
	public static final int SEARCH_TYPE_ALL = 0;
	public static final int SEARCH_TYPE_HW = 1;
	public static final int SEARCH_TYPE_IC = 2;
	public static final int SEARCH_TYPE_SA = 3;

	public static final int FREEWORD_FIRST_MAX_RESULT = 5;
	
	/**
	 * Item types run 0, 1, 2 with no gaps.
	 */
	public static final int ITEM_TYPE_HEADER = 0;
	public static final int ITEM_TYPE_DATA = 1;
    public static final int ITEM_TYPE_MORE = 2;
    
    /**
	 * 向き(上向き)
	 */
	public static final short DIRECTION_UP = 0;
	/**
	 * 向き(下向き)
	 */
	public static final short DIRECTION_DOWN = 1;
	
    /**
	 * タイムアウト（ミリ秒）
	 */
	public static final short HTTP_SO_TIMEOUT = 30000;

	/**
	 * Mode values are 0, 1 and 3, with no constant for 2, so code that tests mapMode against these
	 * must not assume a contiguous range.
	 */
	public static final int MODE_SELECT_AREA = 0;
	public static final int MODE_EASY_MAP = 1;
	public static final int MODE_MYSPOT = 3;
	
	/**
	 * Declared short like easyMapZoomLevel, so it can be assigned to that field without a cast.
	 */
	public static final short EASYMAP_INIT_LEVEL = 4;
	
	/**
	 * Registration results: success is positive and each failure kind has its own negative value
	 * (-1, -2, -3), so a check of result < 0 catches all three.
	 */
	public static final int MYSPOT_REG_FAIL = -1;
	public static final int MYSPOT_REG_SUCCESS = 1;
	public static final int MYSPOT_DUPLICATE = -2;
	public static final int MYSPOT_NAME_DUPLICATE = -3;
	/**
	 * These display-mode groups reuse small numbers: 0 means EASYMAP_SHOW, HIGHWAYMAP_EDIT or
	 * VICSSTRING_EDIT depending on the group, and -1 also equals MYSPOT_REG_FAIL, so a value only
	 * has meaning within the group the caller expects.
	 */
	public static final int MYSPOT_DEFAULT_SHOW = -1;
	public static final int MYSPOT_EASYMAP_SHOW = 0;
	public static final int MYSPOT_EASYMAP_REGIST = 1;
	public static final int MYSPOT_EASYMAP_EDIT = 2;
	public static final int MYSPOT_HIGHWAYMAP_EDIT = 0;
	public static final int MYSPOT_HIGHWAYMAP_SHOW = 1;
	public static final int MYSPOT_VICSSTRING_EDIT = 0;
	public static final int MYSPOT_VICSSTRING_SHOW = 2;
	
	/**
	 * Static easy map position and zoom, shared by all callers in the process; they keep their
	 * last values for as long as the class stays loaded.
	 */
	public static int easyMapX = 0;
	public static int easyMapY = 0;
	public static short easyMapZoomLevel = 9;
	
	/**
	 * モード情報
	 */
	public static int MySpotActionMode = -1;
	/**
	 * mapMode starts at 0, which is MODE_SELECT_AREA, while MySpotActionMode above starts at -1,
	 * the same value as MYSPOT_DEFAULT_SHOW.
	 */
	public static int mapMode = 0;
	
	/**
	 * Density and highway map size stay 0 until assigned; because they are floats, dividing by
	 * them before then yields Infinity or NaN instead of throwing.
	 */
	public static float displayDensity = 0;
	public static float highwayMapWidth = 0;
	public static float highwayMapHeight = 0;
	/**
	 * Prediction dialog and its chosen date, time and time type; the dialog is null when none is
	 * held, and the strings start empty rather than null, so they can be compared or concatenated
	 * without a null check.
	 */
	public static AlertDialog m_VicsPredictDialog = null;
	public static String m_VicsPredictDate = "";
	public static String m_VicsPredictTime = "";
	public static int m_VicsPredictTimeType = 0;
	
	public static int ALERT_MAP_TOP_MARGIN = 0;

	public static boolean bHighwayMapMain = false;
	public static boolean bVicsStringInfoMain = false;

	/**
	 * Currently selected highway; the strings start empty, not null, and the direction starts at
	 * 0, which matches DIRECTION_UP.
	 */
	public static String m_SelectedHwName = "";
	public static String m_SelectedHwId = "";
	public static short m_SelectedHwDirection = 0;
	public static String m_SelectedHwtitle = "";
	
	/**
	 * Maps from code strings to labels, empty until their setters below run; keys are strings, so
	 * a numeric code must first be turned into text (String.valueOf(7) gives "7") before calling
	 * get.
	 */
	public static HashMap<String, String> VicsStringRegInfo1 = new HashMap<String, String>();
	public static HashMap<String, String> VicsStringRegInfo2 = new HashMap<String, String>();
	
	/**
	 * Fills the restriction-label map for codes 0 to 10, 14 and 15; codes 11 to 13 get no entry,
	 * so get("12") returns null while get("7") returns the on-ramp label. A repeat call puts the
	 * same keys with the same values, so the map ends up unchanged.
	 */
	public static void setVicsStringRegInfo1() {
		VicsStringRegInfo1.put("0", "規制なし");
		VicsStringRegInfo1.put("1", "通行止め");
		VicsStringRegInfo1.put("2", "右左折規制");
		VicsStringRegInfo1.put("3", "速度規制");
		VicsStringRegInfo1.put("4", "車線規制");
		VicsStringRegInfo1.put("5", "片側規制");
		VicsStringRegInfo1.put("6", "チェーン規制");
		VicsStringRegInfo1.put("7", "オンランプ規制");
		VicsStringRegInfo1.put("8", "大型通行止め");
		VicsStringRegInfo1.put("9", "移動規制");
		VicsStringRegInfo1.put("10", "オフランプ規制");
		VicsStringRegInfo1.put("14", "その他の交通規制");
		VicsStringRegInfo1.put("15", "不明");
	}
	
	/**
	 * Uses the same key set as setVicsStringRegInfo1 (0 to 10, 14, 15) but fills
	 * VicsStringRegInfo2 with cause labels; codes 11 to 13 again return null from get.
	 */
	public static void setVicsStringRegInfo2() {
		VicsStringRegInfo2.put("0", "原因事象無し");
		VicsStringRegInfo2.put("1", "事故");
		VicsStringRegInfo2.put("2", "火災");
		VicsStringRegInfo2.put("3", "故障車");
		VicsStringRegInfo2.put("4", "路上障害物");
		VicsStringRegInfo2.put("5", "工事");
		VicsStringRegInfo2.put("6", "作業");
		VicsStringRegInfo2.put("7", "行事等");
		VicsStringRegInfo2.put("8", "気象条件");
		VicsStringRegInfo2.put("9", "災害等");
		VicsStringRegInfo2.put("10", "地震警戒宣言");
		VicsStringRegInfo2.put("14", "その他");
		VicsStringRegInfo2.put("15", "不明");
	}
	
	/**
	 * Has no initializer, so it is null until a list is assigned, and calling add before that
	 * throws NullPointerException.
	 */
	public static ArrayList<Activity> at;  
}
