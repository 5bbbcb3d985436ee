/*
 * Static string helpers: extracting digits and zero-padding them, converting between ASCII and
 * full-width forms, byte-range checks of character width, formatting milliseconds as hours and
 * minutes, limiting spaces, matching keywords that start a nearby search, and building the app
 * name from resources. No mutable state is shared. getStringFill builds on getOnlyNumberString.
 * serachSpecialKeyword reads the constant KEYWORD_SET, and the index of the matched group picks
 * the arguments it passes to the SearchSettingManager.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.util;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

/**
 * <b>String 関連のユーティリティ<b>
 * 
 */
public class StringUtil {

	/**
	 * Keeps only the digits of text and left-pads them with zeros to the width given by number.
	 * For example, "a1b23" with 5 becomes "00123". Parsing drops leading zeros, so "007" with 2
	 * gives "07". Longer values are never truncated: "12345" with 3 stays "12345". Digit runs too
	 * large for an int make Integer.parseInt throw NumberFormatException.
	 */
	public static String getStringFill(int number, String text) {
		String ret = getOnlyNumberString(text);
		// With no digits, or null text, the empty string is returned unformatted, because
		// Integer.parseInt("") would throw.
		if (ret.length() > 0) {
			ret = String.format("%0" + number + "d", Integer.parseInt(ret));
		}
		return ret;
	}

