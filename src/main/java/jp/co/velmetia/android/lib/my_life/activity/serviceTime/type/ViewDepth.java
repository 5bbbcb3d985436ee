/*
 * Ordered levels of the service-time screens, from no depth to timetable detail.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * 運行情報の画面階層の深さ型
 */
public enum ViewDepth {
	NO_DEPTH,
	KEYWORD,
	EKI_BUS,
	ROSEN,
	STOP_LIST,
	SERVICE_TIME,
	SERVICE_TIME_COURSE,
	/** 始発乗車駅 */
	MAP_MOVE_START,
	/** ゴール駅 */
	MAP_MOVE_GOLL,
	TIME_TABLE_DETAIL,
}
