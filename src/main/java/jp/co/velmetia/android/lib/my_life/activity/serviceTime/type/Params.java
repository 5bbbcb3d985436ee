package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * 運行状況共通のパラメータ管理クラス
 */
public class Params {

	/**
	 * Keyの順番に従ってObject型の配列を返す
	 */
	public static Object[] GetParams(int number1, int number2, String keyword, Object keywordObject1, String keywordObject2){
		// Only the first five Key slots are filled. Every later slot stays null. number1 goes to
		// VIEW_DEPTH_I and number2 goes to TYPE_I.
		Object[] ret = new Object[Key.values().length];
		ret[Key.VIEW_DEPTH_I.ordinal()] = number1;
		ret[Key.TYPE_I.ordinal()] = number2;
		ret[Key.KEYWORD_S.ordinal()] = keyword;
		ret[Key.KEYWORD_O.ordinal()] = keywordObject1;
		ret[Key.KEYWORD_ROSEN_NAME_S.ordinal()] = keywordObject2;
		
		return ret;
	}
}
