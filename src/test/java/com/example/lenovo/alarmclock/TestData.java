/*
 * Writes and reads the app's "info" table through DataBase, so tests can seed rows before
 * MainActivity loads and inspect what the editors saved. Every value, flags included, is stored as
 * text. It also hands out the AlarmManager shadow and acts as a minimal ContentProvider whose
 * query returns the static mediaRows whatever is asked. That static state outlives a single test,
 * so callers reset mediaRows themselves.
 */
package com.example.lenovo.alarmclock;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: rows of "info" written as the app writes them, the alarms on AlarmManager, the
 * main looper run until ImageLoader2 has shown a picture, and a provider that serves MediaStore
 * rows (_data, _display_name) under authority "media".
 */
public class TestData extends ContentProvider {
    /**
     * Each entry is one {_data, _display_name} row returned by every query. It is static so tests
     * can fill it before the provider instance exists.
     */
    static final List<String[]> mediaRows = new ArrayList<>();

    /**
     * The days entries map in order to date1..date7, and missing entries count as false:
     * days={true} gives date1 "true" and date2..date7 "false". picturePath and musicName are built
     * from dateId.
     */
    static void insert(int dateId, String time, boolean isChecked, String musicPath, boolean... days) {
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        cv.put("picturePath", "/pictures/" + dateId + ".png");
        cv.put("musicPath", musicPath);
        cv.put("musicName", "music" + dateId);
        for (int i = 0; i < 7; i++) {
            cv.put("date" + (i + 1), String.valueOf(i < days.length && days[i]));
        }
        cv.put("isChecked", String.valueOf(isChecked));
        cv.put("dateId", String.valueOf(dateId));
        // A fresh helper is opened and closed on each call, so no connection is held between
        // inserts.
        DataBase dataBase = new DataBase(RuntimeEnvironment.getApplication());
        dataBase.getWritableDatabase().insert("info", null, cv);
        dataBase.close();
    }

    static Cursor info() {
        // Orders by dateId cast to an integer, because text ordering would put "10" before "5".
        // The cursor is returned open and left for the caller.
        return new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("info", null, null, null, null, null, "cast(dateId as integer)");
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The path of the picture that ImageLoader2 shows in imageView, once it is there. */
    static String pictureShown(ImageView imageView) throws InterruptedException {
        // Polls at most 500 times at 10 ms each, about five seconds, idling the main looper on
        // every pass so posted image updates run.
        for (int i = 0; i < 500 && imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return shadowOf(((BitmapDrawable) imageView.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, projection, selection and sortOrder are all ignored: every query gets the same
        // two columns and all of mediaRows in list order.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_display_name"});
        for (String[] row : mediaRows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // The remaining overrides are inert, since the tests only query this provider.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
