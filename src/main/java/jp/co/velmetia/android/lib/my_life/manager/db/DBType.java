/*
 * Names two database kinds as enum constants, MY_CARNAVI and MY_LIFE.
 */
package jp.co.velmetia.android.lib.my_life.manager.db;

public enum DBType {
	MY_CARNAVI, MY_LIFE
}
