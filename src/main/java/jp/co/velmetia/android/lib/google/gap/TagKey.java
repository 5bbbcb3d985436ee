package jp.co.velmetia.android.lib.google.gap;

// アクセス解析のキー
public enum TagKey {
	// 地図連動設定(現在地)設定 1:連動・0:非連動
	MAP_TO_CURRENT_POS_SEL,

	// 地図連動設定(GPS)設定 1:連動・0:非連動
	MAP_TO_GPS_POS_SEL,

	// VICS表示設定 1:表示:0:非表示
	VICS_ON,
	VICS_OFF,

	// 下から上にスライドした回数
	SLIDING_UP_FLAG,

	// 上から下にスライドした回数
	SLIDING_DOWN_FLAG,

	// 情報表示ボタンのタグ 1:表示：0:非表示
	ROUTE_OPTION_VISIBLE,
	ROUTE_OPTION_INVISIBLE,

	// 3D指定タグ歩行者 ; 指定 2, ; 未指定 1, ;
	WALK,
	// 交通結果歩行者から
	WALK_FROM_TRANSFER,

	// ノースアップ
	NORTH_UP,

	// ヘディング
	HEADING_UP,

	// 情報表示ボタンのタグ 1:表示：0:非表示
	NAVI_OPTION_VISIBLE,
	NAVI_OPTION_INVISIBLE,

	// 周辺検索タグ 1:表示：0:非表示
	NAVI_NEAR_SEARCH_VISIBLE,
	NAVI_NEAR_SEARCH_INVISIBLE,

	// かんたん高速地図
	// 設定色１
	EASY_HIGHWAY_MAP,
	// 設定色２
	EASY_HIGHWAY_WEB,

	// 高速情報
	HIGHWAY_INFO,
	// 沿線検索
	HIGHWAY_ROAD_SEARCH,

	// 自宅・登録アイコン表示非表示
	EASY_HIGHWAY_REG_ICON_VISIBLE,
	EASY_HIGHWAY_REG_ICON_INVISIBLE,

	// Barメニュー表示ボタン表示側 1:所在地名,0:IC名・ｼﾞｬﾝｸｼｮﾝ名
	EASY_HIGHWAY_FAC_NAME_ROAD,
	EASY_HIGHWAY_FAC_NAME_IC,

	// 調べるタブ選択 0:駐車場,1:駐車場詳細,2;お気に入り
	OBTAINS_TAB_IDX_SEARCH,
	OBTAINS_TAB_IDX_RESULT,
	OBTAINS_TAB_IDX_MYSHOP,

	// 統計情報
	STATS_VICS_INFO_ON_MAP,
	STATS_VICS_INFO_ON_LAUNCHER,
	STATS_VICS_INFO_ROUTE_SEARCH,
	STATS_VICS_INFO_EASY_HIGHWAY_MAP,

	// センサ利用
	SENSOR,
	// センサ利用ON（プライバシーポリシーの同意：センサ）
	SENSOR_ON,
	// センサ利用OFF（プライバシーポリシーの未同意：センサ）
	SENSOR_OFF,

	// スポット検索履歴
	// スポット
	SPOT_SEARCH_HISTORY_SPOT,
	// 沿線
	SPOT_SEARCH_HISTORY_ROUTE,
	// 駅リスト
	SPOT_SEARCH_HISTORY_LIST,

	// 鉄道駅タイプ:駅メール
	TYPE_STATION,
	// バスタイプ:駅メール
	TYPE_BUS,
	// 広告起動
	// 広告表示
	E1001,
	// 広告消去
	E1002,
	// 詳細起動
	E1003,
	// フル画面
	E1004,

	// かんたん高速情報一覧表示ボタン
	// 表示
	E2001,
	// 非表示
	E2002,
	// 閉じる
	E2003,

	// 情報照会
	// 情報表示
	E3001,
	// 一覧表示
	E3002,
	// 襟元表示
	E3003,
	// 差込表示
	E3004,
	// 差込消去
	E3005,

	// 高速情報結果表示ボタン
	// 経路表示
	E4001,

	// 自車表示ボタン表示状態
	ROUTE_VISIBLE,
	// 自車表示ボタン消去状態
	ROUTE_INVISIBLE,

	// 天気連携起動
	EXTERNAL_WEATHER_LAUNCHER,
	// Barメニュー駅メール選択ON
	BLN_EKI_FLAG_TRUE,
	// Barメニュー駅メール選択OFF
	BLN_EKI_FLAG_FALSE,
	// SNS外部連携起動
	EXTERNAL_SNS_LAUNCHER,
	// VICSシンボルマーク表示設定(マップ)
	VICS_SYMBOL_MARKER_MAP,
	// VICSシンボルマーク表示設定(ナビ)
	VICS_SYMBOL_MARKER_NAVI,

