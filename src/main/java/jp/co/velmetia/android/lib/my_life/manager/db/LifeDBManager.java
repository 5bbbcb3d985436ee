/*
 * Wraps one SQLite database file, opened through LifeDBHelper, with small insert, query and delete
 * helpers. A caller must call open first, because it builds the helper and stores the writable
 * database that every other method uses; before that the field is null. Queries return raw Cursors
 * that the caller closes. Table and column names go into the SQL text as given, while matched
 * values are bound as ? arguments.
 */
package jp.co.velmetia.android.lib.my_life.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;

public class LifeDBManager extends DatabaseManager {
    /**
     * Both fields stay null until open runs, and close checks each for null, so calling close
     * before open does nothing.
     */
    LifeDBHelper lifeDBHelper;
    SQLiteDatabase sqLiteDatabase;
    final String DATABASE_NAME = "android.mylife";
    
    public LifeDBManager( Context context ) {
        super( context );
    }
    
    public void open( Context context ) throws SQLException {
        // DATABASE_VERSION is inherited from DatabaseManager; when it is higher than the stored
        // version, LifeDBHelper runs its upgrade steps as the writable database is obtained.
        this.lifeDBHelper    = new LifeDBHelper( context, DATABASE_NAME, null, DATABASE_VERSION );
        this.sqLiteDatabase  = this.lifeDBHelper.getWritableDatabase();
    }
    
    public void close() {
        if(this.lifeDBHelper != null) this.lifeDBHelper.close();
        if(this.sqLiteDatabase != null && this.sqLiteDatabase.isOpen()) this.sqLiteDatabase.close();
    }
    
    public long add(String table, ContentValues values) {
    	// Returns the new row id, or -1 when SQLite reports an insert error.
    	return this.sqLiteDatabase.insert( table, null, values );
    }

    public Cursor read(String table) {
    	String rawQuery = "SELECT * FROM " + table;
    	return this.sqLiteDatabase.rawQuery( rawQuery, null );
    }

    /**
     * Sorts by one column, with true giving ascending order and false descending; for example,
     * read(t, c, true) runs SELECT * FROM t ORDER BY c ASC.
     */
    public Cursor read(String table, String columnName, boolean rev) {
    	String rawQuery = new StringBuilder( "SELECT * FROM " )
							.append( table )
							.append( " ORDER BY " )
							.append( columnName )
							.append( rev ? " ASC " : " DESC ")
							.toString();
    	
    	return this.sqLiteDatabase.rawQuery( rawQuery, null );
    }
    
    /**
     * Uses the same ordering as the three-argument form and adds LIMIT count, so a count of 5
     * returns at most five rows.
     */
    public Cursor read(String table, String columnName, boolean rev, int count) {
    	String rawQuery = new StringBuilder( "SELECT * FROM " )
    							.append( table )
    							.append( " ORDER BY " )
    							.append( columnName )
    							.append( rev ? " ASC " : " DESC ")
    							.append( " LIMIT " )
								.append( count )
    							.toString();
    	
    	return this.sqLiteDatabase.rawQuery( rawQuery, null );
    }

    public Cursor readValue(String table, String columnName, String keyword) {
        String rawQuery = new StringBuilder( "SELECT * FROM " )
							.append( table )
							.append( " WHERE "  )
							.append( columnName )
							.append( "= ?"  )
							.toString();
        
        return this.sqLiteDatabase.rawQuery( rawQuery, new String[] { keyword } );
    }
    
    /**
     * @param flag
     * 	inside flag state, using AND(true), OR(false) 
     */
	public Cursor readValue(String table, String[] columnNames, String[] keywords, boolean flag) {
        // Returns null instead of a Cursor when either array is null or empty or when their
        // lengths differ, so callers must check for null.
        if( columnNames == null || columnNames.length == 0  )
            return null;
        
        if( keywords == null || keywords.length == 0  )
            return null;
        
        int cLength = columnNames.length;
        int kLength = keywords.length;
        
        if( cLength != kLength )
            return null;

        StringBuffer sb = new StringBuffer( "SELECT * FROM " );
        sb.append( table );
        sb.append( " WHERE " );
        // Pairs each column with a ? placeholder and puts the connector only between terms, so
        // columns {a, b} with flag true give WHERE a = ? AND b = ?, with keywords bound in the
        // same order.
        for( int i = 0; i < cLength; ++i ){
        	sb.append( columnNames[ i ] );
        	sb.append( " =  ? " );
        	
        	if( i < cLength - 1 ){
				
        		if( flag ){
					sb.append( " AND " );
				}else {
					sb.append( " OR " );
				}
        		
        	}
        }
        
        return this.sqLiteDatabase.rawQuery( sb.toString(), keywords );
    }

    public boolean remove(String table, String columnName, String keyword) {
        String whereclause = columnName + "= ?";
        // True when at least one row matched and was deleted.
        return ( this.sqLiteDatabase.delete( table, whereclause, new String[] {keyword} ) > 0 );
    }
    
	/**
	 * @param flag
	 * 	inside flag state, using AND(true), OR(false) 
	 */
	public boolean remove(String table, String[] columnNames, String[] keywords, boolean flag) {
		boolean result = false;
		
		if( columnNames == null || columnNames.length == 0  )
			return false;

		if( keywords == null || keywords.length == 0  )
			return false;

		int cLength = columnNames.length;
		int kLength = keywords.length;

		if( cLength != kLength )
			return false;

		StringBuffer sb = new StringBuffer();
		// Builds the same where clause as the multi-column readValue, without the SELECT part, and
		// passes it to delete; invalid arrays return false before any delete runs.
		for( int i = 0; i < cLength; ++i ){
			sb.append( columnNames[ i ] );
			sb.append( " =  ? " );

			if( i < cLength - 1 ){

				if( flag ){
					sb.append( " AND " );
				}else {
					sb.append( " OR " );
				}

			}
		}

		if(0 < this.sqLiteDatabase.delete( table, sb.toString(), keywords ))
			result = true;

		return result;
	}

    /**
     * Deletes every row but keeps the table, and reports no count.
     */
    public void removeAll(String table) {
        String rawQuery = "DELETE FROM " + table +";";
        this.sqLiteDatabase.execSQL(rawQuery);
    }
    
}
