/*
 * Stores and reads the ItineraryData record, one row per PNR, and coordinates saving a whole
 * booking. isertDataIntoTable opens one handle, passes it to insertItineararyData and then to the
 * passenger, payment and departure-flight writers in that order, and closes it at the end. The
 * lookup, list and delete methods each open and close their own handle. Every method synchronizes
 * on the interned "Lock" literal shared with the other data access classes. Java monitors are
 * reentrant, so the nested calls inside isertDataIntoTable take it again without blocking.
 */
package com.obrerex.dataaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obrerex.database.DatabaseHelper;
import com.obrerex.dataobjects.DepartFlightDO;
import com.obrerex.dataobjects.ItineraryDataDO;
import com.obrerex.dataobjects.PaxDetailsDO;
import com.obrerex.dataobjects.PaymentDataDO;

import java.util.Vector;

public class ItineraryDataDA {

	public void isertDataIntoTable(final ItineraryDataDO itineraryDO,
			final Vector<PaxDetailsDO> vecPaxDetailsDOs,
			final PaymentDataDO paymentDataDO,
			final Vector<DepartFlightDO> vecDepartFlightDOs,
			final Vector<DepartFlightDO> vecReturnFlightDOs) {
		synchronized ("Lock") {
			SQLiteDatabase objSqliteDB = null;
			try {
				objSqliteDB = DatabaseHelper.openDataBase();

				// A failed itinerary write throws here and stops the later steps. The other writes
				// each run in their own try in the callee, so a failure in one of them is printed
				// there and the later steps still run. Nothing is rolled back.
				insertItineararyData(objSqliteDB, itineraryDO);

				// insertPaxDetails finds this handle open and writes through it without closing
				// it, leaving the close to this method's finally.
				new PaxDetailsDA().insertPaxDetails(objSqliteDB,
						vecPaxDetailsDOs);
				new PaymentDataDA().insertPaymentData(objSqliteDB,
						paymentDataDO);

				new DepartFlightDA().insertDepartFlight(objSqliteDB,
						vecDepartFlightDOs);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This close ends the handle all the nested writers shared, so it has to come
				// after the last of them.
				if (objSqliteDB != null)
					objSqliteDB.close();
			}
		}
	}

