/*
 * Fetches a user's registered shops around a position. getSendData sends the user ID with a
 * longitude and latitude, once setData has supplied them. parseData decodes the reply into
 * PJStoreData objects kept in mPJStoreList, which getMyShopList returns afterwards.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

/**
 * PJいきつけショップ一覧リクエストデータクラス。
 * 
 */
public class PJMyShopListRequestProtocol extends Protocol {
	private String mUuid;
	private int mLongitude;
	private int mLatitude;
	private ArrayList<PJStoreData> mPJStoreList;

	/**
	 * PJいきつけショップ一覧リクエストプロトコル
	 */
	public PJMyShopListRequestProtocol() {
		mProtocol = SEARCH_MYSHOP_LIST_V2;
	}

	@Override
	public byte[] getSendData() throws Exception {
		
		short nUserIdLen = (short) mUuid.getBytes("SJIS").length;
		// A 2-byte length, the Shift_JIS user ID, then two 4-byte ints; a 36-byte ID gives 46
		// bytes.
		short nDataLen = (short) (2 + nUserIdLen + 4 + 4);

		ByteBuffer buff = ByteBuffer.allocate(nDataLen);
		buff.putShort(nUserIdLen);
		buff.put(mUuid.getBytes("SJIS"));
		buff.putInt(mLongitude);
		buff.putInt(mLatitude);

		return buff.array();
	}

	public void setData(String uuid, int longitude, int latitude) {
		this.mUuid = uuid;
		this.mLongitude = longitude;
		this.mLatitude = latitude;
	}

	public int parseData(byte[] receiveData) {
		int nRet = -2002;
		// Each call starts a fresh list, so getMyShopList returns null only before the first
		// parseData call.
		mPJStoreList = new ArrayList<PJStoreData>();
		try {
			int holdCnt = HttpUtil.byteArrayToInt(receiveData, 0);
			
			// A zero or negative count counts as success with an empty list.
			if(holdCnt <= 0){
				return 1;
			}
			int offset = 4;		//前面有holdCnt 四位的数据，所以偏移为4
			for(int i = 0; i < holdCnt; i++){
				// Each record holds eight length-prefixed Shift_JIS strings and four ints, so it
				// takes 32 bytes plus the string bytes. Fields must be read in exactly this order,
				// because each offset depends on the one before it.
				short shopCodeLen = HttpUtil.byteArrayToShort(receiveData, offset);
				offset += 2;
				String shopCode = new String(receiveData, offset, shopCodeLen, "SJIS");
				offset += shopCodeLen;
				
				// Longitude, latitude and distance are three consecutive 4-byte ints.
				int longitude = HttpUtil.byteArrayToInt(receiveData, offset);
				offset += 4;
				int latitude = HttpUtil.byteArrayToInt(receiveData, offset);
				offset += 4;
				int distance = HttpUtil.byteArrayToInt(receiveData, offset);
				offset += 4;
    			
    			short shopNameLen = HttpUtil.byteArrayToShort(receiveData, offset);
    			offset += 2;
    			String shopName = new String(receiveData, offset, shopNameLen, "SJIS");
    			offset += shopNameLen;
    			
    			short addressLen = HttpUtil.byteArrayToShort(receiveData, offset);
    			offset += 2;
    			String address = new String(receiveData, offset, addressLen, "SJIS");
    			offset += addressLen;
    			
    			short telLen = HttpUtil.byteArrayToShort(receiveData, offset);
    			offset += 2;
    			String tel = new String(receiveData, offset, telLen, "SJIS");
    			offset += telLen;
    			
    			short openDateLen = HttpUtil.byteArrayToShort(receiveData, offset);
    			offset += 2;
    			String openDate = new String(receiveData, offset, openDateLen, "SJIS");
    			offset += openDateLen;
    			
    			short timeLen = HttpUtil.byteArrayToShort(receiveData, offset);
    			offset += 2;
    			String time = new String(receiveData, offset, timeLen, "SJIS");
    			offset += timeLen;
    			
    			short startTimeLen = HttpUtil.byteArrayToShort(receiveData, offset);
    			offset += 2;
    			String startTime = new String(receiveData, offset, startTimeLen, "SJIS");
    			offset += startTimeLen;
    			
    			int limitFlag = HttpUtil.byteArrayToInt(receiveData, offset);
    			offset += 4;
    			// Any nonzero int sets openFlag to true.
    			boolean openFlag = (limitFlag != 0);
    			
    			short notesLen = HttpUtil.byteArrayToShort(receiveData, offset);
    			offset += 2;
    			String notes = new String(receiveData, offset, notesLen, "SJIS");
    			offset += notesLen;
    			
    			// The parsed fields fill their slots; the empty strings and the trailing null fill
    			// constructor slots that this reply does not carry.
    			PJStoreData storeData = new PJStoreData(shopCode, shopName, 
    					notes, address, "", "", "", longitude, latitude, distance, openFlag, "", tel, openDate, time, startTime, null);
    			
    			mPJStoreList.add(storeData);
			}
			
			// Reached only after every record is parsed. If a read throws partway, the records
			// already added stay in the list and -2002 is returned.
			nRet = 1;
		} catch (Exception e) {

		}

		return nRet;
	}
	
	public ArrayList<PJStoreData> getMyShopList(){
		return mPJStoreList;
	}
}
