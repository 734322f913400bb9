/*
 * Keeps a local SQLite table of accounts at schema version 1, created on first open; insert adds
 * one row per call.
 */
package com.example.likun.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The device's own record of the accounts registered on it. */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (id integer primary key autoincrement, name text, password text, phone text, sex text, photo text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Values are bound as parameters, so quotes in them need no escaping; getWritableDatabase
     * opens the file, or creates it and runs onCreate the first time.
     */
    public void insert(String name, String password, String phone, String sex, String photo) {
        getWritableDatabase().execSQL("insert into user (name, password, phone, sex, photo) values (?, ?, ?, ?, ?)",
                new Object[]{name, password, phone, sex, photo});
    }
}
