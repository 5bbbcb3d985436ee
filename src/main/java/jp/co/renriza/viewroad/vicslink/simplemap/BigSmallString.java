package jp.co.renriza.viewroad.vicslink.simplemap;

/**
 * 全角（大）・半角（小）文字の変換。
 */
public class BigSmallString {

	/**
	 * 全角英数字・記号と全角スペースを半角に変換する。それ以外の文字はそのまま。
	 * For example the road number "Ｃ２" becomes "C2".
	 */
	public static String toSmall(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch >= '\uFF01' && ch <= '\uFF5E') {
				ch -= 0xFEE0;
			} else if (ch == '\u3000') {
				ch = ' ';
			}
			sb.append(ch);
		}
		return sb.toString();
	}
}
