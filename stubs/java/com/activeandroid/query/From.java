// Stand-in for the ActiveAndroid ORM's From clause: SELECT * from the model's table with optional WHERE parts
// (ANDed, their arguments bound as typed parameters), ORDER BY and LIMIT; rows come back as model instances.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Model;
import com.activeandroid.QuerySupport;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /** Adds a WHERE condition with "?" placeholders; several calls are joined with AND. */
    public From where(String clause, Object... whereArgs) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (whereArgs != null) {
            for (Object a : whereArgs) {
                args.add(a);
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    /** The SQL this query runs (arguments stay as "?"). */
    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(QuerySupport.quotedTable(type));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /** All matching rows as model instances (an empty list when none match). */
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = QuerySupport.database(type);
        final Object[] bound = args.toArray();
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                bind(query, bound);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, toSql(), null, null);
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T item = QuerySupport.fromCursor(type, cursor);
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        String savedLimit = limit;
        limit = "1";
        try {
            List<T> list = execute();
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = savedLimit;
        }
    }

    private static void bind(SQLiteQuery query, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            int index = i + 1;
            if (v == null) {
                query.bindNull(index);
            } else if (v instanceof Boolean) {
                query.bindLong(index, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
                query.bindLong(index, ((Number) v).longValue());
            } else if (v instanceof Float || v instanceof Double) {
                query.bindDouble(index, ((Number) v).doubleValue());
            } else if (v instanceof Model) {
                Long id = ((Model) v).getId();
                if (id == null) {
                    query.bindNull(index);
                } else {
                    query.bindLong(index, id);
                }
            } else {
                query.bindString(index, v.toString());
            }
        }
    }
}
