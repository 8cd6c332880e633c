// Stand-in for the ActiveAndroid ORM's entry point: opens (creating if needed) the SQLite database
// "activeandroid.db" through a SQLiteOpenHelper and keeps it for Model and the query classes.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    public static final String DATABASE_NAME = "activeandroid.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /** Opens the database for the application of context; a second call reopens it (for a new context). */
    public static synchronized void initialize(Context context) {
        dispose();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        helper = new SQLiteOpenHelper(app, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created from the annotations on first use of each Model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }

    /** Closes the database; initialize must be called again before further use. */
    public static synchronized void dispose() {
        TableInfo.clearCreatedTables();
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }
}
