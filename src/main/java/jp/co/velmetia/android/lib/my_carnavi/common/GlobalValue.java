/*
 * Declares the shared key names that screens use for preference entries and intent extras, and
 * wraps one app-private SharedPreferences file with typed write, read, remove and existence-check
 * methods. Every instance built with a Context opens the same named file, so a value written
 * through one instance can be read through any other. The static menu field is the only state kept
 * purely in memory. Each write goes through its own Editor. Reads return the caller's default when
 * the key is missing or the stored value has another type. Lists of ResultSet are stored as Gson
 * JSON text under a single string key and rebuilt from that text.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;

import kr.co.velvenix.ekispert.api.data.ResultSet;

/**
 * 値のセットや受け渡しに使用する全クラス共通のクラス
 */
public class GlobalValue {

	/**
	 * SharedPreferencesのファイル名
	 */
	public final static String GLOBALVALUE_ADDRESS	= "jp.co.velmetia.android.my_carnavi.sample.value";

	/**
	 * app_ver
	 */
	public final static String GLOBALVALUE_APP_VERSION	= "app_ver";
	/**
	 * map_ver
	 */
	public final static String GLOBALVALUE_MAP_VERSION	= "map_ver";
	/**
	 * route_ver
	 */
	public final static String GLOBALVALUE_ROUTE_VERSION	= "route_ver";
	/**
	 * pay_value
	 */
	public final static String GLOBALVALUE_PAY_VALUE	= "pay_value";

	/**
	 * BusStation
	 */
	public final static String GLOBALVALUE_BUS_STATION	= "BusStation";
	/**
	 * HomeName
	 */
	public final static String GLOBALVALUE_HOME_NAME	= "HomeName";
	/**
	 * HomeAddress
	 */
	public final static String GLOBALVALUE_HOME_ADDRESS	= "HomeAddress";
	/**
	 * HomeTel
	 */
	public final static String GLOBALVALUE_HOME_TEL	= "HomeTel";
	/**
	 * HomeLatitude
	 */
	public final static String GLOBALVALUE_HOME_LATITUDE	= "HomeLatitude";
	/**
	 * HomeLongitude
	 */
	public final static String GLOBALVALUE_HOME_LONGITUDE	= "HomeLongitude";
	/**
	 * HomeMpoiId
	 */
	public final static String GLOBALVALUE_HOME_MPOI_ID	= "HomeMpoiId";

	/**
	 * Dobis
	 */
	public final static String GLOBALVALUE_OBIS	= "Dobis";
	/**
	 * Dtimes_parking
	 */
	public final static String GLOBALVALUE_TIMES_PARKING	= "Dtimes_parking";
	/**
	 * Drepark_parking
	 */
	public final static String GLOBALVALUE_REPARK_PARKING	= "Drepark_parking";

	/**
	 * 拡張情報上部に表示するテキスト
	 */
	public final static String GLOBALVALUE_MAIN_TOP_EXPLAIN	= "GLOBALVALUE_MAIN_TOP_EXPLAIN";

	/**
	 * Transfer
	 */
	public final static String GLOBALVALUE_TRANSFER	= "Transfer";
	/**
	 * TransferStationStart
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_STATION_START	= "StationStart";
	/**
	 * TransferStationGoal
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_STATION_GOAL	= "StationGoal";
	/**
	 * TEIKI_TEXT
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_TEIKI = "TEIKI_TEXT";
	/**
	 * TransferExpressBusYes_No
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_EXPRESS_BUS	= "TransferExpressBus";
	/**
	 * TransferExpressTrainYes_No
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_EXPRESS_TRAIN	= "TransferExpressTrain";
	/**
	 * TransferExpressTrainSignedNo_Limit_Sub
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_EXPRESS_TRAIN_SEAT	= "TransferExpressTrainSigned";
	/**
	 * TransferAirplaneYes_No
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_AIRPLANE	= "TransferAirplane";
	/** sns */
	public final static String GLOBALVALUE_SNS	= "sns";
	/** 料金種別 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_SURCHARGE_KIND = "T_SurchargeKind";
	/** 乗車券計算システム */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_TICKET_SYSTEM_TYPE = "T_TicketSystemType";
	/** 新幹線 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_SHINKANSEN = "T_Shinkansen";
	/** 飛行機 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_PLANE = "T_Plane";
	/** 高速バス */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_HIGHWAY_BUS = "T_HighwayBus";
	/** 路線バス */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_LOCAL_BUS = "T_LocalBus";
	/** 特急 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_LIMITED_EXPRESS = "T_LimitedExpress";
	/**
	 * フェリー
	 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_SHIP = "T_Ship";

	/** 歩行速度:非常にゆっくり */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_WALK_VERY_SLOW = "GLOBALVALUE_TRANSFER_SETTING_V2_WALK_VERY_SLOW";
	/** 歩行速度:ゆっくり */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_WALK_SLOW = "GLOBALVALUE_TRANSFER_SETTING_V2_WALK_SLOW";
	/** 歩行速度:通常 */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_WALK_NORMAL = "GLOBALVALUE_TRANSFER_SETTING_V2_WALK_NORMAL";
	/** 歩行速度:速い */
	public final static String GLOBALVALUE_TRANSFER_SETTING_V2_WALK_FAST = "GLOBALVALUE_TRANSFER_SETTING_V2_WALK_FAST";

