/*
 * Defines the schema for a single MovieDetails table in airtimeplayer.db at schema version 6. A
 * fresh database gets the base CREATE TABLE followed by every ALTER statement. An existing one
 * gets only the ALTERs newer than its stored version, so both paths end with the same columns.
 * Adding a column means adding a constant, appending it to onCreate, adding an onUpgrade block and
 * raising CURRENT_VERSION.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melvotro.geedb.GeeDB;

public class AirtimeInflightSdkDb extends GeeDB {

    private static final String createMovieDetailsTable =
            "CREATE TABLE MovieDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "assetUrl TEXT," +
            "returnUrl TEXT," +
            "licenseUrl TEXT," +
            "closedCaptionUrl TEXT," +
            "modularAssetUrl TEXT," +
            "modularLicenseUrl TEXT," +
            "clientId TEXT," +
            "portal TEXT," +
            "playbackPosition INTEGER)";

    private  static final String updateMovieDetailsAddCompatCheck = 
        "ALTER TABLE MovieDetails ADD COLUMN compatibilityCheck BOOLEAN;";

    private  static final String updateMovieDetailsAddPlayedAtLeastOnce = 
        "ALTER TABLE MovieDetails ADD COLUMN playedAtLeastOnce BOOLEAN;";

    private  static final String updateMovieDetailsAddDefaultLanguage = 
        "ALTER TABLE MovieDetails ADD COLUMN defaultLanguage TEXT;";

    private  static final String updateMovieDetailsAddPortalBaseUrl = 
        "ALTER TABLE MovieDetails ADD COLUMN portalBaseUrl TEXT;";

    private  static final String updateMovieDetailsAddDccReportUrl = 
        "ALTER TABLE MovieDetails ADD COLUMN dccReportUrl TEXT";

    private  static final String updateMovieDetailsAddPaBaseUrl = 
        "ALTER TABLE MovieDetails ADD COLUMN paBaseUrl TEXT;";

    private  static final String updateMovieDetailsAddSubtitleLanguage = 
        "ALTER TABLE MovieDetails ADD COLUMN subtitleLanguage TEXT;";

    private  static final String updateMovieDetailsAddClosedCaptionLanguage = 
        "ALTER TABLE MovieDetails ADD COLUMN closedCaptioningLanguage TEXT;";

    /**
     * Must equal the threshold of the last onUpgrade block; a new block with a higher threshold
     * never runs unless this value is raised to match.
     */
    private static final int CURRENT_VERSION = 6;

    public AirtimeInflightSdkDb(Context context)
    {
        super(context, "airtimeplayer.db", CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The base table must exist first because every following ALTER targets MovieDetails.
        // Running the ALTERs in the same order as onUpgrade gives new and upgraded installs the
        // same column order.
        db.execSQL(createMovieDetailsTable);
        db.execSQL(updateMovieDetailsAddCompatCheck);
        db.execSQL(updateMovieDetailsAddPlayedAtLeastOnce);
        db.execSQL(updateMovieDetailsAddDefaultLanguage);
        db.execSQL(updateMovieDetailsAddPortalBaseUrl);
        db.execSQL(updateMovieDetailsAddDccReportUrl);
        db.execSQL(updateMovieDetailsAddPaBaseUrl);
        db.execSQL(updateMovieDetailsAddSubtitleLanguage);
        db.execSQL(updateMovieDetailsAddClosedCaptionLanguage);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs rather than else-ifs so that upgrades cascade. For example,
        // oldVersion 3 skips the first two blocks and runs the blocks for 4, 5 and 6. That adds
        // defaultLanguage, the three URL columns and the two language columns.
        if (oldVersion < 2)
        {
            db.execSQL(updateMovieDetailsAddCompatCheck);
        }
        if (oldVersion < 3)
        {
            db.execSQL(updateMovieDetailsAddPlayedAtLeastOnce);
        }
        if (oldVersion < 4)
        {
            db.execSQL(updateMovieDetailsAddDefaultLanguage);
        }
        if (oldVersion < 5)
        {
            db.execSQL(updateMovieDetailsAddPortalBaseUrl);
            db.execSQL(updateMovieDetailsAddDccReportUrl);
            db.execSQL(updateMovieDetailsAddPaBaseUrl);
        }
        if (oldVersion < 6)
        {
            db.execSQL(updateMovieDetailsAddSubtitleLanguage);
            db.execSQL(updateMovieDetailsAddClosedCaptionLanguage);
        }
    }
}
