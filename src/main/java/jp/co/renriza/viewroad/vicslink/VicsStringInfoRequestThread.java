/*
 * Builds a GET query for one road's string information from a road id, optional start and end
 * facility ids, a direction and an optional time. When the thread runs, it logs the query and
 * passes it, with getTimeout(), to the inherited xmlReadStart.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

public class VicsStringInfoRequestThread extends RequestThead implements Receiver {

	private int roadid;
	/**
	 * -1 means the facility is left out of the query; the short constructor arguments widen into
	 * these ints.
	 */
	private int startfacilityid=-1;
	private int endfacilityid=-1;
	private short direction;
	private String time;
	
	/**
	 * Leaves time null, so createUrl adds no time parameter.
	 */
	public VicsStringInfoRequestThread(String url, int roadid, short startfacilityid, short endfacilityid, short direction)
	{
		this.url = url;
		this.roadid= roadid;
		this.startfacilityid=startfacilityid;
		this.endfacilityid=endfacilityid;
		this.direction=direction;
	}

	public VicsStringInfoRequestThread(String url, int roadid, short startfacilityid, short endfacilityid, short direction, String time)
	{
		this.url = url;
		this.roadid= roadid;
		this.startfacilityid=startfacilityid;
		this.endfacilityid=endfacilityid;
		this.direction=direction;
		this.time = time;
	}

	@Override
	public void run() {
		
		String req = this.createUrl();
		Log.i("RequestThead",req);
		xmlReadStart(req, getTimeout());
		
	}

	/**            
	 * URL生成
	 * @return
	 */
	protected String createUrl()
	{
		String ret;
		String query = CommonLibrary.getQuerySymbol();
		String and = CommonLibrary.getAndSymbol();
		ret = url + query +CommonLibrary.getMapver();
		ret = ret + and + "road=" + this.roadid;
		
		if(this.startfacilityid != -1)
		{
			ret = ret + and + "startfacility=" + this.startfacilityid;
		}

		if(this.endfacilityid != -1)
		{
			ret = ret + and + "endfacility=" + this.endfacilityid;
		}

		// 方向の値はサーバ側で0と1が逆になる
		short d = this.direction;
		if(d != -1)
		{
			// Only 0 and 1 are swapped; -1 was skipped above and any other value passes through.
			// For example road 12, start 3, end -1, direction 0 gives road=12, startfacility=3,
			// direction=1.
			if(d==0)d=1;
			else if(d==1)d=0;
			ret = ret + and + "direction=" + d;
		}
		
		if(this.time != null)
		{
			ret = ret + and + "time=" + this.time;
		}
		
		return ret;
	}
	
}
