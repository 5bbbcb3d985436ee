package jp.co.velmetia.android.lib.my_carnavi.type;

/**
 * 非同期タスク
 */
public enum AsynchronousTaskType {
    /**
     * 0.	未処理エラーの通知
     */
    UNCAUGHT_REPORT,

    /**
     * 1.	POI情報取得
     */
    REQUEST_POI,

    /**
     * 2.	PJ店舗画像ダウンロード
     */
    DOWNLOAD_PJ_SHOP_IMAGE,

    /**
     * 3.	住所情報取得
     */
    ADDRESS_REQUEST,

    /**
     * 4.	ナビ道路名設定
     */
    NAVI_ROAD_NAME_SETTING,

    /**
     * 5.	PJ店舗取得
     */
    PJ_STORE_DATA;
}
