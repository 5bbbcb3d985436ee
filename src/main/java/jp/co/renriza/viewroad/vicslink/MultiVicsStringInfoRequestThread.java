/*
 * Builds a query URL listing the road sections of a RoadSectionList and passes it to the inherited
 * XML request with the timeout set in the constructor. Each usable road becomes
 * roadId,start,end,direction, with entries joined by a URL-encoded bar.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * VICSテキストを取得する通信スレッド<br>
 */
public class MultiVicsStringInfoRequestThread extends RequestThead implements Receiver {
	/** 書式 0:xml 1:text */
	private static final int FORMAT = 0;
	/** ルートラインリスト */
	RoadSectionList.roadsectionitem[] roadSectionList = null;
	
	/**
	 * VICSテキストを取得する通信スレッド<br>
	 * コンストラクタ
	 */
	public MultiVicsStringInfoRequestThread(String url , RoadSectionList roadsectionlist) {
		this.url = url;
		roadSectionList = roadsectionlist.getSectionList();
		setTimeout( 30000 );
	}
	
	/**
	 * 通信処理
	 */
	public void run(){
		String a = "|";
		try {
			// If encoding fails, the raw bar stays as the separator.
			a = URLEncoder.encode("|" , "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String loc = "road=";
		int len = roadSectionList.length;
		for(int i=0;i< len;i++){
			RoadSectionList.roadsectionitem road = roadSectionList[i];
			// Null items and negative road ids are skipped entirely.
			if( road != null && road.getRoadid() >= 0 ){
				// The separator is added only once at least one road has already been
				// written.
				if( !loc.equals("road=")){
					loc = loc + a;
				}
				loc = loc +String.format("%d",road.getRoadid());
				short startfacilityid = road.getStartfacilityid();
				short endfacilityid = road.getEndfacilityid();
				short direction = road.getDirection();
				// A negative facility id leaves its field empty but keeps the comma, so every
				// entry has four positions. Example: road 12, start 3, end -1, direction 0 gives
				// 12,3,,1.
				if ( startfacilityid >= 0){
					loc = loc +String.format(",%d",startfacilityid);
				}else{
					loc = loc + ",";
				}
				if ( endfacilityid >= 0){
					loc = loc +String.format(",%d",endfacilityid);
				}else{
					loc = loc + ",";
				}
				// 方向 0:上り 1:下り を入れ替えて送る、-1 は 2 を指定
				if ( direction == -1){
					loc = loc + ",2";
				}else{
					//スイッチ
					switch(direction){
					// 上り
					case 0:
						direction = 1;
						break;
					// 下り
					case 1:
						direction = 0;
						break;
					}
					// Directions other than 0, 1 and -1 are sent unchanged.
					loc = loc + String.format(",%d",direction);
				}
			}
		}

		// The query joins, in order, the map version, the road list and the format.
		String targeturl = url+CommonLibrary.getQuerySymbol()+CommonLibrary.getMapver() +CommonLibrary.getAndSymbol()+ loc + CommonLibrary.getAndSymbol()+"format=" + Integer.toString(FORMAT);
		Log.i("MultiVicsStringInfoRequestThread", targeturl);
		xmlReadStart(targeturl,getTimeout());
	}


}
