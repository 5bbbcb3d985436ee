/*
 * Emergency-notice request that sets PROTOCOL_NOTICE_EMERGENCY and sends no body, since
 * getSendData returns null.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

public class PopUpProtocol extends Protocol {

	public PopUpProtocol() {
		mProtocol = PROTOCOL_NOTICE_EMERGENCY;
	}

	@Override
	public byte[] getSendData() throws Exception {
        
        return null;
	}
	
}