	/** 外部APP 1 */
	public final static String GLOBALVALUE_WEATHER_APP	= "GLOBALVALUE_WEATHER_APP";

	/**
	 * GoogleAPI 通信回数 日時
	 */
	public final static String GLOBALVALUE_GOOGLE_SEARCH_DAY	= "GLOBALVALUE_GOOGLE_SEARCH_DAY";

	/**
	 * GoogleAPI 通信回数 時間
	 */
	public final static String GLOBALVALUE_GOOGLE_SEARCH_HOUR	= "GLOBALVALUE_GOOGLE_SEARCH_HOUR";

	/**
	 * GoogleAPI 通信回数
	 */
	public final static String GLOBALVALUE_GOOGLE_SEARCH_CNT	= "GLOBALVALUE_GOOGLE_SEARCH_CNT";

	/**
	 * GoogleAPI 通信回数 日時
	 */
	public final static String GLOBALVALUE_GOOGLE_DETAIL_DAY	= "GLOBALVALUE_GOOGLE_DETAIL_DAY";

	/**
	 * GoogleAPI 通信回数 時間
	 */
	public final static String GLOBALVALUE_GOOGLE_DETAIL_HOUR	= "GLOBALVALUE_GOOGLE_DETAIL_HOUR";

	/**
	 * GoogleAPI 通信回数
	 */
	public final static String GLOBALVALUE_GOOGLE_DETAIL_CNT	= "GLOBALVALUE_GOOGLE_DETAIL_CNT";

	/**
	 * GoogleAPI 通信回数 NEAR
	 */
	public final static String GLOBALVALUE_GOOGLE_NEAR_SEARCH_CNT= "GLOBALVALUE_GOOGLE_NEAR_SEARCH_CNT";

	/**
	 * 地図表示を共通化
	 */
	public final static String GLOBALVALUE_MAP_POI = "GLOBALVALUE_MAP_POI";

	/**
	 * 有料ユーザー
	 */
	public final static String GLOBALVALUE_PAY_USER	= "GLOBALVALUE_PAY_USER";

	/**
	 * 案内標識イメージ
	 */
	public final static String GLOBALVALUE_GUIDE_SIGN_IMAGE	= "GLOBALVALUE_GUIDE_SIGN_IMAGE";

	/** 案内開始時の目的地名 */
	public final static String GLOBALVALUE_NAVI_INFO_DESTINATION_NAME = "NaviInfoDestinationName";
	/** 案内開始時の目的地緯度 */
	public final static String GLOBALVALUE_NAVI_INFO_DESTINATION_LAT = "NaviInfoDestinationLat";
	/** 案内開始時の目的地経度 */
	public final static String GLOBALVALUE_NAVI_INFO_DESTINATION_LNG = "NaviInfoDestinationLng";
	/** 案内開始時の経由地緯度 */
	public final static String GLOBALVALUE_NAVI_INFO_VIADEST_LAT = "NaviInfoViaDestLat";
	/** 案内開始時の経由地経度 */
	public final static String GLOBALVALUE_NAVI_INFO_VIADEST_LNG = "NaviInfoViaDestLng";
	/** 案内開始時のルートオプション */
	public final static String GLOBALVALUE_NAVI_INFO_ROUTE_OPTION = "NaviInfoRouteOption";

	/**
	 * VICS情報の表示設定（ON/OFF）
	 * false:非表示 true:表示
	 */
	public final static String GLOBALVALUE_VICS_ON_OFF = "GLOBALVALUE_VICS_ON_OFF";

	/**
	 * 【アプリ評価】アプリ起動回数
	 */
	public final static String EXTRA_APP_RUN_COUNT = "EXTRA_APP_RUN_COUNT";

	/**
	 * 【アプリ評価】アプリの評価
	 */
	public final static String EXTRA_USER_APP_RATE = "EXTRA_USER_APP_RATE";

	/**
	 * カレンダーからきたフラグID
	 */
	public final static String EXTRA_FROM_CALENDAR_NAME	= "EXTRA_FROM_CALENDAR_NAME";

	/**
	 * 住所
	 */
	public final static String EXTRA_ADDRESS	= "EXTRA_ADDRESS";

	/**
	 * 座標
	 */
	public final static String EXTRA_ADDR_FROM_ADDR_BOOK	= "EXTRA_ADDR";

	/**
	 * 駅探Key
	 */
	public final static String EXTRA_KEY_ROUTE_NO	= "EXTRA_KEY_ROUTE_NO";
	/**
	 * 駅探Key
	 */
	public final static String EXTRA_KEY_ROUTE_TYPE	= "EXTRA_KEY_ROUTE_TYPE";
	/**
	 * 駅探Key
	 */
	public final static String EXTRA_KEY_ROUTE_COUNT	= "EXTRA_KEY_ROUTE_COUNT";
	/**
	 * 駅探Key
	 */
	public final static String EXTRA_KEY_TIME	= "EXTRA_KEY_TIME";
	/**
	 * 駅探Key：出発時刻指定かどうか
	 */
	public final static String EXTRA_KEY_IS_DEPARTURE_TIME	= "EXTRA_KEY_ARRIVE_TIME";
	/**
	 * 駅探Key：乗換履歴
	 */
	public final static String EXTRA_KEY_TRANSFER_HISTORY	= "EXTRA_KEY_TRANSFER_HISTORY";
	/**
	 * XML取り出し用
	 */
	public final static String EXTRA_KEY_START_POINT	= "EXTRA_START_POINT";
	/**
	 * XML取り出し用
	 */
	public final static String EXTRA_KEY_GOAL_POINT	= "EXTRA_GOAL_POINT";
	/**
	 * XML取り出し用
	 */
	public final static String EXTRA_KEY_IS_NEWUSER = "EXTRA_KEY_IS_NEWUSER";
	/**
	 * 位置情報データ
	 */
	public final static String EXTRA_KEY_NAVILOCATIONDATA = "EXTRA_KEY_NAVILOCATIONDATA";
	/**
	 * 範囲距離設定画面から来たフラグ
	 */
	public final static String EXTRA_KEY_FROM_SCOPE_DISTANCE_SETTING_MANAGER = "EXTRA_KEY_FROM_SCOPE_MANAGER";

