/*
 * Packs a traffic-information request for a map bounding box into big-endian bytes. The
 * constructor fixes the ssid, accuracy and jam code. It converts the box edges from degrees to
 * ints scaled by 1e7. getBytes writes each string as a short length plus its bytes, then the
 * accuracy, then the west, south, east and north edges.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.map;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.geo.map.geometry.BoundingBox;

public class VicsReqData {

    private String mSsid;

    private int mAcc;

    private String mJamCode;

    private int mMinX;

    private int mMinY;

    private int mMaxX;

    private int mMaxY;

    public VicsReqData( BoundingBox boundingBox ) {
        mSsid = "9999-99-99 99:99:99";
        mAcc = 1;
        mJamCode = "0001";
        // Truncates toward zero, e.g. longitude 139.7671234 becomes 1397671234.
        mMinX = (int)(boundingBox.getLonWest() * 1e7);
        mMinY = (int)(boundingBox.getLatSouth() * 1e7);
        mMaxX = (int)(boundingBox.getLonEast() * 1e7);
        mMaxY = (int)(boundingBox.getLatNorth() * 1e7);
    }

    public byte[] getBytes() {

        // String length counts chars while getBytes writes bytes; both strings are fixed ASCII, so
        // they match: 2+19+4+2+4+16 = 47 bytes.
        final int length = 2 + mSsid.length() + 4 + 2 + mJamCode.length() + 16;
        final ByteBuffer bb = ByteBuffer.allocate(length);

        //header
        bb.putShort((short)mSsid.length());
        bb.put(mSsid.getBytes());
        //vics data acc
        bb.putInt(mAcc);

        //traffic-control-ID
        bb.putShort((short) mJamCode.length());
        bb.put(mJamCode.getBytes());

        //west
        bb.putInt(mMinX);
        //south
        bb.putInt(mMinY);
        //east
        bb.putInt(mMaxX);
        //north
        bb.putInt(mMaxY);

        //今までの内容をバイト列に変換
        return bb.array();
    }

}
