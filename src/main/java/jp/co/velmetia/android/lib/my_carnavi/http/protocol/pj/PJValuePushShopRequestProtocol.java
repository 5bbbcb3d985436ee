/*
 * Builds the request that asks the server for one shop's data by shop code, and decodes the reply
 * into a PJStoreData. A caller sets the code with setData before calling getSendData, which writes
 * a two-byte length followed by the code's Shift_JIS bytes. parseData walks the reply with a
 * running offset, reading each field in wire order, and keeps the result for getShopCodeStore. The
 * constructor sets mProtocol to mark which request type this is within the Protocol base.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj;

import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

public class PJValuePushShopRequestProtocol extends Protocol {

	/**
	 * Shop code to send. It must be set through setData before getSendData, because a null value
	 * throws there.
	 */
	private String mShopCode;
	/**
	 * Decoded reply. It stays null until parseData meets a record count above zero.
	 */
	private PJStoreData mShopCodeStoreData;

	public PJValuePushShopRequestProtocol() {
		mProtocol = GET_SHOP_DATA_FROM_VALUE_PUSH;
	}

	public void setData(String shopCode) {
		mShopCode = shopCode;
	}

	@Override
	public byte[] getSendData() throws Exception {

		short count = (short) 0;

		// The length is counted in Shift_JIS bytes, matching the bytes put into the buffer below,
		// so a double-byte character counts twice. For example, a code of 3 ASCII digits gives
		// shopCodeLen 3 and a 5-byte buffer.
		short shopCodeLen = (short) mShopCode.getBytes("SJIS").length;
		count += shopCodeLen + 2;

		ByteBuffer buffer = ByteBuffer.allocate(count);

		buffer.putShort(shopCodeLen);
		buffer.put(mShopCode.getBytes("SJIS"));

		return buffer.array();
	}

	/**
	 * Returns 1 both when the reply holds no record and when one record is decoded. Returns -2002
	 * when any read throws, for example when a string length runs past the end of rcvdata.
	 */
	public int parseData(byte[] rcvdata) {
		int res = 1;

		try {
			int index = 0;
			// The first four bytes hold the record count. Only one record is decoded, even when
			// the count is above one.
			int data = HttpUtil.byteArrayToInt(rcvdata, index);
			index += 4;

			if (data <= 0) {
				// データ0件時
				res = 1;
			} else {
				// A fresh object replaces the result of any earlier call, while a zero count
				// leaves the old result in place. If a later read throws, the partly filled object
				// stays assigned.
				mShopCodeStoreData = new PJStoreData();

				// 店舗コード
				int len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				// Each text field is a two-byte length followed by that many Shift_JIS bytes.
				// index must move past both before the next field, so the order of reads here must
				// match the wire order exactly.
				String shopCode = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setStoreCode(shopCode);

				// 店舗名称
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String storeName = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setStoreName(storeName);

				// 住所
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String address = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setAddress(address);

				// 電話番号
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String tel = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setTel(tel);

				// 郵便番号
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String zipcode = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setZipcode(zipcode);

				// 平日
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String weekdayHour = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setWeekdayHour(weekdayHour);

				// 休日（土日）
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String weekendHour = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setWeekendHour(weekendHour);

				// 祝祭日
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String holidayHour = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setHolidayHour(holidayHour);

				// その他営業時間
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String etcOpenHour = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setEtcOpenHour(etcOpenHour);

				// 店舗アイコン
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String storeIcon = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setStoreIcon(storeIcon);

				// 店舗詳細アイコン
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String storeDetailIcon = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setStoreDetailIcon(storeDetailIcon);

				// その他
				String[] etc = new String[5];

				// 1
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String string = new String(rcvdata, index, len, "SJIS");
				index += len;
				// The five extra strings are read one after another into slots 0 to 4 and handed
				// to setEtc as one array.
				etc[0] = string;

				// 2
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				string = new String(rcvdata, index, len, "SJIS");
				index += len;
				etc[1] = string;

				// 3
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				string = new String(rcvdata, index, len, "SJIS");
				index += len;
				etc[2] = string;

				// 4
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				string = new String(rcvdata, index, len, "SJIS");
				index += len;
				etc[3] = string;

				// 5
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				string = new String(rcvdata, index, len, "SJIS");
				index += len;
				etc[4] = string;

				mShopCodeStoreData.setEtc(etc);

				// お知らせタイトル
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String newsTitle = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setNewsTitle(newsTitle);

				// お知らせメッセージ
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String newsMessage = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setNewsMessage(newsMessage);

				// お知らせ画像
				int imgSize = HttpUtil.byteArrayToInt(rcvdata, index);
				// The image is the only field whose length takes four bytes instead of two, so its
				// size is read as an int.
				index += 4;

				int imgIndex = index;

				index += imgSize;

				// Copies the bytes from imgIndex up to index, so an imgSize of 0 yields an empty
				// array. Arrays.copyOfRange pads with zeros if the range ends past rcvdata, and
				// throws if imgSize is negative.
				byte[] image = Arrays.copyOfRange(rcvdata, imgIndex, index);
				mShopCodeStoreData.setNewsImg(image);

				// お知らせURL
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String newsUrl = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setNewsUrl(newsUrl);

				// お知らせその他
				len = (int) HttpUtil.byteArrayToShort(rcvdata, index);
				index += 2;
				String newsEtc = new String(rcvdata, index, len, "SJIS");
				index += len;
				mShopCodeStoreData.setNewsEtc(newsEtc);

				// 緯度経度
				int latitude = HttpUtil.byteArrayToInt(rcvdata, index);
				// The coordinates are two raw four-byte ints, latitude first, then longitude.
				index += 4;
				int longitude = HttpUtil.byteArrayToInt(rcvdata, index);
				index += 4;

				mShopCodeStoreData.setTokyoLongitude(longitude);
				mShopCodeStoreData.setTokyoLatitude(latitude);

				// The news flag depends on the title alone: an empty title means no news, even
				// when a message or image was sent.
				boolean has_news = mShopCodeStoreData.getNewsTitle().length() > 0 ? true
						: false;
				mShopCodeStoreData.setNews(has_news);

				res = 1;
			}

		} catch (Exception e) {
			// Every decoding exception maps to the same code, so the caller cannot tell which
			// field failed.
			res = -2002;
		}

		return res;
	}

	/**
	 * Returns the last decoded record, or null if none has been decoded yet.
	 */
	public PJStoreData getShopCodeStore() {
		return mShopCodeStoreData;
	}

}