	/**
	 * 駅探Key
	 */
	public final static String EXTRA_KEY_SHOW_TYPE	= "EXTRA_SHOW_TYPE";
	/**
	 * 系統図リスト
	 */
	public final static String EXTRA_SECTION_CODE_LIST = "EXTRA_SECTION_CODE_LIST";

	/**
	 * 系統図路線コード
	 */
	public final static String EXTRA_LINE_CODE = "EXTRA_LINE_CODE";

	/**
	 * 系統図路線名リスト
	 */
	public final static String EXTRA_INFO_CODE	= "EXTRA_INFO_CODE";

	/**
	 * マップ画面の拡大率
	 */
	public final static String EXTRA_MAP_ZOOM_LEVEL	= "ZOOM";

	/**
	 * マップ画面表示位置
	 */
	public final static String EXTRA_NAVI_LOCATION_DATA	= "DATA";

	/**
	 * 地点タイプ
	 */
	public final static String EXTRA_POINT_TYPE	= "TYPE";

	/**
	 * オプション画面展開
	 */
	public final static String EXTRA_TYPE_PARAM	= "EXTRA_TYPE_PARAM";

	/**
	 * オプション画面展開
	 */
	public final static String EXTRA_TYPE_INTERFACE_PARAM	= "INTERFACE_PARAM";

	/**
	 * 前画面タイプ
	 */
	public final static String EXTRA_TYPE_FROM_ACTIVITY	= "FROM_ACTIVITY";

	/**
	 * オプション画面展開先の「画面タイトルテキスト」
	 */
	public final static String EXTRA_TYPE_TITLE	= "EXTRA_TYPE_TITLE";

	/**
	 * オプション画面展開先の「UIタイプ」
	 */
	public final static String EXTRA_TYPE_CALL_PAGE	= "EXTRA_TYPE_CALL_PAGE";

	/**
	 * 前画面からマップ画面への遷移時に必要なコスト情報
	 */
	public final static String EXTRA_COST_SERIALIZEDATA	= "EXTRA_COST_SERIALIZEDATA";

	/**
	 * NextFragment Key
	 */
	public final static String EXTRA_TYPE_SPOT_SEARCH	= "SPOT_SEARCH";

	/**
	 * NextFragment Key
	 */
	public final static String EXTRA_TYPE_KEYBOARD	= "KEYBOARD";

	/**
	 * 前画面からマップの再探索をする場合のフラグ
	 */
	public final static String EXTRA_MOVE_SIMPLICITY_MAP	= "EXTRA_MOVE_SIMPLICITY_MAP";

	/**
	 * 駅探：経由表示ダイアログの表示のACTIVITY区別用フラグ
	 */
	public final static String EXTRA_SHOW_NEAR_SEARCH	= "EXTRA_SHOW_NEAR_SEARCH";

	/**
	 * 駅探：経由ポイントの指定：マップ画面に戻る際の保存情報
	 */
	public final static String EXTRA_COST_ROUTE_DATA_TYPE	= "EXTRA_COST_ROUTE_DATA_TYPE";

	/**
	 * 駅探：経路検索：マップ画面に戻る際の保存情報：経路Index
	 */
	public final static String EXTRA_COST_COURSE_IDX	= "EXTRA_COST_COURSE_IDX";

	/**
	 * 駅探：経路検索：マップ画面に戻る際の保存情報：駅名情報:出発駅
	 */
	public final static String EXTRA_COST_START_STATION_NAME	= "EXTRA_COST_START_STATION_NAME";

	/**
	 * 駅探：経路検索：マップ画面に戻る際の保存情報：駅名情報:経由駅
	 */
	public final static String EXTRA_COST_VIA_STATION_NAME = "EXTRA_COST_VIA_STATION_NAME";

	/**
	 * 駅探：経路検索：マップ画面に戻る際の保存情報：駅名情報:目的駅
	 */
	public final static String EXTRA_COST_GOAL_STATION_NAME	= "EXTRA_COST_GOAL_STATION_NAME";

	/**
	 * 駅探：経路検索：マップ画面に戻る際の保存情報：経路(CourseLine)
	 */
	public final static String EXTRA_COST_COURSE_DATA	= "EXTRA_COST_COURSE_DATA";

	/**
	 * 駅探：経路検索：マップ画面に戻る際の保存情報：経過時間(TotalLine)
	 */
	public final static String EXTRA_COST_TYPE	= "EXTRA_COST_TYPE";

	/**
	 * 駅探：検索条件設定：定期券のポップアップ表示の保存情報
	 */
	public final static String EXTRA_TEIKI_POPUP_CHECK	= "EXTRA_TEIKI_POPUP_CHECK";

