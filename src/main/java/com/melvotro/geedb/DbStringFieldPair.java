/*
 * Maps a String field straight to a text column; null passes through as NULL both ways, and an
 * inaccessible field is logged and skipped.
 */
package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

class DbStringFieldPair extends DbFieldPair {
    public DbStringFieldPair(String aColumnName, Field aField, boolean isId) {
        super(aColumnName, aField, isId);
    }

    @Override
    public Object getDbFieldValue(Cursor cursor, int index) {
        return cursor.getString(index);
    }

    @Override
    public void addContentValue(ContentValues contentValues, Object object) {
        try {
            contentValues.put(columnName, (String) field.get(object));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
