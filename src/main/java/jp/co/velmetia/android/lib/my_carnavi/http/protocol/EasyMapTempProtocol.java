/*
 * Request type whose getSendData returns null, so it sends no body.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

public class EasyMapTempProtocol extends Protocol {

	@Override
	public byte[] getSendData() throws Exception {
        return null;
	}
	
}
