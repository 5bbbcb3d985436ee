/*
 * Keeps one on-device SQLite database of search history, saved spots, saved routes, usage logs,
 * notice history and a vicsnotice counter row, and exposes it through generic query, insert,
 * update and delete calls. A caller constructs the manager with a Context, calls open() to build
 * the inner helper and get a writable database, uses the read, add, modify and remove methods (all
 * of which share mSQLiteDatabase), and then calls close(). The inner DatabaseHelper creates every
 * table in onCreate and brings an older file up to the current schema in onUpgrade, stepping
 * through version thresholds. A static flag makes the check for the driving notice table run only
 * on the first open() in the process.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;

public class DatabaseManager {
    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", DatabaseManager.class.getSimpleName());
    /**
     * Static, so it is shared by every instance: only the first open() in the process runs
     * checkNewTable, and later opens skip it even on a new DatabaseManager.
     */
    private static boolean checkFirst = true;

    Context mContext;

    DatabaseHelper mDatabaseHelper;
    /**
     * Stays null until open() runs, and every read, write and initDatabase call dereferences it,
     * so those calls need open() first.
     */
    SQLiteDatabase mSQLiteDatabase;

    String DATABASE_NAME = "android.mycarnavi";
    /**
     * Passed to SQLiteOpenHelper; when a stored file has a lower number, onUpgrade receives the
     * old one and picks its migration steps by comparing against thresholds up to 12.
     */
    public int DATABASE_VERSION = 13;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VALUE_INTEGRATION = "integration_value";
    public static final String COLUMN_VALUE_HISTORY = "title";
    /**
     * These constants all hold "title"; the readValue overloads also hard-code "title", so the
     * three tables must keep that column name.
     */
    public static final String COLUMN_VALUE_SPOT = "title";
    public static final String COLUMN_VALUE_ROUTE = "title";
    public static final String COLUMN_VALUE_MYLOG_TYPE = "mylog_type";
    public static final String COLUMN_VALUE_MYLOG_ID = "mylog_id";
    public static final String COLUMN_VALUE_MYLOG_DATE = "mylog_date";
    public static final String COLUMN_VALUE_MYLOG_VALUE = "mylog_value";
    public static final String COLUMN_VALUE_MYLOG_COUNT = "mylog_count";
    public static final String COLUMN_VALUE_TYPE = "type";

    public static final String DATABASE_TABLE_INTEGRATION = "integration";
    public static final String DATABASE_TABLE_HISTORY = "history";
    public static final String DATABASE_TABLE_MYSPOT = "myspot";
    public static final String DATABASE_TABLE_MYROUTE = "myroute";
    public static final String DATABASE_TABLE_MYLOG = "mylog";
    public static final String DATABASE_TABLE_MYROUTE_V2 = "myroute_v2";
    public static final String DATABASE_TABLE_SPOT_HISTORY = "spothistory";
    public static final String DATABASE_TABLE_NOTICE_HISTORY = "noticehistory";
    public static final String DATABASE_TABLE_NOTICE_DRIVING_HISTORY = "noticedrivinghistory";
    public static final String VICS_NOTICE = "vicsnotice";

    /**
     * mylog_type values: ranking rows point mylog_id at history._id, while route rows point it at
     * myroute_v2._id (see readMyLogRanking and readMyRoute).
     */
    public static final int TYPE_MYLOG_RANKING = 1001001;
    public static final int TYPE_MYLOG_ROUTE = 1002001;

    public static final int NOTITYPE_NOTICE_MAIN = 0;
    public static final int NOTITYPE_NOTICE_DRIVING = 1;

    /**
     * Every create statement uses IF NOT EXISTS, so onCreate can be rerun from onUpgrade,
     * onDowngrade and initDatabase against a populated file without failing or touching existing
     * rows.
     */
    private final String DATABASE_CREATE_INTEGRATION = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_INTEGRATION + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE_INTEGRATION + " text);";
    private final String DATABASE_CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_HISTORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE_HISTORY  + " text, address text, tell text, latitude int, longitude int, checkID boolean, ismpoi int, mpoiId text);";
    private final String DATABASE_CREATE_MYSPOT = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_MYSPOT + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE_SPOT + " text, address text, tell text, latitude int, longitude int, checkID boolean, ismpoi int, mpoiId text);";
    private final String DATABASE_CREATE_MYROUTE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_MYROUTE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE_ROUTE + " text, saddress text, taddress text, gaddress text, slatitude int, slongitude int, tlatitude int, tlongitude int, glatitude int, glongitude int, type int, route blob, checkID boolean, ismpoi int, mpoiId text);";
    private final String DATABASE_CREATE_MYLOG = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_MYLOG + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE_MYLOG_TYPE + " int, " + COLUMN_VALUE_MYLOG_ID + " int, " + COLUMN_VALUE_MYLOG_VALUE + " text, " + COLUMN_VALUE_MYLOG_DATE + " text);";
    /**
     * myroute_v2 holds every myroute column plus the code and station columns; the last ten are
     * also added by the ALTER statements below for files whose table predates them.
     */
    private final String DATABASE_CREATE_MYROUTE_V2 = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_MYROUTE_V2 + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE_ROUTE + " text, saddress text, taddress text, gaddress text, slatitude int, slongitude int, tlatitude int, tlongitude int, glatitude int, glongitude int, type int, route blob, checkID boolean, ismpoi int, mpoiId text, startCode int, viaCode int, goalCode int, stationCodeAroundStart int, stationCodeAroundGoal int, startStationLat int, startStationLng int, goalStationLat int, goalStationLng int, distanceToStartStation int, distanceToGoalStation int, startStationName text, goalStationName text);";
    /**
     * Same fields as history, but in another order and with tel rather than tell, so callers must
     * use the right column name per table.
     */
    private final String DATABASE_CREATE_SPOT_HISTORY = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_SPOT_HISTORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE_HISTORY  + " text, address text, latitude int, longitude int, tel text, ismpoi int, mpoiId text, checkID boolean);";
    private final String DATABASE_CREATE_NOTICE_HISTORY = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_NOTICE_HISTORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "url text, notice_version text, is_expiration text, open_count int);";
    public static final String DATABASE_CREATE_NOTICE_DRIVING_HISTORY = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_NOTICE_DRIVING_HISTORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "url text, notice_version text, is_expiration text, open_count int);";
    /**
     * Its _id is a plain INTEGER PRIMARY KEY and each counter defaults to 0, so an insert that
     * gives only _id yields a row of zeros.
     */
    private final String DATABASE_CREATE_VICS_NOTICE = "CREATE TABLE IF NOT EXISTS " + VICS_NOTICE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + "enqueteCount int DEFAULT 0, aiActiveCount int DEFAULT 0, surveyState int DEFAULT 0);";

    /**
     * SQLite rejects ADD for a column that already exists, so onUpgrade must run each of these
     * ALTER statements only for versions whose tables lack the column.
     */
    private final String DATABASE_ADD_ISMPOI_TO_HISTORY = "alter table history add ismpoi int;";
    private final String DATABASE_ADD_ISMPOI_TO_MYSPOT = "alter table myspot add ismpoi int;";
    private final String DATABASE_ADD_ISMPOI_TO_MYROUTE = "alter table myroute add ismpoi int;";

    private final String DATABASE_ADD_MPOIID_TO_HISTORY = "alter table history add mpoiId text;";
    private final String DATABASE_ADD_MPOIID_TO_MYSPOT = "alter table myspot add mpoiId text;";

    private final String DATABASE_ADD_CODE_AROUND_START_TO_MYROUTE_V2 = "alter table myroute_v2 add stationCodeAroundStart int;";
    private final String DATABASE_ADD_CODE_AROUND_GOAL_TO_MYROUTE_V2 = "alter table myroute_v2 add stationCodeAroundGoal int;";
    private final String DATABASE_ADD_START_STATION_LATITUDE_TO_MYROUTE_V2 = "alter table myroute_v2 add startStationLat int;";
    private final String DATABASE_ADD_GOAL_STATION_LATITUDE_TO_MYROUTE_V2 = "alter table myroute_v2 add goalStationLat int;";
    private final String DATABASE_ADD_START_STATION_LONGITUDE_TO_MYROUTE_V2 = "alter table myroute_v2 add startStationLng int;";
    private final String DATABASE_ADD_GOAL_STATION_LONGITUDE_TO_MYROUTE_V2 = "alter table myroute_v2 add goalStationLng int;";
    private final String DATABASE_ADD_DISTANCE_TO_START_STATION_TO_MYROUTE_V2 = "alter table myroute_v2 add distanceToStartStation int;";
    private final String DATABASE_ADD_DISTANCE_TO_GOAL_STATION_TO_MYROUTE_V2 = "alter table myroute_v2 add distanceToGoalStation int;";
    private final String DATABASE_ADD_START_STATION_NAME_TO_MYROUTE_V2 = "alter table myroute_v2 add startStationName text;";
    private final String DATABASE_ADD_GOAL_STATION_NAME_TO_MYROUTE_V2 = "alter table myroute_v2 add goalStationName text;";

    /**
     * Keeps rows whose slongitude is 0, and also rows where it is NULL, because NULL != 0 is not
     * true in SQL.
     */
    private final String DATABASE_REMOVE_ALL_MY_ROUTE = "DELETE FROM " + DATABASE_TABLE_MYROUTE_V2 + " WHERE slongitude != " + 0 + ";";

    /**
     * Stores the context only; no file is opened until open().
     */
    public DatabaseManager(Context _mProvider) {
        this.mContext = _mProvider;
    }

    public void initDatabase() {
        // Passing 13 as both versions skips every version branch (all thresholds are 12 or lower),
        // so this only reruns onCreate and adds any missing tables.
        mDatabaseHelper.onUpgrade(mSQLiteDatabase, DATABASE_VERSION, DATABASE_VERSION);
    }

    /**
     * Each call makes a new helper; getWritableDatabase runs onCreate, onUpgrade or onDowngrade as
     * the stored version requires, and returning this lets a caller chain open() with a query.
     */
    public DatabaseManager open() throws SQLException {
        mDatabaseHelper = new DatabaseHelper(mContext);
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        LogUtil.d("checkFirst ", checkFirst + "");
        if(checkFirst) {
            LogUtil.d("checkFirst ", "if 문 안의" + checkFirst);
            checkNewTable();
            checkFirst = false;
        }
        return this;
    }

    // Creates the driving notice table when an existing database does not have it yet
    public void checkNewTable() {
        // sqlite_master lists the tables in the file; a count of 0 means noticedrivinghistory is
        // missing.
        Cursor c = mSQLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' And name='noticedrivinghistory'", null);
        if(c.getCount() == 0) {
            LogUtil.d("checkNewTable ", "주행 공지사항 정보 추가");
            mSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_NOTICE_DRIVING_HISTORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "url text, notice_version text, is_expiration text, open_count int);");
        }
        c.close();
    }

    public void close() {
        // Closes the helper before the handle it returned; after this every other method needs a
        // fresh open().
        mDatabaseHelper.close();
        mSQLiteDatabase.close();
    }

    public Cursor readById(String _dbTable, String _clomn, String _id) {
        if (_dbTable.equals(DATABASE_TABLE_MYROUTE_V2)) {
            // Only the value is bound; the table and column names are concatenated in. For
            // myroute_v2 the newest rows (highest _id) come first, while other tables get no ORDER
            // BY and so have no set order.
            Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " WHERE " + _clomn + "=?" + " ORDER BY " + DATABASE_TABLE_MYROUTE_V2 + "." + COLUMN_ID + " DESC ", new String[]{String.valueOf(_id)});
            return c;

        } else {
            Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " WHERE " + _clomn + "=?", new String[]{String.valueOf(_id)});
            return c;
        }
    }

    public Cursor readValue(String _dbTable, String _clomn, String _value) {
        // The caller supplies any wildcards; without % this is an exact match, which for ASCII
        // letters ignores case under SQLite's default LIKE.
        Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " WHERE " + _clomn + " LIKE ?", new String[]{String.valueOf(_value)});
        return c;
    }

    public Cursor readValue(String _dbTable, String _title, String _latitude, String _longitude) {
        // Values are bound as text, and SQLite converts text to a number when comparing with an
        // int column, so "35658581" matches a stored 35658581.
        Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " WHERE title = ? AND latitude = ? AND longitude = ?", new String[]{String.valueOf(_title), String.valueOf(_latitude), String.valueOf(_longitude)});
        return c;
    }

    public Cursor readValue(String _dbTable, String _title, String _slatitude, String _slongitude, String _gaddress, String _glatitude, String _glongitude) {
        // Matches the title, the start point, and the goal address and point; via-point columns
        // are not compared.
        Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " WHERE title = ? AND slatitude = ? AND slongitude = ? AND gaddress = ? AND glatitude = ? AND glongitude = ?", new String[]{String.valueOf(_title), String.valueOf(_slatitude), String.valueOf(_slongitude), String.valueOf(_gaddress), String.valueOf(_glatitude), String.valueOf(_glongitude)});
        return c;
    }

    public Cursor readByTypeId(String _dbTable, String _type, String _column, int _type_value, String _value) {
        // The int type value is concatenated while _value is bound; for example ("mylog",
        // "mylog_type", "mylog_id", 1001001, "5") returns ranking log rows that point at history
        // row 5.
        Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " WHERE " + _type + "=" + _type_value + " AND " + _column + "=?", new String[]{String.valueOf(_value)});
        return c;
    }

    public Cursor read(String _dbTable) {
        if (_dbTable.equals(DATABASE_TABLE_MYSPOT)) {
            // Only myspot is sorted, newest first by _id; every other table comes back with no set
            // order.
            Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " ORDER BY " + DATABASE_TABLE_MYSPOT + "." + COLUMN_ID + " DESC", null);
            return c;

        } else {
            Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable, null);
            return c;
        }
    }

    public Cursor read(String _dbTable, String _column, boolean _asc) {
        String asc = "";
        if (_asc) {
            asc = "ASC";

        } else {
            asc = "DESC";
        }

        // _column is concatenated as is, so it must name a real column of _dbTable.
        Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + _dbTable + " ORDER BY " + _column + " " + asc + " ", null);
        return c;
    }

    public Cursor readMyLogRanking(boolean is_asc) {
        // Inner-joins ranking logs to history rows and groups them so there is one row per history
        // entry; a log row whose mylog_id has no history row is dropped.
        String query = "SELECT A.mylog_id, COUNT(A.mylog_id) AS mylog_count, MAX(A.mylog_date) AS mylog_date, B.title, B.address, B.tell, B.latitude, B.longitude, B.mpoiId FROM " + DATABASE_TABLE_MYLOG + " A, " + DATABASE_TABLE_HISTORY + " B ON A.mylog_id = B._id WHERE A.mylog_type = " + DatabaseManager.TYPE_MYLOG_RANKING + " GROUP BY A.mylog_id ";

        if (is_asc) {
            // true gives the three entries logged most often: with counts 4, 2, 1, 1 it returns
            // the first two plus one of the tied pair, picked in no set order.
            query += " ORDER BY COUNT(A.mylog_id) DESC LIMIT 3 OFFSET 0 ";

        } else {
            // false gives every entry, the one logged most recently first; mylog_date is text, so
            // MAX compares it as text and its format decides the order.
            query += " ORDER BY MAX(A.mylog_date) DESC ";
        }

        Cursor c = mSQLiteDatabase.rawQuery(query, null);
        return c;
    }

    public Cursor readMyRoute() {
        // Only routes with at least one route-type log row appear, one row per route, ordered by
        // the latest log date. The selected columns must stay in step with the myroute_v2 schema.
        String query = "SELECT A._id, A.title, A.saddress, A.taddress, A.gaddress, A.slatitude, A.slongitude, A.tlatitude, A.tlongitude, A.glatitude, A.glongitude, A.type, " +
                "A.checkID, A.ismpoi, A.mpoiId, B.mylog_date " +
                ", A.startCode, A.viaCode, A.goalCode " +
                ", A.stationCodeAroundStart, A.stationCodeAroundGoal, A.startStationLat, A.startStationLng, A.goalStationLat, A.goalStationLng, A.distanceToStartStation, A.distanceToGoalStation, A.startStationName, A.goalStationName " +
                "FROM " + DATABASE_TABLE_MYROUTE_V2 + " A, " +
                DATABASE_TABLE_MYLOG + " B " +
                "ON A." + DatabaseManager.COLUMN_ID + " = B." + DatabaseManager.COLUMN_VALUE_MYLOG_ID + " " +
                "WHERE B." + DatabaseManager.COLUMN_VALUE_MYLOG_TYPE + " = " + DatabaseManager.TYPE_MYLOG_ROUTE + " " +
                "GROUP BY A._id " +
                " ORDER BY MAX(B." + DatabaseManager.COLUMN_VALUE_MYLOG_DATE + ") DESC ";

        Cursor c = mSQLiteDatabase.rawQuery(query, null);
        return c;
    }

    public long add(String _dbTable, ContentValues _args) {
        // Android's insert returns the new row id, or -1 when the insert fails.
        long result = mSQLiteDatabase.insert(_dbTable, null, _args);
        return result;
    }

    public boolean modify(String _dbTable, String _column, String _modifyId, ContentValues _args) {
        LogUtil.d("modifyDB", " modifyId : " + _modifyId);
        // Returns true when at least one row whose _column equals _modifyId was updated.
        return mSQLiteDatabase.update(_dbTable, _args, _column + "=?", new String[]{String.valueOf(_modifyId)}) > 0;
    }

    public boolean remove(String _dbTable, String _column, String _value) {
        return mSQLiteDatabase.delete(_dbTable, _column + "=?", new String[]{String.valueOf(_value)}) > 0;
    }

    public boolean remove(String _dbTable, String _column, String _value, String _column2, String _value2) {
        // Both conditions must hold; true means at least one row was deleted.
        return mSQLiteDatabase.delete(_dbTable, _column + "=? AND " + _column2 + "=?", new String[]{String.valueOf(_value), String.valueOf(_value2)}) > 0;
    }

    public void removeAll(String _dbTable) {
        // Deletes every row but keeps the table and its schema.
        mSQLiteDatabase.execSQL("DELETE FROM " + _dbTable + ";");
    }

    /**
     * A non-static inner class, so it reads the outer instance's name, version and create strings.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            LogUtil.d("openDatabaseHelper", " mdatabase");
            _db.execSQL(DATABASE_CREATE_INTEGRATION);
            _db.execSQL(DATABASE_CREATE_HISTORY);
            _db.execSQL(DATABASE_CREATE_MYSPOT);
            _db.execSQL(DATABASE_CREATE_MYROUTE);
            _db.execSQL(DATABASE_CREATE_MYLOG);

            DLog.d(LOG_TAG, "신규 마이 루트 추가");
            _db.execSQL(DATABASE_CREATE_MYROUTE_V2);

            DLog.d(LOG_TAG, "스팟 히스토리 추가");
            _db.execSQL(DATABASE_CREATE_SPOT_HISTORY);

            DLog.d(LOG_TAG, "공지사항 정보 추가");
            _db.execSQL(DATABASE_CREATE_NOTICE_HISTORY);

            DLog.d(LOG_TAG, "주행 공지사항 정보 추가");
            _db.execSQL(DATABASE_CREATE_NOTICE_DRIVING_HISTORY);

            DLog.d(LOG_TAG, "정체정보 사용이력 추가");
            _db.execSQL(DATABASE_CREATE_VICS_NOTICE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
            // Steps run in order. From version 4: ismpoi is added to three tables, myroute is
            // dropped and then rebuilt by onCreate, mpoiId is added to history and myspot, route
            // logs are deleted, and route rows are cleared. Any exception stops the remaining
            // steps and is not rethrown.
            try {
                DLog.d(LOG_TAG, "디비 업데이트 " + _oldVersion + " -> " + _newVersion);
                // Below 2, the five original tables are dropped with their data and rebuilt by
                // onCreate. Because of the else-if, versions 2 to 4 are the only ones that get the
                // ismpoi ALTERs.
                if (_oldVersion < 2) {
                    _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_INTEGRATION);
                    _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_HISTORY);
                    _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MYSPOT);
                    _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MYROUTE);
                    _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MYLOG);
                } else if (_oldVersion < 5) {
                    _db.execSQL(DATABASE_ADD_ISMPOI_TO_HISTORY);
                    _db.execSQL(DATABASE_ADD_ISMPOI_TO_MYSPOT);
                    _db.execSQL(DATABASE_ADD_ISMPOI_TO_MYROUTE);
                }

                if (_oldVersion <= 6) {
                    // Dropping myroute lets onCreate rebuild it with its current columns, but its
                    // saved routes are lost.
                    _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MYROUTE);
                }

                onCreate(_db);

                if (_oldVersion <= 6) {
                    // Below 2, history and myspot were just created by onCreate with mpoiId already.
                    if (_oldVersion >= 2) {
                        _db.execSQL(DATABASE_ADD_MPOIID_TO_HISTORY);
                        _db.execSQL(DATABASE_ADD_MPOIID_TO_MYSPOT);
                    }
                    // Route log rows are deleted because their mylog_id values referred to the
                    // routes that were just removed.
                    _db.execSQL("DELETE FROM " + DATABASE_TABLE_MYLOG + " WHERE " + COLUMN_VALUE_MYLOG_TYPE + " = " + DatabaseManager.TYPE_MYLOG_ROUTE);
                }

                if (_oldVersion <= 8) {
                    DLog.d(LOG_TAG, "기존에서 업그레이드 하는 경우 마이루트_V2 추가");
                    _db.execSQL(DATABASE_CREATE_MYROUTE_V2);
                }

                if (_oldVersion <= 9) {
                    DLog.d(LOG_TAG, "기존에서 업그레이드 하는 경우 인기 스팟 히스토리 추가");
                    _db.execSQL(DATABASE_CREATE_SPOT_HISTORY);
                }

                if (_oldVersion <= 10) {
                    DLog.d(LOG_TAG, "기존에서 업그레이드 하는 경우 마이루트 주변역 칼럼 추가");
                    // Below 9, myroute_v2 was just created by onCreate with these columns already.
                    if (_oldVersion > 8) {
                        _db.execSQL(DATABASE_ADD_CODE_AROUND_START_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_CODE_AROUND_GOAL_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_START_STATION_LATITUDE_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_START_STATION_LONGITUDE_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_GOAL_STATION_LATITUDE_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_GOAL_STATION_LONGITUDE_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_DISTANCE_TO_START_STATION_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_DISTANCE_TO_GOAL_STATION_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_START_STATION_NAME_TO_MYROUTE_V2);
                        _db.execSQL(DATABASE_ADD_GOAL_STATION_NAME_TO_MYROUTE_V2);
                    }

                    DLog.d(LOG_TAG, "기존에서 업그레이드 하는 경우 공지사항 정보 추가");
                    _db.execSQL(DATABASE_CREATE_NOTICE_HISTORY);

                    DLog.d(LOG_TAG, "기존에서 업그레이드 하는 경우 주행 공지사항 정보 추가");
                    _db.execSQL(DATABASE_CREATE_NOTICE_DRIVING_HISTORY);

                    DLog.d(LOG_TAG, "기존에서 업그레이드 하는 경우 정체정보 사용이력 추가");
                    _db.execSQL(DATABASE_CREATE_VICS_NOTICE);
                }

                if (_oldVersion <= 12) {
                    // Applies the row-clearing delete once for any file from version 12 or older.
                    _db.execSQL(DATABASE_REMOVE_ALL_MY_ROUTE);
                }

            } catch (Exception e) {

            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
            onCreate(_db);
        }
    }
}
