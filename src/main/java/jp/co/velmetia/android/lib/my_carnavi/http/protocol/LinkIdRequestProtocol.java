/*
 * Builds a link-id request from a RouteReqData, with the user id and optional GPS bytes. parseData
 * then reads the reply and keeps one of two returned ids in mConvertingWayLinkId, which
 * getConvertingWayLinkId exposes. setData must precede getSendData, and parseData must precede the
 * getter.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;

public class LinkIdRequestProtocol extends Protocol {
    private RouteReqData mRouteReqData;
    private long mConvertingWayLinkId;

    public LinkIdRequestProtocol() {
        mProtocol = PROTOCOL_REQUEST_LINK_ID;
    }

    public void setData(RouteReqData reqData) {
        mRouteReqData = reqData;
    }

    @Override
    public byte[] getSendData() throws Exception {
        // userIdのサイズ　+ 2bytes
        // userIdString + length(4byte) + value
        int size = mRouteReqData.getUserIdStr().length() + 2 + 4 + (mRouteReqData.getGpsDataBytes() == null ? 0 : mRouteReqData.getGpsDataBytes().length);
        ByteBuffer dos = ByteBuffer.allocate(size);
        dos.putShort((short) mRouteReqData.getUserIdStr().length());
        dos.put(mRouteReqData.getUserIdStr().getBytes());
        dos.putInt(mRouteReqData.getGpsDataBytes() == null ? 0 : mRouteReqData.getGpsDataBytes().length);
        if (mRouteReqData.getGpsDataBytes() != null) {
            dos.put(mRouteReqData.getGpsDataBytes());
        }
        return dos.array();
    }

    /**
     * Returns 1 on success. It returns -2 (when isCheckEmpty) or -1 (otherwise) for a bad header
     * or an id not above zero, and -2002 if any exception occurs, such as reading past a short
     * array.
     */
    public int parseData(byte[] responseData, boolean isCheckEmpty) {
    	try {
	        // A valid reply starts with the bytes 0 then 1. Anything else clears the stored id
	        // before returning.
	        if ( !(responseData[0] == 0
	                && responseData[1] == 1) )
	        {
	        	mConvertingWayLinkId = 0;
	        	if( isCheckEmpty ) {
	        		return -2;
	        	} else {
	        		return -1;
	        	}
	        }
	
	        // The source id is read at offset 2 and the destination id at offset 10, right after
	        // the 2-byte header.
	        long srcId = HttpUtil.byteArrayToLong(responseData, 2);
	        long dstId = HttpUtil.byteArrayToLong(responseData, 10);
	
	        // 현재위치를 갱신하자
	        if (isCheckEmpty) {
	        	// With isCheckEmpty the source id is kept even when it is 0 or negative. For
	        	// example, srcId 0 is stored and -2 is returned.
	        	mConvertingWayLinkId = srcId;
	        	if(srcId <= 0){
	        		return -2;
	        	}
	            return 1;
	        } else {
	            // Otherwise the destination id is kept, and a non-positive value returns -1.
	            mConvertingWayLinkId = dstId; // 변환하기 전 ID
	        	if(dstId <= 0){
	        		return -1;
	        	}
	        }
    	} catch(Exception ex) {
    		return -2002;
    	}
        return 1;
    }

    public long getConvertingWayLinkId() {
        return mConvertingWayLinkId;
    }

}
