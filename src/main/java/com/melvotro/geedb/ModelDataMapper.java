/*
 * Performs CRUD for BaseModel subclasses. ModelParser turns annotated fields into ContentValues
 * and back and supplies table names, and the GeeDB helper supplies connections. Writes, deletes
 * and transaction calls use the writable database, and finds use the readable one. Reads run
 * SELECT * queries, build each object with its no-argument constructor, and fill it field by
 * field. Saving branches on the id: -1 inserts and writes the new id back to the model, and any
 * other value updates the row with that id.
 */
package com.melvotro.geedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Responsible for low-level CRUD operation with model data
 */
public class ModelDataMapper {
    private final ModelParser _modelParser;
    private final GeeDB _airtimeDB;

    @Inject
    public ModelDataMapper(ModelParser anEntityParser, GeeDB anAirtimeDB) {
        _modelParser = anEntityParser;
        _airtimeDB = anAirtimeDB;
    }

    /**
     * @param model
     * @return id of created entity or number of updated rows
     * @throws DbException
     */
    public long save(BaseModel model) throws DbException {
        SQLiteDatabase db = getDb();
        // Collected before the branch, so _id is in the values and is removed only on the insert
        // path.
        ContentValues collectedValues = _modelParser.collectFieldValues(model);

        // A model whose id is any other value, even one with no matching row, takes the update
        // path and returns 0.
        boolean isNewRecord = model.getId() == -1;
        if (isNewRecord) {
            return createNewRecord(model, db, collectedValues);
        } else {
            return updateExistingRecord(model, db, collectedValues);
        }
    }

    /**
     * Find object by table's row id
     * @param entityClass
     * @param id
     * @return found object or null
     */
    public <T> T find(Class entityClass, Long id) {
        SQLiteDatabase db = _airtimeDB.getReadableDatabase();
        // A null id formats as the text null, which matches no row, so find returns null.
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE _id = %d", _modelParser.getTableName(entityClass), id), null);
        try {
            // The cursor is closed in finally even when population throws DbException.
            return populateModelIfExists(entityClass, cursor);
        } finally {
            cursor.close();
        }
    }

    public <T> T findWhere(Class entityClass, String condition, Object... params) {
        SQLiteDatabase db = _airtimeDB.getReadableDatabase();
        // The condition is itself a format string, so findWhere(cls, "name = '%s'", "a") queries
        // WHERE name = 'a'; only the first matching row is returned.
        String query = String.format("SELECT * FROM %s WHERE %s", _modelParser.getTableName(entityClass), String.format(condition, params));
        Cursor cursor = db.rawQuery(query, null);
        try {
            return populateModelIfExists(entityClass, cursor);
        } finally {
            cursor.close();
        }
    }

    public <T> List<T> findAll(Class<T> entityClass) {
        return findAll(entityClass, null);
    }

    public <T> List<T> findAll(Class<T> entityClass, String condition, Object... params) {
        SQLiteDatabase db = _airtimeDB.getReadableDatabase();
        List<T> results = new ArrayList<T>();
        // Field pairs are resolved once and reused for every row.
        List<DbFieldPair> annotatedFields = _modelParser.getAnnotatedFields(entityClass);

        Cursor cursor = db.rawQuery(prepareSql(entityClass, condition, params), null);
        try {
        while (cursor.moveToNext()) {
            try {
                // Needs an accessible no-argument constructor; a failure on any row aborts the
                // whole list with a DbException carrying only the message.
                T object = entityClass.newInstance();
                _modelParser.populateObject(object, annotatedFields, cursor);
                results.add(object);
            } catch (Exception e) {
                throw new DbException(e.getMessage());
            }
        }
        } finally {
            cursor.close();
        }
        return results;
    }

    private <T>String prepareSql(Class<T> entityClass, String condition, Object... params) {
        String table = _modelParser.getTableName(entityClass);
        String sql = String.format("SELECT * FROM %s", table);
        // A null condition leaves the query as SELECT * FROM table; with "age > %d" and 30 it
        // becomes ... WHERE age > 30.
        if (condition != null) sql = String.format("%s WHERE %s", sql, String.format(condition, params));
        return sql;
    }

    private <T>T populateModelIfExists(Class entityClass, Cursor cursor) {
        // No rows means moveToFirst fails and null is returned.
        if (cursor.moveToFirst()) {
            try {
                List<DbFieldPair> annotatedFields = _modelParser.getAnnotatedFields(entityClass);
                T object = (T) entityClass.newInstance();
                return (T) _modelParser.populateObject(object, annotatedFields, cursor);
            } catch (Exception e) {
                throw new DbException(e.getMessage());
            }
        } else return null;
    }

    private long updateExistingRecord(BaseModel model, SQLiteDatabase db, ContentValues collectedValues) {
        // Returns how many rows changed, 0 if no row has this id.
        return db.update(_modelParser.getTableName(model.getClass()), collectedValues, String.format("_id = %d", model.getId()), null);
    }

    private long createNewRecord(BaseModel model, SQLiteDatabase db, ContentValues collectedValues) {
        collectedValues.remove("_id"); // new records get their id from the database
        // insertOrThrow throws SQLException on a failed insert instead of returning -1, so setId
        // runs only after success.
        long newId = db.insertOrThrow(_modelParser.getTableName(model.getClass()), null, collectedValues);
        model.setId(newId);
        return newId;
    }

    public void delete(BaseModel model) {
        SQLiteDatabase db = getDb();
        String table = _modelParser.getTableName(model.getClass());
        // The model keeps its old id after the delete, so saving it again takes the update path.
        db.delete(table, "_id = " + model.getId(), null);
    }

    /**
     * Begin, successful and end all act on the writable connection from the same helper; changes
     * commit only if setTransactionSuccessful runs before endTransaction.
     */
    public void beginTransaction() {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        SQLiteDatabase db = getDb();
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        SQLiteDatabase db = getDb();
        db.endTransaction();
    }

    public void execSql(String sql) {
        SQLiteDatabase db = getDb();
        db.execSQL(sql);
    }

    public String formatEnum(Enum fld) {
        // Wraps the enum's toString in double then single quotes, so ACTIVE becomes '"ACTIVE"',
        // matching the JSON string that DbObjectFieldPair stores for an enum field.
        return String.format("'\"%s\"'", fld);
    }

    private SQLiteDatabase getDb() {
        // Opening may trigger the helper's onCreate or onUpgrade on first use.
        return _airtimeDB.getWritableDatabase();
    }
}
