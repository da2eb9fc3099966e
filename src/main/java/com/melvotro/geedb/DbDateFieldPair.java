/*
 * Stores a Date field as text in the pattern yyyy-MM-dd HH:mm and parses it back, with null
 * passing through as SQL NULL in both directions.
 */
package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class DbDateFieldPair extends DbFieldPair {
    private final String DATE_FORMAT;

    private String dateToString(Date date) {
        String result = null;
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
            result = simpleDateFormat.format(date);
        }
        return result;
    }

    public DbDateFieldPair(String aColumnName, Field aField, boolean isId) {
        super(aColumnName, aField, isId);
        // Seconds and milliseconds are dropped: a time of 10:15:42 is written as "10:15" and reads
        // back as 10:15:00.
        DATE_FORMAT = "yyyy-MM-dd HH:mm";
    }

    @Override
    public Object getDbFieldValue(Cursor cursor, int index) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date result = null;
        try {
            String dateString = cursor.getString(index);
            if (dateString != null) {
                // Text that does not fit the pattern logs the ParseException and yields null,
                // which is then set on the field.
                result = simpleDateFormat.parse(cursor.getString(index));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void addContentValue(ContentValues contentValues, Object object) {
        try {
            // Any exception here, such as a ClassCastException if the field is not a Date, is
            // printed and the column is left out of the values.
            Date date = (Date) field.get(object);
            if (date != null)
                contentValues.put(columnName, dateToString(date));
            else
                contentValues.putNull(columnName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
