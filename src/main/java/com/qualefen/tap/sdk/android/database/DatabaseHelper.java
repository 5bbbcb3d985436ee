/*
 * Opens the SQLite file mobylog.db through one shared helper, creates the offline_queue table when
 * the file is first made, and offers calls that free SQLite memory and compact the file. The
 * OfflineQueue methods take this helper, which only getInstance can build, and open the database
 * through it.
 */
package com.qualefen.tap.sdk.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualefen.tap.sdk.android.logging.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper as the schema version, so onUpgrade runs when a stored file
     * carries a lower number.
     */
    public static final int DATABASE_VERSION = 20110426;

    private static DatabaseHelper instance;

    /**
     * Builds the helper on the first call and returns that same object afterwards, so the context
     * passed on later calls is ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Release the memory that is held by SQLite.
     */
    public static void releaseMemory(Logger logger) {
        // The return value is the number of bytes SQLite freed, and it is only logged.
        int freed = SQLiteDatabase.releaseMemory();
        logger.d(new StringBuilder().append(freed)
                .append(" byte(s) memory released that SQLite holds").toString());
    }
    
    private DatabaseHelper(Context context) {
        super(context, "mobylog.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // add_date holds the insert time that OfflineQueue.save writes, and the read and
            // delete queries filter and sort on it.
            String sql = "CREATE TABLE offline_queue (url VARCHAR(128) NOT NULL,data TEXT NOT NULL,user_agent VARCHAR(256) NOT NULL,add_date NUMBER(13) NOT NULL);";
            db.execSQL(sql);
            Log.i("SDK4A", "queue table was created");
        } catch (Exception e) {
            Log.e("SDK4A", "beacon failed : " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void vacuum(Logger logger) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            // VACUUM rebuilds the file, so pages left free by deleted queue rows are given back.
            String sql = "VACUUM;";
            db.execSQL(sql);
        } catch (SQLiteException e) {
            logger.e("[DatabaseHelper] vacuum failed : " + e.getMessage());
        } finally {
            if (db != null) {
                db.isOpen();
            }
        }
    }
}
