/*
 * Stores and reads PaxDetails rows, one per PNR and PaxName. insertPaxDetails upserts a batch
 * through compiled statements on a handle the caller usually supplies, and leaves that handle
 * open. getPaxDetails and deletePaxDetails open and close their own handle. All three synchronize
 * on the interned "Lock" literal shared with the other data access classes, and they print errors
 * without rethrowing.
 */
package com.obrerex.dataaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obrerex.database.DatabaseHelper;
import com.obrerex.dataobjects.PaxDetailsDO;

import java.util.Vector;

public class PaxDetailsDA {

	/**
	 * A count query on PNR and PaxName picks the path. An update changes only FreqFlyerNo and
	 * eTicketNo because the key columns already match. If one batch holds two items with the same
	 * PNR and name, the second item's values end up in the row.
	 */
	public void insertPaxDetails(final SQLiteDatabase objSqliteDB,
			final Vector<PaxDetailsDO> vecPaxDetailsDOs) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = objSqliteDB;
			SQLiteStatement objSelectStatement = null;
			SQLiteStatement objInsertStatement = null;
			SQLiteStatement objUpdateStatement = null;
			try {
				// A null or closed handle is replaced by one opened here.
				if (sqLiteDatabase == null || !sqLiteDatabase.isOpen())
					sqLiteDatabase = DatabaseHelper.openDataBase();

				final String strInsertStatement = "insert into PaxDetails(PNR,PaxName,FreqFlyerNo,eTicketNo) values (?,?,?,?)";
				final String strUpdateStatement = "update PaxDetails set FreqFlyerNo=?,eTicketNo=? where PNR =? AND PaxName=?";
				objSelectStatement = sqLiteDatabase
						.compileStatement("select count(*) from PaxDetails where PNR =? AND PaxName=?");
				objInsertStatement = sqLiteDatabase
						.compileStatement(strInsertStatement);
				objUpdateStatement = sqLiteDatabase
						.compileStatement(strUpdateStatement);
				for (int index = 0; index < vecPaxDetailsDOs.size(); index++) {
					final PaxDetailsDO objPaxDetailsDO = vecPaxDetailsDOs
							.get(index);

					// A null PNR, name or number makes bindString throw. The catch prints it, the
					// remaining items are skipped, and earlier items stay written.
					objSelectStatement.bindString(1, objPaxDetailsDO.PNR);
					objSelectStatement.bindString(2, objPaxDetailsDO.PaxName);

					if (objSelectStatement.simpleQueryForLong() > 0) {
						objUpdateStatement.bindString(1,
								objPaxDetailsDO.FreqFlyerNo);
						objUpdateStatement
								.bindString(2, objPaxDetailsDO.eTicketNo);
						objUpdateStatement.bindString(3, objPaxDetailsDO.PNR);
						objUpdateStatement.bindString(4,
								objPaxDetailsDO.PaxName);
						objUpdateStatement.execute();
					} else {
						objInsertStatement.bindString(1, objPaxDetailsDO.PNR);
						objInsertStatement.bindString(2,
								objPaxDetailsDO.PaxName);
						objInsertStatement.bindString(3,
								objPaxDetailsDO.FreqFlyerNo);
						objInsertStatement
								.bindString(4, objPaxDetailsDO.eTicketNo);
						objInsertStatement.executeInsert();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only the statements that were compiled are closed.
				if (objSelectStatement != null)
					objSelectStatement.close();
				if (objInsertStatement != null)
					objInsertStatement.close();
				if (objUpdateStatement != null)
					objUpdateStatement.close();
			}
		}
	}

	/**
	 * Columns are read by position 0 to 3, in the insert's column order. No rows, or a failure,
	 * gives an empty vector.
	 */
	public Vector<PaxDetailsDO> getPaxDetails(final String pnr) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			final Vector<PaxDetailsDO> venDetailsDOs = new Vector<PaxDetailsDO>();
			PaxDetailsDO paxDetails;
			Cursor objCursor = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();

				objCursor = sqLiteDatabase
						.rawQuery("Select * from PaxDetails where PNR in(?)",
								new String[] { pnr });
				if (objCursor.moveToFirst()) {
					do {
						paxDetails = new PaxDetailsDO();

						paxDetails.PNR = objCursor.getString(0);
						paxDetails.PaxName = objCursor.getString(1);
						paxDetails.FreqFlyerNo = objCursor.getString(2);
						paxDetails.eTicketNo = objCursor.getString(3);

						venDetailsDOs.add(paxDetails);
					} while (objCursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (objCursor != null && !objCursor.isClosed())
					objCursor.close();

				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
			return venDetailsDOs;
		}
	}

	/**
	 * Deletes every passenger row under the PNR, with the value bound as an argument.
	 */
	public void deletePaxDetails(final String pNR) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();
				sqLiteDatabase
						.execSQL("delete from PaxDetails where PNR=?",
								new Object[] { pNR });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sqLiteDatabase != null)
					sqLiteDatabase.close();
			}
		}
	}
}
