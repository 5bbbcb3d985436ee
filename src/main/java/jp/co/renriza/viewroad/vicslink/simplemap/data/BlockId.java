/*
 * Grid block identifier made of two ints, with the string form "x_y". toString and the String
 * constructor are inverses, and equals plus hashCode let ids act as map keys and in contains
 * checks.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

public class BlockId {
    int mXid;
    int mYid;

    public BlockId(int x, int y) {
        mXid = x;
        mYid = y;
    }

    public BlockId(String mapId) {
        // Splits at the first underscore, so "123_456" gives x 123 and y 456.
        int pos = mapId.indexOf('_');
        mXid = Integer.parseInt(mapId.substring(0, pos));
        mYid = Integer.parseInt(mapId.substring(pos+1));
    }

    public int getXid(){
        return mXid;
    }

    public int getYid(){
        return mYid;
    }

    @Override
    public int hashCode() {
        // Consistent with equals. Ids such as 1_2 and 2_1 share a hash but still compare unequal.
        return mXid + mYid;
    }

    @Override
    public boolean equals(Object body) {
        if (this == body) {
            return true;
        }
        if (body instanceof BlockId) {
            BlockId p = (BlockId) body;
            if ((mXid == p.mXid) && (mYid == p.mYid)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return mXid + "_" + mYid;
    }
}
