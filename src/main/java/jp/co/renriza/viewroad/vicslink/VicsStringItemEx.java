/*
 * Parses one fixed-order record from a text reader: start facility id, latitude, longitude and
 * name, the same for the end facility, then a jamreg count followed by that many JamregInfo
 * entries. processBufferedReader must run before addVicsStringItem, which expands the record into
 * one VicsStringItem per entry and copies the facility fields into each. A read failure is printed
 * and rethrown as a plain Exception carrying only the message.
 */
package jp.co.renriza.viewroad.vicslink;

import java.io.BufferedReader;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.MapPoint;

public class VicsStringItemEx {
	public int startfacilityid = -1;
	public MapPoint startfacilitycoor = new MapPoint(0.0, 0.0);
	public String startfacilityname = "";
	public int endfacilityid = -1;
	public MapPoint endfacilitycoor = new MapPoint(0.0, 0.0);
	public String endfacilityname = "";
	public short jamregCount = 0;
	
 	public static class JamregInfo {
 		public short kubuncode = 0;	
 		public String info1 = "";
 		public String info2 = "";
 		
 		/**
 		 * Reads kubuncode, then info1 and info2, from the reader's current position; it returns
 		 * true or throws, never false, and a non-numeric kubuncode fails in Short.parseShort.
 		 */
 		protected boolean processBufferedReader(BufferedReader bufferedReader)
			throws Exception {
 			try{
				String supplementaryInfo = Util.readString(bufferedReader, 1);
				kubuncode = Short.parseShort(supplementaryInfo);

				info1 = Util.readString(bufferedReader, 50);
				info2 = Util.readString(bufferedReader, 50);
	 		
 			}catch(Exception e){
 				e.printStackTrace();
 	            throw new Exception(e.getMessage());
 			}
 			return true;
 		}
 	}
 	
	/**
	 * Stays null when jamregCount is zero or negative, which getJamregInfoCount reports as 0.
	 */
	JamregInfo[] jamregInfos = null;
	
	public int getJamregInfoCount()
	{
		if(jamregInfos == null)
			return 0;
		return jamregInfos.length;
	}
	
	/**
	 * VICSStringItemにレコードを追加
	 * 
	 * @param vicsStringItems
	 * @return
	 */
	public boolean addVicsStringItem(List<VicsStringItem> vicsStringItems)
	{
		// With no entries nothing is appended and false is returned, so the facility pair alone
		// never yields an item.
		if(jamregInfos == null || jamregInfos.length == 0)
		{
			return false;
		}
		
		int len = jamregInfos.length;
		for(int i = 0;i<len;i++){			
			VicsStringItem item = new VicsStringItem();

			item.setStartfacilityid(this.startfacilityid);
			item.setStartfacilityname(this.startfacilityname);
			item.setStartfacilitycoor(this.startfacilitycoor);
			item.setEndfacilityid(this.endfacilityid);
			item.setEndfacilityname(this.endfacilityname);
			item.setEndfacilitycoor(this.endfacilitycoor);
			
			final JamregInfo ji = jamregInfos[i];
			
			item.setKubuncode(ji.kubuncode);
			item.setInfo1(ji.info1);
			item.setInfo2(ji.info2);
			
			vicsStringItems.add(item);
		}
		// len is at least 1 here, so this is true.
		return len > 0;
	}	
	
	/**
	 * 文字情報(XML)の値を解析(パーサー)する
	 *
	 * @param bufferedReader 解析対象の入力ストリーム
	 * @return 成功時:true
	 */
	protected boolean processBufferedReader(BufferedReader bufferedReader)
			throws Exception {
		try{
			// 01.始点ID読み取り
			startfacilityid = Util.readInt(bufferedReader, 5);
			
			// 02.始点緯度読み取り
			int startfacilityLat = Util.readInt(bufferedReader, 10);
			
			// 03.始点経度読み取り
			int startfacilityLon = Util.readInt(bufferedReader, 10);
			
			startfacilitycoor = new MapPoint(startfacilityLat, startfacilityLon);
			
			// 04.始点名読み取り
			startfacilityname = Util.readString(bufferedReader, 50);
			
			// 05.終点ID読み取り
			endfacilityid = Util.readInt(bufferedReader, 5);
			
			// 06.終点緯度読み取り
			int endfacilityLat = Util.readInt(bufferedReader, 10);
			
			// 07.終点経度読み取り
			int endfacilityLon = Util.readInt(bufferedReader, 10);
			
			endfacilitycoor = new MapPoint(endfacilityLat, endfacilityLon);
	
			// 08.終点名読み取り
			endfacilityname = Util.readString(bufferedReader, 50);
	
			// jamreg_count
			jamregCount = Util.readShort(bufferedReader, 5);
			
			if(jamregCount > 0){
				jamregInfos = new JamregInfo[jamregCount];
				for(int i = 0;i<jamregCount;i++){					
					jamregInfos[i] = new JamregInfo();
					// Each entry reads straight on from the same reader, so the entries must
					// follow the count with nothing in between; a failure inside is rethrown again
					// by the catch below.
					jamregInfos[i].processBufferedReader(bufferedReader);
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
            throw new Exception(e.getMessage());
		}
		return true;
	}
}