	/**
	 * 駅探：スポット検索：最寄駅ロケーションデータ保持
	 */
	public final static String EXTRA_NEAR_SPOT_DATA	= "EXTRA_ROUTE_MAP_START_POINT";

	/**
	 * ルート地図：出発地点
	 */
	public final static String EXTRA_ROUTE_MAP_START_POINT	= "EXTRA_ROUTE_MAP_START_POINT";

	/**
	 * ルート地図：出発地点名
	 */
	public final static String EXTRA_ROUTE_MAP_START_POINT_NAME	= "EXTRA_ROUTE_MAP_START_POINT_NAME";

	/**
	 * ルート地図：経由地点名
	 */
	public final static String EXTRA_ROUTE_MAP_VIA_POINT_NAME	= "EXTRA_ROUTE_MAP_VIA_POINT_NAME";

	/**
	 * ルート地図：目的地点名
	 */
	public final static String EXTRA_ROUTE_MAP_GOAL_POINT_NAME	= "EXTRA_ROUTE_MAP_GOAL_POINT_NAME";

	/**
	 * ルート地図：GPS有効
	 */
	public final static String EXTRA_ROUTE_MAP_GPS_ENABLE	= "EXTRA_ROUTE_MAP_GPS_ENABLE";

	/**
	 * 駅探：経路結果画面：マップ画面に戻る際の保存情報：選択アイテムインデックス
	 */
	public final static String EXTRA_CURRENT_COURSE_INDEX	= "EXTRA_CURRENT_COURSE_INDEX";

	/**
	 * 駅探：経路検索：スクロール駅の選択：前画面へ戻る際の保存情報（replace前の駅）
	 */
	public final static String EXTRA_TO_SCROLL_NEAR_STATION_NAME	= "EXTRA_TO_SCROLL_NEAR_STATION_NAME";

	/**
	 * スライドメニューから飛んできたフラグ
	 */
	public final static String EXTRA_FROM_MY_CLIP	= "EXTRA_FROM_MY_CLIP";

	/**
	 * スライドメニューから飛んできたフラグ
	 */
	public final static String EXTRA_FROM_NAVI_SEARCH	= "EXTRA_FROM_NAVI_SEARCH";

	/**
	 * スライドメニューから飛んできたフラグ
	 */
	public final static String EXTRA_FROM_MAP	= "EXTRA_FROM_MAP";

	/**
	 * スライドメニューから飛んできたフラグ
	 */
	public final static String EXTRA_FROM_TRANSFER_MENU	= "EXTRA_FROM_TRANSFER_MENU";

	/**
	 * 周辺検索指定フラグ
	 */
	public final static String EXTRA_NEAR_SEARCH_TYPE	= "EXTRA_NEAR_SEARCH_TYPE";

	/**
	 * アイテムタイプ指定フラグ
	 */
	public final static String EXTRA_CATEGORY_TYPE	= "EXTRA_CATEGORY_TYPE";

	/**
	 * 施設周辺スポット検索スクロールタイプ指定フラグ
	 */
	public final static String EXTRA_SCROLL_NEAR_ICON_TYPE	= "EXTRA_SCROLL_NEAR_ICON_TYPE";

	/**
	 * 施設周辺スポット検索指定フラグ
	 */
	public final static String EXTRA_TO_SCROLL_NEAR	= "EXTRA_TO_SCROLL_NEAR";

	/**
	 * 施設周辺スポット検索半径指定フラグ
	 */
	public final static String EXTRA_TO_SCROLL_RADUIS	= "EXTRA_TO_SCROLL_RADUIS";

	/**
	 * 名所スポットから飛んできたフラグ
	 */
	public final static String EXTRA_FROM_FAMOUS_SPOT	= "EXTRA_FROM_FAMOUS_SPOT";

	/**
	 * マップ表示の安全ゾーン表示
	 */
	public final static String EXTRA_SFATEY_ZONE_MAP	= "EXTRA_SFATEY_ZONE_MAP";

	/**
	 * PJ加盟店の画面表示区別及び店情報保持
	 */
	public final static String EXTRA_IS_FROM_PJ_STORE 		= "EXTRA_IS_FROM_PJ_STORE";
	/**
	 * Extra key placed next to EXTRA_IS_FROM_PJ_STORE. Like every constant here it is only a name,
	 * so the sender and the receiver must use the same constant for the value to be found.
	 */
	public final static String EXTRA_PJ_STORE				= "EXTRA_PJ_STORE";
	/**
	 * The type of the value stored under this key is set by whoever writes it. Reading it back
	 * through a getValue overload of another type returns the caller's default instead of the
	 * value.
	 */
	public final static String EXTRA_CHECK_PJ_VISITOR		= "EXTRA_CHECK_PJ_VISITOR";


	/**
	 * デモモードのトグルキー
	 */
	public final static String EXTRA_IS_DEMO 				= "IS_DEMO";
	/**
	 *  FamousSpot画面表示区分キー(ＴＲＵＥ：表示ＯＮ／ＦＡＬＳＥ：表示ＯＦＦ）
	 */
	public final static String EXTRA_ALL_MAP				= "EXTRA_ALL_MAP";

	/**
	 * CompulsiveNaviStop
	 * 強制案内中断の判断等の用途
	 */
	public final static String GLOBALVALUE_COMPULSIVE_NAVI_STOP = "CompulsiveNaviStop";


	/**
	 * 地図上に表示するPOIのリスト
	 */
	public final static String POI_VISIBLE_LIST ="poiVisibleList";

