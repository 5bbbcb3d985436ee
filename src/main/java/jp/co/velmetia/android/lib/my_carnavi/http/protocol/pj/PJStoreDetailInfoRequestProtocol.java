/*
 * Sends one store ID and decodes the reply into a detailed store record. getSendData writes the ID
 * given to setData as Shift_JIS bytes behind a 2-byte big-endian length, so setData must be called
 * first. parseData reads the reply field by field with a running offset into a new PJStoreData in
 * mStoreData, which getStoreData returns. The layout matches PJShopCodeStoreRequestProtocol up to
 * the other-hours field, then has a store image with a 4-byte length where that reply has icon
 * strings, before the five extra strings and the news fields.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

public class PJStoreDetailInfoRequestProtocol extends Protocol {
	/**
	 * 店舗ＩＤ
	 */
	private String mShopCode;

	/**
	 * 店舗データ（指定した店舗情報）
	 */
	private PJStoreData mStoreData;

	/**
	 * コンストラクタ
	 */
	public PJStoreDetailInfoRequestProtocol() {
		mProtocol = GET_NEW_DETAIL_PJ_STORE;
	}

	/**
	 * @param shopCode
	 *            店舗ＩＤ
	 */
	public void setData(String shopCode) {
		mShopCode = shopCode;
	}

	@Override
	public byte[] getSendData() throws Exception {
		// データ部に入れる「店舗ＩＤ」の長さ
		short shopCodeLength = (short) mShopCode.getBytes("SJIS").length;
		// データ部の長さ
		short protocolLength = 0;
		// ショップコードの長さを足す
		protocolLength += 2;
		// This is the byte count of the Shift_JIS form, so a 4-character ID of two-byte characters
		// adds 8, giving a 10-byte message.
		protocolLength += mShopCode.getBytes("SJIS").length;
		// reqデータの容量を確保
		ByteBuffer stringBuffForReq = ByteBuffer.allocate(protocolLength);
		// ショップコードのバイト数
		stringBuffForReq.putShort(shopCodeLength);
		// ショップコード
		stringBuffForReq.put(mShopCode.getBytes("SJIS"));
		return stringBuffForReq.array();
	}

	/**
	 * 問い合わせ取得した店舗情報の取得
	 * 
	 * @param data
	 *            data
	 * @return 結果コード
	 */
	public int parseData(byte[] data) {
		// Any exception while decoding, such as a length reaching past the end of data, lands in
		// the catch and yields -2002; 1 means a record was decoded or no store was reported.
		int res = -2002;
		int offsetPos = 0;
		try {
			// 店舗数
			int length = HttpUtil.byteArrayToInt(data, offsetPos);
			offsetPos += 4;
			// A count of zero or less returns 1 and leaves mStoreData as it was, null if nothing
			// was parsed before; a count above one still decodes only the first record.
			if (length <= 0) {
				res = 1;
				return res;
			}

			// 店舗データ
			mStoreData = new PJStoreData();
			// 店舗情報
			// 店舗コード長
			short storeCodeLen = HttpUtil.byteArrayToShort(data, offsetPos);
			// mStoreData is assigned before the fields are read, so a failure part-way leaves a
			// partly filled record visible through getStoreData.
			offsetPos += 2;

			// 店舗コード
			String storeCode = new String(data, offsetPos, storeCodeLen, "SJIS");
			offsetPos += storeCodeLen;
			mStoreData.setStoreCode(storeCode);

			// 店舗名長
			short storeNameLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;

			// 店舗名
			String storeName = new String(data, offsetPos, storeNameLen, "SJIS");
			offsetPos += storeNameLen;
			mStoreData.setStoreName(storeName);

			// 住所
			short addrLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String addr = new String(data, offsetPos, addrLen, "SJIS");
			offsetPos += addrLen;
			mStoreData.setAddress(addr);

			// 電話番号
			short phoneLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String phone = new String(data, offsetPos, phoneLen, "SJIS");
			offsetPos += phoneLen;
			mStoreData.setTel(phone);

			// 郵便番号
			short zipCodeLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String zipCode = new String(data, offsetPos, zipCodeLen, "SJIS");
			offsetPos += zipCodeLen;
			mStoreData.setZipcode(zipCode);

			// 平日営業時間
			short weekdayHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String weekdayHours = new String(data, offsetPos, weekdayHoursLen,
					"SJIS");
			offsetPos += weekdayHoursLen;
			mStoreData.setWeekdayHour(weekdayHours);

			// 週末営業時間
			short weekendHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String weekendHours = new String(data, offsetPos, weekendHoursLen,
					"SJIS");
			offsetPos += weekendHoursLen;
			mStoreData.setWeekendHour(weekendHours);

			// 祝日営業時間
			short holidayHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String holidayHours = new String(data, offsetPos, holidayHoursLen,
					"SJIS");
			offsetPos += holidayHoursLen;
			mStoreData.setHolidayHour(holidayHours);

			// その他営業時間
			short etcHoursLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String etcHours = new String(data, offsetPos, etcHoursLen, "SJIS");
			offsetPos += etcHoursLen;
			mStoreData.setEtcOpenHour(etcHours);

			// 店舗画像
			int storeImgLen = HttpUtil.byteArrayToInt(data, offsetPos);
			// Unlike the strings, the store image has a 4-byte length; e.g. if that length sits at
			// offset 100 and is 2000, bytes 104 to 2103 are copied and the offset moves to 2104.
			offsetPos += 4;
			// Arrays.copyOfRange pads with zero bytes if the range runs past the end of data and
			// throws if the length is negative.
			byte[] storeImg = Arrays.copyOfRange(data, offsetPos, offsetPos
					+ storeImgLen);
			offsetPos += storeImgLen;
			mStoreData.setStoreImg(storeImg);

			// The five extra strings are stored through one setEtc call only after all five are
			// read.
			String[] etc = new String[5];
			// その他1
			short etcLen1 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[0] = new String(data, offsetPos, etcLen1, "SJIS");
			offsetPos += etcLen1;

			// その他2
			short etcLen2 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[1] = new String(data, offsetPos, etcLen2, "SJIS");
			offsetPos += etcLen2;

			// その他3
			short etcLen3 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[2] = new String(data, offsetPos, etcLen3, "SJIS");
			offsetPos += etcLen3;

			// その他4
			short etcLen4 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[3] = new String(data, offsetPos, etcLen4, "SJIS");
			offsetPos += etcLen4;

			// その他5
			short etcLen5 = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			etc[4] = new String(data, offsetPos, etcLen5, "SJIS");
			offsetPos += etcLen5;
			mStoreData.setEtc(etc);

			// ストア最新情報
			short storeNewsTitleLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;

			String storeNewsTitle = new String(data, offsetPos, storeNewsTitleLen,
					"SJIS");
			offsetPos += storeNewsTitleLen;
			mStoreData.setNewsTitle(storeNewsTitle);

			short storeNewsLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;

			String storeNews = new String(data, offsetPos, storeNewsLen, "SJIS");
			offsetPos += storeNewsLen;
			mStoreData.setNewsMessage(storeNews);

			int storeNewsImgLen = HttpUtil.byteArrayToInt(data, offsetPos);
			offsetPos += 4;
			byte[] storeNewsImg = Arrays.copyOfRange(data, offsetPos, offsetPos
					+ storeNewsImgLen);
			offsetPos += storeNewsImgLen;
			mStoreData.setNewsImg(storeNewsImg);

			short storeNewsUrlLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;

			String storeNewsUrl = new String(data, offsetPos, storeNewsUrlLen,
					"SJIS");
			offsetPos += storeNewsUrlLen;
			mStoreData.setNewsUrl(storeNewsUrl);

			short storeNewsEtcLen = HttpUtil.byteArrayToShort(data, offsetPos);
			offsetPos += 2;
			String storeNewsEtc = new String(data, offsetPos, storeNewsEtcLen,
					"SJIS");
			// The last field does not advance the offset, so any bytes after it are ignored.
			mStoreData.setNewsEtc(storeNewsEtc);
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
	public PJStoreData getStoreData() {
		return mStoreData;
	}
}
