/*
 * Maps a boolean field to an integer column: the field's boolean goes into ContentValues, and
 * reading treats stored values as booleans.
 */
package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

class DbBoolFieldPair extends DbFieldPair {
    public DbBoolFieldPair(String aColumnName, Field aField, boolean isId) {
        super(aColumnName, aField, isId);
    }

    @Override
    public Object getDbFieldValue(Cursor cursor, int index) {
        // Only values above zero read as true, so 0 and any negative number give false.
        return cursor.getInt(index) > 0;
    }

    @Override
    public void addContentValue(ContentValues contentValues, Object object) {
        try {
            contentValues.put(columnName, field.getBoolean(object));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
