/*
 * Abstract SQLiteOpenHelper base whose subclasses supply schema creation and upgrades. It keeps
 * the Context so it can find and delete its own database file.
 */
package com.melvotro.geedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/*
 *  Base DB class
 *
 */
public abstract class GeeDB extends SQLiteOpenHelper {
    private final Context _context;

    public GeeDB(Context context, String databaseName, int version)
    {
        super(context, databaseName, null, version);
        _context = context;
    }

    /**
     * The connection getters and dropDatabase lock the same helper instance, so a drop cannot run
     * while another thread is inside one of them.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase()
    {
        return super.getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase()
    {
        return super.getReadableDatabase();
    }

    // close and delete the whole database file
    public synchronized void dropDatabase()
    {
        // Closing first releases the open connection; a later getWritableDatabase creates a new,
        // empty file through onCreate.
        close();

        _context.deleteDatabase(getDatabaseName());
    }

    public String dbPath()
    {
        File file = _context.getDatabasePath(getDatabaseName());
        return file.getAbsolutePath();
    }

}
