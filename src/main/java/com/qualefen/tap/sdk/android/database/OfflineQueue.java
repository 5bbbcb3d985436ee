/*
 * Stores pending requests, each a URL, a JSON body and a user agent, as rows of offline_queue and
 * reads them back. save inserts one row stamped with the current time. getOfflineData returns the
 * rows newer than a given time, oldest first, as objects that delete can later match on all four
 * columns. deleteOldData trims the table by a count limit and an age limit. Each method opens the
 * database through the DatabaseHelper passed in, logs and swallows SQLite errors, and wraps each
 * write in its own transaction.
 */
package com.qualefen.tap.sdk.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineQueue {
    public static final String TABLE_NAME = "offline_queue";
    private String url;
    private String user_agent;
    private String json;
    /**
     * Kept as text so delete can compare it with the stored column, and objects built by
     * getOfflineData hold the column's own text.
     */
    private String add_date;
    private Logger logger;

    /**
     * The time becomes text through Double.toString before it is kept.
     */
    public OfflineQueue(String url, String json, String user_agent, double add_date, Logger logger){
        this(url, json, user_agent, Double.toString(add_date), logger);
    }

    public OfflineQueue(String url, String json, String user_agent, String add_date, Logger logger) {
        this.url = url;
        this.user_agent = user_agent;
        this.json = json;
        this.add_date = add_date;
        this.logger = logger;
    }

    /**
     * Turns time into text with Double.toString and then applies the same rule as the String
     * overload.
     */
    public static int deleteOldData(DatabaseHelper dbHelper, int keep_count, double time, Logger logger) {
        return deleteOldData(dbHelper, keep_count, Double.toString(time), logger);
    }

    /**
     * Deletes every record older than the newest keep_count ones, and every
     * record whose add_date is not after the given date.
     */
    public static int deleteOldData(DatabaseHelper dbHelper, int keep_count, String add_date, Logger logger) {
        // For example, with keep_count 3 and stored dates 10, 20, 30, 40 and 50, the query below
        // reads 20, the fourth newest. Given a date of 15, the cutoff becomes 20, so 10 and 20 are
        // deleted and three rows remain. Given 35, the cutoff stays 35 and only 40 and 50 remain.
        // Every row that shares the cutoff date is removed too.
        String oldest_date = add_date;
        SQLiteDatabase sdb = null;
        try {
            sdb = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] getting SQLiteDatabase object failed : " + e.getMessage());
            // Nothing is deleted when the database can't be opened.
            return 0;
        }
        Cursor cursor = null;
        try {
            // A null date becomes 0, so the count limit alone sets the cutoff whenever a row lies
            // outside the kept set.
            if (oldest_date == null) {
                oldest_date = "0";
            }
            // With rows sorted newest first, the LIMIT "keep_count,1" skips keep_count rows and
            // reads at most one: the newest row outside the kept set. With keep_count or fewer
            // rows the cursor is empty, and the given date stays the cutoff.
            cursor = sdb.query(OfflineQueue.TABLE_NAME,
                    new String[] { "add_date" }, null, null, null,
                    null, "add_date DESC ", keep_count + ",1 ");
            logger.v("[OfflineQueue] keep_count : " + keep_count);
            logger.v("[OfflineQueue] oldest time : " + oldest_date);
            while (cursor.moveToNext()) {
                // The two dates are compared as numbers, and the later one wins.
                if (Double.parseDouble(cursor.getString(0)) > Double.parseDouble(oldest_date)) {
                    oldest_date = cursor.getString(0);
                    logger.v("[OfflineQueue] replaced oldest time : " + oldest_date);
                }
            }
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] query failed:" + e.getMessage());
        } catch (Exception e) {
            logger.e("[OfflineQueue] query failed:" + e.getMessage());
        } finally {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
                cursor = null;
            }
        }
        int result = 0;
        sdb.beginTransaction();
        try {
            logger.v("[OfflineQueue] add_date : " + oldest_date);
            // Removes every row whose date is at or before the chosen cutoff.
            result = sdb.delete(OfflineQueue.TABLE_NAME,
                    "add_date <= ? ", new String[] { oldest_date });
            sdb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] delete from queue failed : " + e.getMessage());
        } finally {
            sdb.endTransaction();
        }
        logger.d("[OfflineQueue] delete " + result + " record(s) successful");
        return result;
    }

    /**
     * Returns the rows with add_date strictly after time, oldest first. The list is empty if the
     * database can't be opened, and it holds the rows read so far if the query fails partway.
     */
    public static List<OfflineQueue> getOfflineData(DatabaseHelper dbHelper, double time, Logger logger) {
        List<OfflineQueue> list = new ArrayList<OfflineQueue>();
        SQLiteDatabase sdb = null;
        try {
            sdb = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] getting SQLiteDatabase object failed : " + e.getMessage());
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = sdb
                    .query(
                            OfflineQueue.TABLE_NAME,
                            new String[] { "url", "data", "user_agent", "add_date" },
                            "add_date > ? ", new String[]{Double.toString(time)}, null, null,
                            "add_date ASC ");
            while (cursor.moveToNext()) {
                list.add(new OfflineQueue(cursor.getString(0), cursor
                        .getString(1), cursor.getString(2), cursor.getString(3), logger));
            }
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] query failed : " + e.getMessage());
        } finally {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
                cursor = null;
            }
            if (sdb != null) {
              sdb.isOpen();
            }
        }
        return list;
    }

    public void delete(DatabaseHelper dbHelper) {
        SQLiteDatabase sdb = null;
        try {
            sdb = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] getting SQLiteDatabase object failed : " + e.getMessage());
            return;
        }
        sdb.beginTransaction();
        try {
            // All four columns must match. Every identical row is removed together, and a row
            // whose stored date differs from add_date is left in place.
            String[] where_values = { this.url, this.json, this.user_agent, this.add_date };
            logger.v("[OfflineQueue] url : " + this.url);
            logger.v("[OfflineQueue] data : " + this.json);
            logger.v("[OfflineQueue] user_agent : " + this.user_agent);
            logger.v("[OfflineQueue] add_date : " + this.add_date);
            sdb.delete(OfflineQueue.TABLE_NAME, "url = ? AND data = ? AND " +
                    "user_agent = ? AND add_date = ? ", where_values);
            sdb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] delete from queue failed : " + e.getMessage());
        } finally {
            sdb.endTransaction();
        }
        logger.d("[OfflineQueue] delete successful");
    }

    public String getAddDate() {
        return this.add_date;
    }

    public String getJson() {
        return this.json;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserAgent() {
        return this.user_agent;
    }

    public void save(DatabaseHelper dbHelper) {
        SQLiteDatabase sdb = null;
        try {
            sdb = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] getting SQLiteDatabase object failed : " + e.getMessage());
            return;
        }
        sdb.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("url", this.getUrl());
            cv.put("data", this.getJson());
            cv.put("user_agent", this.getUserAgent());
            // The stored time comes from DateUtil.now() at insert time, not from this object's
            // add_date field, so the date given to the constructor is not saved.
            cv.put("add_date", DateUtil.now().getTimeInMillis());
            logger.v("[OfflineQueue] insert to queue : " + this.toString());
            // insertOrThrow raises SQLiteException on failure. That skips
            // setTransactionSuccessful, so endTransaction rolls the insert back.
            sdb.insertOrThrow(TABLE_NAME, null, cv);
            sdb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            logger.e("[OfflineQueue] insert to queue failed : " + e.getMessage());
        } finally {
            sdb.endTransaction();
        }
        logger.d("[OfflineQueue] save successful");
    }

    @Override
    public String toString() {
        return "url : " + this.getUrl() + ", data : " + this.getJson()
                + ", user_agent : " + this.getUserAgent() + ", add_date : "
                + this.getAddDate();
    }
}
