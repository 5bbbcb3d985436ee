package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MySpotDataOfEasyMap;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SettingData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;

/**
 * 簡易地図の保存データ管理（表示設定・マイスポット）。
 * <p>
 * Display settings: the state of each SimplicityMapGlobalConfig.setting_data entry, stored by its
 * id in shared preferences. My spots: rows of the MYSPOT table that SimplicityMapDBManager
 * defines (same database and schema, so its duplicate check and delete see the same rows).
 */
public class SimplicityMapDataManager {

	private static final String PREF_NAME = "SimplicityMapSetting";
	private static final String PREF_KEY_SETTING = "SETTING_";

	private static final String DB_NAME = "GoogleVICSMap";
	private static final String CREATE_TABLE_MYSPOT = "CREATE TABLE IF NOT EXISTS "
			+ SimplicityMapDBManager.DB_TABLE_MYSPOT + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, "
			+ "ADDRESS TEXT, POS_X INT, POS_Y INT, ZOOM_LEVEL INT);";
	private static final String CREATE_TABLE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS "
			+ SimplicityMapDBManager.DB_TABLE_SEARCH_HISTORY + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT);";

	private Context context;

	private SQLiteOpenHelper dbHelper;

	public SimplicityMapDataManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 設定状態を取得（未保存なら defaultState）。
	 * @param settingId SettingData の id（1001 など）
	 */
	public int getSettingState(int settingId, int defaultState) {
		return getPreferences().getInt(PREF_KEY_SETTING + settingId, defaultState);
	}

	/**
	 * SimplicityMapGlobalConfig.setting_data の状態を保存する。
	 */
	public void saveSettingData() {
		SharedPreferences.Editor editor = getPreferences().edit();
		for (SettingData data : SimplicityMapGlobalConfig.setting_data) {
			if (data != null) {
				editor.putInt(PREF_KEY_SETTING + data.getId(), data.getState());
			}
		}
		editor.apply();
	}

	/**
	 * マイスポット一覧（登録順）。
	 */
	public ArrayList<MySpotDataOfEasyMap> getMySpotList() {
		ArrayList<MySpotDataOfEasyMap> list = new ArrayList<MySpotDataOfEasyMap>();
		Cursor cursor = getDatabase().query(SimplicityMapDBManager.DB_TABLE_MYSPOT,
				new String[] { "ID", "NAME", "POS_X", "POS_Y", "ZOOM_LEVEL" }, null, null, null, null, "ID");
		try {
			while (cursor.moveToNext()) {
				MySpotDataOfEasyMap data = new MySpotDataOfEasyMap(cursor.getInt(2), cursor.getInt(3),
						(short) cursor.getInt(4));
				data.setId(cursor.getLong(0));
				data.setName(cursor.getString(1));
				list.add(data);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * マイスポットを登録する。
	 * @return 登録した行のID（失敗時 -1）
	 */
	public long insertMySpot(MySpotDataOfEasyMap data) {
		ContentValues values = new ContentValues();
		values.put("NAME", data.getName());
		values.put("POS_X", data.getX());
		values.put("POS_Y", data.getY());
		values.put("ZOOM_LEVEL", data.getZoomLevel());
		return getDatabase().insert(SimplicityMapDBManager.DB_TABLE_MYSPOT, null, values);
	}

	/**
	 * マイスポットの名称を変更する。
	 * @return 変更できたか
	 */
	public boolean updateMySpotName(long id, String name) {
		ContentValues values = new ContentValues();
		values.put("NAME", name);
		return getDatabase().update(SimplicityMapDBManager.DB_TABLE_MYSPOT, values, "ID = ?",
				new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * DB接続を閉じる。
	 */
	public void clear() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private SQLiteDatabase getDatabase() {
		if (dbHelper == null) {
			dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL(CREATE_TABLE_MYSPOT);
					db.execSQL(CREATE_TABLE_SEARCH_HISTORY);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return dbHelper.getWritableDatabase();
	}
}
