/*
 * Upserts and queries return-flight legs in the ReturnFlight table, taking DepartFlightDO objects
 * as input. insertReturnFlight compiles count, insert and update statements once and reuses them
 * for each leg in the vector, choosing update or insert by whether a row with the same PNR and
 * FlightNumber exists. getReturnFlight accepts a quoted, comma-separated PNR list, which
 * splitQuotedList parses into separate values, each bound to its own placeholder. Both public
 * methods lock on the interned literal "Lock" and use DatabaseHelper's shared connection, which
 * getReturnFlight closes when done.
 */
package com.obrerex.dataaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obrerex.database.DatabaseHelper;
import com.obrerex.dataobjects.DepartFlightDO;

import java.util.Vector;

public class ReturnFlightDA
{
	public ReturnFlightDA() {
	}

	public void insertReturnFlight(SQLiteDatabase sqliteDatabase, Vector<DepartFlightDO> vecDepartFlightDO) 
	{
		synchronized ("Lock") {
			SQLiteDatabase objSqliteDB=sqliteDatabase;
 			SQLiteStatement selectedstatement=null;
			SQLiteStatement insertstatement=null;
			SQLiteStatement updatestatement=null;
			try
			{
				if(objSqliteDB==null|| !objSqliteDB.isOpen()){
					objSqliteDB = DatabaseHelper.openDataBase();
					}
					
				String insertQuery="insert into ReturnFlight(PNR,DepartureAirport,DepartureDate,ArrivalAirport,ArrivalDate,AirlineCode,FlightNumber,RPH,OperationalAirlineCode,OperationalAirlineName,DepartureTime,ArrivalTime)"+ " values "+"(?,?,?,?,?,?,?,?,?,?,?,?)";
				String updateQuery="update ReturnFlight set DepartureAirport = ?,DepartureDate=?,ArrivalAirport=?,ArrivalDate=?," +
										"AirlineCode=?,RPH=?,OperationalAirlineCode=?,OperationalAirlineName=?,DepartureTime=?,ArrivalTime=?" +
										" where PNR =? AND FlightNumber =?";
				
				selectedstatement=objSqliteDB.compileStatement("select count(*) from ReturnFlight where PNR =? AND FlightNumber =?");
				insertstatement=objSqliteDB.compileStatement(insertQuery);
				updatestatement= objSqliteDB.compileStatement(updateQuery);
				
				// The same statements are rebound on each pass; every placeholder is bound again,
				// so no value carries over from the previous leg. An empty vector writes nothing.
				for (int flightCount =0; flightCount < vecDepartFlightDO.size(); flightCount ++)
				{
					DepartFlightDO oDepartFlightDO = vecDepartFlightDO.get(flightCount);
					selectedstatement.bindString(1,oDepartFlightDO.PNR);
					selectedstatement.bindString(2,oDepartFlightDO.FlightNumber);
					
					long count = selectedstatement.simpleQueryForLong();
					if(count > 0)
					{
						// Update binds follow placeholder order: ten SET columns, then PNR and
						// FlightNumber for the WHERE clause. FlightNumber is not in SET, so the
						// key stays unchanged.
						updatestatement.bindString(1,oDepartFlightDO.DepartureAirport);
						updatestatement.bindString(2,oDepartFlightDO.DepartureDate);
						updatestatement.bindString(3,oDepartFlightDO.ArrivalAirport);
						updatestatement.bindString(4,oDepartFlightDO.ArrivalDate);
						updatestatement.bindString(5,oDepartFlightDO.AirlineCode);
						updatestatement.bindString(6,oDepartFlightDO.RPH);
						updatestatement.bindString(7,oDepartFlightDO.OperationalAirlineCode);
						updatestatement.bindString(8,oDepartFlightDO.OperationalAirlineName);
						updatestatement.bindString(9,oDepartFlightDO.DepartureTime);
						updatestatement.bindString(10,oDepartFlightDO.ArrivalTime);
						updatestatement.bindString(11,oDepartFlightDO.PNR);
						updatestatement.bindString(12,oDepartFlightDO.FlightNumber);
						
						updatestatement.execute();
					}
					else
					{
						// Insert binds follow the insert column list, where FlightNumber is the
						// seventh column, not the last.
						insertstatement.bindString(1,oDepartFlightDO.PNR);
						insertstatement.bindString(2,oDepartFlightDO.DepartureAirport);
						insertstatement.bindString(3,oDepartFlightDO.DepartureDate);
						insertstatement.bindString(4,oDepartFlightDO.ArrivalAirport);
						insertstatement.bindString(5,oDepartFlightDO.ArrivalDate);
						insertstatement.bindString(6,oDepartFlightDO.AirlineCode);
						insertstatement.bindString(7,oDepartFlightDO.FlightNumber);
						insertstatement.bindString(8,oDepartFlightDO.RPH);
						insertstatement.bindString(9,oDepartFlightDO.OperationalAirlineCode);
						insertstatement.bindString(10,oDepartFlightDO.OperationalAirlineName);
						insertstatement.bindString(11,oDepartFlightDO.DepartureTime);
						insertstatement.bindString(12,oDepartFlightDO.ArrivalTime);
						
						insertstatement.executeInsert();					
					}
				}
			} catch (Exception e) {
				// Failures are only printed; legs written before the failure stay stored, since no
				// transaction wraps the loop.
				e.printStackTrace();
			} finally 
			{
				selectedstatement.close();
				insertstatement.close();
				updatestatement.close();
			}
		}
	}
	
