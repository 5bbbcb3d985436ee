/*
 * Plain enum of four cost categories with no data or behaviour.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum CostType {
	BUSSINESS,
	UNIVERSITY,
	HIGHSCHOOL,
	JUNIORHIGHSCHOOL,
}
