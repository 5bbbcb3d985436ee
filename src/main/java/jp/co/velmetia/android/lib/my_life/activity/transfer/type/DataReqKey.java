/*
 * Plain enum of six request keys, including latitude, longitude and radius.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum DataReqKey{
	searchCode,
	genreCode,
	latitude,
	longitude,
	radius,
	iconType,
}
