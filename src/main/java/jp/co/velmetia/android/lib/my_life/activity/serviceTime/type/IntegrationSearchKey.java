/*
 * Enum of lowercase key names shared across information searches.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * 情報検索の共通キー
 */
public enum IntegrationSearchKey {
	/**
	 * 駅・バス停検索か近傍検索化かのタイプ型
	 */
	type,
	name,
	latitude,
	longitude,
	origin,
	count,
	genre,
	distance,
	divtype,
	;
}
