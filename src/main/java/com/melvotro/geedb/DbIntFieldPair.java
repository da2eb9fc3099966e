/*
 * Maps an int field to an integer column, reading with Cursor.getInt and writing the field's int;
 * an inaccessible field is logged and left out of the values.
 */
package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

class DbIntFieldPair extends DbFieldPair {
    public DbIntFieldPair(String aColumnName, Field aField, boolean isId) {
        super(aColumnName, aField, isId);
    }

    @Override
    public Object getDbFieldValue(Cursor cursor, int index) {
        return cursor.getInt(index);
    }

    @Override
    public void addContentValue(ContentValues contentValues, Object object) {
        try {
            contentValues.put(columnName, field.getInt(object));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
