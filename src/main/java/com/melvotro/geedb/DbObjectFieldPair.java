/*
 * Catch-all for field types the factory does not match: the value is stored as a Gson JSON string
 * and rebuilt from the field's declared class when read.
 */
package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Field;

class DbObjectFieldPair extends DbFieldPair {
    public DbObjectFieldPair(String aColumnName, Field aField, boolean isId) {
        super(aColumnName, aField, isId);
    }

    @Override
    public boolean isIteratable() {
        return true;
    }

    @Override
    public Object getDbFieldValue(Cursor cursor, int index) {
        // A NULL column gives a null string, and Gson returns null for it, so the field is set to
        // null.
        return deserialize(field.getType(), cursor.getString(index));
    }

    @Override
    public void addContentValue(ContentValues contentValues, Object object) {
        try {
            // A null field value is written as the JSON text null rather than SQL NULL, and Gson
            // reads that text back as null.
            contentValues.put(columnName, serialize(field.get(object)));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    protected <T> T deserialize(Class<T> classType, String value) {
        Gson gson = new Gson();
        return gson.fromJson(value, classType);
    }

    protected String serialize(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
