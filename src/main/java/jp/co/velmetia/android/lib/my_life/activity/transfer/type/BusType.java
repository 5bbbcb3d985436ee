/*
 * Plain enum of bus kinds with none declared first, so its ordinal is 0.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum BusType {
	none,
	local,
	highway,
	midnight,
	connection,
	;
}
