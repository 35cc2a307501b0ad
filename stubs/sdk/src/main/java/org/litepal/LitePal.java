// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal;

import android.content.Context;

import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.List;

/**
 * Static entry: initialize once from the Application, then query with
 * {@code where("col = ?", value).find(Model.class)} or delete with {@code deleteAll}. Conditions are
 * an SQL where clause with ? placeholders followed by its values.
 */
public final class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePalDB.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalDB.find(modelClass, null, "id", null);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = LitePalDB.find(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Deletes the rows matching the conditions (all rows when none are given); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDB.deleteAll(modelClass, conditions);
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        return new UpdateOrDeleteExecutor(() -> deleteAll(modelClass, conditions));
    }
}
