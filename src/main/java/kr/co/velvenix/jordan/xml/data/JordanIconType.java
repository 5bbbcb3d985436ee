/*
 * Icon categories whose ordinals JordanIconManager returns and tests, so constant order matters.
 */
package kr.co.velvenix.jordan.xml.data;

public enum JordanIconType {
	EMPTY,
	
	SUBWAY,
	
	WALK,
	
	AIRPLANE,
	
	BUS,
	
	SHIP, // ferry
	
	CAR,
	
	WALK_NAVI,

	EXPRESS_TRAIN,
	
	SHINKANSEN,
	
	EXPRESS_BUS,

	TRANSFER,
}
