/*
 * Plain holder of a long time and a float x,y position, with no behavior.
 */
package jp.co.renriza.viewroad.vicslink;

class mousePntList {
	public long time;
	public float x,y;
};
