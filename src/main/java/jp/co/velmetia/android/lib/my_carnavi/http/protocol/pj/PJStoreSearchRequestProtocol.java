/*
 * Builds a search for stores near a point and decodes the reply into a list of store records.
 * getSendData sends the fixed shop code set in both constructors, the detail code, then the
 * longitude, latitude and radius given to setData, so setData must run first. parseData replaces
 * mPJStoreList on each call and appends one PJStoreData per record in the reply, and
 * getSearchResultData returns that list. The one-argument constructor lets the caller pick the
 * request type while keeping the same body and reply handling.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

public class PJStoreSearchRequestProtocol extends Protocol {
	/**
	 * 経度
	 */
	private int mLongitude;

	/**
	 * 緯度
	 */
	private int mLatitude;

	/**
	 * 検索範囲半径
	 */
	private int mRadius;

	/**
	 * 詳細コード
	 */
	private String mDetailCode;

	/**
	 * PJ店舗リスト
	 */
	private ArrayList<PJStoreData> mPJStoreList;
	
	/**
	 * ショップコード
	 */
	private String mShopcode;

	/**
	 * コンストラクタ
	 */
	public PJStoreSearchRequestProtocol() {
		mProtocol = SEARCH_NEW_NEAR_PJ_STORE_V2_1;
		mShopcode ="101001001043000000064";
	}

	/**
	 * コンストラクタ
	 * @param type プロトコルタイプ
	 */
	public PJStoreSearchRequestProtocol(int type) {
		mProtocol = type;
		mShopcode ="101001001043000000064";
	}

	/**
	 * @param longitude
	 *            経度
	 * @param latitude
	 *            緯度
	 * @param radius
	 *            検索範囲半径
	 * @param detailsCode
	 *            詳細コード
	 */
	public void setData(int longitude, int latitude, int radius,
			String detailsCode) {
		mLongitude = longitude;
		mLatitude = latitude;
		mRadius = radius;
		mDetailCode = detailsCode;
	}

	/**
	 * The body is shop code length and bytes, detail code length and bytes, then three 4-byte
	 * big-endian ints; e.g. the 21-character shop code and a 2-byte detail code give 2 + 21 + 2 +
	 * 2 + 12 = 39 bytes. Longitude goes before latitude here, while each reply record lists
	 * latitude first.
	 */
	@Override
	public byte[] getSendData() throws Exception {
		// データ部に入れるショップコードの長さ
		short shopcodeLen = (short) mShopcode.getBytes("SJIS").length;
		// データ部に入れるジャンルコード/大カテゴリの長さ
		short codeLen = (short) mDetailCode.getBytes("SJIS").length;
		// データ部の長さ
		short protocolLength = 0;
		// ショップコード長の長さを足す
		protocolLength += 2;
		// ショップコードの長さを足す
		protocolLength += shopcodeLen;
		// ジャンルコード長の長さを足す
		protocolLength += 2;
		// ジャンルコードの長さを足す
		protocolLength += codeLen;
		// 経度
		protocolLength += 4;
		// 緯度
		protocolLength += 4;
		// 検索範囲半径
		protocolLength += 4;

		// reqデータの容量を確保
		ByteBuffer stringBuffForReq = ByteBuffer.allocate(protocolLength);
		// ショップコードの長さ
		stringBuffForReq.putShort(shopcodeLen);
		// ショップコード
		stringBuffForReq.put(mShopcode.getBytes("SJIS"));
		// ジャンルコードの長さ
		stringBuffForReq.putShort(codeLen);
		// ジャンルコード/大カテゴリ
		stringBuffForReq.put(mDetailCode.getBytes("SJIS"));
		// 経度
		stringBuffForReq.putInt(mLongitude);
		// 緯度
		stringBuffForReq.putInt(mLatitude);
		// 検索範囲半径
		stringBuffForReq.putInt(mRadius);

		return stringBuffForReq.array();
	}

	/**
	 * 問い合わせ取得した店舗情報リストの取得
	 * 
	 * @param data
	 *            data
	 * @return 結果コード
	 */
	public int parseData(byte[] data) {
		// The list is replaced before decoding, so after a failure it holds only the stores
		// decoded before the error, and a count of zero or less leaves it empty with result 1.
		mPJStoreList = new ArrayList<PJStoreData>();
		int res = -2002;
		int offsetPos = 0;
		try {
			// 店舗数
			int length = HttpUtil.byteArrayToInt(data, offsetPos);
			offsetPos += 4;
			if (length <= 0) {
				res = 1;
				return res;
			}

			// The loop trusts the count; if the count exceeds the records present, reading runs
			// past the end of data and the method returns -2002.
			for (int i = 0; i < length; i++) {
				// 店舗コード長
				short storeCodeLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;

				// 店舗コード
				String storeCode = new String(data, offsetPos, storeCodeLen, "SJIS");
				offsetPos += storeCodeLen;

				// 緯度
				int lat = HttpUtil.byteArrayToInt(data, offsetPos);
				offsetPos += 4;

				// 経度
				int lon = HttpUtil.byteArrayToInt(data, offsetPos);
				offsetPos += 4;

				// 方向
				int direction = HttpUtil.byteArrayToInt(data, offsetPos);
				offsetPos += 4;

				// 店舗名長
				short storeNameLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;

				// 店舗名
				String storeName = new String(data, offsetPos, storeNameLen, "SJIS");
				offsetPos += storeNameLen;

				// 住所
				short addrLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;
				String addr = new String(data, offsetPos, addrLen, "SJIS");
				offsetPos += addrLen;

				// 電話番号
				short phoneLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;
				String phone = new String(data, offsetPos, phoneLen, "SJIS");
				offsetPos += phoneLen;

				// 郵便番号
				short zipCodeLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;
				String zipCode = new String(data, offsetPos, zipCodeLen, "SJIS");
				offsetPos += zipCodeLen;

				// 平日営業時間
				short weekdayHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;
				String weekdayHours = new String(data, offsetPos, weekdayHoursLen,
						"SJIS");
				offsetPos += weekdayHoursLen;

				// 週末営業時間
				short weekendHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;
				String weekendHours = new String(data, offsetPos, weekendHoursLen,
						"SJIS");
				offsetPos += weekendHoursLen;

				// 営業中 1=営業中、0=営業時間外
				boolean isOpendStore = false;
				// The open flag is a 4-byte int placed between the weekend and holiday hours; any
				// nonzero value, not only 1, marks the store as open.
				int opendTime = HttpUtil.byteArrayToInt(data, offsetPos);
				offsetPos += 4;
				if (opendTime != 0) {
					isOpendStore = true;
				}

				// 祝日営業時間
				short holidayHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
				offsetPos += 2;
				String holidayHours = new String(data, offsetPos, holidayHoursLen,
						"SJIS");
				offsetPos += holidayHoursLen;


				// PJ店舗
				PJStoreData pjStoreData = new PJStoreData(storeCode, storeName,
						holidayHours, addr, "", "", "", lat, lon, direction,
						isOpendStore, "", phone, zipCode, weekdayHours,
						weekendHours, null);
				// リスト保存
				mPJStoreList.add(pjStoreData);
			}

			// Result 1 is set only after every record has been added to the list.
			res = 1;
		} catch (Exception ex) {
			res = -2002;
		}
		return res;
	}

	/**
	 * 問い合わせ取得した店舗情報リストの取得
	 * 
	 * @return 店舗リスト
	 */
	public ArrayList<PJStoreData> getSearchResultData() {
		return mPJStoreList;
	}
}
