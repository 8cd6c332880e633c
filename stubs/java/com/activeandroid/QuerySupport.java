// Stand-in for the ActiveAndroid ORM (internal): gives com.activeandroid.query access to a model class's
// table (name, database with the table created, row mapping). Not for app code.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class QuerySupport {
    private QuerySupport() {
    }

    public static String quotedTable(Class<? extends Model> type) {
        return TableInfo.quote(TableInfo.of(type).tableName);
    }

    public static SQLiteDatabase database(Class<? extends Model> type) {
        return TableInfo.of(type).database();
    }

    public static <T extends Model> T fromCursor(Class<? extends Model> type, Cursor cursor) {
        return TableInfo.of(type).fromCursor(cursor);
    }
}
