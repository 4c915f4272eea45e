/*
 * Stand-in for Sugar ORM's SugarContext: opens the app's SQLite database.
 */
package com.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SugarContext {
    private static final String DATABASE_NAME = "sugar.db";

    static SQLiteDatabase database;

    public static void init(Context context) {
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }
}
