/*
 * Lists twenty-two plain keys, id through address; with no methods, only their names and ordinals
 * carry meaning.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum AroundKey{
	id,
	name,
	latitude,
	longitude,
	distance,
	status,
	price,
	check,
	genre,
	time,
	searchCode,
	value,
	icon,
	businessDay,
	businessOpenTime,
	offDay,
	cardUse,
	parking,
	shopCmd,
	imfUrl,
	tel,
	address,
}
