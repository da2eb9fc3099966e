/*
 * Maps a long field to an integer column with Cursor.getLong and Field.getLong; BaseModel's long
 * _id goes through this pair.
 */
package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

class DbLongFieldPair extends DbFieldPair {
    public DbLongFieldPair(String aColumnName, Field aField, boolean isId) {
        super(aColumnName, aField, isId);
    }

    @Override
    public Object getDbFieldValue(Cursor cursor, int index) {
        return cursor.getLong(index);
    }

    @Override
    public void addContentValue(ContentValues contentValues, Object object) {
        try {
            contentValues.put(columnName, field.getLong(object));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
