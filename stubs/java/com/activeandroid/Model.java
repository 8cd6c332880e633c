// Stand-in for the ActiveAndroid ORM's Model base class: a row of the table named by the subclass's @Table,
// with its @Column fields; save() inserts or updates by Id, delete() removes the row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public Model() {
    }

    /** The row's Id, or null before the first save. */
    public final Long getId() {
        return mId;
    }

    final void setIdInternal(Long id) {
        mId = id;
    }

    /** Inserts the row (first save) or updates it by Id; returns the Id (-1 if the insert failed). */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = info.database();
        ContentValues values = info.toValues(this);
        if (mId != null) {
            int updated = db.update(TableInfo.quote(info.tableName), values, TableInfo.ID_COLUMN + "=?",
                    new String[]{String.valueOf(mId)});
            if (updated > 0) {
                return mId;
            }
            // The row is gone (deleted meanwhile): insert it again under the same Id.
            values.put(TableInfo.ID_COLUMN, mId);
        }
        long id = db.insert(TableInfo.quote(info.tableName), null, values);
        mId = id == -1 ? mId : Long.valueOf(id);
        return id == -1 ? Long.valueOf(-1) : mId;
    }

    /** Deletes the row with this Id (nothing happens before the first save). */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        info.database().delete(TableInfo.quote(info.tableName), TableInfo.ID_COLUMN + "=?",
                new String[]{String.valueOf(mId)});
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).tableName + "@" + mId;
    }
}