	/**
	 * 設定画面：初期化
	 */
	public final static String GLOBALVALUE_SETTING_IS_RESET	= "SettingInitializaion";

	/**
	 * 設定画面：利用形態変更確認画面
	 * 現在の利用形態保持者
	 */
	public final static String GLOBALVALUE_MAIN_VIEW_SYSTEM_TYPE	= "MainViewSetting";

	/**
	 * メイン地図のモード
	 */
	public final static String GLOBALVALUE_MAIN_MAP_MODE = "MainMapMode";

	/**
	 * メイン地図の回転
	 */
	public final static String GLOBALVALUE_MAIN_MAP_ROTATE= "MainMapRotate";

	/**
	 * 地図の向き：ヘディングアップ
	 */
	public final static String GLOBALVALUE_SETTING_HEADING_UP = "SettingHeadingUp";

	/**
	 * 詳細設定：地図の昼モード
	 */
	public final static String GLOBALVALUE_SETTING_DAY_MODE = "SettingDayMode";

	/**
	 * 詳細設定：地図の表示設定
	 * 昼モードにする時間設定
	 */
	public final static String GLOBALVALUE_SETTING_DAY_TIME_HOUR_START = "SettingDayTimeHourStart";
	/**
	 * Each day-time setting has its own preference entry, so the start and end parts are written
	 * and read independently. The string text, not the constant name, is what the file stores, so
	 * editing the text leaves values saved under the old text unreachable.
	 */
	public final static String GLOBALVALUE_SETTING_DAY_TIME_DAY = "SettingDayTimeDay";
	/**
	 * Minute part of the day-mode start. It is a separate entry from the hour key above, so a
	 * caller updating the start time has to write both keys.
	 */
	public final static String GLOBALVALUE_SETTING_DAY_TIME_MIN_START = "SettingDayTimeMinStart";
	/**
	 * Hour part of the day-mode end, stored independently of the start keys.
	 */
	public final static String GLOBALVALUE_SETTING_DAY_TIME_HOUR_END = "SettingDayTimeHourEnd";
	/**
	 * Minute part of the day-mode end. It pairs with the hour key above in the same way the start
	 * keys pair.
	 */
	public final static String GLOBALVALUE_SETTING_DAY_TIME_MIN_END = "SettingDayTimeMinEnd";
	/**
	 * 案内表示：画面の明るさ
	 * 数値
	 */
	public final static String GLOBALVALUE_SETTING_BRIGHTNESS = "SettingBrightness";

	/**
	 * 詳細設定：地図の表示設定
	 * 夜モードにする時間設定
	 */
	public final static String GLOBALVALUE_SETTING_NIGHT_TIME_HOUR_START = "SettingNightTimeHourStart";
	/**
	 * The night-time keys follow the same hour/minute split as the day-time keys, with distinct
	 * strings so day and night values never overwrite each other.
	 */
	public final static String GLOBALVALUE_SETTING_NIGHT_TIME_MIN_START = "SettingNightTimeMinStart";
	/**
	 * Hour part of the night-mode end.
	 */
	public final static String GLOBALVALUE_SETTING_NIGHT_TIME_HOUR_END = "SettingNightTimeHourEnd";
	/**
	 * Minute part of the night-mode end. It is the last of the four separate night entries.
	 */
	public final static String GLOBALVALUE_SETTING_NIGHT_TIME_MIN_END = "SettingNightTimeMinEnd";
	/**
	 * 案内表示：交差点の車線表示
	 */
	public final static String GLOBALVALUE_SETTING_NOTICE_TURNING_LANE_DIRECTION = "SettingNoticeLaneDirection";


	/**
	 * 設定系リスト配列
	 */
	public final static String[] GLOBALVALUE_SETTING_VOLUME_GUIDE = {
		"SettingNoticeDestTimeChanged", "SettingDemoVoiceGuide"
	};

	/**
	 * 選択したルート
	 */
	public final static String EXTRA_FROM_INTEGRATION = "EXTRA_FROM_INTEGRATION";
	/**
	 * Key name for route-class data. It is a plain string, so it can serve as an intent extra or a
	 * preference key depending on the caller.
	 */
	public final static String GLOBAL_ROUTE_CLASS = "GLOBAL_ROUTE_CLASS";
	/**
	 * Companion key to GLOBAL_ROUTE_CLASS. Its text differs, so the two values are stored and
	 * looked up separately.
	 */
	public final static String GLOBAL_ROUTE_CLASS_KEYBOARD_CHECK = "GLOBAL_ROUTE_CLASS_KEYBOARD_CHECK";
	/**
	 * Key name for the selected transfer tab index. Its value type depends on the writer, and a
	 * getValue overload of a different type falls back to its default.
	 */
	public final static String EXTRA_TRANSFER_SELECTED_TAB_IDX = "EXTRA_TRANSFER_SELECTED_TAB_IDX";

	/**
	 * 乗換画面遷移用
	 */
	public final static String EXTRA_TRANSFER_BOOLEAN = "EXTRA_TRANSFER_BOOLEAN";

	/**
	 * 迂回路
	 * アクティビティ遷移用
	 */
	public final static String EXTRA_TRANSFER_DETOUR = "EXTRA_TRANSFER_DETOUR";

	/**
	 * 乗換
	 * アクティビティ遷移用
	 */
	public final static String EXTRA_TRANSFER = "EXTRA_TRANSFER";

