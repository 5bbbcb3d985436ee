/*
 * Plain enum of four PUT_ keys with no data or behaviour.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum Key{
	PUT_KEYWORD_TYPE,
	PUT_KEYWORD,
	PUT_DATA,
	PUT_ACTIVITY
}
