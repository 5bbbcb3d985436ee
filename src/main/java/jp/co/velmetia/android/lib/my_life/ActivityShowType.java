/*
 * Enumerates the display modes in which a screen can be opened.
 */
package jp.co.velmetia.android.lib.my_life;

public enum ActivityShowType {
	SHOW_DEFAULT,

	SHOW_ROUTE_FROM_NAVI,
	SHOW_MY_ROUTE,
	// 乗り換え検索結果画面/条件取り出し画面
	SHOW_TRANSFER_ROUTE,
	SHOW_GUIDE_POINT,	ActivityShowType
}
