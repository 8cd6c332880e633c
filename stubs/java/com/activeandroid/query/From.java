// Stand-in for the ActiveAndroid ORM's From clause: SELECT * from the model's table with an optional WHERE
// (its arguments bound as parameters); rows come back as model instances.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.QuerySupport;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private String where;
    private String[] args;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /** A WHERE condition with "?" placeholders for the arguments. */
    public From where(String clause, Object... whereArgs) {
        where = clause;
        args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = String.valueOf(whereArgs[i]);
        }
        return this;
    }

    /** All matching rows as model instances (an empty list when none match). */
    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM " + QuerySupport.quotedTable(type) + (where == null ? "" : " WHERE " + where);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = QuerySupport.database(type).rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T item = QuerySupport.fromCursor(type, cursor);
                result.add(item);
            }
        }
        return result;
    }
}
