package jp.co.velmetia.android.lib.my_life.activity;

/**
 * アクティビティタイプ(どのアクティビティのライフレンジャーか
 */
public enum ActivityType {
	// 乗り換え
	TRANSFER,
	// 運行時刻
	SERVICE_TIME
}
