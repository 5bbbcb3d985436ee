/*
 * Defines the SQLite schema and SQL text for a single smap_info table that records, per cached map
 * entry, a text key, its size and an access time stored as text. The database file is created at
 * the given directory path plus simplemapdb, so that path must end with a separator, as the
 * manager's root path does. The queries are exposed as constants for other classes; the helper
 * itself only creates or rebuilds the table.
 */
package jp.co.renriza.viewroad.vicslink.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SMDBHelper extends SQLiteOpenHelper {

	private static final String 	DB_NAME 					= "simplemapdb";
	private static final int 		DB_VERSION 					= 1;
	
	public  static final String 	TABLE_SMAP_INFO				= "smap_info";
	
	public  static final String 	SMAP_COLUMN_DATA_KEY		= "data_key";
	public  static final String 	SMAP_COLUMN_DATA_SIZE		= "data_size";
	public  static final String 	SMAP_COLUMN_ACCESS_TIME		= "access_time";
	public  static final String 	SMAP_INFO_WHERE_CLAUSE		= SMAP_COLUMN_DATA_KEY + " = ?";
	
	// CREATE テーブル
	private static final String 	CREATE_SMAP_INFO_TABLE_SQL	= 
			"CREATE TABLE " + TABLE_SMAP_INFO 
			+ " (" 
				+ SMAP_COLUMN_DATA_KEY + " TEXT PRIMARY KEY, " 
				+ SMAP_COLUMN_DATA_SIZE + " INTEGER NOT NULL, " 
				+ SMAP_COLUMN_ACCESS_TIME + " TEXT NOT NULL "
			+ ")";
	
	// DROP テーブル
	private static final String 	DROP_SMAP_INFO_TABLE_SQL	= 
			"DROP TABLE IF EXISTS " + TABLE_SMAP_INFO;

	// SQL
	public static final String 		INSERT_SMAP_INFO			= "INSERT INTO " + TABLE_SMAP_INFO + " VALUES ( ?, ?, ? )";
	public static final String 		SELECT_SMAP_INFO_BY_PK		= "SELECT " + SMAP_COLUMN_DATA_KEY + ", " + SMAP_COLUMN_DATA_SIZE + " FROM " + TABLE_SMAP_INFO + " WHERE " + SMAP_COLUMN_DATA_KEY + " = ?";
	/**
	 * Rows come back oldest access_time first, compared as text, so the stored time format must
	 * sort in time order; callers append the row count, as in LIMIT 50.
	 */
	public static final String 		SELECT_SMAP_INFO_FOR_DELETE = "" 
			+ "SELECT " 
			+ SMAP_COLUMN_DATA_KEY 
			+ ", " 
			+ SMAP_COLUMN_DATA_SIZE 
			+ ", " 
			+ SMAP_COLUMN_ACCESS_TIME 
			+ " FROM " 
			+ TABLE_SMAP_INFO 
			+ " ORDER BY " 
			+ SMAP_COLUMN_ACCESS_TIME 
			+ " ASC LIMIT ";		// 後ろに、ソート後の上位削除件数を定義
	/**
	 * SQL SUM over an empty table yields NULL rather than 0.
	 */
	public static final String 		SELECT_SMAP_TOTAL_SIZE 		= "SELECT SUM(" + SMAP_COLUMN_DATA_SIZE + ") FROM " + TABLE_SMAP_INFO;
	
	private SMCacheManager			manager						= null;
	private String 					className					= null;
	
	//==========================================================================
	//	コンストラクタ
	//==========================================================================
	public SMDBHelper(Context context, String dbDirPath) {
		// This form leaves manager null, so a schema upgrade opened through it does not clear the
		// file caches.
		super(context, dbDirPath + DB_NAME, null, DB_VERSION);
		
		className = getClass().getSimpleName();
	}
	
	//==========================================================================
	//	コンストラクタ
	//==========================================================================
	public SMDBHelper(Context context, String dbDirPath, SMCacheManager manager) {
		super(context, dbDirPath + DB_NAME, null, DB_VERSION);
		
		className = getClass().getSimpleName();
		
		this.manager = manager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(className, "onCreate - start.");
		
		// SMAP INFO テーブル 作成
		db.execSQL(CREATE_SMAP_INFO_TABLE_SQL);
		
		Log.i(className, "onCreate - end");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(className, "onUpgrade - start.");
		
		// SMAP INFO テーブル DROP
		db.execSQL(DROP_SMAP_INFO_TABLE_SQL);
		
		// SMAP INFO テーブル 作成
		db.execSQL(CREATE_SMAP_INFO_TABLE_SQL);
		
		// キャッシュクリア
		if(manager != null){
			manager.onClear();
		}
		
		Log.i(className, "onUpgrade - end");
	}
}
