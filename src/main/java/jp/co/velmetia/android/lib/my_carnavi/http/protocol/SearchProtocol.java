/*
 * Turns a search server's byte response into parsed results, choosing which SearchDataParse method
 * to call from the protocol code held in mProtocol. Three overloads cover the cases: list results
 * chosen by protocol, a Point for address-to-position lookups, and scroll results chosen by a
 * genre string. Each call builds a fresh parser and passes the caller's dataList straight through
 * to it.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import android.graphics.Point;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchDataParse;

public abstract class SearchProtocol extends Protocol {

	/**
	 * Bytes→データ(ArrayList<HashMap<String, String>>)解析処理
	 * 
	 * @param dataList
	 * @param bytes
	 * @return
	 * @throws IOException
	 */
	public ArrayList<HashMap<String, String>> parseBytesData(
			ArrayList<HashMap<String, String>> dataList, byte[] bytes)
			throws IOException {

		SearchDataParse searchDataParse = new SearchDataParse();

		ArrayList<HashMap<String, String>> parseData = new ArrayList<HashMap<String, String>>();

		// A protocol code with no case here falls through and returns the empty list built above,
		// never null.
		switch (mProtocol) {
		case PROTOCOL_SEARCH_TEL:
			parseData = searchDataParse.getTel(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_POST:
			parseData = searchDataParse.getZip(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_AROUND_DETAIL:
			parseData = searchDataParse.getNear(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_AROUND_GENRE:
			parseData = searchDataParse.getNearGenre(dataList, bytes);
			break;
		case PROTOCOL_SCROLL_NEAR_INFO:
			parseData = searchDataParse.getScrollNear(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_AROUND_COUNT:
			parseData = searchDataParse.getNearCount(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_ADDRESS_COUNTRY_VAR2:
			parseData = searchDataParse.getAddressCountry(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_ADDRESS_CHOME:
			parseData = searchDataParse.getAddressChome(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_ADDRESS_BANCHI:
			parseData = searchDataParse.getAddressBanchi(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_ADDRESS_GOU:
			parseData = searchDataParse.getAddressGou(dataList, bytes);
			break;
		case PROTOCOL_POSITION_TO_ADDRESS:
			parseData = searchDataParse.getAddress(dataList, bytes);
			break;
		// The address-match response starts with a 2-byte level code at offset 0 and a 4-byte
		// result count at offset 2. Only codes 0 to 4, 8 and 9 map to a data type, so a code of 2
		// gives TYPE_DATA_ADDRESS_CHOME while 5, 6, 7 or any other code leaves -1.
		case PROTOCOL_SEARCH_ADDRESS_MATCH_TEXT:
			// 応答の住所レベル種別を結果のデータ種別に変換
			int dateType = -1;
			short typeni = HttpUtil.byteArrayToShort(bytes, 0);
			if (typeni == 0)
				dateType = GlobalConfig.TYPE_DATA_ADDRESS_CITY;
			else if (typeni == 1)
				dateType = GlobalConfig.TYPE_DATA_ADDRESS_EUP;
			else if (typeni == 2)
				dateType = GlobalConfig.TYPE_DATA_ADDRESS_CHOME;
			else if (typeni == 3)
				dateType = GlobalConfig.TYPE_DATA_ADDRESS_BANCHI;
			else if (typeni == 4)
				dateType = GlobalConfig.TYPE_DATA_ADDRESS_GOU;
			else if (typeni == 8)
				dateType = GlobalConfig.TYPE_DATA_ADDRESS_GOU_SINGLE;
			else if (typeni == 9)
				dateType = GlobalConfig.TYPE_DATA_ADDRESS_EUP_MULTI;
			else {
				dateType = -1;
			}

			// 結果有無
			int res = HttpUtil.byteArrayToInt(bytes, 2);
			// Records are parsed only when the count is positive. The five finer levels all share
			// the chome parser, and a type of -1 hits the default and leaves the list empty.
			if (res > 0) {
				switch (dateType) {
				case GlobalConfig.TYPE_DATA_ADDRESS_CITY:
					parseData = searchDataParse.getAddressMatchCity(dataList,
							bytes, dateType);
					break;
				case GlobalConfig.TYPE_DATA_ADDRESS_EUP:
					parseData = searchDataParse.getAddressMatchEup(dataList,
							bytes, dateType);
					break;
				case GlobalConfig.TYPE_DATA_ADDRESS_CHOME:
				case GlobalConfig.TYPE_DATA_ADDRESS_BANCHI:
				case GlobalConfig.TYPE_DATA_ADDRESS_GOU:
				case GlobalConfig.TYPE_DATA_ADDRESS_GOU_SINGLE:
				case GlobalConfig.TYPE_DATA_ADDRESS_EUP_MULTI:
					parseData = searchDataParse.getAddressMatchChome(dataList,
							bytes, dateType);
					break;
				default:
					break;
				}

			} else if (dateType == GlobalConfig.TYPE_DATA_ADDRESS_CITY && res == -1) {
				dateType = -1;
			}

			// resultにdateTypeを詰める
			HashMap<String, String> addressStatusMap = new HashMap<String, String>();
			// The level is appended as one extra map after any records, even when nothing was
			// parsed. For level code 3 with results, the list ends with {"dateType":
			// TYPE_DATA_ADDRESS_BANCHI as a string}.
			addressStatusMap.put("dateType", String.valueOf(dateType));

			parseData.add(addressStatusMap);
			break;
		case PROTOCOL_SEARCH_SHOPMPOI_DETAIL:
			parseData = searchDataParse.getMpoi(dataList, bytes);
			break;
		case PROTOCOL_FREEWORD_SEARCH_MAPPLE:
			parseData = searchDataParse.getMippsIntegration(dataList, bytes);
			break;

		// This protocol and the next one share the same more-store parser.
		case PROTOCOL_SEARCH_MAPPLE_MORE:
			parseData = searchDataParse.getIntegrationMoreStore(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_FREEWORD_STORE_DETAIL_VAR2:
			parseData = searchDataParse.getIntegrationMoreStore(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_FREEWORD_STATION:
		// These four protocols share one integrated-result parser.
		case PROTOCOL_SEARCH_FREEWORD_BUS:
		case PROTOCOL_SEARCH_MAPPLE:
		case PROTOCOL_SEARCH_FREEWORD_VAR3:
			parseData = searchDataParse.getIntegration(dataList, bytes);
			break;
		case PROTOCOL_SEARCH_SHOPMPOI_GOOGLE_DETAIL:
			parseData = searchDataParse.getMpoiGoogle(dataList, bytes);
			break;

		}
		return parseData;
	}

	/**
	 * Bytes→データ解析処理
	 * 
	 * @param bytes
	 * @return
	 * @throws IOException
	 */
	public Point parseBytesData(byte[] bytes) throws IOException {

		SearchDataParse searchDataParse = new SearchDataParse();

		// Any protocol other than address-to-position returns null.
		Point parseData = null;
		switch (mProtocol) {
		case PROTOCOL_ADDRESS_TO_POSITION:
			parseData = searchDataParse.getPosition(bytes);
			break;
		}

		return parseData;
	}

	/**
	 * スクロール Bytes→データ解析処理
	 * 
	 * @param dataList
	 * @param bytes
	 * @param spotGenreUrl
	 * @return
	 */
	public ArrayList<HashMap<String, String>> parseBytesData(
			ArrayList<HashMap<String, String>> dataList, byte[] bytes,
			String spotGenreUrl) {
		SearchDataParse searchDataParse = new SearchDataParse();

		ArrayList<HashMap<String, String>> parseData = new ArrayList<HashMap<String, String>>();
		// Genre "21" selects the spot parser and every other value selects the plain scroll
		// parser. A null genre string makes the switch throw NullPointerException.
		switch (spotGenreUrl) {

		case "21":
			parseData = searchDataParse.getScrollNearSpot(dataList, bytes);
			break;

		default:
			parseData = searchDataParse.getScrollNear(dataList, bytes);
			break;
		}
		return parseData;
	}
}
