/*
 * Encodes the combined search request. setData stores the map and version string and logs both.
 * getSendData sums every field size into count, allocates exactly that, and writes the fields in
 * the same order: search text, a fixed search type, area code, sort byte, position, two fixed zero
 * settings, home address and home position, then the version string. Subclasses reuse this layout
 * and change only the protocol id.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import java.nio.ByteBuffer;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SearchProtocol;

public class IntegrationSearchProtocol extends SearchProtocol {

	private HashMap<String, String> map;
	private String versionCode;

	public IntegrationSearchProtocol() {
		mProtocol = PROTOCOL_SEARCH_FREEWORD_VAR3;
	}

	public void setData(HashMap<String, String> map, String versionCode) {
		this.map = map;
		this.versionCode = versionCode;
		LogUtil.d("integration", "versionCode : " + versionCode + ", map : " + map);
	}

	@Override
	public byte[] getSendData() throws Exception {
		short count = 0;

		// 分かち書き検索終端
		String searchValue = map.get("searchValue");
		short searchStrLen = (short) searchValue.getBytes("SJIS").length;
		count += 2;
		count += searchStrLen;

		// 検索タイプ
		count += 4;

		// 検索エリア
		short searchAreaLen = (short) map.get("searchAreaCode").length();
		// The area length is the String's char count, while its bytes are written with the
		// platform default charset. The two agree only when each char encodes to one byte, as with
		// ASCII digits.
		count += 2;
		count += searchAreaLen;

		// ソートオーダー
		count += 1;

		// 経度
		count += 4;

		// 緯度
		count += 4;

		// デフォルト検索設定
		count += 1;

		// ジャンル指定
		count += 4;

		// 自宅住所
		count += 2;
		// homeAddress must be present in the map. Its Shift_JIS byte length goes into the two-byte
		// prefix counted above.
		String homeAddress = map.get("homeAddress");
		short homeAddressLen = (short) homeAddress.getBytes("SJIS").length;
		count += homeAddressLen;

		// 自宅緯度
		count += 4;
		// 自宅経度
		count += 4;

		// バージョンコード
		count += 2;
		short versionCodeLen = (short) versionCode.getBytes("SJIS").length;
		count += versionCodeLen;

		// Example: a 4-byte search text, a 2-char area code, an empty home address and a 3-byte
		// version give 2+4+4+2+2+1+4+4+1+4+2+0+4+4+2+3 = 43.
		ByteBuffer buffer = ByteBuffer.allocate(count);

		// 分かち書き検索終端
		buffer.putShort(searchStrLen);
		buffer.put(searchValue.getBytes("SJIS"));

		// 検索タイプ
		buffer.putInt(101);

		// 検索エリア
		buffer.putShort(searchAreaLen);
		buffer.put(map.get("searchAreaCode").getBytes());

		// ソートオーダー
		byte srartByte;
		// The sort byte is 1 only when "orderByNear" equals "1". Any other value gives 0, and a
		// missing key throws NullPointerException.
		if (map.get("orderByNear").equals("1")) {
			srartByte = 1;
		} else {
			srartByte = 0;
		}
		buffer.put(srartByte);

		// 経度
		buffer.putInt(Integer.parseInt(map.get("longitude")));

		// 緯度
		buffer.putInt(Integer.parseInt(map.get("latitude")));

		// デフォルト検索設定（1:有効、0:無効）
		buffer.put((byte) 0);

		// ジャンル指定
		buffer.putInt(0);

		// 自宅住所文字列サイズ
		buffer.putShort(homeAddressLen);
		// Home latitude is written before home longitude next, the reverse of the
		// longitude-then-latitude order used for the search position.
		buffer.put(homeAddress.getBytes("SJIS"));

		// 自宅緯度
		buffer.putInt(Integer.parseInt(map.get("homeLatitude")));

		// 自宅経度
		buffer.putInt(Integer.parseInt(map.get("homeLongitude")));

		// バージョンコード
		buffer.putShort(versionCodeLen);
		buffer.put(versionCode.getBytes("SJIS"));

		return buffer.array();
	}
}
