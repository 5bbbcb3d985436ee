/*
 * Builds a request carrying one shop code and decodes the reply into a single store record.
 * getSendData writes the code given to setData as Shift_JIS bytes behind a 2-byte big-endian
 * length, so setData must be called first. parseData walks the reply with a running byte offset,
 * reading length-prefixed Shift_JIS fields in a fixed order into a new PJStoreData held in
 * mShopCodeStoreData, which getShopCodeStore hands out. That getter returns null until a parse
 * reads a positive store count, and it keeps the earlier record when a later reply's count is zero
 * or less.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

public class PJShopCodeStoreRequestProtocol extends Protocol {
	/**
	 * ショップコード
	 */
	private String mShopCode;

	/**
	 * 店舗データ（ショップコードによる単体情報）
	 */
	private PJStoreData mShopCodeStoreData;

	/**
	 * コンストラクタ
	 */
	public PJShopCodeStoreRequestProtocol() {
		mProtocol = GET_SHOP_DATA_FROM_SHOP_CODE;
	}

	/**
	 * @param shopCode
	 *            ショップコード
	 */
	public void setData(String shopCode) {
		mShopCode = shopCode;
	}

	@Override
	public byte[] getSendData() throws Exception {
		// データ部に入れる「ショップコード」の長さ
		short shopCodeLength = (short) mShopCode.getBytes("SJIS").length;
		
		// データ部の長さ
		short protocolLength = 0;
		// ショップコードの長さを足す
		protocolLength += 2;
		// The size counts Shift_JIS bytes, not characters, so a two-byte kanji adds 2; e.g. the
		// code "AB1" gives 2 + 3 = 5 bytes: 00 03 41 42 31.
		protocolLength += mShopCode.getBytes("SJIS").length;

		// reqデータの容量を確保
		ByteBuffer stringBuffForReq = ByteBuffer.allocate(protocolLength);
		// ショップコードのバイト数
		stringBuffForReq.putShort(shopCodeLength);
		// ショップコード
		stringBuffForReq.put(mShopCode.getBytes("SJIS"));

		// The buffer is filled exactly to its capacity, so the backing array is the whole message
		// with no trailing padding.
		return stringBuffForReq.array();
	}

	/**
	 * ショップコードからの店舗情報の取得
	 * 
	 * @param data
	 *            data
	 * @return 結果コード
	 */
	public int parseData(byte[] data) {
		// -2002 is returned for any exception while decoding, such as a length field reaching past
		// the end of data or a negative length; 1 means a record was decoded or no store was
		// reported.
		int res = -2002;
		int offsetPos = 0;
		try {
			// 店舗数
			int length = HttpUtil.byteArrayToInt(data, offsetPos);
			offsetPos += 4;
			// Only whether the count is positive matters: a count of 2 still decodes just the
			// first record, and a count of zero returns 1 without touching mShopCodeStoreData.
			if (length <= 0) {
				res = 1;
				return res;
			}

			// 店舗データ
			mShopCodeStoreData = new PJStoreData();
			// 店舗情報
			// 店舗コード長
			short storeCodeLen = HttpUtil.byteArrayToShort(data, offsetPos);
			// The record is assigned before its fields are read, so a failure part-way leaves a
			// partly filled record that getShopCodeStore still returns.
			offsetPos += 2;

			// 店舗コード
			String storeCode = new String(data, offsetPos, storeCodeLen, "SJIS");
			// Each string is a 2-byte length followed by that many bytes; e.g. from offset 4 a
			// length of 3 reads bytes 6 to 8 and moves the offset to 9, and every later field
			// relies on this running total being exact.
			offsetPos += storeCodeLen;
			mShopCodeStoreData.setStoreCode(storeCode);

			// 店舗名長
			short storeNameLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;

			// 店舗名
			String storeName = new String(data, offsetPos, storeNameLen, "SJIS");
			offsetPos += storeNameLen;
			mShopCodeStoreData.setStoreName(storeName);

			// 住所
			short addrLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String addr = new String(data, offsetPos, addrLen, "SJIS");
			offsetPos += addrLen;
			mShopCodeStoreData.setAddress(addr);

			// 電話番号
			short phoneLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String phone = new String(data, offsetPos, phoneLen, "SJIS");
			offsetPos += phoneLen;
			mShopCodeStoreData.setTel(phone);

			// 郵便番号
			short zipCodeLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String zipCode = new String(data, offsetPos, zipCodeLen, "SJIS");
			offsetPos += zipCodeLen;
			mShopCodeStoreData.setZipcode(zipCode);

			// 平日営業時間
			short weekdayHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String weekdayHours = new String(data, offsetPos, weekdayHoursLen,
					"SJIS");
			offsetPos += weekdayHoursLen;
			mShopCodeStoreData.setWeekdayHour(weekdayHours);

			// 週末営業時間
			short weekendHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String weekendHours = new String(data, offsetPos, weekendHoursLen,
					"SJIS");
			offsetPos += weekendHoursLen;
			mShopCodeStoreData.setWeekendHour(weekendHours);

			// 祝日営業時間
			short holidayHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String holidayHours = new String(data, offsetPos, holidayHoursLen,
					"SJIS");
			offsetPos += holidayHoursLen;
			mShopCodeStoreData.setHolidayHour(holidayHours);

			// その他営業時間
			short etcHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String etcHours = new String(data, offsetPos, etcHoursLen, "SJIS");
			offsetPos += etcHoursLen;
			mShopCodeStoreData.setEtcOpenHour(etcHours);

			// ショップアイコンタイトル
			short storeIconTitleLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String storeIconTitle = new String(data, offsetPos, storeIconTitleLen,
					"SJIS");
			offsetPos += storeIconTitleLen;
			mShopCodeStoreData.setStoreIcon(storeIconTitle);

			// ショップアイコン詳細説明
			short storeIconDesLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String storeIconDes = new String(data, offsetPos, storeIconDesLen,
					"SJIS");
			offsetPos += storeIconDesLen;
			mShopCodeStoreData.setStoreDetailIcon(storeIconDes);

			// The five extra strings are handed to the record in one setEtc call after all five
			// are read, so a failure among them stores none.
			String[] etc = new String[5];
			// その他1
			short etcLen_1 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[0] = new String(data, offsetPos, etcLen_1,
					"SJIS");
			offsetPos += etcLen_1;

			// その他2
			short etcLen_2 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[1] = new String(data, offsetPos, etcLen_2,
					"SJIS");
			offsetPos += etcLen_2;

			// その他3
			short etcLen_3 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[2] = new String(data, offsetPos, etcLen_3,
					"SJIS");
			offsetPos += etcLen_3;

			// その他4
			short etcLen_4 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[3] = new String(data, offsetPos, etcLen_4,
					"SJIS");
			offsetPos += etcLen_4;

			// その他5
			short etcLen_5 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[4] = new String(data, offsetPos, etcLen_5,
					"SJIS");
			offsetPos += etcLen_5;
			mShopCodeStoreData.setEtc(etc);

			// ストア最新情報
			short storeNewsTitleLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String storeNewsTitle = new String(data, offsetPos, storeNewsTitleLen,
					"SJIS");
			offsetPos += storeNewsTitleLen;
			mShopCodeStoreData.setNewsTitle(storeNewsTitle);

			short storeNewsLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String storeNews = new String(data, offsetPos, storeNewsLen, "SJIS");
			offsetPos += storeNewsLen;
			mShopCodeStoreData.setNewsMessage(storeNews);

			// The news image has a 4-byte length, unlike the 2-byte string prefixes;
			// Arrays.copyOfRange pads with zero bytes if the range runs past the end of data and
			// throws if the length is negative.
			int storeNewsImgLen = HttpUtil.byteArrayToInt(data, offsetPos);
			offsetPos += 4;
			byte[] storeNewsImg = Arrays.copyOfRange(data, offsetPos,
					offsetPos + storeNewsImgLen);
			offsetPos += storeNewsImgLen;
			mShopCodeStoreData.setNewsImg(storeNewsImg);

			short storeNewsUrlLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String storeNewsUrl = new String(data, offsetPos, storeNewsUrlLen,
					"SJIS");
			offsetPos += storeNewsUrlLen;
			mShopCodeStoreData.setNewsUrl(storeNewsUrl);

			short storeNewsEtcLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String storeNewsEtc = new String(data, offsetPos, storeNewsEtcLen,
					"SJIS");
			// As the last field, its offset is not advanced, and any bytes after it are ignored.
			mShopCodeStoreData.setNewsEtc(storeNewsEtc);

			res = 1;
		} catch (Exception ex) {
			res = -2002;
		}
		return res;
	}

	/**
	 * 問い合わせ取得した店舗情報の取得
	 * 
	 * @return 店舗データ
	 */
	public PJStoreData getShopCodeStore() {
		return mShopCodeStoreData;
	}
}
