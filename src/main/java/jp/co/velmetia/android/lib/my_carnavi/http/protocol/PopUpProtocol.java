package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

public class PopUpProtocol extends Protocol {

	public PopUpProtocol() {
		mProtocol = 700310;
	}

	@Override
	public byte[] getSendData() throws Exception {
        
        return null;
	}
	
}
