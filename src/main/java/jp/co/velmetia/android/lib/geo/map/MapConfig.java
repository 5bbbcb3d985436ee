/*
 * Holds shared map camera defaults: the initial bearing, the tilt and zoom levels for each screen
 * and road type, and the tilts for navigation and the 3D button. The non-final fields can be
 * reassigned at runtime, which changes them for every later reader.
 */
package jp.co.velmetia.android.lib.geo.map;

public class MapConfig {

    public static final int PJSTORE_MARKER_UPDATED = 700001;

    public static int BEARING_INIT = 0;
    public static int TILT_INIT = 0;

public static int LEVEL_INIT = 16;		// [GNEO]지도 최초화면 LEVEL값
    public static float LEVEL_INIT_MAIN_ACT = (float)15.2;
    public static float LEVEL_INIT_WALK_ACT = (float)16.5;
    public static float LEVEL_INIT_NAVI_ACT = (float)16.3;
    public static float LEVEL_INIT_ROUTE_SETTING_ACT = (float)14.5;
    public static float LEVEL_NORMAL_ROAD = (float)16.3;
    public static float LEVEL_HIGHWAY_ROAD = (float)13.85;
    public static int TILT_NAVI_INIT = 45;
    public static int TILT_3D_BUTTON = 60;

}
