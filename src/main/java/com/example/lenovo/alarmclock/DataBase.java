/*
 * Opens alarmclock.db at schema version 1; onCreate builds the info table only when the database
 * is first made.
 */
package com.example.lenovo.alarmclock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the "info" table, one row per alarm. Every column is text: the weekday and enabled flags
 * as "true"/"false", dateId as a number.
 */
public class DataBase extends SQLiteOpenHelper {
    public DataBase(Context context) {
        super(context, "alarmclock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // dateId is stored as text, so Steupclock.store casts it to integer for max; compared as
        // text, "9" would sort above "10".
        db.execSQL("create table info(time text, picturePath text, musicPath text, musicName text,"
                + " date1 text, date2 text, date3 text, date4 text, date5 text, date6 text, date7 text,"
                + " isChecked text, dateId text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
