package jp.co.velmetia.android.lib.google.gap;

import android.content.Context;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

/**
 * 広告のIDを管理をするクラス
 */
public enum AdManager {
	// 交通結果メイン
	TRANSFER_MAIN,
	// 交通結果画面
	TRANSFER_RESULT,
	// 交通結果路線選択画面
	TRANSFER_RESULT_DETAIL,
	// 運行情報(検索条件)画面
	TIMETABLE_SEARCH_MAIN,
	// 運行情報(検索)画面
	TIMETABLE_SEARCH_RESULT,
	// 運行状況画面
	TIMETABLE_MAIN,
	// 運行状況画面
	TIMETABLE_MAIN_DETAIL,
	// 運行情報
	RUN_INFO,
	// 運行経路(路線図)
	ROUTE_MAP,
	// 設定
	APP_SETTING,
	// フリーワード画面
	FREE_WORD,
	// 名所・旧跡画面
	FAMOUS_SPOT,
	// 駅画面
	STATION,
	// 周辺情報画面
	NEAR,
	// バージョンアップ未対応画面
	VERSION,
	// 検索メイン画面
	SEARCH_MAIN;

	/**
	 * 広告IDを保存する
	 * @param context	コンテキスト
	 * @param id		広告のID
	 */
	public void saveId(final Context context, String id) {
		new GlobalValue(context).putValue(AdManager.this.name(), id == null ? "" : id);
		LogUtil.d("광고 ID", "saveId: " + id);
	}

	/**
	 * 広告IDを取得する
	 * @param context	コンテキスト
	 */
	public String getId(final Context context) {
		return new GlobalValue(context).getValue(AdManager.this.name(), "");
	}
}
