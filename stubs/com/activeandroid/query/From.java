// Stand-in for ActiveAndroid's From (library not served): the where/order of a Select, run on
// Android's SQLite with the where text as given and its arguments bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private String where;
    private Object[] whereArgs;
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String where, Object... args) {
        this.where = where;
        this.whereArgs = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return TableInfo.of(type).select(where, whereArgs, orderBy, null);
    }

    /** Returns the first matching row, or null when none matches. */
    public <T extends Model> T executeSingle() {
        List<T> rows = TableInfo.of(type).select(where, whereArgs, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
