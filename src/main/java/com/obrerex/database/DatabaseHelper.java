/*
 * Manages one static SQLite connection to a database file in the app's files directory, copying a
 * bundled asset of the same name there when the file is absent at construction. The constructor
 * must run before openDataBase, since it sets the static context and DATABASE_PATH that the static
 * methods use. openDataBase hands out the shared connection and reopens it if a caller has closed
 * it. get runs a raw query over that connection and returns each row as an array of column-name
 * and string-value pairs.
 */
package com.obrerex.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "ObreRex.db";
	public static String DATABASE_PATH;
	private static final String DB_KEY="db_key";
	private static int DB_VERSION = 1;
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	private static SQLiteDatabase sqliteDatabase;
	private static Context myContext;

	public DatabaseHelper(Context context) {
		// The version passed to the superclass is the app's versionCode, which is also stored in
		// DB_VERSION.
		super(context, DB_NAME, null, DB_VERSION = getVersionCode(context));
		myContext = context;
		DATABASE_PATH = myContext.getFilesDir().toString() + "/" + DB_NAME;
		sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(myContext);
		initDB();
	}

	private void initDB() {
		// Only the file's existence at DATABASE_PATH is checked, not its content or version.
		if (isDbExists()) {
			openDataBase();
		} else {
			try {
				// first run: the bundled database is copied from the assets
				copyDataBase();
				openDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private int getVersion() {
		return sharedPreference.getInt(DB_KEY, 1);
	}

	private void saveVersion() {
		editor = sharedPreference.edit();
		editor.putInt(DB_KEY, DB_VERSION);
		editor.commit();
	}

	private boolean isDbExists() {
		File dbFile = new File(DATABASE_PATH);
		return dbFile.exists();
	}

	@Override
	public void onCreate(SQLiteDatabase arg) {
	};
	public static SQLiteDatabase openDataBase() throws SQLException {
		// A null or closed connection is reopened; CREATE_IF_NECESSARY creates an empty database
		// if the file at DATABASE_PATH is absent.
		if (  sqliteDatabase == null ||!sqliteDatabase.isOpen()) {
			sqliteDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH, null,
					SQLiteDatabase.OPEN_READWRITE
					| SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		return sqliteDatabase;
	}
	/**
	 * This is synchronized on the class, while openDataBase is not.
	 */
	public static synchronized void closedatabase() {
		if(sqliteDatabase != null)
			sqliteDatabase.close();
	}

	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

	public static int getVersionCode(Context cntx) {
		// Stays -1 when the package is not found.
		int versionCode = -1;
		try {
			PackageInfo pInfo = cntx.getPackageManager().getPackageInfo(
					cntx.getPackageName(), PackageManager.GET_META_DATA);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Returns null when the shared connection was never opened or the query has no rows; otherwise
	 * one inner array per row, with every value read through getString. It locks on
	 * DatabaseHelper.class, not on the "Lock" literal the data-access classes use.
	 */
	public static synchronized DictionaryEntry[][] get(String query_str) {
	Cursor c;
	DictionaryEntry[][] data_arr = null;
	if (sqliteDatabase != null) {

		try {
			openDataBase();
			 c = sqliteDatabase.rawQuery(query_str, null);
			if (c.moveToFirst()) {
				// The row count sets the outer array size, so 3 rows give 3 slots, which rowIndex
				// fills in order.
				data_arr = new DictionaryEntry[c.getCount()][];
				int rowIndex = 0;
				do {
					String[] columns = c.getColumnNames();
					DictionaryEntry[] row_obj = new DictionaryEntry[columns.length];
					for (int i = 0; i < columns.length; i++) {
						DictionaryEntry dir = new DictionaryEntry();
						dir.key = columns[i];
						int index = c.getColumnIndex(dir.key);
						dir.value = c.getString(index);
						row_obj[i] = dir;
					}
					data_arr[rowIndex] = row_obj;
					rowIndex++;
				} while (c.moveToNext());
				
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return data_arr;
}

	public void copyDataBase() throws IOException {
		InputStream myInput;
		OutputStream myOutput;
		myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DATABASE_PATH;
		myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[2048];
		int length;
		// read returns -1 at end of stream, which ends the loop. Copying goes in chunks of up to
		// 2048 bytes, so a 5000-byte asset takes writes of 2048, 2048 and 904.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

}
