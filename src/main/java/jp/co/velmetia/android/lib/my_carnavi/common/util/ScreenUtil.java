package jp.co.velmetia.android.lib.my_carnavi.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * <b>画面関連のユーティリティ</b>
 */
public class ScreenUtil {

	/**
	 * 大画面（タブレット: large 以上）かつ mdpi 以下の密度かどうか。
	 * Such screens use the tablet sizes for the highway view.
	 */
	public static boolean isUsingLargeMdpi(Context context) {
		Configuration config = context.getResources().getConfiguration();
		int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isLarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		return isLarge && densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
	}
}