	/**
	 * 乗換位置
	 */
	public final static String EXTRA_TRANSFER_POSITION = "EXTRA_TRANSFER_POSITION";

	/**
	 * 迂回路の路線名
	 */
	public final static String EXTRA_TRANSFER_DETOUR_LINE_NAME = "EXTRA_TRANSFER_DETOUR_LINE_NAME";

	/**
	 * 乗換経路データ
	 */
	public final static String EXTRA_TRANSFER_ROUTE_DATA = "EXTRA_TRANSFER_ROUTE_DATA";

	/**
	 * 乗換位置の路線名
	 */
	public final static String EXTRA_TRANSFER_POSITION_LINE_NAME = "EXTRA_TRANSFER_POSITION_LINE_NAME";

	/**
	 * 乗換位置の駅名
	 */
	public final static String EXTRA_TRANSFER_POSITION_STATION_NAME = "EXTRA_TRANSFER_POSITION_STATION_NAME";

	/**
	 * バス位置表示
	 * 画面遷移用
	 */
	public final static String EXTRA_TRANSFER_BUS_POSITION_BOOLEAN = "EXTRA_TRANSFER_BUS_POSITION_BOOLEAN";

	/**
	 * 乗換の合計料金データ
	 */
	public final static String EXTRA_TRANSFER_TOTAL_COST_DATA = "EXTRA_TRANSFER_TOTAL_COST_DATA";

	/**
	 * 乗換データ
	 */
	public final static String EXTRA_TRANSFER_DATA = "EXTRA_TRANSFER_DATA";

	/**
	 * 乗換経路（Course）データ
	 */
	public final static String EXTRA_TRANSFER_COURSE_DATA = "EXTRA_TRANSFER_COURSE_DATA";

	/**
	 * 乗換位置データ
	 */
	public final static String EXTRA_TRANSFER_POSITION_DATA = "EXTRA_TRANSFER_POSITION_DATA";

	/**
	 * 経路情報データ
	 */
	public final static String EXTRA_TRANSFER_ROUTE_LINE_DATA = "EXTRA_TRANSFER_ROUTE_LINE_DATA";

	/**
	 * 定期区間
	 */
	public final static String EXTRA_TRANSFER_TEIKI = "EXTRA_TRANSFER_TEIKI";

	/**
	 * 定期の料金種別
	 */
	public final static String EXTRA_TRANSFER_TEIKI_COST_TYPE = "EXTRA_TRANSFER_TEIKI_COST_TYPE";

	/**
	 * 乗換検索のリクエストデータ
	 */
	public final static String EXTRA_TRANSFER_REQ_DATA = "EXTRA_TRANSFER_REQ_DATA";

	/**
	 * 選択された駅の情報を保持
	 */
	public final static String EXTRA_TRANSFER_STATION_INFO = "EXTRA_TRANSFER_STATION_INFO";

	/**
	 * 徒歩を含む新規乗換検索リクエストかどうか
	 */
	public final static String EXTRA_IS_NEW_WALK_TRANSFER_REQUSET = "EXTRA_IS_NEW_WALK_TRANSFER_REQUSET";

	/**
	 * 駅探サービス時間フラグ
	 */
	public final static String GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG = "GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG";

	/**
	 * 表示切替（VICS）の設定情報を保持
	 */
	public final static String GLOBALVALUE_SETTING_VIEW_VICS_INFO = "SettingViewVicsInfo";

	/**
	 * 音声ガイドの設定情報を保持
	 */
	public final static String GLOBALVALUE_SETTING_NAVI_CALL_SOUNDOFF = "SettingNaviCallSoundoff";

	/**
	 * 設定画面：音声ガイドを保持します。
	 */
	public final static String GLOBALVALUE_SETTING_NAVI_VOLUME = "SettingNaviVolume";

	/**
	 * 設定画面：案内チャイム
	 */
	public final static String GLOBALVALUE_SETTING_NAVI_TINGTONG = "SettingNaviTingTong";

	/**
	 * 設定画面：合流案内
	 */
	public final static String GLOBALVALUE_SETTING_NAVI_JOIN = "SettingNaviJoin";

	/**
	 * 設定画面：速度超過注意
	 */
	public final static String GLOBALVALUE_SETTING_NAVI_SPEED_CAUTION = "SettingNaviSpeedCaution";

	/**
	 * 設定画面：着信時の「する・しない」
	 */
	public final static String GLOBALVALUE_SETTING_USE_NAVI_CALL = "SettingUseNaviCall";

	/**
	 * 設定画面（VICSと自動再探索と連携した規制考慮経路探索設定の設定情報を保持
	 */
	public final static String GLOBALVALUE_SETTING_CONSIDERING_VICS_AUTO_REROUTE = "SettingConsideringVicsAutoReroute";

	/**
	 * 設定画面：音量調整の設定情報を保持
	 */
	public final static String GLOBALVALUE_SETTING_CONTROL_VOLUME = "SettingControlVolume";

	/**
	 * 案内情報データ
	 */
	public final static String GLOBALVALUE_NAVI_INFO_DATA = "GLOBALVALUE_NAVI_INFO_DATA";

	/**
	 * 案内中の注意表示設定
	 */
	public final static String GLOBALVALUE_SETTING_SHOW_NAVI_CAUTION = "SettingShowNaviCaution";

