/*
 * Plain enum of keyword input roles; MsgWhat copies the ordinals of NONE through GOAL, so
 * reordering changes those values.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum InputKeywordType
{
	NONE,
	START,
	VIA,
	GOAL,
	KEYWORD_SEARCH,
}
