/*
 * Route-image request. The URL adds the command and a REQ_PHONE flag to the inherited front-end
 * URL. The body is the image-name string in SJIS after a 2-byte length.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import java.nio.ByteBuffer;

// imgURLのプロトコル
public class ImageRequestProtocol extends Protocol {
    private String mReqImgNames;

    public ImageRequestProtocol() {
        mProtocol = PROTOCOL_ROUTE_IMG;
    }

    @Override
    public String getUrl() {
        return mFEUrl + "&REQCMD=" + mProtocol + "&REQ_PHONE=4G";
    }

    /**
     * Must be called before getSendData, which dereferences this value.
     */
    public void setData(String imgNames) {
        mReqImgNames = imgNames;
    }

    @Override
    public byte[] getSendData() throws Exception {
        byte[] byteReq = mReqImgNames.getBytes("SJIS");

        // A name list of 20 SJIS bytes yields a 22-byte body.
        ByteBuffer dos = ByteBuffer.allocate(2 + byteReq.length);
        dos.putShort((short) mReqImgNames.getBytes("SJIS").length);
        dos.put(mReqImgNames.getBytes("SJIS"));

        return dos.array();
    }
}
