/*
 * Message with id 2 that carries a parsed VicsInfo from SVicsProvider to its listeners.
 */
package jp.co.renriza.viewroad.vicslink;

import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

public class SVicsMsg extends SThreadMsg {
	public static final int SVicsMsgID = 2;
	VicsInfo vicsInfo;
	
	public SVicsMsg()
	{
		id = SVicsMsgID;
	}

	public VicsInfo getVicsInfo() {
		return vicsInfo;
	}

	public void setVicsInfo(VicsInfo vicsInfo) {
		this.vicsInfo = vicsInfo;
	}

}
