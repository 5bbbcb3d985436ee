/*
 * Static helpers that read the saved store code from the default shared preferences and delete a
 * category list file stored under the app's external files directory.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.File;

public class PJUtils
{
	private static final String PJCodeKey = "PJ_STORE_CODE";

	// 保存済みのPJ店舗コードを取得する
	public static String getPJShopCode(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Returns an empty string when no code has been saved.
		String settingValue = preferences.getString(PJCodeKey, "");

		return settingValue;
	}

	private static final String isJustPerform = "PJ_ON_FIRST";

	// ローカルのカテゴリリストファイルを削除する
	public static boolean deletecotegoryListOnLocal(Context context)
	{
		File file = new File(context.getExternalFilesDir(null) + "/android/data/jp.co.velmetia.android.newmycar/categoryList.txt");
		// Returns false when the file does not exist or cannot be deleted.
		return file.delete();
	}
}
