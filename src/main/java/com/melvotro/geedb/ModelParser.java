package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
 * Responsible for all mapping actions between table field and object within POJO class and vice-versa
 *
 * ModelParser goes through all fields in POJO class and looks for annotations to retrieve table field name
 * and create DB item content values.
 *
 * Every POJO class provides its own DbModel annotation where table name is specified for POJO
 * Each field in class which store column or parameter for row in table specifies @DbField with
 * column name.
 */
public class ModelParser {
    /**
     * @param modelClass
     * @return table name from the DbModel annotation of the class
     */
    protected String getTableName(Class modelClass) {
        // Returns null when the class has no @DbModel.
        Annotation dbModelAnnotation = modelClass.getAnnotation(DbModel.class);
        String tableName = null;
        if (dbModelAnnotation instanceof DbModel) {
            DbModel dbModel = (DbModel) dbModelAnnotation;
            tableName = dbModel.table_name();
        }
        return tableName;
    }

    /**
     * Creates a list of pairs (column, field in POJO) for the class and its direct superclass
     *
     * @param typeOfEntity
     * @return list of fields
     */
    public List<DbFieldPair> getAnnotatedFields(Class typeOfEntity) {
        // Only the class and its direct superclass are scanned, so BaseModel's _id is found only
        // for direct subclasses.
        List<DbFieldPair> dbFieldPairs = retrieveFields(typeOfEntity);
        dbFieldPairs.addAll(retrieveFields(typeOfEntity.getSuperclass()));
        return dbFieldPairs;
    }

    /**
     * Extract declared annotated fields as pairs (which COLUMN, which FIELD)
     *
     * @param typeOfEntity
     * @return list of field pairs
     */
    private List<DbFieldPair> retrieveFields(Class typeOfEntity) {
        List<DbFieldPair> dbFieldPairs = new ArrayList<>();
        for (Field field : typeOfEntity.getDeclaredFields()) {
            Annotation fieldAnnotation = field.getAnnotation(DbField.class);
            if (fieldAnnotation instanceof DbField) {
                // Needed to read and write private fields such as BaseModel._id.
                field.setAccessible(true);
                DbField dbField = (DbField) fieldAnnotation;
                DbFieldPair dbFieldPair = DbFieldPair.create(String.format("%s", dbField.name()), field, dbField.id());
                dbFieldPairs.add(dbFieldPair);
            }
        }
        return dbFieldPairs;
    }

    /**
     * populate object with data from Cursor
     *
     * @return the populated object
     */
    public <T> T populateObject(Object object, List<DbFieldPair> annotatedFields, Cursor cursor) {
        // Only logs; the work still runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            Log.d("ModelParser", "DB ACTIONS ON MAIN THREAD!");
        for (DbFieldPair field : annotatedFields)
            field.setObjectFieldValue(object, cursor);
        return (T) object;
    }

    /**
     * Analyse object and generate content values with data for this object
     *
     * @param object
     * @return content values filled
     */
    public ContentValues collectFieldValues(Object object) {
        // Includes _id. createNewRecord strips it, and an update writes back the same value.
        ContentValues contentValues = new ContentValues();
        Class<?> typeOfEntity = object.getClass();

        for (DbFieldPair field : getAnnotatedFields(typeOfEntity)) {
            field.addContentValue(contentValues, object);
        }

        return contentValues;
    }
}
