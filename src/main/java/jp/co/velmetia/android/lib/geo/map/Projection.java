/*
 * Names which coordinate datum a position uses: WGS84 or Tokyo.
 */
package jp.co.velmetia.android.lib.geo.map;

public enum Projection {
    WGS84,
    TOKYO,
}
