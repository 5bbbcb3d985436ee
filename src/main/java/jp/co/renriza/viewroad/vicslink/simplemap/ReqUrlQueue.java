/*
 * Builds request strings for map data blocks. The result is a local relative file path when the
 * unit size is registered in a class-wide set, and a CGI query string otherwise. Each instance
 * also queues block ids without duplicates; get1UnitReq and pollIds remove entries from the head
 * of that queue.
 */
package jp.co.renriza.viewroad.vicslink.simplemap;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.DataDivInfo;

/**
 * 送信リクエストURL生成クラス.<BR>
 * 送信リクエストURLを生成する.<BR>
 */
public class ReqUrlQueue {
    public final static String SMAP_DATA_EXT = ".imap";
    final static String mHost = "http://mapdata.example";
    final static String mCGIString = "/traffic_map/getwtidata.php?dat=";
    /**
     * Static, so shared by every instance. genReqUrl and get1UnitReq consult it to decide whether
     * to return a local path.
     */
    static Set<Integer> mLocalUnitSizes = new HashSet<Integer>();;
    private LinkedList<BlockId> mUnitIds = new LinkedList<BlockId>();
    
    static public void addLocalZoomLevel(int zm) {
        // Stores the unit size derived from the zoom level, not the zoom level itself.
        mLocalUnitSizes.add(DataDivInfo.getUnitSize(zm));
    }

    static public void addLocalUnitSize(int us) {
        mLocalUnitSizes.add(us);
    }

    static public boolean inLocalUnitSizes(int us) {
        return mLocalUnitSizes.contains(us);
    }
    
    public void addIds(BlockId id) {
        // contains uses BlockId.equals, so ids with the same x and y are queued once. The check
        // scans the whole queue.
        if(!mUnitIds.contains(id)){
            mUnitIds.add(id);
        }
    }

    public BlockId pollIds() {
        return mUnitIds.poll();
    }
    
    private static String id2Path(int id) {
        String s = String.valueOf(id); 
        // Keeps at most the first two characters, e.g. 12345 gives "12" and 7 gives "7".
        return (s.length()>2)? s.substring(0,2) : s;
    }

    /**
     * リクエストURL文字列を生成する.<BR>
     * @param unitId ユニットID
     * @param unitLevel スコープ
     * @return リクエストURL文字列
     */
    static public String genReqUrl(BlockId unitId, int unitLevel) {
        if (unitId == null) {
            return null;
        }
        if (inLocalUnitSizes(unitLevel)) {
            return genLocalPath(unitId, unitLevel);
        } else {
            return mCGIString + unitId + "&lev=" + unitLevel;
        }
    }

    /**
     * The array form always builds a CGI query, joining ids with commas. Ids 1_2 and 3_4 at level
     * 5 give the CGI path followed by "1_2,3_4&lev=5".
     */
    static public String genReqUrl(BlockId[] unitIds,int unitLevel) {
        if ((unitIds == null) || (unitIds.length == 0)) {
            return null;
        }
        StringBuffer sb = new StringBuffer(mCGIString);
        for (int i = 0; i < unitIds.length - 1; i ++) {
            sb.append(unitIds[i]).append(',');
        }
        sb.append(unitIds[unitIds.length - 1]).append("&lev=" + unitLevel);
        return sb.toString();
    }
    
    public String get1UnitReq(int unitLevel) {
        // poll removes the head, and returns null once the queue is empty.
        BlockId unitId = mUnitIds.poll();
        if (unitId == null) {
            return null;
        }
        if ( inLocalUnitSizes(unitLevel) ) {
            return genLocalPath(unitId, unitLevel);
        } else {
        return mCGIString + unitId + "&lev=" + unitLevel;
    }
    }

    public boolean isEmpty() {
        return mUnitIds.isEmpty();
    }

    static public String genLocalPath(BlockId mapId, int zm) {
        // For zoom 5 and block 12345_678, with '/' as separator, this gives
        // "5/12/67/12345_678.imap".
        return ""+zm + File.separatorChar + id2Path(mapId.getXid()) + File.separatorChar + id2Path(mapId.getYid()) + File.separatorChar + mapId + SMAP_DATA_EXT;
    }

    static public String getHostAddress() {
            // The host is kept separate; the CGI strings built here start at the path.
            return mHost;
    }
}