	public Vector<Object> getReturnFlight(String PNR) {
		synchronized ("Lock") {
		SQLiteDatabase sqliteDatabase=null;
		Cursor cursor=null;
		String getDepartFlightQuery="";
		Vector<Object> vecReturnFlightDO = new Vector<Object>();
		try {
			sqliteDatabase=DatabaseHelper.openDataBase();
			// callers pass an already quoted list; each value is bound on its own
			String[] pnrValues = splitQuotedList(PNR);
			// One placeholder per parsed value, so three values give "?,?,?" and the IN list
			// matches the length of the argument array.
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < pnrValues.length; i++) {
				if (i > 0) {
					placeholders.append(',');
				}
				placeholders.append('?');
			}
			getDepartFlightQuery="Select * from ReturnFlight " +
								"where PNR in("+placeholders+")";
			cursor=sqliteDatabase.rawQuery(getDepartFlightQuery, pnrValues);
			
			// One entry is added per matching row, so the vector's size equals the number of rows
			// found.
			if(cursor.moveToFirst())
			{
				do
				{
					Object oReturnFlightDO = new Object();
					vecReturnFlightDO.add(oReturnFlightDO);
					
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A malformed PNR list makes splitQuotedList throw IllegalArgumentException, which
			// lands here, so the caller gets an empty vector.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
		return vecReturnFlightDO;
		}
	}

	/**
	 * Parses values that are each wrapped in single or double quotes and separated by commas, with
	 * whitespace allowed around them. For example, " 'AB1' , 'O''X' " gives ["AB1", "O'X"]: the
	 * first value ends at the quote after AB1, the comma is consumed, and the doubled quote inside
	 * the second value adds one quote. A blank string gives an empty array; a missing opening
	 * quote, an unterminated value, a trailing comma or any other separator throws
	 * IllegalArgumentException.
	 */
	private static String[] splitQuotedList(String list) {
		Vector<String> values = new Vector<String>();
		int n = list.length();
		int i = 0;
		if (list.trim().length() == 0) {
			return new String[0];
		}
		while (true) {
			while (i < n && Character.isWhitespace(list.charAt(i))) i++;
			if (i >= n || (list.charAt(i) != '\'' && list.charAt(i) != '"')) {
				throw new IllegalArgumentException("Invalid PNR list");
			}
			char quote = list.charAt(i++);
			StringBuilder value = new StringBuilder();
			while (true) {
				if (i >= n) {
					throw new IllegalArgumentException("Invalid PNR list");
				}
				char ch = list.charAt(i++);
				if (ch == quote) {
					// Only the quote character that opened the value needs doubling. A single one
					// closes the value, while the other quote kind is kept as plain text, so "a'b"
					// in double quotes yields a'b.
					if (i < n && list.charAt(i) == quote) {
						value.append(quote);
						i++;
					} else {
						break;
					}
				} else {
					value.append(ch);
				}
			}
			values.add(value.toString());
			while (i < n && Character.isWhitespace(list.charAt(i))) i++;
			if (i >= n) {
				break;
			}
			// Anything other than a comma after a closing quote, such as "'A' 'B'", is rejected.
			if (list.charAt(i++) != ',') {
				throw new IllegalArgumentException("Invalid PNR list");
			}
		}
		return values.toArray(new String[values.size()]);
	}
}