	/**
	 * お知らせ確認
	 */
	public final static String GLOBALVALUE_NOTICE_CHECK = "NoticeCheck";
	/**
	 * お知らせによるアプリロック
	 */
	public final static String GLOBALVALUE_NOTICE_APP_LOCK = "NoticeAppLock";

	/**
	 * お知らせバージョンNew
	 */
	public final static String GLOBALVALUE_NOTICE_VERSION_NEW = "GLOBALVALUE_NOTICE_VERSION_NEW";
	/**
	 * お知らせバージョンOld
	 */
	public final static String GLOBALVALUE_NOTICE_VERSION_OLD = "GLOBALVALUE_NOTICE_VERSION_OLD";

	/**
	 * Matchingのインデックス
	 */
	public final static String GLOBALVALUE_NAVI_INFO_MATCHING_IDX = "GLOBALVALUE_NAVI_INFO_MATCHING_IDX";

	// true:径路変更が行われる=TRUE
	public final static String EXTRA_KEY_REROUTE	= "EXTRA_KEY_REROUTE";

	/**
	 * Key name only. Any value stored under it is set and read by callers that are not in this
	 * class.
	 */
	public final static String EXTRA_ORDER_BY_NEAR = "EXTRA_ORDER_BY_NEAR";

	/**
	 * A mutable static field, not a key and not persisted. It is shared across every GlobalValue
	 * instance in the process, stays null until some code assigns it, and is lost when the process
	 * ends.
	 */
	public static GlobalMenuFragment.MenuType GLOBAL_MENU_VALUE;
	/**
	 * Key name only. It sits after the static menu field but is unrelated to it.
	 */
	public final static String EXTRA_FROM_RUN_INFO = "EXTRA_FROM_RUN_INFO";

	/**
	 * JNI側から遷移するActivityを判断する用の値（ルート再探索）
	 */
	public final static String EXTRA_KEY_RETURN_CODE	= "EXTRA_KEY_RETURN_CODE";

	/**
	 * JNI側から遷移するActivityに格納する用の値（ルート再探索）
	 */
	public final static String EXTRA_KEY_REROUTE_DATA	= "EXTRA_KEY_REROUTE_DATA";

	/**
	 * クラッシュレポート
	 */
	public final static String EXTRA_CRASH_REPORT = "EXTRA_CRASH_REPORT";

	/**
	 * 決済失敗時に消費できなかったトークン（30日）
	 */
	public final static String PAYMENT_FAILED_CONSUME_TOKEN_30DAYS = "PAYMENT_FAILED_CONSUME_TOKEN_30DAYS";
	/**
	 * 決済失敗時に消費できなかったトークン（90日）
	 */
	public final static String PAYMENT_FAILED_CONSUME_TOKEN_90DAYS = "PAYMENT_FAILED_CONSUME_TOKEN_90DAYS";
	/****************************************************************/
	/*  	     イースターエッグ機能フラグ        */
	/****************************************************************/
	public final static String EXTRA_EASTER_EGG_KEY = "EXTRA_EASTER_EGG_KEY";

	/**
	 * Webtoon
	 */
	public final static String EXTRA_WEBTOON_ACTIVE = "EXTRA_WEBTOON_ACTIVE";
	/**
	 * Key for the Webtoon identifier. It is stored apart from EXTRA_WEBTOON_ACTIVE, so each can
	 * change without touching the other.
	 */
	public final static String EXTRA_WEBTOON_ID = "EXTRA_WEBTOON_ID";
	/**
	 * Key for the Webtoon notice version. Its string differs from GLOBALVALUE_NOTICE_VERSION_NEW
	 * and GLOBALVALUE_NOTICE_VERSION_OLD, so it is tracked independently of them.
	 */
	public final static String EXTRA_WEBTOON_NOTICE_VERSION = "EXTRA_WEBTOON_NOTICE_VERSION";

	/**
	 * ナビゲーション画面のルート
	 */
	public final static String NAVIGATION_VIEW_ROUTE_DATA = "NAVIGATION_VIEW_ROUTE_DATA";
	/**
	 * The stored name is the lowercase text route_json rather than the constant's own name. Code
	 * that looks this value up by literal text must use that exact string.
	 */
	public final static String NAVIGATION_VIEW_ROUTE_KEY = "route_json";
	/**
	 * Key for the request used to produce the navigation view route. It is kept under a different
	 * name from the route data and route JSON keys.
	 */
	public final static String NAVIGATION_VIEW_ROUTE_REQUEST = "NAVIGATION_VIEW_ROUTE_REQUEST";
	/**
	 * Another lowercase key text. Only the string matters for lookups, not the constant name.
	 */
	public final static String NAVIGATION_VIEW_SIMULATE_ROUTE = "navigation_view_simulate_route";

	/**
	 * 位置情報パーミッションの拒否
	 */
	public final static String PERMISSION_REFUSAL_APPROXIMATELY_LOCATION = "PERMISSION_REFUSAL_LOCATION";
	public final static String PERMISSION_REFUSAL_LOCATION = "PERMISSION_REFUSAL_LOCATION";

	/**
	 * Set only by the Context constructor. It stays null when the no-argument constructor is used,
	 * and every method below reads through it.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * コンストラクタ(Context指定)
	 *
	 * @param context
	 */
	public GlobalValue(Context context) {
		// The file name is the same text as GLOBALVALUE_ADDRESS, so every instance shares one
		// file. MODE_PRIVATE limits access to this app.
		sharedPreferences = context.getSharedPreferences("jp.co.velmetia.android.my_carnavi.sample.value", Context.MODE_PRIVATE);
	}

