/*
 * Holds the map's unit grid and zoom table and converts between zoom levels, zoom factors, unit
 * sizes and unit indices. The coordinate bounds, unit sizes and zoom-level limits are static. As a
 * result, the XML constructor and setZoomLimit change them for every caller, including the static
 * lookups. Lookups scan mZoomLevelRecs either for an exact match or for the interval that a scale
 * falls in.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataDivInfo {
    static int LDCoorX = 432000000;
    static int LDCoorY = 72000000;
    static int RUCoorX = 540000000;
    static int RUCoorY = 180000000;
    /**
     * Twelve rows of {zoom factor, unit size} in ascending order; in every row the unit size is
     * 300 times the factor, e.g. 800 pairs with 240000.
     */
    static final int[][] mZoomLevelRecs = {new int[]{240, 72000}, new int[]{360, 108000}, new int[]{540, 162000}, new int[]{800, 240000}, new int[]{1200, 360000}, new int[]{1800, 540000}, new int[]{2700, 810000}, new int[]{4000, 1200000}, new int[]{6100, 1830000}, new int[]{9100, 2730000}, new int[]{20600, 6180000}, new int[]{41200, 12360000}};
    private static int UnitSizeX = 1800000;
    private static int UnitSizeY = 1440000;
    private static int mMinZoomLev = 0;
    private static int mMaxZoomLev = mZoomLevelRecs.length - 1;

    public static int getLDCoorX() {
        return LDCoorX;
    }

    public static int getLDCoorY() {
        return LDCoorY;
    }

    /**
     * Reads the first DataDivInfo element and copies each known child element's text into the
     * static fields. Node type 1 is an element node, so text and comment nodes are passed over. A
     * missing element leaves the root null, and non-numeric text throws NumberFormatException.
     */
    public DataDivInfo(Document doc) {
        Node root = doc.getElementsByTagName("DataDivInfo").item(0);
        NodeList list = root.getChildNodes();
        int i = 0;
        while (i < list.getLength()) {
            Node child = list.item(i);
            if (child.getNodeType() == 1) {
                if (child.getNodeName().equals("LDCoorX")) {
                    LDCoorX = Integer.parseInt(child.getFirstChild().getNodeValue());
                } else if (child.getNodeName().equals("LDCoorY")) {
                    LDCoorY = Integer.parseInt(child.getFirstChild().getNodeValue());
                } else if (child.getNodeName().equals("RUCoorX")) {
                    RUCoorX = Integer.parseInt(child.getFirstChild().getNodeValue());
                } else if (child.getNodeName().equals("RUCoorY")) {
                    RUCoorY = Integer.parseInt(child.getFirstChild().getNodeValue());
                } else if (child.getNodeName().equals("UnitSizeX")) {
                    UnitSizeX = Integer.parseInt(child.getFirstChild().getNodeValue());
                } else if (child.getNodeName().equals("UnitSizeY")) {
                    UnitSizeY = Integer.parseInt(child.getFirstChild().getNodeValue());
                }
            }
            i++;
        }
    }

    public DataDivInfo() {
    }

    /**
     * Scales below or above the limits clamp to the min or max level. Inside the range both
     * comparisons are strict, so a scale equal to a listed factor, such as 360, matches no
     * interval and returns -1, while 300 gives level 0.
     */
    public int getZoomLevel(double scale) {
        int zoomLevel = -1;
        if (scale < getMinZoomFactor()) {
            zoomLevel = mMinZoomLev;
        } else if (scale > getMaxZoomFactor()) {
            zoomLevel = mMaxZoomLev;
        } else {
            int level = mMinZoomLev;
            while (true) {
                if (level < mMaxZoomLev) {
                    if (scale > mZoomLevelRecs[level][0] && scale < mZoomLevelRecs[level + 1][0]) {
                        zoomLevel = level;
                        break;
                    }
                    level++;
                } else {
                    break;
                }
            }
        }
        return zoomLevel;
    }

    /**
     * Intervals are half-open [start, end), and a match on the upper end returns the next level,
     * so the top factor is reachable. For example, 1000 gives 3 and 41200 gives 11, while values
     * outside the limits return -1.
     */
    public int getZoomLevelEx(int scale) {
        int zoomLevel = -1;
        int level = mMinZoomLev;
        while (true) {
            if (level >= mMaxZoomLev) {
                break;
            }
            int start = mZoomLevelRecs[level][0];
            int end = mZoomLevelRecs[level + 1][0];
            if (scale >= start && scale < end) {
                zoomLevel = level;
                break;
            } else if (scale == end) {
                zoomLevel = level + 1;
                break;
            } else {
                level++;
            }
        }
        return zoomLevel;
    }

    public static int getZoomFactor(int level) {
        if (level < 0 || level >= mZoomLevelRecs.length) {
            return -1;
        }
        return mZoomLevelRecs[level][0];
    }

    public static int getZoomFactorByUnitSize(int unitSize) {
        for (int i = 0; i < mZoomLevelRecs.length; i++) {
            if (unitSize == mZoomLevelRecs[i][1]) {
                return mZoomLevelRecs[i][0];
            }
        }
        return -1;
    }

    public static int getUnitSize(int level) {
        if (level < 0 || level >= mZoomLevelRecs.length) {
            return -1;
        }
        return mZoomLevelRecs[level][1];
    }

    /**
     * Looks for an exact match from mMinZoomLev through mMaxZoomLev inclusive. A scale between
     * factors, such as 1000, returns -1, whereas getUnitSizeByScaleEx gives 240000 for it.
     */
    public static int getUnitSizeByScale(int scale) {
        int unitSize = -1;
        int i = mMinZoomLev;
        while (true) {
            if (i >= mMaxZoomLev + 1) {
                break;
            } else if (scale == mZoomLevelRecs[i][0]) {
                unitSize = mZoomLevelRecs[i][1];
                break;
            } else {
                i++;
            }
        }
        return unitSize;
    }

    public static int getUnitSizeByScaleEx(int scale) {
        int unitSize = -1;
        int i = mMinZoomLev;
        while (true) {
            if (i >= mMaxZoomLev) {
                break;
            }
            int start = mZoomLevelRecs[i][0];
            int end = mZoomLevelRecs[i + 1][0];
            if (scale >= start && scale < end) {
                unitSize = mZoomLevelRecs[i][1];
                break;
            } else if (scale == end) {
                unitSize = mZoomLevelRecs[i + 1][1];
                break;
            } else {
                i++;
            }
        }
        return unitSize;
    }

    public boolean isValidZoomLevel(int level) {
        return level >= mMinZoomLev && level <= mMaxZoomLev;
    }

    /**
     * Converts both corners to unit columns and rows, using the level's unit size on both axes,
     * and lists the covered units row by row. For example, at level 0 (72000), x offsets 150000
     * and 300000 give columns 2 to 4. The array length is the product of the two index spans, so
     * the right-up corner must not lie below or left of the left-down one.
     */
    public static BlockId[] genUnitIds(int zoomLevel, int ledx, int ledy, int redx, int redy) {
        int led_x = (ledx - LDCoorX) / getUnitSize(zoomLevel);
        int red_x = (redx - LDCoorX) / getUnitSize(zoomLevel);
        int led_y = (ledy - LDCoorY) / getUnitSize(zoomLevel);
        int red_y = (redy - LDCoorY) / getUnitSize(zoomLevel);
        BlockId[] ids = new BlockId[(red_x - led_x + 1) * (red_y - led_y + 1)];
        int linear = 0;
        for (int j = led_y; j <= red_y; j++) {
            for (int i = led_x; i <= red_x; i++) {
                ids[linear] = new BlockId(i, j);
                linear++;
            }
        }
        return ids;
    }

    /**
     * Uses the XML unit sizes and flattens each unit to j * LnUnits + i. With the defaults,
     * LnUnits is (540000000 - 432000000) / 1800000 = 60, so column 3 of row 2 becomes 123.
     */
    int[] genUnitIds(int ledx, int ledy, int redx, int redy) {
        int led_x = (ledx - LDCoorX) / UnitSizeX;
        int red_x = (redx - LDCoorX) / UnitSizeX;
        int led_y = (ledy - LDCoorY) / UnitSizeY;
        int red_y = (redy - LDCoorY) / UnitSizeY;
        int LnUnits = (RUCoorX - LDCoorX) / UnitSizeX;
        int[] ids = new int[(red_x - led_x + 1) * (red_y - led_y + 1)];
        int linear = 0;
        for (int j = led_y; j <= red_y; j++) {
            for (int i = led_x; i <= red_x; i++) {
                ids[linear] = (j * LnUnits) + i;
                linear++;
            }
        }
        return ids;
    }

    public int getMinZoomFactor() {
        return mZoomLevelRecs[mMinZoomLev][0];
    }

    public int getMaxZoomFactor() {
        return mZoomLevelRecs[mMaxZoomLev][0];
    }

    public boolean isValidZoomFactor(double factor) {
        return factor >= ((double) getMinZoomFactor()) && factor <= ((double) getMaxZoomFactor());
    }

    /**
     * Uses the last level whose factor equals the argument and falls back to level 0 when none
     * does. For example, factor 800 with unitId 5 gives LDCoorX + 5 * 240000.
     */
    public static int getUnitBaseX(int factor, int unitId) {
        int zoomLev = 0;
        for (int i = 0; i < mZoomLevelRecs.length; i++) {
            if (factor == mZoomLevelRecs[i][0]) {
                zoomLev = i;
            }
        }
        return LDCoorX + (unitId * mZoomLevelRecs[zoomLev][1]);
    }

    public static int getUnitBaseY(int factor, int unitId) {
        int zoomLev = 0;
        for (int i = 0; i < mZoomLevelRecs.length; i++) {
            if (factor == mZoomLevelRecs[i][0]) {
                zoomLev = i;
            }
        }
        return LDCoorY + (unitId * mZoomLevelRecs[zoomLev][1]);
    }

    public static boolean isValidCoord(int x, int y) {
        return x >= LDCoorX && x <= RUCoorX && y >= LDCoorY && y <= RUCoorY;
    }

    /**
     * Can only narrow the shared limits: the minimum becomes the larger of old and requested
     * values, and the maximum becomes the smaller. A reversed pair is ignored, so (2, 8) followed
     * by (0, 11) leaves 2..8.
     */
    public void setZoomLimit(int minLev, int maxLev) {
        if (minLev <= maxLev) {
            mMinZoomLev = mMinZoomLev > minLev ? mMinZoomLev : minLev;
            mMaxZoomLev = mMaxZoomLev < maxLev ? mMaxZoomLev : maxLev;
        }
    }
}