	/**
	 * Null yields "" rather than an exception. Character.isDigit accepts any Unicode decimal
	 * digit, so full-width digits are kept as well as ASCII ones.
	 */
	public static String getOnlyNumberString(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i))) {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 文字列の全角英数字・記号を半角文字へ変換する。
	 *
	 * @param from
	 *            文字列
	 * @return 半角文字列
	 */
	public static String toHalfChar(final String from) {
		// Only full-width characters are shifted; all other characters pass through unchanged.
		// Null input is not checked, so from.length() throws NullPointerException.
		StringBuffer sb = new StringBuffer();
		final int length = from.length();
		for (int i = 0; i < length; i++) {
			char ch = from.charAt(i);
			if (ch >= '\uff01' && ch <= '\uff5e') { // 全角英数字・記号
				// 65248 is 0xFEE0, the fixed distance between the full-width block U+FF01–U+FF5E
				// and ASCII U+0021–U+007E. For example, 'Ａ' (U+FF21) becomes 'A' (U+0041).
				ch -= 65248;
			} else if (ch == '\u3000') {
				ch = ' '; // 半角スペース
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * 文字列の半角英数字・記号を全角文字へ変換する。
	 *
	 * @param from
	 *            文字列
	 * @return 全角文字列
	 */
	public static String toFullChar(final String from) {
		// Unlike toHalfChar, this returns null for null input.
		if (from == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		final int length = from.length();
		for (int i = 0; i < length; i++) {
			char ch = from.charAt(i);
			// The ASCII space (0x20) lies below '!', so it needs the separate branch below. For
			// printable ASCII, toHalfChar(toFullChar(s)) gives back s.
			if (ch >= '!' && ch <= '~') { // 半角英数字・記号
				ch += 65248;
			} else if (ch == ' ') { // 半角スペース
				ch = '\u3000'; // 全角スペース
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * 全角文字かをチェック
	 *
	 * @param word
	 *            検査する文字列
	 * @return true：すべて全角文字、false：半角文字が含まれる
	 */
	public static boolean isFullWord(final String word) {
		// getBytes() uses the platform default charset, so the result depends on that encoding. An
		// empty string returns true because the loop never runs.
		final byte[] b = word.getBytes();
		for (int i = 0; i < b.length; i++) {
			// Every byte must open a two-byte pair: a lead byte in 0x81–0x9F or 0xE0–0xEF,
			// followed by a trail byte in 0x40–0x7E or 0x80–0xFC. Any other byte makes the result
			// false at once. For example, 0x82 0xA0 passes as one pair.
			if ((b[i] >= (byte) 0x81 && b[i] <= (byte) 0x9f)
					|| (b[i] >= (byte) 0xe0 && b[i] <= (byte) 0xef)) {
				i++;
				// Since && binds tighter than ||, this fails when the lead byte is the last byte,
				// or when its trail byte lies in neither range.
				if (i >= b.length || (b[i] < (byte) 0x40 || b[i] > (byte) 0x7e)
						&& (b[i] < (byte) 0x80 || b[i] > (byte) 0xfc)) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 半角文字かをチェック
	 *
	 * @param word
	 *            検査する文字列
	 * @return true：すべて半角文字、false：全角文字が含まれる
	 */
	public static boolean isHalfWord(final String word) {
		// This is not the negation of isFullWord. A mixed string can be false for both, and an
		// empty string is true for both.
		final byte[] b = word.getBytes();
		for (int i = 0; i < b.length; i++) {
			if ((b[i] >= (byte) 0x81 && b[i] <= (byte) 0x9f)
					|| (b[i] >= (byte) 0xe0 && b[i] <= (byte) 0xef)) {
				// Returns false at the first lead byte that is followed by a valid trail byte.
				if (i + 1 < b.length && ((b[i + 1] >= (byte) 0x40 && b[i + 1] <= (byte) 0x7e)
						|| (b[i + 1] >= (byte) 0x80 && b[i + 1] <= (byte) 0xfc))) {
					return false;
				}
				// A lead byte without a valid trail byte is skipped together with the byte after
				// it, so that byte is never tested as a lead.
				i++;
			} else {
				continue;
			}
		}
		return true;
	}

	/**
	 * 時分フォーマットを取得
	 *
	 * @param intTime
	 *            ミリ秒単位の時間
	 */
	public static String gettimeFormat(int intTime) {

		// Hours are the whole hours; minutes are the total minutes minus those hours; seconds are
		// dropped. For example, 5,400,000 ms gives 1 hour and 90 − 60 = 30 minutes, so "01:30".
		// %02d only sets a minimum width, so 360,000,000 ms gives "100:00".
		String retString = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(intTime),
				TimeUnit.MILLISECONDS.toMinutes(intTime)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(intTime)));

		return retString;

	}

	/**
	 * 数字チェック
	 *
	 * @param text
	 *            検査文字列
	 * @return true:全て数字、false:数字以外が含まれている
	 */
	public static boolean isNumber(String text) {
		// An empty string returns true, and null throws. Character.isDigit also accepts full-width
		// and other Unicode digits.
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i)) != true) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Looks for searchText as an exact, whole match among the comma-separated words of
	 * KEYWORD_SET. If found, it configures a near search from the current GPS location and records
	 * the text, then returns true. Otherwise it returns false and calls nothing. A null or empty
	 * searchText never matches, because equals(null) is false and split leaves no empty words.
	 */
	public static boolean serachSpecialKeyword(SearchSettingManager mSms,
			String searchText) {
		String searchCode = KEYWORD_SET;
		String[] searchCodes = searchCode.split(":");
		int matchType = -1;
		// The inner break only leaves the word loop, so the matchType check is needed to stop the
		// outer loop. The earliest group containing the word wins.
		for (int i = 0; i < searchCodes.length; i++) {
			String[] searchText2 = searchCodes[i].split(",");
			for (int j = 0; j < searchText2.length; j++) {
				if (searchText2[j].equals(searchText)) {
					matchType = i;
					break;
				}
			}
			if (matchType != -1) {
				break;
			}
		}
		if (matchType != -1) {
			// matchType is the zero-based position of the group within KEYWORD_SET, so the first
			// group, "駅", selects case 0. Reordering the groups changes which arguments each
			// keyword gets.
			switch (matchType) {
			case 0:
				// The location is read from the GpsManager singleton at call time, so it reflects
				// the latest fix, not one captured earlier.
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"105", "", 2000);
				break;
			case 1:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"106", "", 2000);
				break;
			case 2:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"101", "", 2000);
				break;
			case 3:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "1", 2000);
				break;
			case 4:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "2", 2000);
				break;
			case 5:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "3", 2000);
				break;
			case 6:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "4", 2000);
				break;
			case 7:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "5", 2000);
				break;
			case 8:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "6", 2000);
				break;
			case 9:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "7", 2000);
				break;
			case 10:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "8", 2000);
				break;
			case 11:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "9", 2000);
				break;
			case 12:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "10", 2000);
				break;
			case 13:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "12", 2000);
				break;
			case 14:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "13", 2000);
				break;
			case 15:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "15", 2000);
				break;
			case 16:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "16", 2000);
				break;
			case 17:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"204", "18", 2000);
				break;
			case 18:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"202", "1", 2000);
				break;
			case 19:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"202", "2", 2000);
				break;
			case 20:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"202", "4", 2000);
				break;
			case 21:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"203", "1", 2000);
				break;
			case 22:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"203", "4", 2000);
				break;
			case 23:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"203", "5", 2000);
				break;
			case 24:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"201", "1", 2000);
				break;
			case 25:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"201", "2", 2000);
				break;
			case 26:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"201", "3", 2000);
				break;
			case 27:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"201", "4", 2000);
				break;
			case 28:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"205", "1", 2000);
				break;
			case 29:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"107", "", 2000);
				break;
			case 30:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"206", "", 2000);
				break;
			case 31:
				return false;
			case 32:
				mSms.onSetting(SearchSettingManager.SETTING_TYPE_NEAR,
						GpsManager.getInstance().getCurrentLocationData(),
						"104", "", 2000);
				break;
			}
			// This runs after the case's setting call; a case that returns early never reaches it.
			mSms.onIntegrationDatabaseAdd(searchText);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Counts only ASCII spaces. If they exceed maxSpace, all \p{Space} whitespace (space, tab,
	 * line breaks, form feed, vertical tab) is removed. For example, "a b c" with 1 gives "abc",
	 * while with 2 it is returned unchanged. The ideographic space U+3000 is neither counted nor
	 * removed.
	 */
	public static String stringSpaceCheck(String text, int maxSpace) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ' ') {
				maxSpace--;
			}
		}
		if (maxSpace < 0) {
			text = text.replaceAll("\\p{Space}", "");
		}
		return text;
	}

	/**
	 * Groups are separated by ':' and synonyms within a group by ','. The trailing ':' adds no
	 * group, because String.split drops trailing empty strings.
	 */
	public static final String KEYWORD_SET = "駅:バス,バス停:コンビニ,コンビニエンスストア:ファーストフード,"
			+ "ファストフード:ファミレス,ファミリーレストラン:ドラッグストア,薬:銀行:カフェ:寿司,すし,"
			+ "鮨:牛丼:家電:カラオケ,ネットカフェ:駐車場:ガソリン,ガソリンスタンド:";

	/**
	 * Integer codes from 0 to 32, one for each category named in its field comment.
	 */
	static class SearchType {
		/** 駐車場 PARKING */
		public static final int PARKING = 0;
		/** ガソリンスタンド GAS_STATION */
		public static final int GAS_STATION = 1;
		/** コンビニ CVS */
		public static final int CVS = 2;
		/** カフェ CAFE */
		public static final int CAFE = 3;
		/** ファーストフード FASTFOOD */
		public static final int FASTFOOD = 4;
		/** カレー CURRY */
		public static final int CURRY = 5;
		/** ファミリーレストラン FAMILY_RESTAURANT */
		public static final int FAMILY_RESTAURANT = 6;
		/** 焼肉 YAKINIKU */
		public static final int YAKINIKU = 7;
		/** 寿司 SUSHI */
		public static final int SUSHI = 8;
		/** ネットカフェ・インターネットカフェ CAFE_SUITES */
		public static final int CAFE_SUITES = 9;
		/** ラーメン・つけ麺 RAMEN */
		public static final int RAMEN = 10;
		/** 洋食・フレンチ WESTERN_FOOD */
		public static final int WESTERN_FOOD = 11;
		/** イタリア料理 ITALY_FOOD */
		public static final int ITALY_FOOD = 12;
		/** 韓国料理 KOREAN_FOOD */
		public static final int KOREAN_FOOD = 13;
		/** うどん・そば UDON */
		public static final int UDON = 14;
		/** 日本料理 JAPAN_FOOD */
		public static final int JAPAN_FOOD = 15;
		/** 中国料理 CULINARY_ART */
		public static final int CULINARY_ART = 16;
		/** バー・居酒屋 BAR */
		public static final int BAR = 17;
		/** 動物園・水族館 ZOO */
		public static final int ZOO = 18;
		/** 美術館・博物館 MUSEUM */
		public static final int MUSEUM = 19;
		/** 公園 PARK */
		public static final int PARK = 20;
		/** 市場 MARKET */
		public static final int MARKET = 21;
		/** ドラッグストア DURG_STORE */
		public static final int DURG_STORE = 22;
		/** 家電量販店 HOME_APPLIANCE */
		public static final int HOME_APPLIANCE = 23;
		/** カラオケ KARAOKE */
		public static final int KARAOKE = 24;
		/** ゲームセンター GAMESPOT */
		public static final int GAMESPOT = 25;
		/** アミューズメントパーク GAME_PARK */
		public static final int GAME_PARK = 26;
		/** 映画 MOVIES */
		public static final int MOVIES = 27;
		/** ホテル HOTEL */
		public static final int HOTEL = 28;
		/** 駅 STATION */
		public static final int STATION = 29;
		/** 空港 AIRPORT */
		public static final int AIRPORT = 30;
		/** 港 HARBOR */
		public static final int HARBOR = 31;
		/** インターチェンジ INTERCHANGE */
		public static final int INTERCHANGE = 32;
	}

	/**
	 * [アプリ名の文字列]を返却する.
	 *
	 * @param context
	 *            コンテキスト
	 *
	 * @return 文字列化したアプリ名
	 */
	public static String stringAppName(final Context context) {
		// Starts from the life_ranger string resource. The navi resource is appended only when the
		// configured AppType is LIFE_RANGER_NAVI.
		final StringBuilder builder = new StringBuilder();
		builder.append(context.getString(R.string.life_ranger));
		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
			builder.append(context.getString(R.string.navi));
		}
		return builder.toString();
	}
}
