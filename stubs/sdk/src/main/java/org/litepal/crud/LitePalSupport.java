// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalDB;
import org.litepal.crud.async.SaveExecutor;

import java.util.ArrayList;
import java.util.List;

/** Base of stored models: save, update and delete this object's row. */
public class LitePalSupport {

    /** Row id once saved or read; 0 before. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    private String table() {
        return "\"" + LitePalDB.tableName(getClass()) + "\"";
    }

    /**
     * Inserts this object, or updates its row when it was saved before. False when the database
     * refuses it, e.g. a unique column already holding the value.
     */
    public synchronized boolean save() {
        LitePalDB.ensureTable(getClass());
        SQLiteDatabase db = LitePalDB.database();
        ContentValues values = LitePalDB.values(this);
        if (isSaved()) {
            int rows = db.update(table(), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            if (rows > 0) {
                return true;
            }
        }
        long id = db.insert(table(), null, values);
        if (id == -1) {
            return false;
        }
        LitePalDB.setBaseObjId(this, id);
        return true;
    }

    /**
     * Updates every row matching the conditions with this object's values; inserts this object when
     * none matches. Without conditions it is {@link #save()}.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        LitePalDB.ensureTable(getClass());
        SQLiteDatabase db = LitePalDB.database();
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.query(table(), new String[]{"id"}, LitePalDB.whereClause(conditions),
                LitePalDB.whereArgs(conditions), null, null, "id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        if (ids.isEmpty()) {
            return save();
        }
        ContentValues values = LitePalDB.values(this);
        db.beginTransaction();
        try {
            for (Long id : ids) {
                if (db.updateWithOnConflict(table(), values, "id = ?", new String[]{String.valueOf(id)},
                        SQLiteDatabase.CONFLICT_ABORT) <= 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            return false;
        } finally {
            db.endTransaction();
        }
        LitePalDB.setBaseObjId(this, ids.get(0));
        return true;
    }

    /**
     * Writes this object's values into every row matching the conditions ("a = ? and b = ?", arg,
     * ...; no conditions: every row). Returns how many rows changed.
     */
    public synchronized int updateAll(String... conditions) {
        LitePalDB.ensureTable(getClass());
        return LitePalDB.database().update(table(), LitePalDB.values(this),
                LitePalDB.whereClause(conditions), LitePalDB.whereArgs(conditions));
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(this::save);
    }

    public SaveExecutor saveOrUpdateAsync(final String... conditions) {
        return new SaveExecutor(() -> saveOrUpdate(conditions));
    }

    /** Deletes this object's row; returns how many rows went (0 when it was never saved). */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        LitePalDB.ensureTable(getClass());
        int rows = LitePalDB.database().delete(table(), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
