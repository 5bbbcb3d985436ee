package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * 履歴ページ番号
 */
public enum HistoryPageID {
	/** キーワード検索 */
	KEYWORD,
	/** 時刻指定検索 */
	TIME,
	/** 近傍検索 */
	AROUND,
}
