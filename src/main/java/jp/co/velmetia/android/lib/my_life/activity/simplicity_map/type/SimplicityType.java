/*
 * Three tab kinds; their ordinals serve as pager positions and intent extras.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type;

public enum SimplicityType {
	WEB,
	MAP,
	HIGHWAY_INFO
}
