/*
 * Records timestamped user-action events in one local SQLite table, actlogtime. Call open() first:
 * it builds the helper and the writable handle, and createNote, rawQuery and deleteAll all go
 * through mDb, so calling them before open() throws a NullPointerException. Each row stores an int
 * action code, taken from the ID_ constants, and the local time it was written.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ログデータベースクラス：アプリ内の各種ログ管理で使用
 */
public class UserLogDataBase {

	private final Context mContext;

	/**
	 * The if-not-exists clause keeps onCreate harmless when the table is already there. createNote
	 * fills acttime with a 14-digit yyyyMMddHHmmss string.
	 */
	private final String DATABASE_CREATE_ACTLOG_TIME = "create table if not exists actlogtime " +
			"(_id integer primary key autoincrement, " +
			"actid int, " +
			"acttime text" +
			");";

	/**
	 * Must match the table name in the create statement. Callers pass it as the table argument of
	 * createNote, rawQuery and deleteAll.
	 */
	public static final String DATABASE_TABLE_ACTLOG_TIME = "actlogtime";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private final String DATABASE_NAME = "android.mycarnavi.mopitalog";

	/**
	 * onUpgrade is empty, so raising this value leaves the existing table and rows unchanged.
	 */
	private final int DATABASE_VERSION = 1;
	public static final String KEY_ACTLOG_ID = "actid";
	public static final String KEY_ACTLOG_TIME = "acttime";

	/** 自宅登録ログ */
	public static final int ID_REGIST_HOME = 1;
	/** 自宅使用ログ */
	public static final int ID_USE_HOME = 2;
	/** 目的地設定ログ */
	public static final int ID_SET_GOAL = 3;
	/** ナビ開始ログ */
	public static final int ID_START_NAVI = 4;
	/** フリーワード検索ログ */
	public static final int ID_SEARCH_FREEWORD = 5;
	/** 住所検索ログ */
	public static final int ID_SEARCH_ADDRESS = 6;
	/** 番地検索ログ */
	public static final int ID_SEARCH_NUM = 7;
	/** TOP画面からの周辺検索ログ */
	public static final int ID_SEARCH_NEAR_TOP = 8;
	/** 周辺検索ログ */
	public static final int ID_SEARCH_NEAR = 9;
	/** マイスポット登録ログ */
	public static final int ID_REGIST_MYSPOT = 10;
	/** マイルートの登録ログ */
	public static final int ID_REGIST_MYROUTE = 11;
	/** マイスポット使用ログ */
	public static final int ID_USE_MYSPOT = 12;
	/** マイルート使用ログ*/
	public static final int ID_USE_MYROUTE = 13;
	/** TOP画面からの検索ログ */
	public static final int ID_SEARCH_TOP = 14;
	/** 音声操作からの検索ログ */
	public static final int ID_SEARCH_VOICE_TOP = 15;
	/** 音声操作からのフリーワード検索ログ */
	public static final int ID_SEARCH_VOICE_FREEWORD = 16;
	/** 音声操作からの住所検索ログ */
	public static final int ID_SEARCH_VOICE_ADDR = 17;
	/** 自動経路再探索ログ */
	public static final int ID_AUTOREROUTE = 18;
	/** リルート手動選択（タブ）ログ */
	public static final int ID_TAB_REROUTE = 19;
	/**
	 * These codes and 41-42 sit outside the 1-19 run. The actid column stores whatever int the
	 * caller passes, without checking it.
	 */
	public static final int ID_SEARCH_PJ = 100;
	public static final int ID_DETAIL_PJ = 101;
	public static final int ID_PROMTION_PJ = 102;
	/** マイショップ登録時*/
	public static final int ID_MYSHOP_INSERT = 41;
	/** マイショップ選択時*/
	public static final int ID_MYSHOP_SELECT = 42;

	//*********************** Constructor ************************

	public UserLogDataBase(Context mContext) {
		this.mContext = mContext;
	}

	
	/****DB Helper****/
	private class DatabaseHelper extends SQLiteOpenHelper{
		
		DatabaseHelper(Context context){
			// SQLiteOpenHelper calls onCreate only when the database file is first created under
			// DATABASE_NAME.
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL(DATABASE_CREATE_ACTLOG_TIME);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int old, int cur){
		}
	}

	//************* Acquire and terminate database ****************
	public UserLogDataBase open() throws SQLException {
		// Each open() makes a new helper. getWritableDatabase creates the file and runs onCreate
		// on first use, and may throw an SQLiteException, a subclass of SQLException.
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
		mDb.close();
	}

	//********************* Insert data **************************
	public long createNote(String table, int actid) {
		String strDate = null;		
		
		Date date = new Date();
		// The pattern is zero-padded, year first, on a 24-hour clock in the default time zone, so
		// the string order of acttime matches time order.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		strDate = sdFormat.format(date);	
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ACTLOG_ID, actid);
		initialValues.put(KEY_ACTLOG_TIME, strDate);
		// Returns the new row id, or -1 if SQLite rejects the insert. The values always use the
		// actlogtime columns, whatever table is named.
		return mDb.insert(table, null, initialValues);
	}
	
	/**
	 * Returns a cursor over every column and row. The caller must close it.
	 */
	public Cursor rawQuery(String table) {
		String strSQL = "SELECT * FROM " + table;
		return mDb.rawQuery(strSQL, null);
	}
	/****指定テーブルの全データ削除****/
	public void deleteAll(String table) {
		// Removes the rows but keeps the table. AUTOINCREMENT still will not reuse ids that were
		// handed out before.
		String strSQL = "delete from "+table+";";
		mDb.execSQL(strSQL);
	}
}
