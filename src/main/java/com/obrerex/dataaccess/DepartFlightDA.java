/*
 * Stores and reads DepartFlight rows, one per PNR and FlightNumber, and reads ReturnFlight rows
 * into the same data object. insertDepartFlight upserts a batch through three compiled statements
 * on a handle the caller usually supplies. Each read and delete method opens its own handle
 * through DatabaseHelper and closes it before returning. Every method synchronizes on the string
 * literal "Lock"; Java interns literals, so this is the same monitor the other data access classes
 * use, and work guarded by it never overlaps. Errors are printed and not rethrown, so callers get
 * an empty result instead of an exception.
 */
package com.obrerex.dataaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obrerex.database.DatabaseHelper;
import com.obrerex.dataobjects.DepartFlightDO;

import java.util.Vector;

public class DepartFlightDA {

	/**
	 * Upserts each item in order: a count query on PNR and FlightNumber picks between updating the
	 * ten other columns and inserting a new row. The statements are compiled once and rebound for
	 * each item. Every placeholder is rebound on every pass, so no value carries over from the
	 * previous item. The database handle is never closed here.
	 */
	public void insertDepartFlight(final SQLiteDatabase objSqliteDB,
			final Vector<DepartFlightDO> vecDepartFlightDOs) {
		synchronized ("Lock") {
			SQLiteStatement objSelectStatement = null;
			SQLiteStatement objInsertStatement = null;
			SQLiteStatement objUpdateStatement = null;
			SQLiteDatabase sqLiteDatabase = objSqliteDB;
			try {
				// A null or closed handle is replaced by one opened here, so the method also works
				// when called on its own.
				if (sqLiteDatabase == null || !sqLiteDatabase.isOpen())
					sqLiteDatabase = DatabaseHelper.openDataBase();

				final String strUpdateStatement = "update DepartFlight set DepartureAirport = ?,DepartureDate=?,ArrivalAirport=?,ArrivalDate=?,AirlineCode=?,RPH=?,OperationalAirlineCode=?,OperationalAirlineName=?,DepartureTime=?,ArrivalTime=? where PNR =? AND FlightNumber =?";
				final String strInsertStatement = "insert into DepartFlight(PNR,DepartureAirport,DepartureDate,ArrivalAirport,ArrivalDate,AirlineCode,FlightNumber,RPH,OperationalAirlineCode,OperationalAirlineName,DepartureTime,ArrivalTime) values (?,?,?,?,?,?,?,?,?,?,?,?)";
				objSelectStatement = sqLiteDatabase
						.compileStatement("select count(*) from DepartFlight where PNR =? AND FlightNumber =?");
				objInsertStatement = sqLiteDatabase
						.compileStatement(strInsertStatement);
				objUpdateStatement = sqLiteDatabase
						.compileStatement(strUpdateStatement);

				// An empty vector runs no passes but still compiles and closes the statements; a
				// null vector throws inside the try and is only printed.
				for (int index = 0; index < vecDepartFlightDOs.size(); index++) {

					final DepartFlightDO departFlightDO = vecDepartFlightDOs
							.get(index);

					// bindString throws IllegalArgumentException on null, so a null key or field
					// stops the loop at that item. Earlier items stay written because no
					// transaction wraps the batch.
					objSelectStatement.bindString(1, departFlightDO.PNR);
					objSelectStatement.bindString(2, departFlightDO.FlightNumber);

					// Two items with PNR P and flight F in one batch: the first sees count 0 and
					// inserts, the second sees 1 and overwrites that row with its own values.
					if (objSelectStatement.simpleQueryForLong() > 0) {
						objUpdateStatement.bindString(1,
								departFlightDO.DepartureAirport);
						objUpdateStatement.bindString(2,
								departFlightDO.DepartureDate);
						objUpdateStatement.bindString(3,
								departFlightDO.ArrivalAirport);
						objUpdateStatement.bindString(4,
								departFlightDO.ArrivalDate);
						objUpdateStatement.bindString(5,
								departFlightDO.AirlineCode);
						objUpdateStatement.bindString(6, departFlightDO.RPH);
						objUpdateStatement.bindString(7,
								departFlightDO.OperationalAirlineCode);
						objUpdateStatement.bindString(8,
								departFlightDO.OperationalAirlineName);
						objUpdateStatement.bindString(9,
								departFlightDO.DepartureTime);
						objUpdateStatement.bindString(10,
								departFlightDO.ArrivalTime);
						// The key fields come last because they fill the WHERE placeholders that
						// follow the ten SET placeholders.
						objUpdateStatement.bindString(11, departFlightDO.PNR);
						objUpdateStatement.bindString(12, departFlightDO.FlightNumber);
						objUpdateStatement.execute();
					} else {
						// Insert binds follow the insert's column list, not the update's order:
						// PNR is first and FlightNumber is seventh.
						objInsertStatement.bindString(1, departFlightDO.PNR);
						objInsertStatement.bindString(2,
								departFlightDO.DepartureAirport);
						objInsertStatement.bindString(3,
								departFlightDO.DepartureDate);
						objInsertStatement.bindString(4,
								departFlightDO.ArrivalAirport);
						objInsertStatement.bindString(5,
								departFlightDO.ArrivalDate);
						objInsertStatement.bindString(6,
								departFlightDO.AirlineCode);
						objInsertStatement.bindString(7, departFlightDO.FlightNumber);
						objInsertStatement.bindString(8, departFlightDO.RPH);
						objInsertStatement.bindString(9,
								departFlightDO.OperationalAirlineCode);
						objInsertStatement.bindString(10,
								departFlightDO.OperationalAirlineName);
						objInsertStatement.bindString(11,
								departFlightDO.DepartureTime);
						objInsertStatement.bindString(12,
								departFlightDO.ArrivalTime);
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
	 * The vector is created before the try, so it is returned empty when no row matches or when
	 * opening or querying fails.
	 */
	public Vector<DepartFlightDO> getDepartFlights(final String pnr) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			final Vector<DepartFlightDO> vecdepartFlightDOs = new Vector<DepartFlightDO>();
			Cursor objCursor = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();

				objCursor = sqLiteDatabase
						.rawQuery("Select * from DepartFlight where PNR =?",
								new String[] { pnr });
				DepartFlightDO departFlightDO;
				if (objCursor.moveToFirst()) {
					do {
						departFlightDO = new DepartFlightDO();

						// Columns are read by position, so this mapping holds only while the
						// table's column order matches the insert's column list.
						departFlightDO.PNR = objCursor.getString(0);
						departFlightDO.DepartureAirport = objCursor
								.getString(1);
						departFlightDO.DepartureDate = objCursor.getString(2);
						departFlightDO.ArrivalAirport = objCursor.getString(3);
						departFlightDO.ArrivalDate = objCursor.getString(4);
						departFlightDO.AirlineCode = objCursor.getString(5);
						departFlightDO.FlightNumber = objCursor.getString(6);
						departFlightDO.RPH = objCursor.getString(7);
						departFlightDO.OperationalAirlineCode = objCursor
								.getString(8);
						departFlightDO.OperationalAirlineName = objCursor
								.getString(9);
						departFlightDO.DepartureTime = objCursor.getString(10);
						departFlightDO.ArrivalTime = objCursor.getString(11);

						vecdepartFlightDOs.add(departFlightDO);
					} while (objCursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The null checks cover a failure before the cursor or the database was assigned;
				// the cursor is closed before its database.
				if (objCursor != null && !objCursor.isClosed())
					objCursor.close();
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
			return vecdepartFlightDOs;
		}
	}

	/**
	 * Same positional mapping as getDepartFlights but over the ReturnFlight table. IN with one
	 * placeholder matches exactly as equality would.
	 */
	public Vector<DepartFlightDO> getReturnFlights(final String pnr) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			final Vector<DepartFlightDO> vecdepartFlightDOs = new Vector<DepartFlightDO>();
			Cursor objCursor = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();

				objCursor = sqLiteDatabase
						.rawQuery("Select * from ReturnFlight where PNR in(?)",
								new String[] { pnr });
				DepartFlightDO departFlightDO;
				if (objCursor.moveToFirst()) {
					do {
						departFlightDO = new DepartFlightDO();

						departFlightDO.PNR = objCursor.getString(0);
						departFlightDO.DepartureAirport = objCursor
								.getString(1);
						departFlightDO.DepartureDate = objCursor.getString(2);
						departFlightDO.ArrivalAirport = objCursor.getString(3);
						departFlightDO.ArrivalDate = objCursor.getString(4);
						departFlightDO.AirlineCode = objCursor.getString(5);
						departFlightDO.FlightNumber = objCursor.getString(6);
						departFlightDO.RPH = objCursor.getString(7);
						departFlightDO.OperationalAirlineCode = objCursor
								.getString(8);
						departFlightDO.OperationalAirlineName = objCursor
								.getString(9);
						departFlightDO.DepartureTime = objCursor.getString(10);
						departFlightDO.ArrivalTime = objCursor.getString(11);

						vecdepartFlightDOs.add(departFlightDO);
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
			return vecdepartFlightDOs;
		}
	}

	/**
	 * Each row overwrites the result, so the AirlineCode of the last row returned wins: rows X
	 * then Y give Y. No row, or a failure, leaves the empty string.
	 */
	public String getFlightsNo(final String strPNR) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			String flightNo = "";
			Cursor objCursor = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();

				objCursor = sqLiteDatabase
						.rawQuery(
								"Select AirlineCode from DepartFlight where PNR in(?)",
								new String[] { strPNR });
				if (objCursor.moveToFirst()) {
					do {
						flightNo = objCursor.getString(0);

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
			return flightNo;
		}
	}

	/**
	 * Removes every DepartFlight row for the PNR, with the value bound as an argument rather than
	 * placed in the SQL text.
	 */
	public void deleteDepartFlights(final String pNR) {
		synchronized ("Lock") {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = DatabaseHelper.openDataBase();
				sqLiteDatabase
						.execSQL("delete from DepartFlight where PNR=?",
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
