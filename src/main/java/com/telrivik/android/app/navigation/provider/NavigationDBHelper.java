/*
 * Creates the four navigation tables in navigation.db through SQLiteOpenHelper, which calls
 * onCreate only when the file does not exist yet.
 */
package com.telrivik.android.app.navigation.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens navigation.db, the venue map's nodes, floors, neighbours and categories.
 */
public class NavigationDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
     * opened.
     */
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "navigation.db";

    public NavigationDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Opens the database, which creates the tables on first use.
     */
    public void createDB() {
        // SQLiteOpenHelper opens lazily, so until a get...Database call no file exists and
        // onCreate does not run.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps each statement from failing when its table is already there; _id
        // INTEGER PRIMARY KEY aliases the rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS floors (" +
                "_id INTEGER PRIMARY KEY," +
                "id_floor INTEGER NOT NULL," +
                "name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS nodes (" +
                "_id INTEGER PRIMARY KEY," +
                "id_node INTEGER NOT NULL," +
                "floor_id INTEGER," +
                "category_id INTEGER," +
                "name TEXT);");
        // Each row pairs a node id with one of its neighbour ids, and no key constrains either
        // column.
        db.execSQL("CREATE TABLE IF NOT EXISTS neighbours (" +
                "_id INTEGER PRIMARY KEY," +
                "id_node INTEGER NOT NULL," +
                "id_neighbour INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS categories (" +
                "_id INTEGER PRIMARY KEY," +
                "id_category INTEGER NOT NULL," +
                "name TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
