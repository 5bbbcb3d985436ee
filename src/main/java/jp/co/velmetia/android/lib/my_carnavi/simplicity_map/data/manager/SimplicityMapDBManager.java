/*
 * SQLite storage for a search-history list and a saved-spot table, created by an inner open
 * helper. Each public method opens a new helper and writable database, does its work, and closes
 * both, so no connection stays open between calls. The private query and delete helpers use
 * sqliteDatabase directly and therefore assume openDB has already run. Search history is
 * de-duplicated by name and capped at 50 rows on insert, and initAppDB empties both tables by
 * re-running the upgrade path.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SimplicityMapDBManager {
	
	// DB内検索履歴のテーブルの定義
	public static final String DB_TABLE_SEARCH_HISTORY = "SEARCH_HISTORY";
	/**
	 * ID is autoincrementing, so later inserts get larger IDs; insertSearchHistory treats the
	 * first row read as the oldest.
	 */
	private static final String CREATE_TABLE_SEARCH_HISTORY = "CREATE TABLE " + DB_TABLE_SEARCH_HISTORY + " ("
													+ "ID "		+ "INTEGER PRIMARY KEY AUTOINCREMENT, "
													+ "NAME "	+ "TEXT);";
	
	// DB内現在地のテーブルの定義
	public static final String DB_TABLE_MYSPOT = "MYSPOT";
	private static final String CREATE_TABLE_MYSPOT_QUERY = "CREATE TABLE MYSPOT ("
														+ "ID "		+ "INTEGER PRIMARY KEY AUTOINCREMENT, "
														+ "NAME "	+ "TEXT, "
														+ "ADDRESS "+ "TEXT, "
														+ "POS_X "	+ "INT, "
														+ "POS_Y "	+ "INT, "
														+ "ZOOM_LEVEL INT);";
	
	/**
	 * Kept so each openDB can build a fresh helper.
	 */
	private Context context;

	private DatabaseHelper databaseHelper = null;
	private SQLiteDatabase sqliteDatabase = null;

	public SimplicityMapDBManager(Context context) {
		this.context = context;
	}

	// インナークラスにCreate及びUpgradeの定義
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Version 1; raising it makes the helper call onUpgrade, which drops both tables with
			// all their rows.
			super(context, "GoogleVICSMap", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_MYSPOT_QUERY);
			db.execSQL(CREATE_TABLE_SEARCH_HISTORY);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop then recreate, so every stored row is lost.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_MYSPOT);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_SEARCH_HISTORY);
			onCreate(db);
		}
	}

	/**
	 * DB接続
	 */
	private void openDB() {
		// getWritableDatabase creates the database and runs onCreate on first use.
		databaseHelper = new DatabaseHelper(context);
		sqliteDatabase = databaseHelper.getWritableDatabase();
	}

	/**
	 * DB切断
	 */
	private void closeDB() {
		// Null checks let this run when nothing is open; fields are nulled so a later openDB
		// starts fresh.
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
			sqliteDatabase = null;
		}
	}

	/**
	 * 初期化(DB上のデータを全て削除)
	 */
	public boolean initAppDB() {
		try {
			openDB();
			// Calling onUpgrade directly drops and recreates both tables, emptying them; any
			// exception makes the method return false.
			databaseHelper.onUpgrade(sqliteDatabase, 1, 1);
			closeDB();
		} catch (Exception ex){
			return false;
		}
		return true;
	}

	/**
	 * テーブルの全件取得
	 * @param tableName テーブル名
	 * @return Cursor オブジェクト
	 */
	private Cursor rawQuery(String tableName) {
		return sqliteDatabase.rawQuery("SELECT * FROM " + tableName, null);
	}

	/**
	 * 指定名称を対象としたrawQuery文の実行
	 * @param tableName テーブル名
	 * @param name 名称
	 * @return Cursor オブジェクト
	 */
	private Cursor rawQueryOfName(String tableName, String name) {
		// The name is bound as a parameter; String.valueOf turns a null name into the text "null".
		return sqliteDatabase.rawQuery("SELECT * FROM " + tableName
				+ " WHERE NAME = ?", new String[] { String.valueOf(name) });
	}

	/**
	 * データの削除
	 * @param tableName テーブル名
	 * @param seq 削除キー
	 * @return 結果(成功：true or 失敗：false）
	 */
	private boolean deleteNote(String tableName, long seq) {
		// True only if a row with that ID existed and was removed.
		return sqliteDatabase.delete(tableName, "ID=" + seq, null) > 0;
	}

	/**
	 * DB内のデータを全て削除
	 * @param tableName テーブル名
	 */
	private void deleteAll(String tableName) {
		sqliteDatabase.execSQL("DELETE FROM " + tableName + ";");
	}

	/**
	 * 検索履歴を取得
	 * @return List<String>
	 */
	public ArrayList<String> getSearchHistory() {
		
		ArrayList<String> searchList = new ArrayList<String>();
		
		// 検索履歴の取得
		openDB();
		Cursor crs = rawQuery(SimplicityMapDBManager.DB_TABLE_SEARCH_HISTORY);
		
		crs.moveToFirst();
		
		// The loop reads exactly count rows, advancing one row per pass.
		int count = crs.getCount();
		
		if(count > 0){
			for (int i = 0; i < count; i++) {
				// リストに各結果を追加
				searchList.add(crs.getString(crs.getColumnIndex("NAME")));
				crs.moveToNext();
			}
		}
		
		crs.close();
		closeDB();
		
		return searchList;
	}

	/**
	 * 検索履歴を挿入
	 * @param name 検索ワード
	 * @return 検索履歴内検索ワードのデータNO
	 */
	public long insertSearchHistory(String name) {

		openDB();

		Cursor crs = rawQuery(SimplicityMapDBManager.DB_TABLE_SEARCH_HISTORY);
		crs.moveToFirst();

		int count = crs.getCount();

		if(count > 0)
		{
			// At most one matching row is deleted, because of the break.
			for(int i=0; i<count; i++)
			{
				// 既に同じものが登録されているか確認
				if(crs.getString(crs.getColumnIndex("NAME")).equals(name))
				{
					// 登録されていたらそれを消す
					deleteNote(SimplicityMapDBManager.DB_TABLE_SEARCH_HISTORY, crs.getInt(crs.getColumnIndex("ID")));
					// Lowering count lets the cap check see the removal, e.g. 50 rows with a
					// duplicate become 49 and no extra row is deleted.
					count--;
					break;
				}
				crs.moveToNext();
			}
		}

		// 最大50件の為、数チェックを行う
		if(count >= 50) {
			crs.moveToFirst();
			// 最古の物を削除
			deleteNote(SimplicityMapDBManager.DB_TABLE_SEARCH_HISTORY, crs.getInt(crs.getColumnIndex("ID")));
		}

		ContentValues initialValues = new ContentValues();

		// A null search word is stored as an empty string, so names read back by these methods are
		// not null.
		if(name == null) {
			name = "";
		}

		initialValues.put("NAME", name);
		// Returns the new row ID, or -1 if the insert fails.
		long returnId = sqliteDatabase.insert(SimplicityMapDBManager.DB_TABLE_SEARCH_HISTORY, null, initialValues);
		crs.close();
		closeDB();

		return returnId;
	}
	/**
	 * 検索履歴を全て削除
	 */
	public void removeAllSearchHistory() {
		// DB接続
		openDB();
		// 削除
		deleteAll(SimplicityMapDBManager.DB_TABLE_SEARCH_HISTORY);
		// DB切断
		closeDB();
	}
	/**
	 * 現在地の名称のチェック
	 * @param name 現在地の名称
	 * @return 結果(重複あり：true or 重複なし：false）
	 */
	public boolean checkDuplicateName(String name) {
		// DB接続
		openDB();
		Cursor crs = rawQueryOfName(SimplicityMapDBManager.DB_TABLE_MYSPOT, name);

		// 重複の件数
		int count = crs.getCount();
		crs.close();

		// DB切断
		closeDB();

		// True if any saved spot already has exactly this name.
		return count > 0;
	}

	/**
	 * 現在地を削除
	 * @param longSeq 削除キー(レコードNO)
	 * @return 結果(成功：true or 失敗：false）
	 */
	public boolean removeMySpot(long longSeq) {

		// DB接続
		openDB();

		// 削除
		boolean bReturn = deleteNote(SimplicityMapDBManager.DB_TABLE_MYSPOT,longSeq);

		// DB切断
		closeDB();

		// 結果を返す
		return bReturn;
	}

	/**
	 * 現在地を全て削除
	 */
	public void removeAllMySpot() {

		// DB接続
		openDB();

		// 削除
		deleteAll(SimplicityMapDBManager.DB_TABLE_MYSPOT);

		// DB切断
		closeDB();
	}
	
}
