package com.ixsavex.android.exoplayer2.drm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @description : Perform database operations for generated keys and key-sets-id for specific videos.  
 *
 *
 */

public class WidevineKeySetIdDBManager extends SQLiteOpenHelper
{
	// Database name
	private static final String DATABASE_NAME = "widevinekeysetiddb";
	private static final int DATABASE_VERSION = 1;

	// table names
	private static final String TABLE_WIDEVINEKEYSETID = "widevinekeysetinfo";

	// Key set ID table
	private static final String CONTENT_ID = "contentid";
	private static final String CONTENT_KEYSETID = "keysetid";

	public WidevineKeySetIdDBManager(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String CREATE_TABLE_WIDEVINEKEYSETID = "CREATE TABLE "
				+ TABLE_WIDEVINEKEYSETID + "(" + CONTENT_ID + " VARCHAR PRIMARY KEY," + CONTENT_KEYSETID + " BLOB" + ")"; 

		db.execSQL(CREATE_TABLE_WIDEVINEKEYSETID);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WIDEVINEKEYSETID);

		// Create tables again
		onCreate(db);
	}
	

	/**
	 * Inserting single record of keysetID of content.
	 * 
	 * @param contentid
	 *            : ContentID is the value of primary column
	 * @param keysetid
	 *            : Encoded value of keysetid,which is stored in a single column named 'keysetid'
	 * 
	 */
	void addKeySetID(String contentid,byte[] keysetid)
	{

		Log.d("DRMoffline", "In Local DB storing keySetID for contentid %d " + contentid);
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(CONTENT_ID, contentid);
		values.put(CONTENT_KEYSETID, keysetid);

		// Inserting Row
		db.insert(TABLE_WIDEVINEKEYSETID, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Get single KeySetID,As ContentID is the value of primary column
	 * 
	 * @param contentid
	 * 
	 */
	byte[] getKeySetID(String contentid)
	{


		SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT keysetid FROM " + TABLE_WIDEVINEKEYSETID + " WHERE contentid = ?";
        Log.d("DRMOffline", "select query : "+selectQuery);
        // Returns the blob from the first matching row, or null when no row matches.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(contentid) });
        Log.d("DRMOffline", "curcor"+cursor +"cursor count "+cursor.getCount());
       
        
        byte[] keySetId=null;

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            keySetId = cursor.getBlob(cursor.getColumnIndex(CONTENT_KEYSETID));
        }
        else
        {
            Log.d("DRMoffline", "No keySetId found for contentid=" + contentid);
            
        }

        return keySetId;

	}


	/**
	 * Delete keysetID.
	 * 
	 * @param contentid
	 * 
	 */
	int deleteKeySetID(String contentid)
	{
		int _deletedRowCount=0;
		Log.d("DRMoffline", "In Local DB deleting keySetID for contentid %d " + contentid);
		SQLiteDatabase db =null;
		try
		{
			db=this.getWritableDatabase();
			_deletedRowCount=db.delete(TABLE_WIDEVINEKEYSETID, CONTENT_ID + " = ?", new String[] { String.valueOf(contentid) });
		    db.close();
		    
		}
		catch (SQLException e)
		{
			Log.e("DRMoffline", e.getMessage());
			
		}
		
		
		return _deletedRowCount;
	}
	
}