	/**
	 * Upserts one itinerary keyed on PNR alone: a count above zero updates the nine other columns
	 * of every row with that PNR, otherwise a row is inserted. Failures are printed and then
	 * rethrown wrapped in RuntimeException, which is how isertDataIntoTable learns to skip its
	 * later writes.
	 */
	public void insertItineararyData(final SQLiteDatabase objSqliteDB,
			final ItineraryDataDO itineraryDataDO) {
		synchronized ("Lock") {
			SQLiteStatement objSelectStatement = null;
			SQLiteStatement objInsertStatement = null;
			SQLiteStatement objUpdateStatement = null;
			SQLiteDatabase sqLiteDatabase = objSqliteDB;
			try {
				if (sqLiteDatabase == null || !sqLiteDatabase.isOpen())
					sqLiteDatabase = DatabaseHelper.openDataBase();

				final String strInsertStatement = "insert into ItineraryData(PNR,IssuingDate,AmountCharged,TravellingOn,Source,Destination,PrimaryEmail,SecondaryEmail,TravellingOnTime,SamsungWalletTicketIds) values (?,?,?,?,?,?,?,?,?,?)";
				final String strUpdateStatement = "update ItineraryData set IssuingDate=?,AmountCharged=?,TravellingOn=?,Source=?,Destination=?,PrimaryEmail=?,SecondaryEmail=?,TravellingOnTime=?,SamsungWalletTicketIds=? where PNR =?";
				objSelectStatement = sqLiteDatabase
						.compileStatement("select count(*) from ItineraryData where PNR =?");
				objInsertStatement = sqLiteDatabase
						.compileStatement(strInsertStatement);
				objUpdateStatement = sqLiteDatabase
						.compileStatement(strUpdateStatement);

				// A null PNR or a null field makes bindString throw IllegalArgumentException,
				// which reaches the caller as a RuntimeException.
				objSelectStatement.bindString(1, itineraryDataDO.PNR);

				if (objSelectStatement.simpleQueryForLong() > 0) {
					objUpdateStatement
							.bindString(1, itineraryDataDO.IssuingDate);
					objUpdateStatement.bindString(2,
							itineraryDataDO.AmountCharged);
					objUpdateStatement.bindString(3,
							itineraryDataDO.TravellingOn);
					objUpdateStatement.bindString(4, itineraryDataDO.Source);
					objUpdateStatement.bindString(5,
							itineraryDataDO.Destination);
					objUpdateStatement.bindString(6,
							itineraryDataDO.PrimaryEmail);
					objUpdateStatement.bindString(7,
							itineraryDataDO.SecondaryEmail);
					objUpdateStatement.bindString(8,
							itineraryDataDO.TravellingOnTime);
					objUpdateStatement.bindString(9,
							itineraryDataDO.SamsungWalletTicketIds);
					// PNR is bound last to fill the WHERE placeholder after the nine SET
					// placeholders.
					objUpdateStatement.bindString(10, itineraryDataDO.PNR);
					objUpdateStatement.execute();
				} else {
					objInsertStatement.bindString(1, itineraryDataDO.PNR);
					objInsertStatement.bindString(2, itineraryDataDO.IssuingDate);
					objInsertStatement.bindString(3,
							itineraryDataDO.AmountCharged);
					objInsertStatement.bindString(4, itineraryDataDO.TravellingOn);
					objInsertStatement.bindString(5, itineraryDataDO.Source);
					objInsertStatement.bindString(6, itineraryDataDO.Destination);
					objInsertStatement.bindString(7, itineraryDataDO.PrimaryEmail);
					objInsertStatement.bindString(8,
							itineraryDataDO.SecondaryEmail);
					objInsertStatement.bindString(9,
							itineraryDataDO.TravellingOnTime);
					objInsertStatement.bindString(10,
							itineraryDataDO.SamsungWalletTicketIds);
					objInsertStatement.executeInsert();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The finally block still closes the compiled statements before the wrapped
				// exception leaves the method.
				throw new RuntimeException(e);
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
	 * Returns every itinerary row, unfiltered, in the order the query yields. No rows, or a
	 * failure, gives an empty vector. Columns are read by position 0 to 9, matching the insert's
	 * column order.
	 */
	public Vector<ItineraryDataDO> getItineararyData() {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			final Vector<ItineraryDataDO> vecItineraryDataDOs = new Vector<ItineraryDataDO>();
			Cursor objCursor = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();

				objCursor = sqLiteDatabase.rawQuery(
						"Select * from ItineraryData", null);
				if (objCursor.moveToFirst()) {
					do {
						final ItineraryDataDO itineraryDataDO = new ItineraryDataDO();

						itineraryDataDO.PNR = objCursor.getString(0);
						itineraryDataDO.IssuingDate = objCursor.getString(1);
						itineraryDataDO.AmountCharged = objCursor.getString(2);
						itineraryDataDO.TravellingOn = objCursor.getString(3);
						itineraryDataDO.Source = objCursor.getString(4);
						itineraryDataDO.Destination = objCursor.getString(5);
						itineraryDataDO.PrimaryEmail = objCursor.getString(6);
						itineraryDataDO.SecondaryEmail = objCursor.getString(7);
						itineraryDataDO.TravellingOnTime = objCursor
								.getString(8);
						itineraryDataDO.SamsungWalletTicketIds = objCursor
								.getString(9);

						vecItineraryDataDOs.add(itineraryDataDO);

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
			return vecItineraryDataDOs;
		}
	}

	/**
	 * Each matching row replaces the object built from the previous one, so the last row is
	 * returned. Null means no match or a failure, so callers must check for it.
	 */
	public ItineraryDataDO getItineararyDataDo(final String pnr) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			ItineraryDataDO itineraryDataDO = null;
			Cursor objCursor = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();

				objCursor = sqLiteDatabase.rawQuery(
						"Select * from ItineraryData Where PNR in (?)",
						new String[] { pnr });
				if (objCursor.moveToFirst()) {
					do {
						itineraryDataDO = new ItineraryDataDO();

						itineraryDataDO.PNR = objCursor.getString(0);
						itineraryDataDO.IssuingDate = objCursor.getString(1);
						itineraryDataDO.AmountCharged = objCursor.getString(2);
						itineraryDataDO.TravellingOn = objCursor.getString(3);
						itineraryDataDO.Source = objCursor.getString(4);
						itineraryDataDO.Destination = objCursor.getString(5);
						itineraryDataDO.PrimaryEmail = objCursor.getString(6);
						itineraryDataDO.SecondaryEmail = objCursor.getString(7);
						itineraryDataDO.TravellingOnTime = objCursor
								.getString(8);
						itineraryDataDO.SamsungWalletTicketIds = objCursor
								.getString(9);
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
			return itineraryDataDO;
		}
	}

	/**
	 * Decides by the cursor's row count alone, so one or more matching rows gives true. A failure
	 * to open or query returns false, the same as not found.
	 */
	public boolean isPnrFound(final String pNR) {
		synchronized ("Lock") {
			boolean isFound = false;
			SQLiteDatabase sqLiteDatabase = null;
			Cursor objCursor = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();

				objCursor = sqLiteDatabase.rawQuery(
						"Select * from ItineraryData Where PNR in (?)",
						new String[] { pNR });
				if (objCursor.getCount() > 0)
					isFound = true;
				else
					isFound = false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (objCursor != null && !objCursor.isClosed())
					objCursor.close();
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
			return isFound;
		}
	}

	/**
	 * Removes only ItineraryData rows for the PNR; passenger and flight rows stay until their own
	 * delete methods run.
	 */
	public void deleteItineararyDataDo(final String pNR) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();
				sqLiteDatabase
						.execSQL("delete from ItineraryData where PNR=?",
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
