/*
 * A plain enum of names with no type codes, unlike the other column enums; only name() and
 * ordinal() are available.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum TransferClip {
	transfer_clip,
	transfer_clip_v2,
	
	_id,
	routeNo,//	경로 번호
	saddress,
	gaddress,
	vaddress,
	day,
	sDate,
	gDate,
	seatType,
	slatitude,
	slongitude,
	glatitude,
	glongitude,
	integration_value,
	vlatitude,
	vlongitude,
	sCode,
	gCode,
	vCode
}
