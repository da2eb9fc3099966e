package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;

/* Helper class contains field representing column in table and it`s reference to Java object
 *
 */
public abstract class DbFieldPair {
    public String columnName;
    public Field field;
    public boolean isId;

    // Factory to create DbFieldPair instance depending on field type
    public static DbFieldPair create(String aName, Field aField, boolean isId) {
        // Only these exact types match. Boxed Integer, Boolean and Long, and subclasses of Date,
        // fall through to the JSON-backed DbObjectFieldPair.
        if (aField.getType() == String.class) return new DbStringFieldPair(aName, aField, isId);
        if (aField.getType() == int.class) return new DbIntFieldPair(aName, aField, isId);
        if (aField.getType() == boolean.class) return new DbBoolFieldPair(aName, aField, isId);
        if (aField.getType() == long.class) return new DbLongFieldPair(aName, aField, isId);
        if (aField.getType() == Date.class) return new DbDateFieldPair(aName, aField, isId);
        else return new DbObjectFieldPair(aName, aField, isId);
    }

    public DbFieldPair(String aColumnName, Field aField, boolean aIsId) {
        columnName = aColumnName;
        field = aField;
        isId = aIsId;
    }

    public Class<?> getFieldType() {
        return field.getType();
    }

    /**
     * Returns null when the field cannot be read as well as when it holds null.
     */
    public Object getNestedObject(Object parent) {
        Object object = null;
        try {
            object = field.get(parent);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Iteratable means that this kind of data is a nested object
     * stored in its column as JSON.
     * @return whether this field holds a nested object
     */
    public boolean isIteratable() {
        // Overridden in DbObjectFieldPair
        return false;
    }

    /**
     * Abstract method to convert value stored in Cursor to correct type
     */
    public abstract Object getDbFieldValue(Cursor cursor, int index);

    /**
     * Abstract method to add the field value to the record content values for exact type of field
     */
    public abstract void addContentValue(ContentValues contentValues, Object object);

    /**
     * The column is looked up by name on every call, so the cursor's column order does not matter.
     */
    public void setObjectFieldValue(Object object, Cursor cursor) {
        String columnName = getColumnName();
        // Only a failure in field.set is caught, leaving the field at its previous value. A
        // failure inside getDbFieldValue propagates to the caller.
        Object fieldValue = getDbFieldValue(cursor, cursor.getColumnIndex(columnName));
        try {
            field.set(object, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
