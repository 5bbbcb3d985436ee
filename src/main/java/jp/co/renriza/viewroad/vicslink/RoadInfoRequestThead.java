/*
 * Builds a road information query URL from the values given to one of three constructors, and
 * starts the request with it when the thread runs. facility= is added only for a nonzero
 * facilityId and time= only when sptime is set, while road, direction and format=0 are always
 * sent.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

public class RoadInfoRequestThead extends RequestThead implements Receiver{
	private int roadId;
	private int facilityId = 0;
	private short travelDirection;
	private String sptime = null;
	private static final int FORMAT = 0;
	
	public RoadInfoRequestThead(String url, int roadId, int facilityId, short travelDirection) {
		this.url = url;
		this.roadId = roadId;
		this.facilityId = facilityId;
		this.travelDirection = travelDirection;
	}
	public RoadInfoRequestThead(String url, int roadId, short travelDirection) {
		this.url = url;
		this.roadId = roadId;
		this.travelDirection = travelDirection;
	}
	public RoadInfoRequestThead(String url, int roadId, short travelDirection, String sptime) {
		this.url = url;
		this.roadId = roadId;
		this.travelDirection = travelDirection;
		this.sptime = sptime;
	}

	public void run(){
		String queStr = CommonLibrary.getQuerySymbol();
		String andSymble = CommonLibrary.getAndSymbol();

		StringBuffer sb = new StringBuffer();
		sb.append(url).append(queStr).append(CommonLibrary.getMapver()).append(andSymble);
		sb.append("road=").append(roadId);

		if(facilityId != 0){
			sb.append(andSymble).append("facility=").append(facilityId);
		}

		sb.append(andSymble).append("direction=").append(travelDirection);

		if(sptime != null){
			sb.append(andSymble).append("time=").append(sptime);
		}

		// For road 1010 and direction 1 with neither extra set, the query reads road=1010,
		// direction=1 and format=0, each joined by the and-symbol after the map version.
		sb.append(andSymble).append("format=").append(FORMAT);
	
		String uri = sb.toString();
		
		
		Log.i("RoadInfoRequestThead", uri);
		xmlReadStart(uri, getTimeout() );
	}	
 }