	/**
	 * This constructor leaves sharedPreferences null. The getValue overloads then catch the
	 * resulting exception and return their defaults, while putValue, setStringArrayPref,
	 * getHashMap, removeValue and contains throw.
	 */
	public GlobalValue(){
		super();
	}


	/**
	 * そう入系
	 * @param key
	 * @param value
	 */
	public void putValue(String key, String value) {
		// A fresh Editor is taken per call, so each putValue is a separate edit with one key.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// putString replaces whatever was stored under the key, even a value of another type.
		// After putValue("k", "a"), a later getValue("k", 0) hits a ClassCastException and returns
		// 0.
		editor.putString(key, value);
		// apply() makes the new value visible to readers of this file in memory at once.
		editor.apply();
		// commit() is synchronous and returns a success flag, which is discarded here. The call
		// can therefore block the calling thread on storage.
		editor.commit();
	}

	/**
	 * そう入系
	 * @param key
	 * @param value
	 */
	public void putValue(String key, int value) {
		// Same edit sequence as the String overload, with the int stored as an int entry.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Overwrites any prior entry under the key. Reading it later with getValue(key, "x")
		// returns "x" because the stored type is int.
		editor.putInt(key, value);
		editor.apply();
		// Synchronous commit after apply, with its result ignored, as in the other writers.
		editor.commit();
	}

	/**
	 * そう入系
	 * @param key
	 * @param value
	 */
	public void putValue(String key, boolean value) {
		// Boolean counterpart of the writers above. Flags such as GLOBALVALUE_VICS_ON_OFF would be
		// written through this overload if stored as booleans.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The previous entry under the key is replaced regardless of its earlier type.
		editor.putBoolean(key, value);
		editor.apply();
		// As in the other writers, the commit result is not checked, so a failed write is not
		// reported to the caller.
		editor.commit();
	}

	/**
	 * ArrayListをそう入系
	 *
	 * @param key
	 * @param searchResultList
	 */
	public void setStringArrayPref(String key, ArrayList<ResultSet> searchResultList) {
		// Unlike the putValue overloads, this path calls only commit(), not apply(), so it writes
		// synchronously.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A new Gson instance per call. No serializer settings are shared between this method and
		// getHashMap, which also builds its own default Gson.
		Gson gson = new Gson();
		// The whole list becomes one JSON array string. A null list serializes to the text null,
		// which getHashMap turns back into null.
		String json = gson.toJson(searchResultList);
		// Stored as a plain string entry, so getValue(key, default) would return the raw JSON text
		// for this key.
		editor.putString(key, json);
		editor.commit();
	}

	/**
	 * ArrayListを取り出す系
	 *
	 * @param key
	 * @return
	 */
	public ArrayList<ResultSet> getHashMap(String key) {
		// No default is supplied, so the result can be null.
		ArrayList<ResultSet> searchResultList;
		Gson gson = new Gson();
		// A missing key yields null here, and Gson returns null for null input. The method
		// therefore returns null when nothing was saved under the key.
		String json = sharedPreferences.getString(key,null);
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// ResultSet objects instead of generic maps.
		Type type = new TypeToken<ArrayList<ResultSet>>() {}.getType();
		// The text must have been written by setStringArrayPref. A string entry holding other JSON
		// makes Gson throw, and no exception is caught in this method.
		searchResultList = gson.fromJson(json, type);
		return searchResultList;
	}

	/**
	 * 取り出し系
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String getValue(String key, String defValue) {
		// getString throws ClassCastException when the key holds a non-string value.
		try  {
			return sharedPreferences.getString(key, defValue);
		}catch(Exception e) {
			// This catch turns a type mismatch, or a null preferences field, into the caller's
			// default instead of an error. A missing key also gives the default, through getString
			// itself.
			return defValue;
		}

	}

	/**
	 * 取り出し系
	 * @param key
	 * @param defValue
	 * @return
	 */
	public int getValue(String key, int defValue) {
		// getInt has the same type check. A boolean stored under the key makes it throw.
		try {
			return sharedPreferences.getInt(key, defValue);
		}catch(Exception e) {
			// The default is returned for any exception. For example, putValue("n", true) followed
			// by getValue("n", 5) returns 5.
			return defValue;
		}

	}

	/**
	 * 取り出し系
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean getValue(String key, boolean defValue) {
		// Boolean lookup. The key must have been written with the boolean putValue to be read
		// here.
		try {
			return sharedPreferences.getBoolean(key, defValue);
		}catch(Exception e) {
			// Falls back to defValue on a mismatch, so a flag stored as the string "true" still
			// reads as the supplied default.
			return defValue;
		}
	}

	/**
	 * 削除系
	 * @param key
	 */
	public void removeValue(String key) {
		// Removal uses its own Editor, like the writers, and affects only this key.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing a key that is absent leaves the file unchanged. Afterwards each getValue
		// overload returns its default and contains returns false.
		editor.remove(key);
		editor.apply();
		// Synchronous commit after apply, with the returned flag ignored.
		editor.commit();
	}

	/**
	 * 存在チェック系
	 * @param key
	 * @return
	 */
	public boolean contains(String key) {
		// True for an entry of any type under the key. A true result does not mean a particular
		// getValue overload will return the stored value rather than its default.
		return sharedPreferences.contains(key);
	}
}
