// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;

/** A query being built: conditions, order, limit; run by find or findAsync. */
public class FluentQuery {

    private String[] conditions;
    private String orderBy;
    private String limit;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** SQL order, e.g. "id desc". */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDB.find(modelClass, conditions, orderBy, limit);
    }

    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(() -> find(modelClass));
    }
}
