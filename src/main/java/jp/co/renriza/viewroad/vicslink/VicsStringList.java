/*
 * Holds the parsed road string-information response. readResult takes the fetched source; a
 * BufferedReader is read as a header (status and send time) and, only if the status is one of two
 * accepted codes, as a road section with id, name and per-direction DirectionItem records.
 * Failures give a false result with roadid set to an error code, and status too except for a
 * rejected server status. roadStatusFlag must be set before reading, since it changes the road
 * section layout.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.io.BufferedReader;

public class VicsStringList{
	/* XMLデータ格納領域 */
	private int roadid = -1;
	private String roadname = "";
	/**
	 * Total of getItemCount over all directions, not the number of directions.
	 */
	private int count = 0;
	private DirectionItem[] directionItems = null;
	private int status = -1;
	
	String sendTime = "";
	
	/**
	 * When true, roadReader reads a second status before the road id, overwriting the header's
	 * status.
	 */
	boolean roadStatusFlag = false;

	/**
	 * @return sendTime
	 */
	public String getSendTime() {
		return sendTime;
	}

	/**
	 * @param roadid セットする roadid
	 */
	public void setRoadid(int roadid) {
		this.roadid = roadid;
	}

	/**
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status セットする status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return roadid
	 */
	public int getRoadid() {
		return roadid;
	}

	/**
	 * @return roadname
	 */
	public String getRoadname() {
		return roadname;
	}

	/**
	 * @return count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return directionItems
	 */
	public DirectionItem[] getDirectionItems() {
		return directionItems;
	}

	/**
	 * @return roadStatusFlag
	 */
	protected boolean isRoadStatusFlag() {
		return roadStatusFlag;
	}

	/**
	 * @param isRoadStatusFlag セットする roadStatusFlag
	 */
	protected void setRoadStatusFlag(boolean isRoadStatusFlag) {
		this.roadStatusFlag = isRoadStatusFlag;
	}
	
	/**
	 * 文字情報(XML)の値を読み込み、評価する
	 * 
	 * @param src 解析対象の取り込み元
	 * @return 成功時:true, 失敗時:false
	 */
	protected boolean readResult(Object src) {
		boolean ret=false;
		if(src instanceof BufferedReader){
			ret=processBufferedReader((BufferedReader)src);
		}else{
			// Any other source, null included, sets roadid and status both to the communication
			// error code and returns false.
			roadid = status = Util.toInt(ResponseCode.CERROR_COMMUNICATE);
		}
		return ret;
	}
	
	/**
	 * 文字情報(XML)の値を解析(パーサー)する
	 * 
	 * @param bufferedReader 解析対象の取り込み入力ストリーム
	 * @return 成功時:true, 失敗時:false
	 */
	private boolean processBufferedReader(BufferedReader bufferedReader) {		
		boolean ret = false;
		try{
			// 00.ヘッダ部分読み取り
			ret = headReader(bufferedReader);
			if(ret){
				// 01.道路リンクID交通状態情報(道路リンクID、規制情報、交通状態情報)読み取り
				ret = roadReader(bufferedReader);
			}			
		}catch(Exception e){	
			e.printStackTrace();
			// An exception from either reader replaces roadid and status, including a status
			// already read, with the generic error code.
			roadid = status = Util.toInt(ResponseCode.CERROR_OTHER);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * ヘッダ部分読み取り
	 * @param bufferedReader 解析対象の取り込み入力ストリーム
	 * @return
	 */
	private boolean headReader(BufferedReader bufferedReader)
	{
		// 00.ステータス
		status = Util.readInt(bufferedReader,8);
		// 00.規制送信時刻
		sendTime = Util.readString(bufferedReader,4);
		
		// Only the two accepted codes continue; otherwise status keeps the server value and roadid
		// becomes SERVER followed by the status padded to eight digits, so status 5 gives toInt of
		// SERVER + "00000005".
		if(status!=Integer.parseInt(ResponseCode.SSUCCESS_ROAD_INFO) && status != Integer.parseInt(ResponseCode.SERROR_NONE_JAM_REG_INFO)){
			Log.v("processBufferedReader", String.format("status=%d, sendtime=%s", status,sendTime));
			roadid = Util.toInt(String.format("%s%08d",ResponseCode.SERVER,status));
			return false;
		}
		
		return true;
	}
	
	/**
	 * 道路リンクID交通状態情報（道路リンクID、規制情報、交通状態情報）読み取り
	 * @param bufferedReader 解析対象の取り込み入力ストリーム
	 * @return
	 * @throws Exception 
	 */
	protected boolean roadReader(BufferedReader bufferedReader) throws Exception
	{
		// 00.nomal or extra ?
		if(roadStatusFlag){
			status = Util.readInt(bufferedReader,8);
		}
		// 01.道路リンクID
		roadid = Util.readInt(bufferedReader,6);
		
		// 02.リンク名
        roadname = Util.readString(bufferedReader, 50);
         
        // 03.方向の数
        int directionCount  = Util.readInt(bufferedReader,5);
        
        // A zero or negative count sets count to 0 and leaves directionItems as it was, null on a
        // fresh object.
        if( directionCount > 0){
        	directionItems = new DirectionItem[directionCount];
        	
        	int itemCount = 0;
        	for(int i = 0; i < directionCount; i++){
        		final DirectionItem direction = new DirectionItem();
        		
        		// 100.方向部読み取り
        		direction.processBufferedReader(bufferedReader);

        		itemCount += direction.getItemCount();

        		directionItems[i] = direction;
        	}
        	
        	count = itemCount;
        }else{
        	count = 0;
        }
    	// Always true; read errors arrive as exceptions that processBufferedReader turns into a
    	// false result.
    	return true;
	}
}