	// 地図範囲設定
	MAP_SCOPE,

	// TSネットキー
	// TSネット : 再生設定選択時
	PLAY,
	// TSネット : 停止設定選択時
	PAUSE,

	// 出発地 : 地点選択タブ
	VAL_START,
	// 目的地 : 地点選択タブ
	VAL_END,

	// 出発地 : 場所入力画面選択
	VAL_START_ITEM,
	// 目的地 : 場所入力画面選択
	VAL_END_ITEM,

	// マップ：交通選択ボタン
	VAL_TRANSFER,
	// 交通 : 検索選択時
	VAL_TRANSFER_SEARCH,
	// 交通 : 歩行者からの検索選択時
	VAL_TRANSFER_WALK,

	// ｷｰﾜｰﾄﾞ検索起点 : 検索選択
	VAL_KEYWORD_START,
	// ｷｰﾜｰﾄﾞ検索経由地 : 検索選択
	VAL_KEYWORD_VIA,
	// ｷｰﾜｰﾄﾞ検索目的地 : 検索選択
	VAL_KEYWORD_GOAL,
	// 鉄道駅 : 駅名入力選択時
	VAL_STATION_INPUT,
	// 鉄道駅 : 方向選択時
	VAL_STATION_DIREC,
	// 鉄道駅 : 路線選択時
	VAL_STATION_ROSEN,
	// 鉄道駅 : 履歴選択時
	VAL_STATION_HISTORY,
	// 鉄道駅 : お気に入り選択時
	VAL_STATION_MY,
	// 鉄道駅 : 周辺選択時
	VAL_STATION_AROUND,
	// 鉄道駅 : 路線・時刻選択時
	VAL_STATION_TIMEBLE,
	// バス停 : 直接入力選択時
	VAL_BUS_INPUT,
	// バス停 : 路線選択時
	VAL_BUS_ROSEN,
	// バス停 : 方向選択時
	VAL_BUS_DIREC,
	// バス停 : 履歴選択時
	VAL_BUS_HISTORY,
	// バス停 : お気に入り選択時
	VAL_BUS_MY,
	// バス停 : 周辺選択時
	VAL_BUS_AROUND,
	// バス停 : 路線・時刻選択時
	VAL_BUS_TIMETABLE,
	// 地図検索ボタン
	VAL_MAP_SEARCH,
	// 検索ボタン
	VAL_SEARCH,
	// 交通結果：住復切り替え時
	VAL_SEARCH_TRANSFER,
	// 交通：歩行者からの検索
	VAL_SEARCH_TRANSFER_WALK,
	// 交通：GPS駅キー
	VAL_TRANSFER_GPS_EKI,
	// バス停名称値
	VAL_BUS_NAME,
	// SNS起動ボタン
	EXTERNAL_TO_SNS,
	// 地図起動ボタン
	EXTERNAL_TO_MAP,
	// 案内検索起動ボタン
	EXTERNAL_TO_NAVI_SEARCH,
	// 周辺検索起動ボタン
	EXTERNAL_TO_NEAR_SEARCH,
	// 避難所検索起動ボタン
	EXTERNAL_TO_EVACUATE,
	// 電車時刻表起動ボタン
	EXTERNAL_TO_TRAIN_TIME,
	// バス時刻表起動ボタン
	EXTERNAL_TO_BUS_TIME,
	// 運行情報起動ボタン
	EXTERNAL_TO_RUN_TIME_INFO,
	// 交通案内起動ボタン
	EXTERNAL_TO_TRANSFER,
	// 渋滞・規制情報起動ボタン
	EXTERNAL_TO_JAM_SIMPLE,
	// 自宅登録起動ボタン
	EXTERNAL_TO_REG_HOME,
	// スポット検索起動ボタン
	EXTERNAL_TO_SPOT_SEARCH,
	// 住所検索起動ボタン
	EXTERNAL_TO_ADDERSS_SEARCH,
	// ポイントマップ起動ボタン
	EXTERNAL_TO_POINT_MAP,
	// 交通案内結果検索周辺・ﾌﾙﾏｯﾌﾟsend_selection_item
	VAL_TRANSFER_ROUTE_MAP,
    // 周辺地点出発地
    TYPE_DEPARTURE,
    // 周辺地点経由地・目的地
    TYPE_VIADEST,
    // 周辺地点目的地
    TYPE_DESTINATION
}
