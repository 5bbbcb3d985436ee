/*
 * Plain data holder for one point-of-interest entry, with public fields and a toString for
 * logging.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.etc;

import java.util.Arrays;

public class POI {
    public int index;
    public int indexSub;
    public String groupName;
    public String layerName;
    public String shpId;
    public String[] symbolNames;
    public int iconId;
    public boolean visible;

    @Override
    public String toString() {
        // symbolNames goes through Arrays.toString so its elements are printed rather than the
        // array's identity. A null array prints as "null".
        return "POI{" +
                "index=" + index +
                ", indexSub=" + indexSub +
                ", groupName='" + groupName + '\'' +
                ", layerName='" + layerName + '\'' +
                ", shpId='" + shpId + '\'' +
                ", symbolNames='" + Arrays.toString(symbolNames) + '\'' +
                ", iconId='" + iconId + '\'' +
                ", visible=" + visible +
                '}';
    }
}
