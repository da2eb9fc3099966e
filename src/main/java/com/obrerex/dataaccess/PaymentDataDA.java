/*
 * Stores and reads payment records in the PaymentData table, keyed by PNR together with AuthCode.
 * insertPaymentData works as an upsert: it counts rows matching that key, then runs either an
 * update or an insert with bound values. getPaymentData takes the shared connection from
 * DatabaseHelper, reads the rows for one PNR and closes that connection afterwards. Both methods
 * lock on the string literal "Lock", which is interned, so they share one monitor with every other
 * method locking on that literal, including those in ReturnFlightDA.
 */
package com.obrerex.dataaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obrerex.database.DatabaseHelper;
import com.obrerex.dataobjects.PaymentDataDO;

public class PaymentDataDA 
{
	public PaymentDataDA() {
	}
	public void insertPaymentData(SQLiteDatabase sqliteDatabase, PaymentDataDO oPaymentDataDO) {
		synchronized ("Lock") {
		SQLiteDatabase objSqliteDB=sqliteDatabase;
		SQLiteStatement selectedstatement=null;
		SQLiteStatement insertstatement=null;
		SQLiteStatement updatestatement=null;
		try {
				// A null or closed connection is replaced by DatabaseHelper's shared one; this
				// method never closes the connection, only its statements.
				if(objSqliteDB==null|| !objSqliteDB.isOpen()){
					objSqliteDB = DatabaseHelper.openDataBase();
					}
					
				String insertQuery="insert into PaymentData(PNR,NameOnCard,CardType,CardNumber,AuthCode)"+ " values " +"(?,?,?,?,?)";
				String updateQuery="update PaymentData set NameOnCard=?,CardType=?,CardNumber=?" +
										" where PNR =? AND AuthCode =?";
				
				// The count picks the branch: a count of 1 or more leads to an update of the card
				// fields, and 0 leads to an insert; PNR and AuthCode themselves are never
				// rewritten.
				selectedstatement=objSqliteDB.compileStatement("select count(*) from PaymentData where PNR =? AND AuthCode =?");
				insertstatement=objSqliteDB.compileStatement(insertQuery);
				updatestatement = objSqliteDB.compileStatement(updateQuery);
				
				selectedstatement.bindString(1,oPaymentDataDO.PNR);				
				selectedstatement.bindString(2,oPaymentDataDO.AuthCode);
				
				long reccount = selectedstatement.simpleQueryForLong();				
				
				if(reccount > 0)
				{
					// Bind indexes follow placeholder order: the three SET values first, then PNR
					// and AuthCode for the WHERE clause. bindString rejects a null with
					// IllegalArgumentException, so any null field ends in the catch block with
					// nothing written.
					updatestatement.bindString(1,oPaymentDataDO.NameOnCard);
					updatestatement.bindString(2,oPaymentDataDO.CardType);
					updatestatement.bindString(3,oPaymentDataDO.CardNumber);
					updatestatement.bindString(4,oPaymentDataDO.PNR);
					updatestatement.bindString(5,oPaymentDataDO.AuthCode);
					
					updatestatement.execute();
				}
				else
				{
					insertstatement.bindString(1,oPaymentDataDO.PNR);				
					insertstatement.bindString(2,oPaymentDataDO.NameOnCard);
					insertstatement.bindString(3,oPaymentDataDO.CardType);
					insertstatement.bindString(4,oPaymentDataDO.CardNumber);
					insertstatement.bindString(5,oPaymentDataDO.AuthCode);
					
					insertstatement.executeInsert();
				}
				
				
			} catch (Exception e) {
			// Failures are only printed, so the caller gets no signal that nothing was stored.
			e.printStackTrace();
		} finally 
		{
			// Statements are closed even after a failure; the null checks cover a failure before a
			// statement was compiled.
			if(selectedstatement!=null)
				selectedstatement.close();
			if(insertstatement!=null)
				insertstatement.close();
			if(updatestatement!=null)
				updatestatement.close();
		}
		}
	}
	
	public PaymentDataDO getPaymentData(String PNR) {
		synchronized ("Lock") {
		SQLiteDatabase sqliteDatabase=null;
		Cursor cursor=null;
		PaymentDataDO oPaymentDataDO=null;
		String getPaymentDataQuery="";
		try {
			sqliteDatabase=DatabaseHelper.openDataBase();
			getPaymentDataQuery="Select * from PaymentData " +
								"where PNR in(?)";
			cursor=sqliteDatabase.rawQuery(getPaymentDataQuery, new String[] { PNR });
			
			// Columns are read by position 0 to 4, so this relies on the table's column order
			// being PNR, NameOnCard, CardType, CardNumber, AuthCode. Each row builds a new object,
			// so with several matching rows only the last is returned, and with none the result is
			// null.
			if(cursor.moveToFirst())
			{
				do
				{
					oPaymentDataDO = new PaymentDataDO();
					oPaymentDataDO.PNR = cursor.getString(0);
					oPaymentDataDO.NameOnCard = cursor.getString(1);
					oPaymentDataDO.CardType = cursor.getString(2);
					oPaymentDataDO.CardNumber = cursor.getString(3);
					oPaymentDataDO.AuthCode = cursor.getString(4);
					
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				// This closes the static connection shared through DatabaseHelper; the next
				// openDataBase call reopens it.
				sqliteDatabase.close();
			}
		}
		return oPaymentDataDO;
		}
	}
	
}
