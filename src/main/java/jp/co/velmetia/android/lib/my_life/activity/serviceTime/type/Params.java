package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * 運行状況共通のパラメータ管理クラス
 */
public class Params {

	/**
	 * Keyの順番に従ってObject型の配列を返す
	 */
	public static Object[] GetParams(int viewDepth, int type, String keyword, Object keywordObject, String rosenName){
		// Only the first five Key slots are filled. Every later slot stays null.
		Object[] ret = new Object[Key.values().length];
		ret[Key.VIEW_DEPTH_I.ordinal()] = viewDepth;
		ret[Key.TYPE_I.ordinal()] = type;
		ret[Key.KEYWORD_S.ordinal()] = keyword;
		ret[Key.KEYWORD_O.ordinal()] = keywordObject;
		ret[Key.KEYWORD_ROSEN_NAME_S.ordinal()] = rosenName;
		
		return ret;
	}
}
