/*
 * A plain enum of sixteen names with no type codes; each ordinal follows declaration order.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum TransferMyRouteHistory {
	_id,
	title,
	saddress,
	taddress,
	gaddress,
	slatitude,
	slongitude,
	tlatitude,
	tlongitude,
	glatitude,
	glongitude,
	type,
	route,
	checkID,
	ismpoi,
	mpoiId;
}
